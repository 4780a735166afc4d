/*
 * Renders airport search results in a shared place-item layout, hiding its add icon and showing
 * the same "city - name_cn" text as the main airport list.
 */
package com.travel.koubei.activity.transfer.airport;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.AirportBean;

public class AirportSearchAdapter extends RecyclerViewAdapter<AirportBean> {
    public AirportSearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.user_trip_add_places_item);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, AirportBean entity) {
        // The layout is shared with trip-place rows, so its add button is hidden here.
        setter.setVisibility(R.id.addImageView, View.GONE);
        setter.setText(R.id.hotPlaceName, entity.getCity()+" - "+entity.getName_cn());
    }
}
