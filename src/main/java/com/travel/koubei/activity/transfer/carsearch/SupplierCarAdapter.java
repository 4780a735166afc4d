/*
 * Binds each quote row in a nested full-height list to its supplier. The row's site name is the
 * key into the supplier map given at construction. The supplier found there supplies the logo
 * loaded into supplier_image and the name shown in supplier_name. The map is stored by reference,
 * so later changes to it appear on the next bind.
 */
package com.travel.koubei.activity.transfer.carsearch;

import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.nestfull.FullListViewAdapter;
import com.travel.koubei.widget.nestfull.NestFullViewHolder;

import java.util.List;
import java.util.Map;

public class SupplierCarAdapter extends FullListViewAdapter<SearchCarBean.QuotesBean> {
    private Map<String, SearchCarBean.SupplierBean> map;

    public SupplierCarAdapter(List<SearchCarBean.QuotesBean> mDatas, Map<String, SearchCarBean.SupplierBean> map) {
        super(R.layout.item_charter_search_car, mDatas);
        this.map = map;
    }

    @Override
    protected void onBind(int pos, SearchCarBean.QuotesBean bean, NestFullViewHolder holder) {
        // Each quote's site name must have an entry in the map, because the supplier returned here
        // is used without a null check.
        SearchCarBean.SupplierBean supplier = map.get(bean.getSiteName());
        SingleImageLoader.getInstance().setNormalImage((ImageView) holder.getView(R.id.supplier_image), supplier.getLogo());
        holder.setText(R.id.supplier_name, StringUtils.getLanguageString(supplier.getName_cn(), supplier.getName()));
    }
}
