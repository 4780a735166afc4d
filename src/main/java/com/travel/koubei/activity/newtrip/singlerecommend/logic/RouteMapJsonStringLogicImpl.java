/*
 * Prepares a list of trip stops for a route map and returns it as a JSON string. getData first
 * makes sure the route-marker and category-icon folders exist and that one PNG per category is
 * cached there. It then walks the list and marks the stop whose record id matches recordId. For
 * each stop it renders or reuses a numbered marker image, then writes the marker path, position
 * and category icon path into the entity before serializing the list.
 */
package com.travel.koubei.activity.newtrip.singlerecommend.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.newtrip.content.logic.TripContentLogicUtil;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RouteMapJsonStringLogicImpl implements IObjectSyncRepository {

    private Context context;

    private List<UserTripContentEntity> list;
    private String recordId;

    public RouteMapJsonStringLogicImpl(List<UserTripContentEntity> list, String recordId) {
        this.list = list;
        this.recordId = recordId;
        context = MtaTravelApplication.getInstance();
    }

    @Override
    public Object getData() {
        //路线图标的路径
        String picPath = ImageUtils.getRouteCameraSaveDir(context);
        File file = new File(picPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        //缓存分类图标
        String[] cacheStrs = {"restaurant", "shopping", "hotel", "attraction", "activity"};
        String iconPath = ImageUtils.getCameraSaveDir(context);
        File file2 = new File(iconPath);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        Resources resources = context.getResources();
        Bitmap bitmap;
        int iconId;
        // Each category icon is decoded from a drawable named trip_ plus the category and written
        // only when its file is missing.
        for (String entity : cacheStrs) {
            File iconFile = new File(file2, entity + ".png_tmp");
            if (!iconFile.exists()) {
                iconId = resources.getIdentifier("trip_" + entity, "drawable", context.getPackageName());
                bitmap = BitmapFactoryInstrumentation.decodeResource(resources, iconId);
                ImageUtils.compressImage(iconFile.getAbsolutePath(), bitmap);
                bitmap.recycle();
            }
        }

        for (int i = 0; i < list.size(); i++) {
            UserTripContentEntity entity = list.get(i);

            // recordId must be non-null; the matching stop gets tag 2, which is passed on to the
            // marker image.
            if (recordId.equals(entity.getRecordId())) {
                entity.setNewTag(2);
            }
            int newTag = entity.getNewTag();
            // Marker files are named by tag, then 1-based position, so tag 2 at index 0 gives
            // 21.png_tmp; once written, a file is reused rather than redrawn.
            File picFile = new File(file, newTag + "" + (i + 1) + ".png_tmp");
            if (!picFile.exists()) {
                bitmap = TripContentLogicUtil.getRecommendIconBitmap((i + 1) + "", newTag, context);
                ImageUtils.compressRoutePng(picFile.getAbsolutePath(), bitmap);
                bitmap.recycle();
            }
            entity.setPic(picFile.getAbsolutePath());
            // num is 0-based while the marker label is 1-based.
            entity.setNum(i);
            // The icon path points at a cached category file, so module should be one of the five
            // categories above.
            File moduleFile = new File(file2, entity.getModule() + ".png_tmp");
            entity.setIcon(moduleFile.getAbsolutePath());
        }

        // list must be an ArrayList, or the cast throws ClassCastException.
        return StringUtils.object2JsonString((ArrayList<UserTripContentEntity>) list);
    }

}
