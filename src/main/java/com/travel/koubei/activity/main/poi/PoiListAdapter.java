/*
 * Binds place search results into recycled list rows: a rank badge, the distance from a location
 * given to setLocal, a cover image chosen by the module string, names, a score and review-count
 * line with a star rating, a price converted to the user's default currency, and a review snippet.
 * One row can also carry a horizontal strip of tags. setTagList chooses that row, and fillData
 * rebuilds the strip from tagsList each time the row is bound. setModule must be called before any
 * row is bound, because fillData switches on module and a Java string switch throws
 * NullPointerException on null.
 */
package com.travel.koubei.activity.main.poi;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.PlaceTagBean;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

public class PoiListAdapter extends RecyclerViewAdapter<SearchBean.SearchEntity> {
    private double currentLat = 0;
    private double currentLng = 0;
    private String currentLocationName;
    private boolean isSetNear = false;
    private LayoutInflater inflater;
    private List<PlaceTagBean.TagsBean> tagsList;
    /**
     * Adapter position of the row that holds the tag strip, or -1 when no row does; fillData
     * compares it with each position it binds.
     */
    private int tagPosition = -1;
    private String module;
    private View.OnClickListener onTagsItemClickListener;
    private boolean isNewData = true;
    /**
     * Reads the default currency code and exchange rate on every bind; being a field initializer,
     * it runs after the superclass constructor has finished.
     */
    private final CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO(mContext);

    public PoiListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_common_list_new);
        inflater = LayoutInflater.from(mContext);
    }

    public void setLocal(double lat, double lng, String locationName) {
        this.currentLat = lat;
        this.currentLng = lng;
        this.currentLocationName = locationName;
        // A position of exactly (0, 0) is treated as "no location", so rows show no distance
        // rather than a distance from the origin.
        isSetNear = !(currentLat == 0 && currentLng == 0);
    }

    @Override
    public void setDatas(List<SearchBean.SearchEntity> mDatas) {
        isNewData = true;
        super.setDatas(mDatas);
    }

    @Override
    public void addMoreDatas(List<SearchBean.SearchEntity> mDatas) {
        // Marks a paging load; fillData still clears the tag row before re-adding the tag list.
        isNewData = false;
        super.addMoreDatas(mDatas);
    }

    /**
     * Picks the host row for the tags. With one item it is the first row (position 0); with two or
     * more it is the second row (position 1), so ten results put the tags under the second result.
     * A null or empty list, or no items at all, sets -1 so that no row shows tags.
     */
    public void setTagList(List<PlaceTagBean.TagsBean> tagsList) {
        this.tagsList = tagsList;
        int count = getItemCount();
        if (tagsList != null && tagsList.size() > 0) {
            if (count == 1) {
                tagPosition = 0;
                notifyItemChanged(1);
            } else if (count >= 2) {
                tagPosition = 1;
                notifyItemChanged(2);
            } else {
                tagPosition = -1;
            }
        } else {
            tagPosition = -1;
        }
    }

    public void setModule(String module) {
        this.module = module;
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, SearchBean.SearchEntity object) {
        // Stores the position as a tag on the root view, which is also registered for item-child
        // clicks.
        setter.setTag(R.id.root_view, position);
        setter.setItemChildClickListener(R.id.root_view);

        setter.setVisibility(R.id.rankText, View.GONE);
        int rank = object.getRank();
        // Only ranks 1 to 50 get a badge: rank 7 shows "Top 7", while 0 or 51 hide it. Rows are
        // recycled, so each branch sets visibility explicitly.
        if (rank <= 50 && rank > 0) {
            setter.setText(R.id.tagMustSee, "Top " + rank);
            setter.setVisibility(R.id.tagMustSee, View.VISIBLE);
        } else {
            setter.setVisibility(R.id.tagMustSee, View.GONE);
        }

        // The entity's coordinates pass through Double.valueOf before the distance from the stored
        // location is computed. An empty formatted distance makes the text INVISIBLE, so it keeps
        // its space in the layout.
        if (isSetNear) {
            Double distance = GpsUtil.calcDistance(currentLat, currentLng, Double.valueOf(object
                    .getLat()), Double.valueOf(object.getLng()));
            String disString = GpsUtil.calDisplayDistance(distance);
            if (TextUtils.isEmpty(disString)) {
                setter.setVisibility(R.id.distanceTextView, View.INVISIBLE);
            } else {
                setter.setVisibility(R.id.distanceTextView, View.VISIBLE);
                setter.setText(R.id.distanceTextView, mContext.getString(R.string.distance_string,
                        disString, currentLocationName));
            }
        } else {
            // Without a set location no distance is shown.
            setter.setVisibility(R.id.distanceTextView, View.INVISIBLE);
        }
        setter.setItemChildClickListener(R.id.distanceTextView);

        // Each of the five module strings has its own image loader method. Any other module leaves
        // the cover view untouched, so a recycled row keeps its previous image.
        switch (module) {
            case "attraction":
                SingleImageLoader.getInstance().setAttractionImage(mContext, setter
                        .getImageView(R.id.coverImage), object.getCover());
                break;
            case "restaurant":
                SingleImageLoader.getInstance().setFoodImage(mContext, setter.getImageView(R.id
                        .coverImage), object.getCover());
                break;
            case "hotel":
                SingleImageLoader.getInstance().setHotelImage(mContext, setter.getImageView(R.id
                        .coverImage), object.getCover());
                break;
            case "shopping":
                SingleImageLoader.getInstance().setShopImage(mContext, setter.getImageView(R.id
                        .coverImage), object.getCover());
                break;
            case "activity":
                SingleImageLoader.getInstance().setActivityImage(mContext, setter.getImageView(R
                        .id.coverImage), object.getCover());
                break;
        }

        String nameCn = StringUtils.getLanguageString(object.getName_cn(), object.getName());
        setter.setText(R.id.nameTextCn, nameCn);
        String nameEn = StringUtils.getLanguageString(object.getName(), "");
        // The second name line is hidden when it would repeat the first; INVISIBLE rather than
        // GONE keeps its layout space.
        if (nameEn.equals(nameCn)) {
            setter.setVisibility(R.id.nameTextEn, View.INVISIBLE);
        } else {
            setter.setVisibility(R.id.nameTextEn, View.VISIBLE);
            setter.setText(R.id.nameTextEn, nameEn);
        }

        // Collects the score and review-count text. The star rating just below is first reset to
        // zero, so a recycled row without a score shows no stars left from an earlier place.
        String scoreAndReview = "";
        String scoreString = object.getScore();
        ((RatingBar) setter.getView(R.id.reviewRatingBar)).setRating(0);
        if (!TextUtils.isEmpty(scoreString)) {
            scoreString = StringUtils.initScore(scoreString);
            // Scores above 1.0 take the plural unit; 1.0 or less takes the singular.
            if (Double.parseDouble(scoreString) > 1.0) {
                scoreAndReview += scoreString + mContext.getString(R.string.unit_points);
            } else {
                scoreAndReview += scoreString + mContext.getString(R.string.unit_point);
            }
            try {
                double score = Double.valueOf(scoreString);
                // Halves the score and scales only the fractional part by 0.72. Score 8.6 gives
                // 4.3, whole part 4, fraction 0.3 × 0.72 = 0.216, so the bar shows 4.216. An
                // exception here leaves the rating at zero.
                int befScore = (int) (score / 2);
                double aftScore = (score / 2 - befScore) * 0.72;
                double lastScore = befScore + aftScore;
                ((RatingBar) setter.getView(R.id.reviewRatingBar)).setRating((float) lastScore);
            } catch (Exception e) {

            }
        }

        int totalcount = object.getReviewCount();
        // A count of 1 uses the singular unit and a larger count the plural. The count follows a
        // "/" only when score text already exists, for example the score text followed by "/12"
        // and the reviews unit; without a score it stands alone. A count of 0 or less adds
        // nothing, and when both parts are empty the text view is removed.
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
        if (TextUtils.isEmpty(scoreAndReview)) {
            setter.setVisibility(R.id.scoreTextView, View.GONE);
        } else {
            setter.setVisibility(R.id.scoreTextView, View.VISIBLE);
            setter.setText(R.id.scoreTextView, scoreAndReview);
        }

        // The emptiness check runs before equals, so a null or empty price hides the block.
        if (TextUtils.isEmpty(object.getPrice()) || object.getPrice().equals("0")) {
            setter.setVisibility(R.id.moneyRelativeLayout, View.INVISIBLE);
        } else {
            setter.setVisibility(R.id.moneyRelativeLayout, View.VISIBLE);
            String moneyValue;
            // For any default currency other than CNY, the price is parsed, multiplied by the
            // stored rate and rounded to two decimals, then shown after the currency code: 200 at
            // rate 0.15 gives 30.0 × 100 = 3000, rounded and divided by 100.00 back to 30.0. For
            // CNY, the raw price string follows the RMB character with no conversion.
            if (!"CNY".equals(commonPreferenceDAO.getDefaultCurrenryEn())) {
                float fromNum = Float.parseFloat(object.getPrice());
                float toNum = fromNum * commonPreferenceDAO.getExchangeRate();
                moneyValue = commonPreferenceDAO.getDefaultCurrenryEn() + (Math.round(toNum * 100) / 100.00);
            } else {
                moneyValue = mContext.getString(R.string.RMB_char) + object.getPrice();
            }
            setter.setText(R.id.moneyTextView, mContext.getString(R.string.from_money, moneyValue));
        }
        ReviewEntity reviewEntity = object.getReview();
        // A null review removes the snippet view; otherwise the snippet reads "author: comment".
        if (reviewEntity == null) {
            setter.goneView(R.id.reviewTextView);
        } else {
            setter.showView(R.id.reviewTextView);
            setter.setText(R.id.reviewTextView, reviewEntity.getAuthor() + ": " + reviewEntity
                    .getComment());
        }

        // Only the row at tagPosition shows the tag strip. The views are cleared on every bind,
        // so a rebind never appends the tags a second time.
        if (tagPosition == position) {
            setter.goneView(R.id.divider);
            setter.showView(R.id.tag_scrollview);
            LinearLayout linearLayout = (LinearLayout) setter.getView(R.id.tag_layout);
            linearLayout.removeAllViews();
            for (PlaceTagBean.TagsBean tag : tagsList) {
                // Each tag view is inflated without being attached, then added to the strip. It
                // carries its TagsBean as its view tag, and that view is what the shared
                // onTagsItemClickListener receives when clicked.
                View view = inflater.inflate(R.layout.activity_poi_list_tag, linearLayout, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                TextView textView = (TextView) view.findViewById(R.id.tag);
                SingleImageLoader.getInstance().setNormalImage(imageView, tag.getCover());
                textView.setText(tag.getName());
                view.setTag(tag);
                view.setOnClickListener(onTagsItemClickListener);
                linearLayout.addView(view);
            }
        } else {
            setter.goneView(R.id.tag_scrollview);
        }
    }

    public void setOnTagsItemClickListener(View.OnClickListener onTagsItemClickListener) {
        this.onTagsItemClickListener = onTagsItemClickListener;
    }

    /**
     * Returns the same list reference passed to setTagList, or null if it was never set.
     */
    public List<PlaceTagBean.TagsBean> getTagsList() {
        return tagsList;
    }
}
