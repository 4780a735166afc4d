package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.travel.koubei.R;
import com.travel.koubei.adapter.AttractionsListAdapter;
import com.travel.koubei.adapter.RestaurantsListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.AttractionDAO;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.HotelDAO;
import com.travel.koubei.service.dao.RestaurantDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.xlistview.XListView;
import java.util.ArrayList;

public class ServiceCommonListActivity extends BaseMapActivity {

	protected String placeName;
	protected String hotelName;
	protected String placeId;
	private String countryId;

	private HotelDAO hotelsDAO;
	protected RestaurantDAO restaurantsDAO;
	protected AttractionDAO attractionsDAO;

	private RestaurantFilterPreferenceDAO restaurantFilterDAO;

	private AttractionFilterPreferenceDAO attractionFilterDAO;

	private boolean isHasData;
	private boolean isRefresh;
	private boolean isPlaceExist;
	private boolean isLoadMore;

	private XListView hotelListView;
	private XListView restaurantListView;

	private RestaurantsListAdapter restaurantsListAdapter;

	private RelativeLayout restaurantProcessRelativeLayout;
	private ImageView restaurantProgressImageView;
	private AnimationDrawable restaurantAnimaition;

	private XListView attractionListView;

	// 当前位置纬度
	protected double currentLat = 0;
	// 当前位置经度
	protected double currentLng = 0;

	private AttractionsListAdapter attractionsListAdapter;
	private RelativeLayout attractionProcessRelativeLayout;
	private ImageView attractionProgressImageView;
	private AnimationDrawable attractionAnimaition;

	// Hotel Data Load Params
	private boolean isHotelLoading;
	private int curHotelPage;
	private int hotelScore;
	private int hotelDistance;
	private String hotelStarCount;
	private String hotelLowPrice;
	private String hotelHighPrice;
	private String hotelCategory;
	private String hotelTag;
	private String hotelFacility;
	private String hotelOrder;
	private String hotelPreferences;

	// Restaurant Data Load Params
	private boolean isRestaurantLoading;
	private int curRestaurantsPage;
	private int restaurantScore;
	private int restaurantDistance;
	private String restaurantCategory;
	private String restaurantTag;
	private String restaurantFacility;
	private String restaurantOrder;
	private String restaurantPreferences;

	// Attraction Data Load Params
	private boolean isAttractionLoading;
	private int curAttractionsPage;
	private int attractionScore;
	private int attractionDistance;
	private String attractionCategory;
	private String attractionTag;
	private String attractionFacility;
	private String attractionOrder;
	private String attractionPreferences;

	@SuppressLint("HandlerLeak")
	private Handler handler;

	/**
	 * 加载更多酒店
	 */
	private void onLoadMoreHotelData() {
		if (!isHotelLoading) {
			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						// The busy flag is set inside the worker, not before submit. Two calls
						// made before the worker runs can therefore both pass the check and queue
						// two requests.
						isHotelLoading = true;
						isLoadMore = true;
						TravelService service = new TravelService();
						// 重置经纬度与placeId
						resetLatlngPlaceid();
						// The page is pre-incremented before the request. If the call throws,
						// curHotelPage stays advanced, so a failed page is skipped on the next
						// attempt. For example, after a refresh sets it to 1, the first load-more
						// asks for page 2.
						ArrayList<HotelEntity> rstList = service.invokeHotels(
								placeId, 20, ++curHotelPage, hotelOrder,
								hotelStarCount + "", hotelScore + "",
								hotelLowPrice, hotelHighPrice, hotelName,
								placeName, hotelDistance + "", currentLat,
								currentLng, hotelCategory, hotelTag,
								hotelFacility, countryId,hotelPreferences);
						// A null or empty page is taken to mean the end of the list. Rows are only
						// appended to the DAO, and never replace what earlier pages loaded.
						if (rstList != null && rstList.size() > 0) {
							hotelsDAO.insert(rstList);
						} else {
							showNoData();
						}
					} catch (ServiceException e) {
						// An error code of 0 is treated as "no more results", not as a failure:
						// the footer is switched to state 3 and isHasData is cleared so later
						// scrolling stops asking for pages. Other service error codes fall through
						// silently, with no toast shown.
						if (e.getErrorCode() == 0) {
							showNoData();
							isHasData = false;
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									hotelListView.setFooterState(3);
								}
							});

						}
					} catch (Exception e) {
						ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
								R.string.network_bad);
					} finally {
						// Message 1 is sent from finally, so the hotel handler runs after every
						// outcome, whether success, empty, service error or network error. It is
						// the only place that can finish the load, so isHotelLoading must be
						// cleared there or no later load would ever start.
						handler.sendEmptyMessage(1);
					}
				}
			});
		}
	}

	/**
	 * 刷新餐厅
	 */
	private void onRefreshRestaurantData() {
		if (!isRestaurantLoading) {
			restaurantListView.setIsLoadMore(true);
			// The stored rows and the adapter are cleared up front, so the list is empty while the
			// first page loads. That empty state is what makes the getCount() check below always
			// true and shows the progress animation.
			restaurantsDAO.delete("", new String[] {});
			restaurantsListAdapter.setDataSource(new ArrayList<RestaurantEntity>());
			restaurantsListAdapter.notifyDataSetChanged();
			// The refresh always requests page 1 directly. This resets the counter so the next
			// load-more asks for page 2.
			curRestaurantsPage = 1;
			if (restaurantsListAdapter.getCount() == 0) {
				restaurantProcessRelativeLayout.setVisibility(View.VISIBLE);
				restaurantListView.setVisibility(View.GONE);
				restaurantProgressImageView
						.setBackgroundResource(R.anim.process_anim);
				restaurantAnimaition = (AnimationDrawable) restaurantProgressImageView
						.getBackground();
				restaurantAnimaition.setOneShot(false);
				restaurantAnimaition.start();
			}

			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isRestaurantLoading = true;

						TravelService service = new TravelService();
						// 重置经纬度与placeId
						resetLatlngPlaceid();
						ArrayList<RestaurantEntity> rstList = service
								.invokeRestaurants(placeId, 20, 1,
										restaurantOrder, restaurantScore + "",
										"", "", hotelName, "",
										restaurantDistance + "", currentLat,
										currentLng, restaurantCategory,
										restaurantTag, restaurantFacility,
										countryId,restaurantPreferences);
						// Unlike load-more, an empty non-null result is still stored. This lets a
						// refresh legitimately produce an empty list. The second delete drops any
						// rows written to the DAO between the clear on the UI thread and this
						// point.
						if (rstList != null) {
							restaurantsDAO.delete("", new String[] {});
							restaurantsDAO.insert(rstList);
						}
					} catch (ServiceException e) {
						if (e.getErrorCode() == 0) {
							// Filter checks and navigation touch the UI, so they are posted to the
							// main thread. If a filter is active, the user is sent back to the
							// filter screen with isRefresh set. Otherwise, if only a search is
							// active, isPlaceExist is marked.
							mHandler.post(new Runnable() {
								@Override
								public void run() {

									if (restaurantFilterDAO.hasFilter()) {
										ToastUtil.centerShow(
												getApplicationContext(),
												R.string.add_filter);
										isRefresh = true;
										gotoFilterActivity();
									} else if (restaurantFilterDAO.hasSearch()) {
										isPlaceExist = true;
									}
								}
							});

						}
					} catch (Exception e) {
						ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
								R.string.network_bad);
					} finally {
						// Restaurant refresh and load-more both report with message 2. The handler
						// cannot tell them apart except through isLoadMore, which only the
						// load-more path sets.
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	/**
	 * 加载更多餐厅
	 */
	protected void onLoadMoreRestaurantData() {
		if (!isRestaurantLoading) {
			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isRestaurantLoading = true;
						isLoadMore = true;
						TravelService service = new TravelService();
						// 重置经纬度与placeId
						resetLatlngPlaceid();
						ArrayList<RestaurantEntity> rstList = service
								.invokeRestaurants(placeId, 20,
										++curRestaurantsPage, restaurantOrder,
										restaurantScore + "", "", "",
										hotelName, placeName, restaurantDistance
												+ "", currentLat, currentLng,
										restaurantCategory, restaurantTag,
										restaurantFacility, countryId,restaurantPreferences);
						if (rstList != null && rstList.size() > 0) {
							restaurantsDAO.insert(rstList);
						} else {
							showNoData();
						}
					} catch (ServiceException e) {
						if (e.getErrorCode() == 0) {
							isHasData = false;
							showNoData();
						}
						// getMessage() is called without a null check. A ServiceException that has
						// no message would throw here, skip the network toast, and go straight to
						// finally.
						if (e.getMessage().equals("place not exist")) {

						}
					} catch (Exception e) {
						ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
								R.string.network_bad);
					} finally {
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	/**
	 * 刷新景点
	 */
	private void onRefreshAttractionData() {
		if (!isAttractionLoading) {
			// Re-enables load-more on the list. An earlier "no more data" state from a previous
			// filter or search no longer applies after a refresh.
			attractionListView.setIsLoadMore(true);
			attractionsDAO.delete("", new String[] {});
			attractionsListAdapter.setDataSource(new ArrayList<AttractionEntity>());
			attractionsListAdapter.notifyDataSetChanged();
			curAttractionsPage = 1;
			if (attractionsListAdapter.getCount() == 0) {
				attractionProcessRelativeLayout.setVisibility(View.VISIBLE);
				attractionListView.setVisibility(View.GONE);
				attractionProgressImageView
						.setBackgroundResource(R.anim.process_anim);
				attractionAnimaition = (AnimationDrawable) attractionProgressImageView
						.getBackground();
				attractionAnimaition.setOneShot(false);
				attractionAnimaition.start();
			}
			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isAttractionLoading = true;
						TravelService service = new TravelService();
						// 重置经纬度与placeId
						resetLatlngPlaceid();
						ArrayList<AttractionEntity> rstList = service
								.invokeAttractions(placeId, 20, 1,
										attractionOrder, attractionScore + "",
										hotelName, placeName, attractionDistance + "",
										currentLat, currentLng,
										attractionCategory, attractionTag,
										attractionFacility, countryId,attractionPreferences);
						if (rstList != null) {
							attractionsDAO.delete("", new String[] {});
							attractionsDAO.insert(rstList);
						}
					} catch (ServiceException e) {

						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {

									if (attractionFilterDAO.hasFilter()) {
										ToastUtil.centerShow(
												getApplicationContext(),
												R.string.add_filter);
										isRefresh = true;
										gotoFilterActivity();
									} else if (attractionFilterDAO.hasSearch()) {
										isPlaceExist = true;
									}
								}
							});

						}
					} catch (Exception e) {
						ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
								R.string.network_bad);
					} finally {
						// Attraction results are reported with message 3, for both the refresh and
						// the load-more paths.
						handler.sendEmptyMessage(3);
					}
				}
			});
		}
	}

	/**
	 * 加载更多景点
	 */
	protected void onLoadMoreAttractionData() {
		if (!isAttractionLoading) {
			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isAttractionLoading = true;
						isLoadMore = true;
						TravelService service = new TravelService();
						// 重置经纬度与placeId
						resetLatlngPlaceid();
						ArrayList<AttractionEntity> rstList = service
								.invokeAttractions(placeId, 20,
										++curAttractionsPage, attractionOrder,
										attractionScore + "", hotelName, placeName,
										attractionDistance + "", currentLat,
										currentLng, attractionCategory,
										attractionTag, attractionFacility, countryId,attractionPreferences);
						if (rstList != null && rstList.size() > 0) {
							attractionsDAO.insert(rstList);
						} else {
							showNoData();
						}
					} catch (ServiceException e) {
						if (e.getErrorCode() == 0) {
							isHasData = false;
							showNoData();
						}
					} catch (Exception e) {
						ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
								R.string.network_bad);
					} finally {
						handler.sendEmptyMessage(3);
					}
				}
			});
		}
	}

}
