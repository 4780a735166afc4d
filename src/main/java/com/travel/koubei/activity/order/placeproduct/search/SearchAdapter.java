/*
 * Renders each product search result row: the row's module string selects the type icon, and its
 * name fields give the label text. The base RecyclerViewAdapter calls fillData once per bound
 * position with that position's ProductsBean. It writes through a ViewHolderHelper into the row
 * inflated from the search item layout.
 */
package com.travel.koubei.activity.order.placeproduct.search;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.utils.StringUtils;

public class SearchAdapter extends RecyclerViewAdapter<PlaceProductBean.ProductsBean> {

    /**
     * Hands the list view and the row layout to the base adapter, which inflates that layout for
     * each row.
     */
    public SearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_place_product_search_items);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, PlaceProductBean.ProductsBean entity) {
        // Nine module strings map to icons; a module not listed here sets no icon in this call.
        switch (entity.getModule()) {
            case "hotel":
                setter.setImageResource(R.id.type_module, R.drawable.place_product_hotel);
                break;
            case "tour":
                setter.setImageResource(R.id.type_module, R.drawable.place_product_day_tour);
                break;
            case "activity":
                setter.setImageResource(R.id.type_module, R.drawable.place_product_activity);
                break;
            case "attraction":
                setter.setImageResource(R.id.type_module, R.drawable.place_product_attraction);
                break;
            case "visa":
                setter.setImageResource(R.id.type_module, R.drawable.place_product_visa);
                break;
            case "restaurant":
                setter.setImageResource(R.id.type_module, R.drawable.place_product_food);
                break;
            case "pickup":
                setter.setImageResource(R.id.type_module, R.drawable.place_product_pickup);
                break;
            case "wifi":
                setter.setImageResource(R.id.type_module, R.drawable.place_product_wifi);
                break;
            case "insur":
                setter.setImageResource(R.id.type_module, R.drawable.place_product_insur);
                break;
        }
        // Both the Chinese-name and plain-name fields go to StringUtils.getLanguageString, whose
        // result becomes the row title.
        setter.setText(R.id.name, StringUtils.getLanguageString(entity.getName_cn(), entity.getName()));
    }

}
