/*
 * Filter screen for rental search, built on the shared filter activity. It splits the loaded tags
 * into company, category and service grids, and adds a seat-count grid built from string
 * resources. Each grid's checked positions are paired with entries in the base class's value and
 * name lists. The multi-select grids toggle entries; the seat grid allows one choice.
 * initStyleData restores earlier choices by title, and the set* and reset methods write or blank
 * the rental filter preferences.
 */
package com.travel.koubei.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.adapter.FilterLabelGridAdapter;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @description  筛选
 * 
 */
public class RentalFilterActivity extends FilterActivity {
	// 数据
	private RelativeLayout scorelayout;
	
	/**
	 * Tag items per grid; the seat list holds entities built here that carry only a display name.
	 */
	private ArrayList<ItemtagsEntity> rentalCompanyList;
	private ArrayList<ItemtagsEntity> rentalClassList;
	private ArrayList<ItemtagsEntity> rentalSeatsList;
	private ArrayList<ItemtagsEntity> rentalServiceList;
	
	//座数名称
	private ArrayList<String> seatsNaList;
	//座数对应传回的数值（label中的值为name）
	private ArrayList<String> seatsNumList;
	/**
	 * Seat labels and their numeric values come from two resource arrays matched by index, so
	 * entry i of one pairs with entry i of the other.
	 */
	private String[] seatsStrings;
	private String[] seatsNumStrings;
	
	/**
	 * Checked grid positions, kept in the same order as the matching base-class value lists
	 * (categoryList, tagList, seatsList, facilityList), so a position's index here is also its
	 * value's index there.
	 */
	private ArrayList<Integer> companyCheckList;
	private ArrayList<Integer> classCheckList;
	private ArrayList<Integer> seatsCheckList;
	private ArrayList<Integer> serviceCheckList;
	private FilterLabelGridAdapter companyGridAdapter;
	private FilterLabelGridAdapter classGridAdapter;
	private FilterLabelGridAdapter seatsGridAdapter;
	private FilterLabelGridAdapter serviceGridAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// module and activityName are set before super.onCreate so they already hold when the base
		// class's onCreate runs.
		module = "rental";
		activityName = "RentalFilterActivity";
		super.onCreate(savedInstanceState);
		
		scorelayout = (RelativeLayout) findViewById(R.id.scorelayout);
		
		companyCheckList = new ArrayList<Integer>();
		classCheckList = new ArrayList<Integer>();
		seatsCheckList = new ArrayList<Integer>();
		serviceCheckList = new ArrayList<Integer>();
		
		rentalCompanyList = new ArrayList<ItemtagsEntity>();
		rentalClassList = new ArrayList<ItemtagsEntity>();
		rentalSeatsList = new ArrayList<ItemtagsEntity>();
		rentalServiceList = new ArrayList<ItemtagsEntity>();
		
		//座数显示
		seatsStrings = getResources().getStringArray(R.array.rental_filter_seats);
		seatsNaList = new ArrayList<String>(Arrays.asList(seatsStrings));
		//座数对应传回的数值
		seatsNumStrings = getResources().getStringArray(R.array.rental_filter_seats_num);
		seatsNumList = new ArrayList<String>(Arrays.asList(seatsNumStrings));
		
		// All four adapters share the handler and start on the still-empty lists, which
		// initStyleData fills.
		companyGridAdapter = new FilterLabelGridAdapter(getApplicationContext(), mHandler, rentalCompanyList);
		classGridAdapter = new FilterLabelGridAdapter(getApplicationContext(), mHandler, rentalClassList);
		seatsGridAdapter= new FilterLabelGridAdapter(getApplicationContext(), mHandler, rentalSeatsList);
		serviceGridAdapter = new FilterLabelGridAdapter(getApplicationContext(), mHandler, rentalServiceList);
		
		comLabGridView0.setAdapter(companyGridAdapter);
		comLabGridView1.setAdapter(classGridAdapter);
		comLabGridView2.setAdapter(seatsGridAdapter);
		comLabGridView3.setAdapter(serviceGridAdapter);
		
		// initStyleData runs last because it needs the adapters and grid views wired above.
		initViews();
		initClicks();
		initStyleData();
	}
	
	private void initViews(){
		scorelayout.setVisibility(View.GONE);
		starRelativeLayout.setVisibility(View.GONE);
	}
	
	private void initClicks(){
		// 公司
		comLabGridView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemtagsEntity itemtagsEntity = companyGridAdapter.getDataSource().get(position);
				// Deselect: the index of position in companyCheckList is also the index of its
				// title and name, so all three lists drop the same index. Example: checks [2,5],
				// titles [X,Y]; tapping 5 removes index 1 from each, leaving [2] and [X].
				if (companyCheckList.contains(position)) {
					for(int i = 0; i < companyCheckList.size(); i++){
						if(position == companyCheckList.get(i)){
							companyCheckList.remove(i);
							categoryList.remove(i);
							categoryNameList.remove(i);
						}
					}
				} else {
					companyCheckList.add(position);
					// The tag title is the stored filter value; the shown name falls back to
					// getName when the Chinese name is empty.
					categoryList.add(itemtagsEntity.getTitle());
					String name = itemtagsEntity.getNameCn();
					if(TextUtils.isEmpty(name)){
						name = itemtagsEntity.getName();
					}
					categoryNameList.add(name);
				}
				companyGridAdapter.setCheck(companyCheckList);
				companyGridAdapter.notifyDataSetChanged();
				checkFilterTitle();
			}
		});
		
		// 分类
		comLabGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemtagsEntity itemtagsEntity = classGridAdapter.getDataSource().get(position);
				// Same toggle as the company grid, applied to tagList and tagNameList.
				if (classCheckList.contains(position)) {
					for(int i = 0; i < classCheckList.size(); i++){
						if(position == classCheckList.get(i)){
							classCheckList.remove(i);
							tagList.remove(i);
							tagNameList.remove(i);
						}
					}
				} else {
					classCheckList.add(position);
					tagList.add(itemtagsEntity.getTitle());
					String name = itemtagsEntity.getNameCn();
					if(TextUtils.isEmpty(name)){
						name = itemtagsEntity.getName();
					}
					tagNameList.add(name);
				}
				classGridAdapter.setCheck(classCheckList);
				classGridAdapter.notifyDataSetChanged();
				checkFilterTitle();
			}
		});
		
		// 座数
		comLabGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemtagsEntity itemtagsEntity = seatsGridAdapter.getDataSource().get(position);
				// Seat count is single-choice: tapping the checked item clears all three seat
				// lists, leaving no seat filter.
				if (seatsCheckList.contains(position)) {
					
					seatsCheckList.clear();
					
					seatsList.clear();
					seatsNameList.clear();
				} else {
					try{
						
					// 因为单选，当前已有 选择的都全部全部清除
					seatsCheckList.clear();
					seatsList.clear();
					seatsNameList.clear();
					
					// 添加当前按下的item
					seatsCheckList.add(position);
					
					String name = itemtagsEntity.getNameCn();
					seatsNameList.add(name);
					// The stored value is the numeric entry at the same index, not the label;
					// tapping position 2 stores seatsNumList.get(2) while showing the label from
					// seatsNaList.
					seatsList.add(seatsNumList.get(position));
					} catch (Exception e) {
					}
				}
				seatsGridAdapter.setCheck(seatsCheckList);
				seatsGridAdapter.notifyDataSetChanged();
				checkFilterTitle();
			}
		});
		
		// 服务
		comLabGridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemtagsEntity itemtagsEntity = serviceGridAdapter.getDataSource().get(position);
				// Same toggle as the company grid, applied to facilityList and facilityNameList.
				if (serviceCheckList.contains(position)) {
					for(int i = 0; i < serviceCheckList.size(); i++){
						if(position == serviceCheckList.get(i)){
							serviceCheckList.remove(i);
							facilityList.remove(i);
							facilityNameList.remove(i);
						}
					}
				} else {
					serviceCheckList.add(position);
					facilityList.add(itemtagsEntity.getTitle());
					String name = itemtagsEntity.getNameCn();
					if(TextUtils.isEmpty(name)){
						name = itemtagsEntity.getName();
					}
					facilityNameList.add(name);
				}
				serviceGridAdapter.setCheck(serviceCheckList);
				serviceGridAdapter.notifyDataSetChanged();
				checkFilterTitle();
			}
		});
	}
	
	@Override
	protected void initStyleData() {
		// Types are matched exactly and case-sensitively; a tag of any other type lands in no
		// grid.
		for (ItemtagsEntity itemtagsEntity : itemtagsList) {
			if (itemtagsEntity.getType().equals("RentalCompany")) {
				rentalCompanyList.add(itemtagsEntity);
			} else if (itemtagsEntity.getType().equals("rentalCategory")) {
				rentalClassList.add(itemtagsEntity);
			} else if (itemtagsEntity.getType().equals("rentalTag")) {
				rentalServiceList.add(itemtagsEntity);
			}
		}
		
		// Seat items get only nameCn, so the seat click handler reads names from nameCn and values
		// from seatsNumList.
		for(int i = 0; i < seatsNaList.size(); i++){
			ItemtagsEntity entity = new ItemtagsEntity();
			entity.setNameCn(seatsNaList.get(i));
			rentalSeatsList.add(entity);
		}
		
		if (rentalCompanyList.size() > 0) {
			comLabRel0.setVisibility(View.VISIBLE);
			comLabTextView0.setText(getResources().getString(R.string.rental_filter_label_title0));
			// Copied before clearing because the loop below rebuilds categoryList from this
			// snapshot.
			ArrayList<String> savedCategoryList = new ArrayList<String>(categoryList);
			categoryList.clear();
			// Example: saved [B, A] against grid titles [A, B, C] gives checks [0, 1] and
			// categoryList [A, B], keeping positions and values parallel for the click handler.
			for (int i = 0; i < rentalCompanyList.size(); i++) {
				ItemtagsEntity itemtag = rentalCompanyList.get(i);
				// Saved selections are restored by matching stored titles against the current
				// tags. categoryList is rebuilt in check order, so a title with no tag left is dropped.
				for (int j = 0; j < savedCategoryList.size(); j++) {
					if (savedCategoryList.get(j).equals(itemtag.getTitle())) {
						// i is the tag's grid position; the break stops a title saved twice from
						// being checked twice.
						companyCheckList.add(i);
						categoryList.add(itemtag.getTitle());
						String name = itemtag.getNameCn();
						if(TextUtils.isEmpty(name)){
							name = itemtag.getName();
						}
						categoryNameList.add(name);
						break;
					}
				}
			}
		}

		if (rentalClassList.size() > 0) {
			comLabRel1.setVisibility(View.VISIBLE);
			comLabTextView1.setText(getResources().getString(R.string.rental_filter_label_title1));
			// Same restore by title as the company grid, for categories.
			ArrayList<String> savedTagList = new ArrayList<String>(tagList);
			tagList.clear();
			for (int i = 0; i < rentalClassList.size(); i++) {
				ItemtagsEntity itemtag = rentalClassList.get(i);
				for (int j = 0; j < savedTagList.size(); j++) {
					if (savedTagList.get(j).equals(itemtag.getTitle())) {
						classCheckList.add(i);
						tagList.add(itemtag.getTitle());
						String name = itemtag.getNameCn();
						if(TextUtils.isEmpty(name)){
							name = itemtag.getName();
						}
						tagNameList.add(name);
						break;
					}
				}
			}
		}
		
		if (rentalSeatsList.size() > 0) {
			comLabRel2.setVisibility(View.VISIBLE);
			comLabTextView2.setText(getResources().getString(R.string.rental_filter_label_title2));
			// Only the first saved seat value is compared; seatsList is left as it is, and the
			// check index and label come from the entry whose numeric value matches.
			for (int i = 0; i < seatsNumList.size(); i++) {
				String itemtag = seatsNumList.get(i);
				if(seatsList.size()>0){
					String itemNum = seatsList.get(0);
					if (itemNum.equals(itemtag)) {
						seatsCheckList.add(i);
						seatsNameList.add(seatsNaList.get(i));
					}
				}
			}
		}

		if (rentalServiceList.size() > 0) {
			comLabRel3.setVisibility(View.VISIBLE);
			comLabTextView3.setText(getResources().getString(R.string.rental_filter_label_title3));
			// Same restore by title, for services.
			ArrayList<String> savedFacilityList = new ArrayList<String>(facilityList);
			facilityList.clear();
			for (int i = 0; i < rentalServiceList.size(); i++) {
				ItemtagsEntity itemtag = rentalServiceList.get(i);
				for (int j = 0; j < savedFacilityList.size(); j++) {
					if (savedFacilityList.get(j).equals(itemtag.getTitle())) {
						serviceCheckList.add(i);
						facilityList.add(itemtag.getTitle());
						String name = itemtag.getNameCn();
						if(TextUtils.isEmpty(name)){
							name = itemtag.getName();
						}
						facilityNameList.add(name);
						break;
					}
				}
			}
		}
		
		// Each adapter gets its check positions and items together, then redraws.
		companyGridAdapter.setCheck(companyCheckList);
		companyGridAdapter.setDataSource(rentalCompanyList);
		companyGridAdapter.notifyDataSetChanged();

		classGridAdapter.setCheck(classCheckList);
		classGridAdapter.setDataSource(rentalClassList);
		classGridAdapter.notifyDataSetChanged();
		
		seatsGridAdapter.setCheck(seatsCheckList);
		seatsGridAdapter.setDataSource(rentalSeatsList);
		seatsGridAdapter.notifyDataSetChanged();

		serviceGridAdapter.setCheck(serviceCheckList);
		serviceGridAdapter.setDataSource(rentalServiceList);
		serviceGridAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initPrice() {
		// Writes the price bounds and distance fields into the rental filter preferences.
		rentalFilterPreferenceDAO.setHighPrice(highPrice);
		rentalFilterPreferenceDAO.setLowPrice(lowPrice);
		rentalFilterPreferenceDAO.setDistance(distance);
	}

	@Override
	protected void resetFilterDao() {
		rentalFilterPreferenceDAO.setHighPrice("");
		rentalFilterPreferenceDAO.setLowPrice("");
		rentalFilterPreferenceDAO.setCategory("");
		rentalFilterPreferenceDAO.setCategoryName("");
		rentalFilterPreferenceDAO.setTagName("");
		rentalFilterPreferenceDAO.setTag("");
		rentalFilterPreferenceDAO.setFacility("");
		rentalFilterPreferenceDAO.setFacilityName("");
		rentalFilterPreferenceDAO.setSeats("");
		rentalFilterPreferenceDAO.setSeatsName("");
		// All text fields become empty strings; distance is reset to 2000 rather than cleared.
		rentalFilterPreferenceDAO.setDistance(2000);
	}
	
	@Override
	protected void resetLabel(){
		// Only the grid positions are cleared and redrawn here; this method leaves the value and
		// name lists untouched.
		companyCheckList.clear();
		classCheckList.clear();
		seatsCheckList.clear();
		serviceCheckList.clear();
		
		companyGridAdapter.setCheck(companyCheckList);
		companyGridAdapter.notifyDataSetChanged();

		classGridAdapter.setCheck(classCheckList);
		classGridAdapter.notifyDataSetChanged();

		seatsGridAdapter.setCheck(seatsCheckList);
		seatsGridAdapter.notifyDataSetChanged();

		serviceGridAdapter.setCheck(serviceCheckList);
		serviceGridAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void setCategory() {
		// Each set* method persists one value/name pair taken from base-class fields.
		rentalFilterPreferenceDAO.setCategory(catrgory);
		rentalFilterPreferenceDAO.setCategoryName(catrgoryName);
	}
	
	@Override
	protected void setTag() {
		rentalFilterPreferenceDAO.setTag(tag);
		rentalFilterPreferenceDAO.setTagName(tagName);
	}
	
	@Override
	protected void setFacility() {
		rentalFilterPreferenceDAO.setFacility(facility);
		rentalFilterPreferenceDAO.setFacilityName(facilityName);
	}
	
	@Override
	protected void setSeats() {
		rentalFilterPreferenceDAO.setSeats(seats);
		rentalFilterPreferenceDAO.setSeatsName(seatsName);
	}

	@Override
	protected void initDialog() {
		// Sizes the window to the full display width and the display height minus 120dp.
		WindowManager windowManager = getWindowManager();
		// 屏幕参数
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 宽度
		lp.width = display.getWidth();
		// 高度减去 120dp
		lp.height = display.getHeight()
				- DensityUtil.dip2px(getApplicationContext(), 120);
		getWindow().setAttributes(lp);
		// 显示位置
		getWindow().setGravity(Gravity.RIGHT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.dialogstyle);
	}
	
}
