/*
 * Shows one attraction on the map. onCreate looks up the attraction by the id passed in the intent
 * and finishes the activity if no record is found. Otherwise it copies the record's coordinates
 * into the inherited totLat and totLng fields and wraps the record in a one-element list. onResume
 * draws that list as a marker after a short delay and starts a timer, and onStop reports the
 * elapsed time as an event duration.
 */
package com.travel.koubei.activity;

import android.os.Bundle;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.AttractionDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.AttractionEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AttractionDetailMapActivity extends DetailBaseMapActivity{
	private String attractionId;
	private AttractionEntity attractionEntity;
	private CommonPreferenceDAO cpd;
	private int moudle;
	private boolean isInForeign = false;
	private ArrayList<AttractionEntity> attractionList;
	private long startTime = 0;
	private long endTime = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class
		// onCreate runs.
		setContentView(R.layout.hotel_detail_map_view);
		super.onCreate(savedInstanceState);
		cpd = new CommonPreferenceDAO(this);
		// A missing extra yields 0, so the lookup below queries for id "0".
		attractionId = String.valueOf(getIntent().getIntExtra("attractionId", 0));
		AttractionDAO attractionDAO = new AttractionDAO(getApplicationContext());

		attractionEntity = attractionDAO.getOne(null, "id = ?", new String[] { attractionId });

		if(attractionEntity == null) {
			finish();
			return;
		}
		
        // If lat or lng is missing or not numeric, the exception is swallowed. If lat parses but
        // lng fails, only totLat is updated.
        try {
			totLat = Double.parseDouble(attractionEntity.getLat());
			totLng = Double.parseDouble(attractionEntity.getLng());
		} catch (Exception e) {
		}
		moudle = getIntent().getIntExtra("module", 1);
		isInForeign = getIntent().getBooleanExtra("isInForeign", false);
		attractionList = new ArrayList<AttractionEntity>();
		attractionList.add(attractionEntity);
		initViews();
	}
	
	private void initViews() {
	}
	protected void onResume(){
		super.onResume();
		if(cpd.getChangeMapType()){
			changeMapType();
		}
		// Markers are drawn 800 ms after each resume, on the inherited handler, using the one-item
		// list built in onCreate.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initMarker(attractionList, 3, isInForeign, 1);
			}
		}, 800);
		startTime = System.currentTimeMillis();
	}
	
	protected void onStop() {
		super.onStop();
		endTime = System.currentTimeMillis();
		// Milliseconds since the most recent onResume, cast to int.
		int time = (int) (endTime - startTime);
		MobclickAgent.onEventDuration(getApplicationContext(), "jingdiandiTime" ,time);
	}

}
