/*
 * Lets the logged-in user edit nickname, phone and email, change the avatar and link third-party
 * accounts. onCreate loads the stored profile from CommonPreferenceDAO and initViews fills the
 * fields and wires the listeners. onResume then updates the avatar if the face-fresh flag is set,
 * and sets each binding switch from the stored account ids. Saving checks the email, writes the
 * values to preferences, then calls TravelService on httpManager and posts the outcome back
 * through mHandler. Avatar photos go through PhotoObtainManger, whose camera, gallery and crop
 * results come back via onActivityResult, while binding actions register thirdLoginReceiver for
 * THIRD_LOGIN_ACTION.
 */
package com.travel.koubei.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.travel.koubei.R;
import com.travel.koubei.common.share.ShareBindManager;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.PhotoObtainManger;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.views.MultiSelectDialog;
import com.travel.koubei.views.MyNewSwitch;
import com.travel.koubei.views.MyNewSwitch.OnCheckedChangeListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPersonInfoActivity extends BaseActivity {
	
	private AlertDialog alertDialog;
	private RelativeLayout userIconRelativeLayout;
	private TextView nameTabTextView;
	private TextView nameTextView;
	private TextView emailTextView;
	private TextView phoneTextView;
	private TextView tipsTextView;
	private EditText modifynameTextView;
	private EditText modifyemailTextView;
	private EditText modifyphoneTextView;
	private Button modifyconfigButton;
	private ImageLoadView userIconImageLoadView;
	private MyNewSwitch weixinSwitch;
	private MyNewSwitch weiboSwitch;
	private MyNewSwitch qqSwitch;
	private String userName = "";
	private String userCell = "";
	private String userFace = "";
	private String userphone = "";
	private String useremail = "";
	/**
	 * Preference store for the profile, session id, bound account ids and the face-fresh flag; it
	 * is built in onCreate and every later step reads it, so no handler may run before onCreate.
	 */
	private CommonPreferenceDAO cpd;
	/**
	 * Bound account ids, reread in each onResume; a non-empty id means that switch is shown as
	 * bound and locked.
	 */
	private String sinaId = "";
	private String qqId = "";
	private String weixinId = "";
	/**
	 * Created anew by setWXId on each weixinSwitch change; LogWX needs it set first.
	 */
	private IWXAPI api; //微信登陆
	private String bindName = "";
	private PhotoObtainManger photoUtil;
	private ShareBindManager shareManager;
	public static final String THIRD_LOGIN_ACTION = "third_login.success";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityName = "ModifyPersonInfoActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_modify_personinfo);
		// The layout holds two panels, and only the person-info panel is used by this screen.
		findViewById(R.id.infoLinearLayout).setVisibility(View.GONE);
		findViewById(R.id.personInfoLinearLayout).setVisibility(View.VISIBLE);
		userIconRelativeLayout = (RelativeLayout) findViewById(R.id.userIconRelativeLayout);
		nameTabTextView = (TextView) findViewById(R.id.nameTabTextView);
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		emailTextView = (TextView) findViewById(R.id.emailTextView);
		phoneTextView = (TextView) findViewById(R.id.phoneTextView);
		tipsTextView = (TextView) findViewById(R.id.tipsTextView);
		userIconImageLoadView = (ImageLoadView) findViewById(R.id.userIconImageLoadView);
		modifynameTextView = (EditText) findViewById(R.id.modifynameTextView);
		modifyemailTextView = (EditText) findViewById(R.id.modifyemailTextView);
		modifyphoneTextView = (EditText) findViewById(R.id.modifyphoneTextView);
		modifyconfigButton = (Button) findViewById(R.id.modifyconfigButton);
		weixinSwitch = (MyNewSwitch) findViewById(R.id.weixinSwitch);
		weiboSwitch = (MyNewSwitch) findViewById(R.id.weiboSwitch);
		qqSwitch = (MyNewSwitch) findViewById(R.id.QQSwitch);
		cpd = new CommonPreferenceDAO(this);
		userName = cpd.getLoginUserName();
		userCell = cpd.getLoginUserCell();
		userFace = cpd.getLoginUserFace();
		// Reads the same cell value as userCell.
		userphone = cpd.getLoginUserCell();
		useremail = cpd.getLoginUserEmail();
		// Pixel size of a 50dp avatar, passed to converImageUrl as the requested image width and
		// height.
		int imageWidth = DensityUtil.dip2px(getApplicationContext(), 50);
		int imageHeight = DensityUtil.dip2px(getApplicationContext(), 50);
		// With no stored face URL nothing is loaded, and the view keeps its layout default.
		if (!TextUtils.isEmpty(userFace)) {
			// 加载用户头像
			String imageUrl = ImageUtils.converImageUrl(imageWidth, imageHeight,
					"f", userFace);
			userIconImageLoadView.setImageUrlCircle(imageUrl, mHandler);	
		}
		// photoUtil is given the avatar view and mHandler, and onActivityResult and the dialog
		// buttons call it, so it must exist before any photo flow starts.
		photoUtil = new PhotoObtainManger(ModifyPersonInfoActivity.this,mHandler,userIconImageLoadView);
		initViews();	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the flag is true, the stored default-face name is resolved as a drawable of this
		// package and shown. The flag is then cleared so the lookup runs once per change.
		if(cpd.getFaceFresh()==true){
			String labelImageString = cpd.getDefaultUserFace();
			ApplicationInfo appInfo = getApplicationInfo();
			int resID = getResources().getIdentifier(labelImageString, "drawable",
					appInfo.packageName);
			userIconImageLoadView.setImageResource(resID);
			cpd.setFaceFresh(false);
		}
		// Ids are reread on every resume, so the switches reflect any binding that finished while
		// this screen was hidden.
		sinaId = cpd.getSinaId();
		weixinId = cpd.getWeixinId();
		qqId = cpd.getQQId();
		if(!TextUtils.isEmpty(sinaId)){
			weiboSwitch.setChecked(true);
			// Returning true consumes every touch, so a bound switch can't be toggled; lifting the
			// finger only shows a toast.
			weiboSwitch.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int mevent = event.getAction();
					switch(mevent){
					case MotionEvent.ACTION_UP:
						ToastUtil.show(ModifyPersonInfoActivity.this, "你已经绑定微博账号");
					break;
					}
					return true;			
				}
			});
		}else{
			weiboSwitch.setChecked(false);
		}
		if(!TextUtils.isEmpty(qqId)){
			qqSwitch.setChecked(true);
			// Same touch lock as the weibo switch, for a bound qq account.
			qqSwitch.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int mevent = event.getAction();
					switch(mevent){
					case MotionEvent.ACTION_UP:
						ToastUtil.show(ModifyPersonInfoActivity.this, "你已经绑定qq账号");
					break;
					}
					return true;			
				}
			});
		}else{
			qqSwitch.setChecked(false);
		}
		if(!TextUtils.isEmpty(weixinId)){
			weixinSwitch.setChecked(true);
			// Same touch lock, for a bound weixin account.
			weixinSwitch.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int mevent = event.getAction();
					switch(mevent){
					case MotionEvent.ACTION_UP:
						ToastUtil.show(ModifyPersonInfoActivity.this, "你已经微信账号");
					break;
					}
					return true;			
				}
			});
		}else{
			weixinSwitch.setChecked(false);
		}
	}

	// 注册微信应用
	private void setWXId(String WXId) {
		// Builds the API handle for the given id and registers it; weixinSwitch calls this before
		// checking that the app is installed.
		api = WXAPIFactory.createWXAPI(ModifyPersonInfoActivity.this,
				WXId);
		api.registerApp(WXId);
	}

	// 获得Code
	private void LogWX() {
			// Sends an auth request with the user-info scope through api, which setWXId must have
			// created.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
	       httpManager.submit(new Runnable() {
				
				@Override
				public void run() {
				}});
		
	}
	
	// 还没有安装微信
	private void NoWXDialog() {
		// show() comes before the window setup so the custom layout replaces the content the
		// AlertDialog installs when shown. The window is then stretched to windowWidth and
		// anchored to the bottom.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = windowWidth;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.no_wx_view);
		LinearLayout weiboLinearLayout = (LinearLayout) window.findViewById(R.id.weiboLinearLayout);
		LinearLayout QQLinearLayout = (LinearLayout) window.findViewById(R.id.QQLinearLayout);
		TextView wxOKTextView = (TextView) window.findViewById(R.id.wxOKTextView);
		IntentFilter filter = new IntentFilter();
		filter.addAction(THIRD_LOGIN_ACTION);
		wxOKTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		weiboLinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The receiver is registered before OAuth opens so the success broadcast is
				// caught; code 10 is the same one weiboSwitch passes.
				registerReceiver(thirdLoginReceiver,filter);
				shareManager.openShareOAuth(10,true);
				alertDialog.dismiss();			
			}
		});
		QQLinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Code 13 is the same one qqSwitch passes.
				registerReceiver(thirdLoginReceiver,filter);
				shareManager.openShareOAuth(13,true);
				alertDialog.dismiss();			
			}
		});
	}

	private void initViews() {
		// Created before the switch listeners, since each of them calls it.
		shareManager = new ShareBindManager(this);
		modifynameTextView.setText(userName);
		// Puts the cursor after the last character of the loaded name.
		modifynameTextView.setSelection(userName.length());
		nameTabTextView.setText(getResources().getString(R.string.modify_user_title));
		modifyphoneTextView.setText(userCell);
		modifyemailTextView.setText(useremail);
		// One filter shared by the three switch listeners.
		IntentFilter filter = new IntentFilter();
		filter.addAction(THIRD_LOGIN_ACTION);
		weiboSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(MyNewSwitch switchView,
					boolean isChecked) {
				// Only switching on starts a binding; switching off does nothing here.
				if(isChecked){
					registerReceiver(thirdLoginReceiver, filter);
					shareManager.openShareOAuth(10,false);
				}
			}
		});
		weixinSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(MyNewSwitch switchView,
					boolean isChecked) {
				// Runs on any change, on or off. If the app is missing or too old, the switch is
				// reset to off and a toast is shown instead of sending the auth request.
				registerReceiver(thirdLoginReceiver, filter);
				setWXId("YOUR_WX_APP_ID");
				if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
					LogWX();
				} else {
					weixinSwitch.setChecked(false);
					ToastUtil.show(ModifyPersonInfoActivity.this, "对不起，您的手机上没有安装微信");
				}
			}
		});
		qqSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(MyNewSwitch switchView,
					boolean isChecked) {
				// Runs on every change and always opens OAuth with code 13.
				registerReceiver(thirdLoginReceiver, filter);
				shareManager.openShareOAuth(13,true);

			}
		});
		modifyconfigButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setUserInfo();
				
			}
		});
		userIconRelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showEditDialog();
			}
		});
	}

	private void setUserInfo(){
		String email = modifyemailTextView.getText().toString();
		Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(email);
		if(TextUtils.isEmpty(email) || m.matches()){
			final String phone = modifyphoneTextView.getText().toString();
			final String name = modifynameTextView.getText().toString();
			// A blank name stops here, before anything is saved.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, getResources().getString(R.string.register_put_nicheng), Toast.LENGTH_SHORT).show();
				return;
			}
			// Values are written to preferences before the request, so they stay stored even when
			// the server call fails.
			final String sessionId = cpd.getSessionId();
			cpd.setLoginUserName(name);
			cpd.setLoginUserCell(phone);
			cpd.setLoginUserEmail(email);
			// The network call runs on httpManager, and every UI step is posted back to mHandler.
			httpManager.submit(new Runnable() {
				public void run() {
					try {
						TravelService travelService = new TravelService();
						// The fourth argument is passed as an empty string.
						travelService.invokeSetUserInfo(sessionId, name,email,"", phone);
						mHandler.post(new Runnable() {
							public void run() {
								// On success the name is stored again and the screen closes.
								cpd.setLoginUserName(name);
								finish();
							}
						});
					} catch (final ServiceException e) {
						// A ServiceException's own message is shown; any other exception shows the
						// network_bad string.
						final String msg = e.getMessage();
						mHandler.post(new Runnable() {
							public void run() {
								ToastUtil.show(ModifyPersonInfoActivity.this, msg);
							}
						});
					} catch (Exception e) {
						mHandler.post(new Runnable() {
							public void run() {
								ToastUtil.show(ModifyPersonInfoActivity.this, R.string.network_bad);
							}
						});
					}
				}
			});
		}else{
			Toast.makeText(this, R.string.register_unright_email, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Each request code is forwarded with its result code and data to the matching
			// photoUtil handler.
			if (requestCode == PhotoObtainManger.REQUEST_CAMERA){
				photoUtil.getCameraResult(requestCode, resultCode, data);
			}
			if(requestCode == PhotoObtainManger.REQUEST_GALLERY){
				photoUtil.getGalleryResult(requestCode, resultCode, data);
			}
			
			if(requestCode == PhotoObtainManger.REQUEST_CROP){
				photoUtil.getCropResult(requestCode, resultCode, data);
			}
	}

	/**
	 * 检查SD卡是否存在
	 */
	private boolean ExistSDCard() {
		 // True only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
		 if (Environment.getExternalStorageState().equals( 
		 Environment.MEDIA_MOUNTED)) { 
		 return true; 
		 } else{ 
		 return false; 
		 } 
	}
	
	// 设置头像
		private void showModifyPortrait() {
			// Each button dismisses the dialog before checking storage, so a missing card leaves
			// only the toast.
			final MultiSelectDialog dialog = new MultiSelectDialog(this);
			dialog.setTitle(getResources().getString(R.string.set_portrait_way));
			dialog.addBtn(getResources().getString(R.string.get_photo_camera),
					new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							if(ExistSDCard()){
								photoUtil.startCameraForPhoto();
							}else{
								Toast.makeText(ModifyPersonInfoActivity.this, "SD卡不存在，请检查SD卡", Toast.LENGTH_SHORT).show();
							}
							
						}
					});
			dialog.addBtn(getResources().getString(R.string.get_photo_gallary),
					new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							if(ExistSDCard()){
								photoUtil.getPhotoFromGallery();
							}else{
								Toast.makeText(ModifyPersonInfoActivity.this, "SD卡不存在，请检查SD卡", Toast.LENGTH_SHORT).show();
							}
						}
					});
			dialog.show();
		}

		private void showEditDialog() {
			// Same bottom-anchored, full-width dialog setup as NoWXDialog, with the avatar options
			// layout.
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = windowWidth;
			window.setAttributes(lp);
			window.setGravity(Gravity.BOTTOM);
			window.setContentView(R.layout.modify_persion_info_face_dialog);
			TextView tackPhotoTextView = (TextView) window.findViewById(R.id.tackPhotoTextView);
			TextView galleryTextView = (TextView) window.findViewById(R.id.galleryTextView);
			TextView recommendTextView = (TextView) window.findViewById(R.id.recommendTextView);
			TextView cancelTextView = (TextView) window.findViewById(R.id.cancelTextView);
			// Called before any option can start a capture, so every photo flow from this dialog
			// uses it.
			photoUtil.setIsPortrait();
			tackPhotoTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Any exception is swallowed; since dismiss comes after the call, the dialog
					// then stays open.
					try{
						if (ExistSDCard()){
							photoUtil.startCameraForPhoto();
						}else{
							Toast.makeText(ModifyPersonInfoActivity.this, "SD卡不存在，请检查SD卡", Toast.LENGTH_SHORT).show();
						}
						alertDialog.dismiss();
					}catch(Exception e){
						
					}
				}
			});
			
			galleryTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(ExistSDCard()){
						photoUtil.getPhotoFromGallery();
					}else{
						Toast.makeText(ModifyPersonInfoActivity.this, "SD卡不存在，请检查SD卡", Toast.LENGTH_SHORT).show();
					}
					alertDialog.dismiss();		
				}
			});
			recommendTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Opens the preset-face screen; when this screen resumes, onResume re-checks
					// the face-fresh flag.
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), UserInfoChangeFaceActivity.class);
					startActivity(intent);
					alertDialog.dismiss();
				}
			});
			cancelTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		}

		/**
		 * Unregisters itself on the first broadcast it receives; each binding action registers it
		 * again before opening OAuth.
		 */
		private BroadcastReceiver thirdLoginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				unregisterReceiver(ModifyPersonInfoActivity.this.thirdLoginReceiver);
			}
		};
}
