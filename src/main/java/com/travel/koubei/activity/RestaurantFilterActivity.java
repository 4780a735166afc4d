/*
 * Builds the restaurant filter screen from the inherited itemtagsList, routing tags of type
 * "restaurantCategory" to the first label grid (comLabGridView0) and every other tag to the second
 * grid (comLabGridView1). Tags whose titles already appear in categoryList or tagList start out
 * checked. Clicking a label toggles it, keeping a position list and a display-name list aligned
 * with the inherited title lists. onCreate must create the lists and adapters before initStyleData
 * fills them and initViews attaches the click handlers. The remaining overrides copy the inherited
 * selection and price fields into restaurantFilterPreferenceDAO or reset them there.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.FilterLabelGridAdapter;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RestaurantFilterActivity extends FilterActivity {

	/**
	 * Every "restaurantCategory" tag, in itemtagsList order; indices here are the positions stored
	 * in checkList.
	 */
	private ArrayList<ItemtagsEntity> dishesAllList;
	/**
	 * Collapsed view of the category grid: only filled when there are more than 15 category tags,
	 * holding the first 15 plus a "全部" entry.
	 */
	private ArrayList<ItemtagsEntity> dishesList;
	private FilterLabelGridAdapter dishesGridAdapter;
	private String[] dishesStrings = { "中国菜", "法国菜", "中国菜", "中国菜", "中国菜",
			"中国菜", "中国菜", "全部" };
	private String[] dishesAllStrings = { "中国菜", "法国菜", "中国菜", "中国菜", "中国菜",
			"中国菜", "中国菜", "中国菜", "法国菜", "中国菜", "中国菜", "中国菜", "中国菜", "中国菜",
			"", "收回" };

	private ArrayList<ItemtagsEntity> styleAllList;
	private ArrayList<ItemtagsEntity> styleList;
	private FilterLabelGridAdapter styleGridAdapter;
	private String[] styleStrings = { "供应早餐", "有夜宵", "可刷卡", "可预订", "可外卖",
			"wifi", "露天座位", "适合儿童", "适合聚餐", "情侣约会" };

	/**
	 * Grid positions of the checked category labels; entry i pairs with categoryNameList entry i.
	 * Positions 0 to 14 are the same in the collapsed and full lists, so a position stays valid
	 * when the grid switches between them.
	 */
	private ArrayList<Integer> checkList;
	/**
	 * Same role as checkList, for the second grid, paired with tagNameList.
	 */
	private ArrayList<Integer> checkList1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so both values are already set while the base class runs
		// its own onCreate.
		activityName = "RestaurantFilterActivity";
		module = "restaurant";
		super.onCreate(savedInstanceState);
		dishesAllList = new ArrayList<ItemtagsEntity>();
		dishesList = new ArrayList<ItemtagsEntity>();
		styleAllList = new ArrayList<ItemtagsEntity>();
		styleList = new ArrayList<ItemtagsEntity>();
		checkList = new ArrayList<Integer>();
		checkList1 = new ArrayList<Integer>();
		// Both adapters start on the still-empty full lists; initStyleData fills those lists and
		// may switch the adapter to the collapsed list.
		dishesGridAdapter = new FilterLabelGridAdapter(getApplicationContext(),
				mHandler, dishesAllList);
		styleGridAdapter = new FilterLabelGridAdapter(getApplicationContext(),
				mHandler, styleAllList);
		comLabGridView0.setAdapter(dishesGridAdapter);
		comLabGridView1.setAdapter(styleGridAdapter);
		// Must run after the adapters exist, because it calls setCheck and setDataSource on them.
		initStyleData();
		initViews();
	}

	@Override
	@SuppressLint("NewApi")
	protected void initStyleData() {
		comLabImageView1.setVisibility(View.GONE);
		// With no tags at all, both label sections are hidden and only the window width is
		// adjusted.
		if (itemtagsList.size() != 0) {
			for (ItemtagsEntity entity : itemtagsList) {
				if (entity.getType().equals("restaurantCategory")) {
					dishesAllList.add(entity);
				} else {
					styleAllList.add(entity);
				}
			}

			if (dishesAllList.size() > 0) {
				comLabRel0.setVisibility(View.VISIBLE);
				comLabTextView0.setText(getResources().getString(
						R.string.restaurant_filter_label_title0));

				// The break stops a title listed twice in categoryList from being checked twice.
				// Example: categoryList ["b"] with category titles [a, b, c] gives checkList [1],
				// and the label's nameCn (or name if nameCn is empty) goes into categoryNameList.
				for (int i = 0; i < dishesAllList.size(); i++) {
					ItemtagsEntity itemtagsEntity = dishesAllList.get(i);
					for (int j=0;j<categoryList.size();j++ ) {
						if (categoryList.get(j).equals(itemtagsEntity.getTitle())) {
							checkList.add(i);
							String categoryName = itemtagsEntity.getNameCn();
							if(TextUtils.isEmpty(categoryName)){
								categoryName = itemtagsEntity.getName();
							}
							
							categoryNameList.add(categoryName);
							break;
						}
					}
				}
			} else {
				initDiag();
			}

			// Long lists show only the first 15 labels plus an "all" entry
			if (dishesAllList.size() > 15) {
				for (int i = 0; i < 15; i++) {
					ItemtagsEntity itemtagsEntity = dishesAllList.get(i);
					dishesList.add(itemtagsEntity);
				}
				ItemtagsEntity itemtagsEntity = new ItemtagsEntity();
				itemtagsEntity.setNameCn("全部");
				dishesList.add(itemtagsEntity);
				ItemtagsEntity itemtagsEntity1 = new ItemtagsEntity();
				itemtagsEntity1.setNameCn("");
				itemtagsEntity1 = new ItemtagsEntity();
				itemtagsEntity1.setNameCn("收回");
			}

			if (styleAllList.size() > 0) {
				comLabRel1.setVisibility(View.VISIBLE);
				comLabTextView1.setText(getResources().getString(
						R.string.hotel_filter_label_title0));
				// Same preselection as the category loop, matching titles against tagList and
				// filling checkList1 and tagNameList.
				for (int i = 0; i < styleAllList.size(); i++) {
					ItemtagsEntity itemtagsEntity = styleAllList.get(i);
					for (int j=0;j<tagList.size();j++ ) {
						if (tagList.get(j).equals(itemtagsEntity.getTitle())) {
							checkList1.add(i);
							String tagName = itemtagsEntity.getNameCn();
							if(TextUtils.isEmpty(tagName)){
								tagName = itemtagsEntity.getName();
							}
							tagNameList.add(tagName);
							break;
						}
					}
				}
			} else {
				initDiag();
			}

			// Builds the collapsed style list the same way as the category list: the first 15 tags
			// followed by a "全部" entry.
			if (styleAllList.size() > 15) {
				for (int i = 0; i < 15; i++) {
					ItemtagsEntity itemtagsEntity = styleAllList.get(i);
					styleList.add(itemtagsEntity);
				}
				ItemtagsEntity itemtagsEntity = new ItemtagsEntity();
				itemtagsEntity.setNameCn("全部");
				styleList.add(itemtagsEntity);
				ItemtagsEntity itemtagsEntity1 = new ItemtagsEntity();
				itemtagsEntity1.setNameCn("");
				itemtagsEntity1 = new ItemtagsEntity();
				itemtagsEntity1.setNameCn("收回");
			}

			dishesGridAdapter.setCheck(checkList);
			// Example: 20 category tags show 16 cells (15 tags plus "全部"); 15 or fewer show every
			// tag with no extra entry.
			if (dishesAllList.size() > 15) {
				dishesGridAdapter.setDataSource(dishesList);
			} else {
				dishesGridAdapter.setDataSource(dishesAllList);
			}
			dishesGridAdapter.notifyDataSetChanged();

			styleGridAdapter.setCheck(checkList1);
			if (styleAllList.size() > 15) {
				styleGridAdapter.setDataSource(styleList);
			} else {
				styleGridAdapter.setDataSource(styleAllList);
			}
			styleGridAdapter.notifyDataSetChanged();

			// The TimerTask runs on the Timer's own thread, so the scroll to the top is posted
			// through mHandler and runs 500 ms after this point.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							contentScrollView.scrollTo(0, 0);
						}
					});
				}
			}, 500);
		} else {
			comLabRel0.setVisibility(View.GONE);
			comLabRel1.setVisibility(View.GONE);
			initDiag();
		}
	}

	private void initViews() {
		comLabGridView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ItemtagsEntity itemtagsEntity = dishesGridAdapter
						.getDataSource().get(position);
				String nameCn = itemtagsEntity.getNameCn();
				// "全部" and "收回" only swap the grid between the full and collapsed lists; neither
				// changes any selection.
				if (nameCn.equals("全部")) {
					dishesGridAdapter.setDataSource(dishesAllList);
					dishesGridAdapter.notifyDataSetChanged();
				} else if (nameCn.equals("收回")) {
					dishesGridAdapter.setDataSource(dishesList);
					dishesGridAdapter.notifyDataSetChanged();
				} else {
					// Deselecting removes the same index from checkList and categoryNameList,
					// which are kept aligned; categoryList loses the entry by title.
					if (checkList.contains(position)) {
						for (int i = 0; i < checkList.size(); i++) {
							if (position == (int) checkList.get(i)) {
								checkList.remove(i);
								categoryList.remove(itemtagsEntity.getTitle());
								categoryNameList.remove(i);
							}
						}
					} else {
						// A new selection is appended to all three lists together, so their
						// entries stay in the same order.
						checkList.add(position);
						categoryList.add(itemtagsEntity.getTitle());
						String categoryName = itemtagsEntity.getNameCn();
						if(TextUtils.isEmpty(categoryName)){
							categoryName = itemtagsEntity.getName();
						}
						categoryNameList.add(categoryName);
					}
					dishesGridAdapter.setCheck(checkList);
					dishesGridAdapter.notifyDataSetChanged();
					// Called after every toggle but not after an expand or collapse.
					checkFilterTitle();
				}
			}

		});

		comLabGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes whichever list the style adapter currently shows, as in the
				// category grid.
				ItemtagsEntity itemtagsEntity = styleGridAdapter
						.getDataSource().get(position);
				String nameCn = itemtagsEntity.getNameCn();
				if (nameCn.equals("全部")) {
					styleGridAdapter.setDataSource(styleAllList);
					styleGridAdapter.notifyDataSetChanged();
				} else if (nameCn.equals("收回")) {
					styleGridAdapter.setDataSource(styleList);
					styleGridAdapter.notifyDataSetChanged();
				} else {
					// Same toggle as the category grid, using checkList1 and tagNameList as the
					// aligned lists and removing from tagList by title.
					if (checkList1.contains(position)) {
						for (int i = 0; i < checkList1.size(); i++) {
							if (position == (int) checkList1.get(i)) {
								checkList1.remove(i);
								tagList.remove(itemtagsEntity.getTitle());
								tagNameList.remove(i);
							}
						}
					} else {
						checkList1.add(position);
						tagList.add(itemtagsEntity.getTitle());
						String tagName = itemtagsEntity.getNameCn();
						if(TextUtils.isEmpty(tagName)){
							tagName = itemtagsEntity.getName();
						}
						tagNameList.add(tagName);
					}
					styleGridAdapter.setCheck(checkList1);
					styleGridAdapter.notifyDataSetChanged();
					checkFilterTitle();
				}
			}
		});
	}

	@Override
	protected void resetLabel() {
		// Only the checked positions are cleared here; the title and name lists are not touched in
		// this method.
		checkList.clear();
		checkList1.clear();
		dishesGridAdapter.setCheck(checkList);
		dishesGridAdapter.notifyDataSetChanged();
		styleGridAdapter.setCheck(checkList1);
		styleGridAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initPrice() {
		// Price setup stores the inherited score and distance values.
		restaurantFilterPreferenceDAO.setScore(score);
		restaurantFilterPreferenceDAO.setDistance(distance);
	}

	@Override
	protected void resetFilterDao() {
		// Clears the category and tag selections and resets distance to 2000; facility and score
		// are left as they are.
		restaurantFilterPreferenceDAO.setCategory("");
		restaurantFilterPreferenceDAO.setCategoryName("");
		restaurantFilterPreferenceDAO.setTagName("");
		restaurantFilterPreferenceDAO.setTag("");
		restaurantFilterPreferenceDAO.setDistance(2000);
	}

	@Override
	protected void setCategory() {
		// Copies the inherited catrgory and catrgoryName fields as they stand.
		restaurantFilterPreferenceDAO.setCategory(catrgory);
		restaurantFilterPreferenceDAO.setCategoryName(catrgoryName);
	}

	@Override
	protected void setTag() {
		restaurantFilterPreferenceDAO.setTag(tag);
		restaurantFilterPreferenceDAO.setTagName(tagName);
	}

	@Override
	protected void setFacility() {
		restaurantFilterPreferenceDAO.setFacility(facility);
		restaurantFilterPreferenceDAO.setFacilityName(facilityName);
	}

	/**
	 * Widens the window to the full display width without changing its height; used whenever a tag
	 * group comes out empty.
	 */
	private void initDiag() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
	}

	@Override
	protected void initDialog() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight()
				- DensityUtil.dip2px(getApplicationContext(), 200);
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.RIGHT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.dialogstyle);
	}
}
