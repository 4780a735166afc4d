/*
 * Runs the flight search for one date, flight number and city pair and reports the outcome to an
 * IFlightInfoView. getData sends the request through TravelApi. Its callback switches the view to
 * loading, then to the list or an empty state, and on failure to an empty or network-error state.
 * After a success it also builds the header line from the stored date, its weekday and the result
 * count.
 */
package com.travel.koubei.activity.transfer.flight;

import android.content.Context;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class FlightInfoPresenter extends AndroidPresenter {

    private IFlightInfoView mView;

    private String date; // 日期：yyyy-MM-dd

    private String flightNumber; // 航班号

    private String depId; // 出发城市ID

    private String arrId; // 抵达城市ID

    private int orderType; // 订单类型

    private Context context;

    public FlightInfoPresenter(IFlightInfoView mView, String date, String flightNumber, String depId,
                               String arrId, int orderType) {
        this.mView = mView;
        this.date = date;
        this.flightNumber = flightNumber;
        this.depId = depId;
        this.arrId = arrId;
        this.orderType = orderType;

        // String resources are read from the application context, not from the view.
        this.context = MtaTravelApplication.getInstance();
    }

    public void getData() {
        TravelApi.flightSearch(date, flightNumber, depId, arrId, orderType, new RequestCallBack<FlightInfoBean>() {
            @Override
            public void onStart() {
                mView.startLoading();
            }

            @Override
            public void onSuccess(FlightInfoBean flightInfoBean) {
                // 成功
                mView.successfulLoading();

                List<FlightInfoBean.FlightInfoEntity> list = flightInfoBean.getList();

                // An empty list still counts as a successful load, and it still gets the header
                // text with a count of zero.
                if (list.size() == 0) {
                    mView.showNoData();
                } else {
                    mView.showList(list);
                }

                getTopString(list.size());
            }

            @Override
            public void onException(Throwable e) {
                // RetZeroException is handled as "no results" rather than as a failure, so the
                // retry state is shown only for other errors.
                if (e instanceof RetZeroException) {
                    mView.showNoData();
                } else {
                    // 加载出错
                    mView.showNoWifi();
                }
            }
        });
    }

    /**
     * Runs synchronously on the calling thread, because no scheduler is set. If the date cannot be
     * parsed, the calendar keeps the current time, so the weekday shown is today's.
     */
    private void getTopString(final int size) {
        Observable.just(date).map(new Func1<String, Calendar>() {
            @Override
            public Calendar call(String date) {
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(FlightInfoPresenter.this.date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return calendar;
            }
        }).map(new Func1<Calendar, String>() {
            @Override
            public String call(Calendar calendar) {
                String[] weeks = context.getResources().getStringArray(R.array.week_cn);
                // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so the week_cn array must
                // start with Sunday; Monday (2) maps to index 1.
                return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
            }
        }).subscribe(new Action1<String>() {
            @Override
            public void call(String week) {
                String result = context.getString(R.string.flight_count, size);
                mView.showTopText(date + " " + week + " " + result);
            }
        });
    }

}
