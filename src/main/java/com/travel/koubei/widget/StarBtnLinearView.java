/*
 * A clickable row of five star images. Tapping star i fills stars 0 to i through setevaluate(i +
 * 1), records that count in star, then passes the zero-based index to the listener. Filling swaps
 * each ImageView's image source, while setEvaluate changes backgrounds instead, so the two methods
 * act on different layers of the same children.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.travel.koubei.R;
import com.travel.koubei.utils.DensityUtil;

/**
 * 可以点击的自定义评星控件
 */
public class StarBtnLinearView extends LinearLayout {

    private Context context;
    /**
     * The star count from the last setevaluate call; it stays 0 until a count is set or a star is
     * tapped.
     */
    private int star;

    public StarBtnLinearView(Context context) {
        super(context);

        this.context = context;
        star = 0;
        initView();
    }

    public StarBtnLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        star = 0;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(getContext(), 7);

        View.OnClickListener onViewClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the Integer index set in the loop below, unboxed here.
                int position = (int) v.getTag();
                setevaluate(position + 1);
                if (onStarClickListener != null) {
                    onStarClickListener.onStarClick(position);
                }
            }
        };

        for (int i = 0; i < 5; i++) {
            ImageView img = new ImageView(context);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            img.setLayoutParams(params);
            img.setPadding(pad, 0, pad, 0);
            // params is the object the image already holds, so the weight set after
            // setLayoutParams still applies when the row lays out.
            params.weight = 1;

            img.setImageResource(R.drawable.user_track_feet_star_icon);
            img.setTag(i);
            img.setOnClickListener(onViewClickListener);

            addView(img);
        }
    }

    /**
     * Marks the first evaluate children with a background and never clears the rest; evaluate must
     * not exceed the five children.
     */
    public void setEvaluate(int evaluate) {
        for (int i = 0; i < evaluate; i++)
            getChildAt(i).setBackgroundResource(R.drawable.star1);
    }

    public void setevaluate(int evaluate) {
        star = evaluate;
        // A count of 0 hides the whole row; taps never pass 0 because they send position + 1.
        if (evaluate == 0)
            setVisibility(View.GONE);

        else {
            for (int i = 0; i < evaluate; i++)
                ((ImageView) getChildAt(i))
                        .setImageResource(R.drawable.user_track_feet_star_icon_press);

            for (int i = evaluate; i < 5; i++)
                ((ImageView) getChildAt(i))
                        .setImageResource(R.drawable.user_track_feet_star_icon);
        }
    }

    public int getStar() {
        return star;
    }

    /**
     * 评星点击事件
     */
    private OnStarClickListener onStarClickListener;

    public interface OnStarClickListener {
        /**
         * @param position 0-4
         */
        void onStarClick(int position);
    }

    public void setOnStarClickListener(OnStarClickListener onStarClickListener) {
        this.onStarClickListener = onStarClickListener;
    }
}
