/*
 * Checks which location providers are enabled through the system LocationManager, and offers a
 * dialog that sends the user to the location source settings screen. isOPen accepts either GPS or
 * network, while isGpsOPen and isNetworkOPen each test one provider.
 */
package com.travel.koubei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.travel.koubei.R;
import com.travel.koubei.dialog.KoubeiDialog;

public class GpsUtils {
    /**
     * 判断定位服务（GPS或网络定位）是否开启
     * @return
     */
    public static final boolean isOPen(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的林荫）密集的地方定位）
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // For example, GPS off but network on still returns true.
        if (gps || network) {
            return true;
        }
        return false;
    }
    /**
     * 是否打开了GPS
     * @param context
     * @return
     */
    public static boolean isGpsOPen(Context context){
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        return  gps;
    }
    /**  
     * 是否打开了网络定位
     * @param context  
     */
    public static final boolean isNetworkOPen(Context context) {
        // Same lookup as isOPen, but for the network provider only.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    /**
     * 提示用户打开定位设置
     * @param activity  
     */
    public static final void openLocation(final Activity activity) {

        String status = activity.getString(R.string.tips_gps);

        final KoubeiDialog dialog=new KoubeiDialog(activity);

        dialog.setTipImage(R.drawable.dialog_dingwei);

        dialog.setCancelVisibility(true);

        dialog.setTextMessage(status);

        // The dialog is a new local instance, so each call builds and shows another dialog even if
        // one is already showing.
        dialog.setOnButtonClickListener(activity.getString(R.string.open_gps), new KoubeiDialog.OnButtonClickListener() {
            @Override
            public void onClick() {
                try {

                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 1111 identifies the return from settings in the activity's
                    // onActivityResult; GpsUtil.openLocation uses 0 instead.
                    activity.startActivityForResult(intent, 1111);
                } catch (Exception e) {
                }
            }
        });

        dialog.show();

    }
}
