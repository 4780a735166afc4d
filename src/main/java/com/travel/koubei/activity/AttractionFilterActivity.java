/*
 * Lets the user pick attraction tags from a grid and writes filter choices into the attraction
 * filter preferences. onCreate sets module and activityName, runs the base setup, then builds the
 * grid adapter and marks tags already in tagList as checked. Each click toggles a grid position in
 * checkList, the tag title in tagList and the display name in tagNameList together. The remaining
 * overrides are hooks from FilterActivity that save or reset score, distance, category, tag and
 * facility, and that size and place the window.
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

/**
 * 景点筛选
 *
 */
public class AttractionFilterActivity extends FilterActivity {
	
	private FilterLabelGridAdapter typeGridAdapter;
	private ArrayList<ItemtagsEntity> typeList;

	private String[] typeStrings = { "山川", "沙漠", "海滩/岛屿", "古迹遗址", "博物馆", "教堂/寺庙",
			"纪念碑/墓地", "名人故居/纪念馆", "动植物园", "公园/主题乐园", "大学", "文化艺术/民俗",
			"建筑/街区", "体育场馆", "其他景点"};
	/**
	 * Grid positions of the checked tags, in the same order as the names this class appends to
	 * tagNameList.
	 */
	private ArrayList<Integer> checkList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so they already hold these values while the base onCreate
		// runs.
		module = "attraction";
		activityName = "AttractionFilterActivity";
		super.onCreate(savedInstanceState);
		typeList = new ArrayList<ItemtagsEntity>();
		checkList = new ArrayList<Integer>();
		typeGridAdapter = new FilterLabelGridAdapter(getApplicationContext(), mHandler, typeList);
		comLabGridView0.setAdapter(typeGridAdapter);
		initStyleData();
		initViews();
	}
	@Override
	protected void initStyleData() {
		// With no available tags the label section is left untouched and nothing is checked.
		if (itemtagsList.size() > 0) {
			comLabRel0.setVisibility(View.VISIBLE);
			comLabTextView0.setText(getResources().getString(R.string.activity_filter_label_title0));

			// Each available tag is matched by title against tagList, and break stops after the
			// first match so a tag is checked only once. For example, titles [a, b, c] with
			// tagList [c, a] give checkList [0, 2], and names are added for a and then c.
			for(int i = 0;i < itemtagsList.size(); i++) {
				ItemtagsEntity entity = itemtagsList.get(i);
				for(int j = 0;j < tagList.size(); j++) {
					if(tagList.get(j).equals(entity.getTitle())) {
						checkList.add(i);
						// The Chinese name is preferred; an empty or null value falls back to the
						// plain name.
						String nameString = entity.getNameCn();
						if (TextUtils.isEmpty(nameString)) {
							nameString = entity.getName();
						}
						tagNameList.add(nameString);
						break;
					}
				}
			}
			
			
			// typeList now refers to the same list object as itemtagsList, and the adapter is
			// pointed at it.
			typeList = itemtagsList;

			typeGridAdapter.setCheck(checkList);
			typeGridAdapter.setDataSource(typeList);
			typeGridAdapter.notifyDataSetChanged();
		}
	}
	
	private void initViews() {
		comLabGridView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ItemtagsEntity entity = typeGridAdapter.getDataSource().get(position);
				 // Removal by index k assumes checkList and tagNameList are kept in the same order,
				 // so one index removes the same tag from both; tagList is matched by title.
				 if(checkList.contains(position)) {
					 for(int i = 0;i < checkList.size(); i++) {
						 if(position == checkList.get(i)) {
							 checkList.remove(i);
							 tagList.remove(entity.getTitle());
							 tagNameList.remove(i);
						 }
					 }
				 } else {
					 // A newly checked tag is appended to all three lists, so its index in
					 // checkList matches its index in tagNameList.
					 checkList.add(position);
					 tagList.add(entity.getTitle());
					 String nameString = entity.getNameCn();
					 if (TextUtils.isEmpty(nameString)) {
						nameString = entity.getName();
					}
					 tagNameList.add(nameString);
				 }
				 typeGridAdapter.setCheck(checkList);
				 typeGridAdapter.notifyDataSetChanged();
				 // The base class title is refreshed after every toggle.
				 checkFilterTitle();
			}
		});
		
	}
	@Override
	protected void resetLabel(){
		// Only the grid check state is cleared here; tagList and tagNameList are not touched by
		// this method.
		checkList.clear();
		typeGridAdapter.setCheck(checkList);
		typeGridAdapter.notifyDataSetChanged();
		
	}
	@Override
	protected void initPrice() {
		// Only score and distance are saved on this screen.
		attractionFilterPreferenceDAO.setScore(score);
		attractionFilterPreferenceDAO.setDistance(distance);
	}


	@Override
	protected void resetFilterDao() {
		// Resetting empties category, tag and their names and restores distance to 2000. Score and
		// facility are not changed here.
		attractionFilterPreferenceDAO.setCategory("");
		attractionFilterPreferenceDAO.setCategoryName("");
		attractionFilterPreferenceDAO.setTagName("");
		attractionFilterPreferenceDAO.setTag("");
		attractionFilterPreferenceDAO.setDistance(2000);
	}

	@Override
	protected void setCategory() {
		attractionFilterPreferenceDAO.setCategory(catrgory);
		attractionFilterPreferenceDAO.setCategoryName(catrgoryName);
	}

	@Override
	protected void setTag() {
		attractionFilterPreferenceDAO.setTag(tag);
		attractionFilterPreferenceDAO.setTagName(tagName);
	}
	
	@Override
	protected void setFacility() {
		attractionFilterPreferenceDAO.setFacility(facility);
		attractionFilterPreferenceDAO.setFacilityName(facilityName);
	}
	
	@Override
	protected void initDialog() {
		// The window is stretched to the full screen width. The second setGravity call replaces
		// the first, so the final gravity is BOTTOM.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.RIGHT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.dialogstyle);
	}
}
