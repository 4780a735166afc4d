/*
 * Shows a paged list of restaurants fetched from TravelService, with filter values read from
 * preferences, and also passes the rows to the base class as map markers. onRefreshRecommendData
 * empties the list and requests page 1, while onLoadMoreRecommendData requests the next page. Both
 * requests run on httpManager and send their result from a finally block to handler as message 0.
 * The handler appends the rows, updates the adapter and footer, collects cover URLs and clears the
 * loading flags. Tapping a row stores that restaurant locally and opens its detail screen;
 * onDestroy saves or clears the filter and recycles cover bitmaps.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.RestaurantsListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.RestaurantDAO;
import com.travel.koubei.service.dao.RestaurantFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.xlistview.XCommonListView;
import com.travel.koubei.views.xlistview.XListView;

import java.util.ArrayList;

public class RestaurantsActivity extends CommonListActivity {

	/**
	 * Rows gathered across all pages loaded so far; cleared on refresh, appended to by handler and
	 * passed to the map markers.
	 */
	private ArrayList<RestaurantEntity> restaurantList;
	private RestaurantDAO restaurantsDAO;
	private RestaurantFilterPreferenceDAO restaurantFilterDAO;
	private RestaurantFilterHistoryPreferenceDAO restaurantFilterHistoryDAO;
	/**
	 * Result of the latest request, written on the worker thread; it is reset to an empty list
	 * before each call, so a failed call sends an empty list.
	 */
	private ArrayList<RestaurantEntity> rstList = new ArrayList<RestaurantEntity>();
	private RestaurantsListAdapter restaurantsListAdapter;
	private XCommonListView commonListView;
	private String countryId = "";
	/**
	 * Distinct cover URLs of every row shown, kept so onDestroy can recycle their bitmaps.
	 */
	private ArrayList<String> imageUrlList;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				commonListView.stopRefresh();
				commonListView.stopLoadMore();
				commonListView.setVisibility(View.VISIBLE);
				processRelativeLayout.setVisibility(View.GONE);
				if (commonAnimaition != null) {
					commonAnimaition.stop();
				}
				// The list can be null if invokeRestaurants returned null, so the size check
				// guards the append.
				ArrayList<RestaurantEntity> list = (ArrayList<RestaurantEntity>) msg.obj;
				if (list != null && list.size() > 0) {
					restaurantList.addAll(list);
				}
				if (restaurantList.size() == 0) {
					commonListView.setFooterState(XListView.FOOTER_NO_MORE);
				}
				restaurantsListAdapter.setDataSource(restaurantList);
				restaurantsListAdapter.notifyDataSetChanged();
				// The list is only re-shown when the map is hidden, and it jumps back to the top
				// only after a refresh, not after a load-more.
				if (!isMapShow) {
					commonListView.setVisibility(View.VISIBLE);
					if (!isLoadMore) {
						commonListView.setSelection(0);
					}
				}
				if (isPlaceExist) {
					noSearchRelativeLayout.setVisibility(View.VISIBLE);
					commonListView.setVisibility(View.GONE);
				}

				int restaurantCountDB = restaurantList.size();
				// Example: 35 rows gives 35 % 10 = 5, so the footer shows no more; 40 rows with
				// isHasData true leaves load-more enabled. An empty list overrides the earlier
				// footer with the no-data state.
				if (restaurantCountDB <= 0) {
					commonListView.setFooterState(XListView.FOOTER_NO_DATA);
					commonListView.setIsLoadMore(false);
				} else if (restaurantCountDB % 10 > 0 || !isHasData) {
					commonListView.setFooterState(XListView.FOOTER_NO_MORE);
					commonListView.setIsLoadMore(false);
				}
				// Rescans every row on each message, and contains keeps each URL only once.
				for (int i = 0; i < restaurantList.size(); i++) {
					RestaurantEntity entity = restaurantList
							.get(i);
					if (!imageUrlList.contains(entity.getCover())) {
						imageUrlList.add(entity.getCover());
					}
				}
				// isHasData is set back to true here, so a false set by load-more only affects the
				// footer for this one message.
				isHasData = true;
				isLoading = false;
				isLoadMore = false;
				isPlaceExist = false;
				filterPreferenceDAO.setIsSearch(false);
				refreshMap();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findViewById, and imageUrlList exists before the first
		// request so the handler can fill it.
		setContentView(R.layout.common_list_view);
		activityName = "RestaurantsActivity";
		module = "restaurant";
		commonListView = (XCommonListView) findViewById(R.id.commonListView);
		restaurantsDAO = new RestaurantDAO(this);
		restaurantFilterDAO = new RestaurantFilterPreferenceDAO(
				getApplicationContext());
		restaurantList = new ArrayList<RestaurantEntity>();
		restaurantsListAdapter = new RestaurantsListAdapter(
				getApplicationContext(), mHandler, restaurantList,
				commonListView, recordType);
		super.onCreate(savedInstanceState);
		titleString = getResources().getString(R.string.restaurants_title);
		page = 1;
		commonListView.setAdapter(restaurantsListAdapter);

		imageUrlList = new ArrayList<String>();

		initView();
		onRefreshRecommendData();
		initTabelData("restaurant");
		countryId = commonPreferenceDAO.getCountryId();
		restaurantFilterHistoryDAO = new RestaurantFilterHistoryPreferenceDAO(
				getApplicationContext());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Passes the base class's city flag and current location to the adapter each time the
		// screen returns.
		restaurantsListAdapter.setCity(isSetCity);
		restaurantsListAdapter.setLatLng(currentLat, currentLng);
	}

	private void refreshMap() {
		initMarkers(restaurantList, 2, isInForeign, 0);
	}

	private void initView() {
		findViewById(R.id.companyImageButton).setVisibility(View.INVISIBLE);
		commonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// List positions are offset by one from data indexes, and position 0 is ignored.
				if (position > 0) {
					int i = position - 1;
					try {
						RestaurantEntity entity = restaurantsListAdapter
								.getDataSource().get(i);
						int recordId = entity.getId();
						// Deleting by id before inserting replaces any stored copy of this
						// restaurant instead of adding a second row.
						restaurantsDAO.delete("id = ?", new String[] { recordId
								+ "" });
						restaurantsDAO.insert(entity);
						gotoDetailAdtivity(recordId);
					} catch (Exception e) {
					}
				}
			}

		});
	}

	@Override
	protected void initKind(String titleString, String orderString,
			ImageSpan imageSpan) {
		restaurantsListAdapter.setKind(titleString, orderString, imageSpan);
		restaurantsListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initFilter() {
		// Copies the saved filter into base-class fields that are read by the requests and by
		// getTitleName.
		score = restaurantFilterDAO.getScore();
		distance = restaurantFilterDAO.getDistance();
		category = restaurantFilterDAO.getCategory();
		tag = restaurantFilterDAO.getTag();
		facility = restaurantFilterDAO.getFacility();
		categoryName = restaurantFilterDAO.getCategoryName();
		facilityName = restaurantFilterDAO.getFacilityName();
		tagName = restaurantFilterDAO.getTagName();
		order = restaurantFilterDAO.getSortId();
		preferences = restaurantFilterDAO.getPreferences();
	}

	@Override
	protected String getTitleName(String orderString) {
		// Filter slots this screen does not use are passed as empty strings.
		String title = convertToTitle(orderString, score, distance, "", "", "",
				categoryName, tagName, facilityName, "");
		return title;
	}

	@Override
	protected void onRefresh() {
		// Reloads only when flagged; the preference flag is cleared first so the same change does
		// not trigger another reload.
		if (isRefresh || restaurantFilterDAO.getNeedRefresh()) {
			restaurantFilterDAO.setNeedRefresh(false);
			initFilter();
			onRefreshRecommendData();
		}
	}

	@Override
	protected void gotoDetailAdtivity(int restaurantId) {
		Intent intent = new Intent();
		intent.putExtra("recordId", restaurantId);
		intent.setClass(this, RestaurantDetailActivity.class);
		startActivity(intent);
		// Clearing isRefresh keeps a return from the detail screen from reloading the list.
		isRefresh = false;
	}

	@Override
	protected void onRefreshRecommendData() {
		// Does nothing while a request is running; isLoading is set inside the task and cleared by
		// the handler.
		if (!isLoading) {
			noWifiRelativeLayout.setVisibility(View.GONE);
			commonListView.setIsLoadMore(true);
			restaurantList.clear();
			restaurantsListAdapter.setDataSource(new ArrayList<RestaurantEntity>());
			restaurantsListAdapter.notifyDataSetChanged();
			currentPage = 1;
			// Shows the looping progress animation in place of the list while the list is empty.
			if (restaurantsListAdapter.getCount() == 0) {
				processRelativeLayout.setVisibility(View.VISIBLE);
				commonListView.setVisibility(View.GONE);
				progressImageView.setBackgroundResource(R.anim.process_anim);
				commonAnimaition = (AnimationDrawable) progressImageView
						.getBackground();
				commonAnimaition.setOneShot(false);
				commonAnimaition.start();
				noSearchRelativeLayout.setVisibility(View.INVISIBLE);
			}
			httpManager.submit(new Runnable() {

				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isLoading = true;
						rstList = new ArrayList<RestaurantEntity>();
						TravelService travelService = new TravelService();
						resetLatlngPlaceid();
						// Always asks for page 1 with 20 rows and an empty place name, which is
						// unlike load-more.
						rstList = travelService.invokeRestaurants(placeId, 20,
								1, order, score + "", lowPrice, highPrice,
								hotelName, "", distanceString, currentLat,
								currentLng, category, tag, facility, countryId,
								preferences);
					} catch (ServiceException e) {
						// Error code 0 is treated as no results. With an active filter, the user
						// is prompted and sent to the filter screen with isRefresh set, so
						// returning reloads the list.
						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (filterPreferenceDAO.hasFilter()) {
										ToastUtil.centerShow(
												getApplicationContext(),
												R.string.add_filter);
										isRefresh = true;
										gotoFilterActivity();
									} else if (!filterPreferenceDAO.hasSearch()) {
										ToastUtil.centerShow(
												getApplicationContext(),
												R.string.no_data);
									}
								}
							});
						}
					} catch (Exception e) {
						// Any other failure hides the list and shows the no-network panel on the
						// main thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								noWifiRelativeLayout.setVisibility(View.VISIBLE);
								commonListView.setVisibility(View.GONE);
							}
						});
					} finally {
						// The message is sent from finally, so the loading flags are cleared on
						// success, ServiceException and other failures alike. On failure rstList
						// is the empty list set before the request, so nothing is appended.
						Message message = new Message();
						message.what = 0;
						message.obj = rstList;
						handler.sendMessage(message);
					}
				}
			});
		}
	}
	
	/**
	 * Public entry that runs the same reload as a pull-to-refresh.
	 */
	public void refreshData() {
		onRefreshRecommendData();
	}

	@Override
	protected void onLoadMoreRecommendData() {
		// Appends the next page of 20 rows, using the placeName that refresh leaves out.
		if (!isLoading) {
			httpManager.submit(new Runnable() {

				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isLoading = true;
						isLoadMore = true;
						rstList = new ArrayList<RestaurantEntity>();
						TravelService travelService = new TravelService();
						resetLatlngPlaceid();
						// currentPage is advanced only after the call succeeds, so a failed page
						// is requested again on the next load-more.
						rstList = travelService.invokeRestaurants(placeId, 20,
								currentPage + 1, order, score + "", lowPrice,
								highPrice, hotelName, placeName, distanceString,
								currentLat, currentLng, category, tag,
								facility, countryId, preferences);
						currentPage++;
						if (rstList != null && rstList.size() > 0) {

						} else {
							// An empty page reports no data but still sends the message, so the
							// flags are reset.
							showNoData();
						}
					} catch (ServiceException e) {
						if (e.getErrorCode() == 0) {
							// Marking isHasData false makes the handler stop load-more, even when
							// the row count is a multiple of 10.
							isHasData = false;
							showNoData();
						}
						if (e.getMessage().equals("place not exist")) {

						}
					} catch (Exception e) {
						// The network error is shown through mHandler because this code runs on
						// the worker thread.
						ToastUtil.threadShow(RestaurantsActivity.this,
								mHandler, R.string.network_bad);
					} finally {
						Message message = new Message();
						message.what = 0;
						message.obj = rstList;
						handler.sendMessage(message);
					}
				}
			});

		}
	}

	@Override
	protected void gotoFilterActivity() {
		Intent intent = new Intent();
		// Passes the current place and location so the filter screen works on the same area.
		intent.putExtra("page", page);
		intent.putExtra("recordType", recordType);
		intent.putExtra("placeName", placeName);
		intent.putExtra("placeId", placeId);
		intent.putExtra("lat", currentLat);
		intent.putExtra("lng", currentLng);
		intent.putExtra("isLocation", isLocation);
		intent.setClass(this, RestaurantFilterActivity.class);
		startActivity(intent);
	}

	@Override
	protected void setAdapterLatLng(double currentLat, double currentLng) {
		restaurantsListAdapter.setLatLng(currentLat, currentLng);
		// Also tells the adapter whether results are based on the current location.
		restaurantsListAdapter.setNear(isLocation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// For location-based results the filter is kept through the history DAO; otherwise it is
		// cleared, so the next visit starts without a filter.
		if (isLocation) {
			restaurantFilterDAO.setPreference(restaurantFilterHistoryDAO);
		} else {
			restaurantFilterDAO.clearFilter();
		}
		// Frees the bitmaps for every cover URL gathered while the screen was open.
		ImageUtils.recycleBitmap(imageUrlList, getApplicationContext());
	}
}
