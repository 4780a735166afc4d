/*
 * Lays out topic cards followed by one extra "view all" cell, so the item count is one more than
 * the topic list. getItemViewType picks out the trailing cell by position, onCreateViewHolder
 * inflates the matching holder, and only topic holders are bound to data. Both kinds of cell are
 * sized as 150dp squares from the pixels-per-dp value worked out in the constructor. Clicks go to
 * one OnItemClickListener: each card's cover carries its TopicBean as a view tag for onItemClick,
 * and the trailing cell calls onAllClick.
 */
package com.travel.koubei.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.TopicBean;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.DensityUtil;

import java.util.List;

public class TopicsAdapter extends RecyclerView.Adapter {

    /**
     * The two view-type codes only need to differ from each other.
     */
    private static final int TYPE_ONE = 111;
    private static final int TYPE_TWO = 222;
    private LayoutInflater layoutInflater;
    private SingleImageLoader imageLoader;
    private List<TopicBean> topicList;
    /**
     * Pixels per dp, found by converting 1dp; it is multiplied by 150 for cell sizes, e.g. 3 on a
     * 3x screen gives 450px.
     */
    private final float density;
    private OnItemClickListener onItemClickListener;
    /**
     * One listener is shared by all covers. It reads the topic from the tag set in
     * onBindViewHolder and checks the listener at click time, so the listener may be set after
     * binding.
     */
    private View.OnClickListener onAllClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick((TopicBean) v.getTag(R.id.tag_value));
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        // The index one past the last topic is the "view all" cell; every smaller index is a
        // topic.
        if (position == topicList.size()) {
            return TYPE_TWO;
        } else {
            return TYPE_ONE;
        }
    }

    public TopicsAdapter(Context context, List<TopicBean> topicList) {
        this.topicList = topicList;
        this.layoutInflater = LayoutInflater.from(context);
        this.imageLoader = SingleImageLoader.getInstance();
        density = DensityUtil.dip2px(context, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_ONE gets the "view all" holder.
        if (viewType == TYPE_ONE) {
            return new TopicHolder(layoutInflater.inflate(R.layout.activity_scan_gridview_item, parent, false));
        } else {
            return new AllViewHolder(layoutInflater.inflate(R.layout.item_story_index_end, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The "view all" holder gets its fixed content in its constructor, so only topic holders
        // need binding.
        if(holder instanceof TopicHolder) {
            TopicHolder topicHolder = (TopicHolder) holder;
            TopicBean entity = topicList.get(position);
            imageLoader.setNormalImage(topicHolder.cover, entity.getCover());
            topicHolder.name.setText(entity.getName());
            topicHolder.cover.setTag(R.id.tag_value, entity);
            topicHolder.cover.setOnClickListener(onAllClick);
        }
    }

    @Override
    public int getItemCount() {
        return topicList.size() + 1;
    }

    private class TopicHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView name;

        public TopicHolder(View itemView) {
            super(itemView);
            // The inflated grid item's layout params are replaced so the card wraps its content
            // inside the RecyclerView.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            ((LinearLayout) itemView).setGravity(Gravity.LEFT);
            cover = (ImageView) itemView.findViewById(R.id.mainattractionImagebutton);
            // The cover is forced to a 150dp square.
            cover.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) (density * 150),
                    (int) (density * 150)));
            name = (TextView) itemView.findViewById(R.id.attractionPlaceName);
        }
    }

    private class AllViewHolder extends RecyclerView.ViewHolder {
        public AllViewHolder(View itemView) {
            super(itemView);
            // The trailing cell uses the same 150dp square as a cover so it lines up with the
            // cards.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    (int) (density * 150),
                    (int) (density * 150)));
            // The city and divider views of the reused layout are hidden, leaving only the "all"
            // text.
            itemView.findViewById(R.id.city).setVisibility(View.GONE);
            itemView.findViewById(R.id.divider).setVisibility(View.GONE);
            final TextView all = (TextView) itemView.findViewById(R.id.all);
            all.setText("查看全部旅行专题");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onAllClick();
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(TopicBean topic);

        void onAllClick();
    }
}
