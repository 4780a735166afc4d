/*
 * Offers a dialog of preset places that are read from the local place table by GPS city type. If
 * at least six rows come back, their first names fill the dialog's place labels. Clicking a label
 * stores that place's name and coordinates in the common preferences, clears the filter's place
 * and optionally sets distance sorting. It then opens the list screen chosen by the "page" extra
 * and closes. The map label instead opens MineLocationActivity. A null query result starts a
 * background place request instead.
 */
package com.travel.koubei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.SetMyLocationAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FilterPreferenceDAO;
import com.travel.koubei.service.dao.PlaceDAO;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ForeignStringUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ToastUtil;

import java.util.ArrayList;

public class SetLocationActivity extends DialogActivity {

	private TextView manguTextView;
	private TextView qingmaiTextView;
	private TextView pujiTextView;
	private TextView sumeiTextView;
	private TextView	batiTextView;
	private TextView	setmapTextView;
	private TextView myLocationTitleTextView;
	private TextView myLocationTitleTextViewUSA;
	private PlaceEntity placeEntity;
	private SetMyLocationAdapter setMyLocationAdapter;
	private ArrayList<PlaceEntity> placesArrayList;
	private ArrayList<PlaceEntity>	placeArrayList;
	private PlaceDAO placesDAO;
	private ArrayList<String> placeNameArrayList;
	private FilterPreferenceDAO filterPreferenceDAO;
	/**
	 * Set true when a background request starts, so initData submits no second request while this
	 * flag is set.
	 */
	private boolean isLoading = false;
	private CommonPreferenceDAO preferenceDAO;
	private boolean isSortSet = false;  //是否设置排序
	/**
	 * Taken from the "page" extra, default 0; setLatLng maps 0 to 4 onto the hotel, restaurant,
	 * attraction, shopping and activity screens.
	 */
	private int page=0;  //页面标识符
	private final int LOAD_MORE = 0;
	/**
	 * Read from preferences inside the background request, not on creation.
	 */
	private String countryId="";
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case LOAD_MORE:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.activityName = "SetLocationActivity";
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_mylocation_view);
		manguTextView	= (TextView)findViewById(R.id.manguTextView);
		qingmaiTextView	= (TextView)findViewById(R.id.qingmaiTextView);
		pujiTextView	= (TextView)findViewById(R.id.pujiTextView);
		sumeiTextView	= (TextView)findViewById(R.id.sumeiTextView);
		batiTextView	= (TextView)findViewById(R.id.batiTextView);
		setmapTextView	= (TextView)findViewById(R.id.setmapTextView);
		myLocationTitleTextView	= (TextView) findViewById(R.id.myLocationTitleTextView);
		myLocationTitleTextViewUSA	= (TextView) findViewById(R.id.myLocationTitleTextViewUSA);
		filterPreferenceDAO	= new FilterPreferenceDAO(SetLocationActivity.this);
		placeNameArrayList  = new ArrayList<String>();
		setMyLocationAdapter = new SetMyLocationAdapter(SetLocationActivity.this, mHandler, new ArrayList<PlaceEntity>());
		placesDAO	= new PlaceDAO(this);
		preferenceDAO	= new CommonPreferenceDAO(this);
		page	= this.getIntent().getIntExtra("page", 0);
		
		// When true, picking a place also makes "distance" the filter sort id.
		this.isSortSet = this.getIntent().getBooleanExtra("isSortSet", false);
		initDialog();
		
		//实例化地点信息列表
		placesArrayList	= placesDAO.query(null, " cityType = ?", new String[]{GpsUtil.CITY_TYPE+""}, null);
		
		// The query returned nothing usable, so places are requested from the network; no labels
		// get place text in this case.
		if(null == placesArrayList) {
			initData();	
		}else {
			// Six rows are needed because placeNameArrayList is read at indices up to 5 in
			// initViews and setLatLng.
			if(placesArrayList.size()>=6) {
				//提取前6个地点名称
				for(int i = 0; i < 6; i++) {
					placeNameArrayList.add(placesArrayList.get(i).getNameCn());

				}
				
				this.initViews();
			} else{
				// With one to five rows no names are copied, so initViews binds no place labels
				// and only the map option works.
				placeArrayList	= placesArrayList;

			}
		}
		
    	this.initViews();
	}
	
	/**
	 * 设置view
	 */
	private void initViews() {
		myLocationTitleTextViewUSA.setText(ForeignStringUtil.SET_LOCATION_TITLE);
		// Listeners are bound only here, so setLatLng never runs unless both lists hold at least
		// six entries at matching indices.
		if(placeNameArrayList.size()>=6) {
			//设置文字
			manguTextView.setText(placeNameArrayList.get(0));
			qingmaiTextView.setText(placeNameArrayList.get(1));
			pujiTextView.setText(placeNameArrayList.get(2));
			sumeiTextView.setText(placeNameArrayList.get(3));
			// The fifth label uses index 5, and its listener passes 5 as well, so text and stored
			// place stay matched; index 4 is shown by no label.
			batiTextView.setText(placeNameArrayList.get(5));
			//设置监听事件
			manguTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setLatLng(0);
					
				}
			});

			qingmaiTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setLatLng(1);					
				}
			});
			
			pujiTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setLatLng(2);					
				}
			});
			
			sumeiTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setLatLng(3);					
				}
			});
			
			batiTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setLatLng(5);					
				}
			});
			
		}else {
			placeArrayList	= placesArrayList;
		}

		
		
		setmapTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Clears any sort id before handing over to the map picker, and passes isSortSet
				// through.
				filterPreferenceDAO.setSortId("");
				intent.putExtra("isSetLocation", true);
				intent.putExtra("isSortSet", isSortSet);
				intent.setClass(SetLocationActivity.this, MineLocationActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
	}
	
	/**
	 * 设置经纬度
	 * @param index
	 */
	private void setLatLng(int index) {
		placesArrayList.get(index).getLat();
		placesArrayList.get(index).getLng();
		
		// Name and coordinates come from two lists, but index i is the same place in both because
		// the names were copied in order from placesArrayList.
		preferenceDAO.setCityName(placeNameArrayList.get(index));
		preferenceDAO.setLatitude(placesArrayList.get(index).getLat());
		preferenceDAO.setLongitude(placesArrayList.get(index).getLng());
		
		// Marks the stored location as foreign and resets the filter's place id, name and city
		// flag, so the list screen uses these coordinates.
		preferenceDAO.setIsForeign(true);
		//编号
		filterPreferenceDAO.setPlaceId("");
		//名字
		filterPreferenceDAO.setPlaceName("");
		filterPreferenceDAO.setIsSetCity(false);
		
		if(this.isSortSet) {
			//设置排序
			filterPreferenceDAO.setSortId("distance");
		}
		
		ToastUtil.show(SetLocationActivity.this, "设置成功");
		
		//每一页面会调往相关类
		switch (page) {
		case 0:
			gotoActivity(HotelsActivity.class);
			break;
			
		case 1:
			gotoActivity(RestaurantsActivity.class);
			
			break;
		case 2:
			gotoActivity(AttractionsActivity.class);
			
			break;
		case 3:
			gotoActivity(ShoppingsActivity.class);
			
			break;
		case 4:
			gotoActivity(ActivitysActivity.class);
			
			break;
		}
		
	
		//将此隐藏
		finish();
	}

	/**
	 * 跳转到指定页面
	 * 
	 * @param gotoActivity
	 */
	private void gotoActivity(Class<?> gotoActivity) {
		
		Intent intent = new Intent();
		// Uses the application context, so the target starts without this dialog as its parent
		// activity.
		intent.setClass(getApplicationContext(),gotoActivity );
		startActivity(intent);

	}
    
    private void initData() {
    	//通过网络获取地点数据
    	if (!isLoading) {

			// Runs on httpManager's worker. The invokePlaces result is not read here, so this call
			// only starts the fetch.
			this.httpManager.submit(new Runnable() { 

				@Override
				public void run() {

					try {
						isLoading = true;
						TravelService service = new TravelService();
						countryId	= preferenceDAO.getCountryId();
						service.invokePlaces(10, 1, "",countryId);
						
					} catch (final ServiceException e) {
						e.printStackTrace();
						// The error toast is posted through mHandler. A "no data" message gives
						// the no-data text, and any other failure gives the bad-network text.
						SetLocationActivity.this.mHandler.post(new Runnable() {

							@Override
							public void run() {
								if ("no data".equals(e.getMessage())) {
									Toast.makeText(SetLocationActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SetLocationActivity.this, R.string.network_bad, Toast.LENGTH_SHORT).show();
								}

							}

						});
					} finally {
						// Sends LOAD_MORE whether the request succeeded or failed; handleMessage
						// does nothing for it.
						handler.sendEmptyMessage(LOAD_MORE);
					}

				}
			});
			
		}
    	
    	
    }

	/**
	 * Empty, so the dialog's ok action changes no state.
	 */
	@Override
	protected void ok() {
	}
    
}
