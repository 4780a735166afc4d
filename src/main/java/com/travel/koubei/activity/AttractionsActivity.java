/*
 * Lists attractions for the current place page by page and mirrors them as map markers.
 * onRefreshRecommendData clears the list and fetches page 1 on httpManager, and
 * onLoadMoreRecommendData fetches the next page. Both send the result to handler as message 0 from
 * a finally block, where it is appended, the footer state is set and the markers are redrawn.
 * initFilter reads the filter state from the attraction filter preferences. onRefresh reloads only
 * when isRefresh or the preference's need-refresh flag is set. onDestroy either passes the history
 * DAO to the filter preferences or clears the filters, and recycles the collected cover images.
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
import com.travel.koubei.adapter.AttractionsListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.AttractionDAO;
import com.travel.koubei.service.dao.AttractionFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.xlistview.XCommonListView;
import com.travel.koubei.views.xlistview.XListView;

import java.util.ArrayList;

/**
 * 景点
 */
public class AttractionsActivity extends CommonListActivity {
	private XCommonListView commonListView;
	private AttractionsListAdapter attractionsListAdapter;
	private AttractionDAO attractionsDAO;
	private AttractionFilterPreferenceDAO attractionFilterDAO;
	private AttractionFilterHistoryPreferenceDAO attractionFilterHistoryDAO;
	/**
	 * Holds every page shown since the last refresh; it is cleared at the start of
	 * onRefreshRecommendData.
	 */
	private ArrayList<AttractionEntity> attractionList;
	/**
	 * Filled by the worker threads and passed to the handler. If a request throws, the finally
	 * block sends null.
	 */
	private ArrayList<AttractionEntity> rstList = new ArrayList<AttractionEntity>();
	private String countryId = "";
	/**
	 * Distinct cover URLs of every entity shown, recycled in onDestroy.
	 */
	private ArrayList<String> imageUrlList;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
				commonListView.stopRefresh();
				commonListView.stopLoadMore();
				commonListView.setVisibility(View.VISIBLE);
				processRelativeLayout.setVisibility(View.GONE);
				if (commonAnimaition != null) {
					commonAnimaition.stop();
				}
				// obj is null when the request threw, so nothing is appended, but the spinner and
				// list state are still reset.
				@SuppressWarnings("unchecked")
				ArrayList<AttractionEntity> list = (ArrayList<AttractionEntity>) msg.obj;
				if (list != null && list.size() > 0) {
					attractionList.addAll(list);
				}
				if(attractionList.size() == 0) {
					commonListView.setFooterState(XListView.FOOTER_NO_MORE);
				}
				attractionsListAdapter.setDataSource(attractionList);
				attractionsListAdapter.notifyDataSetChanged();
				if(!isMapShow) {
					commonListView.setVisibility(View.VISIBLE);
					if(!isLoadMore){
						commonListView.setSelection(0);
					}
				}
				if(isPlaceExist){
					noSearchRelativeLayout.setVisibility(View.VISIBLE);
					commonListView.setVisibility(View.GONE);
				}
				int attractionCountDB = attractionList.size();
				// With nothing loaded the footer shows NO_DATA. A count that is not a multiple of
				// 10 ends paging: 27 items give a remainder of 7, so NO_MORE. With 40 items and
				// isHasData true, load-more stays enabled.
				if (attractionCountDB <= 0) {
					commonListView.setFooterState(XListView.FOOTER_NO_DATA);
					commonListView.setIsLoadMore(false);
				} else if(attractionCountDB  % 10 > 0 || !isHasData) {
					commonListView.setFooterState(XListView.FOOTER_NO_MORE);
					commonListView.setIsLoadMore(false);
				}
				// The contains check adds each cover URL only once.
				for (int i = 0; i < attractionList.size(); i++) {
					AttractionEntity entity = attractionList.get(i);
					if (!imageUrlList.contains(entity.getCover())) {
						imageUrlList.add(entity.getCover());
					}
				}
				// These flags are reset on the UI thread after every response, which lets the next
				// request start.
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
		setContentView(R.layout.common_list_view);
		activityName = "AttractionsActivity";
		module = "attraction";
		commonListView = (XCommonListView) findViewById(R.id.commonListView);
		attractionsDAO = new AttractionDAO(this);
		attractionFilterDAO = new AttractionFilterPreferenceDAO(getApplicationContext());
		attractionList = new ArrayList<AttractionEntity>();
		// The adapter is built before super.onCreate, so recordType and mHandler are passed with
		// the values they hold at that point.
		attractionsListAdapter = new AttractionsListAdapter(
				getApplicationContext(), mHandler, attractionList, commonListView, recordType);
		super.onCreate(savedInstanceState);
		titleString = getResources().getString(R.string.attraction_title);
		// page is sent as the "page" extra when the filter screen is opened.
		page = 2;
		commonListView.setAdapter(attractionsListAdapter);
		countryId = commonPreferenceDAO.getCountryId();
		imageUrlList = new ArrayList<String>();
		initView();
		onRefreshRecommendData();
		initTabelData("attraction");
		attractionFilterHistoryDAO = new AttractionFilterHistoryPreferenceDAO(getApplicationContext());
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		attractionsListAdapter.setCity(isSetCity);
		attractionsListAdapter.setLatLng(currentLat, currentLng);
	}

	private void refreshMap(){
		initMarkers(attractionList, 3, isInForeign, 0);
	}

	@Override
	protected void initKind(String titleString, String orderString,
			ImageSpan imageSpan) {
		attractionsListAdapter.setKind(titleString, orderString, imageSpan);
		attractionsListAdapter.notifyDataSetChanged();
	}


	private void initView() {
		findViewById(R.id.companyImageButton).setVisibility(View.INVISIBLE);
		commonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is ignored and later positions are shifted down by one, so tapping
				// position 3 opens adapter item 2.
				if(position > 0){
					position --;
				}else{
					return;
				}
				try{
					ArrayList<AttractionEntity> mapArrayList = attractionsListAdapter.getDataSource();
					AttractionEntity entity = mapArrayList.get(position);
					int recordId = entity.getId();
					// Deleting and then inserting stores this entity under its id. Any exception,
					// such as an out-of-range index, is swallowed, so a failed tap does nothing.
					attractionsDAO.delete("id = ?", new String[]{new StringBuilder(String.valueOf(recordId)).toString()});
					attractionsDAO.insert(entity);

					gotoDetailAdtivity(recordId);
				}catch (Exception e) {
				}
			}

		});
	}

	@Override
	protected void onRefresh() {
		// gotoDetailAdtivity clears isRefresh, so returning from a detail screen does not reload
		// unless the filter preferences ask for it.
		if(isRefresh || attractionFilterDAO.getNeedRefresh()){
			attractionFilterDAO.setNeedRefresh(false);
			initFilter();
			onRefreshRecommendData();
		}
	}

	@Override
	protected void initFilter() {
		hotelStarCount = attractionFilterDAO.getStarCount();

		category = attractionFilterDAO.getCategory();
		tag = attractionFilterDAO.getTag();
		facility = attractionFilterDAO.getFacility();
		categoryName = attractionFilterDAO.getCategoryName();
		facilityName = attractionFilterDAO.getFacilityName();
		tagName = attractionFilterDAO.getTagName();

		lowPrice = attractionFilterDAO.getLowPrice();
		highPrice = attractionFilterDAO.getHighPrice();
		score = attractionFilterDAO.getScore();
		distance = attractionFilterDAO.getDistance();
		order = attractionFilterDAO.getSortId();
		preferences = attractionFilterDAO.getPreferences();
	}

	@Override
	protected String getTitleName(String orderString){
		String title = convertToTitle(orderString,
				score, distance, "",
				"",  "", categoryName, tagName, facilityName, "");
		return title;
	}

	@Override
	protected void gotoDetailAdtivity(int recordId) {
		Intent intent = new Intent();
		intent.putExtra("recordId", recordId);
		intent.setClass(this, AttractionDetailActivity.class);
		startActivity(intent);
		isRefresh = false;
	}

	protected void onRefreshRecommendData() {
		// isLoading becomes true only once the worker starts, and the handler clears it.
		if (!isLoading) {
			noWifiRelativeLayout.setVisibility(View.GONE);
			commonListView.setIsLoadMore(true);
			attractionList.clear();
			attractionsListAdapter.setDataSource(new ArrayList<AttractionEntity>());
			attractionsListAdapter.notifyDataSetChanged();
			currentPage = 1;
			// The data source was just emptied, so this branch shows the progress animation and
			// hides the list.
			if (attractionsListAdapter.getCount() == 0) {
				processRelativeLayout.setVisibility(View.VISIBLE);
				commonListView.setVisibility(View.GONE);
				progressImageView.setBackgroundResource(R.anim.process_anim);
				commonAnimaition = (AnimationDrawable) progressImageView.getBackground();
				commonAnimaition.setOneShot(false);
				commonAnimaition.start();
				noSearchRelativeLayout.setVisibility(View.INVISIBLE);
			}
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						isLoading = true;
						TravelService service = new TravelService();
						resetLatlngPlaceid();
						// Reset to null so a throwing request makes finally send null instead of
						// the previous page.
						rstList = null;
						rstList = service.invokeAttractions(placeId, 20, 1, order, score+"",
								hotelName, placeName, distanceString, currentLat, currentLng, category, tag, facility, countryId, preferences);
					} catch (ServiceException e) {
						// Error code 0 shows a toast on the UI thread. With a filter set, it also
						// opens the filter screen and marks a refresh; with no filter and no
						// search, it shows a no-data toast.
						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if(filterPreferenceDAO.hasFilter()){
										ToastUtil.centerShow(getApplicationContext(), R.string.add_filter);
										isRefresh = true;
										gotoFilterActivity();
									}else if(!filterPreferenceDAO.hasSearch()){
										ToastUtil.centerShow(getApplicationContext(), R.string.no_data);
									}
									
								}
							});
						}
						// The return still runs finally, so handler always receives message 0,
						// even after a failure.
						return;
					} catch (Exception e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								noWifiRelativeLayout.setVisibility(View.VISIBLE);
								commonListView.setVisibility(View.GONE);
							}
						});
						return;
					}  finally {
						Message message = new Message();
						message.what = 0;
						message.obj = rstList;
						handler.sendMessage(message);
					}
				}
			});
		}
	}

	public void refreshData(){
		onRefreshRecommendData();
	}

	@Override
	protected void onLoadMoreRecommendData() {
		if (!isLoading) {
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						isLoading = true;
						isLoadMore = true;
						TravelService service = new TravelService();
						resetLatlngPlaceid();
						// currentPage is advanced only after the request succeeds.
						rstList = null;
						// Requests 20 items for the page after currentPage; currentPage advances
						// only when the call returns normally.
						rstList = service.invokeAttractions(placeId, 20, currentPage + 1, order, score+"",
								hotelName, placeName, distanceString, currentLat, currentLng, category, tag, facility, countryId, preferences);
						currentPage++;
						// An empty page calls showNoData, and the empty list is still sent to the
						// handler.
						if (rstList == null || rstList.size() <= 0) {
							showNoData();
						}
					} catch (ServiceException e) {
						if (e.getErrorCode() == 0) {
							// isHasData false makes the handler set FOOTER_NO_MORE; the handler
							// then sets it back to true.
							isHasData = false;
							showNoData();
						}
						return;
					} catch (Exception e) {
						// On a network failure a toast is shown through mHandler, and finally
						// sends null so the list is left unchanged.
						ToastUtil.threadShow(AttractionsActivity.this, mHandler,R.string.network_bad);
						return;
					}  finally {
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
		// These extras pass the current place, coordinates and location mode to the filter screen.
		intent.putExtra("page",page);
		intent.putExtra("recordType",recordType);
		intent.putExtra("placeName",placeName);
		intent.putExtra("placeId",placeId);
		intent.putExtra("lat",currentLat);
		intent.putExtra("lng",currentLng);
		intent.putExtra("isLocation",isLocation);
		intent.setClass(this, AttractionFilterActivity.class);
		startActivity(intent);
	}

	protected void setAdapterLatLng(double currentLat, double currentLng){
		attractionsListAdapter.setLatLng(currentLat, currentLng);
		attractionsListAdapter.setNear(isLocation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When isLocation is set, the history DAO is handed to the filter preferences; otherwise
		// the filters are cleared.
		if (isLocation) {
			attractionFilterDAO.setPreference(attractionFilterHistoryDAO);
		}else{
			attractionFilterDAO.clearFilter();
		}
		ImageUtils.recycleBitmap(imageUrlList, getApplicationContext());
	}
}
