/*
 * Shows a ranked Top list for one place. It reads the place id, the starting module and the
 * per-module counts from the launching intent. It then hands them to a TopTabFragment placed in
 * the main_body container, which builds the category tabs.
 */
package com.travel.koubei.activity.main.top;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;

/**
 * 口碑Top50
 */

public class TopActivity extends BaseActivity {

    private String placeId;
    private String placeName;
    private int[] counts;
    private String module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        Intent intent = getIntent();
        placeId = intent.getStringExtra("placeId");
        placeName = intent.getStringExtra("placeName");
        module = intent.getStringExtra("module");
        counts = intent.getIntArrayExtra("counts");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction f_Transaction = fragmentManager.beginTransaction();
        // counts is passed through unchanged, and TopTabFragment reads its first five entries, so
        // the caller must supply at least five.
        Fragment mainFragment = TopTabFragment.newInstance(placeId, module, counts);
        f_Transaction.replace(R.id.main_body, mainFragment);
        f_Transaction.commitAllowingStateLoss();
    }
}
