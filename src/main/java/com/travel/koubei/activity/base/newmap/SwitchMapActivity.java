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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mapSwitchButton = (ImageButton) findView(R.id.mapSwitchBtn);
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
                mapSwitchDialog.setSatellite(isSatellite);
                mapSwitchDialog.showDialog();
            }
        });
    }

    protected void onMapSwitched(){}

    /**
     * 根据当前地图类型加载地图并切换按钮图标
     */
    protected void refreshMapType() {
        if (!isSatellite) {//普通交通图
            webView.loadUrl(DistanceUtils.NORMAL_MAP_URL);
            mapSwitchButton.setImageResource(R.drawable.map_switch);
        } else {
            webView.loadUrl(DistanceUtils.SATELLITE_MAP_URL);
            mapSwitchButton.setImageResource(R.drawable.map_switch_a);
        }
    }
}
