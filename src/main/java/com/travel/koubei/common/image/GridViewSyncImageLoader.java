/*
 * Fetches GridView cell images on worker threads and holds them back while the user drags or
 * flings the grid. The scroll listener pauses loading on any scroll and, once the grid is idle,
 * records a window of the visible positions plus one on each side. It then wakes all waiting
 * workers, which load only cells inside that window. A worker serves from ImageCacheManager or
 * downloads and decodes the image, then reports through a Handler to the listener. A variant also
 * fills a ProgressBar while bytes arrive.
 */
package com.travel.koubei.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.net.BaseHttpGetConnector;
import com.travel.koubei.service.net.HttpGetConnector;
import com.travel.koubei.service.request.BaseGetRequest;
import com.travel.koubei.service.request.ImageRequest;
import com.travel.koubei.utils.ConnectedState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewSyncImageLoader {
	private static final String TAG = "SyncImageLoader";
	private Context mContext;
	private List<String> mList;
	private GridView mGridView;
	private CommonPreferenceDAO preferenceDAO;
	/**
	 * A static map shared by all loader instances, keyed by URL and synchronized because download
	 * threads write to it. loadImageProcess adds to it and recycleBitmapCaches removes entries.
	 */
	public static Map<String, Bitmap> gridviewBitmapCaches = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private Object lock = new Object();
	/**
	 * mAllowLoad gates new workers. firstLoad, while true, lets every position load without the
	 * window test, and lock() clears it until restore() is called.
	 */
	private boolean mAllowLoad = true;
	private boolean firstLoad = true;
	/**
	 * The inclusive position range that gated workers must fall inside.
	 */
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	private ImageCacheManager cacheManager;
	/**
	 * Bound to the looper of the thread that builds the loader, so create it on the main thread
	 * for listener and view calls to be legal.
	 */
	final Handler handler = new Handler();
	/**
	 * Written by the downloading thread. Each posted runnable reads the value current when it
	 * runs.
	 */
	private int pro = 0;

	public GridViewSyncImageLoader(Context context, GridView gridView) {
		mList = new ArrayList<String>();
		cacheManager = ImageCacheManager.getInstance(context);
		mGridView = gridView;
		// Replaces any scroll listener already on the grid, and pausing relies on this one.
		mGridView.setOnScrollListener(onScrollListener);
		preferenceDAO = new CommonPreferenceDAO(context);
		mContext  = context;
	}

	/**
	 * Recycles the bitmaps of URLs at mList indexes fromPosition (inclusive) to toPosition
	 * (exclusive) and removes them from the shared map. Those indexes must exist, and mList grows
	 * only through loadImage.
	 */
	private void recycleBitmapCaches(int fromPosition, int toPosition) {
		if (mList.size() > 0) {
			for (int del = fromPosition; del < toPosition; del++) {
				Bitmap delBitmap = cacheManager.get(mList.get(del));
				if (delBitmap != null) {
					gridviewBitmapCaches.remove(mList.get(del));
					delBitmap.recycle();
				}
			}
		}
	}

	/**
	 * When start exceeds stop, the old window stays in force.
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	/**
	 * Every waiting worker wakes and then applies its own window check.
	 */
	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	/**
	 * For example, visible positions 0..5 yield the window -1..6. The window is stored before
	 * unlock so woken workers see it.
	 */
	public void load(){
		int start = mGridView.getFirstVisiblePosition();
		int end = mGridView.getLastVisiblePosition();
		setLoadLimit(start - 1, end + 1);
		unlock();
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				load();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				lock();
				break;

			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * The worker waits once if loading is paused. After waking, it loads only if firstLoad is
	 * still set or position t lies in the window; otherwise it exits silently.
	 */
	public void loadImage(final Integer t, final String imageUrl,
			final OnImageLoadListener listener) {
		mList.add(imageUrl);

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!mAllowLoad) {
					synchronized (lock) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				if (mAllowLoad && firstLoad) {
					loadImage(imageUrl, t, listener);
				} else if (t <= mStopLoadLimit
						&& t >= mStartLoadLimit) {
					loadImage(imageUrl, t, listener);
				}

			}
		}).start();
	}
	
	/**
	 * Gated like loadImage, but it does not append the URL to mList.
	 */
	public void loadImageProcess(final Integer t, final String imageUrl,
			final OnImageLoadListener listener,final ProgressBar progressBar,final RelativeLayout relativeLayout) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!mAllowLoad) {
					synchronized (lock) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				if (mAllowLoad && firstLoad) {
					loadImageProcess(imageUrl, t, listener,progressBar,relativeLayout);
				} else if (t <= mStopLoadLimit
						&& t >= mStartLoadLimit) {
					loadImageProcess(imageUrl, t, listener,progressBar,relativeLayout);
				}

			}
		}).start();
	}

	/**
	 * A cached bitmap is stored in the shared map and handed over straight away. Otherwise the
	 * response is buffered 1024 bytes at a time while progress is posted, then decoded from
	 * memory.
	 */
	private void loadImageProcess(final String mImageUrl, final Integer mt, final OnImageLoadListener mListener,final ProgressBar progressBar,final RelativeLayout relativeLayout) {
		try {
			try {
				final Bitmap bitmap = cacheManager.get(mImageUrl);
			
				if (null == bitmap) {
					 
					BaseGetRequest getRequest = new ImageRequest(mImageUrl);
					BaseHttpGetConnector connector = new HttpGetConnector(getRequest, false);
					InputStream is = connector.getGetResponse();
					int len = 0;
					byte[] buf = new byte[1024];
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					long nowLen = 0;
					long total = 80 * 1024; // TODO:获取图片总体size
					while((len = is.read(buf)) != -1) {
						bos.write(buf, 0, len);
						nowLen += len;
						// Uses 81920 bytes as the full size; for example, after 20480 bytes the
						// value is 25, and larger responses push it past 100.
						pro = (int)((nowLen * (long)100) / total);
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressBar.setProgress(pro);
							};
						});
					}
					
					// Decodes from the bytes buffered while the stream was read to the end for
					// progress.
					final Bitmap mBitmap = BitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(bos.toByteArray()));
					if(null != mBitmap) {
						cacheManager.put(mImageUrl, mBitmap);
						gridviewBitmapCaches.put(mImageUrl, mBitmap);
					}
					
					// Passes the result on even if decoding gave null, hides the bar and layout,
					// and zeroes the progress.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							
							mListener.onImageLoad(mt, mBitmap);
							progressBar.setVisibility(View.GONE);
							relativeLayout.setVisibility(View.GONE);
							pro = 0;
							progressBar.setProgress(pro);
						}
					});

					
					return;
				}
				gridviewBitmapCaches.put(mImageUrl, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						mListener.onImageLoad(mt, bitmap);
						progressBar.setVisibility(View.GONE);
						relativeLayout.setVisibility(View.GONE);
					}
				});
				
			} catch (OutOfMemoryError e) {
				
			}
		} catch (Exception e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(mt);
				}
			});
			e.printStackTrace();

		}

	}

	/**
	 * Posts a cached bitmap if present. Otherwise it downloads and decodes, caching only a
	 * non-null result but reporting even a null one.
	 */
	private void loadImage(final String mImageUrl, final Integer mt, final OnImageLoadListener mListener) {
		try {
			try {
				final Bitmap bitmap = cacheManager.get(mImageUrl);
				
				if (null != bitmap) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mListener.onImageLoad(mt, bitmap);
						}
					});
					
				} else {
					// If the Wi-Fi-only preference is set and the device is not on Wi-Fi, nothing
					// is loaded and no callback fires.
					if (preferenceDAO.getWifiSync() && !ConnectedState.isWifi(mContext)) {
						Log.i(TAG, "wifisync set and no wifi, quit");
						return;
					}
					
					BaseGetRequest getRequest = new ImageRequest(mImageUrl);
					BaseHttpGetConnector connector = new HttpGetConnector(
							getRequest, false);
					InputStream is = connector.getGetResponse();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 1 keeps the full resolution.
					options.inSampleSize = 1;
					// Supplies a 5 * 1024 * 1024 byte scratch buffer to the decoder.
					options.inTempStorage = new byte[5 * 1024 * 1024];
					final Bitmap mBitmap = BitmapFactoryInstrumentation.decodeStream(is, null, options);

					if (null != mBitmap) {
						cacheManager.put(mImageUrl, mBitmap);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							mListener.onImageLoad(mt, mBitmap);
						}
					});
					
				}
				
			} catch (OutOfMemoryError e) {
				
			}
		} catch (Exception e) {
			// Exceptions post onError for that position. An OutOfMemoryError is absorbed by the
			// inner catch and produces no callback.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(mt);
				}
			});
			e.printStackTrace();

		}

	}

	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Bitmap bitmap);

		public void onError(Integer t);
	}

	/**
	 * Skips copying and returns the input when the crop is the whole bitmap at (0, 0). Otherwise
	 * it returns a new bitmap for the region, which has to fit within the source bounds.
	 */
	public Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
		if (x == 0 && y == 0 && width == bitmap.getWidth()
				&& height == bitmap.getHeight()) {
			return bitmap;
		}

		Bitmap mBit = Bitmap.createBitmap(bitmap, x, y, width,
				height);
		return mBit;
	}

}
