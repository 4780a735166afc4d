/*
 * Shopping filter screen built on FilterActivity. onCreate sets module and activityName, then lets
 * the superclass initialise, then binds a tag grid adapter. initStyleData preselects the grid
 * cells whose titles already appear in tagList, and a click listener toggles cells. checkList
 * (grid positions), tagList (titles) and tagNameList (display names) are updated together on each
 * click. The remaining overrides write score, distance, category, tag and facility into
 * shoppingFilterPreferenceDAO, or reset them.
 */
package com.travel.koubei.activity;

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

import java.util.ArrayList;

public class ShoppingFilterActivity extends FilterActivity {

	private String[] typeStrings = { "服饰/鞋帽", "化妆品", "珠宝", "电子产品", "品牌折扣", "时尚购物",
			"药店", "手工艺品/礼品", "食品", "儿童用品", "免税/退税", "购物街/商圈", "特色集市", "超市/便利店",
			"其他", };

	private FilterLabelGridAdapter typeGridAdapter;
	private ArrayList<ItemtagsEntity> typeList;
	private ArrayList<Integer> checkList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so both values are already in place while the superclass
		// initialises.
		module = "shopping";
		activityName = "ShoppingFilterActivity";
		super.onCreate(savedInstanceState);
		typeList = new ArrayList<ItemtagsEntity>();
		checkList = new ArrayList<Integer>();
		// The adapter starts on an empty list; initStyleData swaps in itemtagsList as its data
		// source when there are tags.
		typeGridAdapter = new FilterLabelGridAdapter(getApplicationContext(),
				mHandler, typeList);
		comLabGridView0.setAdapter(typeGridAdapter);
		initStyleData();
		initViews();
	}

	@Override
	protected void initStyleData() {
		// With no tags the label section keeps its layout visibility and the grid stays empty.
		if (itemtagsList.size() > 0) {
			comLabRel0.setVisibility(View.VISIBLE);
			comLabTextView0.setText(getResources().getString(
					R.string.activity_filter_label_title0));

			// Each tag entity whose title is in tagList marks its grid position checked. Its
			// display name is the Chinese name, or the plain name when that is empty. The break
			// adds a position once even if tagList repeats the title. Example: tagList ["a"] and
			// titles ["x","a"] give checkList [1].
			for (int i = 0; i < itemtagsList.size(); i++) {
				ItemtagsEntity entity = itemtagsList.get(i);
				for (int j = 0; j < tagList.size(); j++) {
					if (tagList.get(j).equals(entity.getTitle())) {
						checkList.add(i);
						String nameString = entity.getNameCn();
						if (TextUtils.isEmpty(nameString)) {
							nameString = entity.getName();
						}
						tagNameList.add(nameString);
						break;
					}
				}
			}

			typeList = itemtagsList;

			typeGridAdapter.setCheck(checkList);
			typeGridAdapter.setDataSource(typeList);
			typeGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 标签网格点击事件监听
	 */
	private void initViews() {
		
		comLabGridView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ItemtagsEntity entity = typeGridAdapter
						.getDataSource().get(position);
				// checkList and tagNameList are added to and removed from at the same index, so
				// entry i of each describes the same tag; tagList entries are removed by title.
				if (checkList.contains(position)) {
					for (int i = 0; i < checkList.size(); i++) {
						if (position == checkList.get(i)) {
							checkList.remove(i);
							// List.remove(Object) drops only the first matching title from
							// tagList.
							tagList.remove(entity.getTitle());
							tagNameList.remove(i);
						}
					}
				} else {
					checkList.add(position);
					tagList.add(entity.getTitle());
					String nameString = entity.getNameCn();
					if (TextUtils.isEmpty(nameString)) {
						nameString = entity.getName();
					}
					tagNameList.add(nameString);
				}

				// The adapter reads checkList to draw which cells are selected, so it is handed
				// over again before each redraw.
				typeGridAdapter.setCheck(checkList);

				typeGridAdapter.notifyDataSetChanged();

				checkFilterTitle();
			}
		});
	}

	@Override
	protected void resetLabel() {
		checkList.clear();

		typeGridAdapter.setCheck(checkList);
		typeGridAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initPrice() {
		shoppingFilterPreferenceDAO.setScore(score);
		shoppingFilterPreferenceDAO.setDistance(distance);

	}

	@Override
	protected void resetFilterDao() {
		// Clears every stored category and tag value and restores the distance to 2000.
		shoppingFilterPreferenceDAO.setCategory("");
		shoppingFilterPreferenceDAO.setCategoryName("");
		shoppingFilterPreferenceDAO.setTagName("");
		shoppingFilterPreferenceDAO.setTag("");
		shoppingFilterPreferenceDAO.setDistance(2000);
	}

	@Override
	protected void setCategory() {
		shoppingFilterPreferenceDAO.setCategory(catrgory);
		shoppingFilterPreferenceDAO.setCategoryName(catrgoryName);
	}

	@Override
	protected void setTag() {
		shoppingFilterPreferenceDAO.setTag(tag);
		shoppingFilterPreferenceDAO.setTagName(tagName);

	}

	@Override
	protected void setFacility() {
		
		shoppingFilterPreferenceDAO.setFacility(facility);
		shoppingFilterPreferenceDAO.setFacilityName(facilityName);
	}

	@Override
	protected void initDialog() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取对话框当前的参数值
		layoutParams.width = display.getWidth(); // 宽度设置为屏幕
		getWindow().setAttributes(layoutParams); // 设置生效
		getWindow().setGravity(Gravity.RIGHT);
		getWindow().setGravity(Gravity.BOTTOM); // 设置靠底部
		getWindow().setWindowAnimations(R.style.dialogstyle);
	}
}
