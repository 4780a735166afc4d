/*
 * Walks the user through three vertically paged preference pages and saves the picks as one
 * string. checkList holds one list of chosen integers per page. It is loaded from the stored
 * preference in onCreate and handed to the pager adapter, and the done button reads it back. The
 * done handler refuses to save until every page has at least one pick. It then stores the string
 * in two DAOs and, when launched with isFirst, continues to the guess screen.
 */
package com.travel.koubei.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.guess.NewGuessActivity;
import com.travel.koubei.adapter.VerticalPagerAdapter;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.GuessLikeDao;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class GuessFirstSetActivity extends BaseActivity {

	private VerticalViewPager mDirectionalViewPager;
	private List<View> listViews;
	private TextView arrow_bottom;
	private TextView done_bottom;
	/**
	 * Outer index is the page index; each inner list holds that page's chosen integers in order.
	 */
	private ArrayList<ArrayList<Integer>> checkList;
	private int notPick;
	private CommonPreferenceDAO cpd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guess_like_view);
		activityName = "猜你喜欢设置";
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		checkList = new ArrayList<ArrayList<Integer>>();
		// Creates three pages with one empty pick list each; getCheckedList also expects exactly
		// three segments.
		for (int i = 0; i < 3; i++) {
			listViews.add(mInflater.inflate(R.layout.guess_like_fragment_layout, null));
			checkList.add(new ArrayList<Integer>());
		}

		arrow_bottom = (TextView) findViewById(R.id.arrow_bottom);
		done_bottom = (TextView) findViewById(R.id.done_bottom);
		mDirectionalViewPager = (VerticalViewPager) findViewById(R.id.pager);
		cpd = new CommonPreferenceDAO(this);
		String pre = cpd.getPreference();
		// The stored value replaces the empty lists before the adapter is created, so the adapter
		// is given the restored selection.
		if (!TextUtils.isEmpty(pre)) {
			checkList = getCheckedList(pre);
		}
		mDirectionalViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mDirectionalViewPager.setAdapter(new VerticalPagerAdapter(listViews, this, checkList));
		mDirectionalViewPager.setCurrentItem(0);
		initClickListener();
	}

	/**
	 * Parses the format the done button writes: "1,3;2;4,5" becomes [[1,3],[2],[4,5]]. Any count
	 * of ';' segments other than three yields three empty lists. A number that fails to parse ends
	 * the loop, and the lists built so far are returned.
	 */
	private ArrayList<ArrayList<Integer>> getCheckedList(String pre) {
		ArrayList<ArrayList<Integer>> list = new ArrayList<ArrayList<Integer>>();
		try {
			String[] type = pre.split(";");
			if (type.length == 3) {
				for (String aType : type) {
					ArrayList<Integer> it1 = new ArrayList<Integer>();
					String[] it = aType.split(",");
					for (String anIt : it) {
						it1.add(Integer.valueOf(anIt));
					}
					list.add(it1);
				}
			} else {
				for (int i = 0; i < 3; i++) {
					list.add(new ArrayList<Integer>());
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	private void initClickListener() {
		findViewById(R.id.guessLikeTop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		OnClickListener doneOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder sb = new StringBuilder();
				boolean isNotAllCheck = false;
				for (int i = 0; i < checkList.size(); i++) {
					ArrayList<Integer> item = checkList.get(i);
					// The first page with no pick stops the scan, and notPick records its index so
					// the pager can jump there.
					if (item.size() == 0) {
						isNotAllCheck = true;
						notPick = i;
						break;
					}
					for (int j = 0; j < item.size(); j++) {
						// Commas separate items within a page and semicolons separate pages, with
						// none after the last page. For [[1,3],[2],[4,5]] this gives
						// "1,"→"3;"→"2;"→"4,"→"5".
						if (j == item.size() - 1) {
							if (i != checkList.size() - 1) {
								sb.append(item.get(j)).append(";");
							} else {
								sb.append(item.get(j));
							}
						} else {
							sb.append(item.get(j)).append(",");
						}
					}
				}

				if (isNotAllCheck) {
					mDirectionalViewPager.setCurrentItem(notPick, false);
					T.show(GuessFirstSetActivity.this, R.string.no_check_all);
				} else {
					String orderString = sb.toString();
					// The same string goes to GuessLikeDao with sort id "preference" and to the
					// common preferences that onCreate reads on the next visit.
					GuessLikeDao dao = new GuessLikeDao(GuessFirstSetActivity.this);
					dao.setPreferences(orderString);
					dao.setSortId("preference");
					cpd.setPreference(orderString);
					Bundle bundle = getIntent().getExtras();
					if (bundle != null) {
						boolean isFirst = bundle.getBoolean("isFirst");
						if (isFirst) {
							// Reuses the incoming intent, with its extras, retargeted to the next
							// screen.
							Intent intent = getIntent();
							intent.setClass(GuessFirstSetActivity.this, NewGuessActivity.class);
							startActivity(intent);
						}
					}
					finish();
				}
			}
		};

		done_bottom.setOnClickListener(doneOnClick);

		arrow_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = mDirectionalViewPager.getCurrentItem();
				// Advances one page, or on the last page shows a toast instead.
				if (i < listViews.size() - 1) {
					mDirectionalViewPager.setCurrentItem(i + 1);
				} else {
					T.show(GuessFirstSetActivity.this, R.string.already_last_pager);
				}
			}
		});

	}

	private class ViewHolder {
		public TextView title_top_left;// 左上标题
		public TextView title_top_right;// 右上标题
		public ImageView title_center;// 中间图标
		public TextView title_bottom_left;// 左下标题
		public TextView title_bottom_right;// 右下标题
	}

	public class MyOnPageChangeListener implements VerticalViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only the last page shows the done button; every other page shows the next-page
			// arrow.
			if (position == listViews.size() - 1) {
				//最后一个
				arrow_bottom.setVisibility(View.GONE);
				done_bottom.setVisibility(View.VISIBLE);
			} else {
				done_bottom.setVisibility(View.GONE);
				arrow_bottom.setVisibility(View.VISIBLE);
			}
			View view = listViews.get(position);
			ViewHolder vh = new ViewHolder();
			vh.title_center = (ImageView) view.findViewById(R.id.center_image);
			vh.title_bottom_right = (TextView) view.findViewById(R.id.title_bottom_right);
			vh.title_bottom_left = (TextView) view.findViewById(R.id.title_bottom_left);
			vh.title_top_left = (TextView) view.findViewById(R.id.title_top_left);
			vh.title_top_right = (TextView) view.findViewById(R.id.title_top_right);

			int[] a_location = new int[2];
			int[] h_location = new int[2];
			int[] b_location = new int[2];
			int[] c_location = new int[2];
			int[] d_location = new int[2];

			vh.title_center.getLocationOnScreen(a_location);
			vh.title_top_left.getLocationOnScreen(h_location);
			vh.title_top_right.getLocationOnScreen(b_location);
			vh.title_bottom_left.getLocationOnScreen(c_location);
			vh.title_bottom_right.getLocationOnScreen(d_location);

		}
	}
}
