/*
 * Prepares marker image files for a trip's entries and serialises the entries to JSON. It first
 * makes sure the route and icon directories exist and writes one icon per module tag if that icon
 * is missing. Then each entry gets a picture path (the shared hotel icon or a numbered route
 * marker), its list position and its module icon path. Files are created only when absent, so
 * later calls reuse earlier output. The list is returned as JSON text via
 * StringUtils.object2JsonString.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RouteMapJsonStringLogicImpl implements IObjectSyncRepository {

    private List<UserTripContentEntity> list;
    private Context context;

    public RouteMapJsonStringLogicImpl(List<UserTripContentEntity> list) {
        this.list = list;
        context = MtaTravelApplication.getInstance();
    }

    @Override
    public Object getData() {
        String routePath = ImageUtils.getRouteCameraSaveDir(context);
        File routeFile = new File(routePath);
        if (!routeFile.exists()) {
            routeFile.mkdirs();
        }
        // Each tag is loaded from the drawable named "trip_" + tag.
        String[] tags = {"restaurant", "shopping", "hotel", "attraction", "activity"};

        String iconPath = ImageUtils.getCameraSaveDir(context);
        File iconDir = new File(iconPath);
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
        Resources resources = context.getResources();
        for (String tag : tags) {
            File icon = new File(iconDir, tag + ".png_tmp");
            // Existence works as the cache key, so an icon file already on disk is not
            // regenerated.
            if (!icon.exists()) {
                int resId = resources.getIdentifier("trip_" + tag, "drawable",
                        context.getPackageName());
                Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(resources,
                        resId);
                ImageUtils.compressImage(icon.getAbsolutePath(), bitmap);
                bitmap.recycle();
            }
        }
        // index counts only non-hotel entries. Example: [attraction, hotel, restaurant] gives
        // markers newTag+"1", the hotel icon, and newTag+"2", while num becomes 0, 1, 2.
        int index = 1;
        for (int i = 0; i < list.size(); i++) {
            UserTripContentEntity entity = list.get(i);
            File routeFile2;
            if (entity.getModule().equals("hotel")) {
                routeFile2 = new File(iconDir, "hotel.png_tmp");
            } else {
                // The file name is newTag plus the marker number, so the same tag and number reuse
                // one file across trips.
                routeFile2 = new File(routeFile, "" + entity.getNewTag() + (index) + ".png_tmp");
                if (!routeFile2.exists()) {
                    Bitmap bitmap = TripContentLogicUtil.getRecommendIconBitmap("" + (index), entity
                            .getNewTag(), context);
                    ImageUtils.compressRoutePng(routeFile2.getAbsolutePath(), bitmap);
                    bitmap.recycle();
                }
                index++;
            }
            entity.setPic(routeFile2.getAbsolutePath());
            // num is the position in the full list, hotels included, unlike the marker number.
            entity.setNum(i);
            // The path is set even when the module is not one of the five tags; in that case no
            // file was written for it.
            File icon = new File(iconDir, entity.getModule() + ".png_tmp");
            entity.setIcon(icon.getAbsolutePath());
        }

        // The cast needs list to be an ArrayList, or it throws ClassCastException.
        return StringUtils.object2JsonString((ArrayList) list);
    }
}
