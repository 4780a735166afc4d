/*
 * Settings screen that binds two switches to stored preferences and shows the chosen display
 * currency and the app version. It also handles taps for currency choice, cache clearing, update
 * checking and the about page. An update check goes through the shared requestCallBack: onStart
 * sets isGetVersion to ignore repeat taps, and onSuccess or onException clear it. On success, it
 * stores the server's version record when it differs from the saved one, then either offers a
 * download or says the app is current. The pending request is cancelled in onDestroy.
 */
package com.travel.koubei.activity.main.set;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.AboutUsActivity;
import com.travel.koubei.activity.tools.ratechoose.ExchangeRateChooseActivity;
import com.travel.koubei.bean.VersionEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.dialog.CustomDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.DownloadService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.ApkUtils;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.NetWorkUtil;
import com.travel.koubei.utils.SP;
import com.travel.koubei.utils.SerializableUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.dialog.LoadingDialog;
import com.travel.koubei.widget.MyNewSwitch;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private MyNewSwitch wifiSwitch;
	/**
	 * Persisted in SP under "wifi_download"; defaults to true when nothing has been stored.
	 */
	private MyNewSwitch wifiLoadSwitch;
	private TextView displayTextView;
	
	/**
	 * Supplies the currency label and clears the cache; preferenceDAO backs the Wi-Fi switch.
	 */
	private CommonPreferenceDAO commonPreferenceDao;
	
	private TextView versionTextView;
	
	CommonPreferenceDAO preferenceDAO;
	LoadingDialog loadingDialog;
	/**
	 * True while an update check is in flight, so taps on the refresh row are ignored meanwhile.
	 */
	private boolean isGetVersion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = "设置";
		setContentView(R.layout.activity_setting);
		initView();
	}
	
	private void initView() {
		wifiLoadSwitch = (MyNewSwitch) findViewById(R.id.wifiLoadSwitch);
		wifiSwitch = (MyNewSwitch) findViewById(R.id.wifiSwitch);
		displayTextView = (TextView) findViewById(R.id.displayTextView);
		versionTextView = (TextView) findViewById(R.id.versionTextView);
		
		preferenceDAO = new CommonPreferenceDAO(this);
		loadingDialog = LoadingDialog.getInstance(this);
		commonPreferenceDao = new CommonPreferenceDAO(this);
		
		boolean isWifiLoadImage = (Boolean) SP.get(this, "wifi_download", true);
		wifiLoadSwitch.setChecked(isWifiLoadImage);
		wifiLoadSwitch.setOnCheckedChangeListener(new MyNewSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyNewSwitch switchView, boolean isChecked) {
            	// Writes each change straight back under the same key read above.
            	SP.put(SettingActivity.this, "wifi_download", isChecked);
            }
        });
		wifiSwitch.setChecked(preferenceDAO.getWifiSync());
		wifiSwitch.setOnCheckedChangeListener(new MyNewSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyNewSwitch switchView, boolean isChecked) {
            	preferenceDAO.setWifiSync(isChecked);
    			// Also sets the image loader's static flag, so the new choice applies in this
    			// process without reading the preference again.
    			SingleImageLoader.isSetNoWifi = isChecked;
    			EventManager.getInstance().onEvent(SettingActivity.this,
    					"setting_wifi_image");
            }
        });
		
		findViewById(R.id.defaultDisplayCurrency).setOnClickListener(this);
		findViewById(R.id.about_us).setOnClickListener(this);
		findViewById(R.id.clear_cache).setOnClickListener(this);
		findViewById(R.id.refresh_version).setOnClickListener(this);		
		findViewById(R.id.wifiRelativeLayout).setOnClickListener(this);
		findViewById(R.id.wifiLoadLayout).setOnClickListener(this);
		
		versionTextView = (TextView) findViewById(R.id.versionTextView);
		versionTextView.setText(ApkUtils.getVersionName(this));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so the label shows a currency picked in
		// ExchangeRateChooseActivity once the user returns.
		displayTextView.setText(commonPreferenceDao.getDefaultCurrenryCN());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any update check still tied to requestCallBack when the screen closes.
		requestCallBack.cancelRequest();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifiLoadLayout:
			// Tapping the whole row inverts the switch's state.
			wifiLoadSwitch.setChecked((wifiLoadSwitch.isChecked()? false : true));
			break;
		case R.id.wifiRelativeLayout:
			wifiSwitch.setChecked((wifiSwitch.isChecked()? false : true));
			break;	
		case R.id.defaultDisplayCurrency:
			Intent intent_ = new Intent();
			intent_.putExtra("flag", 3);
			intent_.setClass(this, ExchangeRateChooseActivity.class);
			startActivity(intent_);
			break;			
		case R.id.clear_cache:
			// Clearing runs off the main thread; an exception is only printed, and the toast in
			// onPostExecute still appears afterwards.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						commonPreferenceDao.clearCacheDir(SettingActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				protected void onPostExecute(Void result) {
					T.show("主人，缓存已清空噢~");
				};
			}.execute();
			break;
		case R.id.refresh_version:
			// Skipped while a check is already running.
			if(!isGetVersion)
			TravelApi.checkUpdate(ApkUtils.getVersionCode(this),requestCallBack);
			break;
		case R.id.about_us:
			JumpTo(AboutUsActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 已是最新版本时的提示对话框
	 */
	private void versionNotUpdate() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(getResources().getString(R.string.setting_update_message));
		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog customDialog = builder.create();
		customDialog.setCancelable(true);
		customDialog.show();
	}
	
	/**
	 * Shared by every update check and cancelled in onDestroy; each outcome resets isGetVersion
	 * and dismisses the loading dialog.
	 */
	private RequestCallBack<VersionEntity> requestCallBack = new RequestCallBack<VersionEntity>(){

		@Override
		public void onStart() {
			isGetVersion = true;
			loadingDialog.setTitile("获取版本信息中");
			loadingDialog.show();
		}

		@Override
		public void onSuccess(VersionEntity baseEntity) {
			isGetVersion = false;
			loadingDialog.dismiss();
			// The saved record is replaced when none exists or the code or version name differs.
			// For example, saved code 5 and server code 6 causes a save.
			VersionEntity vEntity = SerializableUtils.getVersion();
			if(vEntity == null  || 
					vEntity.getVersion().getCode() != baseEntity.getVersion().getCode() ||
					!vEntity.getVersion().getVer().equals(baseEntity.getVersion().getVer())){
				SerializableUtils.putVersion(baseEntity);
			}
			// An update is offered only when the installed code is lower. For example, installed 5
			// and server 6 shows the download dialog, while 6 and 6 shows the up-to-date notice.
			if (ApkUtils.getVersionCode(SettingActivity.this) < baseEntity.getVersion().getCode()) {
				showUpdateVersion(baseEntity);
			} else {
				versionNotUpdate();
			}
		}

		@Override
		public void onException(Throwable e) {
			isGetVersion = false;
			loadingDialog.dismiss();
			// Its message is shown as is; any other error gets a fixed toast.
			if(e instanceof RetZeroException){
				T.show(e.getMessage());
			}else{
				T.show("服务器版本信息获取失败");
			}
		}
	};
	
	private void showUpdateVersion(VersionEntity versionEntity) {
		CustomDialog.Builder builder = new CustomDialog.Builder(SettingActivity.this);
		builder.setTitle(getString(R.string.setting_find_update_));
		StringBuilder sb = new StringBuilder();
		sb.append("最新版本：").append(versionEntity.getVersion().getVer()).append("\n\n");
		// Tabs are stripped from the release notes before display.
		String newVersionInfo = versionEntity.getVersion().getInfo().replaceAll("\t", "");
		sb.append(newVersionInfo);
		builder.setMessage(sb.toString());
		String positiveText = getString(R.string.tips_update);
		if (NetWorkUtil.isWifiConnected(this)) {
			positiveText = "使用WI-FI更新";
		}

		// Checked after Wi-Fi, so if both report connected the mobile-data label wins; if neither
		// does, the default tips_update text stays.
		if (NetWorkUtil.is3gConnected(this)) {
			positiveText = "使用流量更新";
		}
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// While Constants.IS_UPDATEING is set, a notice is shown instead of starting
				// another download.
				if (Constants.IS_UPDATEING) {
					showIsUpdate();
				} else {
					if (!NetWorkUtil.isNetWorkAvailable(SettingActivity.this)) {
						T.show(R.string.not_network);
					} else {
						// 启动下载服务
						Intent updateIntent = new Intent(SettingActivity.this, DownloadService.class);
						// The dialog is dismissed only after the service has been started; without
						// a network, it is left as is.
						updateIntent.putExtra("isBack", false);
						startService(updateIntent);
						dialog.dismiss();
						T.show(R.string.setting_start_download);
					}
				}
			}
		});
		builder.setNegativeButton(getString(R.string.tips_update_later),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog customDialog = builder.create();
		// Not cancelable, so the user must pick one of the two buttons.
		customDialog.setCancelable(false);
		customDialog.show();
	}
	
	private void showIsUpdate() {
		CustomDialog.Builder builder = new CustomDialog.Builder(SettingActivity.this);
		builder.setTitle("温馨提示");
		builder.setMessage("正在升级中，请等待...");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog customDialog = builder.create();
		customDialog.show();
	}
	private void JumpTo(Class<?> cls){
		Intent intent=new Intent(this,cls);
		startActivity(intent);
	}
}
