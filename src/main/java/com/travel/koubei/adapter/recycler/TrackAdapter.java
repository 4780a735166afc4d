/*
 * Binds a user's visited places as a timeline: each row has a node circle, date, name, star rating
 * and score, parent name, content text and a square cover. The cover and the content area share
 * one click listener. It tells them apart by a boolean tag and calls onCoverClick or
 * onContentClick on the registered OnTrackClickListener. The cover size is worked out once from
 * the screen width in the constructor. The connecting line to the next node is shown only when the
 * line is enabled and the row is not the last one.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;

public class TrackAdapter extends RecyclerViewAdapter<TrackEntity> {

    /**
     * When false, no row shows the connecting line.
     */
    private boolean isShowVerticalLine;
    private int photoWidth;
    private OnTrackClickListener onTrackClickListener;
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onTrackClickListener != null) {
                TrackEntity entity = (TrackEntity) v.getTag(R.id.tag_value);
                // tag_value_2 is set in fillData: true on the content area and false on the cover.
                boolean isContent = (Boolean) v.getTag(R.id.tag_value_2);
                if (isContent) {
                    onTrackClickListener.onContentClick(entity);
                } else {
                    onTrackClickListener.onCoverClick(entity);
                }
            }
        }
    };

    public TrackAdapter(RecyclerView recyclerView, boolean isShowVerticalLine) {
        super(recyclerView, R.layout.user_tracks_item);
        this.isShowVerticalLine = isShowVerticalLine;
        // Half the screen width less 73dp; e.g. a 1080px screen at 3px per dp gives 540 - 219 =
        // 321px.
        photoWidth = ScreenUtils.getScreenWidth(mContext) / 2 - DensityUtil.dip2px(mContext, 73);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int position, TrackEntity entity) {
        // The first node gets the large circle and every other node the small one.
        if (position == 0) {
            helper.setImageResource(R.id.nodeImageView, R.drawable.track_circle_big);
        } else {
            helper.setImageResource(R.id.nodeImageView, R.drawable.track_circle_small);
        }
        helper.setText(R.id.dateTextView, entity.getDay());
        helper.setText(R.id.nameTextView, StringUtils.getLanguageString(entity.getName_cn(), entity.getName()));
        String scoreString = entity.getScore() + mContext.getString(R.string.unit_points);
        RatingBar reviewRatingBar = (RatingBar) helper.getView(R.id.reviewRatingBar);
        // The score string is parsed as a ten-point value and halved for the five-star bar.
        reviewRatingBar.setRating(Float.parseFloat(entity.getScore()) / 2);

        helper.setText(R.id.scoreTextView, scoreString);
        helper.setText(R.id.parentTextView, "(" + entity.getParent() + ")");
        helper.setText(R.id.contentTextView, entity.getContent());
        View coverLayout = helper.getView(R.id.coverRelativeLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
        // The layout params are changed in place to make the cover a square with sides of
        // photoWidth.
        params.width = photoWidth;
        params.height = photoWidth;
        imageLoader.setActivityImage(helper.getImageView(R.id.coverImageLoadView), entity.getCover());
        coverLayout.setTag(R.id.tag_value, entity);
        coverLayout.setTag(R.id.tag_value_2, false);
        coverLayout.setOnClickListener(onItemClickListener);
        View contentLayout = helper.getView(R.id.contentRelativeLayout);
        contentLayout.setTag(R.id.tag_value, entity);
        contentLayout.setTag(R.id.tag_value_2, true);
        contentLayout.setOnClickListener(onItemClickListener);
        // The line leads down to the next node, so the last row in mDatas gets none.
        if (isShowVerticalLine && position != mDatas.size() - 1) {
            helper.showView(R.id.lineNodeImageView);
        } else {
            helper.goneView(R.id.lineNodeImageView);
        }
    }

    /**
     * Returns this so the setter can be chained onto construction.
     */
    public TrackAdapter setOnTrackClickListener(OnTrackClickListener onTrackClickListener) {
        this.onTrackClickListener = onTrackClickListener;
        return this;
    }

    public interface OnTrackClickListener {
        void onContentClick(TrackEntity entity);

        void onCoverClick(TrackEntity entity);
    }
}
