/*
 * Shows a list of trip content entries as pages of a ViewPager. Each page has a cover image, an
 * optional price, a title with an optional second-language subtitle, a star rating and a
 * score/review summary. The constructor inflates four page views into a pool. instantiateItem
 * takes the oldest pooled view, adds it to the container and binds the entry at that position.
 * destroyItem detaches a page and returns its view to the end of the pool. Taps on a cover read
 * the SearchEntity and module string that binding stored as tags on the image, then pass them to
 * the jump listener if one is set.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.SearchBean.SearchEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleRecommendAdapter extends PagerAdapter {

    private Context context;
    private List<UserTripContentEntity> list;
    /**
     * Pool of detached page views, each carrying its ViewHolder as its tag. Only four are ever
     * created, so no more than four pages can be attached before destroyItem hands one back.
     */
    private List<View> mListViews;
    private OnJumpDetailListener onJumpDetailListener;
    /**
     * Shared by every page's cover image. The data comes from view tags rather than a position, so
     * a reused view always reports the entry it was last bound to.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            SearchEntity poiEntity = (SearchEntity) v.getTag(R.id.tag_value);
            String module = (String) v.getTag(R.id.tag_value_2);
            if (onJumpDetailListener != null) {
                onJumpDetailListener.onJumpDetail(poiEntity, module);
            }
        }
    };


    /**
     * The list is held by reference, and getCount and instantiateItem read it directly.
     */
    public SingleRecommendAdapter(Context context, List<UserTripContentEntity> list) {
        this.context = context;
        this.list = list;
        mListViews = new ArrayList<View>();
        // Pre-inflates the whole pool, and each view's holder is looked up once here rather than
        // on every bind.
        for (int i = 0; i < 4; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_single_point_view, null);
            view.setTag(getViewHolder(view));
            mListViews.add(view);
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked to read it.
        return list != null ? list.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The detached view goes to the end of the pool, so views already waiting are reused
        // first.
        mListViews.add((View) object);
        L.w("pager adapter", "page " + position + " destroyed,view add to cache list,view list size:"
                + mListViews.size());

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Removes the oldest pooled view, so the pool must not be empty at this point.
        View view = mListViews.remove(0);
        container.addView(view);
        setValueInViewHolder(list.get(position), (ViewHolder) view.getTag());
        L.w("pager adapter", "page " + position + " created,view remove from cache list,view list size:"
                + mListViews.size());
        return view;
    }

    public SingleRecommendAdapter setOnJumpDetailListener(OnJumpDetailListener onJumpDetailListener) {
        this.onJumpDetailListener = onJumpDetailListener;
        return this;
    }

    public interface OnJumpDetailListener {
        void onJumpDetail(SearchEntity entity, String type);
    }

    /**
     * Fills one page from an entry. It also copies the entry's fields into a new SearchEntity that
     * the click handler will hand on. Every widget is set or reset on each call because the view
     * may have shown another entry before.
     */
    private void setValueInViewHolder(UserTripContentEntity entity, ViewHolder holder) {
        SingleImageLoader.getInstance().setNormalImage(holder.itemImageLoadView, entity.getCover());

        SearchEntity searchEntity = new SearchEntity();
        // The entry's id is turned into a String for SearchEntity.
        searchEntity.setId(String.valueOf(entity.getId()));
        searchEntity.setCover(entity.getCover());
        searchEntity.setName_cn(entity.getName_cn());
        searchEntity.setName(entity.getName());
        searchEntity.setScore(entity.getScore());
        searchEntity.setPositiveReviewCount(entity.getPositiveReviewCount());
        searchEntity.setNegativeReviewCount(entity.getNegativeReviewCount());
        searchEntity.setNeutralReviewCount(entity.getNeutralReviewCount());
        searchEntity.setReviewCount(entity.getReviewCount());
        holder.itemImageLoadView.setTag(R.id.tag_value, searchEntity);
        holder.itemImageLoadView.setTag(R.id.tag_value_2, entity.getModule());
        holder.itemImageLoadView.setOnClickListener(onClickListener);

        // A price of zero hides the price row; any other value is shown as its plain number text.
        if (entity.getPrice() != 0) {
            holder.moneyRelativeLayout.setVisibility(View.VISIBLE);
            holder.moneyTextView.setText(entity.getPrice() + "");
        } else {
            holder.moneyRelativeLayout.setVisibility(View.GONE);
        }

        // The subtitle uses only the plain name. It is dropped when it equals the title, so the
        // same text is not shown twice.
        String cn = StringUtils.getLanguageString(searchEntity.getName_cn(), searchEntity.getName());

        String en = StringUtils.getLanguageString(searchEntity.getName(), "");
        if (en.equals(cn)) {
            en = null;
        }

        holder.itemTitleTextView.setText(cn);
        if (!TextUtils.isEmpty(en)) {
            holder.titleEngTextView.setText(en);
            holder.titleEngTextView.setVisibility(View.VISIBLE);
        } else {
            holder.titleEngTextView.setVisibility(View.GONE);
        }
        String scoreAndReview = "";
        String s_score = entity.getScore();
        if (!TextUtils.isEmpty(s_score)) {
            String score = StringUtils.initScore(s_score);
            // The unit follows the parsed score. "1" or "0.5" take the singular unit string, "8.5"
            // takes the plural.
            if (Double.parseDouble(score) > 1) {
                scoreAndReview += (score + context.getString(R.string.unit_points));
            } else {
                scoreAndReview += (score + context.getString(R.string.unit_point));
            }
            // If the star conversion throws, the rating bar is left as it was.
            try {
                float lastScore = StringUtils.getStarScore(score);
                holder.reviewRatingBar.setRating(lastScore);
            } catch (Exception e) {
            }
        } else {
            // With no score the stars are cleared, since the view may still hold an earlier page's
            // rating.
            holder.reviewRatingBar.setRating(0);
        }

        // The review count arrives as a string. "/" is added only when score text precedes it, so
        // score "8.5" and count "12" give "8.5" + points unit + "/12" + reviews unit. A count of 1
        // or less takes the singular unit.
        if (!TextUtils.isEmpty(entity.getReviewCount())) {
            if (Integer.parseInt(entity.getReviewCount()) > 1) {
                if (TextUtils.isEmpty(scoreAndReview)) {
                    scoreAndReview += (entity.getReviewCount() + context.getString(R.string.unit_reviews));
                } else {
                    scoreAndReview += ("/" + entity.getReviewCount() + context.getString(R.string.unit_reviews));
                }
            } else {
                if (TextUtils.isEmpty(scoreAndReview)) {
                    scoreAndReview += (entity.getReviewCount() + context.getString(R.string.unit_review));
                } else {
                    scoreAndReview += ("/" + entity.getReviewCount() + context.getString(R.string.unit_review));
                }
            }
        }
        // Stays empty when the entry has neither a score nor a review count.
        holder.scoreAndReview.setText(scoreAndReview);
    }

    private ViewHolder getViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.itemImageLoadView = (ImageView) view.findViewById(R.id.itemImageLoadView);
        holder.moneyRelativeLayout = (RelativeLayout) view.findViewById(R.id.moneyRelativeLayout);
        holder.moneyTextView = (TextView) view.findViewById(R.id.moneyTextView);
        holder.itemTitleTextView = (TextView) view.findViewById(R.id.itemTitleTextView);
        holder.titleEngTextView = (TextView) view.findViewById(R.id.titleEngTextView);
        holder.reviewRatingBar = (RatingBar) view.findViewById(R.id.reviewRatingBar);
        holder.scoreAndReview = (TextView) view.findViewById(R.id.scoreAndReview);
        return holder;
    }

    private class ViewHolder {
        public ImageView itemImageLoadView;
        public RelativeLayout moneyRelativeLayout;
        public TextView moneyTextView;
        public TextView itemTitleTextView;
        public TextView titleEngTextView;
        public RatingBar reviewRatingBar;
        public TextView scoreAndReview;
    }

}
