/*
 * Turns the mode, time and distance given through the setters into one traffic line, using the
 * trip_traffic_layer_info resource with a per-mode label. The mode constants are also the switch
 * labels in JudgeTrafficLogicImpl, so both classes accept the same mode strings. getData() falls
 * back to the no-traffic string when time or distance is empty or the mode is unrecognised, so it
 * returns a string in every case except a thrown exception.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import android.content.res.Resources;
import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;

public class NavigateInfoLogicImpl implements IObjectSyncRepository {

    /**
     * Modes are compared as exact, case-sensitive strings, so "driving" lands in the default
     * branch.
     */
    public final static String WALKING = "WALKING";
    public final static String TRANSIT = "TRANSIT";
    public final static String DRIVING = "DRIVING";

    private String mode;
    private String distance;
    private String time;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public Object getData() {
        Resources resources = MtaTravelApplication.getInstance().getResources();
        String trafficInfo;
        // TextUtils.isEmpty is true for null or "", so either missing value yields the no-traffic
        // text before mode is inspected.
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(distance)) {
            trafficInfo = resources.getString(R.string.no_tranfic_info);
        } else {
            // Reached only with non-empty time and distance; mode must be non-null here, since a
            // switch on a null String throws NullPointerException.
            switch (mode) {
                case DRIVING:
                    // Format arguments are passed as mode label, then time, then distance.
                    trafficInfo = resources.getString(R.string.trip_traffic_layer_info,
                            resources.getString(R.string.detail_map_navigation_drive), time, distance);
                    break;

                case WALKING:
                    trafficInfo = resources.getString(R.string.trip_traffic_layer_info,
                            resources.getString(R.string.detail_map_navigation_walk), time, distance);
                    break;

                case TRANSIT:
                    trafficInfo = resources.getString(R.string.trip_traffic_layer_info,
                            resources.getString(R.string.detail_map_navigation_bus), time, distance);
                    break;

                default:
                    trafficInfo = resources.getString(R.string.no_tranfic_info);
                    break;
            }
        }
        return trafficInfo;
    }
}
