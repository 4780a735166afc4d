/*
 * A RatingBar whose measured width is forced to 40dp, converted to pixels by DensityUtil.dip2px,
 * while the height spec from the parent passes through unchanged; each constructor also sets a
 * 40dp by 18dp measured size up front, which the first measure pass replaces.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.travel.koubei.utils.DensityUtil;

public class CustomRatingBar extends RatingBar {
    private Context mContext;

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
		setMeasuredDimension(DensityUtil.dip2px(mContext, 40),DensityUtil.dip2px(mContext, 18));
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
		setMeasuredDimension(DensityUtil.dip2px(mContext, 40),DensityUtil.dip2px(mContext, 18));
    }

    public CustomRatingBar(Context context) {
        super(context);
        this.mContext = context;
		setMeasuredDimension(DensityUtil.dip2px(mContext, 40),DensityUtil.dip2px(mContext, 18));
    }
    
	/**
	 * Only the width spec is replaced, so after a measure pass the height comes from the parent's
	 * spec and the 18dp set in the constructors no longer holds.
	 */
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The bar is measured 40dp wide, as an exact MeasureSpec.
		super.onMeasure(MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(mContext, 40), MeasureSpec.EXACTLY), heightMeasureSpec);
	}
}
