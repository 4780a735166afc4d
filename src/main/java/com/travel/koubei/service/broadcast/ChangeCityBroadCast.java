/*
 * Offers, once per receiver instance, to switch the app to a city carried in a broadcast. The
 * first broadcast with non-null extras clears isFirst, stores the place and its true coordinates
 * in fields, and shows a dialog on the constructor's context; later broadcasts are ignored.
 * Confirming the dialog opens TravelActivity for that city, publishes the coordinates on
 * MtaTravelApplication, and finishes the host screen when it is a CountryActivity.
 */
package com.travel.koubei.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.main.cityChoice.CountryActivity;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.dialog.KoubeiDialog;
import com.travel.koubei.utils.StringUtils;

/**
 * 切换城市广播
 */

public class ChangeCityBroadCast extends BroadcastReceiver {


    private PlaceEntity cityEntity;
    private double lat;
    private double lng;
    private boolean isFirst;
    private Context mContext;
    private KoubeiDialog dialog;

    /**
     * The context given here, not the one passed to onReceive, hosts the dialog and starts the
     * activity, so it must be able to show windows.
     */
    public ChangeCityBroadCast(Context context) {
        this.mContext = context;
        isFirst = true;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        //防止一直接收广播
        if (isFirst) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras leaves isFirst true, so a later broadcast can still
            // trigger the dialog.
            if (bundle != null) {
                isFirst = false;
                cityEntity = (PlaceEntity) bundle.getSerializable("ChangeCityBroadCast");
                lat = bundle.getDouble("trueLat");
                lng = bundle.getDouble("trueLng");
                if (dialog == null) {
                    dialog = new KoubeiDialog(mContext);
                    // StringUtils.getLanguageString picks between the Chinese and default names,
                    // and the result fills the tips_change_city message.
                    String cityName = StringUtils.getLanguageString(cityEntity.getName_cn(), cityEntity.getName());
                    dialog.setTextMessage(mContext.getString(R.string.tips_change_city, cityName));
                    dialog.setCancelVisibility(true);
                    dialog.setTipImage(R.drawable.dialog_koubei);
                    dialog.setOnButtonClickListener(mContext.getString(R.string.tips_change), new KoubeiDialog.OnButtonClickListener() {
                        @Override
                        public void onClick() {
                            // The listener reads the fields when it is clicked, so it uses the
                            // place and coordinates stored from the first accepted broadcast.
                            Intent intent = new Intent(mContext, TravelActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("cityId", String.valueOf(cityEntity.getId()));
                            bundle.putString("imageUrl", cityEntity.getCover());
                            bundle.putBoolean("location", true);
                            bundle.putBoolean("trueLocation", true);
                            // isPageOne goes straight onto the intent, while the city fields
                            // travel in the bundle that putExtras merges; all of them end up in
                            // the same extras.
                            intent.putExtra("isPageOne", true);
                            intent.putExtras(bundle);
                            intent.putExtra("realLat", lat);
                            intent.putExtra("realLng", lng);
                            // The global coordinates are overwritten before the activity starts,
                            // so the new screen also finds them on the application.
                            MtaTravelApplication.lat = lat;
                            MtaTravelApplication.lng = lng;
                            mContext.startActivity(intent);
                            if (mContext instanceof CountryActivity) {
                                ((CountryActivity) mContext).finish();
                            }
                        }
                    });
                }
                dialog.show();

            }
        }


    }
}
