/*
 * Restaurant menu screen: it binds an empty adapter, submits the menu request for the hotelId
 * extra to the shared HttpTaskManager, and posts the result back through mHandler to fill the list
 * and hide the progress view.
 */
package com.travel.koubei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.MenuInfoAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.entity.MenuEntity;
import com.travel.koubei.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Older restaurant menu: opened from the restaurant detail's "more menu" with the restaurant's
 * hotelId, lists all of its dishes.
 */
public class MenuInfoActivity extends BaseActivity {
    private MenuInfoAdapter menuInfoAdapter;
    private View processRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityName = "MenuInfoActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_info_view);
        ((TextView) findViewById(R.id.nameTabTextView)).setText(R.string.menu_info_title);
        findViewById(R.id.returnRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        processRelativeLayout = findViewById(R.id.processRelativeLayout);
        ListView menuListView = (ListView) findViewById(R.id.menuListView);
        menuInfoAdapter = new MenuInfoAdapter(getApplicationContext(), mHandler, new ArrayList<MenuEntity>(), menuListView);
        menuListView.setAdapter(menuInfoAdapter);
        // Read before submitting and captured as final for the Runnable; a missing extra passes
        // null to invokeMenuInfo.
        final String hotelId = getIntent().getStringExtra("hotelId");
        httpManager.submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<MenuEntity> list = null;
                try {
                    list = new TravelService().invokeMenuInfo(hotelId);
                } catch (Exception e) {
                    ToastUtil.threadShow(MenuInfoActivity.this, mHandler, R.string.network_bad);
                }
                final ArrayList<MenuEntity> menus = list;
                // Progress is hidden on success and failure alike, and the list is replaced only
                // when menus is non-null, so an empty result shows an empty list.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processRelativeLayout.setVisibility(View.GONE);
                        if (menus != null) {
                            menuInfoAdapter.setDataResource(menus);
                            menuInfoAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }
}
