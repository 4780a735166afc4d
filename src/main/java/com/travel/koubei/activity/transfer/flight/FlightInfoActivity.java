/*
 * Shows the flights that match a search passed in through the launching Intent, and forwards the
 * flight the user taps. onCreate builds the views, then creates a FlightInfoPresenter from the
 * extras and asks it for data. The presenter drives the loading, empty, error, list and header
 * states back through the IFlightInfoView methods here. A tap on a row starts EntranceActivity in
 * flight mode with that row's entity, and the retry button in the waiting layout repeats the same
 * request.
 */
package com.travel.koubei.activity.transfer.flight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.transfer.entrance.EntranceActivity;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.widget.WaitingLayout;

import java.io.Serializable;
import java.util.List;

/**
 * 选择航班列表
 * <p/>
 * 主要功能：
 * 1、显示航班列表
 */
public class FlightInfoActivity extends NewBaseActivity implements IFlightInfoView {

    // 加载状态
    private WaitingLayout waitingLayout;

    // 航班列表
    private FlightInfoAdapter adapter;

    // 其他
    private FlightInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "接送机--选择航班列表";

        setContentView(R.layout.activity_transfer_flight_info);

        findViewById();

        initView();

        initData();
    }

    private void findViewById() {
        // 加载状态
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
    }

    private void initView() {
        // 加载失败后重新请求
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // Re-runs the search with the query the presenter stored. presenter is built in
                // initData, after this listener is set, but the listener can only fire after a
                // failed load, and by then presenter exists.
                presenter.getData();
            }
        });

        // 航班列表
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter = new FlightInfoAdapter(recyclerView));
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                Intent intent = new Intent(mContext, EntranceActivity.class);
                // EntranceActivity receives the mode string and the selected FlightInfoEntity,
                // which must be Serializable for putExtra to accept it.
                intent.putExtra("mode", "flight");
                intent.putExtra("entity", (Serializable) adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Query values come from the starting Intent: a missing orderType falls back to 1, and
        // missing strings arrive as null.
        Intent intent = getIntent();
        // 航班查询条件
        presenter = new FlightInfoPresenter(this,
                intent.getStringExtra("date"),
                intent.getStringExtra("flightNumber"),
                intent.getStringExtra("departureId"),
                intent.getStringExtra("arriveId"),
                intent.getIntExtra("orderType", 1));
        presenter.getData();
    }

    @Override
    public void showTopText(String text) {
        ((TextView) findViewById(R.id.topText)).setText(text);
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

    @Override
    public void showList(List<FlightInfoBean.FlightInfoEntity> list) {
        adapter.setDatas(list);
    }

}
