package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.travel.koubei.R;
import com.travel.koubei.adapter.ActivityListAdapter;
import com.travel.koubei.adapter.AttractionsListAdapter;
import com.travel.koubei.adapter.HotelListAdapter;
import com.travel.koubei.adapter.RentalListAdapter;
import com.travel.koubei.adapter.RestaurantsListAdapter;
import com.travel.koubei.adapter.ShoppingListAdapter;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.GpsUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ServiceCommonListActivity extends BaseMapActivity {
	/*************************  搜索框 ***************************/
	protected RelativeLayout searchLinearLayout, companyRelativeLayout,returnRelativeLayout;
	private RelativeLayout searchRelativeLayout;
	private RelativeLayout topRelativeLayout;
	protected AutoCompleteTextView searchEditText;
	protected TextView commontopTextView;
	
	protected int recordType;
	protected String placeName;
	protected String placeId;
	protected double currentLat = 0;
	protected double currentLng = 0;
	
	private RelativeLayout commonBottomBar;
	
	/*****判断是浮水报上还是浮水蒙下 */
	private boolean isUp,isUpTop;
	/*****判读bar条是否隐藏 */
	private boolean isBarShow;
	private Animation up;
	private Animation down;
	private Animation kindUp;
	private Animation kindDown;

	/*************************  typeSwitcher相关 ***************************/
	protected int page = 0;
	private boolean isLocation;
	private boolean isInForeign;
	
	private RestaurantsListAdapter restaurantsListAdapter;
	private AttractionsListAdapter attractionsListAdapter;
	private ShoppingListAdapter shoppingListAdapter;
	private ActivityListAdapter activityListAdapter;
	private RentalListAdapter     rentalListAdapter;
	private HotelListAdapter      hotelListAdapter;
	protected CommonPreferenceDAO commonPreferenceDAO;
	private boolean isRefresh;
	
	private RelativeLayout topRel;
	
	private Animation commonbarShow;
	private Animation commonbarHinder;


	/**
	 * The shared "down" animation gets a new listener each time it starts here or in tabHide, so
	 * only the listener of the last caller runs when it ends.
	 */
	protected void bottomBarHind() {
		commonBottomBar.startAnimation(down);
		down.setAnimationListener(new Animation.AnimationListener(){
			
			@Override
			public void onAnimationStart(Animation animation) {
				commonBottomBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	@SuppressLint("NewApi")
	private void setKindTextViewHeight(TextView kinds,ImageButton imgbtn) {
			if (kinds.getMaxLines() <= 1) {
				kinds.setSingleLine(false);
				imgbtn.setImageResource(R.drawable.green_up_arrow);
			} else {
				kinds.setSingleLine(true);
				imgbtn.setImageResource(R.drawable.green_down_arrow);
			}
	}
	/**tab条出现 */
	private void tabShow() {
		topRel.startAnimation(up);
		topRel.setVisibility(View.VISIBLE);
		isUp = false;
	}

	/**
	 * isBarShow turns false at once, but the bar stays visible until the hide animation ends, so
	 * the animation can be seen.
	 */
	protected void bottomBarHide() {
		commonBottomBar.startAnimation(commonbarHinder);
		commonbarHinder.setAnimationListener(new Animation.AnimationListener(){
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				commonBottomBar.setVisibility(View.GONE);
			}
		});
		isBarShow = false;
	}
	/**
	 * The bar is made visible at the same moment its show animation starts, so the animation has
	 * something to draw.
	 */
	protected void bottomBarShow() {
		commonBottomBar.startAnimation(commonbarShow);
		commonBottomBar.setVisibility(View.VISIBLE);
		isBarShow = true;
		
	}
	/**tab条消失 */
	private void tabHide() {
		// The container padding is reset at once, while topRel turns GONE only when the down
		// animation ends.
		topRel.startAnimation(down);
		findViewById(R.id.container_bg).setPadding(0, 0, 0, 0);
		down.setAnimationListener(new Animation.AnimationListener(){
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				topRel.setVisibility(View.GONE);
			}
		});
		isUp = false;
	}
	
	/**
	 * 二级分类tab条出现
	 */
	private void kindShow(final RelativeLayout kindRelativeLayout, final RelativeLayout containerRel) {
		kindRelativeLayout.startAnimation(kindUp);
		kindRelativeLayout.setVisibility(View.VISIBLE);
		isUpTop = false;
	}
	
	/**
	 * 二级分类tab条消失
	 */
	private void kindHide(final RelativeLayout kindRelativeLayout, final RelativeLayout containerRel) {
		// The view is set GONE right away and again when kindDown ends.
		kindRelativeLayout.startAnimation(kindDown);
		kindRelativeLayout.setVisibility(View.GONE);
		kindDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				kindRelativeLayout.setVisibility(View.GONE);
			}
		});
		isUpTop = false;
	}

	/**
	 * When isLocation is set, the network fix read below is replaced by the "lat" and "lng" extras
	 * of the starting intent, and a missing extra becomes 0. When it is not set, only currentLat
	 * and currentLng change and the list adapters keep their old coordinates and near flag.
	 */
	protected void setNearLatlng() {
		
		isInForeign = commonPreferenceDAO.getIsForeign();
		
		//经纬度获取
		Location netLocation = GpsUtil.getNetlatlng(getApplicationContext());
		currentLat = netLocation.getLatitude();
		currentLng = netLocation.getLongitude();
		
		// Every adapter gets the same coordinates and near flag, so the six list types all measure
		// distance from one point.
		if (isLocation ) {
			currentLat = getIntent().getDoubleExtra("lat", 0);
			currentLng = getIntent().getDoubleExtra("lng", 0);
			
			hotelListAdapter.setLatLng(currentLat, currentLng);
			hotelListAdapter.setNear(isLocation);
			activityListAdapter.setLatLng(currentLat, currentLng);
			activityListAdapter.setNear(isLocation);
			rentalListAdapter.setLatLng(currentLat, currentLng);
			rentalListAdapter.setNear(isLocation);
			restaurantsListAdapter.setLatLng(currentLat, currentLng);
			restaurantsListAdapter.setNear(isLocation);
			attractionsListAdapter.setLatLng(currentLat, currentLng);
			attractionsListAdapter.setNear(isLocation);
			shoppingListAdapter.setLatLng(currentLat, currentLng);
			shoppingListAdapter.setNear(isLocation);
		}
	}

	/**
	 * 根据当前城市设置当前城市名称
	 * @param nameString
	 */
	protected void setCityTitle(String nameString) {
		// 城市
		commontopTextView.setText(nameString);
	}

	
	/**
	 * Each button is checked by its own if, not else-if, so a view id runs only the block that
	 * matches it. Failures in the filter, sort and search blocks are caught and ignored.
	 */
	public void onNaviBtnClick(View view) {
		
		if (view.getId() == R.id.filterLinearLayout) {
			try {
				gotoFilterActivity();
			} catch (Exception e) {
			}
		}
		
		/**
		 * 排序按钮
		 */
		if (view.getId() == R.id.sortLinearLayout) {
			try {
				Intent intent = new Intent();
				intent.putExtra("page", page);
				intent.putExtra("recordType", recordType);
				intent.putExtra("placeName", placeName);
				intent.putExtra("isLocation", isLocation);
				intent.setClass(this, SortActivity.class);
				startActivity(intent);
				// 友盟记录点击排序
				String to = initName("\u6392\u5e8f");
				HashMap<String, String> sort = new HashMap<String, String>();
				sort.put("to", to);
				MobclickAgent.onEvent(getApplicationContext(), "servicepaixu",sort);
			} catch (Exception e) {
			}
		}
		
		/**
		 * 搜索按钮
		 */
		if (view.getId() == R.id.noSearchBtn || view.getId() == R.id.searchLinearLayout) {
			try {
				searchRelativeLayout.setVisibility(View.VISIBLE);
				topRelativeLayout.setVisibility(View.GONE);
				
				searchLinearLayout.setVisibility(View.GONE);
				
				searchEditText.setVisibility(View.VISIBLE);
				
				// The page values 0 to 5 pick hotel, restaurant, attraction, shopping, activity
				// and rental, in the same order as the load-more switch below. Any other page
				// keeps the previous hint.
				switch (page) {
				case 0:
					searchEditText.setHint(getResources().getString(R.string.hotel_search_hint));
					break;
				case 1:
					searchEditText.setHint(getResources().getString(R.string.restaurant_search_hint));
					break;
				case 2:
					searchEditText.setHint(getResources().getString(R.string.attraction_search_hint));
					break;
				case 3:
					searchEditText.setHint(getResources().getString(R.string.shopping_search_hint));
					break;
				case 4:
					searchEditText.setHint(getResources().getString(R.string.activity_search_hint));
					break;
				case 5:
					searchEditText.setHint(getResources().getString(R.string.rental_search_hint));
					break;
				default:
					break;
				}
				searchEditText.requestFocus();
				// The keyboard is asked for 500 ms after requestFocus, on a Timer thread, so that
				// the field already holds focus when showSoftInput runs.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
						inputManager.showSoftInput(searchEditText, 0);       
					}
				}, 500);
				
				commontopTextView.setVisibility(View.INVISIBLE);
				returnRelativeLayout.setVisibility(View.VISIBLE);
				
				// 友盟记录点击搜索
				String to = initName("\u641c\u7d22");
				HashMap<String, String> search = new HashMap<String, String>();
				search.put("to", to);
				MobclickAgent.onEvent(getApplicationContext(), "servicesousuo",search);
			} catch (Exception e) {
			}
		}
		
		// Only placeId is passed on to the rental company screen.
		if (view.getId() == R.id.companyRelativeLayout) {
			Intent intent = new Intent();
			intent.putExtra("placeId", placeId);
			intent.setClass(getApplicationContext(), RentalCompanyActivity.class);
			startActivity(intent);
			
		}

		/**
		 * 地图按钮
		 */
		if (view.getId() == R.id.mapLinearLayout || view.getId() == R.id.listLinearLayout) {
			isRefresh = false;
			
			if (!isMapShow) {
				findViewById(R.id.mapLinearLayout).setVisibility(View.INVISIBLE);
				findViewById(R.id.listLinearLayout).setVisibility(View.VISIBLE);
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				// Showing the map rotates from 0 to 90 degrees and going back rotates from 0 to
				// -90. The view caches are on only while the rotation starts.
				applyRotation(0, 90);
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
				
				// The map is refreshed 1000 ms later, on mHandler, rather than at once.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						refreshMap();
					}
				}, 1000);
				
				String to = initName("\u5730\u56fe");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("to", to);
				MobclickAgent.onEvent(getApplicationContext(), "serviceditu",map);
			} else {
				findViewById(R.id.mapLinearLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.listLinearLayout).setVisibility(View.GONE);
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				applyRotation(0, -90);
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
			}
			// isMapShow is flipped only after the branch has run, so the branch tests the state
			// before the click. In this method isRefresh is always cleared first.
			isMapShow = !isMapShow;
		}
		

		// Load-more follows the current page, so its value must match the page order used for the
		// search hints.
		if (view.getId() == R.id.mapLoadMoreBtn) {
			switch (page) {
			case 0:  //酒店
				onLoadMoreHotelData();
				break;
			case 1: //餐饮
				onLoadMoreRestaurantData();
				break;
			case 2: //景点
				onLoadMoreAttractionData();
				break;
			case 3: //购物
				onLoadMoreShoppingData();
				break;
			case 4: //活动
				onLoadMoreActivityData();
				break;
			case 5:
				onLoadMoreRentalData();
				break;
			default:
				break;
			}
		}

	}
	
	/*-------搜索框------*/
	protected void HideEdit() {
		searchRelativeLayout.setVisibility(View.GONE);
		topRelativeLayout.setVisibility(View.VISIBLE);
		
		searchEditText.setVisibility(View.GONE);
		commontopTextView.setVisibility(View.VISIBLE);
		returnRelativeLayout.setVisibility(View.GONE);
		
		searchEditText.setText("");
		try {
			InputMethodManager imm = (InputMethodManager)searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			// The flag value 2 asks the keyboard to hide unless it was forced open. If no view
			// holds focus, the exception is caught and the keyboard is left as it is.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
		}catch (Exception e) {
		}
	}

}
