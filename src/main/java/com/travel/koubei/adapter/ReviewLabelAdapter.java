/*
 * Shows review labels as chips. Each chip is drawn on the row's root TextView, with text made of
 * the label's tag, two spaces and its count. A property of 1 gives the green style and any other
 * value the grey one. The checked position switches its chip to a solid background with white
 * text.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;
import com.travel.koubei.bean.entity.ReviewLabelEntity;
import com.travel.koubei.utils.ColorUtils;

import java.util.List;

public class ReviewLabelAdapter extends CommonBaseAdapter<ReviewLabelEntity> {

    /**
     * -1 means no label is checked, so every chip draws in its outline style.
     */
    private int checkPos = -1;

    public ReviewLabelAdapter(Context context, List<ReviewLabelEntity> data) {
        super(context, data);
    }

    /** The older review lists' form: the handler is not needed, the labels are the older entity. */
    public ReviewLabelAdapter(Context context, android.os.Handler handler, List<? extends ReviewLabelEntity> data) {
        // The labels are copied into a new list, so later changes to the caller's list do not
        // reach the adapter.
        this(context, new java.util.ArrayList<ReviewLabelEntity>(data));
    }

    /**
     * Only stores the position; chips change style when they are next drawn.
     */
    public void setCheckItem(int checkPos) {
        this.checkPos = checkPos;
    }

    public int getCheckPos() {
        return checkPos;
    }

    @Override
    protected void drawView(int position, ViewSetter setter, ReviewLabelEntity item) {
        int type = item.getProperty();
        // The row's root view is itself the TextView, so the styling and the text are applied to
        // it directly.
        TextView convertView = (TextView) setter.getConvertView();
        if (type == 1) {
            if (position == checkPos) {
                convertView.setBackgroundResource(R.drawable.bac_green_fillet_solid);
                convertView.setTextColor(ColorUtils.getWhite());
            } else {
                convertView.setBackgroundResource(R.drawable.bac_green_fillet_stroke);
                convertView.setTextColor(ColorUtils.getCommonGreen());
            }
        } else {
            if (position == checkPos) {
                convertView.setBackgroundResource(R.drawable.bac_grey_fillet_solid);
                convertView.setTextColor(ColorUtils.getWhite());
            } else {
                convertView.setBackgroundResource(R.drawable.bac_grey_fillet_stroke);
                convertView.setTextColor(ColorUtils.getDetailGray());
            }
        }
        convertView.setText(item.getTag() + "  " + item.getNum());
    }

    @Override
    protected int getParentLayoutId() {
        return R.layout.detail_review_label_view_item;
    }

    @Override
    protected List<Integer> getTemplateViewIds() {
        // No child ids are listed, because drawView works on the convert view itself.
        return null;
    }
}
