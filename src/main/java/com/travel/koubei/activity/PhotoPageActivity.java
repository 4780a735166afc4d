/*
 * Shows a paged grid of photos for one hotel, restaurant, attraction, shopping or activity record,
 * picked by the "page" extra 0 to 4. Pull-to-refresh reloads page 1 and replaces the list, while
 * pulling up or reaching the last item appends the next page. Both loads run on httpManager, write
 * the photos to PhotoDAO, then post to the main thread to redraw the grid and end the pull.
 * Tapping a photo opens BrowserPhotoActivity at its position, and onStop reports the time since
 * onResume to Umeng analytics.
 */
package com.travel.koubei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.PhotoGridAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.PhotoDAO;
import com.travel.koubei.service.entity.PhotoEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.pull.PullToRefreshBase;
import com.travel.koubei.views.pull.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoPageActivity extends BaseActivity {

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private PhotoGridAdapter mAdapter;
	private ArrayList<PhotoEntity> photoList;

	/**
	 * Both sizes are 10, so a refresh and each load-more ask for ten photos.
	 */
	public final static int countPerPage = 10;
	public final static int countPerMorePage = 10;

	private long startTime = 0;
	private long endTime = 0;

	private String nameString = "";

	private PhotoDAO photoDAO;
	private CommonPreferenceDAO commonPreferenceDAO;
	/**
	 * Static, so the value is shared by every instance and readable by other classes; onCreate
	 * sets it again, and an absent extra gives "0".
	 */
	public static String recordId;
	private TextView nameTabTextView;

	/**
	 * Guards refreshData and loadMoreData against overlap: a call while a load runs does nothing,
	 * and the finally block clears the flag whether the load worked or not.
	 */
	public static boolean isLoading = false;
	/**
	 * Last page requested: a refresh sets 1, and each load-more increments it before its request.
	 */
	public static int currentPage = 1;
	public static String countryId = "";

	private String hotelName;
	/**
	 * Category index from the Intent: 0 hotel, 1 restaurant, 2 attraction, 3 shopping, 4 activity;
	 * it defaults to 0.
	 */
	private int page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityName = "PhotoPageActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		// the newer wall's list and loading cover, which this screen never drives
		((View) findViewById(R.id.waitingLayout).getParent()).setVisibility(View.GONE);
		recordId = getIntent().getIntExtra("recordId", 0)+"";
		hotelName = getIntent().getStringExtra("hotelName");
		page = getIntent().getIntExtra("page", 0);
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		countryId = commonPreferenceDAO.getCountryId();
		currentPage = 1;
		photoList = new ArrayList<PhotoEntity>();
		photoDAO = new PhotoDAO(this);
		initView();
		refreshData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reset on every resume, so onStop measures only the latest visible stretch.
		startTime = System.currentTimeMillis();
	}

	private void initView() {
		nameTabTextView = (TextView) findViewById(R.id.nameTabTextView);
		nameTabTextView.setText(getResources().getString(R.string.hotel_detail_photo_wall_title));
		nameTabTextView.setTypeface(texTypefaceNormal);
		
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.photo_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent browseIntent = new Intent(PhotoPageActivity.this, BrowserPhotoActivity.class);
				// The grid position indexes photoList, which the loads keep as the adapter's data
				// source.
				browseIntent.putExtra("url", photoList.get(arg2).getUrl());
				browseIntent.putExtra("index", arg2);
				browseIntent.putExtra("page", page);
				startActivity(browseIntent);
			}
		});

		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}

			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});

		mPullRefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				loadMoreData();
			}
		});

		// The adapter starts with an empty list; photoList becomes its source just below, and the
		// loads replace or extend it.
		mAdapter = new PhotoGridAdapter(this, new ArrayList<PhotoEntity>(), mHandler, mGridView);
		mGridView.setAdapter(mAdapter);

		photoList = new ArrayList<PhotoEntity>();
		mAdapter.setDataSource(photoList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Resets to page 1 and fetches countPerPage photos for the category, replacing photoList. The
	 * PhotoDAO delete and insert run only when a list came back, and the category name for
	 * analytics is set here. A page outside 0 to 4 makes no request and keeps the current list.
	 */
	private void refreshData() {
		if (!isLoading) {
			isLoading = true;
			currentPage = 1;
			httpManager.submit(new Runnable() {

				@Override
				public void run() {
					try {
						TravelService travelService = new TravelService();
						switch (page) {
						case 0:
							nameString = "酒店-照片";
							photoList = travelService.invokePhotos("hotel", recordId, countPerPage, currentPage);
							break;
						case 1:
							nameString = "餐馆-照片";
							photoList = travelService.invokePhotos("restaurant", recordId, countPerPage, currentPage);
							break;
						case 2:
							nameString = "景点-照片";
							photoList = travelService.invokePhotos("attraction", recordId, countPerPage, currentPage);
							break;
						case 3:
							nameString = "购物-照片";
							photoList = travelService.invokePhotos("shopping", recordId, countPerPage, currentPage);
							break;
						case 4:
							nameString = "活动-照片";
							photoList = travelService.invokePhotos("activity", recordId, countPerPage, currentPage);
							break;
						}

						if (photoList != null) {
							photoDAO.delete("", new String[] {});
							photoDAO.insert(photoList);
						}

						mAdapter.setDataSource(photoList);
						// The adapter redraw and ending the pull must run on the main thread.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
								mPullRefreshGridView.onRefreshComplete();
							}
						});
					} catch (ServiceException e) {
						// A ServiceException only ends the pull; any other exception also shows
						// the network_bad toast.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mPullRefreshGridView.onRefreshComplete();
							}
						});
					} catch (Exception e) {
						ToastUtil.threadShow(getApplicationContext(), mHandler, R.string.network_bad);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mPullRefreshGridView.onRefreshComplete();
							}
						});
					} finally {
						isLoading = false;
					}
				}
			});
		}
	}

	/**
	 * Asks for the next page with ++currentPage inside the call, so after a refresh the first
	 * load-more asks for page 2, then 3. Results are inserted into PhotoDAO and appended to
	 * photoList. A page outside 0 to 4 makes no request and appends the empty list.
	 */
	private void loadMoreData() {
		if (!isLoading) {
			isLoading = true;
			httpManager.submit(new Runnable() {

				@Override
				public void run() {
					try {
						TravelService travelService = new TravelService();
						ArrayList<PhotoEntity> morePhotoList = new ArrayList<PhotoEntity>();
						switch (page) {
						case 0:
							morePhotoList = travelService.invokePhotos("hotel", recordId, countPerMorePage,
									++currentPage);
							break;
						case 1:
							morePhotoList = travelService.invokePhotos("restaurant", recordId, countPerMorePage,
									++currentPage);
							break;
						case 2:
							morePhotoList = travelService.invokePhotos("attraction", recordId, countPerMorePage,
									++currentPage);
							break;
						case 3:
							morePhotoList = travelService.invokePhotos("shopping", recordId, countPerMorePage,
									++currentPage);
							break;
						case 4:
							morePhotoList = travelService.invokePhotos("activity", recordId, countPerMorePage,
									++currentPage);
							break;
						}

						photoDAO.insert(morePhotoList);
						photoList.addAll(morePhotoList);
						mAdapter.setDataSource(photoList);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
								mPullRefreshGridView.onRefreshComplete();
							}
						});
					} catch (ServiceException e) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mPullRefreshGridView.onRefreshComplete();
							}
						});
					} catch (Exception e) {
						ToastUtil.threadShow(getApplicationContext(), mHandler, R.string.network_bad);
					} finally {
						isLoading = false;
					}
				}
			});
		}
	}
	 

	@Override
	protected void onStop() {
		super.onStop();
		endTime = System.currentTimeMillis();
		int time = (int) (endTime - startTime);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("from", nameString);
		MobclickAgent.onEventDuration(getApplicationContext(), "zhaopianTime", map, time);
	}
}
