/*
 * Binds each UserBean to an item_follow row with its name and head image. It marks the face view
 * as a child click target, so FollowFragment's onItemChildClick receives taps on it.
 */
package com.travel.koubei.activity.center.follow;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.UserBean;
import com.travel.koubei.http.image.SingleImageLoader;

/**
 * 好友列表adapter
 */
public class FollowAdapter extends RecyclerViewAdapter<UserBean> {

    public FollowAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_follow);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, UserBean entity) {
        setter.setItemChildClickListener(R.id.face);
        setter.setText(R.id.name, entity.getName());
        SingleImageLoader.getInstance().setHeadImage(setter.getImageView(R.id.face), entity.getFace());
    }
}
