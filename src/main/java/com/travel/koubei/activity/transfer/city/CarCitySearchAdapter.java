/*
 * Binds car city search results to rows of a shared list-item layout, hiding its add icon and
 * showing the name StringUtils.getLanguageString picks from the Chinese and default names.
 */
package com.travel.koubei.activity.transfer.city;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.utils.StringUtils;

public class CarCitySearchAdapter extends RecyclerViewAdapter<CarCityBean> {
    public CarCitySearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.user_trip_add_places_item);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, CarCityBean entity) {
        setter.setVisibility(R.id.addImageView, View.GONE);
        setter.setText(R.id.hotPlaceName, StringUtils.getLanguageString(entity.getName_cn(), entity.getName()));
    }
}
