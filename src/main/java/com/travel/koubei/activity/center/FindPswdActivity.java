/*
 * Resets a forgotten password by phone in two stages. Tapping codeTextView validates the number
 * and asks the server via checkCell whether it is registered; when that call fails with
 * RetZeroException, an SMS code is requested and a 60-second countdown runs on the button. Tapping
 * registerTextView validates the four fields, checks the SMS code with checkSmscode, and on
 * success register() posts the new password with setPassword and closes the screen. The phone
 * field is written by both handlers and read by register(). One lazily created WaitingDialog stays
 * up across each chain of requests.
 */
package com.travel.koubei.activity.center;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.dialog.WaitingDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码界面
 */
public class FindPswdActivity extends BaseActivity {

	
	private EditText numEditText; //手机号
	private EditText codeEditText;//验证码
	private EditText pswdEditText;//密码
	private EditText pswdConfigEditText;//配置密码
	
	private TextView codeTextView;
	private TextView registerTextView;
	
	/**
	 * Written by getCode and again by the submit handler, so setPassword uses the number that was
	 * in the field when submit was tapped.
	 */
	private String phone;

	/* (non-Javadoc)
	 * @see com.travel.koubei.activity.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwsd_view);
		activityName = "找回密码";
		
		//初始化界面
        numEditText = (EditText)findView(R.id.numEditText);
        codeEditText = (EditText)findView(R.id.codeEditText);
        pswdEditText = (EditText)findView(R.id.pswdEditText);
        pswdConfigEditText = (EditText)findView(R.id.pswdConfigEditText);
        codeTextView = (TextView)findView(R.id.codeTextView);
        registerTextView = (TextView)findView(R.id.registerTextView);

        initViews();
        initClicks();
	}

	/* (non-Javadoc)
	 * 初始化界面
	 */
	private void initViews() {
		 // The soft keyboard is requested 500 ms after onCreate from a Timer thread, once the
		 // EditText is in place.
		 Timer timer = new Timer();
		 timer.schedule(new TimerTask() {
			@Override
			public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput( numEditText, 0);
			}
		}, 500);
	}

	/**
	 * 添加事件
	 */
	private void initClicks() {
		
		//获取验证码事件
		codeTextView.setOnClickListener(new View.OnClickListener() {
			
			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
			
				getCode();

			}
		});
			
		//找回密码事件
		registerTextView.setOnClickListener(new View.OnClickListener() {
			
			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				String code = codeEditText.getText().toString().trim();
				phone = numEditText.getText().toString().trim();
				String pwd = pswdEditText.getText().toString().trim();
				String pwdConfig = pswdConfigEditText.getText().toString().trim();
				
				// Values are trimmed first, so a typed password "abc12 " counts as 5 characters.
				// Checks run in order (any empty field, length under 6, format, confirmation
				// mismatch), and only the first rule that fails shows a toast.
				if(StringUtils.isEmpty(phone)||StringUtils.isEmpty(code)||
						StringUtils.isEmpty(pwd)||StringUtils.isEmpty(pwdConfig)){
					T.show(R.string.find_info_not_null);
				}else {
					if(pwd.length()<6){
						T.show(R.string.register_pws_less);
					}else if(!StringUtils.isPasswordCorrect(pwd)&&!StringUtils.isPasswordCorrect(pwdConfig)) {
						T.show(R.string.register_pws_format_wrong);
					}else if(!pwdConfig.equals(pwd)){
						T.show(R.string.re_pws_diff);
					}else {
						// The waiting dialog opened in onStart stays up after a successful check,
						// because register() reuses it. It is hidden only on failure here or when
						// setPassword finishes.
						TravelApi.checkSmscode(phone, code, new RequestCallBack<BaseEntity>() {

							@Override
							public void onStart() {
								showWaitingDialog();
							}

							@Override
							public void onSuccess(BaseEntity baseEntity) {
								register();
							}

							@Override
							public void onException(Throwable e) {
								hideWaitingDialog();
							}
						});
					}
				}
			}
		});
		
	}
	
	/**
	 * 验证手机号并获取验证码
	 */
	private void getCode(){
		// The phone is re-read from the field on every tap. TextUtils.isEmpty is checked before
		// the StringUtils.isMobileNO format check, so an empty field gets its own message.
		phone = getEdtString(numEditText);
		if (TextUtils.isEmpty(phone)) {
			T.show(R.string.tips_check_phone_empty);

		} else if (!StringUtils.isMobileNO(phone)) {
			T.show(R.string.tips_check_phone_error);
		} else {
			sendCheckCellRequest(phone);
		}
	}
	
	/**
	 * 验证码倒数计时.
	 */
	private void countDown() {
		// Each tick decrements time before testing it. Starting from 60, the first tick after one
		// second shows 59 and disables the button. After 60 ticks, time reaches 0, the text and
		// enabled state are restored, and time is reset for the next request. Any other tick
		// reposts the same runnable one second later.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				--time;
				if (time == 0) {
					// reset status,get verification code again
					codeTextView.setText(getResources().getString(R.string.register_get_code));
					codeTextView.setEnabled(true);
					time = RETRY_INTERVAL;
					mHandler.removeCallbacks(this);
				} else {
					codeTextView.setText(getString(
							R.string.tips_smssdk_receive_msg,
							"" + time));
					codeTextView.setEnabled(false);
					mHandler.postDelayed(this, 1000);
				}
			}
		}, 1000);
	}
	
    /**
     * 修改密码
     */
	private void register() {
		// The password is read from the field at the moment the SMS code check succeeds.
		final String newPassword = pswdEditText.getText().toString().trim();
		TravelApi.setPassword(phone, newPassword, new RequestCallBack<LoginBean>() {

			@Override
			public void onStart() {
				showWaitingDialog();
			}

			@Override
			public void onSuccess(LoginBean loginBean) {
				hideWaitingDialog();
				// The toast uses the application context, so it still appears after finish closes
				// this activity.
				finish();
				T.show(getApplicationContext(), getResources().getString(R.string.find_pwsd_success));
			}

			@Override
			public void onException(Throwable e) {
				hideWaitingDialog();
			}
		});
	}
	
	/**
	 * 验证手机号是否已注册，已注册则发送验证码
	 * @param cell
	 */
	private void sendCheckCellRequest(final String cell){
		// Success means the number is not registered, so only a toast is shown. RetZeroException
		// marks a registered number and triggers getSmscode. The waiting dialog stays shown across
		// both requests until one of them finishes.
		TravelApi.checkCell(cell, new RequestCallBack<BaseEntity>() {

			@Override
			public void onStart() {
				showWaitingDialog();
			}

			@Override
			public void onSuccess(BaseEntity data) {
				hideWaitingDialog();
				T.show(getApplicationContext(),getResources().getString(R.string.find_phone_not_register));
			}

			@Override
			public void onException(Throwable e) {
				if (e instanceof RetZeroException) {
					TravelApi.getSmscode(cell, new RequestCallBack<BaseEntity>() {

						@Override
						public void onSuccess(BaseEntity data) {
							hideWaitingDialog();
							codeTextView.setEnabled(false);
							T.show(R.string.tips_send_verification_code);
							// time is reset before countDown so every new countdown starts from
							// the full interval.
							time = RETRY_INTERVAL;
							countDown();
						}

						@Override
						public void onException(Throwable e) {
							hideWaitingDialog();
						}
					});
				} else
					hideWaitingDialog();
			}

			// Returning false leaves all messages to this callback's own handlers.
			@Override
			public boolean isMsgToast() {
				return false;
			}
		});
	}
	
    /**
     * Created on first use and set non-cancelable so the user cannot dismiss it while a request
     * chain is running. The same instance is reused afterwards.
     */
    private WaitingDialog waitingDialog;

    private void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(FindPswdActivity.this);
            waitingDialog.setCancelable(false);
        }
        waitingDialog.showDialog();
    }

    private void hideWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismissDialog();
        }
    }

    private ProgressDialog pd;

    private final String DEFAULT_COUNTRY_ID = "42";
    /**
     * Seconds to wait before another code can be requested; time holds the seconds remaining in
     * the current countdown.
     */
    private final int RETRY_INTERVAL = 60;
    private int time = RETRY_INTERVAL;
    private String currentCode = "86";


}
