/*
 * Lays out places as grid cards showing a cover, the place and review counts, a "Top n" badge on
 * the first three cards of longer lists, and an optional check mark. The cover height and the
 * margin are computed once in the constructor from the screen width and density. When checking is
 * enabled, checkList and uncheckedList, both supplied by the caller, decide how each mark appears.
 * The two list setters redraw all rows.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

public class PlaceListAdapter extends RecyclerViewAdapter<PlaceEntity> {
    private int coverWidth;
    private int topMargin;
    private List<PlaceEntity> checkList;
    private List<PlaceEntity> uncheckedList;
    private boolean isEnableChecked;

    public PlaceListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_city_grid);

        // Three columns share the screen width less 48dp; if 48dp comes to 144px, a 1080px screen
        // gives (1080 - 144) / 3 = 312px.
        coverWidth = (ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 48f)) / 3;
        topMargin = DensityUtil.dip2px(mContext, 5f);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, PlaceEntity entity) {
        setter.setText(R.id.name, StringUtils.getLanguageString(entity.getName_cn(), entity.getName()));

        ImageView image = setter.getImageView(R.id.cover);
        // The cover height is reset to the column width on each bind, so a recycled view keeps the
        // same size.
        image.getLayoutParams().height = coverWidth;
        imageLoader.setImage(mContext, image, entity.getCover(),
                R.drawable.hotel_bac, R.drawable.default_city_img, true);

        setter.setText(R.id.placeCount, entity.getPoiCount() + " " + mContext.getString(R.string.unit_place))
                .setText(R.id.reviewCount, entity.getReviewCount() + " " + mContext.getString(R.string.unit_review));
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) setter.getView(R.id.card).getLayoutParams();
        // Cards in the first grid row (positions 0 to 2) get twice the top margin, 10dp against
        // 5dp for the others.
        if (position / 3 == 0) {
            lp.topMargin = topMargin * 2;
        } else {
            lp.topMargin = topMargin;
        }

        // The badge shows only for positions 0 to 2, and only when the list holds at least 10
        // items; position 0 reads "Top 1".
        if (position < 3 && getItemCount() >= 10) {
            setter.showView(R.id.topText);
            setter.setText(R.id.topText, "Top " + (position + 1));
        } else {
            setter.goneView(R.id.topText);
        }

        if (isEnableChecked) {
            setter.setVisibility(R.id.checkMark, View.VISIBLE);
            ImageView imageView = setter.getImageView(R.id.checkMarkImage);
            // The unchecked list is tested first: an item in it shows the mark at half alpha even
            // if checkList also holds it. Items only in checkList show it fully opaque, and items
            // in neither keep the space but hide the mark.
            if (uncheckedList != null && uncheckedList.contains(mDatas.get(position))) {
                imageView.setAlpha(0.5f);
            } else if (checkList.contains(mDatas.get(position))) {
                imageView.setAlpha(1f);
            } else {
                setter.setVisibility(R.id.checkMark, View.INVISIBLE);
            }
        }

    }

    /**
     * Doesn't redraw; the flag takes effect on the next bind, such as the one that setCheckList
     * triggers.
     */
    public void setEnableChecked(boolean enableChecked) {
        isEnableChecked = enableChecked;
    }

    public void setCheckList(List<PlaceEntity> checkList) {
        this.checkList = checkList;
        notifyDataSetChanged();
    }

    public void setUncheckedList(List<PlaceEntity> uncheckedList) {
        this.uncheckedList = uncheckedList;
        notifyDataSetChanged();
    }
}
