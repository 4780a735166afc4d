/*
 * Android screen for booking an airport pickup or drop-off, acting as the passive view for
 * EntrancePresenter. Taps and radio switches go to the presenter, which holds the chosen flight,
 * airport, address and time. It calls back through IEntranceView to update texts, toggle the
 * confirm button, show dialogs or start other screens. Choices made on the flight, airport and
 * place screens come back through onNewIntent, keyed by a "mode" extra, and are handed to the
 * presenter. Views are looked up before listeners are attached, and the presenter is created last
 * in onCreate, before any tap can reach it.
 */
package com.travel.koubei.activity.transfer.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.transfer.CommonQuestionActivity;
import com.travel.koubei.activity.transfer.UseFlowActivity;
import com.travel.koubei.activity.transfer.airport.AirportActivity;
import com.travel.koubei.activity.transfer.carsearch.CarSearchActivity;
import com.travel.koubei.activity.transfer.planechoose.PlaneChooseActivity;
import com.travel.koubei.activity.transfer.searchplace.SearchCarPlaceActivity;
import com.travel.koubei.bean.AirportBean;
import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.dialog.RentalTimePicker;
import com.travel.koubei.dialog.TransferTimePicker;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;

import java.io.Serializable;
import java.util.Calendar;

/**
 * @description: 接送机入口页
 */
public class EntranceActivity extends NewBaseActivity implements IEntranceView, View.OnClickListener {

    /**
     * Shows the chosen flight in pickup mode.
     */
    private TextView planeNo;
    /**
     * Pickup destination address; cleared whenever a new flight is shown.
     */
    private TextView destination;
    /**
     * Drop-off airport label.
     */
    private TextView airport;
    /**
     * Drop-off start address; cleared whenever a new airport is shown.
     */
    private TextView depPlace;
    /**
     * Drop-off departure date and time, written by setTimeText and tapped to open the time picker.
     */
    private TextView depTime;

    private View pickLayout;
    private View dropLayout;
    private View confirm;

    /**
     * Created on first use in setTimeDialog and reused, so its OK listener is registered only
     * once.
     */
    private TransferTimePicker picker;
    /**
     * Created on first use in showLeaveDialog and reused.
     */
    private NormalDialog normalDialog;

    private EntrancePresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Readable page name stored in the base activity field.
        activityName = "接送机--主页";
        setContentView(R.layout.activity_transfer_entrance);

        // Fields must be bound before initClick attaches listeners to them.
        findViewById();
        initClick();
        initData();
    }

    private void initData() {
        presenter = new EntrancePresenter(this);
        // The presenter's isPickUp starts false, so this call switches it to pickup and runs its
        // button check. With no flight chosen the check disables confirm, and the screen opens in
        // pickup mode with the button off.
        presenter.check(true);
    }

    private void initClick() {
        RadioGroup rdg = (RadioGroup) findViewById(R.id.rdg);
        rdg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the visible layout and the presenter's mode change. Choices already made in
                // either mode are kept, so switching back restores a ready button if that mode was
                // complete.
                if (checkedId == R.id.rdbPickup) {
                    pickLayout.setVisibility(View.VISIBLE);
                    dropLayout.setVisibility(View.GONE);
                    presenter.check(true);
                } else {
                    pickLayout.setVisibility(View.GONE);
                    dropLayout.setVisibility(View.VISIBLE);
                    presenter.check(false);
                }
            }
        });
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitleLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through the presenter so leaving with unsaved choices asks for
                // confirmation, like the back key.
                presenter.close();
            }
        });
        // Every tappable view shares the switch in onClick.
        findViewById(R.id.commonQuestion).setOnClickListener(this);
        findViewById(R.id.useFlow).setOnClickListener(this);
        planeNo.setOnClickListener(this);
        airport.setOnClickListener(this);
        destination.setOnClickListener(this);
        depPlace.setOnClickListener(this);
        depTime.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    private void findViewById() {
        planeNo = findView(R.id.planeNo);
        destination = findView(R.id.destination);
        pickLayout = findViewById(R.id.pickupLayout);
        dropLayout = findViewById(R.id.dropoffLayout);
        airport = findView(R.id.destAirport);
        depPlace = findView(R.id.depPlace);
        depTime = findView(R.id.depTime);
        confirm = findViewById(R.id.confirm);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.confirm:
                presenter.confirm();
                break;
            case R.id.useFlow:
                i = new Intent(this, UseFlowActivity.class);
                i.putExtra("isTransfer", true);
                startActivity(i);
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.planeNo:
                // The flight chooser gets 1 for pickup or 2 for drop-off from the presenter's
                // current mode.
                i = new Intent(mContext, PlaneChooseActivity.class);
                i.putExtra("orderType", presenter.getOrderType());
                startActivity(i);
                break;
            case R.id.destination:
            case R.id.depPlace:
                // Both address fields go through the presenter. It picks the target by the current
                // mode and warns instead of navigating if no flight or airport is set yet.
                presenter.jumpSearchPlace();
                break;
            case R.id.destAirport:
                // The chosen airport comes back through onNewIntent with mode "airport".
                i = new Intent(mContext, AirportActivity.class);
                startActivity(i);
                break;
            case R.id.depTime:
                // The presenter reopens the picker on its stored date and time.
                presenter.openTimeDialog();
                break;
            case R.id.commonQuestion:
                startActivity(new Intent(mContext, CommonQuestionActivity.class));
                break;

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this result and not the launch
        // intent.
        setIntent(intent);
        String mode = intent.getStringExtra("mode");
        // Each mode carries its chosen object in the "entity" extra. The presenter stores it for
        // whichever of pickup or drop-off is current.
        switch (mode) {
            case "flight":
                presenter.setFlight((FlightInfoBean.FlightInfoEntity) intent.getSerializableExtra("entity"));
                break;
            case "airport":
                presenter.setAirport((AirportBean) intent.getSerializableExtra("entity"));
                break;
            case "place":
                presenter.setAddress((CarPlaceBean) intent.getSerializableExtra("entity"));
                break;
        }
    }

    @Override
    public void setFlightText(boolean isPickUp, String airport, String no, String route, String arriveTime) {
        StringBuilder sb = new StringBuilder();
        // Builds three lines: the airport, the flight number with its route, then the localized
        // time label, the arrival time and a land or take-off word.
        sb.append(airport).append("\n").append(no).append(" ").append(route).append("\n")
                .append(getString(R.string.local_time)).append(" ").append(arriveTime).append(" ");
        if (isPickUp) {
            // Pickup mode uses the landing label, drop-off the take-off label.
            sb.append(getString(R.string.land));
        } else {
            sb.append(getString(R.string.fly));
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(sb);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.c33));
        // Only the first line, the airport name, gets the c33 colour.
        builder.setSpan(span, 0, airport.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Padding and line spacing are in pixels scaled by density. With density 2, the padding is
        // 24 px top and bottom and 28 px right, and the line spacing is 16 px.
        double screenDensity = ScreenUtils.getScreenDensity(this);
        planeNo.setText(builder);
        planeNo.setPadding(0, (int) screenDensity * 12, (int) screenDensity * 14, (int) screenDensity * 12);
        planeNo.setLineSpacing((float) (screenDensity * 8), 1);
        // The presenter drops the pickup address when a flight is chosen, so the destination text
        // and its extra spacing are reset to match.
        destination.setText("");
        destination.setLineSpacing(0, 1);
    }

    @Override
    public void setAirportText(String airportText) {
        // The presenter drops the drop-off address when an airport is chosen, so the start-place
        // text and its spacing are reset to match.
        depPlace.setText("");
        depPlace.setLineSpacing(0, 1);
        airport.setText(airportText);
    }

    @Override
    public void warn(String text) {
        T.show(text);
    }

    @Override
    public void gotoPlaceSearch(String placeId) {
        Intent i = new Intent(this, SearchCarPlaceActivity.class);
        i.putExtra("placeId", placeId);
        startActivity(i);
    }

    @Override
    public void setPlace(boolean isPickUp, String placeName, String address) {
        // The pickup mode fills the destination field and drop-off fills the start place, matching
        // where the presenter stored the address.
        TextView textView = isPickUp ? destination : depPlace;
        SpannableStringBuilder builder;
        // With an address the field shows two lines, a coloured name over the address, with
        // padding and spacing scaled by density. Without one only the name is shown and the layout
        // is left as it is.
        if (address != null) {
            builder = new SpannableStringBuilder(placeName + "\n" + address);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.c33));
            builder.setSpan(span, 0, placeName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            double screenDensity = ScreenUtils.getScreenDensity(this);
            textView.setPadding(0, (int) screenDensity * 12, (int) screenDensity * 14, (int) screenDensity * 12);
            textView.setLineSpacing((float) (screenDensity * 8), 1);
        } else {
            builder = new SpannableStringBuilder(placeName);
        }
        textView.setText(builder);
    }

    @Override
    public void enableButton() {
        confirm.setEnabled(true);
    }

    @Override
    public void disableButton() {
        confirm.setEnabled(false);
    }

    @Override
    public void setTimeText(String date, String time) {
        depTime.setText(date + " " + time);
    }

    @Override
    public void setTimeDialog(Calendar date, String time) {
        if (picker == null) {
            // The OK listener hands the choice to the presenter. The presenter stores it, formats
            // the date as yyyy-MM-dd for setTimeText and rechecks the button.
            picker = new TransferTimePicker(this, getWindow(), mHandler);
            picker.setOnOkClickedListener(new RentalTimePicker.OnOkClickedListener() {
                @Override
                public void onOkClicked(Calendar date, String time) {
                    presenter.setTime(date, time);
                }
            });
        }
        // Null values leave the picker on whatever it showed last.
        if (date != null) {
            picker.setCurrentDate(date);
        }
        if (time != null) {
            picker.setTime(time);
        }
        picker.show();
    }

    @Override
    public void gotoCarList(int orderType, String serviceTime, String flightAirportCode, String fromPlaceId,
                            String fromLat, String fromLng, String fromName,
                            String toPlaceId, String toLat, String toLng, String toName,
                            Serializable flight, CarPlaceBean place) {
        Intent intent = new Intent(mContext, CarSearchActivity.class);
        // The car search screen gets the nine strings in this fixed order: service time, then id,
        // latitude, longitude and name for the start, then the same four for the end.
        intent.putExtra("strings", new String[]{serviceTime,
                fromPlaceId, fromLat, fromLng, fromName,
                toPlaceId, toLat, toLng, toName
        });
        intent.putExtra("orderType", orderType);
        // Holds the FlightInfoEntity in pickup mode and the AirportBean in drop-off mode.
        intent.putExtra("flight", flight);
        intent.putExtra("place", place);
        intent.putExtra("flightAirportCode", flightAirportCode);
        startActivity(intent);
    }

    @Override
    public void showLeaveDialog() {
        if (normalDialog == null) {
            normalDialog = new NormalDialog(this);
            normalDialog.setText(getString(R.string.page_leave_warn));
            // OK closes the screen; cancel only dismisses the dialog.
            normalDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked() {
                    finish();
                }

                @Override
                public void onCancelClicked() {

                }
            });
        }
        normalDialog.show();
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so the presenter can ask before discarding choices.
        presenter.close();
    }
}
