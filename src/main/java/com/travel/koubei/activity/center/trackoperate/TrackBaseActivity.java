/*
 * Shared form for adding and editing a track. onCreate inflates the layout, binds the place, date,
 * star and content views, lets the subclass fill or wire them, and then attaches the title's
 * complete button and the date field tap. On complete, validateData checks the four inputs in
 * order and calls the subclass's handleInput only when all of them pass. The date field opens one
 * reused DatePickerDialog that writes the chosen day back as yyyy-MM-dd text and does not allow
 * days after today.
 */
package com.travel.koubei.activity.center.trackoperate;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.StarBtnLinearView;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 添加足迹页面和编辑足迹界面
 */
public abstract class TrackBaseActivity extends NewBaseActivity implements View.OnClickListener {

    protected TitleView titleView;
    protected TextView placeAddTextView;
    protected TextView dayAddTextView;
    protected StarBtnLinearView scoreStarView;
    protected EditText contentEditText;
    /**
     * Left null here; subclasses inflate it from a ViewStub when loading starts.
     */
    protected WaitingLayout waitingLayout;                    //等待动画
    /**
     * Created on the first tap of the date field and kept for the activity's lifetime.
     */
    private DatePickerDialog datePickerDialog;              //日期选择弹窗

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before views are bound, and views must be bound before
        // initOtherView runs, because subclasses read these fields there.
        setContentView(R.layout.user_track_edit_view);
        findViewById();
        initOtherView();
        initClick();
    }

    /**
     * A no-argument overload, separate from Activity.findViewById(int), which initClick uses.
     */
    protected void findViewById() {
        placeAddTextView = (TextView) findView(R.id.placeAddTextView);
        dayAddTextView = (TextView) findView(R.id.dayAddTextView);
        scoreStarView = (StarBtnLinearView) findView(R.id.scoreStarView);
        contentEditText = (EditText) findView(R.id.contentEditText);
        titleView = (TitleView) findView(R.id.titleView);
    }

    /**
     * 初始化其他页面
     */
    protected abstract void initOtherView();

    /**
     * 初始化点击
     */
    private void initClick() {
        titleView.setTitleRightTextButton(R.string.tips_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateData();
            }
        });
        findViewById(R.id.dayAddTextView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the date field is routed through this handler.
        switch (v.getId()) {
            case R.id.dayAddTextView:
                setDatePicker();
                break;
        }
    }

    /**
     * 检查用户输入
     */
    private void validateData() {
        // The first empty field shows its own toast and stops the check, so each tap shows at most
        // one message.
        final String placeString = getEdtString(placeAddTextView);
        if (TextUtils.isEmpty(placeString)) {
            T.show(getApplicationContext(), R.string.user_info_track_add_plcae_no);
            return;
        }
        final String day = getEdtString(dayAddTextView);
        if (TextUtils.isEmpty(day)) {
            T.show(getApplicationContext(), R.string.user_info_track_add_day_no);
            return;
        }
        final int star = scoreStarView.getStar();
        // Zero stars means no rating was chosen.
        if (star == 0) {
            T.show(getApplicationContext(), R.string.user_info_track_add_score_no);
            return;
        }
        String content = getEdtString(contentEditText);
        if (TextUtils.isEmpty(content)) {
            T.show(getApplicationContext(), R.string.user_info_track_add_content_no);
            return;
        }
        handleInput(day, star, content);
    }

    /**
     * 处理用户输入
     */
    protected abstract void handleInput(String day, int score, String content);

    /**
     * 设置时间选择
     */
    @SuppressLint("SimpleDateFormat")
    private void setDatePicker() {
        // cal ends up at midnight today and is used only as the picker's upper bound below; its
        // milliseconds are not cleared.
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int monthOfYear = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(year, monthOfYear, dayOfMonth, 00, 00, 00);

        //初始化日期选择
        final String currentDate = getEdtString(dayAddTextView);
        // If the field already holds a yyyy-MM-dd date, the picker opens on that date; an
        // unparsable value falls back to today.
        if (!TextUtils.isEmpty(currentDate)) {
            try {
                Calendar calTemp = Calendar.getInstance();
                calTemp.setTime(
                        new SimpleDateFormat("yyyy-MM-dd").parse(currentDate));
                year = calTemp.get(Calendar.YEAR);
                monthOfYear = calTemp.get(Calendar.MONTH);
                dayOfMonth = calTemp.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The computed date is used only when the dialog is first created, and a reused dialog
        // keeps its own picker state.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, null, year, monthOfYear, dayOfMonth);
        }
        // The constructor gets a null date-set listener, so the date is taken only here on the
        // positive button, which is set again on each call.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.tips_complete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = datePickerDialog.getDatePicker();
                        Calendar calendar = Calendar.getInstance();
                        // DatePicker and Calendar both count months from zero, so the month is
                        // copied as is, and the formatter prints month index 0 as 01.
                        calendar.set(Calendar.YEAR, datePicker.getYear());
                        calendar.set(Calendar.MONTH, datePicker.getMonth());
                        calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                        final String day = simpleDate.format(calendar.getTime());
                        dayAddTextView.setText(day);
                        dialog.dismiss();
                    }
                });
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.tips_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        datePickerDialog.show();
        // The maximum is applied after show, each time the dialog opens, so future dates cannot be
        // picked.
        final DatePicker dp = datePickerDialog.getDatePicker();
        final long time = cal.getTimeInMillis();
        dp.setMaxDate(time);
    }
}
