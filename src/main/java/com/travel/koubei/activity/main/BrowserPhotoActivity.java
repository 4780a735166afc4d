/*
 * Full-screen pager over photos passed in the intent, starting at a given index, with a title
 * button that downloads the visible photo. When the last loaded photo is selected, it asks the
 * server for another page of ten photos in the category chosen by module and appends them to the
 * adapter. Photos fetched this way are collected and returned as the activity result whenever the
 * screen closes by the title back button, the system back key or a handler message. Paging state
 * lives in the global Constants.currentPage and Constants.isPhotoLoading, so each next page number
 * comes from incrementing that shared counter.
 */
package com.travel.koubei.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.adapter.BrowserPageAdapter;
import com.travel.koubei.bean.PhotoBean;
import com.travel.koubei.bean.PhotoBean.PhotosEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.L;
import com.travel.koubei.widget.TitleView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BrowserPhotoActivity extends BaseActivity {

	/**
	 * After a load, onSuccess points this at the adapter's data source, so index lookups also
	 * reach the appended photos.
	 */
	List<PhotosEntity> photoList;
	private int index;
	ViewPager browserViewPager;
	private BrowserPageAdapter browserPageAdapter;
	private AlphaAnimation in = new AlphaAnimation(0, 1);
	private AlphaAnimation out = new AlphaAnimation(1, 0);
	private RelativeLayout rootView;
	private ImageView parent_bg;
	/**
	 * Values 0 to 4 pick the category used to load more photos, and -1 turns paging off; any other
	 * value passes the check in onPageSelected but matches no case, so no request is sent.
	 */
	private int module;
	private String recordId;
	RequestCallBack<PhotoBean> requestCallBack;
	/**
	 * Holds only photos fetched on this screen, not the ones passed in; it becomes the result list
	 * handed back to the caller.
	 */
	private List<PhotosEntity> loadList = new ArrayList<PhotosEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_pager_item_photo);
		activityName = "照片墙";
		index = getIntent().getIntExtra("index", 0);
		L.e("index", "-----" + index);
		photoList = getIntent().getParcelableArrayListExtra("photos");
		L.e("photoList", "-----" + (photoList == null ? 0 : photoList.size()));
		module = getIntent().getIntExtra("module", 0);
		recordId = getIntent().getStringExtra("recordId");
		if (photoList == null)
			photoList = new ArrayList<PhotosEntity>();
		initViews();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.photo_page_in, R.anim.photo_page_exit);
	}

	private void initViews() {
		out.setDuration(500);
		browserViewPager = (ViewPager) findView(R.id.browserViewPager);
		TitleView titleView = (TitleView) findView(R.id.titleView);
		titleView.setTitleLeftButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setReturnList();
				finish();
			}
		});
		titleView.setTitleRightImageButton(R.drawable.m_list_android_icon_download,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = browserViewPager
								.getCurrentItem();
						// The pager's current item is read at tap time, so the download matches
						// the page on screen.
						String imagePath = photoList.get(index).getUrl();
						PhotoDownloadTask itask = new PhotoDownloadTask(BrowserPhotoActivity.this,
								imagePath);
						AsyncTaskInstrumentation.execute(itask, new Void[0]);
					}

				});
		rootView = (RelativeLayout) findViewById(R.id.rootView);
		parent_bg = (ImageView) findViewById(R.id.parent_bg);
		browserPageAdapter = new BrowserPageAdapter(this, photoList, handler, null);
		browserViewPager.setOffscreenPageLimit(0);
		browserViewPager.setAdapter(browserPageAdapter);
		browserViewPager.setOnPageChangeListener(listener);
		browserViewPager.setCurrentItem(index);
		// Called by hand so the starting position gets the same end-of-list check as a swipe; for
		// example, opening at index 9 of 10 photos requests the next page at once.
		listener.onPageSelected(index);
		in.setDuration(300);
		out.setDuration(300);
		parent_bg.startAnimation(in);
	}

	/**
	 * Opens a GET connection with a 5-second connect timeout and returns the body bytes only when
	 * the status is 200, null for any other status.
	 */
	protected byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url
				.openConnection());
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == 200) {
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * Copies the stream into memory at most 1024 bytes per read until read returns -1, then closes
	 * both streams; a 2500-byte body takes at least three reads.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("unused")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setReturnList();
			finish();
		};
	};
	private OnPageChangeListener listener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			index = arg0;
			L.e("index", "-----" + index);
			// With 10 photos loaded, selecting index 9 triggers a load; with an empty list, size 0
			// makes index 0 trigger one too.
			if (module != -1) {
				// near the end of the loaded photos, fetch the next page
				if (index >= photoList.size() - 1)
				{
					L.e("------------->>>>>>>>>>");
					loadMoreData();
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	};

	private void loadMoreData() {
		// The global flag keeps requests from overlapping: onStart sets it and onFinish clears it,
		// so selections during a load are ignored.
		if (!Constants.isPhotoLoading) {
			// The callback is built once and reused for every page, which gives onDestroy a single
			// object to cancel through.
			if (requestCallBack == null) {
				requestCallBack = new RequestCallBack<PhotoBean>() {

					@Override
					public void onStart() {
						Constants.isPhotoLoading = true;
					}

					@Override
					public void onSuccess(PhotoBean photoBean) {
						browserPageAdapter.addData(photoBean.getPhotos());
						photoList = browserPageAdapter.getDataSource();
						loadList.addAll(photoBean.getPhotos());
						browserPageAdapter.notifyDataSetChanged();
					}

					@Override
					public void onException(Throwable e) {
						// The page number was incremented before the request was sent, so a
						// failure rolls it back and the next attempt asks for the same page again.
						Constants.currentPage--;
					}

					@Override
					public void onFinish() {
						Constants.isPhotoLoading = false;
					}

				};
			}
			switch (module) {
			case 0:
				// Pre-increment: with currentPage at 1, this request asks for page 2 with 10
				// photos per page.
				TravelApi.photos("hotel", recordId, 10, ++Constants.currentPage,
						requestCallBack);
				break;
			case 1:
				TravelApi.photos("restaurant", recordId, 10, ++Constants.currentPage,
						requestCallBack);
				break;
			case 2:
				TravelApi.photos("attraction", recordId, 10, ++Constants.currentPage,
						requestCallBack);
				break;
			case 3:
				TravelApi.photos("shopping", recordId, 10, ++Constants.currentPage,
						requestCallBack);
				break;
			case 4:
				TravelApi.photos("activity", recordId, 10, ++Constants.currentPage,
						requestCallBack);
				break;
			}

		}
	}

	private void setReturnList() {
		// When nothing new was loaded, the result stays unset and the caller receives the default
		// canceled result.
		if (loadList != null && loadList.size() > 0) {
			Intent intent = new Intent();
			// The cast holds because loadList is created as an ArrayList.
			intent.putParcelableArrayListExtra("photos", (ArrayList<PhotosEntity>) loadList);
			setResult(RESULT_OK, intent);
		}
	}

	@Override
	public void onBackPressed() {
		setReturnList();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback stays null if no further page was ever requested, hence the check.
		if (requestCallBack != null) {
			requestCallBack.cancelRequest();
		}
	}
}
