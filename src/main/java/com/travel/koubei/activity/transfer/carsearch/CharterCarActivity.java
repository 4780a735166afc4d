/*
 * Car-type list for charter bookings: either a single trip (order type 4) or a custom charter with
 * a duration. getIntentData reads the search from the extras and sets isSingle. The activity name,
 * the title and requestData all use isSingle, the last to choose between charterSingleSearch and
 * charterSearch. getDatas installs the supplier map in the adapter, shortens model lists and
 * caches distance and estimated time. Picking a quote stores it, then goes to login or
 * onLoginSuccess. onLoginSuccess retargets this activity's own intent at TransferBlankActivity
 * with extra fields added. Refresh and load-more are both off, so the list comes from one request.
 */
package com.travel.koubei.activity.transfer.carsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.transfer.blank.TransferBlankActivity;
import com.travel.koubei.activity.transfer.charter.CharterPresenter;
import com.travel.koubei.base.BaseListActivity;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 包车 选择车型Activity
 */
public class CharterCarActivity extends BaseListActivity<SearchCarBean, SearchCarBean.CarsBean> {
    private String serviceTime;
    private String fromPlaceId;
    private String fromLat;
    private String fromLng;
    private String fromName;
    private String toPlaceId;
    private String toName;
    private String toLat;
    private String toLng;

    private String cityName;
    private String passPlaces;
    private CarPlaceBean toPlace;
    private boolean isSingle;
    private int useDuration;
    private CarSearchAdapter carSearchAdapter;
    private SearchCarBean.CarsBean tempCar;
    private SearchCarBean.QuotesBean quotesBean;
    private double distance;
    private int estTime;

    @Override
    protected String getActivityNameString() {
        // Depends on isSingle, so it is meaningful only after getIntentData has run.
        return isSingle ? "包车单次接送-选择车型" : "定制包车-选择车型";
    }

    @Override
    protected boolean getIntentData(Intent intent) {
        Bundle bundle = intent.getExtras();
        boolean result = false;
        if (bundle != null) {
            // Order type 4 means a single trip. A missing key defaults to 3, which is read as a
            // custom charter.
            isSingle = bundle.getInt("orderType", 3) == 4;
            serviceTime = bundle.getString("serviceTime", "");
            fromPlaceId = bundle.getString("fromPlaceId", "");
            // Missing coordinates default to "0". The names and cityName have no default and may
            // be null.
            fromLat = bundle.getString("fromLat", "0");
            fromLng = bundle.getString("fromLng", "0");
            cityName = bundle.getString("cityName");
            toPlaceId = bundle.getString("toPlaceId", "");
            fromName = bundle.getString("fromName");
            toName = bundle.getString("toName");
            // A single trip needs destination coordinates. A custom charter instead needs pass
            // places and a duration, which defaults to 2. Each request sends only its own set.
            if (isSingle) {
                toLat = bundle.getString("toLat", "0");
                toLng = bundle.getString("toLng", "0");
            } else {
                passPlaces = bundle.getString("passPlaces", "");
                useDuration = bundle.getInt("useDuration", 2);
            }
            // Returns false only when the intent carries no extras bundle at all.
            result = true;
        }
        return result;
    }

    @Override
    protected String getTitleString() {
        if (isSingle) {
            return cityName + "单次接送";
        } else {
            // Half-day charters get their own label. Otherwise the duration number is inserted, so
            // a duration of 2 gives cityName + "2日包车".
            return useDuration == CharterPresenter.HALF_DAY ? (cityName + "半日包车") : (cityName + useDuration + "日包车");
        }
    }

    @Override
    protected RecyclerViewAdapter<SearchCarBean.CarsBean> getAdapter(RecyclerView recyclerView) {
        carSearchAdapter = new CarSearchAdapter(recyclerView);
        carSearchAdapter.setOnTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the row position that CarSearchAdapter.fillData stores on the header
                // view.
                int index = (int) v.getTag();
                carSearchAdapter.getItem(index).setShowDetail(!carSearchAdapter.getItem(index).isShowDetail());
                carSearchAdapter.notifyItemChanged(index+1);
            }
        });
        carSearchAdapter.setOnOrderClickListener(new CarSupplierAdapter.OnOrderClickListener() {
            @Override
            public void onClick(SearchCarBean.CarsBean car, SearchCarBean.QuotesBean bean) {
                tempCar = car;
                quotesBean = bean;
                if (TextUtils.isEmpty(new CommonPreferenceDAO().getSessionId())) {
                    IntentUtils.gotoLogin(CharterCarActivity.this, new Intent(mContext, LoginActivity.class));
                } else {
                    // Passes an empty Intent because onLoginSuccess ignores its argument and reads
                    // getIntent() instead.
                    onLoginSuccess(new Intent());
                }
            }
        });
        return carSearchAdapter;
    }

    @Override
    protected void onLoginSuccess(Intent loginIntent) {
        // Reusing the launching intent forwards every original extra, such as service time, places
        // and order type. setClass retargets it. Repeated picks overwrite the car and quote keys
        // on this same intent.
        Intent intent = getIntent();
        intent.setClass(mContext,TransferBlankActivity.class);
        Bundle bundle =intent.getExtras();
        bundle.putSerializable("car", tempCar);
        bundle.putSerializable("quotesBean", quotesBean);
        bundle.putDouble("totalPrice", quotesBean.getCarPrice());
        // Drops the last three characters, so a time ending "10:30:00" becomes "10:30".
        // serviceTime must have at least three characters.
        bundle.putString("time", serviceTime.substring(0, (serviceTime.length() - 3)));
        // Distance and estimated time come from the last getDatas call, and are zero before any
        // response. No pickup values are added here.
        bundle.putDouble("distance", distance);
        bundle.putInt("estTime", estTime);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onItemClick(View view, int position, SearchCarBean.CarsBean carsBean) {

    }

    @Override
    protected void onRVItemChildClick(View childView, int position, SearchCarBean.CarsBean dataBean) {

    }

    /**
     * The supplier map is handed to the adapter before the rows are returned, so the first
     * expanded car can show its quotes. Model lists are shortened the same way as in
     * CarSearchPresenter, but one try block wraps the whole loop here, so an exception stops
     * trimming for all remaining cars.
     */
    @Override
    protected List<SearchCarBean.CarsBean> getDatas(SearchCarBean searchCarBean) {
        ((CarSearchAdapter) getAdapter()).setMap(searchCarBean.getData().getSuppliersMap());
        try{
            for(SearchCarBean.CarsBean car:searchCarBean.getData().getCars()){
                if(!TextUtils.isEmpty(car.getModels())) {
                    String[] models = car.getModels().split(",");
                    int size = 3 > models.length ? models.length : 3;
                    if (size > 0) {
                        car.setModels(StringUtils.joinString(Arrays.asList(models).subList(0, size), ",") + "或同级别车型");
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Cached so that onLoginSuccess can forward them to the booking screen.
        estTime = searchCarBean.getData().getEstTime();
        distance = searchCarBean.getData().getDistance();
        return searchCarBean.getData().getCars();
    }

    @Override
    protected void requestData(int currentPage, RequestCallBack<SearchCarBean> requestCallBack) {

        // The single-trip search sends destination coordinates. The charter search sends duration
        // and pass places instead. currentPage is not used.
        if (isSingle) {
            TravelApi.charterSingleSearch(serviceTime,fromPlaceId,fromLat,fromLng,fromName,
                    toPlaceId,toLat,toLng,toName,requestCallBack);
        } else {
            TravelApi.charterSearch(serviceTime, fromPlaceId, fromLat, fromLng, fromName,
                    toPlaceId, useDuration, passPlaces,requestCallBack);
        }
    }

    /**
     * With both refresh and load-more off, one request fills the whole list.
     */
    @Override
    protected boolean canRefresh() {
        return false;
    }

    @Override
    protected boolean canLoadmore() {
        return false;
    }

}
