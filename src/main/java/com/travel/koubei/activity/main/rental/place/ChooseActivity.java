/*
 * Lets the user choose pick-up and drop-off landmarks for a car rental, acting as the view for a
 * RentalPlacePresenter. The presenter holds cities, landmark lists, the current selections and the
 * pick-up/drop-off mode. Intent extras seed the presenter, and its start call drives showLoading,
 * showContent and the other view callbacks. Landmark taps in the list, or on the WebView map
 * through the JavaScript bridge, store the selection in the presenter. The city label opens
 * RentalCountryActivity, and a returned place resets the presenter to the new city. The OK button
 * packs the presenter's state into the result intent.
 */
package com.travel.koubei.activity.main.rental.place;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseMapActivity;
import com.travel.koubei.activity.main.rental.country.RentalCountryActivity;
import com.travel.koubei.adapter.recycler.ChoosePlaceTypeAdapter;
import com.travel.koubei.adapter.recycler.RentalMarkAdapter;
import com.travel.koubei.base.recycleradapter.helper.LinearLayoutManagerWithSmoothScroller;
import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.LandTypeBean;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.utils.ToastUtils;
import com.travel.koubei.widget.WaitingLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseActivity extends BaseMapActivity implements View.OnClickListener, RentalPlaceContract.ChoosePlaceView {
	private WaitingLayout waitingLayout;
	private TextView cityView;
	private RecyclerView typeList;
	private RecyclerView placeList;
	private RadioGroup placeGroup;
	private TextView pickUpLandmarkView;
	private TextView dropOffLandmarkView;
	private ImageView mapButton;
	private RelativeLayout mainLayout;
	
	private RentalPlacePresenter presenter;
	
	private ChoosePlaceTypeAdapter typeAdapter;
	private RentalMarkAdapter markAdapter;
	private LinearLayoutManagerWithSmoothScroller placeLayoutManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and isTripMap are set before super.onCreate because the base map activity
		// reads them while it sets up; mWebView is used below, so it must exist after that call.
		setContentView(R.layout.activity_rental_place_choose);
		pageName = "服务列表——取还地点选择";
		isTripMap = true;
		super.onCreate(savedInstanceState);
		
		// Registers this activity under the name "android", so page scripts can call
		// clickRentalDetail.
		mWebView.addJavascriptInterface(this, "android");
		
		mWebView.setAnimationCacheEnabled(true);
		mWebView.setDrawingCacheEnabled(true);
		mWebView.setAnimationCacheEnabled(false);
		mWebView.setDrawingCacheEnabled(false);
		
		initViews();
		
		// Built after initViews because start calls back into view methods that use the adapters
		// and text views.
		presenter = new RentalPlacePresenter(this,
				getIntent().getStringExtra("pickUpCityId"),
				getIntent().getStringExtra("pickUpCityName"),
				getIntent().getStringExtra("pickUpCountry"),
				getIntent().getStringExtra("dropOffCityId"),
				getIntent().getStringExtra("dropOffCityName"),
				getIntent().getStringExtra("dropOffCountry"),
				(LandMarkBean)getIntent().getSerializableExtra("pickUpLandmark"),
				(LandMarkBean)getIntent().getSerializableExtra("dropOffLandmark"));
		
		presenter.start();
	}
	
	private void initViews() {
		waitingLayout = findView(R.id.waitingLayout);
		cityView = findView(R.id.car_city);
		placeList = findView(R.id.lvPlace);
		typeList = findView(R.id.lvType);
		// Kept in a field so type taps and showContent can smooth-scroll the landmark list.
		placeList.setLayoutManager(placeLayoutManager = new LinearLayoutManagerWithSmoothScroller(this));
		typeList.setLayoutManager(new LinearLayoutManager(this));
		
		placeGroup = findView(R.id.rdgPlace);
		pickUpLandmarkView = findView(R.id.tvPickUpLandmark);
		dropOffLandmarkView = findView(R.id.tvDropOffLandmark);
		
		mapButton = findView(R.id.mapImageButton);
		mainLayout = findView(R.id.llMain);
		mapButton.setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);
		cityView.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		
		initAdapters();
	}
	
	private void initAdapters() {
		typeAdapter = new ChoosePlaceTypeAdapter(typeList);
		typeList.setAdapter(typeAdapter);
		typeAdapter.setOnTypeCheckListener(new ChoosePlaceTypeAdapter.OnTypeCheckListner() {

			@Override
			public void onTypeCheck(int type) {
				// The type value is used directly as the landmark-list position to scroll to.
				placeLayoutManager.scrollToItem(type);
			}
		});
		
		markAdapter = new RentalMarkAdapter(placeList);
		placeList.setAdapter(markAdapter);
		markAdapter.setOnLandMarkClickListener(new RentalMarkAdapter.OnLandMarkClickListener() {
			
			@Override
			public void onLadnMarkClick(LandMarkBean landMark) {
				// In pick-up mode the tap stores the pick-up landmark and then checks the drop-off
				// button. That fires the checked-change listener, which switches the presenter to
				// drop-off mode and refreshes it.
				if (placeGroup.getCheckedRadioButtonId() == R.id.rdbPickup) {
					presenter.setPickUpLandmark(landMark);
					pickUpLandmarkView.setText(StringUtils2.chooseByLanguage(landMark.getLandmarkNameCn(), landMark.getLandmarkNameEn()));
					ToastUtils.show("请选择还车位置");
					((RadioButton)findViewById(R.id.rdbDropoff)).setChecked(true);
				} else {
					presenter.setDropOffLandmark(landMark);
					dropOffLandmarkView.setText(StringUtils2.chooseByLanguage(landMark.getLandmarkNameCn(), landMark.getLandmarkNameEn()));
				}
			}
		});
		
		placeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than rdbPickup means drop-off mode.
				if (checkedId == R.id.rdbPickup) {
					presenter.setPickUpMode(true);
				} else {
					presenter.setPickUpMode(false);
				}
				presenter.refresh();
				// Map markers are pushed again only while the map is visible, so they follow the
				// new mode.
				if (isMapShow) {
					loadLandmarksToMap();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mapImageButton:
			// Showing the map hides the list and city label and fits the bounds; markers are
			// pushed 2000 ms later.
			if (!isMapShow) {
				mWebView.setVisibility(View.VISIBLE);
				findViewById(R.id.list_layout).setVisibility(View.GONE);
				
				cityView.setVisibility(View.GONE);
				fitBounds();
				
				mapframlayout.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadLandmarksToMap();
					}
				}, 2000);
				MobclickAgent.onEvent(getApplicationContext(), "zulzut");										// 友盟统计
			} else {
				mWebView.setVisibility(View.GONE);
				findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
				
				cityView.setVisibility(View.VISIBLE);
				MobclickAgent.onEvent(getApplicationContext(), "zutzul");										// 友盟统计
			}
			
			// Both branches read the old value, so the flag is flipped only after them; the
			// button's selected state follows it.
			isMapShow = !isMapShow;
			
			mapButton.setSelected(isMapShow);
			break;
		case R.id.car_city:
			// Request 1229 is paired with result 666, which RentalCountryActivity sets when it
			// returns a place.
			startActivityForResult(new Intent(this, RentalCountryActivity.class), 1229);
			break;
		case R.id.btnOk:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Result keys differ from the incoming extras: city names go out as
			// takeCityName/backCityName, country names as takeCountryName/backCountryName.
			bundle.putString("pickUpCityId", presenter.getPickUpCityId());
			bundle.putString("dropOffCityId", presenter.getDropOffCityId());
			bundle.putString("takeCityName", presenter.getPickUpCityName());
			bundle.putString("backCityName", presenter.getDropOffCityName());
			bundle.putString("takeCountryName", presenter.getPickUpCountryName());
			bundle.putString("backCountryName", presenter.getDropOffCountryName());
			bundle.putSerializable("pickUpLandmark", presenter.getPickUpLandmark());
			bundle.putSerializable("dropOffLandmark", presenter.getDropOffLandmark());
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1229 && resultCode == 666) {
			// The checked row and the presenter state are reset before changeCity, so choices from
			// the previous city do not carry over.
			markAdapter.setCheckedPosition(0);
			presenter.reset();
			
			presenter.changeCity(data.getStringExtra("placeId"), data.getStringExtra("cityName"), data.getStringExtra("countryName"));
		}
	}
	
	@Override
	public void showLoading() {
		mainLayout.setVisibility(View.GONE);
		waitingLayout.startLoading();
	}
	
	@Override
	public void showNoNetwork() {
		waitingLayout.showNoWifi();
	}
	
	@Override
	public void showEmpty() {
		waitingLayout.showNoData();
	}
	
	@Override
	public void showContent(List<LandMarkBean> landMarks, List<LandTypeBean> types,
			LandMarkBean selectedLandMark, String cityName, String countryName) {
		waitingLayout.successfulLoading();
		mainLayout.setVisibility(View.VISIBLE);
		
		// The label reads "city·country".
		cityView.setText(cityName + "·" + countryName);
	
		// The adapter gets the mode, then the data, then the checked mark; the scroll below uses
		// the position found for that mark.
		markAdapter.setTake(presenter.isPickUpMode());
		markAdapter.setDatas(landMarks);
		markAdapter.setCheckedMark(selectedLandMark);
		
		typeAdapter.setDatas(types);
	
		placeLayoutManager.scrollToItem(markAdapter.getCheckedPosition());
	}
	
	@Override
	public void showPickUpLandmark(LandMarkBean pickUpLandmark) {
		pickUpLandmarkView.setText(StringUtils2.chooseByLanguage(pickUpLandmark.getLandmarkNameCn(), pickUpLandmark.getLandmarkNameEn()));
	}
	
	@Override
	public void showDropOffLandmark(LandMarkBean dropOffLandmark) {
		dropOffLandmarkView.setText(StringUtils2.chooseByLanguage(dropOffLandmark.getLandmarkNameCn(), dropOffLandmark.getLandmarkNameEn()));
	}
	
	/**
	 * 向地图添加标记
	 */
	private void loadLandmarksToMap() {
		List<LandMarkBean> landMarks = presenter.getLandmarks();
		if (landMarks != null) {
			JSONArray items = new JSONArray();
			for (int i = 0; i < landMarks.size(); i ++) {
				LandMarkBean bean = landMarks.get(i);
				JSONObject obj = new JSONObject();
				try {
					// Each marker id is the landmark's index; clickRentalDetail turns it back into
					// an index. For example, the third landmark is sent as id 2.
					obj.put("id", i);
					obj.put("lng", bean.getLongitude());
					obj.put("lat", bean.getLatitude());
					obj.put("name", StringUtils2.chooseByLanguage(bean.getLandmarkNameCn(), bean.getLandmarkNameEn()));
					items.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
			// The JSONArray's text is inserted as a JavaScript array literal in the call.
			mWebView.loadUrl("javascript:initRentalLandmarks(" + items + ");");
		}
	}
	
	@JavascriptInterface
	public void clickRentalDetail(final String rentalId) {
		// JavascriptInterface methods are not called on the UI thread, so the work is posted to a
		// view to run there.
		mapframlayout.post(new Runnable() {
			
			@Override
			public void run() {
				// rentalId is the decimal index sent by loadLandmarksToMap, used on the
				// presenter's current landmark list.
				int position = Integer.parseInt(rentalId);
				LandMarkBean landMarkInfo = presenter.getLandmarks().get(position);
				if (presenter.isPickUpMode()) {
					presenter.setPickUpLandmark(landMarkInfo);
					showPickUpLandmark(landMarkInfo);
				} else {
					presenter.setDropOffLandmark(landMarkInfo);
					showDropOffLandmark(landMarkInfo);
				}
				// Refresh runs after the selection is stored, so the presenter redraws with it.
				presenter.refresh();
			}
		});
	}
}
