/*
 * Signs a user in, either with a phone number and password or through SINA, QQ or WEIXIN
 * authorization. For SINA and QQ, the share SDK's onComplete stores the token and uid, a profile
 * request fills userName, sex and userFace, and thirdLogin then sends those fields to
 * TravelApi.connect. WEIXIN results arrive instead as a THIRD_LOGIN_ACTION broadcast to
 * thirdLoginReceiver. Every successful path ends in logSucess, which stores the user and contacts,
 * starts the background services, reports the result to the caller and closes the screen.
 */
package com.travel.koubei.activity.center;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.QZoneInfoBean;
import com.travel.koubei.bean.SinaUserInfoBean;
import com.travel.koubei.bean.UserBean;
import com.travel.koubei.dialog.WaitingDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.common.RongYun.RongYunService;
import com.travel.koubei.service.FavourUpdateService;
import com.travel.koubei.service.NotifyCheckService;
import com.travel.koubei.service.OrderBlankDownLoadService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.service.dao.UserDAO;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView loginBtn;
	
	private EditText unameEt,pswEt;
	
	private String email,password;
	private CommonPreferenceDAO cpd;
	private UserDAO userDAO;
	
	public static final String THIRD_LOGIN_ACTION = "third_login.success";
	
	private String fromType;
	
	private UMShareAPI mShareAPI = null;
	private AlertDialog alertDialog;
	
	private WaitingDialog waitingDialog;
	
	
	/**
	 * The waiting dialog is created lazily and reused, so the start and end callbacks of all
	 * requests share one instance.
	 */
	private void showDialog(){
		if (waitingDialog == null) {
			waitingDialog = new WaitingDialog(this);
		}
		waitingDialog.showDialog();
	}
	
	private void dismissDialog(){
		if(waitingDialog != null){
			waitingDialog.dismissDialog();
		}
	}
	
	/**
	 * Handles the SINA profile in isSpecial, where onSuccess is left empty. It needs uid to have
	 * been set by umAuthListener first, because thirdLogin sends it.
	 */
	private RequestCallBack<SinaUserInfoBean> sinaInfo = new RequestCallBack<SinaUserInfoBean>() {
		
		@Override
		public void onSuccess(SinaUserInfoBean obj) {
		}
		
		@Override
		public boolean isSpecial(SinaUserInfoBean t) {
			if(!StringUtils.isEmpty(t.getScreen_name())){
				userName = t.getScreen_name();
			}
			
			String sex = t.getGender();
			// A gender other than "m", "f" or "n", or an empty one, leaves sex unchanged. That
			// keeps the field default GENDER_UNKOWN (0), or the value from an earlier attempt in
			// this activity.
			if(!StringUtils.isEmpty(sex)){
				if("m".equals(sex)){
					LoginActivity.this.sex = GENDER_MAN;
				}else if("f".equals(sex)){
					LoginActivity.this.sex = GENDER_WOMAN;
				}else if("n".equals(sex)){
					LoginActivity.this.sex = GENDER_UNKOWN;
				}
			}
			userFace = t.getAvatar_large();
			thirdLogin("sina");
			return true;
		}
		@Override
		public void onStart() {
			showDialog();
		}
		@Override
		public void onException(Throwable t) {
			dismissDialog();
		}
	};
	
	
	String expiresTime;
	
	private String uid;
	/**
	 * Receives the TravelApi.connect result for both SINA and QQ, because thirdLogin always passes
	 * this callback.
	 */
	private RequestCallBack<LoginBean> weiboRequest = new RequestCallBack<LoginBean>() {
		
		@Override
		public void onSuccess(LoginBean loginBean) {
			dismissDialog();
			T.showShort(getString(R.string.third_login_success));
			logSucess(loginBean);
		}
		@Override
		public void onStart() {
			showDialog();
		}
		@Override
		public void onException(Throwable t) {
			dismissDialog();
		}
	};
	
	private void thirdLogin(String partner){
		// sex is sent as its decimal string, for example GENDER_MAN becomes "1". The two empty
		// strings are passed as they stand.
		TravelApi.connect(partner, uid, userName, sex+"", userFace, "", "", weiboRequest);
	}
	
	private String token;
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			switch (platform) {
				case SINA:
					token = data.get("access_token");
					expiresTime = data.get("expires_in");
					uid = data.get("uid");
					TravelApi.getSinaInfo(token,uid, sinaInfo);
					break;
					case QQ:
					token = data.get("access_token");
					expiresTime = data.get("expires_in");
					uid = data.get("openid");
					TravelApi.getQZoneInfo(token,"1103276333",uid,qzoneInfo);
					break;
				case WEIXIN:
					break;
				default:
					break;
			}
		}
		
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	};
	
	private String userName;
	private int sex;
	private String userFace;
	private RequestCallBack<QZoneInfoBean> qzoneInfo = new RequestCallBack<QZoneInfoBean>() {
		
		@Override
		public void onSuccess(QZoneInfoBean obj) {
			
		}
		
		@Override
		public void onStart() {
			showDialog();
		}
		
		@Override
		public void onException(Throwable t) {
			dismissDialog();
		}
		
		// Any gender value other than "男", including null, maps to GENDER_WOMAN, so QQ logins
		// never send GENDER_UNKOWN.
		@Override
		public boolean isSpecial(QZoneInfoBean t) {
			userName = t.getNickname();
			userFace = t.getFigureurl_qq_2();
			String sex = t.getGender();
			LoginActivity.this.sex = "男".equals(sex) ? GENDER_MAN : GENDER_WOMAN;
			thirdLogin("qq");
			return true;
		}
	};

	
	public static final int GENDER_MAN = 1;
	public static final int GENDER_WOMAN = 2;
	public static final int GENDER_UNKOWN = 0;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * fromType is read before any login can happen, so logSucess can echo it back to the caller.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mShareAPI = UMShareAPI.get(this);
		
		activityName = "登录";

		fromType = getIntent().getStringExtra("from_type");
		
		init();
		
		// Any stored SINA, QQ or WEIXIN authorization is deleted on every creation, so each SNS
		// button runs a fresh authorization.
		if (mShareAPI.isAuthorize(this, SHARE_MEDIA.SINA)){
			mShareAPI.deleteOauth(this, SHARE_MEDIA.SINA, null);
		}
		if (mShareAPI.isAuthorize(this, SHARE_MEDIA.QQ)){
			mShareAPI.deleteOauth(this, SHARE_MEDIA.QQ, null);
		}
		if (mShareAPI.isAuthorize(this, SHARE_MEDIA.WEIXIN)){
			mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the preference store already reports a login, for example after returning from
		// another screen, this activity closes itself instead of showing the form.
		if(cpd.isLogined()){
			finish();
		}
	}
	
	/**
	 * 控件初始化
	 */	
	private void init() {
		cpd = new CommonPreferenceDAO(this);
		userDAO = new UserDAO();
		unameEt = (EditText) findViewById(R.id.account_edt_email);
		pswEt = (EditText) findViewById(R.id.account_edt_psw);
		loginBtn = (TextView) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		findViewById(R.id.account_register).setOnClickListener(this);
		findViewById(R.id.findPwsdTextView).setOnClickListener(this);
		findViewById(R.id.findPwsImageButton).setOnClickListener(this);
		findViewById(R.id.snsSinaIv).setOnClickListener(this);
		findViewById(R.id.snsQQIv).setOnClickListener(this);
		findViewById(R.id.snsWx).setOnClickListener(this);
		findViewById(R.id.minebackImageButton).setOnClickListener(this);
	}

	
	/**
	 * 手机号密码登录
	 */
	private void login() {
		
		// Both fields are trimmed, so input made only of spaces counts as empty in validEdit.
		email = unameEt.getText().toString().trim();
		password = pswEt.getText().toString().trim();
		
		if(validEdit(email, password)){
			try {
				// The password is URL-encoded before it is sent. UTF-8 is a charset every Java
				// runtime must support, so the catch branch is not reached in practice.
				TravelApi.login(email, URLEncoder.encode(password, "utf-8"), requestCallBack);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Checks run in order and only the first failure is shown. For example, "1380000000" (10
	 * digits) gets register_wrong_phone, and a valid 11-digit number with an empty password gets
	 * psw_pls. It returns true only when all checks pass.
	 */
	private boolean validEdit(String email,String password){
		if(StringUtils.isEmpty(email)){
			T.show(R.string.login_pname);
		}else if (email.length() != 11) {
			T.show(R.string.register_wrong_phone);
		}else if (!StringUtils.isMobileNO(email)) {
			T.show(R.string.register_wrong_phone);
		}else if(!StringUtils.isEmpty(password)) {
			return true;
		}else {
			T.show(R.string.psw_pls);
		}
		return false;
	}

	private RequestCallBack<LoginBean> requestCallBack = new RequestCallBack<LoginBean>() {
		
		@Override
		public void onException(Throwable t) {
		}

		@Override
		public void onStart() {
			showDialog();
		}

		@Override
		public void onSuccess(LoginBean obj) {
			// A null body shows nothing. The waiting dialog is still closed in onFinish.
			if (obj != null) {
				T.show(R.string.login_success);
				logSucess(obj);
			}
		}

		@Override
		public void onFinish() {
			dismissDialog();
		}

	};

	
	/**
	 * Shared end point of the password, SINA/QQ and WEIXIN logins; the order is store user,
	 * contacts, analytics, customer-service info, services, result, then finish.
	 */
	private void logSucess(LoginBean loginBean) {
		userDAO.setLogin(loginBean);
		
		List<ContactBean.ContactsBean> result = loginBean.getContacts();
		ContactDao contactDao = new ContactDao();
		// delete is called with null arguments before the insert. A null or empty contact list
		// from the server then inserts nothing.
		contactDao.delete(null, null);
		if(result != null && result.size() !=0){
			contactDao.insert(result);
		}
		TalkingDataAppCpa.onLogin(loginBean.getSessionId());
		// 设置客服系统中的用户信息
		UserBean beans = loginBean.getUser();
		Map<String,String> info = new HashMap<>();
		info.put("sdk_token",beans.getId() );
		info.put("nick_name", beans.getName());
		info.put("email", beans.getEmail());
		info.put("cellphone", beans.getCell());
		UdeskSDKManager.getInstance().setUserInfo(getApplicationContext(), beans.getId(), info);
		UdeskSDKManager.getInstance().setCustomerUrl(beans.getFace());
		
		Intent notify = new Intent(getApplicationContext(),NotifyCheckService.class);
		startService(notify);
		
		Intent download = new Intent(getApplicationContext(),OrderBlankDownLoadService.class);
		startService(download);
		
		Intent mIntent = new Intent(getApplicationContext(),FavourUpdateService.class);
		startService(mIntent);
		
		Intent rongIntent = new Intent(getApplicationContext(),RongYunService.class);
		startService(rongIntent);
		
		// The same intent, with action LOGIN_SUCCESS and an optional from_type, serves two uses:
		// it is the result for the caller that started this activity and it is broadcast to the
		// rest of the app. setResult must come before finish to be delivered.
		Intent intent = new Intent("LOGIN_SUCCESS");
		if(fromType != null){
			intent.putExtra("from_type", fromType);
		}
		setResult(IntentUtils.LOGIN_RESULT_CODE, intent);
		sendBroadcast(intent);
		finish();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.minebackImageButton:
			finish();
			break;
			
		case R.id.findPwsImageButton:
		case R.id.findPwsdTextView:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), FindPswdActivity.class);
			startActivity(intent);
			break;
			
		case R.id.login_btn:
			login();
			
			break;
			
		case R.id.account_register:
			intent = new Intent();
			intent.setClass(this, RegisterPhoneActivity.class);
			startActivity(intent);
			
			break;
			
		case R.id.snsWx:
			// The receiver is registered before authorization starts, so a THIRD_LOGIN_ACTION
			// broadcast sent during the WEIXIN flow is caught. From TIRAMISU on, it is registered
			// as not exported.
			IntentFilter filter = new IntentFilter();
			filter.addAction(THIRD_LOGIN_ACTION);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(thirdLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(thirdLoginReceiver, filter);
			}
			// When WEIXIN is not installed, no authorization is started and the user is offered
			// SINA or QQ instead.
			if (!mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
				NoWXDialog();
			} else {
				mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
			}
			break;
			
		case R.id.snsSinaIv:
			mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
			break;
			
		case R.id.snsQQIv:
			mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
			break;
		}
	}
	
	private BroadcastReceiver thirdLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only flag 0 counts as success. A missing flag defaults to -1, and that or any other
			// value is ignored without a message.
			int flag = intent.getIntExtra("flag", -1);
			if(flag == 0){
				LoginBean loginBean = (LoginBean) intent.getSerializableExtra("loginBean");
				T.showShort(getString(R.string.third_login_success));
				logSucess(loginBean);
			}
		}
	};
	
	/**
	 * The dialog is shown first and the layout is then put into its window. The window is
	 * stretched to full width and anchored at the bottom.
	 */
	private void NoWXDialog() {

		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);

		window.setContentView(R.layout.no_wx_view);

		// Each alternative starts the same authorization flow as its main-screen button, then
		// dismisses the dialog.
		window.findViewById(R.id.weiboLinearLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, umAuthListener);
				alertDialog.dismiss();
			}
		});
		
		window.findViewById(R.id.QQLinearLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
				alertDialog.dismiss();
			}
		});
		
		window.findViewById(R.id.wxOKTextView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results from the platform authorization screens to the share SDK, which reports
		// them to umAuthListener. Without this line, the SINA and QQ logins would not reach
		// onComplete.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
	
}
