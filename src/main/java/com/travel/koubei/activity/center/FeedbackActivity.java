/*
 * Collects free-text feedback and posts it to the server together with the session id, a device
 * description and the app version. onCreate loads the layout, sets up the views and the title
 * bar's commit button, then shows the soft keyboard on the feedback box after 100 ms. The commit
 * handler sends users without a session to LoginActivity instead of posting. A non-empty message
 * goes through TravelApi.feedBack, whose result arrives at the shared requestCallBack, which
 * toasts and closes the screen on success.
 */
package com.travel.koubei.activity.center;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.ApkUtils;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;

import java.util.Timer;
import java.util.TimerTask;

public class FeedbackActivity extends BaseActivity {

    private EditText feedbackContent;
    private CommonPreferenceDAO perferenceDao;
    /**
     * Built once per instance from Build with no space before the release, so model "M100" on
     * release "13" gives "M100;Android13".
     */
    private final String device = Build.MODEL + ";Android"
            + Build.VERSION.RELEASE;
    /**
     * One callback instance serves every submission, which lets onDestroy cancel the pending
     * request through it; isMsgToast returns false while onSuccess and onException show their own
     * toasts.
     */
    private RequestCallBack<BaseEntity> requestCallBack = new RequestCallBack<BaseEntity>() {

        @Override
        public void onSuccess(BaseEntity baseEntity) {
            T.show(R.string.feedback_successfully);
            FeedbackActivity.this.finish();
        }

        @Override
        public void onException(Throwable e) {
            T.show(R.string.fail_to_feedback);
        }

        @Override
        public boolean isMsgToast() {
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advice_feedback);
        activityName = "设置--反馈";
        perferenceDao = new CommonPreferenceDAO(this);
        findViews();
        attachActionToViews();
        // The keyboard request runs on a Timer thread 100 ms later, after findViews has made the
        // EditText focusable.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(feedbackContent, 0);
            }
        }, 100);
    }

    private void attachActionToViews() {
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitleRightTextButton(R.string.tips_commit,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The session id is read on every click: when it is empty the user is sent
                        // to LoginActivity through IntentUtils.gotoLogin and nothing is posted.
                        String sessionId = perferenceDao.getSessionId();
                        String version = ApkUtils
                                .getVersionName(FeedbackActivity.this);
                        if (StringUtils.isEmpty(sessionId)) {

                            Intent i = new Intent();
                            Intent intent = i.setClass(FeedbackActivity.this,
                                    LoginActivity.class);
                            IntentUtils.gotoLogin(FeedbackActivity.this, intent);

                        } else {

                            String content = getEdtString(feedbackContent);
                            // Empty content sends nothing and shows no message.
                            if (!StringUtils.isEmpty(content)) {
                                TravelApi.feedBack(sessionId, content, device,
                                        version, requestCallBack);
                            }

                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onSuccess calls finish on this activity, so any request still tracked by the callback is
        // cancelled once the activity is destroyed.
        requestCallBack.cancelRequest();
    }

    private void findViews() {
        feedbackContent = (EditText) findViewById(R.id.feedback_content);
        feedbackContent.setFocusable(true);
        feedbackContent.setFocusableInTouchMode(true);

    }

}
