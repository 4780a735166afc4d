/*
 * Loads bitmaps for ListView rows on background threads, reading the shared ImageCacheManager
 * first and downloading on a miss, then reports each result to a listener through a Handler.
 * Loading is gated by the row range from mStartLoadLimit to mStopLoadLimit, which is set from the
 * visible rows when a touch scroll starts, and by the mAllowLoad flag. Waiting threads park on a
 * shared monitor that unlock wakes. Until the list's first scroll state change, firstLoadIn lets
 * loadImage fetch any row. A wifi-only preference can stop downloads, and one variant drives a
 * ProgressBar from the bytes read.
 */
package com.travel.koubei.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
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

public class SyncImageLoader {
	private static final String TAG = "SyncImageLoader";
	/**
	 * Blocked load threads wait on this monitor, and unlock calls notifyAll on it to release them
	 * all at once.
	 */
	private Object lock = new Object();
	private boolean mAllowLoad = true;
	private boolean firstLoad = true;
	private boolean firstLoadIn = true;
	/**
	 * This is the row range allowed to load once the first-load phase is over; load() sets it to
	 * the visible rows plus one row on each side.
	 */
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	private ImageCacheManager cacheManager;
	private ListView mListView;
	/**
	 * The Handler is bound to the thread that constructs this loader, so construct it on the main
	 * thread if listener callbacks and view updates must run there.
	 */
	final Handler handler = new Handler();
	private Context mContext;
	private CommonPreferenceDAO preferenceDAO;// 用来判断是否在wifi设置为只在wifi环境下下载图片时决定是否下载图片

	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Bitmap bitmap);

		public void onError(Integer t);
	}

	public SyncImageLoader(Context context, ListView listView) {
		this.cacheManager = ImageCacheManager.getInstance(context);
		this.mListView = listView;
		mListView.setOnScrollListener(onScrollListener);
		this.preferenceDAO = new CommonPreferenceDAO(context);
		this.mContext = context;
	}

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// An inverted range is ignored, so start never exceeds stop after this.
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

	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void load() {
		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();
		// Visible rows 5 to 12 give a range of 4 to 13, one spare row on each side.
		setLoadLimit(start - 1, end + 1);
	}

	public void loadImage(final Integer t,
			final String imageUrl,
			final OnImageLoadListener mListener) {
		// Because setLoadLimit keeps start <= stop, this holds only when t equals both limits,
		// such as row 0 with the initial 0 and 0. In that case lock stops loads; every other call
		// unlocks and wakes the waiters.
		if (t >= mStopLoadLimit && t <= mStartLoadLimit) {
			lock();
		} else {
			unlock();
		}
		new Thread(new Runnable() {
			public void run() {
				// 如果当前禁止加载图片，任务等待 //如果启动线程的条件不满足，任务等待
				if ((t >= mStopLoadLimit && t <= mStartLoadLimit) || !mAllowLoad) {
					synchronized (lock) {
						try {
							// 如果当前是禁止加载图片的，则阻塞线程
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// 第一次加载的图片不要用异步
				if (mAllowLoad && firstLoad || firstLoadIn) {
					loadImage(imageUrl, t, mListener);
				} else {
					if (t <= mStopLoadLimit && t >= mStartLoadLimit) {
						loadImage(imageUrl, t, mListener);
					}
				}
			}
		}).start();
	}

	/**
	 * The download loop and the posted UI runnables share this progress value. Each runnable reads
	 * it when it runs, not when it was posted, and concurrent loads share it too.
	 */
	private int pro = 0;

	/**
	 * 带有进度条的图片加载
	 * 
	 * @param t
	 * @param imageUrl
	 * @param mListener
	 * @param progressBar
	 */
	public void loadImageProcess(final Integer t, final String imageUrl,
			final OnImageLoadListener mListener, final ProgressBar progressBar,
			final RelativeLayout relativeLayout) {
		new Thread(new Runnable() {
			public void run() {
				// 如果当前禁止加载图片，任务等待
				if (!mAllowLoad) {
					synchronized (lock) {
						try {
							// 如果当前是禁止加载图片的，则阻塞线程
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// 第一次加载的图片不要用异步
				if (mAllowLoad && firstLoad) {
					loadImageProcess(imageUrl, t, mListener, progressBar,
							relativeLayout);
				} else {
					if (t <= mStopLoadLimit && t >= mStartLoadLimit) {
						loadImageProcess(imageUrl, t, mListener, progressBar,
								relativeLayout);
					}
				}
			}
		}).start();
	}

	/**
	 * 加载图片，带进度条
	 * 
	 * @param mImageUrl
	 * @param t
	 * @param mListener
	 * @param progressBar
	 */
	private void loadImageProcess(final String mImageUrl, final Integer t,
			final OnImageLoadListener mListener,
			final ProgressBar progressBar, final RelativeLayout relativeLayout) {
		try {
			// A cache hit skips the download and all its progress updates.
			final Bitmap bitmap = cacheManager.get(mImageUrl);
			if (bitmap == null) {
				BaseGetRequest request = new ImageRequest(mImageUrl);
				BaseHttpGetConnector connector = new HttpGetConnector(request,
						false);
				// 在这里已几个字节为一个单位读取进度
				final InputStream in = connector.getGetResponse();
				// Reads the stream in 1 KB chunks to drive the progress bar; progress assumes
				// about 80 KB, e.g. 40960 bytes gives 50, and exceeds 100 past that size.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] temp = new byte[1024];
				int i = 0;
				long count = 0;
				while ((i = in.read(temp)) != -1) {
					bytes.write(temp, 0, i);
					count += i;
					pro = (int) (100 * count / 81920);
					handler.post(new Runnable() {
						public void run() {
							progressBar.setProgress(pro);
						}
					});
				}
				// The bytes read above are decoded, so the image is downloaded once.
				final InputStream in2 = new ByteArrayInputStream(bytes.toByteArray());
				final Bitmap bitmap1 = BitmapFactoryInstrumentation.decodeStream(in2);
				if (bitmap1 != null) {
					cacheManager.put(mImageUrl, bitmap1);
				}
				handler.post(new Runnable() {
					public void run() {
						mListener.onImageLoad(t, bitmap1);
						progressBar.setVisibility(View.GONE);
						relativeLayout.setVisibility(View.GONE);
						// The bar is reset so the next download starts it from 0.
						pro = 0;
						progressBar.setProgress(pro);
					}
				});
				return;
			}
			handler.post(new Runnable() {
				public void run() {
					mListener.onImageLoad(t, bitmap);
					progressBar.setVisibility(View.GONE);
					relativeLayout.setVisibility(View.GONE);
				}
			});
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			handler.post(new Runnable() {
				public void run() {
					mListener.onError(t);
				}
			});
			e.printStackTrace();
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param mImageUrl
	 * @param t
	 * @param mListener
	 */
	private void loadImage(final String mImageUrl, final Integer t,
			final OnImageLoadListener mListener) {
		try {
			final Bitmap bitmap = cacheManager.get(mImageUrl);
			if (bitmap != null) {
				handler.post(new Runnable() {
					public void run() {
						mListener.onImageLoad(t, bitmap);
					}
				});
			} else {
				// With the wifi-only preference on and no wifi, the listener gets a null bitmap.
				// It is called directly on this worker thread rather than through the handler.
				if (preferenceDAO.getWifiSync()
						&& !ConnectedState.isWifi(mContext)) {
					Log.i(TAG, "wifisync set and no wifi, quit");
					mListener.onImageLoad(t, null);
				} else {
					BaseGetRequest request = new ImageRequest(mImageUrl);
					BaseHttpGetConnector connector = new HttpGetConnector(
							request, false);
					InputStream in = connector.getGetResponse();
					// A null decode result is still delivered to onImageLoad; onError is used only
					// for exceptions.
					final Bitmap bitmap1 = BitmapFactoryInstrumentation.decodeStream(in);
					if (bitmap1 != null) {
						cacheManager.put(mImageUrl, bitmap1);
					}
					handler.post(new Runnable() {
						public void run() {
							mListener.onImageLoad(t, bitmap1);
						}
					});
				}
			}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			handler.post(new Runnable() {
				public void run() {
					mListener.onError(t);
				}
			});
			e.printStackTrace();
		}
	}
	
	
	
	public void loadImageRecommend(final Integer t, final String imageUrl,
			final OnImageLoadListener mListener){
		
		// This loads at once, ignoring the row limits, mAllowLoad and the first-load flags.
		new Thread(new Runnable(){

			
			public void run() {
				loadImage(imageUrl,t,mListener);
			}
		}).start(); 
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any scroll state change ends the first-load phase. Only a touch scroll recomputes
			// the limits, so a fling keeps the range taken when the touch began.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 从滑动状态转变成了静止状态
				firstLoadIn = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 从静止状态转变成了滑动状态
				firstLoadIn = false;
				load();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 从滑动状态转变成了飞滑状态
				firstLoadIn = false;
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
}
