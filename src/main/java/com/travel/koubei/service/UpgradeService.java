/*
 * Downloads an update, either a full APK or a patch, while showing progress in a notification, and
 * then offers it for installation. onHandleIntent reads the VersionEntity extra, chooses the
 * target file from the isInc flag, posts a 0% notification and runs updateRunnable directly on the
 * worker thread. downloadUpdateFile streams the whole body into that file and updates the
 * notification each time the percentage rises. On success the runnable marks the stored entity
 * downloaded and lets on补丁 rebuild an APK from a patch. It then messages updateHandler, which
 * posts the final notification and starts the installer. The builder, notification manager,
 * pending intent and updateFile are shared across these steps, and on补丁 may repoint updateFile
 * before the handler reads it.
 */
package com.travel.koubei.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.bean.VersionEntity;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.PatchUtils;
import com.travel.koubei.utils.SerializableUtils;
import com.travel.koubei.utils.UpdateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeService extends IntentService
{
	public static final String TAG = UpgradeService.class.getSimpleName();
	private String url = "http://download.example/public/app.apk";
	private int size = 3179767;
	/**
	 * This flag selects the patch file name in onHandleIntent and whether on补丁 rebuilds an APK
	 * after the download.
	 */
	private boolean isInc;
	private File updateFile = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private NotificationCompat.Builder builder = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private final static int DOWNLOAD_COMPLETE = 0;
	private final static int DOWNLOAD_FAIL = 1;

	public UpgradeService(String name)
	{
		super(TAG);
	}

	public UpgradeService()
	{
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		VersionEntity bean = (VersionEntity) intent.getSerializableExtra("versionEntity");
		// The extra must carry both the entity and its version; without them no notification is
		// shown and nothing is downloaded.
		if (bean == null || bean.getVersion() == null)
		{
			return;
		}
		this.url = bean.getVersion().getUrl();
		this.size = bean.getVersion().getSize();
		isInc = bean.getVersion().isInc();
		if (isInc)
		{
			this.updateFile = new File(ImageUtils.getAvailableCacheDir((this)), "koubeilvxing.patch");
		} else
		{
			this.updateFile = new File(ImageUtils.getAvailableCacheDir((this)), "koubeilvxing.apk");
		}
		updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(this);
		updateIntent = new Intent(this, TravelActivity.class);
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		builder.setContentIntent(updatePendingIntent).setSmallIcon(R.drawable.mta_logo).setWhen(System.currentTimeMillis()).setAutoCancel(false).setTicker(getString(R.string.order_detail_download_tip3))
				.setContentTitle(getResources().getString(R.string.app_name)).setContentText("0%");
		updateNotification = builder.build();
		// The drawable id doubles as the notification id, so every later notify call replaces this
		// same notification.
		updateNotificationManager.notify(R.drawable.mta_logo, updateNotification);
		// run() is called directly rather than on a new thread, so the download blocks this
		// IntentService worker thread until it finishes.
		new updateRunnable().run();// 这个是下载的重点，是下载的过程
	}

	public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception
	{
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try
		{
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			// currentSize is always 0 here, so the range asks for the whole file from the first
			// byte.
			httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(60000);
			updateTotalSize = httpConnection.getContentLength();
			// When the server does not report a length, the size from the VersionEntity is used as
			// the percentage base.
			if (-1 == updateTotalSize)
			{
				updateTotalSize = this.size;
			}
			// A 404 is turned into an exception so the runnable catches it and posts the failure
			// notification.
			if (httpConnection.getResponseCode() == 404)
			{
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// Opening with append false truncates any earlier content, so each run writes the file
			// from scratch.
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0)
			{
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// notify only when the percentage grows
				int percent = (int) (totalSize * 100 / updateTotalSize);
				if (percent > downloadCount)
				{
					downloadCount = percent;
					builder.setContentIntent(updatePendingIntent).setSmallIcon(R.drawable.mta_logo).setWhen(System.currentTimeMillis()).setAutoCancel(false).setContentTitle(getString(R.string.order_detail_download_tip6))
							.setContentText(downloadCount + "%");
					updateNotification = builder.build();
					updateNotificationManager.notify(R.drawable.mta_logo, updateNotification);
				}
			}
		} finally
		{
			if (httpConnection != null)
			{
				httpConnection.disconnect();
			}
			if (is != null)
			{
				is.close();
			}
			if (fos != null)
			{
				fos.close();
			}
		}
		// The byte count returned is what the runnable checks: only a positive count counts as
		// success. A zero count sends no message at all.
		return totalSize;
	}

	/**
	 * The Handler is created when the service is constructed, so handleMessage runs on that
	 * thread's looper rather than on the download thread.
	 */
	private Handler updateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DOWNLOAD_COMPLETE:
				// For patch downloads, updateFile has already been repointed by on补丁 to the
				// rebuilt APK, so the installer receives the APK, not the patch.
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The notification's tap action is replaced with the install intent, so tapping
				// the completed notification also opens the installer.
				updatePendingIntent = PendingIntent.getActivity(UpgradeService.this, 0, installIntent, 0);
				builder.setContentIntent(updatePendingIntent).setSmallIcon(R.drawable.mta_logo).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(getResources().getString(R.string.app_name))
						.setContentText(getString(R.string.order_detail_download_tip4));
				updateNotification = builder.build();
				updateNotification.defaults = Notification.DEFAULT_SOUND;
				updateNotificationManager.notify(R.drawable.mta_logo, updateNotification);
				startActivity(installIntent);
				stopService(updateIntent);
				break;
			case DOWNLOAD_FAIL:
				builder.setContentIntent(updatePendingIntent).setSmallIcon(R.drawable.mta_logo).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(getResources().getString(R.string.app_name))
						.setContentText(getString(R.string.order_detail_download_tip5));
				updateNotification = builder.build();
				updateNotificationManager.notify(R.drawable.mta_logo, updateNotification);
				stopService(updateIntent);
				break;
			default:
				stopService(updateIntent);
				break;
			}
		}
	};

	class updateRunnable implements Runnable
	{
		/**
		 * The message is obtained once, when the runnable is built; run() sets its what field
		 * before sending it, and it is sent at most once.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run()
		{
			// Success is assumed up front; the catch block switches the message to DOWNLOAD_FAIL.
			message.what = DOWNLOAD_COMPLETE;
			try
			{
				if (!updateFile.exists() && !updateFile.isFile())
				{

					updateFile.createNewFile();
				}
				if (downloadUpdateFile(url, updateFile) > 0)
				{
					// The flag is set on the entity re-read from storage, not on the intent's
					// copy, so other stored fields are kept as saved.
					VersionEntity entity = SerializableUtils.getVersion();
					entity.setDownload(true);
					SerializableUtils.putVersion(entity);
					// The patch is applied before the handler is messaged, so the install step
					// always sees the final APK path.
					on补丁();
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Only for patch downloads: posts a waiting notification and backs up the installed package to
	 * get the old APK. It then calls PatchUtils.patch with the old APK path, the target APK path
	 * in the cache directory and the downloaded patch path. Finally it deletes the patch and
	 * points updateFile at the new APK. Full downloads pass through unchanged.
	 */
	private void on补丁()
	{
		if (isInc)
		{
			builder.setContentIntent(updatePendingIntent).setSmallIcon(R.drawable.mta_logo).setWhen(System.currentTimeMillis()).setAutoCancel(false).setContentTitle(getString(R.string.app_name)).setContentText("请稍后");
			updateNotification = builder.build();
			updateNotificationManager.notify(R.drawable.mta_logo, updateNotification);
			String oldPath = UpdateUtils.backupApp("com.travel.koubei", this);
			String newPath = new File(ImageUtils.getAvailableCacheDir((this)), "koubeilvxing.apk").getAbsolutePath();
			String patchPath = updateFile.getAbsolutePath();
			PatchUtils.patch(oldPath, newPath, patchPath);
			this.updateFile.delete();// 删除补丁文件
			updateFile = new File(newPath);
		}
	}
}
