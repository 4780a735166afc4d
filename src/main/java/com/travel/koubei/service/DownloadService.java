/*
 * Downloads a newer app package in the background and offers to install it. onHandleIntent loads
 * the saved version info. If a cached koubeilvxing.apk already passes ApkUtils.isApkCanInstall, it
 * goes straight to checkVersion. Otherwise it downloads to koubeilvxing.apk_tmp with OkHttpUtils
 * and renames the file when the download finishes. Progress callbacks either wait silently for
 * completion or post percentages to the handler, which updates a progress notification. Both paths
 * end in checkVersion, whose AsyncTask either shows the update dialog over the top activity or
 * stops the service. Constants.IS_UPDATEING is set while bytes arrive and is cleared on error and
 * in checkVersion.
 */
package com.travel.koubei.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.bean.VersionEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.dialog.CustomDialog;
import com.travel.koubei.utils.ActivityMgr;
import com.travel.koubei.utils.ApkUtils;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.SP;
import com.travel.koubei.utils.SerializableUtils;
import com.travel.koubei.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class DownloadService extends IntentService {

    /**
     * Starts as a default and is overwritten with the URL from the saved version info before each
     * download; because it is static, every instance sees the last value written.
     */
    private static String DOWN_APK_URL = "http://www.travel-app.example/public/app.apk";

    private static final String TAG = DownloadService.class.getSimpleName();
    /** 安装包下载地址的主机，版本信息里的 path 接在它后面 */
    public static final String HOST = "http://www.travel-app.example";
    /**
     * Re-read from the "wifi_download" preference (default true) on every progress callback, so a
     * change to the setting takes effect mid-download.
     */
    private boolean autoDownLoad;
    NotificationManager manager;

    /**
     * Reloaded from SerializableUtils on every intent; when it is null the service stops without
     * downloading.
     */
    VersionEntity versionEntity;
    /**
     * Taken from the "isBack" extra (default true). Together with autoDownLoad it chooses silent
     * mode (no notification, dialog at the end) over notification mode.
     */
    private boolean isBack;

    public DownloadService() {
        super(TAG);
    }


    public DownloadService(String name) {
        super(name);

    }

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * service. The value of what selects the action: 1 carries a percentage in arg1 for the
     * notification, and 2 means a silent download has finished and the version check should run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showNotificationProgress(msg.arg1);
                    break;
                case 2:
                    checkVersion(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Last percentage posted, so each whole percent is sent at most once; callbacks at 0.421 and
     * 0.428 both give 42, and only the first produces a message.
     */
    private int currentProgress = 0;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        versionEntity = SerializableUtils.getVersion();
        // Without saved version info there is nothing to compare or download, so the service ends
        // here.
        if (versionEntity == null || intent == null) {
            stopSelf();
        } else {
            File apkFile = new File(ImageUtils.getAvailableCacheDir(this), "koubeilvxing.apk");
            // A cached package that can be installed for this version skips the network entirely;
            // passing true makes checkVersion compare the file's reported name with the version
            // code.
            if (apkFile.exists() && ApkUtils.isApkCanInstall(this, apkFile, versionEntity.getVersion())) {
                checkVersion(true);
            } else {
                DOWN_APK_URL = versionEntity.getVersion().getUrl();
                L.e("--koubei-update--", "--url--" + DOWN_APK_URL);
                isBack = intent.getBooleanExtra("isBack", true);
                // The download is started on its own thread, and its callbacks, not this method,
                // drive the rest of the flow.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        okHttpDownLoadApk(DOWN_APK_URL);
                    }
                }).start();
            }
        }
    }

    /**
     * Writes to a temporary name so that a partial download is not found under koubeilvxing.apk by
     * the install check; onResponse moves the file to that name once it is complete.
     */
    private void okHttpDownLoadApk(String downUrl) {
        OkHttpUtils
                .get()
                .url(downUrl)
                .build()
                .execute(new FileCallBack(ImageUtils.getAvailableCacheDir(this), "koubeilvxing.apk_tmp") {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError :" + e.getMessage());
                        Constants.IS_UPDATEING = false;
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // Moves the finished file onto the name that onHandleIntent, checkVersion
                        // and installApk all look for.
                        response.renameTo(new File(response.getParentFile(), "koubeilvxing.apk"));
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        Constants.IS_UPDATEING = true;
                        autoDownLoad = (boolean) SP.get(DownloadService.this, "wifi_download", true);
                        if (autoDownLoad && isBack) {
                            // progress * 100 equals 100 only when progress is exactly 1.0, so
                            // silent mode posts message 2 only at completion and shows no
                            // progress.
                            if (progress * 100 == 100) {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            int pro = (int) (100 * progress);
                            // The first test drops repeated percentages, and the second drops
                            // values above 100; for example, a previous 42 followed by a new 43
                            // passes, while another 42 is ignored.
                            if (currentProgress < pro && pro <= 100) {
                                // Fetched lazily here because sendNotify calls manager.notify and
                                // needs it to be set first.
                                if (manager == null) {
                                    manager = (NotificationManager) DownloadService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                                }
                                currentProgress = pro;
                                Message msg = new Message();
                                msg.what = 1;
                                msg.arg1 = currentProgress;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotificationProgress(int progress) {
        String contentText = "当前下载进度: " + progress + "%";
        // At 100 percent no notification is posted; control goes to the version check instead.
        if (progress == 100) {
            checkVersion(false);
        } else {
            sendNotify(new Intent(), progress, contentText);
        }
    }

    final void sendNotify(Intent intent, int progress, String contentText) {
        // The empty Intent gives the notification a tap target with no destination; FLAG_ONE_SHOT
        // lets the PendingIntent fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder = builder.setSmallIcon(R.drawable.mta_logo)
                .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.mta_logo))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setContentText(contentText)
                .setAutoCancel(false)
                .setOngoing(true)
                .setProgress(100, progress, false);
        if (progress == 100) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Always uses id 0, so each progress update replaces the same notification instead of
        // adding a new one.
        manager.notify(0, notification);
    }


    /**
     * Opens the cached package with the system package-archive viewer through a file Uri.
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service context.
     * The service stops once the viewer has been launched.
     */
    private void installApk() {
        Log.e(TAG, "installApk运行了");
        File apkFile = new File(ImageUtils.getAvailableCacheDir(this), "koubeilvxing.apk");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the dialog only when the app is running on top and ActivityMgr has a top activity to
     * attach it to; otherwise nothing is shown and the service is not stopped here. Tabs are
     * removed from the release notes. The dialog cannot be cancelled, so the user must choose
     * between installing and dismissing.
     */
    final void showUpdateVersion(final VersionEntity info) {

        if (SystemUtils.isAppRunningOnTop(this, "com.travel.koubei") && ActivityMgr.getTopActivity() != null) {
            final CustomDialog.Builder tipsDialogBuilder = new CustomDialog.Builder(ActivityMgr.getTopActivity());
            tipsDialogBuilder.setTitle(getString(R.string.setting_find_update_));
            StringBuilder builder = new StringBuilder();
            builder.append("已在WI-FI环境下为您准备好更新包").append("\n")
                    .append("最新版本：").append(info.getVersion().getVer()).append("\n\n");
            String updateString = info.getVersion().getInfo();
            updateString = updateString.replaceAll("\t", "");//删除\t
            builder.append(updateString);
            tipsDialogBuilder.setMessage(builder.toString());
            tipsDialogBuilder.setPositiveButton(getString(R.string.tips_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    installApk();
                }
            });
            tipsDialogBuilder.setNegativeButton(getString(R.string.tips_update_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog tipsDialog = tipsDialogBuilder.create();
            tipsDialog.setCancelable(false);
            tipsDialog.show();
        }
    }

    /**
     * Clears the updating flag, then reloads the version info on a background thread. With
     * isApkExists true, it returns the info only when the version code differs from
     * ApkUtils.getApkName of the cached file; with false it always returns the info. For example,
     * a code of "52" against a file that reports "52" yields null and stopSelf, while "51" yields
     * the dialog. A null result always stops the service.
     */
    private void checkVersion(boolean isApkExists) {
        Constants.IS_UPDATEING = false;
        new AsyncTask<Boolean, Void, VersionEntity>() {

            @Override
            protected VersionEntity doInBackground(Boolean... params) {
                boolean isApkExists = params[0];
                VersionEntity info = SerializableUtils.getVersion();
                if (info == null) {
                    return null;
                }

                if (isApkExists) {
                    File apkFile = new File(ImageUtils.getAvailableCacheDir(DownloadService.this), "koubeilvxing.apk");
                    String apkName = ApkUtils.getApkName(DownloadService.this, apkFile);
                    if (!info.getVersion().getVerCode().equals(apkName)) {
                        Log.e(TAG, "check new apk file");
                        return info;
                    }
                } else {
                    return info;
                }
                return null;
            }

            @Override
            protected void onPostExecute(VersionEntity info) {
                if (info != null) {
                    showUpdateVersion(info);
                } else {
                    stopSelf();
                }
            }
        }.execute(isApkExists);
    }

}
