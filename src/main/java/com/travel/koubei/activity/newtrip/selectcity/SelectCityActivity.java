/*
 * Lets the user arrange the trip's cities and their days, then creates the trip when the finish
 * button is tapped. The city list from the intent is shown in a TripCitySelector and handed to a
 * SelectDayPresenter, which sends the add-trip request and calls back into this activity. Those
 * callbacks show or close a lazily inflated waiting layout. On success they pop earlier screens
 * and open the trip content screen.
 */
package com.travel.koubei.activity.newtrip.selectcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.utils.ActivityMgr;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.widget.TripCitySelector;
import com.travel.koubei.widget.WaitingLayout;

import java.util.List;

public class SelectCityActivity extends NewBaseActivity implements ISelectDayView {

    private TripCitySelector tripCitySelector;
    private WaitingLayout waitingLayout;
    private SelectDayPresenter selectDayPresenter;
    private boolean isMoved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_select_city);
        activityName="行程规划--设置城市日期顺序";

        // Views are looked up and listeners attached before initData creates the presenter; the
        // finish listener only touches the presenter once clicked, so that order is enough.
        findViewById();
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        List<CitySelectBean> cityList = (List<CitySelectBean>) getIntent().getSerializableExtra("cityList");
        tripCitySelector.setList(cityList);
        // The same list instance goes to the selector and the presenter, so any in-place change
        // the selector makes to it is what the presenter later serializes.
        selectDayPresenter= new SelectDayPresenter(this,(UserTripEntity) intent.getParcelableExtra("entity"),cityList);
    }


    private void initView() {
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDayPresenter.addFinishRequest();
            }
        });
    }


    private void findViewById() {
        tripCitySelector = (TripCitySelector) findView(R.id.citySelector);
        tripCitySelector.setOnMoveListener(new TripCitySelector.OnMoveListener() {
            @Override
            public void onMove() {
                // The flag limits the reorder analytics event to one send per activity instance,
                // however many moves follow.
                if (!isMoved) {
                    isMoved = true;
                    EventManager.getInstance().onEvent(SelectCityActivity.this,"new_trip_city_sequence");
                }
            }
        });
    }

    @Override
    public void onPostWaitingDialogShow() {
        // The ViewStub is inflated on the first show only; later calls reuse the inflated layout.
        if (waitingLayout == null) {
            waitingLayout = (WaitingLayout) ((ViewStub) findViewById(R.id.waitingLayout)).inflate();
        }
        waitingLayout.postLoading();
    }

    @Override
    public void onWaitingDialogClosed() {
        // Relies on onPostWaitingDialogShow having inflated waitingLayout first, since the field
        // is still null until then.
        waitingLayout.successfulLoading();
    }

    @Override
    public void onAddTripSuccess(UserTripEntity entity) {
        // Pops as many screens as the caller passed in activityCount, or 4 when the extra is
        // missing, before opening the content screen.
        for (int i = 0; i < getIntent().getIntExtra("activityCount", 4); i++) {
            ActivityMgr.pop();
        }
        EventManager.getInstance().onEvent(SelectCityActivity.this, "new_trip_city_complete");

        // The new trip's id and hot flag go to the content screen, with modified set to true.
        Intent intent = new Intent(SelectCityActivity.this, UserTripContentActivity.class);
        intent.putExtra("isHot", entity.isHot());
        intent.putExtra("tripId", entity.getId());
        intent.putExtra("modified", true);
        startActivity(intent);
    }
}
