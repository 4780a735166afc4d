/*
 * Builds the settings screen: it loads the installed version name for display, sets fonts, and
 * wires each row to another screen, the logout dialog or an update check. The update check fetches
 * a VersionEntity on httpManager's worker thread, then posts back to mHandler so the comparison
 * and dialogs run on the UI thread. compareVersion decides between a bottom prompt offering the
 * new version and a bottom "up to date" notice. Accepting the prompt hands the stored url and size
 * to UpgradeService. The two dialog methods share the alertDialog field, so the confirm handler
 * dismisses whichever dialog was built last.
 */
package com.travel.koubei.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.common.update.UpgradeService;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.VersionEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.views.LogoutDialog;

public class MineSettingsActivity extends BaseActivity{
	private TextView nameTabTextView;
	private TextView modifyMineTextView;
	private TextView yijianTextView;
	private TextView aboutUsTextView;
	private TextView updateVersionTextView;
	private TextView versionTextView;
	private Button exitButton;
	private RelativeLayout modifyPersonInfo;
	private RelativeLayout feedback;
	private RelativeLayout about_us;
	private RelativeLayout refresh_version;
	private RelativeLayout clear_cache;
	private RelativeLayout shareSetting;
	private CommonPreferenceDAO preferenceDAO;
	private int currentVersionCode;// 当前版本号
	private String currentVersionName;// 当前软件版本名称
	/**
	 * Replaced by each update check on the worker thread and read only inside the Runnable posted
	 * to mHandler, so reads happen after the assignment.
	 */
	private VersionEntity versionEntity;
	private String appUrl;// 获取适用当前应用程序的版本url
	private TextView versionnameTextView;
	private TextView versionLikeTextView;
	private RelativeLayout versionLinearLayout;
	/**
	 * Shared by both dialog builders; each check overwrites it with the newest dialog.
	 */
	private AlertDialog alertDialog;
	private TravelService service;
	private AlertDialog appDiaolg;
	/**
	 * Copied from versionEntity on the UI thread before the prompt opens, so the confirm click
	 * uses the result of the latest check.
	 */
	private int newVersionSize;
	private String newVersionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already set while the base class's
		// onCreate runs.
		activityName = "MineSettingsActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		modifyPersonInfo = (RelativeLayout) findViewById(R.id.modifyPersonInfo);
		nameTabTextView = (TextView) findViewById(R.id.nameTabTextView);
		nameTabTextView.setText(getResources().getString(R.string.setting_title));
		modifyMineTextView = (TextView) findViewById(R.id.modifyMineTextView);
		yijianTextView =(TextView) findViewById(R.id.yijianTextView);
		aboutUsTextView = (TextView) findViewById(R.id.aboutUsTextView);;
		updateVersionTextView = (TextView) findViewById(R.id.updateVersionTextView);;
		versionTextView = (TextView) findViewById(R.id.versionTextView);;
		exitButton = (Button) findViewById(R.id.exit_button);
		feedback = (RelativeLayout) findViewById(R.id.feedback);;
		about_us = (RelativeLayout) findViewById(R.id.about_us);;
		refresh_version = (RelativeLayout) findViewById(R.id.refresh_version);;
		preferenceDAO = new CommonPreferenceDAO(this);
		versionEntity = new VersionEntity();
		service = new TravelService();
		// Must run before versionTextView.setText, because it fills currentVersionName; if the
		// package lookup fails the name stays null.
		getVersionNameAndCode();//获得当前版本号versionCode和版本名称versionName
		versionTextView = (TextView) findViewById(R.id.versionTextView);
		versionTextView.setText(currentVersionName);
		// Both calls need the views found above, so they come last.
		initFont();
		initViews();
	}

	private void initFont() {
		nameTabTextView.setTypeface(texTypefaceNormal);
		modifyMineTextView.setTypeface(texTypefaceXiBlack);
		yijianTextView.setTypeface(texTypefaceXiBlack);
		aboutUsTextView.setTypeface(texTypefaceXiBlack);
		updateVersionTextView.setTypeface(texTypefaceXiBlack);
		versionTextView.setTypeface(texTypefaceXiBlack);
		exitButton.setTypeface(texTypefaceNormal);
	}
	private void initViews() {
		modifyPersonInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpTo(ModifyPersonInfoActivity.class);
			}
		});
		// 退出登陆
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				preferenceDAO.Logout();// 注销登录
			}
		});
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new LogoutDialog(MineSettingsActivity.this).show();
			}
		});
		feedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpTo(FeedbackActivity.class);
			}
		});
		about_us.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpTo(AboutUsActivity.class);
			}
		});
		// 获取版本更新信息
		refresh_version.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				//检查最新版本，如果没有最新的，则显示当前版本为最新版本；如果有最新的，则下载安装
				httpManager.submit(new Runnable() {
					@Override
					public void run() {
						try {
							versionEntity = service.invokeCheckUpdate("-1");
							// 此句代码表示该线程事件是在UI线程中表示
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									appUrl = versionEntity.getUrl();
									newVersionName =versionEntity.getVersion();
									newVersionSize = versionEntity.getSize();
									// 判断版本号是否为最新
									if (compareVersion(currentVersionName, versionEntity
											.getVersion()) < 0) {
										showExitGameAlert();// 要更新，显示提示
									} else {
										versionNotUpdate();// 无需更新，显示提示
									}
								}
							});
						} catch (Exception e) {
							mHandler.post(new Runnable() {
								@Override
									public void run() {
									   Toast.makeText(MineSettingsActivity.this, R.string.network_bad, Toast.LENGTH_SHORT).show();
								}
							});
						}

					}
				});
			}
		});
	}

	/**
	 * 按段比较版本名称，数字段按数值比较
	 */
	private int compareVersion(String a, String b) {
		// Splits on literal dots, so "1.10" gives the segments "1" and "10".
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// A missing segment counts as "0": "2" against "2.0" compares 2 with 0 in the second
			// round and returns 0.
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				// The result is the sign from compareTo, not a fixed -1/0/1, and callers test only
				// its sign.
				c = Integer.valueOf(Integer.parseInt(p)).compareTo(Integer.parseInt(q));
			} catch (NumberFormatException e) {
				// A non-numeric segment on either side falls back to lexical order: "0b" against
				// "0a" is positive.
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * 获取版本名称和版本号
	 */
	private void getVersionNameAndCode() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			currentVersionName = info.versionName;
			currentVersionCode = info.versionCode;
		} catch (Exception e) {
			// On failure both fields keep their defaults, null and 0.
			e.printStackTrace();
		}
	}

	/**
	 * 已是最新版本，显示提示
	 */
	private void versionNotUpdate() {
		alertDialog = new AlertDialog.Builder(this).create();
		// The window content is replaced after show(), once the dialog has built its own layout,
		// so the custom layout takes its place.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// 底部弹出的提示窗口
		WindowManager.LayoutParams lp = window.getAttributes();
		// A fixed 50 dp strip converted to pixels, spanning windowWidth and pinned to the bottom.
		lp.height = DensityUtil.dip2px(MineSettingsActivity.this, 50);
		lp.width = windowWidth;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.setting_update_version);
		versionnameTextView = (TextView) window.findViewById(R.id.versionnameTextView);
		versionLikeTextView = (TextView) window.findViewById(R.id.versionLikeTextView);
		// Only one line is needed for the up-to-date notice, so the second text view is hidden.
		versionLikeTextView.setVisibility(View.GONE);
		versionnameTextView.setText(getResources().getString(R.string.update_message));
	}

	/**
	 * 版本更新提示
	 */
	private void showExitGameAlert() {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// 底部弹出的提示窗口
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = DensityUtil.dip2px(MineSettingsActivity.this, 50);
		lp.width = windowWidth;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.setting_update_version);
		versionnameTextView = (TextView) window.findViewById(R.id.versionnameTextView);
		versionLikeTextView = (TextView) window.findViewById(R.id.versionLikeTextView);
		versionLinearLayout = (RelativeLayout) window.findViewById(R.id.versionLinearLayout);
		// The prompt label is the confirm_button string followed directly by the server's version
		// name.
		versionnameTextView.setText(getResources().getString(R.string.confirm_button) + newVersionName);
		// 确定按钮监听
		versionLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将新版本的url和大小交给下载服务
				Intent intent = new Intent(MineSettingsActivity.this,UpgradeService.class);
				// The download target and expected size go to UpgradeService as the extras "url"
				// and "size".
				intent.putExtra("url", appUrl);
				intent.putExtra("size", newVersionSize);
				startService(intent);
				Toast.makeText(MineSettingsActivity.this,R.string.start_download, Toast.LENGTH_SHORT).show();
				// Dismisses the dialog held in the shared field, which is this prompt unless
				// another check has replaced it.
				alertDialog.dismiss();
			}
		});

	}

	/**
	 * Starts the target without intent flags, so this screen stays on the back stack.
	 */
	private void JumpTo(Class<?> c) {
		Intent intent = new Intent(this, c);
		startActivity(intent);
		
	}
}
