/*
 * Lists the attractions passed in the intent's "list" extra and opens the attraction detail screen
 * for a tapped row. initViews builds the adapter with a reference location and label, and initData
 * then fills it, so this call order is required. The location comes from the app-wide device
 * location when one is known. Otherwise it comes from intent extras when "location" is true, and
 * failing both it stays at 0,0 with an empty label.
 */
package com.travel.koubei.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.adapter.recycler.CommonListAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.SearchBean.SearchEntity;

import java.util.List;

public class CityNecessaryActivity extends BaseActivity {

	private RecyclerView recyclerView;

	private String placeId;

	private CommonListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_necessary_list);
		activityName = "指南——城市必去景点";
		initViews();
		initData();
	}

	private void initViews() {
		recyclerView = (RecyclerView) findView(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		double lat = 0;
		double lng = 0;
		String placeName = "";
		Intent intent = getIntent();
		// The device location takes priority over the location passed in the intent; with neither,
		// lat and lng stay 0 and placeName stays empty.
		if (MtaTravelApplication.trueLocation) {
			lat = MtaTravelApplication.lat;
			lng = MtaTravelApplication.lng;
			placeName = getString(R.string.you);
		} else if (intent.getBooleanExtra("location", false)) {
			lat = getIntent().getDoubleExtra("lat", 0);
			lng = getIntent().getDoubleExtra("lng", 0);
			String placeNameTemp = intent.getStringExtra("placeName");
			// Falls back to locationPlaceName when placeName is missing or empty.
			if (TextUtils.isEmpty(placeNameTemp)) {
				placeNameTemp = intent.getStringExtra("locationPlaceName");
			}
			// If the passed name equals the stored supposed place name, the generic
			// supposed-location string is shown as the label; otherwise the stored name itself is
			// shown, not the passed one.
			if (commonPreferenceDAO.getSupposePlaceName().equals(placeNameTemp)) {
				placeName = getString(R.string.supposed_location);
			} else {
				placeName = commonPreferenceDAO.getSupposePlaceName();
			}
		}
		adapter = new CommonListAdapter(recyclerView, "attraction");
		adapter.setIsSign(true);
		adapter.setLocal(lat, lng, placeName);
		adapter.setOnRVItemClickListener(new OnRVItemClickListener() {

			@Override
			public void onRVItemClick(ViewGroup parent, View view, int position) {
				gotoDetailAdtivity(adapter.getItem(position));
			}
		});
		recyclerView.setAdapter(adapter);
	}

	private void gotoDetailAdtivity(SearchEntity entity) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The tapped entity travels as a Serializable extra under the key "entity".
		bundle.putSerializable("entity", entity);
		intent.putExtras(bundle);
		intent.setClass(this, AttractionDetailActivity.class);
		startActivity(intent);
	}

	private void initData() {
		@SuppressWarnings("unchecked")
		List<SearchEntity> entities = (List<SearchEntity>) getIntent().getSerializableExtra("list");
		adapter.setDatas(entities);
	}

}
