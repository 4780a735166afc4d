package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.travel.koubei.R;
import com.travel.koubei.adapter.ActivityListAdapter;
import com.travel.koubei.adapter.RentalListAdapter;
import com.travel.koubei.adapter.ShoppingListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ActivityDAO;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.xlistview.XListView;
import java.util.ArrayList;

public class ServiceCommonListActivity extends BaseMapActivity {

	protected double currentLat = 0;
	protected double currentLng = 0;

	protected String placeId;

	protected String placeName;

	protected String hotelName;

	private boolean isHasData;

	private boolean isRefresh = false;

	private boolean isPlaceExist = false;

	private boolean isLoadMore = false;

	private String countryId;
	

	// ===============for shopping====================
	private int restaurantScore = 0;

	private int curShoppingPage;

	private int shoppingDistance = 0;

	private int shoppingScore;

	private String shoppingCategory;

	private String shoppingFacility;

	private String shoppingPreferences;

	private String shoppingTag;

	private String shoppingOrder;

	private ShoppingFilterPreferenceDAO shoppingFilterDAO;

	protected ShoppingDAO shoppingDAO;

	private ShoppingListAdapter shoppingListAdapter;

	private XListView shoppingListView;

	private RelativeLayout shoppingProcessRelativeLayout;

	private ImageView shoppingProgressImageView;

	private AnimationDrawable shoppingAnimaition;

	private boolean isShoppingLoading = false;

	// ===============for shopping====================

	// ===============for activity====================

	private int curActivityPage;

	private int activityDistance = 0;

	private int activityScore;

	private String activityCategory;

	private String activityFacility;

	private String activityTag;

	private String activityOrder;

	private ActivityFilterPreferenceDAO activityFilterDAO;

	protected ActivityDAO activityDAO;

	private ActivityListAdapter activityListAdapter;


	private boolean isActivityLoading = false;

	private XListView activityListView;

	private RelativeLayout activityProcessRelativeLayout;

	private ImageView activityProgressImageView;

	private AnimationDrawable activityAnimaition;

	// ===============for activity====================

	// ===============for rental====================

	private int curRentalPage;


	private int rentalDistance = 0;

	private int rentalScore = 0;

	private String rentalOrder;

	private String rentalLowPrice;

	private String rentalHighPrice;

	private String rentalCategory;

	private String rentalTag;

	private String rentalSeats;

	private String rentalCompany;

	private RentalFilterPreferenceDAO rentalFilterDAO;

	private RentalDAO rentalDAO;

	private RentalListAdapter rentalListAdapter;


	private boolean isRentalLoading = false;

	private XListView rentalListView;

	private RelativeLayout rentalProcessRelativeLayout;

	private ImageView rentalProgressImageView;

	private AnimationDrawable rentalAnimaition;

	@SuppressLint("HandlerLeak")
	private Handler handler;

	/**
	 * This resets the shopping list to page 1. It clears stored rows and the adapter, shows the
	 * spinner, then reloads in the background. Nothing happens while a shopping load is in flight.
	 */
	private void onRefreshShoppingData() {
		if(!isShoppingLoading){
		shoppingListView.setIsLoadMore(true);
		shoppingDAO.delete("");
		shoppingListAdapter.setDataSource(new ArrayList<ShoppingEntity>());
		shoppingListAdapter.notifyDataSetChanged();
		curShoppingPage = 1;
		// The count was just set to an empty source, so this branch always runs. The list is
		// hidden and the looping progress animation is shown in its place.
		if (shoppingListAdapter.getCount() == 0) {
			shoppingProcessRelativeLayout.setVisibility(View.VISIBLE);
			shoppingListView.setVisibility(View.GONE);
			shoppingProgressImageView
					.setBackgroundResource(R.anim.process_anim);
			shoppingAnimaition = (AnimationDrawable) shoppingProgressImageView
					.getBackground();
			// The animation is not one-shot, so it loops until the completion message handler
			// stops it.
			shoppingAnimaition.setOneShot(false);
			shoppingAnimaition.start();
		}
		// The request runs on the HTTP worker, while the list reset and spinner above run first on
		// the calling thread, so the empty list and progress view show before any network wait.
		httpManager.submit(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					// The loading flag is set inside the worker, so it guards against a second
					// refresh or load-more only once this task has started running.
					isShoppingLoading = true;
					TravelService service = new TravelService();
					// Location and place id are refreshed before each request so the query uses
					// the current values.
					resetLatlngPlaceid();
					ArrayList<ShoppingEntity> rstList = service
							.invokeShoppings(placeId, 20, 1,
									shoppingOrder, shoppingScore + "", hotelName,
									placeName, shoppingDistance + "", currentLat,
									currentLng, shoppingCategory, shoppingTag,
									shoppingFacility, countryId,shoppingPreferences);
					// Stored rows are cleared again and replaced only when the service returns a
					// list. A null result leaves the table as it was after the earlier delete.
					if (rstList != null) {
						shoppingDAO.delete("");
						shoppingDAO.insert(rstList);
					}
				} catch (ServiceException e) {
					// An error code of 0 is handled as an empty result, not a failure. With active
					// filters the user is sent to the filter screen; otherwise a saved search only
					// marks the place as existing.
					if (e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (shoppingFilterDAO.hasFilter()) {
									ToastUtil.centerShow(
                                            getApplicationContext(),
											R.string.add_filter);
									isRefresh = true;
									gotoFilterActivity();
								} else {
									if (shoppingFilterDAO.hasSearch()) {
										isPlaceExist = true;
									}
								}
							}
						});
					}
				} catch (Exception e) {
					ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
							R.string.network_bad);
				} finally {
					// Message 4 is the shopping list's completion signal. Sending it from finally
					// means success, empty results and errors all reach the handler.
					handler.sendEmptyMessage(4);
				}
			}
		});
		}
	}

	/**
	 * This fetches the next page of shopping and appends it to the stored rows without clearing
	 * them.
	 */
	private void onLoadMoreShoppingData() {
		if(!isShoppingLoading){
		httpManager.submit(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					isShoppingLoading = true;
					isLoadMore = true;
					TravelService service = new TravelService();
					resetLatlngPlaceid();
					ArrayList<ShoppingEntity> rstList = service
							.invokeShoppings(placeId, 20, ++curShoppingPage,
									shoppingOrder, restaurantScore + "",
									hotelName, placeName, shoppingDistance + "",
									currentLat, currentLng, shoppingCategory,
									shoppingTag, shoppingFacility, countryId,shoppingPreferences);
					// An empty page is treated the same as a null one: nothing is inserted and the
					// no-data state is shown.
					if (rstList != null && rstList.size() > 0) {
						shoppingDAO.insert(rstList);
					} else {
						showNoData();
					}
				} catch (ServiceException e) {
					// Here an error code of 0 means the pages have run out, so isHasData is
					// cleared and no filter prompt is shown.
					if (e.getErrorCode() == 0) {
						isHasData = false;
						showNoData();
					}
				} catch (Exception e) {
					ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
							R.string.network_bad);
				} finally {
					handler.sendEmptyMessage(4);
				}
			}
		});
		}
	}
	
	/**
	 * This is the same refresh flow as shopping but for activities. It uses its own loading flag,
	 * page counter and message 5.
	 */
	private void onRefreshActivityData() {
		if(!isActivityLoading){
		activityListView.setIsLoadMore(true);
		activityDAO.delete("");
		activityListAdapter.setDataSource(new ArrayList<ActivityEntity>());
		activityListAdapter.notifyDataSetChanged();
		curActivityPage = 1;
		if (activityListAdapter.getCount() == 0) {
			activityProcessRelativeLayout.setVisibility(View.VISIBLE);
			activityListView.setVisibility(View.GONE);
			activityProgressImageView
					.setBackgroundResource(R.anim.process_anim);
			activityAnimaition = (AnimationDrawable) activityProgressImageView
					.getBackground();
			activityAnimaition.setOneShot(false);
			activityAnimaition.start();
		}
		httpManager.submit(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					isActivityLoading = true;
					TravelService service = new TravelService();
					resetLatlngPlaceid();
					ArrayList<ActivityEntity> rstList = service
							.invokeActivitys(placeId, 20, 1,
									activityOrder, activityScore + "", hotelName,
									placeName, activityDistance + "", currentLat,
									currentLng, activityCategory, activityTag,
									activityFacility, countryId, "");
					if (rstList != null) {
						activityDAO.delete("");
						activityDAO.insert(rstList);
					}
				} catch (ServiceException e) {
					if (e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (activityFilterDAO.hasFilter()) {
									ToastUtil.centerShow(
                                            getApplicationContext(),
											R.string.add_filter);
									isRefresh = true;
									gotoFilterActivity();
								} else {
									if (activityFilterDAO.hasSearch()) {
										isPlaceExist = true;
									}
								}
							}
						});
					}
				} catch (Exception e) {
					ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
							R.string.network_bad);
				} finally {
					// Message 5 is the activity list's completion signal and is sent on every
					// outcome.
					handler.sendEmptyMessage(5);
				}
			}
		});
		}
	}
	
	/**
	 * This appends the next page of activities, with page numbering and empty handling matching
	 * the shopping load-more.
	 */
	private void onLoadMoreActivityData() {
		if(!isActivityLoading){
		httpManager.submit(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					isActivityLoading = true;
					isLoadMore = true;
					TravelService service = new TravelService();
					resetLatlngPlaceid();
					ArrayList<ActivityEntity> rstList = service.invokeActivitys(
							placeId, 20, ++curActivityPage, activityOrder,
							restaurantScore + "", hotelName, placeName,
							activityDistance + "", currentLat, currentLng,
							activityCategory, activityTag, activityFacility, countryId, "");
					if (rstList != null && rstList.size() > 0) {
						activityDAO.insert(rstList);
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
					handler.sendEmptyMessage(5);
				}
			}
		});
		}
	}

	/**
	 * This is the rental refresh. invokeRentals takes page size and page number first, then
	 * placeId, unlike the shopping and activity calls.
	 */
	private void onRefreshRentalData() {
		if(!isRentalLoading){
		rentalListView.setIsLoadMore(true);
		rentalDAO.delete("");
		rentalListAdapter.setDataSource(new ArrayList<RentalEntity>());
		rentalListAdapter.notifyDataSetChanged();
		curRentalPage = 1;
		if (rentalListAdapter.getCount() == 0) {
			rentalProcessRelativeLayout.setVisibility(View.VISIBLE);
			rentalListView.setVisibility(View.GONE);
			rentalProgressImageView.setBackgroundResource(R.anim.process_anim);
			rentalAnimaition = (AnimationDrawable) rentalProgressImageView
					.getBackground();
			rentalAnimaition.setOneShot(false);
			rentalAnimaition.start();
		}
		httpManager.submit(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					isRentalLoading = true;
					TravelService service = new TravelService();
					resetLatlngPlaceid();
					// The page size of 20 matches the other two lists. Page 1 is always requested
					// on refresh.
					ArrayList<RentalEntity> rstList = service.invokeRentals(20, 1,
							placeId, rentalOrder, rentalScore + "", rentalLowPrice,
							rentalHighPrice, hotelName, rentalDistance + "", currentLat,
							currentLng, rentalCategory, rentalTag, rentalSeats,
							rentalCompany, countryId);
					if (rstList != null) {
						rentalDAO.delete("");
						rentalDAO.insert(rstList);
					}
				} catch (ServiceException e) {
					if (e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (rentalFilterDAO.hasFilter()) {
									ToastUtil.centerShow(
                                            getApplicationContext(),
											R.string.add_filter);
									isRefresh = true;
									gotoFilterActivity();
								} else {
									if (rentalFilterDAO.hasSearch()) {
										isPlaceExist = true;
									}
								}
							}
						});
					}
				} catch (Exception e) {
					ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
							R.string.network_bad);
				} finally {
					// Message 6 is the rental list's completion signal and is sent on every
					// outcome.
					handler.sendEmptyMessage(6);
				}
			}
		});
		}
	}

	/**
	 * This appends the next page of rentals. The counter is advanced even when the result is
	 * empty, so a later call asks for the page after it.
	 */
	private void onLoadMoreRentalData() {
		if(!isRentalLoading){
		httpManager.submit(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					isRentalLoading = true;
					isLoadMore = true;
					TravelService service = new TravelService();
					resetLatlngPlaceid();
					ArrayList<RentalEntity> rstList = service.invokeRentals(20,
							++curRentalPage, placeId, rentalOrder,
							rentalScore + "", rentalLowPrice, rentalHighPrice,
							hotelName, rentalDistance + "", currentLat, currentLng,
							rentalCategory, rentalTag, rentalSeats,
							rentalCompany, countryId);
					if (rstList != null && rstList.size() > 0) {
						rentalDAO.insert(rstList);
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
					handler.sendEmptyMessage(6);
				}
			}
		});
		}
	}
	
	
}
