/*
 * Downloads an application package into the cache directory and shows progress in a notification.
 * Once the file is verified to carry this app's package name and signatures, it offers it for
 * installation. onHandleIntent reads the optional url and size extras, posts the initial
 * notification, then runs updateRunnable directly on the IntentService worker thread.
 * downloadUpdateFile streams the bytes and raises the percentage. The runnable then sends
 * DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler, which rewrites the notification on the main
 * thread. Every notify uses id 0, so each update replaces the same notification.
 */
package com.travel.koubei.common.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.activity.MainActivity;
import com.travel.koubei.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpgradeService extends IntentService {

	public static final String TAG = UpgradeService.class.getSimpleName();

	public UpgradeService(String name) {
		super(TAG);
	}

	public UpgradeService() {
		super(TAG);
	}

	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;

	private String url = "http://downloads.example/public/update.apk";
	/**
	 * Used as the total for the percentage only when the server reports no content length (-1). A
	 * "size" extra replaces it.
	 */
	private int size = 3179767;
	private File updateDir = null;
	private File updateFile = null;

	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.hasExtra("url")) {
			url = intent.getStringExtra("url");
		}

		if (intent.hasExtra("size")) {
			size = intent.getIntExtra("size", size);
		}

		// The file name is fixed, so each download overwrites the previous temp.apk in the cache
		// directory.
		updateFile = new File(ImageUtils.getAvailableCacheDir(this), "temp.apk");

		updateNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		updateNotification = new Notification();

		updateIntent = new Intent(this, MainActivity.class);
		// Until the download completes, tapping the notification opens MainActivity.
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
				0);

		updateNotification.icon = R.drawable.mta_logo;
		updateNotification.tickerText = "开始下载";
		updateNotification.setLatestEventInfo(this, getResources().getString(R.string.app_name),
				"0%", updatePendingIntent);
		updateNotificationManager.notify(0, updateNotification);

		// run() is called directly, not through a new thread, so onHandleIntent blocks until the
		// download and signature check finish.
		new updateRunnable().run();// 这个是下载的重点，是下载的过程
	}

	/**
	 * Created with the service on the main thread, so notification changes after the download run
	 * there.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				Uri uri = Uri.fromFile(updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				// The pending intent is replaced with an ACTION_VIEW on the file using the
				// package-archive MIME type, so tapping the finished notification opens the
				// installer for the downloaded file.
				updatePendingIntent = PendingIntent.getActivity(UpgradeService.this, 0, intent, 0);
				updateNotification.defaults = Notification.DEFAULT_SOUND;
				updateNotification.setLatestEventInfo(UpgradeService.this, 
						getResources().getString(R.string.app_name),
						"下载完成,点击安装。", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);

				stopService(updateIntent);
				break;
			case DOWNLOAD_FAIL:
				updateNotification.setLatestEventInfo(UpgradeService.this, 
						getResources().getString(R.string.app_name), 
						"下载失败,请重试。",
						updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);

				stopService(updateIntent);
				break;
			default:
				stopService(updateIntent);
				break;
			}
		}
	};

	class updateRunnable implements Runnable {
		/**
		 * One message is obtained when the runnable is built and sent at most once. It defaults to
		 * DOWNLOAD_COMPLETE and is switched to DOWNLOAD_FAIL by any exception.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				// A download that returns 0 bytes sends neither message, so the notification stays
				// as last set.
				if (downloadUpdateFile(url, updateFile) > 0) {
					if (!isSignedLikeThisApp(updateFile)) {
						// A file that fails the package and signature check is routed to the
						// failure path by this exception, so it is never offered for installation.
						throw new Exception("fail!");
					}
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	}

	/**
	 * ===============================================================
	 * 函数介绍：下载更新文件
	 * 输入参数：URL，下载目的地
	 * 输出参数：下载文件的长度
	 * ===============================================================
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);

			httpConnection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());

			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");

			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}

			// Connecting may take up to 10 s, and each read may wait up to 60 s before a timeout
			// exception ends the download.
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(60000);

			updateTotalSize = httpConnection.getContentLength();

			if (-1 == updateTotalSize) {
                updateTotalSize = size;
            }
			
			// Only 404 is rejected here. For other error statuses, getInputStream throws an
			// IOException, which also leads to DOWNLOAD_FAIL.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}

			is = httpConnection.getInputStream();

			// Opened with append false, so any earlier content of the file is truncated before
			// writing.
			fos = new FileOutputStream(saveFile, false);

			byte buffer[] = new byte[4096];
			int readsize = 0;

			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 百分比增加时才更新通知
				int percent = (int) (totalSize * 100 / updateTotalSize);
				if (percent > downloadCount) {
					downloadCount = percent;

					updateNotification.setLatestEventInfo(this,
							"正在下载", downloadCount + "%",
							updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);
				}
			}
		} finally {
			// Runs whether the transfer ends normally or throws, so the connection and both
			// streams are released before the exception reaches updateRunnable.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// The byte count actually written, which updateRunnable requires to be above zero.
		return totalSize;
	}

	/**
	 * Reads the downloaded archive's package info without installing it. The result is true only
	 * when the archive's package name equals this app's and its signature array matches the
	 * installed app's element by element.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// An unreadable archive, a missing or empty signature list, or a different package name
		// all count as not matching.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(self.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
