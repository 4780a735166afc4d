/*
 * Binds user trips into square cards, loading each cover through the shared SingleImageLoader's
 * hot-city image setting and writing the trip name as the card title.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.image.SingleImageLoader;

public class MainTripAdapter extends RecyclerViewAdapter<UserTripEntity> {

    public MainTripAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_trip_square);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, UserTripEntity entity) {
        // Fetches the singleton loader on every bind; the view comes from the helper's cached
        // image view for R.id.image.
        SingleImageLoader.getInstance().setHotCityImage(setter.getImageView(R.id.image),entity.getCover());
        setter.setText(R.id.title, entity.getName());
    }
}
