/*
 * Binds place search results into the rows of the map list. Each row gets a cover image loaded by
 * module, one or two name lines, a star rating with score and review text, the distance from a
 * chosen location, and a "Top n" badge on the first ten rows. setModule must be called before rows
 * are bound, since fillData switches on that string. setLocal decides whether distances are shown.
 */
package com.travel.koubei.activity.main.poi;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.RatingBar;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

public class POIMapAdapter extends RecyclerViewAdapter<SearchBean.SearchEntity> {

    /**
     * Reference point for distances. setLocal sets it together with the place name used in the
     * distance text.
     */
    private double currentLat = 0.0;
    private double currentLng = 0.0;
    private String currentLocationName;
    private boolean isSetNear;
    private String module;

    public POIMapAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_poi_list_map_item);
        this.isSetNear = false;
    }

    public void setModule(String module){
        this.module = module;
    }

    /**
     * 设置当前城市名
     *
     * @param lat             当前城市纬度
     * @param lng             当前城市经度
     * @param currentLocation 当前城市名
     */
    public void setLocal(double lat, double lng, String currentLocation) {
        currentLat = lat;
        currentLng = lng;
        this.currentLocationName = currentLocation;
        // Coordinates of exactly 0,0 count as unset, and the distance text is then left empty.
        isSetNear = currentLat != 0.0 || currentLng != 0.0;
    }

    /**
     * Appends the new items after the current ones and redraws the whole list. A null list is
     * ignored.
     */
    @Override
    public void addMoreDatas(List<SearchBean.SearchEntity> datas) {
        if (datas != null) {
            mDatas.addAll(mDatas.size(), datas);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, SearchBean.SearchEntity cityEntity) {

        switch (module) {
            case "activity":
                SingleImageLoader.getInstance().setActivityImage(mContext, setter.getImageView(R.id.image), cityEntity.getCover());
                break;
            case "attraction":
                SingleImageLoader.getInstance().setAttractionImage(mContext, setter.getImageView(R.id.image), cityEntity.getCover());
                break;
            case "hotel":
                SingleImageLoader.getInstance().setHotelImage(mContext, setter.getImageView(R.id.image), cityEntity.getCover());
                break;
            case "restaurant":
                SingleImageLoader.getInstance().setFoodImage(mContext, setter.getImageView(R.id.image), cityEntity.getCover());
                break;
            case "shopping":
                SingleImageLoader.getInstance().setShopImage(mContext, setter.getImageView(R.id.image), cityEntity.getCover());
                break;
            default:
                break;
        }

        String city_cn = StringUtils.getLanguageString(cityEntity.getName_cn(), cityEntity.getName());
        if (TextUtils.isEmpty(city_cn)) {
            setter.hideView(R.id.name_cn);
        } else {
            setter.showView(R.id.name_cn);
            setter.setText(R.id.name_cn, city_cn);

        }

        // The second line is shown only when it differs from the first, so a row never repeats the
        // same name.
        String city_en = StringUtils.getLanguageString(cityEntity.getName(), "");
        if (city_en.equals(city_cn)) {
            city_en = null;
        }
        if (TextUtils.isEmpty(city_en)) {
            setter.hideView(R.id.name_en);
        } else {
            setter.showView(R.id.name_en);
            setter.setText(R.id.name_en, city_en);

        }

        // Builds the text as the score with its unit, then "/" and the review count with its unit.
        // The singular unit is used for a score of at most 1 or for exactly one review. The rating
        // is reset to 0 first, so a recycled row without a score shows no stars.
        String scoString = "";
        /*计算分数，并转成星级*/
        String scoreString = cityEntity.getScore();
        ((RatingBar) setter.getView(R.id.reviewRatingBar)).setRating(0);
        if (!TextUtils.isEmpty(scoreString)) {
            scoreString = StringUtils.initScore(scoreString);
            if (Double.parseDouble(scoreString) <= 1) {
                scoString += scoreString + mContext.getString(R.string.unit_point);
            } else {
                scoString += scoreString + mContext.getString(R.string.unit_points);
            }
            // Half the score gives the star count: its whole part is used as is, and its fraction
            // is scaled by 0.72. Example: score 7.5 gives 3.75, so 3 + 0.75 × 0.72 = 3.54 stars.
            // If parsing fails, the rating stays at 0.
            try {
                double score = Double.valueOf(scoreString);
                //设置星级
                int befScore = (int) (score / 2);
                double befhalf = score / 2 - (int) (score / 2);
                double floatscore = (befhalf * 0.72);
                double showscore = befScore + floatscore;
                ((RatingBar) setter.getView(R.id.reviewRatingBar)).setRating((float)showscore);
            }catch (Exception e){

            }
        }
        // With a score and 12 reviews, the text becomes the score part followed by "/12" and the
        // plural review unit. With no score, it starts with the count itself.
        int totalcount = cityEntity.getReviewCount();
        if (totalcount > 0) {
            if (totalcount > 1) {
                if(TextUtils.isEmpty(scoString)){
                    scoString = totalcount + mContext.getString(R.string.unit_reviews);
                }else{
                    scoString += "/" + totalcount + mContext.getString(R.string.unit_reviews);
                }

            } else {
                if(TextUtils.isEmpty(scoString)){
                    scoString = totalcount + mContext.getString(R.string.unit_review);
                }else{
                    scoString += "/" + totalcount + mContext.getString(R.string.unit_review);
                }
            }
        }
        if (TextUtils.isEmpty(scoString)) {
            setter.goneView(R.id.scoreTextView);
        } else {
            setter.showView(R.id.scoreTextView);
            setter.setText(R.id.scoreTextView, scoString);
        }

        // Distance is computed from the row's latitude and longitude strings to the set location
        // and shown with the location name. An empty formatted distance or an unset location
        // clears the text, which recycled rows also need.
        if (isSetNear) {
            Double distance = GpsUtil.calcDistance(currentLat, currentLng, Double.valueOf(cityEntity.getLat()), Double.valueOf(cityEntity.getLng()));
            String disString = GpsUtil.calDisplayDistance(distance);
            if (TextUtils.isEmpty(disString)) {
                setter.setText(R.id.distance, "");
            } else {
                setter.setText(R.id.distance, mContext.getString(R.string.distance_string, disString, currentLocationName));
            }

        } else {
            setter.setText(R.id.distance, "");
        }

        // Positions 0 to 9 show a badge, with position 0 as "Top 1". Later rows hide it.
        if(position >=0 && position < 10){
            setter.showView(R.id.rankText);
            setter.setText(R.id.rankText,"Top "+(position+1));
        }else{
            setter.goneView(R.id.rankText);
        }
    }
}
