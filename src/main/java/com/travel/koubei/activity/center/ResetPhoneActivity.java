/*
 * Lets a logged-in user bind a new mobile number. It asks SMSSDK to text a verification code,
 * checks the code the user types, then sends the number and the stored token to the server through
 * TravelApi. SMSSDK results arrive in eventHandler and are reposted through handler before they
 * touch views. A successful code check calls submitReset, and the server's answer lands in
 * resetCallback. If the server replies "binded", a confirm dialog lets the user resend with force
 * flag "1". On success the number is saved in UserDao and handed back to the caller with result
 * code 222.
 */
package com.travel.koubei.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.dialog.LoadingDialog;
import com.travel.koubei.dialog.ConfirmDialog;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.service.dao.UserDao;
import com.travel.koubei.utils.ToastUtils;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.LogUtils;
import com.travel.koubei.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPhoneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set when the user asks for a code, and cleared whenever the phone field holds exactly 11
	 * characters; the resend countdown only starts if it is still true when SMSSDK reports the
	 * code as sent.
	 */
	private boolean codeRequested = false;
	private EditText phoneEditText;
	private EditText codeEditText;
	private TextView sendCodeTextView;
	private TextView registerTextView;
	private String countryCode = "86";
	/**
	 * Guards onCodeSent so the success toast and countdown run once per request; requestCode
	 * resets it to false.
	 */
	private boolean codeSent;
	private final int countdownSeconds = 60;
	/**
	 * Seconds left before the send button is enabled again; it restarts from countdownSeconds
	 * after each send and when the countdown ends.
	 */
	private int countdown = countdownSeconds;
	private EventHandler eventHandler;
	private String phoneNumber, oldNumber, token;
	private ConfirmDialog bindedDialog;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_phone);
		pageName = "登录——重置手机";
		token = new UserDao(this).getToken();
		oldNumber = getIntent().getStringExtra("this_number");
		initViews();
		initSms();
	}

	private void initSms() {
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		// Verification results go to onVerifyResult and send results go to onCodeSent; any other
		// event counts as a failed send. Loading is hidden here only for send events, because a
		// passed verification leads to submitReset, whose httpStart shows it again.
		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					onVerifyResult(result, data);
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					hideLoading();
					onCodeSent(result, data);
				} else {
					hideLoading();
					ToastUtils.show(getString(R.string.tips_error_to_send_verification_code));
				}
			}
		};
		// Registered for the life of the activity; onDestroy unregisters the same instance.
		SMSSDK.registerEventHandler(eventHandler);
	}

	private void onVerifyResult(final int result, Object data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (result == SMSSDK.RESULT_COMPLETE) {
					// An empty force flag asks for a normal bind; only the bound-number dialog
					// sends "1".
					submitReset("");
				} else {
					ToastUtils.showRes(R.string.tips_error_verification_code);
				}
			}
		});
	}


	private void onCodeSent(final int result, final Object data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (result == SMSSDK.RESULT_COMPLETE) {
					// Handles only the first success after each requestCode, because requestCode
					// is the only place that clears codeSent.
					if (!codeSent) {
						//通知用户短信已发送
						codeSent = true;
						ToastUtils.showRes(R.string.tips_send_verification_code);
						countdown = countdownSeconds;
						if (codeRequested) {
							startCountdown();
						}
					}
				} else {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;
					try {
						LogUtils.log(throwable.getMessage());
						String errorDetail = new JSONObject(throwable.getMessage()).optString("detail");
						if (!TextUtils.isEmpty(errorDetail)) {
							ToastUtils.show(errorDetail);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ToastUtils.showRes(R.string.network_anomaly);
				}
			}
		});
	}			

	/**
	 * Ticks every second. From 60, the first tick shows 59 and disables the button; after 60 ticks
	 * countdown reaches 0, the button is enabled with its original label, and the counter is reset
	 * to 60 for the next send.
	 */
	private void startCountdown() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				countdown--;
				if (countdown == 0) {
					sendCodeTextView.setText(getString(R.string.register_get_code));
					sendCodeTextView.setTextColor(ColorUtils.getMainColor());
					sendCodeTextView.setEnabled(true);
					countdown = countdownSeconds;
				} else {
					String text = getResources().getString(R.string.tips_verification_code_send_again, "" + countdown);
					sendCodeTextView.setText(Html.fromHtml(text));
					sendCodeTextView.setTextColor(ColorUtils.getMainColor());
					sendCodeTextView.setEnabled(false);
					handler.postDelayed(this, 1000);
				}
			}
		}, 1000);
	}

	private void initViews() {
		phoneEditText = (EditText) findView(R.id.numEditText);
		codeEditText = (EditText) findView(R.id.codeEditText);
		sendCodeTextView = (TextView) findView(R.id.codeTextView);
		registerTextView = (TextView) findView(R.id.registerTextView);
		sendCodeTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		phoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reaching 11 characters clears codeRequested, so a send result that arrives
				// afterwards shows its toast but starts no countdown.
				if (s.toString().trim().length() == 11) {
					codeRequested = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.codeTextView:
				requestCode();
				break;

			case R.id.registerTextView:
				String verificationCode = codeEditText.getText().toString().trim();
				phoneNumber = phoneEditText.getText().toString().trim();
				boolean isNumber = StringUtils2.checkPhone(ResetPhoneActivity.this, phoneEditText, phoneNumber);
				if (isNumber) {
					if (!TextUtils.isEmpty(verificationCode)) {
						// The outcome comes back through eventHandler as
						// EVENT_SUBMIT_VERIFICATION_CODE; phoneNumber stays stored for
						// submitReset.
						SMSSDK.submitVerificationCode(countryCode, phoneNumber, verificationCode);
					} else {
						ToastUtils.showWithContext(this, R.string.register_info_not_null);
					}
				}
				break;
		}
	}

	private void requestCode() {
		phoneNumber = phoneEditText.getText().toString().trim();
		boolean isNumber = StringUtils2.checkPhone(ResetPhoneActivity.this, phoneEditText, phoneNumber);
		if (isNumber) {
			codeRequested = true;
			// Cleared so the coming success callback shows its toast and may start the countdown.
			codeSent = false;
			showLoading();
			SMSSDK.getVerificationCode(countryCode, phoneNumber);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels resetCallback and detaches the SMS handler so no later callback reaches this
		// finished activity.
		resetCallback.cancel();
		SMSSDK.unregisterEventHandler(eventHandler);
	}

	private void submitReset(String forceReset) {
		// Uses phoneNumber from the most recent click; forceReset is "" for the first attempt and
		// "1" after the user confirms the dialog.
		TravelApi.bindCellAccount(token, phoneNumber, forceReset, "", resetCallback);
	}

	private HttpAsync resetCallback = new HttpAsync() {
		@Override
		public void httpStart() {
			showLoading();
		}

		@Override
		public void loadSuccess(BaseEntity entity) {
			hideLoading();
			ToastUtils.showWithContext(ResetPhoneActivity.this, R.string.reset_phone_success);
			Intent intent = new Intent();
			intent.putExtra("phone_success", phoneNumber);
			new UserDao(ResetPhoneActivity.this).savePhone(phoneNumber);
			// The caller receives result code 222, with the new number under "phone_success".
			setResult(222, intent);
			finish();
		}

		@Override
		public void exception() {
			hideLoading();
		}

		@Override
		public void handleMessage(String message) {
			hideLoading();
			// The exact message "binded" opens the force-bind dialog; any other server message is
			// shown as a toast.
			if ("binded".equals(message)) {
				showBoundDialog();
			} else {
				ToastUtils.show(message);
			}
		}
	};

	private void showBoundDialog() {
		// Built once and reused; cancel is disabled, and confirming resubmits the same number with
		// the force flag.
		if (bindedDialog == null) {
			bindedDialog = new ConfirmDialog(this);
			bindedDialog.setCancelEnabled(false);
			bindedDialog.setMessage(R.string.reset_phone_together);
			bindedDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
				@Override
				public void onConfirm() {
					//强制绑定
					submitReset("1");
				}

				@Override
				public void onCancel() {
				}
			});
		}
		bindedDialog.showDialog();
	}

	private void showLoading() {
		// Created once and kept, so repeated show and hide calls reuse the same dialog.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.showDialog();
	}

	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
		}
	}
}
