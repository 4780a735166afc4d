package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.CityEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DisplayNextView;
import com.travel.koubei.utils.Flip3dAnimation;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模块基类
 * 
 * 包含模块的一些查询函数共用，类似酒店、美食模式
 * 
 * */
public class ServiceCommonListActivity extends BaseMapActivity{
	private HotelFilterPreferenceDAO hotelFilterDAO;
	private RestaurantFilterPreferenceDAO restaurantFilterDAO;
	private AttractionFilterPreferenceDAO attractionFilterDAO;
	private ShoppingFilterPreferenceDAO shoppingFilterDAO;
	private ActivityFilterPreferenceDAO activityFilterDAO;
	private RentalFilterPreferenceDAO rentalFilterDAO;
	
	private XListView hotelListView;
	protected double currentLat = 0; // 定位城市的经纬度
	protected double currentLng = 0; // 定位城市的经纬度
	protected String placeId;	//选中城市的id
	protected String tagPlaceId;	//搜索、推荐标签时的城市id
	protected String placeName;
	protected int recordType;
	protected int page = 0; // 页面所属，酒店、美食、购物
	private ArrayList<String> imageUrlList;// 图片列表
	/** 搜索联想的候选名称 */
	protected List<String> PlaceSugList;
	protected AutoCompleteTextView searchEditText;
	protected ArrayAdapter<String> aAdapter;
	protected RelativeLayout listRelativeLayout;	//列表区域
	private boolean isSearchCurrent;	//定位有关
	private boolean isInForeign;		//定位有关
	private boolean isLocation;		//是否是推荐的地点 访问接口会用到
	private boolean isRefresh;
	private String countryId;
	private boolean isLabbelLoading;

	// 筛选条件保存
	private String hotelCategory, hotelTag, hotelFacility;
	private String restaurantCategory, restaurantTag, restaurantFacility;
	private String attractionCategory, attractionTag, attractionFacility;
	private String shoppingCategory, shoppingTag, shoppingFacility;
	private String activityCategory, activityTag, activityFacility;
	private String rentalCategory, rentalTag, rentalSeats, rentalCompany;
	
	/**
	 * Builds search suggestions for the current module from the typed keyword. Nothing happens on
	 * an empty keyword. The adapter is reset on the UI thread first. The network query then runs
	 * on httpManager, and the finally block rebinds the adapter, so the dropdown shows whatever
	 * PlaceSugList holds even if the query failed.
	 */
	protected void initSearchData(){
		final String kw = searchEditText.getText().toString();
		if(!TextUtils.isEmpty(kw)){
			// Clearing here and again after each query means stale names from a previous keyword
			// are never shown with the new one.
			PlaceSugList.clear();
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					aAdapter = new ArrayAdapter<String>(getApplicationContext(), 
							R.layout.place_sug_item,PlaceSugList);
					searchEditText.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}
			});
			httpManager.submit(new Runnable(){
								
				@SuppressLint("NewApi")
				@Override
				public void run() {
					
					try {
						TravelService httpService = new TravelService();
						
						// page selects the module: 0 hotel, 1 restaurant, 2 attraction, 3
						// shopping, 4 activity, 5 rental. Any other value queries nothing and
						// leaves the list empty.
						switch (page) {
						case 0:
							// This must run before the query, because it decides whether
							// placeId/placeName or the coordinates are sent.
							resetLatlngPlaceid();
							hotelEntities = httpService.invokeHotels(placeId, 100, 1, "", "", "", 
									"", "", kw, placeName, "", currentLat, currentLng, hotelCategory,
									hotelTag, hotelFacility, countryId, "");
							PlaceSugList.clear();
							// Each suggestion uses the Chinese name when present and falls back to
							// the plain name when it is null or empty.
							for (HotelEntity hotelEntity : hotelEntities) {
								String hotelEntityName = hotelEntity.getNameCn();
								if(TextUtils.isEmpty(hotelEntityName)){
									hotelEntityName = hotelEntity.getName();
								}
								PlaceSugList.add(hotelEntityName);
							}
							break;
						case 1:
							resetLatlngPlaceid();
							restaurantEntities = httpService.invokeRestaurants(placeId, 100, 1, "", "",
									"", "", kw, placeName, "", currentLat, currentLng,
									restaurantCategory, restaurantTag, restaurantFacility,
									countryId, "");
							PlaceSugList.clear();
							for (RestaurantEntity restaurantEntity : restaurantEntities) {
								String restaurantName = restaurantEntity.getNameCn();
								if(TextUtils.isEmpty(restaurantName)){
									restaurantName = restaurantEntity.getName();
								}
								PlaceSugList.add(restaurantName);
							}
							break;
						case 2:
							resetLatlngPlaceid();
							attractionEntities = httpService.invokeAttractions(placeId, 100, 1, "",
									"", kw, placeName, "", currentLat, currentLng, attractionCategory,
									attractionTag, attractionFacility,
									countryId, "");
							PlaceSugList.clear();
							for (AttractionEntity attractionEntity : attractionEntities) {
								String attractionName = attractionEntity.getNameCn();
								if(TextUtils.isEmpty(attractionName)){
									attractionName = attractionEntity.getName();
								}
								PlaceSugList.add(attractionName);
							}
							break;
						case 3:
							resetLatlngPlaceid();
							shoppingEntities = httpService.invokeShoppings(placeId, 100, 1, "", "",
									kw, placeName, "", currentLat, currentLng, shoppingCategory,
									shoppingTag, shoppingFacility, countryId, "");
							PlaceSugList.clear();
							for (ShoppingEntity shoppingEntity : shoppingEntities) {
								String shoppingName = shoppingEntity.getNameCn();
								if(TextUtils.isEmpty(shoppingName)){
									shoppingName = shoppingEntity.getName();
								}
								PlaceSugList.add(shoppingName);
							}
							break;
						case 4:
							resetLatlngPlaceid();
							activityEntities = httpService.invokeActivitys(placeId, 100, 1, "", "",
									kw, placeName, "", currentLat, currentLng, activityCategory,
									activityTag, activityFacility, countryId, "");
							PlaceSugList.clear();
							for (ActivityEntity activityEntity : activityEntities) {
								String activityName = activityEntity.getNameCn();
								if(TextUtils.isEmpty(activityName)){
									activityName = activityEntity.getName();
								}
								PlaceSugList.add(activityName);
							}
							break;
						case 5:
							resetLatlngPlaceid();
							// Rentals take the page size first and ask for 20 results, while the
							// other modules ask for 100 with page 1.
							rentalEntities = httpService.invokeRentals(20, 1, placeId, "", "", "", "", kw, "",
									currentLat, currentLng, rentalCategory, rentalTag, rentalSeats, 
									rentalCompany, countryId);
							PlaceSugList.clear();
							for (RentalEntity rentalEntity : rentalEntities) {
								String rentalName = rentalEntity.getNameCn();
								if(TextUtils.isEmpty(rentalName)){
									rentalName = rentalEntity.getName();
								}
								PlaceSugList.add(rentalName);
							}
							break;
						default:
							break;
						}
										
					}catch (ServiceException e) {
						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {

								@SuppressLint("NewApi")
								@Override
								public void run() {

								}
							});
						}
					} catch (Exception e) {
					} finally {
						// This is posted from finally, so it runs after success, ServiceException
						// or any other exception. The catch blocks swallow errors, and only this
						// rebinding is visible to the user.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// kw is a final copy taken before the background work, so this
								// check always matches the outer one.
								if(!TextUtils.isEmpty(kw)){
									aAdapter = new ArrayAdapter<String>(getApplicationContext(), 
											R.layout.place_sug_item, PlaceSugList);
									searchEditText.setAdapter(aAdapter);
									aAdapter.notifyDataSetChanged();
									// showDropDown can throw when the view is not attached, for
									// example after the activity has gone. The exception is
									// swallowed so the posted task does not crash.
									try {
										searchEditText.showDropDown();
									} catch (Exception e) {
									}
								}
							}
						});
					}
				}
			});	
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions 0 to 5 map one to one to tabs. Other positions are ignored.
			switch (position) {
			case 0:
				setCurrentTab(0);				
				break;
			case 1:
				setCurrentTab(1);
				break;
			case 2:
				setCurrentTab(2);
				break;
			case 3:
				setCurrentTab(3);
				break;
			case 4:
				setCurrentTab(4);
				break;
			case 5:
				setCurrentTab(5);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Flips between the list and the map with a 3D rotation around the list's centre.
	 */
	protected void applyRotation(float fromDegrees, float toDegrees) {
	
		float centerX = hotelListView.getWidth() / 2.0F ;
		float centerY = hotelListView.getHeight() / 2.0F ;
		// The width is 0 before the list is laid out, so the window centre is used instead. Either
		// way the pivot stays on screen.
		if (centerX == 0){
			centerX = windowWidth / 2.0F ;
			centerY = windowHeight / 2.0F ;

		}

		// 创建3D旋转动画
		final Flip3dAnimation rotation = new Flip3dAnimation(fromDegrees,
				toDegrees, centerX, centerY);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The listener receives the opposite of isMapShow, which is the view that should become
		// visible after the flip.
		rotation.setAnimationListener(new DisplayNextView(isMapShow == true ? false
				: true, listRelativeLayout, mapframlayout));
		// The animation runs on whichever view is currently showing.
		if (!isMapShow) {
			listRelativeLayout.startAnimation(rotation);
		} else {
			mapframlayout.startAnimation(rotation);
		}

	}
	/**
	 * Opens the filter screen that matches page and passes the current place and coordinates
	 * along. For a page outside 0 to 5 no class is set on the intent before startActivity.
	 */
	protected void gotoFilterActivity(){
		Intent intent = new Intent();
		intent.putExtra("page", page);
		intent.putExtra("recordType", recordType);
		intent.putExtra("placeName", placeName);
		intent.putExtra("placeId", placeId);
		intent.putExtra("lat", currentLat);
		intent.putExtra("lng", currentLng);
		intent.putExtra("page", page);
		intent.putExtra("isLocation", isLocation);
		switch (page) {
		case 0:
			intent.setClass(this, HotelFilterActivity.class);
			break;
		case 1:
			intent.setClass(this, RestaurantFilterActivity.class);
			break;
		case 2:
			intent.setClass(this, AttractionFilterActivity.class);
			break;
		case 3:
			intent.setClass(this, ShoppingFilterActivity.class);
			break;
		case 4:
			intent.setClass(this, ActivityFilterActivity.class);
			break;
		case 5:
			intent.setClass(this, RentalFilterActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
		/** 统计开始 */
		// 进入筛选
		String to = initName("筛选");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("to", to);
		MobclickAgent.onEvent(getApplicationContext(),"serviceshaixuan", map);
	}
	
	/**
	 * Decides whether a query is by place or by coordinates. It never leaves placeName null.
	 */
	protected void resetLatlngPlaceid(){
		if(placeName == null){
			placeName = "";
		}
		// When neither an id nor a name is set, the coordinates are kept only for location-related
		// cases (foreign, current-position search or a recommended spot). Otherwise they are
		// zeroed.
		if(TextUtils.isEmpty(placeId) && TextUtils.isEmpty(placeName)){
			// 没有指定城市时，定位相关的情况下保留经纬度
			if(isInForeign || isSearchCurrent || isLocation){
				placeId = "";
				placeName = "";
			}else{
				currentLat = 0;
				currentLng = 0;
				placeId = "";
			}
		}else{
			currentLat = 0;
			currentLng = 0;
		}
	}
	
	@JavascriptInterface
	public void setCurrentLevel(double lat, double lng, int level) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
			}

		});
	}
	protected void onRefreshRecommendData() {

	}

	protected void onLoadMoreRecommendData() {

	}
	private ArrayList<HotelEntity> hotelEntities;
	private ArrayList<RestaurantEntity> restaurantEntities;
	private ArrayList<AttractionEntity> attractionEntities;
	private ArrayList<ShoppingEntity> shoppingEntities;
	private ArrayList<ActivityEntity> activityEntities;
	private ArrayList<RentalEntity> rentalEntities;
	/**
	 * The saved filter preferences for all six modules are cleared when the activity is destroyed,
	 * so they do not carry over to the next visit. The cached bitmaps are recycled here too.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hotelFilterDAO.clearFilter();
		restaurantFilterDAO.clearFilter();
		attractionFilterDAO.clearFilter();
		shoppingFilterDAO.clearFilter();
		activityFilterDAO.clearFilter();
		rentalFilterDAO.clearFilter();
		ImageUtils.recycleBitmap(imageUrlList, getApplicationContext());
	}
	
	protected void gotoDetailAdtivity(int recordId, Class<?> c) {
		Intent intent = new Intent();
		intent.putExtra("recordId", recordId);
		intent.setClass(this, c);
		startActivity(intent);
		// Marks that the list should not reload on return from the detail screen.
		isRefresh = false;
		
	}
	/**
	 * Loads tag labels for module on the background executor. isLabbelLoading stays true until the
	 * finally block resets it on the UI thread.
	 */
	protected void initTabelData(final String module){
		httpManager.submit(new Runnable(){
					
			@SuppressLint("NewApi")
			@Override
			public void run() {
				
				try {
					isLabbelLoading = true;
					TravelService httpService = new TravelService();
					// This must run before tagPlaceId is copied, so the copy reflects the
					// id-or-coordinates decision.
					resetLatlngPlaceid();
					tagPlaceId = placeId;
					String poiPathString = Environment.getExternalStorageDirectory()
							+ File.separator + "mta" + File.separator + module+ "tags.txt";
					File fileDirString = new File(poiPathString);
					// Any cached tag file for this module is deleted so that the new request
					// starts fresh.
					if (fileDirString.exists() && fileDirString.isFile()) {
						fileDirString.delete();
					}
					// 没有城市id时，按经纬度查询所在城市
					if(TextUtils.isEmpty(tagPlaceId)){
						CityEntity cityEntity = httpService.invokeCity(currentLat+"", currentLng + "", "");
						if (cityEntity != null){
							// For example, a city with id 12 becomes the string "12".
							tagPlaceId = cityEntity.getId()+"";
						}
					}
					httpService.invokeItemtags(tagPlaceId, module, currentLat+"",
							currentLng+"",countryId);
				} catch (ServiceException e) {
					if (e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								
							}
						});
					}
				} catch (Exception e) {
				} finally {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							isLabbelLoading = false;

						}
					});
				}
			}
		});	
		
		
	}
	
}
