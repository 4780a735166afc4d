/*
 * Lets the user choose the trip's date range and name when creating a trip, then hands a new local
 * trip entity to the city-selection screen. initText builds the calendar with a preselected range
 * derived from the maxDay extra, and keeps the departure and return labels in step with taps.
 * Pressing OK, once the base class has validated the input, asks AddTripSetPresenter whether the
 * name already exists. If it does not, the selected day count goes to the presenter, and a city
 * list arriving through onListRetrieved leads to generateEntity, which starts SelectCityActivity.
 * tripTooShort and the waiting callbacks are the presenter's other ways of reporting back.
 */
package com.travel.koubei.activity.newtrip.edit;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.edit.presentation.presenter.AddTripSetPresenter;
import com.travel.koubei.activity.newtrip.edit.presentation.ui.IAddTripView;
import com.travel.koubei.activity.newtrip.selectcity.SelectCityActivity;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.timessquare.CalendarCellDecorator;
import com.travel.koubei.widget.timessquare.CalendarPickerView;
import com.travel.koubei.widget.timessquare.MonthCellDescriptor;
import com.travel.koubei.widget.timessquare.TripDecorator;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserTripAddCompleteActivity extends UserTripEditBaseActivity implements IAddTripView {

    private TextView goText, returnText;
    private CalendarPickerView calendarPickerView;
    private SimpleDateFormat df;
    private AddTripSetPresenter presenter;

    @Override
    protected void initText() {
        activityName = "行程规划--设置日期";
        presenter = new AddTripSetPresenter(this, getIntent().getStringExtra("countryName"), getIntent().getStringExtra("cityIds"));
        // Requests a default trip name; onTitleRetrieved is the callback that writes a title into
        // the name field.
        presenter.getName();
        // Integer division runs before the multiply: maxDay 12 gives 12/5=2, then 4 days; maxDay 7
        // gives 1*2=2. A missing extra gives 0.
        int defaultDay = getIntent().getIntExtra("maxDay", 0) / 5 * 2;
        ((TitleBar) findViewById(R.id.titleView)).setTitle(getString(R.string.set_date));
        ((TitleBar) findViewById(R.id.titleView)).setRightBtnVisable(false);
        ((TextView) findViewById(R.id.okTextView)).setText(getString(R.string.next_step));
        calendarPickerView = (CalendarPickerView) findView(R.id.selectCalendar);
        goText = (TextView) findView(R.id.goText);
        returnText = (TextView) findView(R.id.returnText);
        df = new SimpleDateFormat("yyyy年MM月dd日");
        // Dates can be selected from today up to one year ahead.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        List<Date> dates = new ArrayList<Date>();
        // The preselected range runs from today through today+(defaultDay-1), so it covers
        // defaultDay days inclusive; with defaultDay 4 it runs from today to today+3.
        Calendar subDate = Calendar.getInstance();
        dates.add(subDate.getTime());
        subDate = Calendar.getInstance();
        subDate.add(Calendar.DAY_OF_MONTH, defaultDay - 1);
        dates.add(subDate.getTime());
        calendarPickerView.init(new Date(), nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDates(dates);
        // Fills the labels for the preselected range before the user touches anything.
        setDateText(calendarPickerView.getStartDay(), calendarPickerView.getEndDay());
        List<CalendarCellDecorator> decorators = new ArrayList<CalendarCellDecorator>();
        decorators.add(new TripDecorator());
        calendarPickerView.setDecorators(decorators);
        calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(MonthCellDescriptor cell, Date date) {
                // A tap that closes a range marks the first or last cell, so the whole range is
                // shown. Any other tap starts a new single-day selection, which is shown as both
                // departure and return.
                if (cell.getRangeState() == MonthCellDescriptor.RangeState.FIRST || cell.getRangeState() == MonthCellDescriptor.RangeState.LAST) {
                    setDateText(calendarPickerView.getStartDay(), calendarPickerView.getEndDay());
                } else {
                    setDateText(date, date);
                }
            }

            @Override
            public void onDateUnselected(MonthCellDescriptor cell, Date date) {
            }
        });
        // The base class declares this field but leaves it unset; it must be assigned here before
        // checkInput or okClicked read it.
        tripNameEditText = (EditText) findView(R.id.tripNameEditText2);
        findViewById(R.id.pencil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tripNameEditText.requestFocus();
            }
        });
    }

    private void setDateText(Date goDate, Date returnDate) {
        // Labels use the long df pattern, while tripDateTextView gets the yyyy-MM-dd form that
        // generateEntity stores.
        goText.setText(getString(R.string.departure) + "\n" + df.format(goDate));
        returnText.setText(getString(R.string.leave) + "\n" + df.format(returnDate));
        // generateEntity reads the departure from tripDateTextView.
        tripDateTextView.setText(new SimpleDateFormat("yyyy-MM-dd").format(goDate));
    }

    /**
     * Builds an unsaved trip (STATE_LOCAL) for the logged-in user from the entered name, the
     * departure text, the country and city JSON extras and an optional cover, then forwards it
     * with the city list to SelectCityActivity.
     */
    private void generateEntity(List<CitySelectBean> list) {
        String tripDate = getEdtString(tripDateTextView);
        String tripName = getEdtString(tripNameEditText);
        UserTripEntity entity = new UserTripEntity();
        String timeString = DateUtils.convertSecondsToMMDDHHMMSSString(System.currentTimeMillis());
        String tripCitys = getIntent().getStringExtra("cityJson");
        String tripCountrys = getIntent().getStringExtra("countryJson");
        entity.setName(tripName);
        entity.setCTime(timeString);
        entity.setStatus(UserTripEntity.STATE_LOCAL);
        entity.setUserId(commonPreferenceDAO.getLoginUserId());
        entity.setDeparture(tripDate);
        entity.setCitys(tripCitys);
        entity.setCountrys(tripCountrys);
        // imagePath is set only after a cover crop result, so a trip without a chosen cover
        // carries no cover value.
        if (!TextUtils.isEmpty(imagePath)) {
            entity.setCover(imagePath);
        }
        EventManager.getInstance().onEvent(this,"new_trip_date_next");
        // A copy of this activity's own intent is changed, so this screen keeps its original
        // extras afterwards.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, SelectCityActivity.class);
        // The casts pick the Parcelable and Serializable overloads of putExtra.
        intent.putExtra("entity", (Parcelable) entity);
        intent.putExtra("cityList", (Serializable) list);
        // Counts the screens in this flow, starting from 0 when the extra is absent, so the first
        // forward sends 1.
        intent.putExtra("activityCount", getIntent().getIntExtra("activityCount", 0) + 1);
        startActivity(intent);
    }

    @Override
    protected void okClicked() {
        // The duplicate-name check is asynchronous; its answer arrives in
        // onTripNameExistRetrieved.
        presenter.nameExist(getEdtString(tripNameEditText));
    }

    @Override
    public void onTripNameExistRetrieved(boolean isExist) {
        if (isExist) {
            tripNameEditText.setError(getString(R.string.trip_add_name_please_same));
            tripNameEditText.requestFocus();
        } else {
            // Passes the number of days in the selected range; the result returns through
            // onListRetrieved or tripTooShort.
            presenter.getCityList(calendarPickerView.getTotalDays());
        }
    }

    @Override
    public void onTitleRetrieved(String title) {
        tripNameEditText.setText(title);
    }

    @Override
    public void onPostWaitingDialogShow() {
        // A ViewStub can be inflated only once, so the inflated layout is cached and reused on
        // later calls.
        if (waitingLayout == null) {
            waitingLayout = (WaitingLayout) ((ViewStub) findViewById(R.id.waitingLayout)).inflate();
        }
        waitingLayout.postLoading();
    }

    @Override
    public void onWaitingDialogClosed() {
        // Relies on onPostWaitingDialogShow having inflated waitingLayout first.
        waitingLayout.successfulLoading();
    }

    @Override
    public void onListRetrieved(List<CitySelectBean> list) {
        generateEntity(list);
    }

    @Override
    public void tripTooShort(int cityCount, int totalDay) {
        // Example: 5 cities over 3 days fills the message with "5", "3" and "6".
        NormalDialog normalDialog = new NormalDialog(this).setOkText(getString(R.string.i_know)).hideCancel()
                .setText(getString(R.string.trip_short_trip, String.valueOf(cityCount), String.valueOf(totalDay), String.valueOf(totalDay * 2)));
        // Not cancelable, so the back key and outside touches do not close it; only the OK button
        // does.
        normalDialog.getDialog().setCancelable(false);
        normalDialog.show();
    }
}
