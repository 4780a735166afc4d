/*
 * Sends an SMS code to the phone passed in the "phone" extra, runs a 60-second resend countdown,
 * and on submit checks the code with TravelApi.checkSmscode before calling TravelApi.resetPhone.
 * Whether a new password is asked for depends on preferenceDAO.hasPassword, and reset chooses
 * between changing only the password and binding the new phone. A server reply of "binded" opens a
 * confirmation dialog that retries with merge "1". On success the returned LoginBean is stored as
 * the login, a "codeactivity" broadcast is sent and the screen closes.
 */
package com.travel.koubei.activity.center.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.dialog.WaitingDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserDAO;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

public class PasswdActivity extends BaseActivity {
    private CommonPreferenceDAO preferenceDAO;
    private EditText codeEdit, psdEdit;
    private TextView sendText;
    private WaitingDialog waitingDialog;
    private Button button;
    private String phoneStr;
    private String currentCode = "86";
    private final int RETRY_INTERVAL = 60;
    /**
     * Seconds left before the resend link is re-enabled; countDown decrements it once per second
     * and restores it to RETRY_INTERVAL at zero.
     */
    private int time = RETRY_INTERVAL;
    private boolean hasPassword;
    private String password;
    /**
     * Created on first use and reused by every later resetPhone call, including the merge retry.
     */
    private RequestCallBack<LoginBean> resetRequest;
    private NormalDialog normalDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName="绑定手机号--获取验证码";
        setContentView(R.layout.activity_passwd);
        preferenceDAO = new CommonPreferenceDAO(PasswdActivity.this);
        phoneStr=getIntent().getStringExtra("phone");
        init();
        // Requests a code as soon as the screen opens, so the user does not need to tap the send
        // link first.
        getCode();
    }

    private void init() {
        codeEdit = findView(R.id.code_edit);
        psdEdit = findView(R.id.psd_edit);
        sendText = findView(R.id.send_text);
        button = findView(R.id.button);
        findViewById(R.id.minebackImageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When a password already exists, the field is hidden and not validated, so password stays
        // null.
        hasPassword = preferenceDAO.hasPassword();
        if (hasPassword) {
            psdEdit.setVisibility(View.INVISIBLE);
        }
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty code is required here; whether the code is correct is left to
                // checkSmscode.
                String codeStr = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(codeStr)) {
                    T.showShort(PasswdActivity.this,"请输入验证码");
                    return;
                }
                // A new password must be non-empty, at least 6 characters long and pass
                // isPasswordCorrect; the first failing check shows its message and stops.
                if(!hasPassword){
                    password = psdEdit.getText().toString().trim();
                    if (StringUtils.isEmpty(password)) {
                        T.show(R.string.find_info_not_null);
                        return;
                    }
                    if (password.length() < 6) {
                        T.show(R.string.register_pws_less);
                        return;
                    }
                    if (!StringUtils.isPasswordCorrect(password)) {
                        T.show(R.string.register_pws_format_wrong);
                        return;
                    }
                }
                TravelApi.checkSmscode(phoneStr, codeStr, new RequestCallBack<BaseEntity>() {
                    @Override
                    public void onStart() {
                        showWaitingDialog();
                    }

                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // The waiting dialog stays up here; the resetPhone callback hides it on
                        // success or failure.
                        reset("0");
                    }

                    @Override
                    public void onException(Throwable t) {
                        hideWaitingDialog();
                    }
                });
            }
        });
    }

    private void reset(String merge) {
        // If the number matches the stored login cell, only the password changes, and it is sent
        // with an empty phone and merge "0". A different number is bound with the given merge
        // flag, with an empty password when one already exists and the new password otherwise.
        if (phoneStr.equals(commonPreferenceDAO.getLoginUserCell())) {
            reSetPassword(password);
        } else {
            if (hasPassword) {
                reSetPhone(phoneStr, merge);
            } else {
                resetPhone(phoneStr, merge, password);
            }
        }
    }

    /**
     * 请求获取验证码
     */
    private void getCode() {
        // An invalid number shows a toast and sends no request, so no countdown starts.
        if (StringUtils.isMobileNO(phoneStr)) {
            TravelApi.getSmscode(phoneStr, new RequestCallBack<BaseEntity>() {
                @Override
                public void onStart() {
                    showWaitingDialog();
                }

                @Override
                public void onSuccess(BaseEntity entity) {
                    hideWaitingDialog();
                    // The send link is disabled and the countdown restarted from 60 only after the
                    // server accepts the request; on failure the link stays usable.
                    sendText.setEnabled(false);
                    T.show(R.string.tips_send_verification_code);
                    time = RETRY_INTERVAL;
                    countDown();
                }

                @Override
                public void onException(Throwable t) {
                    hideWaitingDialog();
                }
            });
        } else {
            T.show("手机号码格式不正确");
        }
    }

    private void countDown() {
        // Each tick runs one second after the last. Starting at 60, the first tick shows 59, and
        // the 60th tick, at about 60 seconds, reaches 0, restores the send text, re-enables the
        // link and stops reposting.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                time--;
                if (time == 0) {
                    sendText.setText(getString(R.string.register_get_code));
                    sendText.setEnabled(true);
                    time = RETRY_INTERVAL;
                    mHandler.removeCallbacks(this);
                } else {
                    sendText.setText(getResources().getString(R.string.tips_verification_code_send_again,
                            "" + time));
                    sendText.setEnabled(false);
                    mHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    private void reSetPassword(String password) {
        resetPhone("", "0", password);
    }

    private void reSetPhone(String phone, String merge) {
        resetPhone(phone, merge, "");
    }

    private void showDialog() {
        // Built once and reused; it is not cancelable, so the user must choose OK or cancel.
        if (normalDialog == null) {
            normalDialog = new NormalDialog(this);
            normalDialog.setCancelable(false);
            normalDialog.setText(R.string.reset_phone_together);
            normalDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked() {
                    // OK repeats the reset with merge "1"; cancel does nothing and leaves the
                    // screen open.
                    reset("1");
                }

                @Override
                public void onCancelClicked() {

                }
            });
        }
        normalDialog.show();
    }

    private void resetPhone(final String phone, String merge, String password) {
        if (resetRequest == null) {
            resetRequest = new RequestCallBack<LoginBean>() {
                @Override
                public void onStart() {
                    showWaitingDialog();
                }

                @Override
                public void onSuccess(LoginBean bean) {
                    // Stores the returned LoginBean as the current login before the broadcast
                    // closes any CodeActivity that is still registered.
                    new UserDAO().setLogin(bean);
                    T.showShort(PasswdActivity.this,R.string.reset_phone_success);
                    sendBroadcast(new Intent("codeactivity"));
                    hideWaitingDialog();
                    finish();
                }

                @Override
                public void onException(Throwable t) {
                    hideWaitingDialog();
                    // A RetZeroException with the message "binded" opens the merge dialog, other
                    // RetZeroException messages are toasted, and any other failure only hides the
                    // waiting dialog.
                    if (t instanceof RetZeroException) {
                        RetZeroException e = (RetZeroException) t;
                        if ("binded".equals(e.getMessage())) {
                            showDialog();
                        } else {
                            T.show(PasswdActivity.this,e.getMessage());
                        }
                    }
                }

                @Override
                public boolean isMsgToast() {
                    return false;
                }
            };
        }
        // Sends the session ID from commonPreferenceDAO together with the phone, merge flag and
        // password.
        TravelApi.resetPhone(commonPreferenceDAO.getSessionId(), phone, merge, password, resetRequest);
    }

    private void showWaitingDialog() {
        // Created lazily, not cancelable, and shared by all three requests; hiding it before it is
        // first created does nothing.
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
            waitingDialog.setCancelable(false);
        }
        waitingDialog.showDialog();
    }

    private void hideWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismissDialog();
        }
    }
}
