/*
 * Shows one shopping place on the base class's map. onCreate loads the entity by the id from the
 * intent, copies its coordinates into the base fields and wraps it in a one-item list. Each
 * onResume may switch the map type by preference, places the marker after a short delay and starts
 * a timer. onStop reports the time since that resume as a duration event.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingDAO;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShoppingDetailMapActivity extends DetailBaseMapActivity {
    private ShoppingEntity shoppingEntity;
    private ArrayList<ShoppingEntity> shopopingList;
    private CommonPreferenceDAO cpd;
    private int moudle;
    private boolean isInForeign = false;
    private long startTime = 0, endTime = 0;
    private String attractionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the view tree already exists while the base
        // class's onCreate runs.
        setContentView(R.layout.hotel_detail_map_view);
        super.onCreate(savedInstanceState);
        // A missing extra gives 0; the int becomes a string for the "id = ?" selection argument.
        attractionId = String.valueOf(getIntent().getIntExtra("attractionId", 0));
        shoppingEntity = new ShoppingDAO(getApplicationContext()).getOne(null, "id = ?", new String[]{(attractionId)});
        // finish() inside onCreate makes Android go straight to onDestroy without onResume or
        // onStop, so the null cpd and list are never read.
        if (shoppingEntity == null) {
            finish();
        } else {
            // A null or unparseable latitude or longitude throws, which is caught, leaving totLat
            // and totLng as they were.
            try {
                totLat = Double.parseDouble(shoppingEntity.getLat());
                totLng = Double.parseDouble(shoppingEntity.getLng());
            } catch (Exception e) {
            }
            moudle = getIntent().getIntExtra("module", 1);
            isInForeign = getIntent().getBooleanExtra("isInForeign", false);
            // initMarker takes a list, so the single entity is wrapped in one.
            shopopingList = new ArrayList<ShoppingEntity>();
            shopopingList.add(shoppingEntity);
            initViews();
            cpd = new CommonPreferenceDAO(ShoppingDetailMapActivity.this);
        }
    }

    @SuppressLint("NewApi")
    private void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cpd.getChangeMapType()) {
            // 改变地图视图类型
            changeMapType();
        }

        // The marker is placed 800 ms after every resume, not immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initMarker(shopopingList, 4, isInForeign, 1);
            }
        }, 800);

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        endTime = System.currentTimeMillis();
        // Milliseconds from the last resume to this stop; e.g. a resume at 10000 and a stop at
        // 75000 report 65000 under "gouwudiTime".
        int time = (int) (endTime - startTime);
        MobclickAgent.onEventDuration(getApplicationContext(), "gouwudiTime", time);
    }
}
