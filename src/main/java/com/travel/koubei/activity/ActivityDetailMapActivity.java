/*
 * Shows a single activity record on a map. onCreate loads the record by the id passed in the
 * intent, copies its coordinates into the inherited totLat/totLng and wraps it in a one-element
 * list. Each onResume applies the saved map type and draws markers from that list. A record that
 * cannot be found finishes the screen before any map state is set.
 */
package com.travel.koubei.activity;

import android.os.Bundle;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.ActivityDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.ActivityEntity;

import java.util.ArrayList;

public class ActivityDetailMapActivity extends DetailBaseMapActivity {
	
	private int moudle ;
	private boolean isInForeign = false;
	private ArrayList<ActivityEntity> activityList ;
	private ActivityEntity activityEntity ;
	private String attractionId ;
	private CommonPreferenceDAO cpd ;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hotel_detail_map_view);
		super.onCreate(savedInstanceState);
		// A missing extra yields 0, so the query then looks for id "0".
		attractionId = String.valueOf(getIntent().getIntExtra("attractionId", 0));
		activityEntity = new ActivityDAO(getApplicationContext())
				.getOne(null, "id = ?",
						new String[] { attractionId });
		if(activityEntity==null){
			finish();
			return;
		}
		// A null or unparseable coordinate is ignored; if lat fails, lng is not parsed either, and
		// both keep their earlier values.
		try {
			totLat = Double.parseDouble(activityEntity.getLat());
			totLng = Double.parseDouble(activityEntity.getLng());
		} catch (Exception e) {
			
		}
		moudle = getIntent().getIntExtra("module", 1);
		isInForeign = getIntent().getBooleanExtra("isInForeign", false);
		activityList = new ArrayList<ActivityEntity>();
		activityList.add(activityEntity);
		initViews();
		
		cpd = new CommonPreferenceDAO(ActivityDetailMapActivity.this);
		
 	}	
	@Override
	protected void onResume() {
		super.onResume();
		if(cpd.getChangeMapType())
			changeMapType();
		// Markers are drawn 800 ms after each resume, posted on mHandler, so they are redrawn
		// every time the screen returns.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initMarker(activityList, 5,isInForeign,1);
			}
		},800);
	}
	
	
	private void initViews() {
		
	}
	

}
