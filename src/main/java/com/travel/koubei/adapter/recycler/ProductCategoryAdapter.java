/*
 * Shows a horizontal row of category names in a RecyclerView. The selected position is drawn in
 * green with a bottom line, and every other position is drawn in black. Each cell gets a fixed
 * pixel width taken from the screen width: a quarter of it by default, or an even share when fewer
 * than four categories are supplied. Changing the selection or the top-line flag redraws all items
 * through notifyDataSetChanged.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.utils.ScreenUtils;

import java.util.List;

public class ProductCategoryAdapter extends RecyclerViewAdapter<String> {

    private int selectedPos;
    private int green;
    private int black;
    /**
     * Cell width in pixels. It starts as a quarter of the screen, so four cells fill one screen
     * width.
     */
    private int width ;
    private boolean isShowTopLine =true;

    public ProductCategoryAdapter(RecyclerView rv) {
        super(rv, R.layout.item_horizontal_product_category);
        green= mContext.getResources().getColor(R.color.text_green_color);
        black = mContext.getResources().getColor(R.color.c33);
        width = ScreenUtils.getScreenWidth(mContext) / 4;
    }

    @Override
    public void setDatas(List<String> categoryDatas) {
        // One to three categories split the screen evenly, e.g. 3 items on a 1080 px screen give
        // 360 px each. An empty list keeps the current width, and the size check also keeps the
        // division from being by zero.
        if (categoryDatas.size() > 0 && categoryDatas.size() < 4) {
            width = ScreenUtils.getScreenWidth(mContext) / categoryDatas.size();
        }
        super.setDatas(categoryDatas);
    }


    @Override
    protected void fillData(ViewHolderHelper setter, int position, String entity) {
        // The width is written straight into the item view's existing layout params, so each cell
        // is resized every time it is bound.
        setter.getConvertView().getLayoutParams().width = width;
        setter.setText(R.id.name, entity);
        if (position == selectedPos) {
            setter.setTextColor(R.id.name, green);
            setter.showView(R.id.bottomLine);
        }else {
            setter.setTextColor(R.id.name, black);
            setter.hideView(R.id.bottomLine);
        }
        if(isShowTopLine){
            setter.showView(R.id.topline);
        }else {
            setter.goneView(R.id.topline);
        }
    }

    public void setSelectedPos(int selectedPos) {
        // Redraws only when the selection actually changes. selectedPos starts at 0, so the first
        // item is highlighted until another position is set.
        if(this.selectedPos!=selectedPos){
            this.selectedPos = selectedPos;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setShowTopLine(boolean showTopLine) {
        isShowTopLine = showTopLine;
        notifyDataSetChanged();
    }
}
