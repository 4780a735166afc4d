/*
 * Adds a switch between the normal and satellite layers to the web-view map screen. Tapping
 * mapSwitchButton opens mapSwitchDialog preloaded with the current isSatellite. When the dialog
 * reports a choice, the flag is stored, refreshMapType reloads the matching page and swaps the
 * icon, and onMapSwitched runs. Every finished page load reaches afterLoad, which hands off to
 * refreshMap so subclasses can redraw their markers.
 */
package com.travel.koubei.activity.base.newmap;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.travel.koubei.R;
import com.travel.koubei.dialog.MapSwitchDialog;
import com.travel.koubei.utils.DistanceUtils;

/**
 * 描述：新Map的Base类，增加地图转换功能
 */
public class SwitchMapActivity extends NewBaseMapActivity {
    protected MapSwitchDialog mapSwitchDialog;
    private ImageButton mapSwitchButton;
    /** 是否卫星图 */
    protected boolean isSatellite;
    /** 地图上的控件（我的位置按钮） */
    protected View controlView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mapSwitchButton = (ImageButton) findView(R.id.mapSwitchBtn);
        controlView = findViewById(R.id.mapControlView);
        // isSatellite starts false, so the dialog begins on the normal map until a switch happens.
        mapSwitchDialog = new MapSwitchDialog(this, this.getWindow(), handler);
        mapSwitchDialog.setSatellite(isSatellite);

        mapSwitchDialog.setOnSwitchListener(new MapSwitchDialog.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isSatellite) {
                SwitchMapActivity.this.isSatellite = isSatellite;
                refreshMapType();
                onMapSwitched();
            }
        });
        mapSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resynced before every show so the dialog always marks the layer that is
                // currently loaded.
                mapSwitchDialog.setSatellite(isSatellite);
                mapSwitchDialog.showDialog();
            }
        });
    }

    /**
     * Empty hook run after refreshMapType on each switch, for subclasses to override.
     */
    protected void onMapSwitched(){}

    /**
     * 地图页加载完成（首次及切换图层后）时重画标记
     */
    @Override
    protected void afterLoad() {
        refreshMap();
    }

    protected void refreshMap() {
    }

    /**
     * 清除地图上的标记
     */
    protected void resetMap() {
        mWebView.loadUrl("javascript:resetMap();");
    }

    /**
     * 根据当前地图类型加载地图并切换按钮图标
     */
    protected void refreshMapType() {
        // Loading a different page drops the markers drawn on the old one; afterLoad redraws them
        // once the new page is loaded.
        if (!isSatellite) {//普通交通图
            mWebView.loadUrl(DistanceUtils.NORMAL_MAP_URL);
            mapSwitchButton.setImageResource(R.drawable.map_switch);
        } else {
            mWebView.loadUrl(DistanceUtils.SATELLITE_MAP_URL);
            mapSwitchButton.setImageResource(R.drawable.map_switch_a);
        }
    }
}
