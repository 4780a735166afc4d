/*
 * Loads the rental companies for the placeId extra through TravelApi.companys and shows them as a
 * fully expanded list with up to four groups. The callback turns the reply's hot, status, service
 * and price lists into parallel lists of group titles and children. It then drives the waiting
 * layout: loading on start, no-data or success after the reply, no-network on failure. The waiting
 * layout's retry calls initData again.
 */
package com.travel.koubei.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.adapter.RentalCompanyAdapter;
import com.travel.koubei.bean.CompanyBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.widget.WaitingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 租车公司列表页面
 */
public class RentalCompanyActivity extends BaseActivity {
    private ExpandableListView expandableListView;
    private RentalCompanyAdapter adapter;
    private WaitingLayout waitingLayout;
    private String placeId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rental_company_view);
        activityName = "租车公司";
        placeId = getIntent().getStringExtra("placeId");
        initViews();
        initData();
    }

    private void initViews() {
        expandableListView = findView(R.id.expandableListView);
        waitingLayout = findView(R.id.waitingLayout);
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                initData();
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the groups expanded after loading
                // cannot be collapsed by tapping.
                return true;
            }
        });
    }


    private void initData() {
        TravelApi.companys(placeId, new RequestCallBack<CompanyBean>() {

            @Override public void onStart() {
                waitingLayout.startLoading();
            }

            @Override public void onSuccess(CompanyBean companyBean) {
                // titles and childData grow together, so index i of titles names the group whose
                // rows are at index i of childData. Groups keep the fixed order hot, status,
                // service, price, and a null or empty list adds no group. For example, with hot
                // empty, status of 3, service null and price of 2, two groups result: status, then
                // price.
                List<String> titles = new ArrayList<String>();
                List<List<CompanyBean.CompanyEntity>> childData = new ArrayList<List<CompanyBean.CompanyEntity>>();
                ArrayList<CompanyBean.CompanyEntity> itemList = companyBean.getHot();
                if (itemList != null && itemList.size() > 0) {
                    titles.add(getString(R.string.rental_company_hot));
                    childData.add(itemList);
                }
                itemList = companyBean.getStatus();
                if (itemList != null && itemList.size() > 0) {
                    titles.add(getString(R.string.rental_company_status));
                    childData.add(itemList);
                }
                itemList = companyBean.getService();
                if (itemList != null && itemList.size() > 0) {
                    titles.add(getString(R.string.rental_company_service));
                    childData.add(itemList);
                }
                itemList = companyBean.getPrice();
                if (itemList != null && itemList.size() > 0) {
                    titles.add(getString(R.string.rental_company_price));
                    childData.add(itemList);
                }

                // When there is no group at all the no-data state shows, yet the empty adapter is
                // still set below.
                if (titles.size() > 0) {
                    waitingLayout.successfulLoading();
                } else {
                    waitingLayout.showNoData();
                }

                adapter = new RentalCompanyAdapter(RentalCompanyActivity.this, titles, childData);
                expandableListView.setAdapter(adapter);
                // Every group is expanded at once, which matches the blocked group clicks above.
                for (int i = 0; i < titles.size(); i++) {
                    expandableListView.expandGroup(i);
                }

            }

            @Override public void onException(Throwable e) {
                waitingLayout.showNoWifi();
            }
        });
    }
}
