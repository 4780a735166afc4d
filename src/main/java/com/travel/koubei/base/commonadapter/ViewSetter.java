/*
 * Gives drawView id-based setters over one row: each method fetches the view cached in the
 * ViewHolder for that id and changes its text, colour, image or visibility. If the id was not
 * among the template ids, or the view is of the wrong type, the call does nothing.
 */
package com.travel.koubei.base.commonadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewSetter {

    private ViewHolder viewHolder;
    //整个元素根布局View
    private View convertView;

    public ViewSetter(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public View getConvertView() {
        return convertView;
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }
    /**
     * Returns null for an id that was not registered in the template list.
     */
    public View getView(int id) {
        return viewHolder.getView(id);
    }

    public void setText(int id, String text) {
        View v = getView(id);
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setText(text);
        }
    }

    public void setTextColor(int id, int color) {
        View v = getView(id);
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTextColor(color);
        }
    }

    public void setImageResource(int id, int resId) {
        View v = getView(id);
        if (v instanceof ImageView) {
            ImageView iv = (ImageView) v;
            iv.setImageResource(resId);
        }
    }

    public void showView(int id) {
        View v = getView(id);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE takes the view out of layout, so neighbouring views close the gap.
     */
    public void goneView(int id) {
        View v = getView(id);
        if (v != null) {
            v.setVisibility(View.GONE);

        }
    }

    //占位，不可见
    public void hideView(int id) {
        View v = getView(id);
        if (v != null) {
            v.setVisibility(View.INVISIBLE);

        }
    }
}
