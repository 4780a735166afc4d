/*
 * Lists selected trip entries as rows that can be removed. Each row shows the name picked by
 * StringUtils.getLanguageString from the Chinese and plain names. Taps on the cancel view are
 * reported as item child clicks through the base adapter.
 */
package com.travel.koubei.adapter;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.StringUtils;

public class TripSelectPoiAdapter extends RecyclerViewAdapter<UserTripContentEntity> {

    public TripSelectPoiAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_trip_city_cancelable);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, UserTripContentEntity data) {
        setter.setText(R.id.name, StringUtils.getLanguageString(data.getName_cn(), data.getName()));
        setter.setItemChildClickListener(R.id.cancel);
    }

}
