/*
 * Runs password recovery by SMS code: the user requests a code for a phone number, proves it, then
 * sets a new password. A code request first goes to the app server through TravelApi.sendSmsCode.
 * Only when the server does not report the number as unregistered is the SMS SDK asked to send the
 * code. SDK results arrive at smsEventHandler, which routes them to onSendCodeResult (starts the
 * 60-second resend countdown) or onVerifyCodeResult (on success calls submitNewPassword). The
 * field phone is shared by these steps and is overwritten by each click; loadingDialog is created
 * lazily by the first request's httpStart.
 */
package com.travel.koubei.activity.center;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.dialog.LoadingDialog;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwsdActivity extends BaseActivity {
    /**
     * Used only by getCountries, as the fallback when no country is found from the device MCC.
     */
    private final String countryId = "42";
    /**
     * 验证码是否已发送
     */
    private boolean codeSent;
    /**
     * 需要找回密码的手机号
     */
    private String phone;
    private ProgressDialog progressDialog;
    private LoadingDialog loadingDialog;
    private EventHandler smsEventHandler;

    private EditText phoneEditText, codeEditText, pswdEditText, pswdConfigEditText;
    private TextView getCodeTextView, submitTextView;

    /**
     * countdown holds the remaining resend wait in seconds. It runs from maxCountdown down to 0
     * and is reset to maxCountdown when it ends.
     */
    private final int maxCountdown = 60;
    private int countdown = maxCountdown;
    /**
     * Fixed country prefix passed with every SMSSDK get and submit call.
     */
    private String countryCode = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pwsd_view);
        title = "登录——找回密码";

        phoneEditText = (EditText) findView(R.id.numEditText);
        codeEditText = (EditText) findView(R.id.codeEditText);
        pswdEditText = (EditText) findView(R.id.pswdEditText);
        pswdConfigEditText = (EditText) findView(R.id.pswdConfigEditText);

        getCodeTextView = (TextView) findView(R.id.codeTextView);
        submitTextView = (TextView) findView(R.id.registerTextView);

        initSmsSdk();
        setupSmsEventHandler();
        bindClickListeners();
    }

    private void setupSmsEventHandler() {
        // Opens the soft keyboard on the phone field 500 ms later, from a Timer thread, after
        // onCreate has returned.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(phoneEditText, 0);
            }
        }, 500);

        // The SDK reports both sending and checking a code to this one handler; event picks the
        // branch.
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final
            Object data) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    onVerifyCodeResult(result, data);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // This dialog was shown by requestVerificationCode's httpStart before the SDK
                    // request was made, so it is hidden here whatever the result.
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

        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // All four fields are trimmed, so input made only of spaces counts as empty.
                String code = codeEditText.getText().toString().trim();
                phone = phoneEditText.getText().toString().trim();
                String pwsd = pswdEditText.getText().toString().trim();
                String pswdConfig = pswdConfigEditText.getText().toString().trim();

                if (StringUtils2.isEmpty(phone) || StringUtils2.isEmpty(code) || StringUtils2.isEmpty(pwsd) || StringUtils2.isEmpty(pswdConfig)) {
                    ToastUtils.showToast(R.string.find_info_not_null);
                    return;
                }
                // Requires at least 6 characters after trimming; for example, "12345" stops here
                // before the format check.
                if (pwsd.length() < 6) {
                    ToastUtils.showToast(R.string.register_pws_less);
                    return;
                }
                if (!StringUtils2.isValidPassword(pwsd) && !StringUtils2.isValidPassword(pswdConfig)) {
                    ToastUtils.showToast(R.string.register_pws_format_wrong);
                    return;
                }
                // The two entries must match exactly, case included, after trimming.
                if(!pswdConfig.equals(pwsd)){
                    ToastUtils.showToast(R.string.register_pws_diff);
                    return;
                }
                // Only checks the code with the SDK. The password is read again from its field in
                // submitNewPassword, once onVerifyCodeResult reports success.
                SMSSDK.submitVerificationCode(countryCode, phone, code);
            }
        });
    }

    /**
     * 点击获取验证码按钮
     */
    private void onSendCodeClicked() {
        // The value is kept in phone for the later reset request.
        phone = getInputText(phoneEditText);
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.tips_check_phone_empty);
        } else if (!StringUtils2.isMobileNumber(phone)) {
            ToastUtils.showToast(R.string.tips_check_phone_error);
        } else {
            // Goes to the app server first; the SMS itself is requested only from that call's
            // loadSuccess.
            requestVerificationCode(phone);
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
                    // codeSent is cleared before each getVerificationCode call, so the toast and
                    // the countdown happen once per request.
                    if (!codeSent) {
                        codeSent = true;
                        ToastUtils.showToast(R.string.tips_send_verification_code);
                        countdown = maxCountdown;
                        startCountdown();
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                    // On failure, the SDK's Throwable message is parsed as JSON. A non-empty
                    // "detail" field is shown as is and ends the handling.
                    Throwable throwable = (Throwable) data;
                    try {
                        JSONObject object = JSONObjectInstrumentation.init(throwable.getMessage());
                        String des = object.optString("detail");//错误描述
                        if (!TextUtils.isEmpty(des)) {
                            Toast.makeText(FindPwsdActivity.this, des, Toast.LENGTH_SHORT).show();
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
     */
    private void onVerifyCodeResult(final int result, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // A verified code leads straight to the reset request for the phone saved at
                    // submit.
                    submitNewPassword();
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
        // The first tick comes after 1 s: countdown goes from 60 to 59, and the label shows 59
        // with the button disabled. Each tick reposts itself. The 60th tick, 60 s in, hits 0,
        // restores the label, re-enables the button and resets countdown to 60.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown == 0) {
                    getCodeTextView.setText(getResources().getString(R.string
                            .register_get_code));
                    getCodeTextView.setTextColor(ColorUtils.getMainColor());
                    getCodeTextView.setEnabled(true);
                    countdown = maxCountdown;
                } else {
                    String str = getResources().getString(R.string
                            .tips_smssdk_receive_msg, countdown + "");
                    getCodeTextView.setText(Html.fromHtml(str));
                    getCodeTextView.setTextColor(ColorUtils.getMainColor());
                    getCodeTextView.setEnabled(false);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * The operator string begins with the 3-digit MCC, and strings shorter than 5 characters are
     * ignored; for example, "12345" gives "123".
     */
    private String getMccCode() {
        TelephonyManager telManager =
                (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String operator = telManager.getNetworkOperator();
        String mcc = null;
        if (!TextUtils.isEmpty(operator)) {
            if (operator.length() >= 5) {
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
     * 提交新密码的方法
     */
    private void submitNewPassword() {
        String pswd = pswdEditText.getText().toString().trim();
        // Sends the phone saved at submit together with the trimmed new password.
        TravelApi.resetPassword(phone,pswd,new HttpAsync(){
            @Override
            public void httpStart() {
                // loadingDialog is created on first use and then reused by every later request.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(FindPwsdActivity.this);
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.showLoading();
            }

            @Override
            public void loadSuccess(BaseEntity entity) {
                // The toast uses the application context because the activity has just been
                // finished.
                finish();
                ToastUtils.showToast(FindPwsdActivity.this.getApplicationContext(),getResources().getString(R.string.find_pwsd_success));
            }

            @Override
            public void exception() {
            }

            @Override
            public void httpFinish() {
                // Runs after every reset request; loadingDialog is non-null here because httpStart
                // created it.
                loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * 请求验证码
     * @param phone 手机号
     */
    private void requestVerificationCode(String phone) {
        TravelApi.sendSmsCode(phone, new HttpAsync() {
            @Override
            public void httpStart() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(FindPwsdActivity.this);
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.showLoading();
            }

            @Override
            public void loadSuccess(BaseEntity entity) {
                // A ret of 1 stops the flow with the not-registered message; any other ret goes on
                // to the SMS send.
                if(entity.getRet()==1){
                    ToastUtils.showToast(FindPwsdActivity.this.getApplicationContext(), FindPwsdActivity.this.getResources().getString(R.string.find_phone_not_register));
                    loadingDialog.dismissLoading();
                }else {
                    // Cleared so that onSendCodeResult treats the next completion as a new send
                    // and starts the countdown.
                    codeSent = false;
                    // The loading dialog stays shown until smsEventHandler dismisses it when the
                    // SDK answers.
                    SMSSDK.getVerificationCode(countryCode, FindPwsdActivity.this.phone.trim());
                }
            }

            @Override
            public void exception() {
                // A failed request only hides the loading dialog; no message is shown.
                loadingDialog.dismissLoading();
            }
        });
    }
}
