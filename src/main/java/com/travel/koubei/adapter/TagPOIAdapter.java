/*
 * Binds POI search results for one module type into recycler rows. Each row gets a cover sized
 * from the screen width, a name and optional subtitle, a 1-based rank label, stars and a
 * score/review summary, a favourite state, a price in the user's currency and a distance label.
 * The module given at construction picks which SingleImageLoader method loads the cover.
 * CommonPreferenceDAO supplies the currency code and exchange rate. setLocal supplies the
 * reference point for distances. Taps on the review text and the favourite button are reported as
 * item child clicks through the base adapter.
 */
package com.travel.koubei.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;

public class TagPOIAdapter extends RecyclerViewAdapter<SearchBean.SearchEntity> {

    private double currentLat = 0;
    private double currentLng = 0;

    /**
     * True only after setLocal gets a pair other than (0, 0); the origin is treated as no location
     * at all.
     */
    private boolean isSetNear = false;

    private String module;

    private CommonPreferenceDAO commonPreferenceDAO;

    public TagPOIAdapter(RecyclerView recyclerView, String module) {
        super(recyclerView, R.layout.item_tags_poi);
        this.module = module;
        // mContext comes from the superclass and is usable once super has run.
        commonPreferenceDAO = new CommonPreferenceDAO(mContext);
    }

    public void setLocal(double lat, double lng) {
        currentLat = lat;
        currentLng = lng;
        // A location counts as set when either coordinate is non-zero.
        isSetNear = !(currentLat == 0 && currentLng == 0);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, SearchBean.SearchEntity poiEntity) {
        final int margin = DensityUtil.dip2px(mContext, 28.0F);
        ImageView imageView = setter.getImageView(R.id.image);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // The height is half of the screen width minus a 28dp margin. If dip2px gives 84px on a
        // 1080px-wide screen, the height is (1080 - 84) / 2 = 498.
        lp.height = (ScreenUtils.getScreenWidth(mContext) - margin) / 2;

        // A module outside these five cases loads no image into the view.
        switch (module) {
            case "activity":
                SingleImageLoader.getInstance().setActivityImage(mContext, imageView, poiEntity.getCover());
                break;
            case "attraction":
                SingleImageLoader.getInstance().setAttractionImage(mContext, imageView, poiEntity.getCover());
                break;
            case "hotel":
                SingleImageLoader.getInstance().setHotelImage(mContext, imageView, poiEntity.getCover());
                break;
            case "restaurant":
                SingleImageLoader.getInstance().setFoodImage(mContext, imageView, poiEntity.getCover());
                break;
            case "shopping":
                SingleImageLoader.getInstance().setShopImage(mContext, imageView, poiEntity.getCover());
                break;
        }

        String name_cn = poiEntity.getName_cn();
        String name_en = poiEntity.getName();
        String show_name = StringUtils.getLanguageString(name_cn, name_en);

        setter.setText(R.id.main_name, show_name);

        // The subtitle is set only when both names are present and Constants.IS_ZH holds.
        // Otherwise it is set to an empty string so a recycled row drops its old text.
        if (!StringUtils.isEmpty(poiEntity.getName_cn()) && Constants.IS_ZH && (!StringUtils.isEmpty(poiEntity.getName()))) {
            setter.setText(R.id.sub_name, poiEntity.getName());
        } else {
            setter.setText(R.id.sub_name, "");
        }


        setter.setText(R.id.tag, "NO " + String.valueOf(position + 1));
        String scoreAndReview = "";
        String strScore = poiEntity.getScore();
        ((RatingBar) setter.getView(R.id.ratingBar)).setRating(0);
        // Stars were reset to zero just above, so an entry with no score shows no stars.
        if (!TextUtils.isEmpty(strScore)) {
            String score = StringUtils.initScore(strScore);

            if (Double.parseDouble(score) > 1) {
                scoreAndReview += (score + mContext.getString(R.string.unit_points));
            } else {
                scoreAndReview += (score + mContext.getString(R.string.unit_point));
            }
            try {

                double d_score = Double.valueOf(score);
                // Maps a score to stars by halving it, keeping the whole part and scaling the
                // fraction by 0.72. A score of 7.5 halves to 3.75, giving 3 + 0.75 * 0.72 = 3.54
                // stars.
                int temp = (int) (d_score / 2);
                double temp2 = (d_score / 2 - temp) * 0.72;
                double lastScore = (temp + temp2);
                RatingBar ratingBar = (RatingBar) setter.getView(R.id.ratingBar);
                ratingBar.setRating((float) lastScore);
            } catch (Exception e) {
            }
        }

        // Here the count is an int, and zero or negative counts add nothing to the summary.
        int totalcount = poiEntity.getReviewCount();
        if (totalcount > 0) {

            if (totalcount > 1) {
                if (TextUtils.isEmpty(scoreAndReview)) {
                    scoreAndReview += (totalcount + mContext.getString(R.string.unit_reviews));
                } else {
                    scoreAndReview += ("/" + totalcount + mContext.getString(R.string.unit_reviews));
                }
            } else {
                if (TextUtils.isEmpty(scoreAndReview)) {
                    scoreAndReview += (totalcount + mContext.getString(R.string.unit_review));
                } else {
                    scoreAndReview += ("/" + totalcount + mContext.getString(R.string.unit_review));
                }
            }
        }

        // The review view is removed from layout when there is nothing to show; its click is
        // registered only when it is visible.
        if (TextUtils.isEmpty(scoreAndReview)) {
            setter.goneView(R.id.review);
        } else {
            setter.showView(R.id.review);
            setter.setText(R.id.review, scoreAndReview);
            setter.setItemChildClickListener(R.id.review);
        }

        setter.setItemChildClickListener(R.id.soucang);
        // The favourite button shows as selected only when getFavoured() is 1.
        setter.getView(R.id.soucang).setSelected(poiEntity.getFavoured() == 1);

        // An empty price string or "0" hides the price.
        if (!TextUtils.isEmpty(poiEntity.getPrice()) && !"0".equals(poiEntity.getPrice())) {
            setter.showView(R.id.price);

            String moneyValue = "";
            // For a currency other than CNY, the price is multiplied by the stored rate and
            // rounded to two decimals, then prefixed with the currency code. A price of "100" at
            // rate 0.5 gives the code followed by "50.0".
            if (!"CNY".equals(commonPreferenceDAO.getDefaultCurrenryEn())) {
                float val = Float.parseFloat(poiEntity.getPrice());
                float news = val * commonPreferenceDAO.getExchangeRate();
                moneyValue = commonPreferenceDAO.getDefaultCurrenryEn() + Math.round(news * 100) / 100d;
            } else {
                // For CNY the raw price string is shown after the RMB symbol resource.
                moneyValue = mContext.getString(R.string.RMB_char) + poiEntity.getPrice();
            }
            setter.setText(R.id.price, mContext.getString(R.string.from_money, moneyValue));
        } else {
            setter.hideView((R.id.price));
        }

        if (isSetNear) {

            // The POI's lat and lng arrive as strings and are parsed before the distance is
            // computed.
            Double distance = GpsUtil.calcDistance(currentLat, currentLng, Double.valueOf(poiEntity.getLat()),
                    Double.valueOf(poiEntity.getLng()));
            String disString = GpsUtil.calDisplayDistance(distance);

            if (TextUtils.isEmpty(disString)) {
                // An empty display string makes the label INVISIBLE, which keeps its space in the
                // layout.
                setter.setVisibility(R.id.distanceTextView, View.INVISIBLE);
            } else {
                setter.setVisibility(R.id.distanceTextView, View.VISIBLE);
                setter.setText(R.id.distanceTextView, disString);
            }
        } else {

            // Without a location set, every row shows the fixed ">100km" label.
            setter.setText(R.id.distanceTextView, ">100km");
        }
    }

}
