package com.travel.koubei.activity.main.detail.logic;

import android.graphics.PointF;

import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.utils.GpsUtil;

/**
 * Turns two points into a display distance string via GpsUtil.
 */
public class CalDistanceRepositoryImpl implements IObjectSyncRepository<String> {
    private PointF point1;
    private PointF point2;

    public CalDistanceRepositoryImpl(PointF point1, PointF point2) {
        this.point1 = point1;
        this.point2 = point2;
    }

    @Override
    public String getData() {
        Double distance = 0.0;
        String disString;
        // Any exception, such as a null point, counts as distance 0. Both that case and a true
        // zero distance show "0m".
        try {
            distance = GpsUtil.calcDistance(point1.x,point1.y,point2.x,point2.y);
        } catch (Exception e) {
            distance = 0.0;
        }
        if (distance != 0.0) {
            disString = GpsUtil.calDisplayDistance(distance);
        }else {
            disString = "0m";
        }
        return disString;
    }
}
