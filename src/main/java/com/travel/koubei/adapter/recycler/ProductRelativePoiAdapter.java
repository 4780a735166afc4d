package com.travel.koubei.adapter.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.travel.koubei.R;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductRelativePoiAdapter extends CommonBaseAdapter<SearchBean.SearchEntity> {
    /**
     * One dp converted to device pixels, computed when the adapter is created. The row margins
     * below are multiples of this value.
     */
    private int density = DensityUtil.dip2px(mContext, 1.0F);
    private SingleImageLoader imageLoader = SingleImageLoader.getInstance();

    public ProductRelativePoiAdapter(Context context, ArrayList<SearchBean.SearchEntity> data) {
        super(context, data);
    }

    @Override
    protected void drawView(int position, ViewSetter setter, SearchBean.SearchEntity entity) {
        ImageView img = (ImageView)setter.getView(R.id.coverImage);
        // A module outside the five handled cases leaves the image view untouched.
        switch (entity.getModule()) {
            case "activity":
                imageLoader.setActivityImage(img, entity.getCover());
                break;
            case "attraction":
                imageLoader.setAttractionImage(img, entity.getCover());
                break;
            case "hotel":
                imageLoader.setHotelImage(img, entity.getCover());
                break;
            case "restaurant":
                imageLoader.setFoodImage(img, entity.getCover());
                break;
            case "shopping":
                imageLoader.setShopImage(img, entity.getCover());
                break;
            default:
                break;
        }

        String nameCn = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
        if (TextUtils.isEmpty(nameCn)) {
            setter.hideView(R.id.nameTextCn);
        } else {
            setter.showView(R.id.nameTextCn);
            setter.setText(R.id.nameTextCn, nameCn);
        }

        // The second line uses only the default name. It is cleared when equal to the first line,
        // so the same text never shows twice.
        String nameEn = StringUtils.getLanguageString(entity.getName(), "");
        if (nameEn.equals(nameCn)) {
            nameEn = null;
        }

        if (TextUtils.isEmpty(nameEn)) {
            setter.hideView(R.id.nameTextEn);
        } else {
            setter.showView(R.id.nameTextEn);
            setter.setText(R.id.nameTextEn, nameEn);
        }

        String scoreAndReview = "";
        String scoreString = entity.getScore();
        ((RatingBar)setter.getView(R.id.reviewRatingBar)).setRating(0);
        if (!TextUtils.isEmpty(scoreString)) {
            scoreString = StringUtils.initScore(scoreString);
            // Scores above 1 take the plural points unit. Scores of 1 or less take the singular
            // unit.
            if (Double.parseDouble(scoreString)>1) {
                scoreAndReview += scoreString + mContext.getString(R.string.unit_points);
            } else {
                scoreAndReview += scoreString + mContext.getString(R.string.unit_point);
            }
            try {
                double score = Double.valueOf(scoreString);
                // Half the score gives whole stars, and the fractional part is scaled by 0.72. For
                // example, 7.5 halves to 3.75, which gives 3 plus 0.75 × 0.72 = 0.54, so the
                // rating is 3.54. A parse failure is swallowed and the bar stays at zero.
                int befScore = (int)(score / 2.0);
                double aftScore = (score / 2.0 - befScore) * 0.72;
                double lastScore = befScore + aftScore;
                RatingBar ratingBar = (RatingBar)setter.getView(R.id.reviewRatingBar);
                ratingBar.setRating((float)lastScore);
            } catch (Exception e) {
            }
        }

        int totalcount = entity.getReviewCount();
        // The review count follows any score text after a slash. One review uses the singular
        // unit, and more than one uses the plural. For example, a score 8.0 with 12 reviews
        // becomes "8.0" plus the points unit, then "/12" plus the reviews unit.
        if (totalcount > 0) {
            if (totalcount > 1) {
                if (TextUtils.isEmpty(scoreAndReview)) {
                    scoreAndReview += totalcount + mContext.getString(R.string.unit_reviews);
                } else {
                    scoreAndReview += "/" + totalcount + mContext.getString(R.string.unit_reviews);
                }
            } else {
                if (TextUtils.isEmpty(scoreAndReview)) {
                    scoreAndReview += totalcount + mContext.getString(R.string.unit_review);
                } else {
                    scoreAndReview += "/" + totalcount + mContext.getString(R.string.unit_review);
                }
            }
        }

        // With neither a score nor reviews, the label is set to gone, so it takes no space instead
        // of leaving a blank.
        if (TextUtils.isEmpty(scoreAndReview)) {
            setter.goneView(R.id.scoreTextView);
        } else {
            setter.showView(R.id.scoreTextView);
            setter.setText(R.id.scoreTextView, scoreAndReview);
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)setter.getView(R.id.container).getLayoutParams();
        // The first row gets a 15 dp top margin. The last row gets a 15 dp bottom margin and its
        // divider removed. All other edges use 10 dp, and a single-row list gets 15 dp on both
        // sides.
        if (position == 0) {
            lp.topMargin = 15 * density;
        } else {
            lp.topMargin = 10 * density;
        }
        if (position == getCount() - 1) {
            lp.bottomMargin = 15 * density;
            setter.goneView(R.id.divider);
        } else {
            lp.bottomMargin = 10 * density;
            setter.showView(R.id.divider);
        }
    }

    @Override
    protected List<Integer> getTemplateViewIds() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(R.id.container);
        list.add(R.id.divider);
        list.add(R.id.scoreTextView);
        list.add(R.id.reviewRatingBar);
        list.add(R.id.nameTextEn);
        list.add(R.id.nameTextCn);
        list.add(R.id.coverImage);
        return list;
    }

    @Override
    protected int getParentLayoutId() {
        return R.layout.item_product_detail_relative;
    }
}
