/*
 * Binds each favourite entry to a collection row: its cover image, a "city.country" label, a
 * combined score and review line, the localized name, an optional category tag and an optional
 * check mark. The constructor flags decide whether the tag and the check mark appear. setAll
 * changes the tag flag later and redraws every row. setUnCheckList supplies the entries whose
 * check mark is drawn cleared. The check mark is registered as a clickable child, so taps on it
 * reach the base adapter's child click listener.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

public class MyCollectionsAdapter extends RecyclerViewAdapter<FavourEntity> {

    /**
     * Module type codes that are matched against getModuleType() to pick the tag text; any other
     * code falls to the default branch.
     */
    private final int MODULE_HOTEL = 1;
    private final int MODULE_RESTAURANT = 2;
    private final int MODULE_ATTRACTION = 3;
    private final int MODULE_SHOPPING = 4;
    private final int MODULE_ACTIVITY = 5;

    /**
     * When true each row shows its category tag; when false the tag view is gone.
     */
    private boolean isAll;
    /**
     * When true each row shows a check mark that is selected unless the entry is found in
     * unCheckList.
     */
    private boolean isShowCheck;

    /**
     * Entries whose check mark is drawn unselected; null means every shown check mark is selected.
     * The list is kept by reference, so changes to it appear on the next bind.
     */
    private List<FavourEntity> unCheckList;

    public MyCollectionsAdapter(RecyclerView recyclerView, boolean isAll, boolean isShowCheck) {
        super(recyclerView, R.layout.mine_collect_detail_item_view);
        this.isAll = isAll;
        this.isShowCheck = isShowCheck;
    }

    /**
     * Written by the module switch in fillData and then shown in the tag view.
     */
    private String tagString = "";

    @Override
    protected void fillData(ViewHolderHelper setter, int position, FavourEntity entity) {

        imageLoader.setNormalImage(
                setter.getImageView(R.id.mineImageLoadView),
                entity.getItem().getCover());
        String cityName =
                StringUtils.getLanguageString(entity.getCityNameCn(), entity.getCityName());
        String countryName =
                StringUtils.getLanguageString(entity.getCountryNameCn(), entity.getCountryName());
        setter.setText(R.id.cityNameTextView, cityName + "." + countryName);

        // Builds text such as a score with its points unit followed by "/12" and the reviews unit;
        // the slash appears only when both parts exist, and with neither the text stays empty.
        String scoreAndReview = "";
        String scoreString = entity.getItem().getScore();
        if (!TextUtils.isEmpty(scoreString)) {
            scoreString = StringUtils.initScore(scoreString);
            // The parsed score picks the unit: above 1 uses unit_points, so 1.0 and below use
            // unit_point. initScore's output has to parse as a double.
            if (Double.parseDouble(scoreString) > 1) {
                scoreAndReview += scoreString + mContext.getString(R.string.unit_points);
            } else {
                scoreAndReview += scoreString + mContext.getString(R.string.unit_point);
            }
        }
        int totalcount = entity.getItem().getReviewCount();
        // A count of exactly 1 takes the singular unit and anything larger the plural; zero or a
        // negative count adds nothing.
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
        setter.setText(R.id.scoreTextView, scoreAndReview);

        String nameString = StringUtils.getLanguageString(entity.getItem().getName_cn(), entity.getItem().getName());
        setter.setText(R.id.nameTextView, nameString);

        if (isAll) {
            setter.setVisibility(R.id.tag, View.VISIBLE);

            int module = entity.getModuleType();
            switch (module) {
                case MODULE_HOTEL:
                    tagString = mContext.getString(R.string.tips_hotel);
                    break;
                case MODULE_RESTAURANT:
                    tagString = mContext.getString(R.string.tips_restaurant);
                    break;
                case MODULE_ATTRACTION:
                    tagString = mContext.getString(R.string.tips_attraction);
                    break;
                case MODULE_SHOPPING:
                    tagString = mContext.getString(R.string.tips_shopping);
                    break;
                case MODULE_ACTIVITY:
                    tagString = mContext.getString(R.string.tips_activity);
                    break;
                default:
                    break;
            }
            setter.setText(R.id.tag, tagString);
        } else {
            setter.setVisibility(R.id.tag, View.GONE);
        }

        // Hides the separator line under the last row only.
        if (position == getItemCount() - 1) {
            setter.setVisibility(R.id.bottomLine, View.GONE);
        } else {
            setter.setVisibility(R.id.bottomLine, View.VISIBLE);
        }

        View check = setter.getView(R.id.checkImageView);
        if (isShowCheck) {
            check.setVisibility(View.VISIBLE);

            // Selected is the default; only entries that unCheckList contains, by equals, show as
            // unselected.
            if (unCheckList != null && unCheckList.contains(entity)) {
                check.setSelected(false);
            } else {
                check.setSelected(true);
            }

            // Registers the check mark as a clickable child so its taps reach the adapter's child
            // click listener.
            setter.setItemChildClickListener(R.id.checkImageView);
        } else {
            check.setVisibility(View.GONE);
        }

    }

    public void setUnCheckList(List<FavourEntity> unCheckList) {
        this.unCheckList = unCheckList;
    }

    public void setAll(boolean all) {
        isAll = all;
        // Rebinds all rows so the rows already on screen pick up the tag change.
        notifyDataSetChanged();
    }
}
