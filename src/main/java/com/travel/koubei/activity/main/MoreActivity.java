/*
 * Collects feedback from five category check boxes and a free-text box, and sends it with the
 * session id and a device string through TravelApi.moreFeedBack. Tapping the close image finishes
 * the screen. Tapping the bottom button runs feedBack, which refuses to send when nothing is
 * checked and the text is blank. The shared requestCallBack shows a wait dialog while the request
 * runs and is cancelled in onDestroy.
 */
package com.travel.koubei.activity.main;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.T;

/**
 * 更多-反馈
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox xiangdao, minshu, charterCar, hostel, planeTicket;
    /**
     * Rebuilt on each submit, so earlier choices never carry over into a later request.
     */
    private StringBuilder options;
    /**
     * 移动硬件设置(手机型号/Android版本);
     */
    private final String device = Build.MODEL + ";Android"
            + android.os.Build.VERSION.RELEASE;
    private EditText edit;
    private CommonPreferenceDAO dao;
    /**
     * One callback is shared by every submit, and onDestroy cancels it. On success the wait dialog
     * closes and the screen finishes. On failure the wait dialog closes and a toast is shown.
     */
    private RequestCallBack<BaseEntity> requestCallBack = new RequestCallBack<BaseEntity>() {

        @Override public void onStart() {
            showWaitDialog();
        }

        @Override public void onSuccess(BaseEntity baseEntity) {
            hideWaitDialog();
            T.show(R.string.received_your_feedback);
            finish();
        }

        @Override public void onException(Throwable e) {
            hideWaitDialog();
            T.show(R.string.fail_to_feedback);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        activityName = "首页-更多";
        initViews();
    }

    private void initViews() {
        edit = findView(R.id.edit);
        xiangdao = findView(R.id.xiangdao);
        minshu = findView(R.id.minshu);
        charterCar = findView(R.id.charterCar);
        hostel = findView(R.id.hostel);
        planeTicket = findView(R.id.planeTicket);
        findViewById(R.id.cancelImage).setOnClickListener(this);
        findViewById(R.id.bottom_btn).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelImage:
                finish();
                break;
            case R.id.bottom_btn:
                feedBack();
                break;
        }
    }

    /**
     * Checked labels are joined in a fixed order with commas, and the trailing comma is then
     * dropped; with only the first and last boxes checked the string goes from "向导,机票," to
     * "向导,机票". Text made only of spaces counts as empty, but non-blank text is sent untrimmed.
     */
    private void feedBack() {
        options = new StringBuilder();
        if (xiangdao.isChecked()) options.append("向导,");
        if (minshu.isChecked()) options.append("民宿,");
        if (charterCar.isChecked()) options.append("包车,");
        if (hostel.isChecked()) options.append("青年旅社,");
        if (planeTicket.isChecked()) options.append("机票,");
        if (options.toString().endsWith(",")){
            options.deleteCharAt(options.lastIndexOf(","));
        }
        String content = edit.getText().toString();
        if (options.toString().length()==0&&content.trim().length()==0){
            T.show(R.string.please_fill_out_the_feedback);
            return;
        }
        // The preferences DAO is created on the first submit and reused on later submits to read
        // the session id.
        if (dao == null) {
            dao = new CommonPreferenceDAO(this);
        }
        TravelApi.moreFeedBack(dao.getSessionId(), content, device, options.toString(),
                requestCallBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestCallBack.cancelRequest();
    }
}
