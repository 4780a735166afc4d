/*
 * Lists the cities already chosen, each row showing the localized name and a cancel view; clicks
 * on cancel are routed through the base adapter's item-child click mechanism rather than handled
 * here.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.utils.StringUtils;

/**
 * 编辑行程>>>>选择城市----已经选择的城市列表----列表项适配器
 */

public class TripSelectCityAdapter extends RecyclerViewAdapter<PlaceEntity> {


    public TripSelectCityAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_trip_city_cancelable);
    }


    @Override
    protected void fillData(ViewHolderHelper setter, int position, PlaceEntity entity) {
        setter.setText(R.id.name,StringUtils.getLanguageString(entity.getName_cn(),entity.getName()));
        // Registers the cancel view for child clicks; removing the city is up to whoever handles
        // that callback.
        setter.setItemChildClickListener(R.id.cancel);
    }


}
