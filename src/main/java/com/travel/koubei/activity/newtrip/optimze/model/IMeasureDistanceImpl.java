/*
 * Measures how much each day's route shortens when its stops are reordered, and builds the
 * map-marker data for showing the old and new routes. startMeasure reorders each day locally with
 * GuihuaTsp, while startNetMeasure sends the plan to TravelApi.routeOptimize and uses the lists it
 * returns. Both paths wrap each day with its hotels, compute the per-day distance difference,
 * stamp marker images onto the entities through setImage, and build one day-tag marker per day.
 * Results are kept in fields that the getters read afterwards, and getOptimzeData then splits the
 * hotels back out of resLists. Marker PNGs are cached in cameraPath and reused by file name.
 */
package com.travel.koubei.activity.newtrip.optimze.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.bean.DeletePlaceBean;
import com.travel.koubei.bean.RouteRecommendBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.GuihuaTsp;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.TripStringConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IMeasureDistanceImpl implements IMeasureDistance {

    private Context mContext;

    private String dayString;
    /**
     * Per-day absolute difference between the original and the reordered route length; its length
     * is the number of days measured, or 1 for a single-day run.
     */
    private double[] doubleDistance;

    private String oldAllTripString;
    private String newAllTripString;

    private String[] oldTripStrings;
    private String[] newTripStrings;

    /**
     * Per-day counts of distinct recordId/module pairs before and after optimization; only the
     * server path fills them.
     */
    private int[] oldCounts;
    private int[] newCounts;

    /**
     * Scratch fields that every marker-image write overwrites; they carry nothing from one call to
     * the next.
     */
    private File file;
    /**
     * Directory where generated marker PNGs are cached; it is resolved lazily on the first
     * measurement.
     */
    private String cameraPath;
    private Bitmap bitmap;

    /**
     * Optimized day lists from the last measurement; getOptimzeData reshapes this list in place.
     */
    private List<List<UserTripContentEntity>> resLists;


    /**
     * Strips hotels from each optimized day and appends one extra list holding, per day, the hotel
     * that ended it, or null. A leading hotel is the previous night's stay, added by
     * addHotelToList or by the server-path prepend, so it is dropped rather than collected.
     * Example: [[A,H1],[H1,B,H2]] becomes [[A],[B],[H1,H2]]. A null day list gets no entry, so the
     * hotel list is then shorter than the day count. Because this mutates resLists and appends to
     * it, a second call would treat the hotel list as another day.
     */
    public List<List<UserTripContentEntity>> getOptimzeData() {

        List<UserTripContentEntity> hotelList = new ArrayList<>();
        for (int i = 0; i < resLists.size(); i++) {
            if (resLists.get(i) != null && resLists.get(i).size() > 0) {
                if ("hotel".equals(resLists.get(i).get(0).getModule())) {
                    resLists.get(i).remove(0);
                }
            }

            if (resLists.get(i) != null) {
                // A day whose only entry was the removed leading hotel is empty here and records
                // null.
                if (resLists.get(i).size() > 0) {
                    if ("hotel".equals(resLists.get(i).get(resLists.get(i).size() - 1).getModule())) {
                        hotelList.add(resLists.get(i).remove(resLists.get(i).size() - 1));
                    } else {
                        hotelList.add(null);
                    }
                } else {
                    hotelList.add(null);
                }

            }
        }
        resLists.add(hotelList);
        return resLists;
    }

    @Override
    public double[] getDistance() {
        return doubleDistance;
    }

    @Override
    public String getDayString() {
        return dayString;
    }

    @Override
    public String getOldAllTripString() {
        return oldAllTripString;
    }

    @Override
    public String getNewAllTripString() {
        return newAllTripString;
    }

    @Override
    public String[] getOldTripStrings() {
        return oldTripStrings;
    }

    @Override
    public String[] getNewTripStrings() {
        return newTripStrings;
    }

    @Override
    public int[] getOldTripCounts() {
        return oldCounts;
    }

    @Override
    public int[] getNewTripCounts() {
        return newCounts;
    }


    /**
     * The context supplies resources and the cache-directory lookup.
     */
    public IMeasureDistanceImpl(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 加入hotel
     *
     * @param list
     * @param day
     * @return
     */
    private List<UserTripContentEntity> addHotelToList(List<UserTripContentEntity> list, List<UserTripContentEntity> hotels, int day) {
        // Wraps a day's list in place: that day's hotel is appended as the end point, and from the
        // second day on the previous night's hotel is prepended as the start point. Example: for
        // day 1 with hotels [H0,H1], [A,B] becomes [H0,A,B,H1]. Null hotel entries are skipped,
        // and hotels must have an entry at index day.
        UserTripContentEntity entity = hotels.get(day);
        if (entity != null) {
            list.add(entity);
        }
        if (day > 0) {
            entity = hotels.get(day - 1);
            if (entity != null) {
                list.add(0, entity);
            }
        }
        return list;
    }

    private List<UserTripContentEntity> sort(List<UserTripContentEntity> lists) {
        // The reordering is delegated entirely to GuihuaTsp, and the list it returns becomes the
        // day's new order.
        return new GuihuaTsp(lists).getList();
    }

    /**
     * 得到距离
     *
     * @return
     */
    private double getDistance(List<UserTripContentEntity> list, List<UserTripContentEntity> newList) {
        // Sums GpsUtil.calcDistance over consecutive pairs in each list and returns the absolute
        // difference of the two totals. Example: an old route of 10 and a reordered route of 7
        // give 3. A list needs more than two points to be summed, so a list of exactly two points
        // contributes 0. Lat/lng strings that fail to parse throw NumberFormatException.
        double distance = 0;
        double d = 0;
        if (null != list && list.size() > 2) {
            for (int j = 0; j <= list.size() - 2; j++) {
                UserTripContentEntity dici = list.get(j);
                UserTripContentEntity dicj2 = list.get(j + 1);

                double lat1 = Double.parseDouble(dici.getLat());
                double lng1 = Double.parseDouble(dici.getLng());
                double lat2 = Double.parseDouble(dicj2.getLat());
                double lng2 = Double.parseDouble(dicj2.getLng());
                double value = GpsUtil.calcDistance(lat1, lng1, lat2, lng2);
                distance += value;
            }
        }
        if (null != newList && newList.size() > 2) {
            for (int j = 0; j <= newList.size() - 2; j++) {
                UserTripContentEntity dici = newList.get(j);
                UserTripContentEntity dicj2 = newList.get(j + 1);

                double lat1 = Double.parseDouble(dici.getLat());
                double lng1 = Double.parseDouble(dici.getLng());
                double lat2 = Double.parseDouble(dicj2.getLat());
                double lng2 = Double.parseDouble(dicj2.getLng());
                double value = GpsUtil.calcDistance(lat1, lng1, lat2, lng2);
                d += value;
            }
        }
        // The absolute value reports only the size of the change, so a reordered route that is
        // longer also gives a positive value.
        return Math.abs(distance - d);
    }

    /**
     * 开始计算
     *
     * @param planLists
     * @param list
     * @param day       表示重新计算的天数    0 表示所有日程的计算
     */
    @Override
    public boolean startMeasure(List<List<UserTripContentEntity>> planLists, List<UserTripContentEntity> list, int day) {
        // Resolved once and reused; it falls back to the cache directory when the route directory
        // is unavailable.
        if (TextUtils.isEmpty(cameraPath)) {
            cameraPath = ImageUtils.getRouteCameraSaveDir(mContext);
            if (TextUtils.isEmpty(cameraPath)) {
                cameraPath = ImageUtils.getAvailableCacheDir(mContext);
            }
        }
        // Any exception in the block leaves this false, while fields assigned before the failure
        // keep their new values.
        boolean isSuccess = false;
        try {
            // A fresh list on each run keeps results from an earlier measurement from mixing in.
            resLists = new ArrayList<>();//初始化避免传错参数
            List<List<UserTripContentEntity>> oldLists = new ArrayList<>();
            List<List<UserTripContentEntity>> newLists = new ArrayList<>();

            if (day == 0) {
                List<UserTripContentEntity> dayList = new ArrayList<>(); //每天的地图标记
                // The day count comes from the hotel list size, so planLists must hold at least
                // that many days.
                doubleDistance = new double[list.size()];

                oldTripStrings = new String[list.size()];
                newTripStrings = new String[list.size()];
                List<UserTripContentEntity> entities;
                // This mutates the caller's day lists, adding the hotel end points before the days
                // are stringified and reordered.
                for (int i = 0; i < list.size(); i++) {
                    entities = planLists.get(i);
                    addHotelToList(entities, list, i);
                }
                // Serialized now, so the string captures the markers stamped on the original order
                // before the reordered lists are stamped.
                oldAllTripString = getTripListString(planLists);

                for (int i = 0; i < list.size(); i++) {
                    List<UserTripContentEntity> entityList = planLists.get(i);
                    List<UserTripContentEntity> newList = sort(entityList);
                    oldLists.clear();
                    oldLists.add(entityList);
                    newLists.clear();
                    newLists.add(newList);

                    doubleDistance[i] = getDistance(entityList, newList);

                    // Built from the original day list and its distance difference; a zero
                    // difference later draws a blue tag.
                    dayList.add(getDayTagList(entityList, doubleDistance[i], i));
                    resLists.add(newList);
                }
                dayString = initDayTagMarker(dayList);

                newAllTripString = getTripListString(resLists);
            } else {
                doubleDistance = new double[1];
                // day is 1-based here because 0 selects all days, so it is converted to an index.
                day = day - 1;
                List<UserTripContentEntity> entityList = planLists.get(day);
                addHotelToList(entityList, list, day);
                oldLists.clear();
                oldLists.add(entityList);
                // A single day goes through getOneDayString, a JSON form numbered within that day,
                // unlike the running numbering of getTripListString.
                oldAllTripString = getOneDayString(oldLists);
                List<UserTripContentEntity> newList = sort(entityList);
                newLists.clear();
                newLists.add(newList);
                newAllTripString = getOneDayString(newLists);
                doubleDistance[0] = getDistance(entityList, newList);
                // Replaces the day in the caller's list and aliases resLists to it, so
                // getOptimzeData will later modify planLists itself.
                planLists.set(day, newList);
                resLists = planLists;

            }
            isSuccess = true;

        } catch (Exception e) {
        }
        return isSuccess;
    }


    @Override
    public void startNetMeasure(final int day, final List<List<UserTripContentEntity>> planLists, List<UserTripContentEntity> list, String citys, String cityList, String tripId, final NetCallBack callBack) {
        if (TextUtils.isEmpty(cameraPath)) {
            cameraPath = ImageUtils.getRouteCameraSaveDir(mContext);
            if (TextUtils.isEmpty(cameraPath)) {
                cameraPath = ImageUtils.getAvailableCacheDir(mContext);
            }
        }
        final List<UserTripContentEntity> hotelList = list;
        // Hotels and plans are serialized before the callback adds hotel end points to planLists,
        // so the server receives the days without them.
        String hotels = TripStringConverter.convertHotelListsToString(list);

        String placelists = TripStringConverter.convertListsToString(planLists);
        // Results are handled in isSpecial rather than onSuccess, and every branch there returns
        // true.
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onSuccess(String t) {
            }

            @Override
            public boolean isSpecial(String t) {
                // The reply is parsed twice; this first pass reads only ret, which selects success
                // (1), too many places (2) or failure (any other value).
                int ret = JSON.parseObject(t, BaseEntity.class).getRet();

                if (ret == 1) {
                    RouteRecommendBean entity = JSON.parseObject(t, RouteRecommendBean.class);
                    List<List<UserTripContentEntity>> oldLists = new ArrayList<>();
                    List<List<UserTripContentEntity>> newLists = new ArrayList<>();
                    // Only the all-days case refreshes the measurement fields; for any other day,
                    // onSuccess fires with the fields left from the previous measurement.
                    if (day == 0) {
                        doubleDistance = new double[hotelList.size()];

                        oldTripStrings = new String[hotelList.size()];
                        newTripStrings = new String[hotelList.size()];

                        oldCounts = new int[hotelList.size()];
                        newCounts = new int[hotelList.size()];

                        List<UserTripContentEntity> entities;
                        // Adds hotel end points to the caller's original days, mutating planLists,
                        // before they are stringified and measured.
                        for (int i = 0; i < hotelList.size(); i++) {
                            entities = planLists.get(i);
                            addHotelToList(entities, hotelList, i);
                        }
                        oldAllTripString = getTripListString(planLists);

                        resLists = entity.getList();

                        int size = resLists.size();
                        // Carries each day's final hotel to the front of the next day. The loop
                        // runs backwards so that day i-1 is read before anything is prepended to
                        // it, which keeps a hotel from cascading across an empty day. Example:
                        // [[A,H1],[],[B]] becomes [[A,H1],[H1],[B]]; a forward loop would also
                        // give day 2 [H1,B].
                        for (int i = size - 1; i > 0; i--) {
                            List<UserTripContentEntity> entityList = resLists.get(i - 1);
                            if (entityList.size() > 0) {
                                UserTripContentEntity hotelEntity = entityList.get(entityList.size() - 1);
                                if (hotelEntity.getModule().equals("hotel")) {
                                    resLists.get(i).add(0, hotelEntity);
                                }
                            }
                        }

                        List<UserTripContentEntity> planDayList = new ArrayList<>(); //每天的地图标记

                        // resLists is indexed up to the hotel count, so the server must return at
                        // least that many days.
                        for (int i = 0; i < hotelList.size(); i++) {
                            List<UserTripContentEntity> entityList = planLists.get(i);
                            List<UserTripContentEntity> newList = (resLists.get(i));

                            oldLists.clear();
                            oldLists.add(entityList);
                            newLists.clear();
                            newLists.add(newList);
                            doubleDistance[i] = getDistance(entityList, newList);
                            oldTripStrings[i] = getTripListString(oldLists);
                            newTripStrings[i] = getTripListString(newLists);
                            // Distinct counting keeps a hotel that sits at both ends of a day from
                            // being counted twice. Example: [H,A,H] with the same hotel gives 2.
                            oldCounts[i] = getRealCount(entityList);
                            newCounts[i] = getRealCount(newList);

                            planDayList.add(getDayTagList(entityList, doubleDistance[i], i));
                        }
                        dayString = initDayTagMarker(planDayList);
                        newAllTripString = getTripListString(resLists);
                    }

                    callBack.onSuccess();
                } else if (ret == 2) {
                    //有太多景点地点
                    DeletePlaceBean bean = JSON.parseObject(t, DeletePlaceBean.class);
                    // Removes only the first hotel entry from the returned places, then passes the
                    // bean to onMuchPlaces.
                    for (int i = 0; i < bean.getList().size(); i++) {
                        if (bean.getList().get(i).getModule().equals("hotel")) {
                            bean.getList().remove(i);
                            break;
                        }
                    }
                    callBack.onMuchPlaces(bean);
                } else {
                    // Unknown ret values are routed to onException, which reports onFailed.
                    onException(new Exception());
                }
                return true;
            }

            @Override
            public void onException(Throwable t) {
                callBack.onFailed();
            }

        };
        TravelApi.routeOptimize(citys, cityList,
                hotels, placelists, tripId, requestCallBack);
    }

    /**
     * Counts distinct recordId_module keys, so repeated entries of the same record and module
     * count once.
     */
    private int getRealCount(List<UserTripContentEntity> entityList) {
        Set<String> set = new HashSet<>();
        for (UserTripContentEntity entity : entityList) {
            set.add(entity.getRecordId() + "_" + entity.getModule());
        }
        return set.size();
    }

    /**
     * 获取当前当前天数用String 的方式显示
     */
    private String getTripListString(List<List<UserTripContentEntity>> planLists) {
        // Stamps marker data on every entity of every day, then serializes all days with
        // StringUtils.objectArray2String. The count of non-hotel entries runs across days without
        // being reset, so if day 0 has three places, the first place of day 1 shows 4. Hotels do
        // not advance the count and get the shared hotel image.
        if (null == planLists || planLists.size() == 0) return "";
        int dayCount;
        int count = 0;
        List<UserTripContentEntity> tempList;
        for (int i = 0; i < planLists.size(); i++) {
            dayCount = i;
            tempList = planLists.get(i);
            UserTripContentEntity contentEntity;
            for (int j = 0; j < tempList.size(); j++) {
                if (!"hotel".equals(tempList.get(j).getModule())) {
                    count++;
                }
                contentEntity = tempList.get(j);
                setImage(contentEntity, j, dayCount, count);
            }
        }
        return StringUtils.objectArray2String(planLists);
    }


    /**
     * Sets two images on an entity: a picture (hotel.png for hotels, otherwise a green numbered
     * bubble green<count>.png) and a type icon <module>.png. It then records j as the entity's
     * position and i as its day. Each PNG is drawn only if its file is missing, so cached files
     * are reused across trips and runs.
     */
    private void setImage(UserTripContentEntity contentEntity, int j, int i, int count) {
        if ("hotel".equals(contentEntity.getModule())) {
            file = new File(cameraPath, "hotel.png");
        } else {
            file = new File(cameraPath, "green" + count + ".png");
        }
        if (!file.exists()) {
            if ("hotel".equals(contentEntity.getModule())) {
                bitmap = BitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.drawable.trip_hotel);
            } else {
                bitmap = getIconBitmap(count + "", 0);
            }

            ImageUtils.bitmap2File(file, bitmap);
            // The bitmap is recycled right after writing, and only the file path is kept.
            bitmap.recycle();
        }
        contentEntity.setPic("file://" + file.getAbsolutePath());
        int number = 0;
        String c_item_type = "";
        // type and res are parallel arrays: the module at index k maps to drawable res[k].
        String[] type = new String[]{"restaurant", "shopping", "hotel", "attraction", "activity"};
        int[] res = new int[]{R.drawable.trip_restaurant, R.drawable.trip_shopping, R.drawable.trip_hotel,
                R.drawable.trip_attraction, R.drawable.trip_activity};
        for (int k = 0; k < type.length; k++) {
            if (type[k].equals(contentEntity.getModule())) {
                number = res[k];
                c_item_type = type[k];
                break;
            }
        }
        // For a module outside the five types, number stays 0 and the name is just ".png"; that
        // file is never written here, yet its path is still set as the icon.
        file = new File(cameraPath, c_item_type + ".png");
        if (!file.exists() && number != 0) {
            bitmap = BitmapFactoryInstrumentation.decodeResource(mContext.getResources(), number);
            ImageUtils.bitmap2File(file, bitmap);
            bitmap.recycle();
        }
        String iconUrl = "file://" + file.getAbsolutePath();

        contentEntity.setNum(j);
        contentEntity.setIcon(iconUrl);
        contentEntity.setDay(i);
    }

    /**
     * 根据day去天数标记
     *
     * @param userTripContentList
     * @return
     */
    protected String initDayTagMarker(List<UserTripContentEntity> userTripContentList) {
        // Turns each day tag into a map marker: a blue D<n> when the day's distance difference was
        // zero and a yellow one otherwise, where n is the 1-based day. The entity's module is
        // overwritten to day_type and num is set to the 0-based day. Null entries are skipped but
        // keep their position in the JSON.
        UserTripContentEntity contentEntity;
        for (int i = 0; i < userTripContentList.size(); i++) {
            contentEntity = userTripContentList.get(i);

            if (null != contentEntity) {
                if (contentEntity.isEquals()) {
                    file = new File(cameraPath, "blue" + (i + 1) + ".png");
                } else {
                    file = new File(cameraPath, "yellow" + (i + 1) + ".png");
                }
                if (!file.exists()) {
                    Bitmap bitmap;
                    if (contentEntity.isEquals()) {
                        bitmap = getIconBitmap("D" + (i + 1), 5);
                    } else {
                        bitmap = getIconBitmap("D" + (i + 1), 1);
                    }
                    ImageUtils.bitmap2File(file, bitmap);
                    bitmap.recycle();
                }
                String iconUrl = "file://" + file.getAbsolutePath();
                contentEntity.setPic(iconUrl);
                contentEntity.setNum(i);
                contentEntity.setModule("day_type");  //标签为 day_type 为每天的标记
            }
        }

        return StringUtils.objectArray2JsonString(userTripContentList);
    }

    /**
     * 根据原有的图片生成不同颜色的文字气泡图标
     *
     * @param content
     * @return
     */
    protected Bitmap getIconBitmap(String content, int newTag) {
        // Draws content as text over a background chosen by newTag: 0 is the green locale bubble,
        // 1 the yellow recommend bubble, 2 the dark-green single recommend bubble and 5 the blue
        // day tag, while any other value matches 0. The returned bitmap has the background's size
        // and config, and the caller recycles it.
        Bitmap backgroung = null;
        Paint painttext = new Paint();

        if (newTag == 0) {
            backgroung = BitmapFactoryInstrumentation.decodeResource(mContext.getResources(),
                    R.drawable.m_list_map_locale);
            painttext.setColor(ColorUtils.getCommonGreen());
        } else if (newTag == 1) {
            backgroung = BitmapFactoryInstrumentation.decodeResource(mContext.getResources(),
                    R.drawable.m_list_map_recommend);
            painttext.setColor(ColorUtils.getCommonYellow());
        } else if (newTag == 2) {
            backgroung = BitmapFactoryInstrumentation.decodeResource(mContext.getResources(),
                    R.drawable.m_list_map_recommend_single);
            painttext.setColor(ColorUtils.getDarkGreen());
        } else if (newTag == 5) {
            backgroung = BitmapFactoryInstrumentation.decodeResource(mContext.getResources(),
                    R.drawable.m_list_map_day_tag);
            painttext.setColor(ColorUtils.getCommonBlue());
        } else {
            backgroung = BitmapFactoryInstrumentation.decodeResource(mContext.getResources(),
                    R.drawable.m_list_map_locale);
            painttext.setColor(ColorUtils.getCommonGreen());
        }

        // The text size is 14dp converted to pixels for the device.
        int textSize = DensityUtil.dip2px(mContext, 14);
        painttext.setTextSize(textSize);
        int bgWidth = backgroung.getWidth();
        int bgHeight = backgroung.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, backgroung.getConfig());

        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(backgroung, 0, 0, null);

        // The text baseline sits at the vertical middle, and x shifts left by 8px for one
        // character and by 16px otherwise. Example: a 60px-wide background draws "3" at x=22 and
        // "D2" at x=14.
        int x = bgWidth / 2 - 8;
        int y = bgHeight / 2;
        int x2 = bgWidth / 2 - 16;
        if (content.length() == 1) {
            canvas.drawText(content, x, y, painttext);
        } else {
            canvas.drawText(content, x2, y, painttext);
        }
        // The background is no longer needed once it has been drawn onto the copy.
        backgroung.recycle();
        return bitmap;
    }


    /**
     * @param userTripContentList  当前天数的集合
     * @param distance             优化前后的距离差
     * @param day                  天数
     * @return
     */
    private UserTripContentEntity getDayTagList(List<UserTripContentEntity> userTripContentList, double distance, int day) {
        // Builds a day-tag entity at the average position of the day's non-hotel entries, tagged
        // with the day index and with whether the distance difference is exactly zero. A null or
        // empty list returns an entity with no position set. If every entry is a hotel, size falls
        // to 0 and the float division gives NaN, which is stored as the text "NaN".
        UserTripContentEntity userTripContentEntity = new UserTripContentEntity();
        float lat = 0;
        float lng = 0;

        if (null == userTripContentList || userTripContentList.size() == 0)
            return userTripContentEntity;

        int size = userTripContentList.size();
        for (int i = 0; i < userTripContentList.size(); i++) {

            if ("hotel".equals(userTripContentList.get(i).getModule())) {
                size--;
            } else {
                // Float.valueOf parses to float, so the averaged coordinates carry float
                // precision.
                lat += Float.valueOf(userTripContentList.get(i).getLat());
                lng += Float.valueOf(userTripContentList.get(i).getLng());
            }
        }
        lat = lat / size;
        lng = lng / size;

        userTripContentEntity.setLat(lat + "");
        userTripContentEntity.setLng(lng + "");
        userTripContentEntity.setDay(day);
        // An exact zero occurs when both routes have equal summed length, including when both have
        // two or fewer points.
        if (distance == 0.0) {
            userTripContentEntity.setIsEquals(true);
        } else {
            userTripContentEntity.setIsEquals(false);
        }
        return userTripContentEntity;
    }

    /**
     * 从list中得到打地图标的集合 以JSON的形式 存储
     */
    private String getOneDayString(List<List<UserTripContentEntity>> planLists) {
        // Flattens the given days into one list and stamps markers on it, with day fixed to 0 and
        // non-hotel numbering counted from 1 across the flattened list. j is the position in the
        // flattened list, hotels included. Returns the JSON of the flat list.
        List<UserTripContentEntity> list = new ArrayList<>();
        for (int i = 0; i < planLists.size(); i++) {
            for (UserTripContentEntity entity : planLists.get(i)) {
                list.add(entity);
            }
        }
        int count = 0;
        UserTripContentEntity contentEntity;
        for (int j = 0; j < list.size(); j++) {
            if (!"hotel".equals(list.get(j).getModule())) {
                count++;
            }
            contentEntity = list.get(j);
            setImage(contentEntity, j, 0, count);
        }
        return StringUtils.objectArray2JsonString(list);
    }

}
