/*
 * Shows one rental on a map: onCreate loads the rental whose id came in the intent, closes the
 * screen if no row matches, and wraps it in a one-item list. onResume later hands that list to the
 * base class's marker drawing, after an optional map-type switch.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.RentalDAO;
import com.travel.koubei.service.entity.RentalEntity;

import java.util.ArrayList;

/**
 * @description 租车详情地图
 * 
 */
public class RentalDetailMapActivity extends DetailBaseMapActivity{

	private String rentalId;
	private RentalEntity rentalEntity;
	ArrayList<RentalEntity> rentalList;
	private boolean isInForeign = false;
	private int moudle;
	private CommonPreferenceDAO cpd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.hotel_detail_map_view);
		super.onCreate(savedInstanceState);

		rentalId = getIntent().getStringExtra("rentalId");
		rentalEntity = new RentalDAO(getApplicationContext()).getOne(null, "id = ?", new String[] { rentalId });
		if (rentalEntity == null) {
			finish();
		} else {
			try {
				// A coordinate that fails to parse is ignored, leaving totLat/totLng at whatever
				// they held before.
				totLat = Double.parseDouble(rentalEntity.getLat());
				totLng = Double.parseDouble(rentalEntity.getLng());
			} catch (Exception e) {
			}
			isInForeign = getIntent().getBooleanExtra("isInForeign", false);
			moudle = getIntent().getIntExtra("module",1);
			rentalList = new ArrayList<RentalEntity>();
			rentalList.add(rentalEntity);
			initViews();
			cpd = new CommonPreferenceDAO(this);
		}
	}

	@SuppressLint("NewApi")
	private void initViews() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(cpd.getChangeMapType()){
			changeMapType();
		}
		// Markers are drawn 800 ms after resume through the base handler rather than at once.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initMarkers(rentalList, 6, isInForeign, 1);
			}
		}, 800);
	}

}
