/*
 * Builds the pages of a VerticalViewPager from a caller-supplied list of ready-made views. Each
 * page gets a background image, four titles from string arrays and four WaveView layers. A page's
 * selection lives in the matching inner list of checkList, which holds the codes 1 to 4 of tapped
 * titles, at most two at a time. instantiateItem restores that selection through setCheckedItem,
 * then attaches click listeners that edit the same list in place, so the caller's lists follow the
 * choices. Every title also gets a repeating random drift from getAnimationSet, and all four waves
 * are started when a page is built.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.widget.VerticalViewPager;
import com.travel.koubei.widget.WaveView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VerticalPagerAdapter extends PagerAdapter {
	/**
	 * Pages are the views themselves: instantiateItem returns the view and isViewFromObject
	 * compares by identity, so each view can appear only once in this list.
	 */
	public List<View> mListViews;
	private Context context;
	/**
	 * Holds one inner list per page position, indexed like mListViews; entries are title codes 1
	 * top-left, 2 top-right, 3 bottom-left and 4 bottom-right.
	 */
	private ArrayList<ArrayList<Integer>> checkList;
	/**
	 * Title texts for pages 0, 1 and 2; only indices 1 to 4 of each array are read, so each array
	 * needs at least five entries.
	 */
	private String[] testName1;
	private String[] testName2;
	private String[] testName3;
	/**
	 * Center image per page position; only positions 0 to 2 have an entry.
	 */
	private int[] images = { R.drawable.bac_views, R.drawable.bac_food,
			R.drawable.bac_hotel };
	/**
	 * Wave colour per title code, stored at index code minus one.
	 */
	private String[] colors = { "#AA3FAAF8", "#AAFF6A48", "#AAFF5F5F",
			"#AA3AD2A2" };

	public VerticalPagerAdapter(List<View> mListViews, Context context,
			ArrayList<ArrayList<Integer>> checkList) {
		this.mListViews = mListViews;
		this.context = context;
		this.checkList = checkList;
		// The three title arrays are loaded once here and reused by every instantiateItem call.
		testName1 = context.getResources().getStringArray(R.array.guess_like1);
		testName2 = context.getResources().getStringArray(R.array.guess_like2);
		testName3 = context.getResources().getStringArray(R.array.guess_like3);
	}

	/**
	 * Only detaches the view from the pager; it stays in mListViews, so instantiateItem can add it
	 * again later.
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((VerticalViewPager) arg0).removeView(mListViews.get(arg1));

	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	/**
	 * Adds the page view as child 0, binds it, and returns that same view object as the page key.
	 */
	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(View arg0, final int position) {
		((VerticalViewPager) arg0).addView(mListViews.get(position), 0);
		View view = mListViews.get(position);
		// The holder is not stored on the view, so each call looks the children up again, and the
		// listeners below capture this instance.
		final ViewHolder holder = new ViewHolder();

		holder.title_bottom_left = (TextView) view
				.findViewById(R.id.title_bottom_left);
		holder.title_bottom_right = (TextView) view
				.findViewById(R.id.title_bottom_right);
		holder.title_top_left = (TextView) view
				.findViewById(R.id.title_top_left);
		holder.title_top_right = (TextView) view
				.findViewById(R.id.title_top_right);
		holder.centerImage = (ImageView) view.findViewById(R.id.center_image);

		holder.mWaveLoadingView = (WaveView) view.findViewById(R.id.wave_view);
		holder.mWaveLoadingView2 = (WaveView) view
				.findViewById(R.id.wave_view2);
		holder.mWaveLoadingView3 = (WaveView) view
				.findViewById(R.id.wave_view3);
		holder.mWaveLoadingView4 = (WaveView) view
				.findViewById(R.id.wave_view4);

		holder.centerImage.setImageResource(images[position]);

		// Positions above 2 get no titles from these branches.
		if (position == 0) {
			holder.title_top_left.setText(testName1[1]);
			holder.title_top_right.setText(testName1[2]);
			holder.title_bottom_left.setText(testName1[3]);
			holder.title_bottom_right.setText(testName1[4]);
		} else if (position == 1) {
			holder.title_top_left.setText(testName2[1]);
			holder.title_top_right.setText(testName2[2]);
			holder.title_bottom_left.setText(testName2[3]);
			holder.title_bottom_right.setText(testName2[4]);
		} else if (position == 2) {
			holder.title_top_left.setText(testName3[1]);
			holder.title_top_right.setText(testName3[2]);
			holder.title_bottom_left.setText(testName3[3]);
			holder.title_bottom_right.setText(testName3[4]);
		}

		// Restores the saved codes before the listeners are attached, so a page rebuilt after
		// destroyItem shows its earlier picks.
		setCheckedItem(holder, checkList.get(position));

		// All four title listeners toggle the same way. If the code is in the page list, the title
		// is deselected, its wave is set to transparent #00000000 and the code is removed.
		// Otherwise the code is added only while fewer than two codes are present, and at the
		// limit the toast shows instead. Example: with [1, 3], tapping top-right shows the toast
		// and tapping top-left leaves [3].
		holder.title_bottom_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TextView tv = (TextView) arg0;

				if (checkList.get(position).contains(3)) {

					tv.setSelected(false);
					holder.mWaveLoadingView3.setWaveColor("#00000000");
					// The Integer cast selects remove(Object) rather than remove(int index);
					// without it, 3 would be taken as a list index.
					checkList.get(position).remove((Integer) 3);
				} else {

					if (checkList.get(position).size() >= 2) {
						showTipMessage();
					} else {
						tv.setSelected(true);
						holder.mWaveLoadingView3.setWaveColor(colors[2]);
						checkList.get(position).add(3);
					}

				}
			}
		});

		holder.title_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TextView tv = (TextView) arg0;

				if (checkList.get(position).contains(1)) {
					tv.setSelected(false);
					holder.mWaveLoadingView.setWaveColor("#00000000");
					checkList.get(position).remove((Integer) 1);

				} else {
					if (checkList.get(position).size() >= 2) {
						showTipMessage();
					} else {
						tv.setSelected(true);
						holder.mWaveLoadingView.setWaveColor(colors[0]);
						checkList.get(position).add(1);
					}
				}
			}
		});

		holder.title_top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TextView tv = (TextView) arg0;

				if (checkList.get(position).contains(2)) {

					tv.setSelected(false);
					holder.mWaveLoadingView2.setWaveColor("#00000000");
					checkList.get(position).remove((Integer) 2);
				} else {
					if (checkList.get(position).size() >= 2) {
						showTipMessage();
					} else {
						tv.setSelected(true);
						holder.mWaveLoadingView2.setWaveColor(colors[1]);
						checkList.get(position).add(2);
					}

				}
			}
		});

		holder.title_bottom_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TextView tv = (TextView) arg0;

				if (checkList.get(position).contains(4)) {
					tv.setSelected(false);
					holder.mWaveLoadingView4.setWaveColor("#00000000");
					checkList.get(position).remove((Integer) 4);
				} else {
					if (checkList.get(position).size() >= 2) {
						showTipMessage();
					} else {
						tv.setSelected(true);
						holder.mWaveLoadingView4.setWaveColor(colors[3]);
						checkList.get(position).add(4);
					}
				}

			}
		});
		// Each title gets its own random set, and the end listener keeps restarting it.
		holder.title_top_left.startAnimation(getAnimationSet(holder.title_top_left));
		holder.title_top_right.startAnimation(getAnimationSet(holder.title_top_right));
		holder.title_bottom_left.startAnimation(getAnimationSet(holder.title_bottom_left));
		holder.title_bottom_right.startAnimation(getAnimationSet(holder.title_bottom_right));
		
		holder.mWaveLoadingView.startWave();
		holder.mWaveLoadingView2.startWave();
		holder.mWaveLoadingView3.startWave();
		holder.mWaveLoadingView4.startWave();
		
		return mListViews.get(position);
	}

	/**
	 * Offset distance in dip: 3, 4 or 5.
	 */
	private int setTrans() {
		Random random = new Random();
		return random.nextInt(3) + 3;

	}

	/**
	 * Returns 0 or 1; getAnimationSet negates the offset on 0.
	 */
	private int setPlusMinus() {
		Random random = new Random();
		return random.nextInt(2);
	}

	/**
	 * Duration in milliseconds, from 1000 to 1999.
	 */
	private int setMillsSecond() {
		Random random = new Random();
		return random.nextInt(1000) + 1000;
	}

	/**
	 * Builds one drift cycle. The view jumps to a random offset on each axis and slides back, then
	 * jumps to the mirrored offset and slides back again. Example: distances 4 and 5 with signs 0
	 * and 1 give xX = -dip2px(4) and yY = dip2px(5). The first move runs mm ms, and the second
	 * starts after mm ms with its own random duration.
	 */
	private AnimationSet getAnimationSet(final TextView tv) {
		int xX = DensityUtil.dip2px(context, setTrans());
		int yY = DensityUtil.dip2px(context, setTrans());

		int xPlusMinus = setPlusMinus();
		int yPlusMinus = setPlusMinus();

		if (xPlusMinus != 1) {
			xX = -xX;
		}
		if (yPlusMinus != 1) {
			yY = -yY;
		}

		int mm = setMillsSecond();

		TranslateAnimation tranlateStart = new TranslateAnimation(xX, 0, yY, 0);
		tranlateStart.setDuration(mm);

		// Mirrors the first offset, so the second move starts on the opposite side.
		TranslateAnimation tranlateEnd = new TranslateAnimation(-xX, 0, -yY, 0);
		tranlateEnd.setDuration(setMillsSecond());
		tranlateEnd.setStartOffset(mm);

		// Passing true makes both translations share the set's interpolator.
		AnimationSet translate = new AnimationSet(true);
		translate.addAnimation(tranlateStart);
		translate.addAnimation(tranlateEnd);

		// When the second move ends, a new set with fresh random values starts on the same view,
		// so the drift does not stop on its own.
		tranlateEnd.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv.startAnimation(getAnimationSet(tv));
			}
		});
		return translate;
	}

	/**
	 * Views of one page; mWaveLoadingView through mWaveLoadingView4 pair with codes 1 to 4.
	 */
	private class ViewHolder {

		public TextView title_top_left;
		public TextView title_top_right;
		public TextView title_bottom_left;
		public TextView title_bottom_right;
		public ImageView centerImage;

		public WaveView mWaveLoadingView;
		public WaveView mWaveLoadingView2;
		public WaveView mWaveLoadingView3;
		public WaveView mWaveLoadingView4;
	}

	/**
	 * Each code present selects its title and colours its wave. An absent code only resets the
	 * wave to transparent and leaves the title's selected state unchanged.
	 */
	private void setCheckedItem(ViewHolder holder,
			ArrayList<Integer> arrayList) {
		if (arrayList.contains(1)) {
			holder.title_top_left.setSelected(true);
			holder.mWaveLoadingView.setWaveColor(colors[0]);
		} else {
			holder.mWaveLoadingView.setWaveColor("#00000000");
		}
		if (arrayList.contains(2)) {
			holder.title_top_right.setSelected(true);
			holder.mWaveLoadingView2.setWaveColor(colors[1]);
		} else {
			holder.mWaveLoadingView2.setWaveColor("#00000000");
		}
		if (arrayList.contains(3)) {
			holder.title_bottom_left.setSelected(true);
			holder.mWaveLoadingView3.setWaveColor(colors[2]);
		} else {
			holder.mWaveLoadingView3.setWaveColor("#00000000");
		}
		if (arrayList.contains(4)) {
			holder.title_bottom_right.setSelected(true);
			holder.mWaveLoadingView4.setWaveColor(colors[3]);
		} else {
			holder.mWaveLoadingView4.setWaveColor("#00000000");
		}

	}

	/**
	 * Shown when a third title is tapped while two are already picked.
	 */
	protected void showTipMessage() {
		Toast toast = Toast.makeText(context, R.string.most_tow_check,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Identity match, since instantiateItem returns the page view itself as its key.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
