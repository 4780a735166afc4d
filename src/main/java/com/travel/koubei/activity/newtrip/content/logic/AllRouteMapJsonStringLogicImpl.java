/*
 * Prepares marker images for a route map and serialises the per-day entries for display. First it
 * caches one PNG per module type, decoded from drawables named "trip_" plus the type. Then it
 * walks every entity. Hotels point at the cached hotel icon, and every other entry gets a numbered
 * marker whose number runs on across days. initDayTagMarker then gives each non-null day-centre
 * entity a "D<n>" marker. The first returned element is the string form of the nested entity list.
 * A second element holding the JSON of the centre list is added only when more than one day has a
 * centre.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AllRouteMapJsonStringLogicImpl implements IListSyncRepository {

    private Context context;
    private List<List<UserTripContentEntity>> list;
    private List<UserTripContentEntity> dayTagList;

    public AllRouteMapJsonStringLogicImpl(List<List<UserTripContentEntity>> list,
                                          List<UserTripContentEntity> dayTagList) {
        this.dayTagList = dayTagList;
        // The Context comes from the application singleton rather than from a caller, so it
        // outlives any Activity.
        this.context = MtaTravelApplication.getInstance();
        this.list = list;
    }

    @Override
    public List getList() {
        String path = ImageUtils.getRouteCameraSaveDir(context);
        File pngDirFile = new File(path);
        if (!pngDirFile.exists()) {
            pngDirFile.mkdirs();
        }

        // Each name maps to drawable "trip_<name>" and to the cache file "<name>.png_tmp" in the
        // camera save directory.
        String[] temp = new String[]{"restaurant", "shopping", "hotel", "attraction", "activity"};
        String iconPath = ImageUtils.getCameraSaveDir(context);
        File iconDirFile = new File(iconPath);
        if (!iconDirFile.exists()) {
            iconDirFile.mkdirs();
        }
        Resources rs = context.getResources();
        for (String t : temp) {
            File file = new File(iconDirFile, t + ".png_tmp");
            // An existing cached file is reused without decoding again. A changed drawable only
            // appears after the file is deleted.
            if (!file.exists()) {
                int resId = rs.getIdentifier("trip_" + t, "drawable",
                        context.getPackageName());
                Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(rs, resId);
                ImageUtils.compressImage(file.getAbsolutePath(), bitmap);
                bitmap.recycle();
            }
        }

        // tag is not reset per day, so numbering runs on through the whole trip. Example: day 1
        // has two places, so the first place of day 2 gets tag 3 and the file "03.png_tmp". Tag 10
        // gives "010.png_tmp".
        int tag = 1;
        for (int j = 0; j < list.size(); j++) {
            List<UserTripContentEntity> list1 = list.get(j);
            for (int i = 0; i < list1.size(); i++) {
                File pngFile;
                UserTripContentEntity entity = list1.get(i);
                if (entity.getModule().equals("hotel")) {
                    pngFile = new File(iconDirFile, "hotel.png_tmp");
                } else {
                    pngFile = new File(pngDirFile, "0" + tag + ".png_tmp");
                    if (!pngFile.exists()) {
                        Bitmap bitmap = TripContentLogicUtil.getIconBitmap(tag + "", context);
                        ImageUtils.compressRoutePng(pngFile.getAbsolutePath(), bitmap);
                        bitmap.recycle();
                    }
                    tag += 1;
                }
                entity.setPic(pngFile.getAbsolutePath());
                // num is the entry's index within its day, counting hotels too.
                entity.setNum(i);

                // The icon path is built from the module name. Only the five names cached above
                // have an image written at that path.
                File f1 = new File(iconDirFile, entity.getModule() + ".png_tmp");
                entity.setIcon(f1.getAbsolutePath());
            }
        }

        int dayNum = initDayTagMarker();

        // This local list shadows the field, so the field is reached through this.list on the next
        // line.
        List list = new ArrayList<>();

        list.add(StringUtils.object2String((ArrayList) this.list));

        // A trip with at most one day centre sends no day markers.
        if (dayNum > 1) {
            list.add(StringUtils.object2JsonString((ArrayList) dayTagList));
        }
        return list;
    }

    private int initDayTagMarker() {
        int dayNum = 0;
        for (int i = 0; i < dayTagList.size(); i++) {
            UserTripContentEntity entity = dayTagList.get(i);

            // The directory is checked on every iteration. Only a non-null entity uses it.
            File dirFile = new File(ImageUtils.getRouteCameraSaveDir(context));
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            if (entity != null) {
                dayNum++;
                // The name uses i + 1, so the first day's marker is "D1.png_tmp" even though num
                // is set to the zero-based i.
                File file = new File(dirFile, "D" + (i + 1) + ".png_tmp");
                if (!file.exists()) {
                    Bitmap bitmap = TripContentLogicUtil.getRecommendIconBitmap("D" + (i + 1), 5, context);
                    ImageUtils.compressRoutePng(file.getAbsolutePath(), bitmap);
                    bitmap.recycle();
                }
                entity.setPic(file.getAbsolutePath());
                entity.setNum(i);
                // The "day_type" module marks this entity as a day marker rather than a trip
                // entry.
                entity.setModule("day_type");
            }
        }
        return dayNum;
    }
}
