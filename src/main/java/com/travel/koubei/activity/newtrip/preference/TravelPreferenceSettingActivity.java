/*
 * Lets the user pick trip preferences. It reads the mode and trip id from its launching Intent,
 * asks PreferencePresenter for the card list, shows it through NewPreferenceAdapter, and passes
 * the chosen values back to the presenter when the confirm button is tapped. The presenter then
 * calls one of three navigation methods. Each reuses the incoming Intent, so its extras carry on
 * to the next screen, and then closes this one.
 */
package com.travel.koubei.activity.newtrip.preference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.newtrip.edit.UserTripEditCompleteActivity;
import com.travel.koubei.activity.newtrip.preference.model.PreferItemBean;
import com.travel.koubei.activity.newtrip.preference.presentation.presenter.PreferencePresenter;
import com.travel.koubei.activity.newtrip.preference.presentation.ui.IPreferenceView;
import com.travel.koubei.activity.newtrip.routerecommend.RouteRecommendActivity;
import com.travel.koubei.activity.newtrip.singlerecommend.SingleRecommendActivity;
import com.travel.koubei.adapter.NewPreferenceAdapter;
import com.travel.koubei.widget.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class TravelPreferenceSettingActivity extends NewBaseActivity implements IPreferenceView {
    private NewPreferenceAdapter adapter;
    private PreferencePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_preference_view);
        activityName="行程规划--偏好设置";
        // A missing mode extra is turned into an empty string inside the presenter, which means
        // whole-trip planning.
        presenter = new PreferencePresenter(this, getIntent().getStringExtra("mode"), getIntent().getStringExtra("tripid"));
        initView();
        initData();
    }

    private void initData() {
        presenter.getItems();
    }

    private void initView() {
        findViewById(R.id.preference_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after OnItemsRetrieved, so taps before the cards load do
                // nothing.
                if (adapter != null) {
                    presenter.sure(adapter.getValues());
                }
            }
        });
    }

    @Override
    public void OnItemsRetrieved(PreferItemBean bean) {
        ((TitleView) findViewById(R.id.titleView)).setTitleName(
                bean.title);
        ((ListView) findViewById(R.id.preference_list)).setAdapter(adapter = new NewPreferenceAdapter(this, (ArrayList<PreferItemBean.PreferCardBean>) bean.cardBeans));
        // Choices passed in under "preference" are restored onto the new adapter, so reopening the
        // screen shows them again.
        String[] preferences = getIntent().getStringArrayExtra("preference");
        if (preferences != null) {
            adapter.setValues(preferences);
        }
    }

    @Override
    public void onMapRetrieved(Map<String, String> map) {
        Intent intent = getIntent();
        intent.setClass(this, SingleRecommendActivity.class);
        // Uses the same key as the String[] extras below, but here the value is the Serializable
        // parameter map.
        intent.putExtra("preference", (Serializable) map);
        startActivity(intent);
        finish();
    }

    @Override
    public void goRecommendActivity(String[] values) {
        Intent intent = getIntent();
        intent.setClass(this, RouteRecommendActivity.class);
        intent.putExtra("preference", values);
        startActivity(intent);
        finish();
    }

    @Override
    public void returnResult(String[] values) {
        Intent intent = getIntent();
        intent.setClass(this, UserTripEditCompleteActivity.class);
        intent.putExtra("preference", values);
        startActivity(intent);
        finish();
    }
}
