/*
 * Binds each notification to an item_notify row. It shows the sender's avatar and a formatted
 * time. The title is the sender name followed by the content text, with the info text below it.
 */
package com.travel.koubei.activity.notify;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.NotifyBean;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.DateUtils;

public class NotifyAdapter extends RecyclerViewAdapter<NotifyBean.NotifyEntity> {

    public NotifyAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_notify);
    }


    @Override
    protected void fillData(ViewHolderHelper setter, int position, NotifyBean.NotifyEntity entity) {
        SingleImageLoader.getInstance().setHeadImage(setter.getImageView(R.id.headImage), entity.getFromUserFace());
        setter.setText(R.id.timeText, DateUtils.getStandardDate(entity.getCTime()));
        setter.setText(R.id.titleText, entity.getFromUserName() + entity.getContent());
        setter.setText(R.id.contentText, entity.getInfo());
        // The title and body text views are marked selected only for read items (status "1"). This
        // lets the layout style read and unread rows differently through selected-state resources.
        setter.getTextView(R.id.titleText).setSelected("1".equals(entity.getStatus()));
        setter.getTextView(R.id.contentText).setSelected("1".equals(entity.getStatus()));
    }

}
