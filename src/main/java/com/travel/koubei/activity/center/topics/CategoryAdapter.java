/*
 * Lists topic category names and marks the current one with a left line and green text; other rows
 * get black text and no line.
 */
package com.travel.koubei.activity.center.topics;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;

public class CategoryAdapter extends RecyclerViewAdapter<String> {

    /**
     * Defaults to 0, so the first category is highlighted, which matches the presenter showing the
     * first category's topics.
     */
    private int current;
    /**
     * Field initializers run after the superclass constructor, so they depend on it having set
     * mContext.
     */
    private int green = mContext.getResources().getColor(R.color.text_green_color);
    private int black = mContext.getResources().getColor(R.color.c33);

    public CategoryAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_topic_category);
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, String entity) {
        setter.setText(R.id.name,entity);
        if(position == current){
            setter.showView(R.id.leftLine);
            setter.setTextColor(R.id.name,green);
        }else {
            setter.goneView(R.id.leftLine);
            setter.setTextColor(R.id.name,black);
        }
    }
}
