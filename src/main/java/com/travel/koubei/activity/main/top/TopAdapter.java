/*
 * Binds each search result into a ranked list row: rank label, localized name with optional
 * subtitle, a category-specific cover image, score text and stars, review count, price and one
 * sample review. The module string set by TopFragment chooses the image loader, so setModule must
 * be called before rows are bound.
 */
package com.travel.koubei.activity.main.top;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.RatingBar;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.StringUtils;

/**
 * 口碑Top50--adapter
 */

public class TopAdapter extends RecyclerViewAdapter<SearchBean.SearchEntity> {

    /**
     * Holds only the review of the row most recently bound; it is reassigned on every fillData
     * call.
     */
    private ReviewEntity reviewEntity;
    private String module;

    public TopAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_top_item);
    }

    public void setModule(String module) {
        this.module = module;
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, SearchBean.SearchEntity entity) {
        // Rank comes from the adapter position, so position 0 shows "Top 1".
        setter.setText(R.id.top,"Top "+(position+1));
        setter.setText(R.id.name, StringUtils.getLanguageString(entity.getName_cn(), entity.getName()));

        // The subtitle shows getName only when name_cn is present; with no name_cn the subtitle is
        // hidden.
        if (StringUtils.isEmpty(entity.getName_cn())) {
            setter.hideView(R.id.sub_name);
        } else {
            setter.showView(R.id.sub_name);
            setter.setText(R.id.sub_name, entity.getName());
        }

        // Only the five listed module values load a cover; any other value skips image loading.
        switch (module) {
            case "activity":
                SingleImageLoader.getInstance()
                        .setActivityImage(mContext, setter.getImageView(R.id.image), entity.getCover());
                break;
            case "attraction":
                SingleImageLoader.getInstance()
                        .setAttractionImage(mContext, setter.getImageView(R.id.image), entity.getCover());
                break;
            case "hotel":
                SingleImageLoader.getInstance()
                        .setHotelImage(mContext, setter.getImageView(R.id.image), entity.getCover());
                break;
            case "restaurant":
                SingleImageLoader.getInstance()
                        .setFoodImage(mContext, setter.getImageView(R.id.image), entity.getCover());
                break;
            case "shopping":
                SingleImageLoader.getInstance()
                        .setShopImage(mContext, setter.getImageView(R.id.image), entity.getCover());
                break;
        }

        //评分
        String scoreAndReview = "";
        String scoreString = entity.getScore();

        // Missing scores are treated as "0" so the numeric parse below has input.
        if(TextUtils.isEmpty(scoreString))
            scoreString = "0";
        scoreString = StringUtils.initScore(scoreString);
        // Scores above 1 take the plural point unit, while 1 and below take the singular one.
        if (Double.parseDouble(scoreString) > 1) {
            scoreAndReview = scoreAndReview + scoreString + mContext.getString(R.string.unit_points);
        } else {
            scoreAndReview = scoreAndReview + scoreString + mContext.getString(R.string.unit_point);
        }
        setter.setText(R.id.score,scoreAndReview);

        //评分 星星
        try{
            // The score is halved and its fractional star part scaled by 0.72. For example, 7.5
            // gives 3.75, so 3 full stars plus 0.75 * 0.72 = 0.54, a rating of 3.54. A parse
            // failure leaves the bar as it was.
            double score = Double.valueOf(scoreString);
            int befScore = (int)(score/2);
            double aftScore = (score/2 - befScore)*0.72;
            double lastScore = befScore + aftScore;
            RatingBar rb = (RatingBar)setter.getView(R.id.reviewRatingBar);
            rb.setRating((float) lastScore);
        }catch(Exception e){

        }
        //评论个数
        int totalcount = entity.getReviewCount();
        setter.setText(R.id.review_num,totalcount+mContext.getString(R.string.unit_reviews));

        //价格
        if (StringUtils.isEmpty(entity.getPrice()) || "0".equals(entity.getPrice())) {
            setter.hideView(R.id.price);
            setter.hideView(R.id.price_tag);
        }
        else{
            setter.showView(R.id.price);
            setter.showView(R.id.price_tag);
            setter.setText(R.id.price,mContext.getString(R.string.RMB_char)+entity.getPrice());
        }

        //评论
        reviewEntity = entity.getReview();
        if (reviewEntity == null) {
            // No review hides the review line; otherwise its comment text is shown.
            setter.goneView(R.id.review_one);
        } else {
            setter.showView(R.id.review_one);
            setter.setText(R.id.review_one, reviewEntity.getComment());
        }
    }

}
