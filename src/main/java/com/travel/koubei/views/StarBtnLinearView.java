/*
 * Shows a centred horizontal row of five star images that reports taps by index and can display a
 * rating. initView builds the stars once. setEvaluate marks a rating through the star backgrounds,
 * while setevaluate swaps each star's image between pressed and normal and hides the row for zero.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.travel.koubei.R;
import com.travel.koubei.utils.DensityUtil;

public  class StarBtnLinearView extends LinearLayout {

	private Context context;

	private OnStarClickListener onStarClickListener;
	
	public StarBtnLinearView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public StarBtnLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = DensityUtil.dip2px(getContext(), 7);
		// Each star gets equal weight and 7dp of side padding; position is captured so a click
		// reports 0..4, e.g. the third star reports 2.
		for (int i = 0; i < 5; i++) {
			final ImageView img = new ImageView(context);
			final int position = i;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(params);
			img.setPadding(pad, 0, pad, 0);;
			params.weight = 1;
			img.setImageResource(R.drawable.user_track_feet_star_icon);
			img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onStarClickListener != null) {
						onStarClickListener.onStarClick(position);
					}
				}
			});
			addView(img);
		}
	}
	
	/**
	 * Sets backgrounds on the first evaluate stars and clears the rest; evaluate above
	 * 5 makes getChildAt return null and throws.
	 */
	public void setEvaluate(int evaluate) {
		int start = evaluate; //要显示的星星数
		for (int i = 0; i < start; i++) {
			getChildAt(i).setBackgroundResource(R.drawable.star1);
		}
		// Math.max makes a negative value clear all five stars: evaluate -1 skips the first loop
		// and clears from index 0, while evaluate 3 sets stars 0-2 and clears stars 3-4.
		for (int i = Math.max(start, 0); i < 5; i++) {
			getChildAt(i).setBackgroundResource(0);
		}
	}
	
	/**
	 * setevaluate 星星显示.
	 */
	public void setevaluate(int evaluate) {
		// Zero hides the whole view; a later non-zero call makes it visible again.
		if (evaluate == 0) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		int i = 0;
		// A non-zero value must lie in 1..5, since each index from 0 up to 4 is cast and
		// dereferenced in one of the two loops: 4 presses stars 0-3 and resets star 4.
		int start = evaluate; //要显示的星星数
		for (i = 0; i < start; i++) {
			ImageView imageView = (ImageView)getChildAt(i);
			imageView.setImageResource(R.drawable.user_track_feet_star_icon_press);
		}
		for (i = start; i < 5; i++) {
			ImageView imageView = (ImageView)getChildAt(i);
			imageView.setImageResource(R.drawable.user_track_feet_star_icon);
		}
	}
	
	
	public void setOnStarClickListener(OnStarClickListener onStarClickListener) {
		this.onStarClickListener = onStarClickListener;
	}
	
	/**
	 * ClassName: OnStarClickListener <br/>
	 * Function: 星级点击监听器. <br/>
	 */
	public interface OnStarClickListener{
		
		/**
		 * onStarClick 星级点击事件监听.
		 * position: 点击位置
		 */
		public void onStarClick(int position);
		
	}
	
}
