/*
 * Hosts the app's main screen: three bottom tabs whose fragments are created when first needed and
 * then swapped by hiding and showing them, plus a badge for unread counts. On creation it
 * registers a message broadcast receiver and an IM unread-count observer, starts push, asks for
 * runtime permissions and starts continuous location updates. The first successful location fix
 * decides whether the device is abroad. That choice sets the shared server domain and map page and
 * triggers a city lookup. On the first resume it reads a cached version record and, if newer,
 * downloads the APK in the background. After a package-name and signature check it offers
 * installation in a non-cancelable dialog.
 */
package com.travel.koubei.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.igexin.sdk.PushManager;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.coupon.MyCouponActivity;
import com.travel.koubei.activity.fragment.main.MainFragment;
import com.travel.koubei.activity.fragment.me.MeFragment;
import com.travel.koubei.activity.fragment.trip.TripFragment;
import com.travel.koubei.base.BaseFragment;
import com.travel.koubei.bean.CouponCheckBean;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.PlaceInfoBean;
import com.travel.koubei.bean.VersionEntity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.dialog.CustomDialog;
import com.travel.koubei.dialog.GiftDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.TravelClient;
import com.travel.koubei.receiver.GTReceiverService;
import com.travel.koubei.service.DownloadService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.ActivityMgr;
import com.travel.koubei.utils.ApkUtils;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.GpsUtils;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.NetWorkUtil;
import com.travel.koubei.utils.SerializableUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class TravelActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    /**
     * Update dialog built by showUpdateVersion; if it was built while paused, onResume shows it
     * later.
     */
    private CustomDialog customDialog;
    /**
     * Index of the selected tab, 0 to 2, used for fragments, textViews and tags alike.
     */
    private int current = 0;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always toast, since any current time minus 0 exceeds 1000.
     */
    private long exitTime;

    /**
     * Previously selected tab, compared with current so that re-selecting the same tab does
     * nothing.
     */
    private int last = 0;
    /**
     * Slot 0 is filled in onCreate, slots 1 and 2 only when their tab is first clicked;
     * onNewIntent and showBadge cast these slots by index.
     */
    private BaseFragment[] fragments = new BaseFragment[3]; //切换3个fragment
    private TextView[] textViews = new TextView[3];
    /**
     * The tag is only attached to the very first fragment added; later adds in
     * switchFragmentContent pass no tag.
     */
    private String[] tags = new String[]{"travel", "trip", "me"};
    private View badge;
    private ReceiveMessageBroadcastReciver mBroadcastReciver;
    private IUnReadMessageObserver unReadMessageObserver;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //定位参数
    private AMapLocationClientOption locationOption = null;
    /**
     * Guards against showing the update dialog twice, once from showUpdateVersion and again from
     * onResume.
     */
    private boolean isUpdateDialogShowed = false;
    boolean isShowUpdate = false;
    /**
     * Set in onPause; while true, showUpdateVersion builds the dialog but leaves the showing to
     * onResume.
     */
    private boolean isOnPause = false;
    /**
     * Lets only the first location callback after a (re)start run initForeign; onActivityResult
     * sets it back to true.
     */
    private boolean isFirst = true;
    /**
     * Inflated from a ViewStub in checkCoupon; while it is visible, the back key only hides it.
     */
    private GiftDialog giftDialog;
    /**
     * Filled by initGift and sent with both coupon requests; when empty, fetchCoupon routes to
     * login instead.
     */
    private String sessionId;
    private FragmentManager mFragmentManager;
    /**
     * Fragment currently shown; null until the first transaction, which makes that one an add with
     * a tag.
     */
    private Fragment mFragmentContent;
    private boolean isInForeign;//打开首页后标记是否在国外

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_main);
        // 接收消息广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NOTIFY_MESSAGE");
        // The receiver is created once and reused; the same instance is unregistered in onDestroy.
        if (mBroadcastReciver == null) {
            mBroadcastReciver = new ReceiveMessageBroadcastReciver();
        }
        registerReceiver(mBroadcastReciver, filter);

        // Registers the IM observer that writes the unread count into preferences and refreshes
        // the badge.
        addUnReadMessageCountChangedObserver();
        PushManager.getInstance().initialize(this.getApplicationContext(), null);
        // 注册接收消息类
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GTReceiverService.class);
        activityName = "首页";
        enableTrasparentStatusBar();
        // The home fragment is the only one built up front, from the launching intent, so the
        // first switch below always has a non-null target.
        fragments[0] = MainFragment.newInstance(getIntent());
        // Permissions are requested but not awaited; location starts on the next line whatever the
        // user answers.
        getPersimmions();
        initLocation();
        initView();
        EventManager.getInstance().upload();//上传统计数据
        // current is still 0 and mFragmentContent is null here, so this adds the home fragment
        // with the "travel" tag.
        switchFragmentContent(fragments[current], current);
    }

    /**
     * Loads the stored session id into the field that checkCoupon and fetchCoupon send to the
     * server.
     */
    final void initGift() {
        sessionId = new CommonPreferenceDAO().getSessionId();
    }

    /**
     * Continuous updates every 30 s in battery-saving mode, with addresses; every result arrives
     * in onLocationChanged on this activity.
     */
    private void initLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(true);
        locationOption.setLocationCacheEnable(true);//设置是否使用缓存定位，默认为true。
        locationOption.setOnceLocationLatest(false);//设置是否等待wifi刷新，默认为false。如果设置为true,会自动变为单次定位，持续定位时不要使用
        locationOption.setInterval(30000);//设置发送定位请求的时间间隔,最小值为1000，如果小于1000，按照1000算
        locationOption.setHttpTimeOut(20000);//设置网络请求超时时间,默认为30s
        // Options are applied before startLocation so the first request already uses them.
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Statistics are uploaded on destroy as well as in onCreate.
        EventManager.getInstance().upload();//上传统计数据
        // Pairs with registerReceiver in onCreate; the observer and location client are released
        // after it.
        unregisterReceiver(mBroadcastReciver);
        removeUnReadMessageCountChangedObserver();
        //销毁定位客户端，同时销毁本地定位服务。
        if (null != locationClient) {
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private void initView() {
        badge = findViewById(R.id.badge);
        textViews[0] = (TextView) this.findViewById(R.id.purpose);
        // The first tab starts selected to match current = 0 and the home fragment added in
        // onCreate.
        textViews[0].setSelected(true);
        textViews[1] = (TextView) this.findViewById(R.id.trip);
        textViews[2] = (TextView) this.findViewById(R.id.mine);
        textViews[0].setOnClickListener(this);
        textViews[1].setOnClickListener(this);
        textViews[2].setOnClickListener(this);
        // The whole "mine" layout and its text share one handler, and both map to tab 2 in
        // onClick.
        findViewById(R.id.mine_layout).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.e("onNewIntent");
        // isPageOne forces the home tab; the intent is passed to the home fragment in every case,
        // whether or not the tab changed.
        if (intent.getBooleanExtra("isPageOne", false)) {
            current = 0;
            switchFragment(current);
        }
        ((MainFragment) fragments[0]).getIntentData(intent);
    }

    /**
     * Sets the target index, creates the trip or me fragment on first use, records a statistics
     * event, then switches; tapping the selected tab changes nothing because switchFragment finds
     * current equal to last.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purpose:
                current = 0;
                EventManager.getInstance().onEvent(this, "main_destination");//统计
                break;
            case R.id.trip:
                current = 1;
                if (fragments[1] == null) {
                    fragments[1] = new TripFragment();
                }
                EventManager.getInstance().onEvent(this, "main_trip");//统计
                break;
            case R.id.mine:
            case R.id.mine_layout:
                current = 2;
                if (fragments[2] == null) {
                    fragments[2] = new MeFragment();
                }
                EventManager.getInstance().onEvent(this, "main_me");//统计
                break;
        }
        switchFragment(current);
    }

    //fragment替换
    protected void switchFragmentContent(Fragment to, int current) {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mFragmentContent != null) {
            if (mFragmentContent != to) {
                if (!to.isAdded()) {
                    transaction.hide(mFragmentContent).add(R.id.framePager, to);
                } else {
                    transaction.hide(mFragmentContent).show(to);
                }
            }
        } else {
            transaction.add(R.id.framePager, to, tags[current]);
        }
        // Allows committing after state saving, which fits onSaveInstanceState deliberately
        // storing nothing.
        transaction.commitAllowingStateLoss();
        mFragmentContent = to;
    }

    /**
     * Moves the selected state from the old tab text to the new one before switching. For example,
     * current 2 and last 0 select "mine", deselect "purpose", show fragment 2, then set last to 2.
     */
    private void switchFragment(int cur) {
        current = cur;
        if (current != last) {
            textViews[current].setSelected(true);
            textViews[last].setSelected(false);
            switchFragmentContent(fragments[current], current);
            last = current;
        }
    }


    /**
     * Runs once from the first onResume. Any failure or null while reading the cached version
     * record ends it silently. It continues only when the cached code is higher, for example 25
     * against an installed 24.
     */
    private void initVersion() {
        final VersionEntity versionEntity;
        try {
            versionEntity = SerializableUtils.getVersion();
        } catch (Exception e) {
            return;
        }
        if (versionEntity == null) {
            return;
        }

        // Equal or lower codes do nothing, so no dialog appears unless a strictly newer build is
        // cached.
        if (versionEntity.getVersion().getCode() > ApkUtils.getVersionCode(TravelActivity.this)) {
            //检查主页面是否存在；
            Intent intent = new Intent();
            String pkg = "com.travel.koubei";
            String cls = TravelActivity.class.getName();
            intent.setClassName(pkg, cls);
            // Resolves an explicit component for this activity in the package; the download only
            // starts when it resolves.
            ComponentName resolveInfo = intent.resolveActivity(getPackageManager());
            if (resolveInfo == null) {
                L.e("不存在MainActivity");
            } else {
                L.e("存在MainActivity");
                File fileParent = new File(ImageUtils.getAvailableCacheDir(TravelActivity.this));
                // The cache directory may not exist yet; the APK is always written under the fixed
                // name that the install button reads back.
                if (!fileParent.exists()) {
                    fileParent.mkdirs();
                }
                File file = new File(fileParent, "travelapp.apk");
                // 后台线程下载安装包
                new AsyncTask<File, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(File... params) {
                        File file = params[0];
                        try {

                            FileOutputStream fos = new FileOutputStream(file);

                            // 下载apk文件，成功则通知用户安装

                            L.e(DownloadService.HOST + versionEntity.getVersion().getPath());
                            // The download location is DownloadService.HOST joined with the path
                            // from the cached version record.
                            URL url = new URL(DownloadService.HOST + versionEntity.getVersion().getPath());
                            URLConnection conn = url.openConnection();
                            conn.setReadTimeout(20000);
                            InputStream is = conn.getInputStream();

                            // Copies in 256-byte chunks until read returns -1 at end of stream.
                            byte[] buf = new byte[256];
                            int ch = 0;
                            while ((ch = is.read(buf)) != -1) {
                                fos.write(buf, 0, ch);
                            }
                            fos.flush();
                            fos.close();
                            // A file whose package name or signatures differ from the installed
                            // app is deleted, and false suppresses the dialog.
                            if (!matchesInstalledPackage(file)) {
                                file.delete();
                                return false;
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean downloaded) {
                        // Only a download that passed the check shows the dialog.
                        if (downloaded) {
                            // 更新UI提示用户
                            showUpdateVersion(versionEntity, true);
                        }
                    }
                }.execute(file);
            }
        }
    }

    /**
     * Parses the archive with its signatures and returns false when it cannot be parsed, names
     * another package or carries no signatures. Otherwise the result is whether the installed
     * app's signature array equals the archive's, element by element in the same order and count.
     * A missing installed package also gives false.
     */
    private boolean matchesInstalledPackage(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String permissionInfo;
    /**
     * Request code sent with the batched permission request; onRequestPermissionsResult does not
     * inspect it.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    /**
     * Does nothing below API 23. The fine and coarse location permissions are added whenever not
     * granted, so they are asked on every launch until granted. Storage and phone state go through
     * addPermission. One batched request is sent only if the list is non-empty.
     */
    @TargetApi(23)
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        ArrayList<String> permissions = new ArrayList<>();
        /***
         * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
         */
        // 定位精确位置
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        /*
         * 读写权限和电话状态权限非必要权限(建议授予)只会申请一次，用户选择禁止只会弹一次
         */
        // 读写权限
        if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
        }
        // 读取电话状态权限
        if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
            permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
        }
        if (permissions.size() > 0) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
        }

    }

    /**
     * Returns false only when it put the permission into the list. It returns true when the
     * permission is already granted, or when the system says a rationale should be shown; in that
     * second case the permission is skipped and not requested again.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    /**
     * Only delegates to the superclass; no grant or denial changes this activity's behaviour, and
     * location keeps running either way.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds one of two dialogs. With isInstall true, the message says the package is ready and
     * the button installs the cached APK. Otherwise the button starts DownloadService after a
     * network check. The dialog is not cancelable, so only its buttons close it. When paused, it
     * is only created here and onResume shows it.
     */
    final void showUpdateVersion(final VersionEntity versionEntity, boolean isInstall) {
        isShowUpdate = true;

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.setting_find_update_));
        if (isInstall) {
            //已在wifi下载好提供安装包
            StringBuilder sb = new StringBuilder();
            sb.append("已在WI-FI环境下为您准备好更新包").append("\n");
            sb.append("最新版本：").append(versionEntity.getVersion().getVer()).append("\n\n");
            // Tab characters are stripped from the release notes before they are shown.
            String newVersionInfo = versionEntity.getVersion().getInfo().replaceAll("\t", "");
            sb.append(newVersionInfo);
            builder.setMessage(sb.toString());
            builder.setPositiveButton(getString(R.string.tips_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    File fileLocation = new File(ImageUtils.getAvailableCacheDir(TravelActivity.this), "travelapp.apk");
                    // The cached file is checked again at click time, so a file that no longer
                    // matches is deleted and the dialog closes without installing.
                    if (!matchesInstalledPackage(fileLocation)) {
                        fileLocation.delete();
                        dialog.dismiss();
                        return;
                    }
                    // Opens the system installer on the file with the APK MIME type; NEW_TASK is
                    // set on the intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(android.net.Uri.fromFile(fileLocation), "application/vnd.android.package-archive");
                    TravelActivity.this.startActivity(intent);
                }
            });
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("最新版本：").append(versionEntity.getVersion().getVer()).append("\n\n");
            String newVersionInfo = versionEntity.getVersion().getInfo().replaceAll("\t", "");
            sb.append(newVersionInfo);
            builder.setMessage(sb.toString());
            String tipText = getString(R.string.tips_update);
            // The 3G check runs last, so if both checks report true the mobile-data label wins.
            if (NetWorkUtil.isWifiConnected(this)) {
                tipText = "使用WI-FI更新";
            }
            if (NetWorkUtil.is3gConnected(this)) {
                tipText = "使用流量更新";
            }
            builder.setPositiveButton(tipText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without a network only a toast appears and the dialog stays open; with one,
                    // the service downloads with isBack false and the dialog closes.
                    if (!NetWorkUtil.isNetWorkAvailable(TravelActivity.this)) {
                        T.show(R.string.not_network);
                    } else {
                        Intent intent = new Intent(TravelActivity.this, DownloadService.class);
                        intent.putExtra("isBack", false);
                        startService(intent);
                        dialog.dismiss();
                        T.show(R.string.setting_start_download);
                    }
                }
            });
        }

        builder.setNegativeButton(getString(R.string.tips_update_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customDialog = builder.create();
        customDialog.setCancelable(false);
        if (!isOnPause) {
            isUpdateDialogShowed = true;
            customDialog.show();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Read by showUpdateVersion to defer showing the update dialog.
        isOnPause = true;
    }

    /**
     * A visible gift dialog takes the back press. Otherwise two presses within 1000 ms exit the
     * app. For example, a press at 5000 with exitTime 0 toasts and stores 5000; a press at 5600
     * (gap 600) exits, while one at 6200 (gap 1200) toasts again.
     */
    @Override
    public void onBackPressed() {
        if (giftDialog != null && giftDialog.getVisibility() == View.VISIBLE) {
            giftDialog.setVisibility(View.GONE);
        } else {
            long curTime = System.currentTimeMillis();
            if ((curTime - exitTime) > 1000) {
                T.show(R.string.exit_program_tips);
                exitTime = curTime;
            } else {
                ActivityMgr.exitApp();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态,下次启动不会恢复上一次的fragment内容
    }

    /**
     * The filter only admits ACTION_NOTIFY_MESSAGE, and each such broadcast recomputes the badge.
     */
    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_NOTIFY_MESSAGE")) {
                showBadge();
            }
        }

    }

    /**
     * The first resume starts the version check once. An update dialog built while paused is shown
     * here. The badge is refreshed on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isUpdateFirst) {
            isUpdateFirst = false;
            initVersion();
        }
        // On the very first resume the download is still running, so customDialog is null and this
        // is skipped until showUpdateVersion sets it.
        if (customDialog != null && !isUpdateDialogShowed) {
            isUpdateDialogShowed = true;
            customDialog.show();
        }
        showBadge();
    }

    private boolean isUpdateFirst = true;

    /**
     * For request code 1111 the location client is reconfigured with the same settings as
     * initLocation. The mode switches to high accuracy when GPS is on. isFirst is reset so the
     * next successful fix runs initForeign again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            locationOption = new AMapLocationClientOption();
            if (GpsUtils.isGpsOPen(this)) {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            } else {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            }
            locationClient.setLocationListener(this);
            locationOption.setNeedAddress(true);
            locationOption.setLocationCacheEnable(true);
            locationOption.setOnceLocationLatest(false);
            locationOption.setInterval(30000);
            locationOption.setHttpTimeOut(20000);
            locationClient.setLocationOption(locationOption);
            isFirst = true;
            locationClient.startLocation();
        }
    }

    @Override
    protected void onLoginSuccess(Intent data) {
    }

    /**
     * Error code 0 means success: every fix overwrites the coordinates in MtaTravelApplication,
     * and only the first runs initForeign. A failed first fix also clears isFirst, so later
     * successes skip initForeign until onActivityResult resets it.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                L.e("----map--->" + aMapLocation.getLatitude() + "," + aMapLocation.getLongitude() + "--国家-->" + aMapLocation.getCountry());
                MtaTravelApplication.lat = aMapLocation.getLatitude();
                MtaTravelApplication.lng = aMapLocation.getLongitude();
                if (isFirst) {
                    isFirst = false;
                    initForeign(aMapLocation);
                }
            } else {
                //定位失败
                L.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                if (isFirst) {
                    isFirst = false;
                }
                // Error code 4 with location services off opens the location settings prompt. The
                // static flag is set first, so this happens only once while the flag stays true.
                if (aMapLocation.getErrorCode() == 4//定位服务返回定位失败
                        && !GpsUtils.isOPen(this) && !Constants.IS_OPEN_GPS_TIPS) {//没有开启GPS
                    Constants.IS_OPEN_GPS_TIPS = true;
                    GpsUtils.openLocation(this);
                }
            }
        }
    }


    /**
     * 初始化是否国内开关界面
     */
    private void initForeign(AMapLocation aMapLocation) {
        setUrl(!"中国".equals(aMapLocation.getCountry()) && !StringUtils.isEmpty(aMapLocation.getCountry()));
        getCityEntity(aMapLocation.getLatitude(), aMapLocation.getLongitude());
    }

    /**
     * Writes the chosen domain and map asset page into GpsUtil's static fields and persists them,
     * storing the in-China and foreign flags as opposites. TravelClient is then told to pick up
     * the change. For example, a fix in Japan passes true, selecting the foreign domain and
     * map.html with inchina false and isForeign true.
     */
    public void setUrl(boolean isInForeign) {
        this.isInForeign = isInForeign;
        if (isInForeign) {
            GpsUtil.MTA_DOMAIN = "http://foreign.travelsite.example";
            GpsUtil.MTA_GOOGLE = "file:///android_asset/map.html";
        } else {
            GpsUtil.MTA_DOMAIN = "https://www.travelsite.example";
            GpsUtil.MTA_GOOGLE = "file:///android_asset/mapcn.html";
        }
        commonPreferenceDAO.setMtaDomain(GpsUtil.MTA_DOMAIN);
        commonPreferenceDAO.setMtaMap(GpsUtil.MTA_GOOGLE);
        commonPreferenceDAO.setInchina(!isInForeign);
        commonPreferenceDAO.setIsForeign(isInForeign);
        TravelClient.updateLocation();
    }

    private void getCityEntity(double lat, double lng) {
        // Coordinates are sent as decimal strings built by concatenation.
        TravelApi.city(lat + "", lng + "", new RequestCallBack<PlaceInfoBean>() {
            @Override
            public void onSuccess(PlaceInfoBean placeInfoBean) {
                PlaceEntity cityEntity = placeInfoBean.getPlace();
                String nameString = StringUtils.getLanguageString(cityEntity.getNameCn(), cityEntity.getName());
                // Nothing is stored when the localized name is empty. The country id is compared
                // as a string, and a matching city id is saved as the foreign country id.
                if (!TextUtils.isEmpty(nameString)) {
                    if ("35505".equals(String.valueOf(cityEntity.getCountryId()))) {
                        commonPreferenceDAO.setForeignCountryId(String.valueOf(cityEntity.getId()));
                    }
                    //定位是否在首个目的地
                    if (String.valueOf(cityEntity.getId()).equals(commonPreferenceDAO.getSupposePlaceId())) {
                        MtaTravelApplication.trueLocation = true;
                    }
                }
            }

            @Override
            public void onException(Throwable e) {
            }

            @Override
            public void onFinish() {
                if (isInForeign) {
                }
            }

            @Override
            public boolean isToast() {
                return false;
            }
        });
    }

    /**
     * Batch id from the coupon check response, sent back with couponFetch.
     */
    private String batch;

    /**
     * On success the gift ViewStub is inflated, given the coupon image and a click handler that
     * starts the fetch. It is left INVISIBLE, so onBackPressed, which tests for VISIBLE, does not
     * stop on it.
     */
    private void checkCoupon() {
        TravelApi.couponCheck(sessionId, new RequestCallBack<CouponCheckBean>() {

            @Override
            public void onSuccess(CouponCheckBean couponCheckBean) {
                batch = couponCheckBean.getData().getBatch();
                giftDialog = (GiftDialog) ((ViewStub) findViewById(R.id.gift)).inflate();
                giftDialog.setImage(couponCheckBean.getData().getImage());
                giftDialog.onGiftClickListener = new GiftDialog.OnGiftClickListener() {
                    @Override
                    public void onGiftClick() {
                        fetchCoupon();
                    }
                };
                giftDialog.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onException(Throwable e) {

            }

            @Override
            public boolean isToast() {
                return false;
            }
        });
    }

    /**
     * With no session id the user goes to login with from_type "fetch_coupon"; otherwise the
     * coupon is requested directly.
     */
    private void fetchCoupon() {
        if (TextUtils.isEmpty(sessionId)) {
            Intent intent = new Intent(TravelActivity.this, LoginActivity.class);
            intent.putExtra("from_type", "fetch_coupon");
            IntentUtils.gotoLogin(TravelActivity.this, intent);
        } else {
            fetchCouponNet();
        }
    }

    /**
     * Sends the session and the batch from checkCoupon; success opens the coupon list, and failure
     * is ignored.
     */
    private void fetchCouponNet() {
        TravelApi.couponFetch(sessionId, batch, new RequestCallBack<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                startActivity(new Intent(TravelActivity.this, MyCouponActivity.class));
            }

            @Override
            public void onException(Throwable e) {
            }
        });
    }

    /**
     * Called from onResume, the broadcast receiver and the IM observer. It refreshes the me
     * fragment's data only if that tab was ever opened. The badge shows when the IM count plus the
     * notify count is above zero, for example 0 + 2 shows it and 0 + 0 hides it.
     */
    private void showBadge() {
        if (fragments[2] != null) {
            ((MeFragment) fragments[2]).initNotifyData();
            ((MeFragment) fragments[2]).initMessageData();
        }
        // The preference DAO is created here if still null, since the receiver or observer can
        // call this method.
        if (commonPreferenceDAO == null) {
            commonPreferenceDAO = new CommonPreferenceDAO();
        }
        if (commonPreferenceDAO.getRongMessageNo() + commonPreferenceDAO.getNotifyNo() > 0) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }


    /**
     * 融云未读消息监听器
     */
    private void addUnReadMessageCountChangedObserver() {
        if (unReadMessageObserver == null) {
            unReadMessageObserver = new IUnReadMessageObserver() {
                @Override
                public void onCountChanged(int i) {
                    L.e("--Travel-Rong--", "未读消息数  " + i);
                    if (commonPreferenceDAO != null) {
                        commonPreferenceDAO.setRongMessageNo(i);
                    }
                    showBadge();
                }
            };
        }
        RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver, Conversation.ConversationType.PRIVATE);
    }

    /**
     * Only removes an observer that was created; called from onDestroy to pair with registration
     * in onCreate.
     */
    private void removeUnReadMessageCountChangedObserver() {
        if (unReadMessageObserver != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
        }
    }

}
