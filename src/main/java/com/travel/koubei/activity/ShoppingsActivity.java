/*
 * List screen for shopping entries built on CommonListActivity. initFilter copies the saved filter
 * values from ShoppingFilterPreferenceDAO into inherited fields. Refresh and load-more submit a
 * TravelService.invokeShoppings request of 20 items to httpManager, and each request always ends
 * by sending a what==0 message to handler. The handler appends the results to shoppingList,
 * updates the adapter, footer state, cover URL list and map markers, then clears the loading
 * flags. Tapping a row stores the entity through ShoppingDAO and opens the detail screen.
 * onDestroy either saves or clears the filter preferences and recycles the collected cover images.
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
import com.travel.koubei.adapter.ShoppingListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ShoppingDAO;
import com.travel.koubei.service.dao.ShoppingFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.xlistview.XCommonListView;
import com.travel.koubei.views.xlistview.XListView;

import java.util.ArrayList;

public class ShoppingsActivity extends CommonListActivity {
	private ArrayList<ShoppingEntity> shoppingList;
	private ShoppingListAdapter shoppingListAdapter;
	private ArrayList<ShoppingEntity> rstList = new ArrayList<ShoppingEntity>();
	private XCommonListView commonListView;
	private ShoppingDAO shoppingDAO;
	private ShoppingFilterPreferenceDAO shoppingFilterDAO;
	private ShoppingFilterHistoryPreferenceDAO shoppingFilterHistoryDAO;

	private String countryId = "";

	private ArrayList<String> imageUrlList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields, the content view and the adapter are set up before super.onCreate so that
		// the superclass can use them during its own setup.
		activityName = "ShoppingsActivity";
		setContentView(R.layout.common_list_view);
		module = "shopping";
		commonListView = (XCommonListView) findViewById(R.id.commonListView);
		shoppingDAO = new ShoppingDAO(this);
		shoppingFilterDAO = new ShoppingFilterPreferenceDAO(
				getApplicationContext());
		shoppingList = new ArrayList<ShoppingEntity>();
		shoppingListAdapter = new ShoppingListAdapter(getApplicationContext(),
				mHandler, shoppingList, commonListView,recordType);
		super.onCreate(savedInstanceState);
		titleString = getResources().getString(R.string.shopping_title);
		page = 3;
		commonListView.setAdapter(shoppingListAdapter);

		imageUrlList = new ArrayList<String>();
		initView();
		// The first request is only submitted here. Its runnable reads countryId and the other
		// fields when it runs.
		onRefreshRecommendData();

		initTabelData("shopping");

		countryId = commonPreferenceDAO.getCountryId();
		shoppingFilterHistoryDAO =new ShoppingFilterHistoryPreferenceDAO(getApplicationContext());

	}

	@Override
	public void onPause() {

		super.onPause();

	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

		// The city flag and location are pushed to the adapter on every resume, so the rows use
		// the latest values.
		shoppingListAdapter.setCity(isSetCity);
		shoppingListAdapter.setLatLng(currentLat, currentLng);
		
	}

	private void refreshMap() {
		// Rebuilds the map markers from the whole accumulated shoppingList after each handler
		// update.
		initMarkers(shoppingList, 4, isInForeign, 0);
	}

	@Override
	protected void initKind(String titleString, String orderString,
			ImageSpan imageSpan) {
		shoppingListAdapter.setKind(titleString, orderString, imageSpan);
		shoppingListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initFilter() {
		// Every value read here feeds the next request and the title built by getTitleName.
		hotelStarCount = shoppingFilterDAO.getStarCount();

		category = shoppingFilterDAO.getCategory();
		tag = shoppingFilterDAO.getTag();
		facility = shoppingFilterDAO.getFacility();

		categoryName = shoppingFilterDAO.getCategoryName();
		facilityName = shoppingFilterDAO.getFacilityName();
		tagName = shoppingFilterDAO.getTagName();

		lowPrice = shoppingFilterDAO.getLowPrice();
		highPrice = shoppingFilterDAO.getHighPrice();

		score = shoppingFilterDAO.getScore();

		distance = shoppingFilterDAO.getDistance();

		order = shoppingFilterDAO.getSortId();

		this.preferences = shoppingFilterDAO.getPreferences();
	}

	@Override
	protected String getTitleName(String orderString) {
		// The empty strings fill slots that this module does not use.
		String title = convertToTitle(orderString, score, distance,
				"", "",
				"", categoryName, tagName, facilityName,
				"");
		return title;
	}

	@Override
	protected void onRefresh() {
		// Reloads when isRefresh is set, for example after the no-result path opened the filter
		// screen, or when the DAO flags a refresh. The flag is cleared first, so a later onRefresh
		// does not reload again.
		if (isRefresh || shoppingFilterDAO.getNeedRefresh()) {
			shoppingFilterDAO.setNeedRefresh(false);
			initFilter();
			onRefreshRecommendData();
		}
	}

	private void initView() {
		findViewById(R.id.companyImageButton).setVisibility(View.INVISIBLE);
		commonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the list header, so position 3 maps to entity index 2.
				if (position > 0) {
					// 跳过列表头部
					int index = position - 1;
					try {
						ArrayList<ShoppingEntity> mapArrayList = shoppingListAdapter
								.getDataSource();
						ShoppingEntity entity = mapArrayList.get(index);
						int recordId = entity.getId();

						// Any stored row with this id is deleted before the insert. Any exception,
						// such as a bad index, is swallowed and no navigation happens.
						shoppingDAO
								.delete("id = ?",
										new String[] { String
												.valueOf(recordId) });
						shoppingDAO.insert(entity);
						gotoDetailAdtivity(recordId);
					} catch (Exception e) {
					}

				}
			}
		});
	}

	@Override
	protected void gotoDetailAdtivity(int attractionId) {
		Intent intent = new Intent();
		intent.putExtra("recordId", attractionId);
		intent.setClass(this, ShoppingDetailActivity.class);
		startActivity(intent);
		// Cleared so that returning from the detail screen does not reload the list through
		// onRefresh.
		isRefresh = false;
	}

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

				@SuppressWarnings("unchecked")
				ArrayList<ShoppingEntity> list = (ArrayList<ShoppingEntity>) msg.obj;

				// A null list means the request threw. Nothing is appended, but the rest of the
				// block still takes the list out of its loading state.
				if (list != null && list.size() > 0) {
					shoppingList.addAll(list);
				}

				if (shoppingList.size() == 0) {
					commonListView.setFooterState(XListView.FOOTER_NO_MORE);
				}

				shoppingListAdapter.setDataSource(shoppingList);
				shoppingListAdapter.notifyDataSetChanged();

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

				int shoppingCountDB = shoppingList.size();
				if (shoppingCountDB <= 0) {
					commonListView.setFooterState(XListView.FOOTER_NO_DATA);
					commonListView.setIsLoadMore(false);

				} else {

					// Any total that is not a multiple of 10 is treated as the last page. Example:
					// 20 rows and then 7 more give 27, and 27 % 10 = 7, so the footer shows no
					// more. An error-code-0 load-more also ends paging, through isHasData.
					if ((shoppingCountDB % 10) > 0 || !isHasData) {
						commonListView.setFooterState(XListView.FOOTER_NO_MORE);
						commonListView.setIsLoadMore(false);

					}

				}

				// Cover URLs are collected without duplicates so that onDestroy can recycle their
				// bitmaps.
				for (int i = 0; i < shoppingList.size(); i++) {
					ShoppingEntity entity = shoppingList.get(i);
					if (!imageUrlList.contains(entity.getCover())) {
						imageUrlList.add(entity.getCover());
					}
				}

				// isHasData is read above before it is set back to true here, so a false value set
				// by load-more affects this delivery only.
				isHasData = true;
				isLoading = false;
				isLoadMore = false;
				isPlaceExist = false;

				filterPreferenceDAO.setIsSearch(false);

				refreshMap();

				break;
			}
		}
	};

	@Override
	protected void onRefreshRecommendData() {
		// Skipped while a request is in flight. The handler clears isLoading when results arrive.
		if (!isLoading) {
			noWifiRelativeLayout.setVisibility(View.GONE);
			commonListView.setIsLoadMore(true);
			// Both the list and the adapter are emptied, so getCount returns 0 and the progress
			// animation below is shown.
			shoppingList.clear();
			shoppingListAdapter.setDataSource(new ArrayList<ShoppingEntity>());
			shoppingListAdapter.notifyDataSetChanged();

			// A refresh always restarts at page 1. Load-more then requests currentPage + 1.
			currentPage = 1;
			if (shoppingListAdapter.getCount() == 0) {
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
						TravelService service = new TravelService();
						resetLatlngPlaceid();
						rstList = null;

						rstList = service.invokeShoppings(placeId, 20, 1,
								order, String.valueOf(score), hotelName,
								placeName, distanceString, currentLat,
								currentLng, category, tag, facility,
								countryId, preferences);
					} catch (ServiceException e) {
						// Error code 0 is handled as an empty result. With a filter set, a toast
						// is shown, isRefresh is set and the filter screen opens. Otherwise a
						// no-data toast appears, but only when no search is active.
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
						// Any other failure swaps the list for the no-network layout on the
						// mHandler thread.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								noWifiRelativeLayout.setVisibility(View.VISIBLE);
								commonListView.setVisibility(View.GONE);
							}
						});

					} finally {
						// Always sent, so the list leaves its loading state. rstList is null
						// if the call threw.
						Message message = new Message();
						message.what = 0;
						message.obj = rstList;
						handler.sendMessage(message);
					}
				}
			});
		}
	}

	public void refreshData() {
		onRefreshRecommendData();
	}

	@Override
	protected void onLoadMoreRecommendData() {

		if (!isLoading) {

			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isLoading = true;
						isLoadMore = true;
						TravelService service = new TravelService();
						resetLatlngPlaceid();
						rstList = null;

						// The page number is advanced only after the request succeeds.
						rstList = service.invokeShoppings(placeId, 20,
								currentPage + 1, order, String.valueOf(score),
								hotelName, placeName, distanceString,
								currentLat, currentLng, category, tag,
								facility, countryId, preferences);
						currentPage++;

						// An empty or null page shows the no-data state, while currentPage has
						// already advanced.
						if (rstList == null || rstList.size() <= 0) {
							showNoData();
						}
					} catch (ServiceException e) {

						if (e.getErrorCode() == 0) {
							// Makes the handler mark the footer as having no more data.
							isHasData = false;

							showNoData();

						}

					} catch (Exception e) {

						// The toast goes through mHandler because this code runs inside the
						// submitted runnable.
						ToastUtil.threadShow(ShoppingsActivity.this, mHandler,
								R.string.network_bad);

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
		// The filter screen receives the current page, record type, place and location.
		intent.putExtra("page", page);
		intent.putExtra("recordType", recordType);
		intent.putExtra("placeName", placeName);
		intent.putExtra("placeId", placeId);
		intent.putExtra("lat", currentLat);
		intent.putExtra("lng", currentLng);
		intent.putExtra("isLocation", isLocation);

		intent.setClass(this, ShoppingFilterActivity.class);
		startActivity(intent);

	}

	@Override
	protected void setAdapterLatLng(double currentLat, double currentLng) {
		shoppingListAdapter.setLatLng(currentLat, currentLng);
		shoppingListAdapter.setNear(isLocation);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With a location fix, the filter values are copied into the history DAO. Otherwise the
		// stored filter is cleared.
		if (isLocation) {
			shoppingFilterDAO.setPreference(shoppingFilterHistoryDAO);
		} else {
			shoppingFilterDAO.clearFilter();
		}
		ImageUtils.recycleBitmap(imageUrlList, getApplicationContext());
	}

}
