/*
 * Shows one restaurant from the local table on a map. onCreate loads it by the id given in the
 * intent and finishes if no row matches, and the marker is placed 800 ms after each onResume. The
 * time from each onResume to the next onStop is sent to MobclickAgent as a duration event.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantDAO;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RestaurantDetailMapActivity extends DetailBaseMapActivity {

  private ArrayList<RestaurantEntity> restaurantList;
  private CommonPreferenceDAO cpd;
  private RestaurantEntity restaurantEntity;
  private String restaurantId;
  private String curLat;
  private String curLng;
  private int moudle;

  private boolean isInForeign = false;
  private long startTime = 0;
  private long endTime = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.hotel_detail_map_view);
    super.onCreate(savedInstanceState);
    commonPreferenceDAO = new CommonPreferenceDAO(this.getApplicationContext());

    // A missing extra gives id 0, which is looked up like any other id.
    restaurantId =
        String.valueOf(getIntent().getIntExtra("restaurantId", 0));
    restaurantEntity =
        new RestaurantDAO(this.getApplicationContext()).getOne(null, "id = ?",
            new String[] { restaurantId });
    // With no matching row the activity finishes before any of the fields below are set.
    if (restaurantEntity == null) {
      this.finish();
      return;
    }
    // If a coordinate is missing or not a number, parsing stops there: totLng keeps its earlier
    // value, and totLat does too when the latitude fails.
    try {
      totLat =
          Double.parseDouble(restaurantEntity.getLat());
      totLng =
          Double.parseDouble(restaurantEntity.getLng());
    } catch (Exception e) {
    }

    moudle = getIntent().getIntExtra("module", 1);

    isInForeign = getIntent().getBooleanExtra("isInForeign", false);

    restaurantList = new ArrayList<RestaurantEntity>();
    restaurantList.add(restaurantEntity);

    curLat = commonPreferenceDAO.getCurrentLat();
    curLng = commonPreferenceDAO.getCurrentLng();
    initViews();
    cpd = new CommonPreferenceDAO(this);
  }

  @SuppressLint("NewApi")
  private void initViews() {

  }

  @Override
  protected void onResume() {
    super.onResume();
    // The map type is switched only while the shared preference flag is set.
    if (cpd.getChangeMapType()) {
      changeMapType();
    }
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        initMarker(restaurantList, 2, isInForeign, 1);
      }
    }, 800);
    // startTime is reset on every resume, so each visible stretch is timed on its own.
    startTime = System.currentTimeMillis();
  }

  @Override
  protected void onStop() {
    super.onStop();
    endTime = System.currentTimeMillis();
    // Milliseconds between the last resume and this stop, cast to int.
    int time = (int) (endTime - startTime);
    MobclickAgent.onEventDuration(getApplicationContext(), "canguandiTime", time);
  }
}
