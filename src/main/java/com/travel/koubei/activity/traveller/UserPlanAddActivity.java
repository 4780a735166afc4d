/*
 * Screen for writing a new travel plan or editing an existing one, selected by the flag extra. In
 * add mode the text starts with an opening built from the type, month and day extras
 * (beginString), followed by a hint phrase (endString). Three tag buttons toggle fixed phrases in
 * and out of that text. The title bar's right button sends the text through TravelApi.addPlan or
 * TravelApi.editPlan. On success, the callback marks the change in CommonPreferenceDAO and closes
 * the screen.
 */
package com.travel.koubei.activity.traveller;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;

public class UserPlanAddActivity extends BaseActivity implements View.OnClickListener {
    private EditText planContentEditText;
    private RequestCallBack<BaseEntity> addRequest;
    private RequestCallBack<BaseEntity> editRequest;
    private TextView foodTextView, chenTextView, wanTextView;
    /**
     * Each tag's selected state. setContent reads the old value, and onClick flips it afterwards.
     */
    private boolean foodClick = false, cheClick = false, wanClick = false;
    private Drawable checkDrawable, unCheckDrawable;
    private String endString, foodString, cheString, wanString;
    /**
     * These stay 0 unless type is 2, so other plan types are sent with "0.0" coordinates.
     */
    private double lat = 0, lng = 0;//经纬度
    private int type = 0;
    private int month = 0;
    private int day = 0;
    private int flag = 0; //0:添加计划   1:编辑计划
    /**
     * beginString stays empty in edit mode, because only the flag == 0 branch of initViews assigns
     * it.
     */
    private String date = "", placeId = "";
    private String sessionId = "", beginString = "";
    private String planId = "", content = "";
    private CommonPreferenceDAO commonPreferenceDAO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_plan_add_view);
        super.onCreate(savedInstanceState);
        activityName = "旅行约伴--添加计划";
        date = getIntent().getStringExtra("date");
        placeId = getIntent().getStringExtra("placeId");
        type = getIntent().getIntExtra("type", 0);
        month = getIntent().getIntExtra("month", 0);
        day = getIntent().getIntExtra("day", 0);
        planId = getIntent().getStringExtra("planId");
        flag = getIntent().getIntExtra("flag", 0);
        content = getIntent().getStringExtra("content");
        commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
        endString = getString(R.string.plan_add_some);
        foodString = getString(R.string.plan_publish_pinchi_content);
        cheString = getString(R.string.plan_publish_pinche_content);
        wanString = getString(R.string.plan_publish_pinwan_content);
        initViews();
    }

    private void initViews() {
        planContentEditText = (EditText) findView(R.id.planContentEditText);
        foodTextView = (TextView) findView(R.id.foodTextView);
        chenTextView = (TextView) findView(R.id.chenTextView);
        wanTextView = (TextView) findView(R.id.wanTextView);
        ((TitleView) findViewById(R.id.titleView)).setTitleRightTextButton(R.string.tips_complete,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // flag is read at tap time, so the same button either creates or updates a
                        // plan.
                        if (flag == 0) {
                            commitPlan();
                        } else {
                            editPlan();
                        }
                    }
                });
        foodTextView.setOnClickListener(this);
        chenTextView.setOnClickListener(this);
        wanTextView.setOnClickListener(this);
        planContentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String content = planContentEditText.getText().toString().trim();
                    // In add mode, if the field still holds exactly the untouched default text on
                    // focus, the hint is dropped and only the opening is left for typing.
                    if (flag == 0 && content.equals(beginString + endString)) {
                        planContentEditText.setText(beginString);
                    }
                }
            }
        });
        if (flag == 0) {
            // type selects the opening. 0 is a month-and-day phrase, 1 is a month-only phrase, and
            // 2 is a location phrase that also captures the app's current coordinates. Any other
            // value leaves beginString empty.
            switch (type) {
                case 0:
                    beginString = getString(R.string.plan_come_here_text, ("" + month), ("" + day));
                    break;
                case 1:
                    beginString = getString(R.string.plan_come_here_mouth_text, ("" + month));
                    break;
                case 2:
                    beginString = getString(R.string.plan_add_at);
                    lat = MtaTravelApplication.lat;
                    lng = MtaTravelApplication.lng;
                    break;
            }
            // Edit mode skips the default text and shows the content passed in by the caller
            // unchanged.
            setDefaultContent();
        } else {
            planContentEditText.setText(content);
        }
        // The drawables are loaded after the listeners are attached, but a tag tap can only occur
        // after onCreate returns, so they are set by then.
        checkDrawable = getResources().getDrawable(R.drawable.m_speak_icon_press);
        unCheckDrawable = getResources().getDrawable(R.drawable.m_speak_icon);

    }

    /**
     * Colors the two parts of the default text differently and puts the cursor at the end.
     * Example: a 5-character opening and a 3-character hint span 0..5 in #434343 and 5..8 in
     * #a3a3a3.
     */
    private void setDefaultContent() {
        String allString = beginString + endString;
        SpannableStringBuilder style = new SpannableStringBuilder(allString);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#a3a3a3")), beginString.length(), allString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#434343")), 0, beginString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        planContentEditText.setText(style);
        planContentEditText.setSelection(allString.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foodTextView:
                setContent(foodString, foodClick, foodTextView);
                // The old state is passed to setContent before it is flipped. The first tap
                // therefore selects the tag and appends its phrase, and the second tap deselects
                // it and removes the phrase.
                foodClick = foodClick ? false : true;
                break;
            case R.id.chenTextView:
                setContent(cheString, cheClick, chenTextView);
                cheClick = cheClick ? false : true;
                break;
            case R.id.wanTextView:
                setContent(wanString, wanClick, wanTextView);
                wanClick = wanClick ? false : true;
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the text as plain text: every occurrence of the hint is removed first, then the tag
     * phrase is added or removed. Writing it back with setText drops the colored spans set by
     * setDefaultContent.
     */
    private void setContent(String content, boolean isClick, TextView textView) {
        String contenString = planContentEditText.getText().toString().trim();
        // replaceAll treats endString as a regular expression pattern.
        if (contenString.contains(endString)) {
            contenString = contenString.replaceAll(endString, "");
        }
        if (!isClick) {
            textView.setBackgroundDrawable(checkDrawable);
            textView.setTextColor(ColorUtils.getWhite());
            contenString = contenString + content;
        } else {
            textView.setBackgroundDrawable(unCheckDrawable);
            textView.setTextColor(ColorUtils.getCommonGreen());
            // On deselect, every occurrence of the phrase is removed, including copies the user
            // typed.
            if (contenString.contains(content)) {
                contenString = contenString.replaceAll(content, "");
            }
        }
        planContentEditText.setText(contenString);
    }

    private void commitPlan() {
        // The callback is built on first use and reused on later taps.
        if (addRequest == null) {
            addRequest = new RequestCallBack<BaseEntity>() {
                @Override
                public boolean isMsgToast() {
                    return false;
                }

                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    T.show(getApplicationContext(), R.string.plan_add_publish_ok);
                    commonPreferenceDAO.setAddPlanSucess(true);
                    finish();
                }

                @Override
                public void onException(Throwable e) {
                    // Only a RetZeroException gets this message, and isMsgToast returns false.
                    // Other failures show nothing from this callback.
                    if (e instanceof RetZeroException) {
                        T.show(getApplicationContext(), R.string.plan_add_publish_error);
                    }
                }
            };
        }
        sessionId = commonPreferenceDAO.getSessionId();
        // The text is read through getEdtString, and an empty result only shows a message without
        // sending anything.
        content = getEdtString(planContentEditText);
        if (TextUtils.isEmpty(content)) {
            T.show(getApplicationContext(), R.string.plan_add_publish_none);
        } else {
            // Whenever the hint appears anywhere in the text, the last endString.length()
            // characters are cut. Example: with a 4-character hint, opening + hint is sent as the
            // opening alone.
            if (content.contains(endString)) {
                content = content.substring(0, (content.length() - endString.length()));
            }
            // Numbers are sent as strings, e.g. type 2 becomes "2" and a zero latitude becomes
            // "0.0".
            TravelApi.addPlan(sessionId, placeId, type + "", date, content, lat + "", lng + "", addRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each request is null until its action is first used, so only created requests are
        // cancelled.
        if (editRequest != null) {
            editRequest.cancelRequest();
        }
        if (addRequest != null) {
            addRequest.cancelRequest();
        }
    }

    /**
     * Same flow as commitPlan, but with the editRequest callback and planId instead of placeId,
     * and with no hint stripping.
     */
    private void editPlan() {
        if (editRequest == null) {
            editRequest = new RequestCallBack<BaseEntity>() {
                @Override
                public boolean isMsgToast() {
                    return false;
                }

                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    T.show(getApplicationContext(), R.string.plan_add_edit_ok);
                    // The edited text is saved in preferences so another screen can pick it up
                    // after this one finishes.
                    commonPreferenceDAO.setEditPlanContent(planContentEditText.getText().toString());
                    commonPreferenceDAO.setAddPlanSucess(true);
                    finish();
                }

                @Override
                public void onException(Throwable e) {
                    if (e instanceof RetZeroException) {
                        T.show(R.string.plan_add_edit_error);
                    }
                }
            };
        }
        sessionId = commonPreferenceDAO.getSessionId();
        content = getEdtString(planContentEditText);
        if (TextUtils.isEmpty(content)) {
            T.show(R.string.plan_add_publish_none);
        } else {
            TravelApi.editPlan(sessionId, planId, type + "", date, content, lat + "", lng + "", editRequest);
        }
    }

}
