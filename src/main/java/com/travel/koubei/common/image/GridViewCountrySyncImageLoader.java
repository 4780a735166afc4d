/*
 * Loads images for a GridView on background threads and pauses that work while the grid scrolls.
 * Each public load call starts its own thread. If loading is paused, the thread waits on a shared
 * monitor until the scroll listener goes idle, sets a window of the visible positions plus one on
 * each side, and wakes it. The thread then takes the image from ImageCacheManager or downloads and
 * decodes it, and posts the result to the listener through a Handler. One path also moves a
 * ProgressBar as bytes arrive and hides the bar and its container when done.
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

public class GridViewCountrySyncImageLoader {
	private static final String TAG = "SyncImageLoader";
	private Context mContext;
	private List<String> mList;
	private GridView mGridView;
	private CommonPreferenceDAO preferenceDAO;

	/**
	 * Static, so every loader instance shares it. It is keyed by image URL and synchronized
	 * because worker threads write to it. Only loadImageProcess fills it, and recycleBitmapCaches
	 * removes from it.
	 */
	public static Map<String, Bitmap> gridviewBitmapCaches = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private Object lock = new Object();
	/**
	 * When mAllowLoad is false, newly started workers block on lock. firstLoad stays true only
	 * until the first lock() after construction or restore(). While it is true, every position
	 * loads whatever the window.
	 */
	private boolean mAllowLoad = true;
	private boolean firstLoad = true;
	/**
	 * An inclusive window of positions. Workers check it only once firstLoad is false.
	 */
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	private ImageCacheManager cacheManager;
	/**
	 * Created during construction, so it posts to the looper of the constructing thread. Build the
	 * loader on the main thread so listener callbacks and view updates run there.
	 */
	final Handler handler = new Handler();
	/**
	 * The progress percentage is written by the worker and read by each posted runnable when it
	 * runs, not when it was posted.
	 */
	private int pro = 0;

	public GridViewCountrySyncImageLoader(Context context, GridView gridView) {
		mList = new ArrayList<String>();
		cacheManager = ImageCacheManager.getInstance(context);
		mGridView = gridView;
		// Installing this listener replaces any scroll listener already set on the grid. Pausing
		// and resuming depend on it.
		mGridView.setOnScrollListener(onScrollListener);
		preferenceDAO = new CommonPreferenceDAO(context);
		mContext  = context;
	}

	/**
	 * Takes the URLs recorded at mList indexes from fromPosition up to but not including
	 * toPosition. It recycles those bitmaps and drops them from the shared map. The indexes must
	 * exist in mList, and only loadImage appends to mList.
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
	 * An inverted range is ignored and the previous window is kept.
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

	/**
	 * Clearing firstLoad lasts until restore(), so after the first scroll only positions inside
	 * the window load.
	 */
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	/**
	 * Widens the visible range by one on each side; for example, visible 4..9 gives the window
	 * 3..10. It sets the window before waking workers so they test against the new one.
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
	 * t is the grid position, used for the window test and passed back to the listener. A worker
	 * whose position is outside the window when it wakes ends with no callback.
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
	 * On a cache hit the bitmap goes into the shared map and is delivered at once. On a miss the
	 * response is read into memory in 1024-byte chunks, with progress posted after each chunk, and
	 * is then decoded at full size.
	 */
	private void loadImageProcess(final String mImageUrl, final Integer mt, final OnImageLoadListener mListener,final ProgressBar progressBar,final RelativeLayout relativeLayout) {
		try {
			try {
				final Bitmap bitmap = cacheManager.get(mImageUrl);
			
				if (null == bitmap) {
					 
					BaseGetRequest getRequest = new ImageRequest(mImageUrl);
					BaseHttpGetConnector connector = new HttpGetConnector(getRequest, false);
					InputStream is = connector.getGetResponse();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int len = 0;
					byte[] buf = new byte[1024];
					long nowLen = 0;
					long total = 80 * 1024; // TODO:获取图片总体size
					while((len = is.read(buf)) != -1) {
						bos.write(buf, 0, len);
						nowLen += len;
						// Progress is measured against a fixed 81920 bytes; for example, 40960
						// bytes read gives 50, and more than 81920 bytes gives a value above 100.
						pro = (int)((nowLen * (long)100) / total);
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressBar.setProgress(pro);
							};
						});
					}
					
					// The bytes buffered by the progress loop are decoded because the stream
					// was consumed by the progress loop.
					final Bitmap mBitmap = BitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(bos.toByteArray()));
					if(null != mBitmap) {
						cacheManager.put(mImageUrl, mBitmap);
						gridviewBitmapCaches.put(mImageUrl, mBitmap);
					}
					
					// The listener gets the decode result even when it is null, and the bar is
					// reset to 0.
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
	 * Delivers a cached bitmap when there is one; otherwise it downloads and decodes. A null
	 * decode result is still passed to onImageLoad, but only non-null bitmaps are cached.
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
					// With the Wi-Fi-only preference on and no Wi-Fi, the method returns without
					// calling the listener at all.
					if (preferenceDAO.getWifiSync() && !ConnectedState.isWifi(mContext)) {
						Log.i(TAG, "wifisync set and no wifi, quit");
						return;
					}
					BaseGetRequest getRequest = new ImageRequest(mImageUrl);
					BaseHttpGetConnector connector = new HttpGetConnector(
							getRequest, false);
					InputStream is = connector.getGetResponse();
					BitmapFactory.Options options = new BitmapFactory.Options();
					
					// inSampleSize 2 decodes at half the width and height, which is a quarter of
					// the pixels.
					options.inSampleSize = 2; // 这样图片就小一点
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
			// Any Exception from the lookup, request or decode posts onError. An OutOfMemoryError
			// is caught by the inner block and posts nothing.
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
	 * Returns the same instance when the rectangle is (0, 0, width, height) of the source.
	 * Otherwise it returns a new bitmap of that region, which must lie inside the source.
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
