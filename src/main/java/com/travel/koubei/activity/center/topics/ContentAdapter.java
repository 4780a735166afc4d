/*
 * Binds each TopicBean to a row showing its cover image and name; the activity attaches click
 * handling.
 */
package com.travel.koubei.activity.center.topics;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.TopicBean;

public class ContentAdapter extends RecyclerViewAdapter<TopicBean> {

    public ContentAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_topic_category_content);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, TopicBean entity) {
        // Loads the cover into the photo view through the inherited image loader.
        imageLoader.setNormalImage(setter.getImageView(R.id.photo),entity.getCover());
        setter.setText(R.id.name,entity.getName());
    }
}
