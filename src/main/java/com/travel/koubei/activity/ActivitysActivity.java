/*
 * Lists activities for a place. onCreate builds the list view and adapter before the base setup
 * and starts the first load. onRefreshRecommendData fetches page 1 and onLoadMoreRecommendData
 * fetches the next page, both through TravelService.invokeActivitys on httpManager. Both always
 * send message 0 to handler, which appends the result, sets the footer state, collects cover URLs
 * and redraws the map markers. Filter values come from activityFilterDAO in initFilter. On destroy
 * the filter is either saved to history or cleared.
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
import com.travel.koubei.adapter.ActivityListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ActivityDAO;
import com.travel.koubei.service.dao.ActivityFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.xlistview.XCommonListView;
import com.travel.koubei.views.xlistview.XListView;

import java.util.ArrayList;

public class ActivitysActivity extends CommonListActivity {

	private ActivityDAO activityDAO;
	private XCommonListView commonListView;
	/**
	 * Written by the background request; the handler reads the copy carried in the message
	 * instead.
	 */
	private ArrayList<ActivityEntity> rstList = new ArrayList<ActivityEntity>();
	private ArrayList<ActivityEntity> activityList;
	private ActivityFilterPreferenceDAO activityFilterDAO;
	private ActivityFilterHistoryPreferenceDAO activityFilterHistoryDAO ;
	private ActivityListAdapter activityListAdapter;
	private String countryId = "";
	/**
	 * Distinct cover URLs of every loaded entity, handed to ImageUtils.recycleBitmap in onDestroy.
	 */
	private ArrayList<String> imageUrlList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout, list view and adapter are created before super.onCreate, so they already
		// exist while the inherited onCreate runs.
		setContentView(R.layout.common_list_view);
		activityName = "ActivitysActivity";
		module = "activity";
		commonListView = (XCommonListView) this
				.findViewById(R.id.commonListView);
		activityDAO = new ActivityDAO(this);
		activityFilterDAO = new ActivityFilterPreferenceDAO(
				getApplicationContext());
		activityList = new ArrayList<ActivityEntity>();
		activityListAdapter = new ActivityListAdapter(getApplicationContext(),
				mHandler, activityList, commonListView,recordType);
		super.onCreate(savedInstanceState);
		titleString = getResources().getString(R.string.activity_title);
		// Sent to the filter screen as the "page" extra.
		page = 4;
		commonListView.setAdapter(activityListAdapter);

		countryId = commonPreferenceDAO.getCountryId();
		imageUrlList = new ArrayList<String>();
		initView();
		onRefreshRecommendData();
		initTabelData("activity");
		activityFilterHistoryDAO = new ActivityFilterHistoryPreferenceDAO(getApplicationContext());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The city flag and current location are pushed to the adapter again on every resume.
		activityListAdapter.setCity(isSetCity);
		activityListAdapter.setLatLng(currentLat, currentLng);
	}

	private void refreshMap(){
		initMarkers(activityList, 5 ,isInForeign,0);
	}
	
	@Override
	protected void initKind(String titleString, String orderString,
			ImageSpan imageSpan) {
		activityListAdapter.setKind(titleString, orderString, imageSpan);
		activityListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initFilter() {
		hotelStarCount = activityFilterDAO.getStarCount();
		category = activityFilterDAO.getCategory();
		tag = activityFilterDAO.getTag();
		facility = activityFilterDAO.getFacility();
		categoryName = activityFilterDAO.getCategoryName();
		facilityName = activityFilterDAO.getFacilityName();
		tagName = activityFilterDAO.getTagName();
		lowPrice = activityFilterDAO.getLowPrice();
		highPrice = activityFilterDAO.getHighPrice();
		score = activityFilterDAO.getScore();
		distance = activityFilterDAO.getDistance();
		order = activityFilterDAO.getSortId();
		preferences = activityFilterDAO.getPreferences();
	}

	@Override
	protected String getTitleName(String orderString) {
		String title = convertToTitle(orderString, score, distance, "", "", "",
				categoryName, tagName, facilityName, "");
		return title;
	}

	@Override
	protected void onRefresh() {
		// A reload happens only when isRefresh is set or the DAO asks for one. The DAO flag is
		// cleared first, so later resumes do not reload again unless it is set anew. initFilter
		// runs before the fetch so the request uses the stored values.
		if (!isRefresh && !activityFilterDAO.getNeedRefresh())
			return;
		activityFilterDAO.setNeedRefresh(false);
		initFilter();
		onRefreshRecommendData();
	}

	private void initView() {
		findViewById(R.id.companyImageButton).setVisibility(View.INVISIBLE);
		commonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position 0 is the list header
				if (position > 0) {
					// This maps list positions to adapter indexes; for example, tapping position 3
					// opens data element 2.
					position -= 1;
					try {
						ArrayList<ActivityEntity> mapArrayList = activityListAdapter
								.getDataSource();
						ActivityEntity entity = mapArrayList
								.get(position);
						int recordId = entity.getId();
						// Deleting by id before inserting leaves a single stored row for this id,
						// holding the entity as listed. Any exception here is swallowed, so a
						// failed tap opens nothing.
						activityDAO.delete("id = ?",
								new String[] { recordId + "" });
						activityDAO.insert(entity);
						gotoDetailAdtivity(recordId);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	protected void gotoDetailAdtivity(int recordId) {
		Intent intent = new Intent();
		intent.putExtra("recordId", recordId);
		intent.setClass(ActivitysActivity.this, ActivityDetailActivity.class);
		startActivity(intent);
		// Cleared so that returning from the detail screen reloads only if activityFilterDAO asks
		// for it.
		isRefresh = false;
	}

	@Override
	protected void onRefreshRecommendData() {
		// Skipped while a request is in flight; the handler clears isLoading when the result
		// arrives.
		if (!isLoading) {
			noWifiRelativeLayout.setVisibility(View.GONE);
			commonListView.setIsLoadMore(true);
			// The list and adapter are emptied first, so getCount is 0 and the progress animation
			// always shows for a fresh load. Paging restarts at page 1.
			activityList.clear();
			activityListAdapter.setDataSource(new ArrayList<ActivityEntity>());
			activityListAdapter.notifyDataSetChanged();
			currentPage = 1;
			if (activityListAdapter.getCount() == 0) {
				processRelativeLayout.setVisibility(View.VISIBLE);
				commonListView.setVisibility(View.GONE);
				progressImageView
						.setBackgroundResource(R.anim.process_anim);
				commonAnimaition = (AnimationDrawable) progressImageView
						.getBackground();
				commonAnimaition.setOneShot(false);
				commonAnimaition.start();
				noSearchRelativeLayout.setVisibility(View.INVISIBLE);
			}
			httpManager.submit(new Runnable() {

				@Override
				public void run() {
					try {
						isLoading = true;
						// Nulled first, so a failed request delivers null to the handler.
						rstList = null;
						TravelService service = new TravelService();
						resetLatlngPlaceid();
						// Requests page 1 with a page size of 20, using the filter fields that
						// initFilter last loaded.
						rstList = service.invokeActivitys(placeId,
								20, 1, order,
								score + "", hotelName, placeName,
								distanceString, currentLat, currentLng,
								category, tag, facility, countryId,preferences);
					} catch (ServiceException e) {
						// Error code 0 is handled as an empty result. With a filter set, a toast
						// is shown and the filter screen opens with isRefresh true, so returning
						// reloads. With no filter and no search, it shows no_data. Other codes
						// show nothing here.
						if (e.getErrorCode() == 0)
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
					} catch (Exception e) {
						// Any other failure swaps the list for the no-network layout on the UI
						// thread.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								noWifiRelativeLayout.setVisibility(View.VISIBLE);
								commonListView.setVisibility(View.GONE);
							}
						});
					} finally {
						// The result is always delivered, even after a failure, so the handler can
						// clear the loading state; rstList is then null.
						Message msg = new Message();
						msg.what = 0;
						msg.obj = rstList;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}

	public void refreshData() {
		onRefreshRecommendData();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handles the results of both a refresh and a load-more; the difference comes only
			// through isLoadMore and isHasData.
			switch (msg.what) {
			case 0:
				commonListView.stopRefresh();
				commonListView.stopLoadMore();
				commonListView.setVisibility(View.VISIBLE);
				processRelativeLayout.setVisibility(View.GONE);
				if (commonAnimaition != null)
					commonAnimaition.stop();
				ArrayList<ActivityEntity> rstList = (ArrayList<ActivityEntity>) msg.obj;
				// A null or empty result appends nothing, so a failed load-more keeps the rows
				// already loaded.
				if (rstList != null && rstList.size() > 0)
					activityList.addAll(rstList);
				if (activityList.size() == 0)
					commonListView.setFooterState(XListView.FOOTER_NO_MORE);
				activityListAdapter.setDataSource(activityList);
				activityListAdapter.notifyDataSetChanged();
				if (!isMapShow) {
					commonListView.setVisibility(View.VISIBLE);
					// Only a fresh refresh scrolls back to the top; a load-more keeps the current
					// scroll position.
					if (!isLoadMore)
						commonListView.setSelection(0);
				}
				if (isPlaceExist) {
					noSearchRelativeLayout.setVisibility(View.VISIBLE);
					commonListView.setVisibility(View.GONE);
				}
				// An empty list ends in FOOTER_NO_DATA, which replaces the NO_MORE state set
				// above. With 20 rows, 20 % 10 is 0, so paging stays on while isHasData is true.
				// With 25 rows, the remainder of 5 stops paging.
				int activityCountDB = activityList.size();
				if (activityCountDB <= 0) {
					commonListView
							.setFooterState(XListView.FOOTER_NO_DATA);
					commonListView.setIsLoadMore(false);
				} else if ((activityCountDB % 10 > 0 || !isHasData)) {
					// an incomplete page or an empty answer ends paging
					commonListView
							.setFooterState(XListView.FOOTER_NO_MORE);
					commonListView.setIsLoadMore(false);
				}
				for (int i = 0; i < activityList.size(); i++) {
					ActivityEntity entity = activityList.get(i);
					if (!imageUrlList.contains(entity.getCover()))
						imageUrlList.add(entity.getCover());
				}
				// These flags are reset after every result. isHasData goes back to true so the
				// next load-more is allowed again.
				isHasData = true;
				isLoading = false;
				isLoadMore = false;
				isPlaceExist = false;
				filterPreferenceDAO.setIsSearch(false);
				// Markers are redrawn from the whole activityList, not only the latest page.
				refreshMap();
				break;
			}
		}
	};

	@Override
	protected void onLoadMoreRecommendData() {
		if (!isLoading) {
			httpManager.submit(new Runnable() {

				@Override
				public void run() {
					try {
						isLoading = true;
						isLoadMore = true;
						rstList = null;
						TravelService service = new TravelService();
						resetLatlngPlaceid();
						rstList = service.invokeActivitys(placeId,
								20, currentPage + 1, order,
								score + "", hotelName, placeName,
								distanceString, currentLat, currentLng,
								category, tag, facility, countryId,preferences);
						// The page counter advances only after a call that does not throw, so a
						// failed attempt asks for the same page again next time.
						currentPage++;
						if (rstList == null || rstList.size() <= 0)
							showNoData();
					} catch (ServiceException e) {
						// Code 0 sets isHasData false, which makes the handler set FOOTER_NO_MORE
						// and turn paging off.
						if (e.getErrorCode() == 0) {
							isHasData = false;
							showNoData();
						}
					} catch (Exception e) {
						// Runs on the worker thread, so the toast goes through mHandler.
						ToastUtil.threadShow(ActivitysActivity.this, mHandler,
								R.string.network_bad);
					} finally {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = rstList;
						handler.sendMessage(msg);
					}
				}
			});
		}

	}

	@Override
	protected void gotoFilterActivity() {
		Intent intent = new Intent();
		// Passes the list's current context so the filter screen opens for the same place,
		// location and record type.
		intent.putExtra("page", page);
		intent.putExtra("recordType", recordType);
		intent.putExtra("placeName", placeName);
		intent.putExtra("placeId", placeId);
		intent.putExtra("lat", currentLat);
		intent.putExtra("lng", currentLng);
		intent.putExtra("isLocation", isLocation);
		intent.setClass(this, ActivityFilterActivity.class);
		startActivity(intent);
	}

	@Override
	protected void setAdapterLatLng(double currentLat, double currentLng) {
		activityListAdapter.setLatLng(currentLat, currentLng);
		// The isLocation flag is passed to the adapter as its "near" setting, together with the
		// coordinates.
		activityListAdapter.setNear(isLocation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With a location, the current filter is saved through the history DAO; otherwise the
		// stored filter is cleared.
		if (isLocation)
			activityFilterDAO.setPreference(activityFilterHistoryDAO);
		else
			activityFilterDAO.clearFilter();
		// Releases the cover bitmaps for every URL collected in the handler.
		ImageUtils.recycleBitmap(imageUrlList, getApplicationContext());
	}
}
