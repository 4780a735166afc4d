/*
 * Draws review labels as boxed tags that show the tag text and its count, green for positive
 * labels and grey for the rest. Both constructors and setDataSource end up with a
 * List<ReviewLabelEntity>. Lists of a subtype are copied into a new ArrayList, because a List<?
 * extends ReviewLabelEntity> can't be passed where a List<ReviewLabelEntity> is wanted. Row views
 * are reused through a ViewHolder kept in the tag.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.entity.ReviewLabelEntity;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.widget.AdjustableTextView;

import java.util.List;

public class DetailReviewLabelAdapter extends CusAdapter<ReviewLabelEntity> {

    /**
     * Both colors are read once when the adapter is built, not per row.
     */
    private int green = ColorUtils.getCommonGreen();
    private int grey = ColorUtils.getDetailGray();

    public DetailReviewLabelAdapter(Context context, List<ReviewLabelEntity> dataList) {
        super(context, dataList);
    }

    /** The older detail screens' form: the handler is not needed, the labels are the older entity. */
    public DetailReviewLabelAdapter(Context context, android.os.Handler handler, List<? extends ReviewLabelEntity> dataList) {
        // The copy also means later changes to the caller's list don't reach the adapter.
        this(context, new java.util.ArrayList<ReviewLabelEntity>(dataList));
    }

    /** The older detail screens hand the labels over once they are loaded. */
    public void setDataSource(List<? extends ReviewLabelEntity> dataList) {
        setData(new java.util.ArrayList<ReviewLabelEntity>(dataList));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_review_label,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ReviewLabelEntity entity = getItem(position);
        String label = entity.getTag();
        String num = entity.getNum();
        // An empty or null tag leaves the text as it was; otherwise tag and count are joined by
        // two spaces, e.g. "Clean  12".
        if (!TextUtils.isEmpty(label)) {
            viewHolder.nameTextView.setText(label + "  " + num);
        }
        // property值为1的是积极的，为0的消极
        if (entity.getProperty() == 1) {
            // Any property other than 1 takes the grey branch; color and background are set each
            // time because views are recycled.
            viewHolder.nameTextView.setTextColor(green);
            viewHolder.nameTextView.setBackgroundResource(R.drawable.green_box);
        } else {
            viewHolder.nameTextView.setBackgroundResource(R.drawable.grey_box);
            viewHolder.nameTextView.setTextColor(grey);
        }

        return convertView;
    }

    private class ViewHolder {
        public AdjustableTextView nameTextView;

        ViewHolder(View v) {
            nameTextView = (AdjustableTextView) v.findViewById(R.id.reviewLabTextView);
        }
    }

}
