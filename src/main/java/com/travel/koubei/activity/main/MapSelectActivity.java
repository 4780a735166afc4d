/*
 * A dialog-style chooser between two map types that records whether the user switched. The current
 * type arrives in the googleMapType extra. initView gives that option the selected colours and the
 * currentType suffix. Each tap stores true through setChangeMapType only when the tapped option
 * differs from the current one, and false otherwise, then closes.
 */
package com.travel.koubei.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.DialogActivity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

public class MapSelectActivity extends DialogActivity {
	private TextView tv_osmap, tv_googlemap;
	private boolean isGoogleMap;
	private CommonPreferenceDAO commonPreferenceDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_select_view);
		// A missing extra counts as false, so the other option is then shown as the current type.
		isGoogleMap = getIntent().getBooleanExtra("googleMapType", false);
		commonPreferenceDao = new CommonPreferenceDAO(this);
		tv_osmap = (TextView) findViewById(R.id.tv_osmap);
		tv_googlemap = (TextView) findViewById(R.id.tv_googlemap);
		initView();
		initDialog();
		initClick();
	}

	@SuppressLint("NewApi") private void initView() {
		if (isGoogleMap) {
			tv_googlemap.setText(getResources().getString(R.string.map_google) + getResources().getString(R.string.currentType));
			tv_googlemap.setTextColor(getResources().getColor(R.color.hotel_top_bar));
			tv_googlemap.setBackground(getResources().getDrawable(R.drawable.shape_maptype_select_bg));
			tv_osmap.setText(getResources().getString(R.string.map_osm));
			tv_osmap.setTextColor(getResources().getColor(R.color.white));
			tv_osmap.setBackground(getResources().getDrawable(R.drawable.shape_maptype_noselect_bg));
		} else {
			tv_osmap.setText(getResources().getString(R.string.map_osm) + getResources().getString(R.string.currentType));
			tv_osmap.setTextColor(getResources().getColor(R.color.hotel_top_bar));
			tv_osmap.setBackground(getResources().getDrawable(R.drawable.shape_maptype_select_bg));
			tv_googlemap.setText(getResources().getString(R.string.map_google));
			tv_googlemap.setTextColor(getResources().getColor(R.color.white));
			tv_googlemap.setBackground(getResources().getDrawable(R.drawable.shape_maptype_noselect_bg));
		}
	}

	private void initClick() {
		tv_osmap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With Google current, tapping this option means switching and stores true; with
				// it already current, the tap stores false.
				if (isGoogleMap) {
					commonPreferenceDao.setChangeMapType(true);
					finish();
				} else {
					commonPreferenceDao.setChangeMapType(false);
					finish();
				}
			}
		});
		tv_googlemap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the other handler: true when Google is not current yet, false when it
				// already is.
				if (!isGoogleMap) {
					commonPreferenceDao.setChangeMapType(true);
					finish();
				} else {
					commonPreferenceDao.setChangeMapType(false);
					finish();
				}
			}
		});
	}

	@Override
	protected void ok() {

	}
}
