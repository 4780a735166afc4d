/*
 * Shows the car types available for an airport transfer search and starts booking a chosen
 * supplier quote. initData reads the order type and a nine-string search array from the launching
 * intent and gives them to CarSearchPresenter. The presenter reports back through the ICarSearch
 * callbacks below, which switch the WaitingLayout state and fill CarSearchAdapter. Tapping a car's
 * header row expands or collapses its supplier quotes. Tapping a quote stores the car and quote,
 * then either goes to login or calls onLoginSuccess, which packs them with the presenter's cached
 * route values for TransferBlankActivity.
 */
package com.travel.koubei.activity.transfer.carsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.transfer.FeeDescActivity;
import com.travel.koubei.activity.transfer.blank.TransferBlankActivity;
import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;

import java.util.List;
import java.util.Map;

/**
 * 接送机 选择车型 Activity
 */
public class CarSearchActivity extends NewBaseActivity implements ICarSearch<SearchCarBean.CarsBean> {

    private CarSearchPresenter presenter;
    private RecyclerView recyclerView;
    private CarSearchAdapter adapter;
    private SearchCarBean.CarsBean tempCar;
    private SearchCarBean.QuotesBean quotesBean;
    private WaitingLayout waitingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "接送机--选择车型";
        setContentView(R.layout.activity_transfer_car_search);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // The array needs at least nine entries, in this order: service time, from place id, from
        // lat, from lng, from name, to place id, to lat, to lng, to name. Entry 0 is also read
        // again in onLoginSuccess.
        String[] strings = intent.getStringArrayExtra("strings");
        presenter = new CarSearchPresenter(this, intent.getIntExtra("orderType", 1)
                , strings[0], strings[1], strings[2], strings[3], strings[4],
                strings[5], strings[6], strings[7], strings[8]);
        presenter.setFlightAirportCode(intent.getStringExtra("flightAirportCode"));
        presenter.loadData();
    }

    private void initView() {
        waitingLayout = findView(R.id.waitingLayout);
        // Retry reuses the presenter built in initData. initView runs first, but the listener only
        // fires after both have run.
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                presenter.loadData();
            }
        });
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setTitleRightTextButton(R.string.cost_desc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FeeDescActivity.class));
            }
        }).mRightText.setTextColor(getResources().getColor(R.color.c99));
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarSearchAdapter(recyclerView);
        adapter.setOnTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the adapter position that CarSearchAdapter.fillData stores on the
                // header view. Flipping the car's showDetail flag and rebinding that row shows or
                // hides its nested supplier list.
                int index = (int) v.getTag();
                adapter.getItem(index).setShowDetail(!adapter.getItem(index).isShowDetail());
                adapter.notifyItemChanged(index);
            }
        });
        adapter.setOnOrderClickListener(new CarSupplierAdapter.OnOrderClickListener() {
            @Override
            public void onClick(SearchCarBean.CarsBean car, SearchCarBean.QuotesBean bean) {
                // The selection is kept in fields because onLoginSuccess takes no arguments and
                // reads them from here.
                tempCar = car;
                quotesBean = bean;
                if (TextUtils.isEmpty(new CommonPreferenceDAO().getSessionId())) {
                    IntentUtils.gotoLogin(CarSearchActivity.this, new Intent(mContext, LoginActivity.class));
                } else {
                    onLoginSuccess();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLoginSuccess() {
        Intent intent = new Intent(mContext, TransferBlankActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("car", tempCar);
        bundle.putSerializable("quotesBean", quotesBean);
        bundle.putSerializable("flight", getIntent().getSerializableExtra("flight"));
        bundle.putSerializable("place", getIntent().getSerializableExtra("place"));
        bundle.putInt("orderType", getIntent().getIntExtra("orderType", 1));
        // The booking total starts as the chosen quote's car price.
        bundle.putDouble("totalPrice", quotesBean.getCarPrice());
        String time = getIntent().getStringArrayExtra("strings")[0];
        // Drops the last three characters of the service time, so "10:30:00" becomes "10:30". The
        // string must have at least three characters.
        bundle.putString("time", time.substring(0, (time.length() - 3)));
        // These four values are set only after a successful, non-empty search. Before that they
        // are false or zero.
        bundle.putBoolean("isSupportPickup", presenter.isSupportPickup());
        bundle.putDouble("pickupPrice", presenter.getPickupPrice());
        bundle.putDouble("distance", presenter.getDistance());
        bundle.putInt("estTime", presenter.getEstTime());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void startLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void successfulLoading() {
        waitingLayout.successfulLoading();
    }

    @Override
    public void showNoWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void showNoData() {
        waitingLayout.showNoData();
    }

    /**
     * CarSearchPresenter only calls the overload that also takes the supplier map, so this one
     * does nothing.
     */
    @Override
    public void showList(List<SearchCarBean.CarsBean> carsBeen) {

    }

    @Override
    public void showList(List<SearchCarBean.CarsBean> carsBeen, Map<String, SearchCarBean.SupplierBean> map) {
        // The map is set before the rows so that the first car, which setDatas expands, can build
        // its supplier list. setMap ignores the map on later loads once one is held.
        adapter.setMap(map);
        adapter.setDatas(carsBeen);
    }
}
