/*
 * Registers a new account by phone number in a chain of network calls. The code button runs
 * checkCell, and only when that succeeds does getSmscode send an SMS and start a 60-second resend
 * countdown. The register button first sends checkSmscode with the entered code, and only on
 * success does register() check the password locally and send registerPhone. A successful
 * registration stores the login through UserDAO, hands the user to the customer-service and push
 * SDKs, starts background services, broadcasts LOGIN_SUCCESS and finishes. The phone field is
 * shared: getCode and the register click each overwrite it from the input, and later callbacks
 * read it.
 */
package com.travel.koubei.activity.center;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;

import com.igexin.sdk.PushManager;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.UserBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.dialog.WaitingDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.common.RongYun.RongYunService;
import com.travel.koubei.service.FavourUpdateService;
import com.travel.koubei.service.NotifyCheckService;
import com.travel.koubei.service.OrderBlankDownLoadService;
import com.travel.koubei.service.dao.UserDAO;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterPhoneActivity extends BaseActivity {

    /**
     * Progress dialog for the final registration request only; it stays null until
     * registerRequest.onStart runs while the activity is not finishing, hence the null checks
     * before dismiss.
     */
    private ProgressDialog pd;
    private TextView codeTextView, registerTextView;
    private EditText pswdEditText, codeEditText, numEditText;
    private UserDAO userDAO;

    private final String DEFAULT_COUNTRY_ID = "42";
    /**
     * Resend interval in seconds; time counts down from this value once a code has been sent.
     */
    private final int RETRY_INTERVAL = 60;
    private int time = RETRY_INTERVAL;

    private WaitingDialog waitingDialog;

    /**
     * Read by checkRequest and sendRegisterRequest, so each request uses the number as it stood
     * when the code or register button was last pressed.
     */
    private String phone, currentCode = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_phone);
        activityName = "注册";
        numEditText = (EditText) findView(R.id.numEditText);
        codeEditText = (EditText) findView(R.id.codeEditText);
        pswdEditText = (EditText) findView(R.id.pswdEditText);
        codeTextView = (TextView) findView(R.id.codeTextView);
        registerTextView = (TextView) findView(R.id.registerTextView);
        userDAO = new UserDAO();
        initViews();
        initClicks();
    }

    private void initViews() {
        // Opens the soft keyboard on the number field once, 500 ms after the activity is created.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(numEditText, 0);
            }
        }, 500);
    }

    private void initClicks() {
        codeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        // 点击注册
        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEditText.getText().toString().trim();
                phone = numEditText.getText().toString().trim();
                String pswd = pswdEditText.getText().toString().trim();
                String emptyString = getString(R.string.register_info_not_null);
                // If any of the three fields is empty after trimming, only a toast is shown and no
                // request is sent.
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(pswd)) {
                    T.show(RegisterPhoneActivity.this, emptyString);
                } else {
                    // Only a confirmed code leads on to register(). The waiting dialog shown here
                    // is hidden before register() runs.
                    TravelApi.checkSmscode(phone, code, new RequestCallBack<BaseEntity>() {
                        @Override
                        public void onStart() {
                            showWaitingDialog();
                        }

                        @Override
                        public void onSuccess(BaseEntity entity) {
                            hideWaitingDialog();
                            register();
                        }

                        @Override
                        public void onException(Throwable t) {
                            hideWaitingDialog();
                        }
                    });
                }
            }
        });

        numEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = numEditText.getText().toString().trim();
                // Only the ends are trimmed, so inner spaces count toward the length: "138 0000
                // 0000" has 13 characters and keeps the button disabled, while "13800000000" has
                // 11 and enables it.
                codeTextView.setEnabled(number.length() == 11);
            }
        });
    }

    /**
     * Held in a field so onDestroy can cancel it. A successful checkCell means the number may be
     * used, and only then is the SMS code requested.
     */
    private RequestCallBack<BaseEntity> checkRequest = new RequestCallBack<BaseEntity>() {
        @Override
        public void onStart() {
            showWaitingDialog();
        }

        @Override
        public void onSuccess(BaseEntity baseEntity) {
            // The inner callback has no onStart, so the waiting dialog shown by the outer onStart
            // stays up until getSmscode finishes.
            TravelApi.getSmscode(phone.trim(), new RequestCallBack<BaseEntity>() {
                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    hideWaitingDialog();
                    codeTextView.setEnabled(false);
                    T.show(R.string.tips_send_verification_code);
                    time = RETRY_INTERVAL;
                    countDown();
                }

                @Override
                public void onException(Throwable t) {
                    hideWaitingDialog();
                }
            });
        }

        @Override
        public void onException(Throwable t) {
            hideWaitingDialog();
            // A RetZeroException from checkCell is reported as an already-registered phone; any
            // other failure just closes the dialog without a message.
            if (t instanceof RetZeroException) {
                T.show(R.string.register_phone_already);
            }
        }
    };

    /**
     * 获取验证码
     */
    private void getCode() {
        // Empty input is checked before the mobile-number format, so each case gets its own
        // message.
        phone = numEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            T.show(R.string.tips_check_phone_empty);
        } else if (!StringUtils.isMobileNO(phone)) {
            T.show(R.string.tips_check_phone_error);
        } else {
            TravelApi.checkCell(phone, checkRequest);
        }
    }

    /**
     * Ticks once a second on mHandler, reposting the same Runnable. Starting at 60, the first tick
     * shows 59 and the label counts down to 1; the sixtieth tick reaches 0, restores the original
     * text, re-enables the button and resets time for the next send.
     */
    private void countDown() {
        time = RETRY_INTERVAL;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                time--;
                if (time == 0) {
                    codeTextView.setText(getString(R.string.register_get_code));
                    codeTextView.setEnabled(true);
                    time = RETRY_INTERVAL;
                    mHandler.removeCallbacks(this);
                } else {
                    codeTextView.setText(getString(R.string.tips_verification_code_send_again, "" + time));
                    codeTextView.setEnabled(false);
                    mHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Password checks run in order: non-empty, at least 6 characters, then the format check. For
     * example, "abc12" has 5 characters and gets the too-short message without reaching the format
     * check.
     */
    private void register() {
        String pswd = pswdEditText.getText().toString().trim();
        if (StringUtils.isEmpty(pswd)) {
            T.show(R.string.find_info_not_null);
        } else if (pswd.length() < 6) {
            T.show(R.string.register_pws_less);
        } else if (!StringUtils.isPasswordCorrect(pswd)) {
            T.show(R.string.register_pws_format_wrong);
        } else {
            sendRegisterRequest(pswd);
        }
    }

    /**
     * Passes the user to the customer-service SDK keyed by user id, binds the push alias, starts
     * four background services, then sets the result and broadcasts the same LOGIN_SUCCESS intent.
     */
    private void logSucess(UserBean userInfoBean) {
        /*-------关于客服 授权返回-------------*/
        Map<String, String> info = new HashMap<>();
        info.put("sdk_token", userInfoBean.getId()); // 必填参数,确保不同用户的唯一性
        info.put("nick_name", userInfoBean.getName()); // 非必填参数,对应后台客户名字段
        info.put("email", userInfoBean.getEmail()); // 非必填参数,对应后台客户Email字段
        info.put("cellphone", userInfoBean.getCell()); // 非必填参数,对应后台客户Cellphone字段

        UdeskSDKManager.getInstance().setUserInfo(getApplicationContext(), userInfoBean.getId(), info);
        UdeskSDKManager.getInstance().setCustomerUrl(userInfoBean.getFace());

        // The push alias is bound only when a login user id is stored, and the preference flag
        // records that the binding was made.
        if (!StringUtils.isEmpty(commonPreferenceDAO.getLoginUserId())) {
            PushManager.getInstance().bindAlias(this, commonPreferenceDAO.getLoginUserId());
            commonPreferenceDAO.setGtuiBindAlias(true);
        }

        // 通知后台检查服务
        Intent intentNotify = new Intent(getApplicationContext(), NotifyCheckService.class);
        startService(intentNotify);
        // 下单协议后台下载
        Intent intent = new Intent(getApplicationContext(), OrderBlankDownLoadService.class);
        startService(intent);

        Intent mIntent = new Intent(getApplicationContext(), FavourUpdateService.class);
        startService(mIntent);

        Intent rongIntent = new Intent(getApplicationContext(), RongYunService.class);
        startService(rongIntent);

        Intent mIntent2 = new Intent("LOGIN_SUCCESS");
        this.setResult(IntentUtils.LOGIN_RESULT_CODE, mIntent2);
        this.sendBroadcast(mIntent2);
    }

    private void sendRegisterRequest(String pswd) {
        try {
            // The password is URL-encoded as UTF-8 and an empty string is passed as the second
            // argument. UTF-8 is a charset every Java platform must support, so the catch branch
            // is not expected to run.
            TravelApi.registerPhone(phone, "", URLEncoder.encode(pswd, "utf-8"), registerRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Held in a field so onDestroy can cancel it.
     */
    private RequestCallBack<LoginBean> registerRequest = new RequestCallBack<LoginBean>() {
        @Override
        public void onStart() {
            if (!isFinishing()) {
                pd = ProgressDialog.show(RegisterPhoneActivity.this, getString(R.string.registering), "");
            }
        }

        @Override
        public void onSuccess(LoginBean loginEntity) {
            // The login is stored first so the state is in place before logSucess and the result
            // are set.
            userDAO.setLogin(loginEntity);
            if (pd != null) pd.dismiss();
            // setResult(RESULT_OK) comes first, and logSucess then sets LOGIN_RESULT_CODE before
            // finish(). The result delivered is whichever one Android last recorded before
            // finishing.
            RegisterPhoneActivity.this.setResult(RESULT_OK);
            TalkingDataAppCpa.onRegister(loginEntity.getSessionId());
            logSucess(loginEntity.getUser());
            T.show(R.string.register_success);
            RegisterPhoneActivity.this.finish();
        }

        @Override
        public void onException(Throwable t) {
            if (pd != null) pd.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both field-held callbacks when the activity is destroyed.
        registerRequest.cancelRequest();
        checkRequest.cancelRequest();
    }

    private void showWaitingDialog() {
        // Created once and reused. It is not cancelable, so the user cannot close it while a
        // request runs.
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(RegisterPhoneActivity.this);
            waitingDialog.setCancelable(false);
        }
        waitingDialog.showDialog();
    }

    private void hideWaitingDialog() {
        // Does nothing if the dialog was never created.
        if (waitingDialog != null) {
            waitingDialog.dismissDialog();
        }
    }

}
