/*
 * Collects the pickup and drop-off place and time for a car rental search and opens
 * RentalListActivity with them. Both places start from the launching intent and can be changed
 * through RentalCountryActivity, using separate request codes. Both times start at defaults and
 * can be changed through a shared RentalTimeDialog. Each change updates the matching fields and
 * text views, and goRentalList sends the current values on.
 */
package com.travel.koubei.activity.rental.fill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.rental.country.RentalCountryActivity;
import com.travel.koubei.activity.rental.list.RentalListActivity;
import com.travel.koubei.dialog.RentalTimeDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RentalFillActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These request codes tell onActivityResult whether a returned place is for pickup or for
     * drop-off.
     */
    private static final int REQUEST_CODE_TAKE = 11;
    private static final int REQUEST_CODE_BACK = 12;

    /*取车信息*/
    private TextView takePlaceText;//取车地点
    private String pickupPlaceName;
    private String pickupPlaceId;
    private String pickupCountryName;
    private Calendar pickupCalendar;
    private String pickUpTime;
    private TextView takeTimeText;//取车时间

    /*还车信息*/
    private TextView backPlaceText;//还车地点
    private String dropoffPlaceName;
    private String dropoffPlaceId;
    private String dropoffCountryName;
    private Calendar dropoffCalendar;
    private String dropOffTime;
    private TextView backTimeText;//还车时间

    private RentalTimeDialog timeDialog; //租车的日历选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName="租车预订--国际租车";
        setContentView(R.layout.activity_rental_fill);
        // Drop-off starts as a copy of the pickup place, name and country until the user picks a
        // separate one.
        pickupPlaceName=getIntent().getStringExtra("placeName");
        dropoffPlaceName=pickupPlaceName;
        pickupPlaceId=getIntent().getStringExtra("placeId");
        dropoffPlaceId=pickupPlaceId;
        pickupCountryName=getIntent().getStringExtra("countryName");
        dropoffCountryName=pickupCountryName;
        initViews();
        initData();
    }

    private void initViews() {
        takePlaceText = (TextView) findView(R.id.take_place_text);
        backPlaceText = (TextView) findView(R.id.back_place_text);
        takeTimeText = (TextView) findView(R.id.take_time_text);
        backTimeText = (TextView) findView(R.id.back_time_text);

        findViewById(R.id.take_place_layout).setOnClickListener(this);
        findViewById(R.id.back_place_layout).setOnClickListener(this);
        findViewById(R.id.take_time_layout).setOnClickListener(this);
        findViewById(R.id.back_time_layout).setOnClickListener(this);
        findViewById(R.id.query).setOnClickListener(this);
    }

    private SimpleDateFormat formatTime;
    private SimpleDateFormat formatDate;
    @SuppressLint("SimpleDateFormat")
    private void initData() {
        takePlaceText.setText(pickupPlaceName);
        backPlaceText.setText(dropoffPlaceName);
        // Defaults count from now: opened at 21:30 on day D, pickup is D+1 at 10:00 and drop-off
        // is D+2 at 10:00, so both time strings read "10:00".
        pickupCalendar = Calendar.getInstance();
        pickupCalendar.add(Calendar.DATE, 1);
        pickupCalendar.set(Calendar.HOUR_OF_DAY, 10);//默认时间为10:00
        pickupCalendar.set(Calendar.MINUTE, 0);
        dropoffCalendar = Calendar.getInstance();
        dropoffCalendar.add(Calendar.DATE, 2);
        dropoffCalendar.set(Calendar.HOUR_OF_DAY, 10);
        dropoffCalendar.set(Calendar.MINUTE, 0);
        // Times are kept as separate "HH:mm" strings beside the Calendars, because the dialog
        // hands back a Calendar and a time string for each end.
        formatTime=new SimpleDateFormat("HH:mm");
        pickUpTime=formatTime.format(pickupCalendar.getTime());
        dropOffTime=pickUpTime;
        formatDate=new SimpleDateFormat("yyyy年MM月dd日");
        setRentalTime();
    }

    private void setRentalTime() {
        // Each row shows the Calendar's date in yyyy年MM月dd日 form, a space, and then the stored
        // time string.
        takeTimeText.setText(new StringBuilder().append(formatDate.format(pickupCalendar.getTime())).append(" ").append(pickUpTime));
        backTimeText.setText(new StringBuilder().append(formatDate.format(dropoffCalendar.getTime())).append(" ").append(dropOffTime));
    }

    private void goRentalList() {
        Intent intent = new Intent(RentalFillActivity.this,RentalListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("pickUpCityName",pickupPlaceName);
        bundle.putString("dropOffCityName",dropoffPlaceName);
        bundle.putString("pickUpCountry",pickupCountryName);
        bundle.putString("dropOffCountry",dropoffCountryName);
        bundle.putString("pickUpCityId",pickupPlaceId);
        bundle.putString("dropOffCityId",dropoffPlaceId);
        // The Calendars travel as Serializable extras and the times as strings, under the key
        // names the list screen reads.
        bundle.putSerializable("pickupDate",pickupCalendar);
        bundle.putString("pickupTime",pickUpTime);
        bundle.putSerializable("dropOffDate",dropoffCalendar);
        bundle.putString("dropOffTime",dropOffTime);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_place_layout:
                startActivityForResult(new Intent(this,RentalCountryActivity.class),REQUEST_CODE_TAKE);
                break;
            case R.id.back_place_layout:
                startActivityForResult(new Intent(this,RentalCountryActivity.class),REQUEST_CODE_BACK);
                break;
            case R.id.take_time_layout:
            // Both time rows open the same dialog, which edits pickup and drop-off together.
            case R.id.back_time_layout:
                showRentalTimeDialog();
                break;
            case R.id.query:
                goRentalList();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 666, which RentalCountryActivity sets, is handled; any other result
        // leaves the current place unchanged.
        if(resultCode == 666){
            if(requestCode == REQUEST_CODE_TAKE){
                pickupPlaceId=data.getStringExtra("placeId");
                pickupPlaceName=data.getStringExtra("cityName");
                takePlaceText.setText(pickupPlaceName);
                pickupCountryName=data.getStringExtra("countryName");
            }else if(requestCode == REQUEST_CODE_BACK){
                dropoffPlaceId=data.getStringExtra("placeId");
                dropoffPlaceName=data.getStringExtra("cityName");
                backPlaceText.setText(dropoffPlaceName);
                dropoffCountryName=data.getStringExtra("countryName");
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void showRentalTimeDialog() {
        // The dialog is created once; its listener writes back all four values and redraws both
        // time rows.
        if (timeDialog == null) {
            timeDialog = new RentalTimeDialog(this);
            timeDialog.setOnOkClickedListener(new RentalTimeDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked(Calendar pickCalendar, String pickTime, Calendar dropCalendar, String dropTime) {
                    pickupCalendar = pickCalendar;
                    dropoffCalendar = dropCalendar;
                    pickUpTime = pickTime;
                    dropOffTime = dropTime;
                    setRentalTime();
                }
            });
        }
        // The dialog is reloaded with the current values each time, so it opens on what the rows
        // show.
        timeDialog.setPickUpCalendar(pickupCalendar, pickUpTime);
        timeDialog.setDropOffCalendar(dropoffCalendar, dropOffTime);
        timeDialog.show();
    }
}
