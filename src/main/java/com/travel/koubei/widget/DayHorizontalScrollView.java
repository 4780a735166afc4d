/*
 * A horizontal bar of day tabs: tab 0 for all days, then tabs 1 to day, with a 1dp divider between
 * neighbours, all inside one LinearLayout child. Clicking a tab highlights it in white, dims the
 * others, and reports onAllClick or onSpecificDayClick. Clicks on the tab that is already selected
 * are ignored. lastClickedDay holds the selection, and updateDay resets it to 0.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.DensityUtil;

/**
 * 按天切换的横向滚动栏，选中的一项高亮显示
 *
 */
public class DayHorizontalScrollView extends HorizontalScrollView implements
		View.OnClickListener {
	private LinearLayout linearLayout;
	private OnDayClickListener onDayClickListener;
	private int lastClickedDay;

	public DayHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linearLayout = new LinearLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(lp);
		// A HorizontalScrollView holds a single child, so all tabs go into this LinearLayout.
		addView(linearLayout);
	}

	/**
	 * rebuild the day tabs.
	 * 
	 * @param day
	 *            the number of days.
	 */
	public void updateDay(int day) {
		Context context = getContext();

		linearLayout.removeAllViews();
		lastClickedDay = 0;

		int i = 0;

		// The loop runs day+1 times, because index 0 is the all-days tab.
		for (; i <= day; i++) {
			String name;
			if (i == 0) {
				name = getContext().getString(R.string.all);
			} else {
				name = getContext().getString(R.string.which_day, i);
			}
			TextView textView = new TextView(context);
			int width = DensityUtil.dip2px(context, 70);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(params);
			textView.setTextSize(14);
			if(i==0){
				textView.setTextColor(ColorUtils.getWhite());
			}else {
				textView.setTextColor(ColorUtils.getWhite3());
			}
			textView.setText(name);
			textView.setGravity(Gravity.CENTER);
			textView.setTag(i);
			linearLayout.addView(textView);

			// No divider follows the last tab, so children alternate tab and divider. updateDay(3)
			// gives 4 tabs and 3 dividers, 7 children in all.
			if (i != day) {
				ImageView imageView = new ImageView(context);
				int widthImage = DensityUtil.dip2px(context, 1);
				int padImage = DensityUtil.dip2px(context, 28);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthImage, padImage);
				lp.gravity = Gravity.CENTER_VERTICAL;
				imageView.setLayoutParams(lp);
				imageView.setBackgroundColor(ColorUtils.getWhite3());
				linearLayout.addView(imageView);
			}
			textView.setTag(i);
			textView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer tab index set in updateDay: 0 for all days, otherwise the day
		// number.
		int day = (Integer) v.getTag();
		// Re-tapping the selected tab fires no callback.
		if (day == lastClickedDay) {
			return;
		}
		// updateColor also records the new selection, so later repeat clicks on this tab are
		// ignored.
		updateColor(day);
		if (onDayClickListener != null) {
			if(day==0){
				onDayClickListener.onAllClick();
			}else {
				onDayClickListener.onSpecificDayClick(day);
			}
		}
	}

	public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
		this.onDayClickListener = onDayClickListener;
	}

	/**
	 * Can be called directly to move the highlight without firing the listener. An index outside
	 * the tab range dims every tab but is still stored as the selection.
	 */
	public void updateColor(int day) {
		// Recovers the tab count from the alternating children: 7 children give (7+1)/2 = 4 tabs,
		// and tabs sit at even child indexes.
		int dayCount = (linearLayout.getChildCount() + 1) / 2;
		// updateDay resets this to 0 when it rebuilds, matching the highlighted tab 0.
		lastClickedDay = day;
		for (int i = 0; i < dayCount; i++) {
			TextView now = (TextView) linearLayout.getChildAt(i * 2);
			if (day == i) {
				now.setTextColor(ColorUtils.getWhite());
			}else {
				now.setTextColor(ColorUtils.getWhite3());
			}
		}
	}

	public int getSelectedDay() {
		return lastClickedDay;
	}

	public interface OnDayClickListener {
		void onAllClick();
		void onSpecificDayClick(int day);
	}

}
