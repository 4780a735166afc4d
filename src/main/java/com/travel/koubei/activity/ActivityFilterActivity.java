/*
 * Filter screen for the activity module. onCreate fills in module and name before the base setup,
 * binds a tag adapter to the first label grid, and then runs initStyleData to mark tags that are
 * already chosen. A grid click toggles one tag across checkList, tagList and tagNameList. The
 * overridden hooks write score, distance, category, tag and facility into
 * activityFilterPreferenceDAO, and resetFilterDao restores empty strings and a distance of 2000.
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

public class ActivityFilterActivity extends FilterActivity {
	
	private FilterLabelGridAdapter typeGridAdapter ;
	private ArrayList<ItemtagsEntity> typeList ;

	private ArrayList<Integer> checkList;
	
	private String[] typeStrings = {"艺术文化节", "电影节", "音乐节", "其他主题节日", "表演/演唱会",
			"宗教活动", "户外活动", "体育赛事", "旅游观光", "游行", "滑雪", "登山徒步", "娱乐活动 其它活动"};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are set before super.onCreate, so they hold these values while the inherited
		// onCreate runs.
		module = "activity";
		activityName = "ActivityFilterActivity";
		super.onCreate(savedInstanceState);
		
		typeList = new ArrayList<ItemtagsEntity>();
		checkList = new ArrayList<Integer>();
		typeGridAdapter = new FilterLabelGridAdapter(
				getApplicationContext(), mHandler, typeList);
		comLabGridView0.setAdapter(typeGridAdapter);
		
		initStyleData();
		
		initViews();
	}
	
	@Override
	protected void initStyleData() {
		// For each itemtagsList entry whose title appears in tagList, its index goes into
		// checkList and its display name into tagNameList. For example, titles [a,b,c] with
		// tagList [c,a] give checkList [0,2]. The break adds an index at most once, even when
		// tagList repeats a title.
		if(itemtagsList.size()>0){
			comLabRel0.setVisibility(View.VISIBLE);
			comLabTextView0.setText(getResources().getString(R.string.activity_filter_label_title0));
			for(int i=0;i<itemtagsList.size();i++){
				ItemtagsEntity entity = itemtagsList.get(i);
				for(int j=0;j<tagList.size();j++){
					if(tagList.get(j).equals(entity.getTitle())){
						checkList.add(i);
						String nameString = entity.getNameCn();
						// The Chinese name is preferred, and name is the fallback when it is null
						// or empty.
						if(TextUtils.isEmpty(nameString))
							nameString = entity.getName();
						tagNameList.add(nameString);
						
						break;
					}
				}
			}
			// typeList now refers to the same list object as itemtagsList, and the adapter gets
			// that list together with the checked indexes.
			typeList = itemtagsList;
			typeGridAdapter.setCheck(checkList);
			typeGridAdapter.setDataSource(typeList);
			typeGridAdapter.notifyDataSetChanged();
		}
		
		
	}
	
	private void initViews(){
		comLabGridView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// checkList and tagNameList are treated as parallel lists, so index i must mean
				// the same tag in both; tagList entries are matched by title.
				ItemtagsEntity entity = typeGridAdapter.getDataSource().get(position);
				// A tapped position that is already checked gets unchecked; otherwise it gets
				// checked.
				if (checkList.contains(position)) {
					for (int i = 0; i < checkList.size(); i++) {
						if (position == checkList.get(i)) {
							// checkList and tagNameList are removed from at the same index to keep
							// them aligned; tagList is removed from by title.
							checkList.remove(i);
							tagList.remove(entity.getTitle());
							tagNameList.remove(i);
						}
					}
				} else {
					// position is boxed here. The title and display name are appended at the end,
					// so the new entry sits at the same index in checkList and tagNameList.
					checkList.add(position);
					tagList.add(entity.getTitle());
					String nameString = entity.getNameCn();
					if(TextUtils.isEmpty(nameString))
						nameString = entity.getName();
					tagNameList.add(nameString);
				}

				// The adapter is redrawn with the new selection before checkFilterTitle runs.
				typeGridAdapter.setCheck(checkList);
				typeGridAdapter.notifyDataSetChanged();
				checkFilterTitle();
			}
		});
	}

	
	@Override
	protected void resetLabel() {
		// Only the grid's checked state is cleared here; tagList and tagNameList are left
		// unchanged.
		checkList.clear();
		typeGridAdapter.setCheck(checkList);
		typeGridAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initPrice() {
		// Only score and distance are stored; no price value is written.
		activityFilterPreferenceDAO.setScore(score);
		activityFilterPreferenceDAO.setDistance(distance);
	}
	
	@Override
	protected void resetFilterDao() {
		// Category, category name, tag name and tag go back to empty strings and distance to 2000,
		// while facility and score are not touched.
		activityFilterPreferenceDAO.setCategory("");
		activityFilterPreferenceDAO.setCategoryName("");
		activityFilterPreferenceDAO.setTagName("");
		activityFilterPreferenceDAO.setTag("");
		activityFilterPreferenceDAO.setDistance(2000);
	}
	
	@Override
	protected void setCategory() {
		activityFilterPreferenceDAO.setCategory(catrgory);
		activityFilterPreferenceDAO.setCategoryName(catrgoryName);
	}
	
	@Override
	protected void setTag() {
		activityFilterPreferenceDAO.setTag(tag);
		activityFilterPreferenceDAO.setTagName(tagName);
	}
	
	@Override
	protected void setFacility() {
		activityFilterPreferenceDAO.setFacility(facility);
		activityFilterPreferenceDAO.setFacilityName(facilityName);
	}
	
	@Override
	protected void initDialog() {
		WindowManager windowManager = getWindowManager(); 
		Display display = windowManager.getDefaultDisplay(); 
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		// The window spans the full display width and then opens with the dialogstyle animation.
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
		
		getWindow().setGravity(Gravity.RIGHT); 
		
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.dialogstyle);
	}
	
	
	
}
