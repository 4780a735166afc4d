/*
 * Shows a set of photos full-screen in a swipeable pager and fetches more from the server when the
 * user reaches the last one. onCreate wires up an empty adapter, and onResume fills it from the
 * local photo store and jumps to the requested index. Selecting the last page starts loadMoreData
 * on the httpManager worker, which saves the new page to the store and then posts the list and
 * adapter update to the main thread. Load state and paging (isLoading, recordId, currentPage) are
 * static fields shared with PhotoPageActivity.
 */
package com.travel.koubei.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.travel.koubei.R;
import com.travel.koubei.bean.PhotoBean;
import com.travel.koubei.adapter.BrowserPageAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.PhotoDAO;
import com.travel.koubei.service.entity.PhotoEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览图片的activity
 * 
 */

public class BrowserPhotoActivity extends BaseActivity {

	private ViewPager browserViewPager;
	private ImageButton browserBackImageButton;

	private PhotoDAO photoDAO;

	private ArrayList<PhotoEntity> photoList;
	private BrowserPageAdapter browserPageAdapter;

	private String imageUrl;

	/**
	 * Position of the photo on screen, taken from the "index" extra and then updated on every page
	 * selection.
	 */
	private int index; 
	/**
	 * Category selector from the "page" extra: 0 hotel, 1 restaurant, 2 attraction, 3 shopping, 4
	 * activity.
	 */
	private int page;

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			index = position;
			// With 10 photos, position 9 triggers a load; with an empty list the bound is -1, so
			// any position triggers one.
			if (index >= (photoList.size() - 1)) {
				// 滑到最后一张时从服务器加载更多数据
				loadMoreData();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the name is already set while the base class
		// initialises.
		activityName = "BrowserPhotoActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_pager_item_photo);

		imageUrl = getIntent().getStringExtra("url");
		index = getIntent().getIntExtra("index", 0);

		photoDAO = new PhotoDAO(this);

		browserViewPager = (ViewPager) findViewById(R.id.browserViewPager);
		browserBackImageButton = (ImageButton) findViewById(R.id.browserBackImageButton);

		photoList = new ArrayList<PhotoEntity>();

		// Starts empty; the real data arrives in onResume.
		browserPageAdapter = new BrowserPageAdapter(this, toPhotos(photoList), mHandler, null);

		browserViewPager.setOffscreenPageLimit(0);
		browserViewPager.setAdapter(browserPageAdapter);
		browserViewPager.setOnPageChangeListener(listener);
		
		page = getIntent().getIntExtra("page", 0);

		initViews();
	}

	private void initViews() {
		browserBackImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the photos from the local store, which includes any pages that loadMoreData
		// inserted earlier.
		photoList = photoDAO.query(null, "",new String[0], null);		
		browserPageAdapter.setDataSource(toPhotos(photoList));
		browserPageAdapter.notifyDataSetChanged();
		browserViewPager.setCurrentItem(index);// 首先设置展示的图片，然后加载数据
		// Called directly so the last-page check also runs for the starting index, not only after
		// a swipe.
		listener.onPageSelected(index);
	}	

	private void loadMoreData() {
		// 防止多次调用
		if (!PhotoPageActivity.isLoading) {
			PhotoPageActivity.isLoading = true;
			this.httpManager.submit(new Runnable() {

				@Override
				public void run() {
					try {
						TravelService service = new TravelService();
						ArrayList<PhotoEntity> morePhotoList = new ArrayList<PhotoEntity>();
						switch (page) {
						case 0:
							// currentPage is incremented before the request, so with currentPage 3
							// this asks for page 4, at 10 photos per page.
							morePhotoList = service.invokePhotos("hotel", PhotoPageActivity.recordId, 10,
									++PhotoPageActivity.currentPage);
							break;
						case 1:
							morePhotoList = service.invokePhotos("restaurant", PhotoPageActivity.recordId, 10,
									++PhotoPageActivity.currentPage);
							break;
						case 2:
							morePhotoList = service.invokePhotos("attraction", PhotoPageActivity.recordId, 10,
									++PhotoPageActivity.currentPage);
							break;
						case 3:
							morePhotoList = service.invokePhotos("shopping", PhotoPageActivity.recordId, 10,
									++PhotoPageActivity.currentPage);
							break;
						case 4:
							morePhotoList = service.invokePhotos("activity", PhotoPageActivity.recordId, 10,
									++PhotoPageActivity.currentPage);
							break;
						// An unknown page value leaves the list empty, so nothing new is shown.
						default:
							break;
						}
						photoDAO.insert(morePhotoList);
						final ArrayList<PhotoEntity> loadedList = morePhotoList;

						// The list and the adapter must be updated and notified on the main thread, hence the post to
						// mHandler.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								photoList.addAll(loadedList);
								browserPageAdapter.setDataSource(toPhotos(photoList));
								browserPageAdapter.notifyDataSetChanged();
							}
						});
					} catch (ServiceException e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								
							}
						});
					} catch (Exception e) {
						ToastUtil.threadShow(BrowserPhotoActivity.this.getApplicationContext() , mHandler, R.string.network_bad);
					} finally {
						// Cleared in finally so a failed request does not block later loads.
						PhotoPageActivity.isLoading = false;
					}
				}
			});
		}

	}


	/**
	 * 大图浏览的适配器显示的是 PhotoBean 的照片（地址）
	 */
	private static List<PhotoBean.PhotosEntity> toPhotos(ArrayList<PhotoEntity> list) {
		// Copies only each URL into a new PhotoBean entry, keeping the order; an empty input gives
		// an empty list.
		List<PhotoBean.PhotosEntity> photos = new ArrayList<PhotoBean.PhotosEntity>();
		for (PhotoEntity entity : list) {
			PhotoBean.PhotosEntity photo = new PhotoBean.PhotosEntity();
			photo.setUrl(entity.getUrl());
			photos.add(photo);
		}
		return photos;
	}
}
