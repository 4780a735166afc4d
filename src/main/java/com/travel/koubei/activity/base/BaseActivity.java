/*
 * Each screen registers with ActivityMgr in onCreate and unregisters in onDestroy. It reports
 * itself to EventManager between onResume and onPause, and gets its settings, user data and screen
 * size once in onCreate. Login started through IntentUtils comes back through onActivityResult
 * into the overridable onLoginSuccess hooks. The wait dialog is created on first use and dismissed
 * on destroy. Every ACTION_DOWN passes through dispatchTouchEvent, which may close the keyboard
 * before the touch is delivered.
 */
package com.travel.koubei.activity.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.dialog.WaitingDialog;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserDao;
import com.travel.koubei.utils.ActivityMgr;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.IntentUtils;

/**
 * 所有页面的基类：页面统计、登录返回、等待框、软键盘与状态栏等公共功能。
 * The page name for the statistics is activityName; older screens set it as pageName, title or
 * pageTitle, which count the same when activityName is empty.
 */
public class BaseActivity extends AppCompatActivity implements IActivityName {
    /**
     * getActivityName checks activityName, pageName, title and pageTitle in that order, and the
     * first non-empty one wins.
     */
    protected String activityName;
    protected String pageName;
    protected String title;
    protected String pageTitle;

    /**
     * Created in onCreate, so it is null in field initializers and before super.onCreate.
     */
    protected CommonPreferenceDAO commonPreferenceDAO;
    /** The same settings under the name the older rental screens use. */
    protected CommonPreferenceDAO preferences;
    /**
     * Created with the activity object, so it is bound to the main thread's looper.
     */
    protected Handler handler = new Handler();
    /** The same handler under the name the newer screens use. */
    protected Handler mHandler = handler;
    /**
     * Shared instance, assigned when the activity object is constructed, before onCreate.
     */
    protected SingleImageLoader imageLoader = SingleImageLoader.getInstance();
    protected UserDao userDao;
    /**
     * Display size in pixels from the resources' DisplayMetrics, read only in onCreate, so it is
     * not refreshed after a rotation. The display fields hold the same numbers.
     */
    protected int windowWidth;
    protected int windowHeight;
    protected int displayWidth;
    protected int displayHeight;

    private WaitingDialog waitingDialog;
    /**
     * When on, a touch outside the focused EditText closes the soft keyboard.
     */
    private boolean filterSoftInput = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonPreferenceDAO = new CommonPreferenceDAO(this);
        preferences = commonPreferenceDAO;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowWidth = dm.widthPixels;
        windowHeight = dm.heightPixels;
        displayWidth = windowWidth;
        displayHeight = windowHeight;
        userDao = new UserDao(this);
        // Paired with ActivityMgr.remove in onDestroy.
        ActivityMgr.push(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onEndPage in onPause. Both pass this activity, which implements
        // IActivityName.
        EventManager.getInstance().onBeginPage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventManager.getInstance().onEndPage(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes, so a dialog left showing does not outlive its
        // window.
        hideWaitDialog();
        ActivityMgr.remove(this);
        super.onDestroy();
    }

    @Override
    public String getActivityName() {
        if (!TextUtils.isEmpty(activityName)) {
            return activityName;
        }
        if (!TextUtils.isEmpty(pageName)) {
            return pageName;
        }
        // With activityName and pageName empty and title "Hotels", the result is "Hotels". With
        // all four empty, pageTitle is returned as it is, possibly null.
        return TextUtils.isEmpty(title) ? pageTitle : title;
    }

    /**
     * The login screen opened by IntentUtils.gotoLogin answers with LOGIN_RESULT_CODE on success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other result for the login request is ignored.
        if (requestCode == IntentUtils.LOGIN_REQUEST_CODE && resultCode == IntentUtils.LOGIN_RESULT_CODE) {
            onLoginSuccess(data);
        }
    }

    /**
     * 登录成功后回到本页面时调用；默认转到无参的 onLoginSuccess()
     */
    protected void onLoginSuccess(Intent data) {
        // Override this variant to read the returned data, or the no-argument one when only the
        // event matters.
        onLoginSuccess();
    }

    protected void onLoginSuccess() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: the type comes from the assignment, so a wrong target type fails with
        // ClassCastException at the caller.
        return (T) findViewById(id);
    }

    /**
     * 状态栏透明，内容延伸到状态栏下（配合 ScreenUtils.fitStatusBar 使用）
     */
    protected void enableTrasparentStatusBar() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19. Older devices keep the normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void initBaseViews() {
        enableTrasparentStatusBar();
    }

    /**
     * 输入框内容，去掉首尾空格
     */
    protected String getEdtString(TextView textView) {
        // Leading and trailing whitespace is dropped, so "  Paris " gives "Paris".
        return textView.getText().toString().trim();
    }

    protected String getInputText(TextView textView) {
        return getEdtString(textView);
    }

    protected void showWaitDialog() {
        // A finishing activity gets no dialog, since its window may already be closing.
        if (isFinishing()) {
            return;
        }
        // One dialog per activity, created on first use and reused afterwards.
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
        }
        waitingDialog.showDialog();
    }

    protected void hideWaitDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismissDialog();
        }
    }

    /**
     * Turning this off leaves the keyboard open when the user touches outside the focused field.
     */
    protected void setFilterSoftInput(boolean filterSoftInput) {
        this.filterSoftInput = filterSoftInput;
    }

    protected void showSoftInput(EditText editText) {
        // Focus comes first because the input method shows only for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window works here, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked.
        if (filterSoftInput && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                // The field's visible area in screen coordinates is compared with the touch's raw
                // screen coordinates. A field spanning y 200–300 px and a touch at y 500 closes
                // the keyboard.
                focus.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    hideSoftInput(focus);
                }
            }
        }
        // The event is always passed on, so closing the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }
}
