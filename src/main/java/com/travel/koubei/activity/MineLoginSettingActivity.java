/*
 * Settings screen that wires each row to its action: opening other screens, toggling the Wi-Fi
 * sync preference, clearing caches and checking for a newer app version. onCreate reads the
 * installed version name before initViews attaches the listeners. Cache clearing and the version
 * check run on httpManager and return to the UI through mHandler. The version check compares the
 * server's version string with the installed one, then shows either a download prompt that starts
 * UpgradeService or a no-update notice, both as bottom-anchored dialogs.
 */
package com.travel.koubei.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.CommentGridAdapter;
import com.travel.koubei.common.update.UpgradeService;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.VersionEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.dialog.LoadingDialog;
import com.travel.koubei.views.LogoutDialog;
import com.travel.koubei.views.MySwitch;

import java.io.File;

public class MineLoginSettingActivity extends SlideMainActivity{

	private RelativeLayout eventsRelativeLayout;//application's News
	private RelativeLayout commentRelativeLayout;//review for application
	private RelativeLayout defaultDisplayCurrency;//the choose of the default currency
	private RelativeLayout versionLinearLayout;//to update the version
	private RelativeLayout huilvRelativeLayout;//the exchange rate
	private RelativeLayout translateRelativeLayout;//translate
	private RelativeLayout about_us,clear_cache,refresh_version,feedback;
	private Button exitButton;
	private ImageButton botLeftBtn;
	private TextView eventsTextView,yijianTextView,aboutUsTextView,displayTextView,updateVersionTextView,versionTextView,versionnameTextView,versionLikeTextView;
	
	private AlertDialog alertDialog;
	private TextView nameTabTextView ;
	/**
	 * Filled by the last version check and passed to UpgradeService as the extra size.
	 */
	private int newVersionSize;
	
	private int currentVersionCode;
	/**
	 * appUrl and newVersionName come from the server reply; currentVersionName stays null if the
	 * package lookup fails.
	 */
	private String newVersionName,currentVersionName,appUrl;
	private CommentGridAdapter commentGridAdapter;
	private String[] packageName;
	private CommonPreferenceDAO preferenceDAO;
	private CommonPreferenceDAO commonPreferenceDao;
	private VersionEntity versionEntity;
	private LoadingDialog loadingDialog;
	private TravelService service;
	private MySwitch wifiSwitch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Content view, curPos and activityName are set before super.onCreate, so they are already
		// in place while SlideMainActivity's onCreate runs.
		setContentView(R.layout.login_setting_view);
		curPos = 5;
		activityName = "MineLoginSettingActivity";
		super.onCreate(savedInstanceState);
		wifiSwitch = (MySwitch)findViewById(R.id.wifiSwitch);
		botLeftBtn = (ImageButton) findViewById(R.id.botLeftBtn);
		eventsRelativeLayout = (RelativeLayout) findViewById(R.id.eventsRelativeLayout);
		commentRelativeLayout = (RelativeLayout) findViewById(R.id.commentRelativeLayout);
		huilvRelativeLayout = (RelativeLayout)findViewById(R.id.huilvRelativeLayout);
		translateRelativeLayout = (RelativeLayout)findViewById(R.id.translateRelativeLayout);
		defaultDisplayCurrency = (RelativeLayout) findViewById(R.id.defaultDisplayCurrency);
	    
		nameTabTextView = (TextView) findViewById(R.id.nameTabTextView);
		nameTabTextView.setText(getResources().getString(R.string.setting_title));
		eventsTextView = (TextView) findViewById(R.id.eventsTextView);
		yijianTextView = (TextView)findViewById(R.id.yijianTextView);
		aboutUsTextView = (TextView)findViewById(R.id.aboutUsTextView);
		displayTextView = (TextView)findViewById(R.id.displayTextView);
		updateVersionTextView = (TextView) findViewById(R.id.updateVersionTextView);
		versionTextView = (TextView) findViewById(R.id.versionTextView);
		exitButton = (Button) findViewById(R.id.exit_button);
		feedback=(RelativeLayout) findViewById(R.id.feedback);
		about_us=(RelativeLayout) findViewById(R.id.about_us);
		clear_cache=(RelativeLayout) findViewById(R.id.clear_cache);
		refresh_version=(RelativeLayout) findViewById(R.id.refresh_version);
		preferenceDAO = new CommonPreferenceDAO(this);
		versionEntity = new VersionEntity();
		service = new TravelService();
		loadingDialog = new LoadingDialog(this);
		commonPreferenceDao = new CommonPreferenceDAO(getApplicationContext());
		// Must run before versionTextView.setText, which shows the name this call reads.
		getVersionNameAndCode();
		versionTextView = (TextView) findViewById(R.id.versionTextView);		
		versionTextView.setText(currentVersionName);
		initViews();
	}
	
	
	private void initViews(){
		
		packageName = getResources().getStringArray(R.array.comment_package_name);
		
		// The switch starts from the stored value and writes every change straight back, so no
		// separate save step exists.
		wifiSwitch.setChecked(preferenceDAO.getWifiSync());
		wifiSwitch.setOnCheckedChangeListener(new MySwitch.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(MySwitch mySwitch, boolean isChecked) {
				preferenceDAO.setWifiSync(isChecked);
			}
		});
		
		eventsRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), EventsActivity.class);
				startActivity(intent);
			}
		});
		
		commentRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Opens the market listing for this package; FLAG_ACTIVITY_NEW_TASK lets the store
				// app start in its own task.
				Uri uri=Uri.parse("market://details?id="+getPackageName());
				Intent intent=new Intent();
				intent.setData(uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);				
			}
		});
		defaultDisplayCurrency.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("flag", 3);
				intent.setClass(getApplicationContext(), ExchangeRateChoiceActivity.class);
				startActivity(intent);
			}
		});	
		
		exitButton.setVisibility(View.GONE);
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				preferenceDAO.Logout();   
			}
		});
		
		// setOnClickListener keeps only the last listener, so this one replaces the direct logout
		// set just above.
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new LogoutDialog(MineLoginSettingActivity.this).show();
			}
		});

		//意见反馈
		feedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				JumpTo(FeedbackActivity.class);
			}
		});
		//关于我们
		about_us.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JumpTo(AboutUsActivity.class);
			}
		});
		//清除缓存
		clear_cache.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v){
				// The dialog is shown before the work is handed to httpManager and is dismissed
				// only by the mHandler post at the end.
				loadingDialog.setTitile("正在清除...");
				loadingDialog.show();
				httpManager.submit(new Runnable() {
					@Override
					public void run() {	
						//清除缓存目录
						preferenceDAO.clearCacheDir(getApplicationContext());
						//清除自定义http请求缓存
						File cacheDir = new File(getApplicationContext().getExternalCacheDir(),"http");   
						// Only plain files directly inside the http folder are deleted; subfolders
						// are left alone, and a missing folder is skipped.
						if (cacheDir.exists()&&cacheDir.isDirectory()) {   
					        File[] files = cacheDir.listFiles();   
					        for (int i = 0; i < files.length; i++) {   
					        	File mfile = files[i];   
					            if (mfile.isFile())   
					            	mfile.delete();   
					        }  
					    } 
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								loadingDialog.dismiss();
								Toast.makeText(MineLoginSettingActivity.this, R.string.clear_cache_success, Toast.LENGTH_SHORT).show();
							}
						});	
					}
				});				
			}
		});	
		//刷新版本
		refresh_version.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// The network call runs on httpManager; any exception it throws ends in the
				// network_bad toast and no dialog.
				httpManager.submit(new  Runnable(){
					public void run() {
		       			try {							
	    					String cat = "android";
	    					versionEntity = service.invokeCheckUpdate(cat);								
							mHandler.post(new Runnable() {					
								@Override
								public void run() {
									appUrl = versionEntity.getUrl();			
	    							newVersionName = versionEntity.getVersion();
	    							newVersionSize = versionEntity.getSize();									
	    							// An update is offered only when the installed version sorts
	    							// strictly lower; an equal or newer installed version shows
	    							// the no-update notice.
	    							if(compareVersionNames(currentVersionName, versionEntity.getVersion())<0){
	    								showExitGameAlert();
	        						}else
	        							versionNotUpdate();
								}
							});
						} catch (Exception e) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MineLoginSettingActivity.this, R.string.network_bad,Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
			}
		});		
		huilvRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ExchangeRateActivity.class);
				startActivity(intent);
			}
		});
		
		translateRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), VoiceTranslateActivity.class);
				startActivity(intent);
				
			}
		});
	}
	

	private void getVersionNameAndCode(){
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			currentVersionName = info.versionName;
			currentVersionCode = info.versionCode;
		} catch (Exception e) {
			// On failure the fields keep their defaults: currentVersionName null and
			// currentVersionCode 0.
			e.printStackTrace();
		}
	}
	private int compareVersionNames(String a, String b){
		// Splits on literal dots, since split takes a regex. The shorter string is padded with 0
		// parts, numeric parts compare as numbers and others fall back to String order. For
		// example, 1.2.9 vs 1.2.10 is negative because 9 < 10, 1.2 vs 1.2.0 gives 0, and 10 vs 9a
		// compares as text, so it is negative.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c;
			try {
				// trim lets parts such as " 3" parse, and Long holds numeric parts of up to 18
				// digits without overflow.
				c = Long.valueOf(x.trim()).compareTo(Long.valueOf(y.trim()));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			// The first differing part decides, and later parts are never looked at.
			if (c != 0) return c;
		}
		return 0;
	}
	//版本不需要升级
	private void versionNotUpdate(){
		alertDialog = new AlertDialog.Builder(this).create();
		// Not shown while the activity is finishing; the window setup below sits in a try, so any
		// failure there leaves at most a bare dialog.
		if(!isFinishing())
		{
			alertDialog.show();
		}
		try {
			Window window = alertDialog.getWindow();
			LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = windowWidth;
			window.setAttributes(layoutParams);
			//放在最底部
			window.setGravity(Gravity.BOTTOM);
			// Set after show(), because an AlertDialog installs its own layout on first show and
			// would overwrite content set earlier.
			window.setContentView(R.layout.setting_update_version);
			RelativeLayout versionRelativeLayout = (RelativeLayout) window.findViewById(R.id.versionRelativeLayout);
			versionRelativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			versionnameTextView = (TextView) window.findViewById(R.id.versionnameTextView);
			versionLikeTextView = (TextView) window.findViewById(R.id.versionLikeTextView);
			versionLikeTextView.setVisibility(View.GONE);
			// Reuses the update prompt's layout, with the second line hidden and a message in
			// place of the version; tapping the row only closes it.
			versionnameTextView.setText(getResources().getString(R.string.update_message));
		} catch (Exception e) {
			
		}		
	}
	
	private void showExitGameAlert() {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		// 50 dp converted to pixels for this screen's density, with the width taken from
		// windowWidth.
		layoutParams.height = DensityUtil.dip2px(this, 50);
		layoutParams.width = windowWidth;
		window.setAttributes(layoutParams);
		//放在最底部
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.setting_update_version);
		versionnameTextView = (TextView) window.findViewById(R.id.versionnameTextView);
		versionLikeTextView = (TextView) window.findViewById(R.id.versionLikeTextView);
		versionLinearLayout = (RelativeLayout) window.findViewById(R.id.contentRelativeLayout);
		// Shows the confirm text followed by the server's version name.
		versionnameTextView.setText(getResources().getString(R.string.confirm_button) + newVersionName);
		versionLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// UpgradeService receives the download url and size from the last version check,
				// and the dialog closes right after the service is started.
				Intent upgradeIntent = new Intent(MineLoginSettingActivity.this, UpgradeService.class);
				upgradeIntent.putExtra("url", appUrl);
				upgradeIntent.putExtra("size", newVersionSize);	
				startService(upgradeIntent);				
				Toast.makeText(MineLoginSettingActivity.this, R.string.start_download,Toast.LENGTH_SHORT).show();
				alertDialog.dismiss();
			}
		});
	}

	private void JumpTo(Class<?> c)
	{
		Intent intent = new Intent(this, c);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a currency chosen in ExchangeRateChoiceActivity shows as
		// soon as the user comes back.
		displayTextView.setText(commonPreferenceDao.getDefaultCurrenryCN());		
	}

}
