/*
 * Registers an account by phone number with an SMS code. Getting a code first calls
 * TravelApi.sendSmsCode with phoneCheckCallback. That callback lets the SMS SDK send a code only
 * when the server answers that the number is free, and records the approval in phoneChecked. SDK
 * events reach smsEventHandler, which routes them either to onSendCodeResult or to
 * onVerifyCodeResult. onSendCodeResult starts the resend countdown only for a checked number.
 * onVerifyCodeResult, on success, validates the password and calls registerByCell.
 * registerCallback stores the returned login, sets RESULT_OK and closes the screen; onDestroy
 * cancels both callbacks and unregisters the SDK handlers.
 */
package com.travel.koubei.activity.center;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.dialog.LoadingDialog;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.service.dao.UserDAO;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistPhoneActivity extends BaseActivity {
    /**
     * Used only by getCountries, as the fallback when no country is found from the device MCC.
     */
    private final String countryId = "42";
    /** 验证码是否已发送 */
    private boolean codeSent;
    /**是否可以注册*/
    private boolean phoneChecked = false;
    /*** 需要注册的帐号*/
    private String phone;
    private ProgressDialog progressDialog;
    /**
     * Persists the login returned by a successful registration.
     */
    private UserDAO userDao;
    private LoadingDialog loadingDialog;
    private EventHandler smsEventHandler;

    private EditText phoneEditText, codeEditText, pswdEditText;
    private TextView getCodeTextView, registerTextView;

    private final int maxCountdown = 60;
    private int countdown = maxCountdown;
    private String countryCode = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_phone);
        title = "登录——注册";

        phoneEditText = (EditText) findView(R.id.numEditText);
        codeEditText = (EditText) findView(R.id.codeEditText);
        pswdEditText = (EditText) findView(R.id.pswdEditText);

        getCodeTextView = (TextView) findView(R.id.codeTextView);
        registerTextView = (TextView) findView(R.id.registerTextView);
        userDao = new UserDAO();
        initSmsSdk();
        setupSmsEventHandler();
        bindClickListeners();
    }

    private void setupSmsEventHandler() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(phoneEditText, 0);
            }
        }, 500);

        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // The SDK reports both sending and checking a code to this one handler; event
                // picks the branch.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    onVerifyCodeResult(result, data);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // Hides the loading dialog shown by phoneCheckCallback's httpStart before the
                    // SDK request was made.
                    loadingDialog.dismissLoading();
                    onSendCodeResult(result, data);
                } else {
                    ToastUtils.showToast(getString(R.string
                            .tips_error_to_send_verification_code));
                    loadingDialog.dismissLoading();
                }
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    /**
     * 绑定按钮点击监听器
     */
    private void bindClickListeners() {
        getCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendCodeClicked();
            }
        });

        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String code = codeEditText.getText().toString().trim();
                phone = phoneEditText.getText().toString().trim();
                String pwsd = pswdEditText.getText().toString().trim();
                String notNull = getString(R.string.register_info_not_null);
                // Only emptiness is checked here. The password rules run in submitRegistration
                // after the code is verified, so a bad password is reported only after a valid
                // code.
                if(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwsd)){
                    SMSSDK.submitVerificationCode(countryCode, phone, code);
                }else{
                    ToastUtils.showToast((Context) RegistPhoneActivity.this, notNull);
                }
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                String inputPhone = phoneEditText.getText().toString().trim();
                // Reaching 11 characters marks the number as unchecked. For example, correcting
                // the last digit of an 11-digit number passes through 10 characters and back to
                // 11, which clears the flag.
                if(inputPhone.length()==11){
                    phoneChecked = false;
                }
            }
        });
    }

    /**
     * 点击获取验证码按钮
     */
    private void onSendCodeClicked() {
        phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.tips_check_phone_empty);
        } else if (!StringUtils2.isMobileNumber(phone)) {
            ToastUtils.showToast(R.string.tips_check_phone_error);
        } else {
            // Asks the server whether the number is free; the SMS is requested only from
            // phoneCheckCallback.loadSuccess.
            TravelApi.sendSmsCode(phone,phoneCheckCallback);
        }
    }

    /**
     * 获取验证码的回调
     *
     * @param result 错误码
     * @param data 返回结果
     */
    private void onSendCodeResult(final int result, final Object data) {
        // handler.post moves the result handling onto handler's thread rather than the thread that
        // delivered afterEvent.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (!codeSent) {
                        codeSent = true;
                        ToastUtils.showToast(R.string.tips_send_verification_code);
                        countdown = maxCountdown;
                        // The countdown runs only if phoneCheckCallback approved the number and
                        // the field has not been edited to 11 characters since. Otherwise the
                        // button stays enabled.
                        if(phoneChecked)
                            startCountdown();
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                    // On failure, the SDK's Throwable message is parsed as JSON. A non-empty
                    // "detail" field is shown as is and ends the handling.
                    Throwable throwable = (Throwable) data;
                    try {
                        JSONObject object = JSONObjectInstrumentation.init(throwable.getMessage());
                        String des = object.optString("detail");
                        if (!TextUtils.isEmpty(des)) {
                            ToastUtils.showToast(des);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached when the message is not JSON or carries no detail.
                    ToastUtils.showToast(R.string.network_anomaly);
                }
            }
        });
    }

    /**
     * 验证码验证的回调
     *
     * @param result 错误码
     * @param data 返回结果
     */
    private void onVerifyCodeResult(final int result, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // A verified code moves on to password validation and then the register
                    // request.
                    submitRegistration();
                } else {
                    ToastUtils.showToast(R.string.tips_error_verification_code);
                }
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
            // Reset at the start so each run begins at 60, whatever the previous run left behind.
            countdown=maxCountdown;
            // Ticks every second: 60 becomes 59 on the first tick and shows 59 with the button
            // disabled. The 60th tick hits 0, restores the label, re-enables the button and resets
            // to 60.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    if (countdown == 0) {
                        getCodeTextView.setText(getString(R.string.register_get_code));
                        getCodeTextView.setTextColor(ColorUtils.getMainColor());
                        getCodeTextView.setEnabled(true);
                        countdown = maxCountdown;
                    } else {
                        String str = getString(R.string.tips_verification_code_send_again,countdown + "");
                        getCodeTextView.setText(Html.fromHtml(str));
                        getCodeTextView.setTextColor(ColorUtils.getMainColor());
                        getCodeTextView.setEnabled(false);
                        // Reposts this same runnable, so one chain of ticks drives the whole
                        // countdown.
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
    }

    /**
     * 初始化短信验证SDK
     */
    private void initSmsSdk() {
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
    }

    /**
     * 获取手机网络的移动国家码(MCC)
     */
    private String getMccCode() {
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getNetworkOperator();
        String mcc = null;
        if (!TextUtils.isEmpty(operator)) {
            if (operator.length() >= 5) {
                // The operator string begins with the 3-digit MCC, and strings shorter than 5
                // characters are ignored; for example, "12345" gives "123".
                mcc = operator.substring(0, 3);
            }
        }

        // Falls back to the SIM operator when the network operator yields no MCC, and returns null
        // if neither does.
        if (TextUtils.isEmpty(mcc)) {
            operator = telManager.getSimOperator();
            if (!TextUtils.isEmpty(operator)) {
                if (operator.length() >= 5) {
                    mcc = operator.substring(0, 3);
                }
            }
        }

        return mcc;
    }

    /**
     * 获取设备所在的国家的信息
     *
     * @return 国家信息数组
     */
    private String[] getCountries() {
        // Tries the country for the device MCC first. It falls back to the fixed countryId when
        // there is no MCC or the SDK finds no match.
        String mcc = getMccCode();
        String[] countryLit = null;
        if (!TextUtils.isEmpty(mcc)) {
            countryLit = SMSSDK.getCountryByMCC(mcc);
        }
        if (countryLit == null) {
            countryLit = SMSSDK.getCountry(countryId);
        }
        return countryLit;
    }

    /**
     * 提交注册信息
     */
    private void submitRegistration() {
        String pswd = pswdEditText.getText().toString().trim();
        // Each failed rule shows its own message and stops: empty after trimming, fewer than 6
        // characters, or rejected by isValidPassword.
        if (StringUtils2.isEmpty(pswd)) {
            ToastUtils.showToast(R.string.find_info_not_null);
            return;
        }
        if (pswd.length() < 6) {
            ToastUtils.showToast(R.string.register_pws_less);
            return;
        }
        if (!StringUtils2.isValidPassword(pswd)) {
            ToastUtils.showToast(R.string.register_pws_format_wrong);
            return;
        }
        requestRegister(pswd);
    }

    private void requestRegister(String pswd){
        try {
            // The password is URL-encoded as UTF-8 before sending, so "a b&c" goes as "a+b%26c".
            // UTF-8 is always supported in Java, so the catch is not reached in practice.
            TravelApi.registerByCell(phone, "", URLEncoder.encode(pswd, "utf-8"), registerCallback);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerCallback.cancel();
        phoneCheckCallback.cancel();
        SMSSDK.unregisterAllEventHandler();
    }

    /**检查手机号是否可注册的回调*/
    private HttpAsync phoneCheckCallback = new HttpAsync(){
        @Override
        public void httpStart() {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(RegistPhoneActivity.this);
                loadingDialog.setCancelable(false);
            }
            loadingDialog.showLoading();
        }

        @Override
        public void loadSuccess(BaseEntity entity) {
            // A ret of 1 means the server accepts the number, which then marks it checked and has
            // the SDK send the code. Any other ret shows the already-registered message. On
            // acceptance the loading dialog stays until smsEventHandler dismisses it.
            if(entity.getRet()==1){
                codeSent = false;
                phoneChecked = true;
                // Uses the phone saved by onSendCodeClicked.
                SMSSDK.getVerificationCode(countryCode, phone.trim());
            }else {
                ToastUtils.showToast(R.string.register_phone_already);
                loadingDialog.dismissLoading();
            }
        }

        @Override
        public void exception() {
            loadingDialog.dismissLoading();
        }
    };

    private HttpAsync registerCallback = new HttpAsync(){
        @Override
        public void httpStart() {
            // Skips the dialog when the activity is already finishing; the later dismiss calls
            // check for null.
            if (!isFinishing()) {
                progressDialog = ProgressDialog.show(RegistPhoneActivity.this, getString(R.string
                        .registering), "");
            }
        }

        @Override
        public void loadSuccess(BaseEntity entity) {
            // The response must be a LoginBean; any other BaseEntity type would throw
            // ClassCastException here.
            LoginBean resp = (LoginBean) entity;
            userDao.setLogin(resp);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // RESULT_OK tells the calling screen that the user is now logged in; the session id is
            // then reported for registration statistics.
            setResult(RESULT_OK);
            RegistPhoneActivity.this.finish();
            // TalkingData 注册统计
            TalkingDataAppCpa.onRegister(resp.getSessionId());
            ToastUtils.showToast(R.string.register_success);
        }

        @Override
        public void exception() {
            // A failed registration only closes the progress dialog; no message is shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };
}
