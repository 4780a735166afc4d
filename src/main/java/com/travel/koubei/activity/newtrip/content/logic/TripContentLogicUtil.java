/*
 * Helpers for a trip's content screen: they read a city name from a trip entry, keep a
 * caller-owned list of (id, city) pairs with one pair per id, join the list's distinct city names
 * into one dash-separated string, and paint a number onto a map marker bitmap. The list helpers
 * change the list in place; addCities, addCitiesPre and updateDayMap look only at each pair's
 * first value, while getCities reads only the second.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Pair;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.DensityUtil;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 行程内容的逻辑处理工具类
 * 用于存放一些杂项的逻辑操作函数
 */
public class TripContentLogicUtil {

    /**
     * 拿到城市信息
     */
    public static String getCity(UserTripContentEntity selection) {
        // The entry's own city name wins; only when it is empty is the parent string used, cut at
        // its first comma, so a parent of "Paris,France" gives "Paris".
        String city;
        if (!TextUtils.isEmpty(selection.getCityName())) {
            city = selection.getCityName();
        } else {
            city = selection.getParent();
            if (TextUtils.isEmpty(city)) {
                city = "";
            } else {
                try {
                    // With no comma, indexOf gives -1 and substring throws; the exception is
                    // swallowed, so city keeps the whole parent string.
                    city = city.substring(0, city.indexOf(','));
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return city;
    }

    public static String getCities(List<Pair<String, String>> cityMap) {
        // A LinkedHashSet drops repeated names but keeps first-seen order, so pairs
        // (1,Rome),(2,Milan),(3,Rome) give "Rome-Milan"; empty or null names are skipped below.
        Set<String> citySet = new LinkedHashSet<>();
        for (Pair<String, String> city : cityMap) {
            citySet.add(city.second);
        }
        Iterator<String> iterator = citySet.iterator();
        StringBuffer buffer = new StringBuffer();
        while (iterator.hasNext()) {
            String city = iterator.next();
            if (!TextUtils.isEmpty(city)) {
                buffer.append(city).append("-");
            }
        }
        // Drops the trailing dash; the check lets an empty list, or one with only empty names,
        // return an empty string.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    /**
     * Appends only when no pair has the same id; equals is called on each stored id, so stored ids
     * must be non-null.
     */
    public static void addCities(List<Pair<String, String>> cityMap, String id, String city) {
        for (Pair<String, String> pair : cityMap) {
            if (pair.first.equals(id)) {
                return;
            }
        }
        cityMap.add(new Pair<>(id, city));
    }

    public static void addCitiesPre(List<Pair<String, String>> cityMap, String id, String city) {
        for (Pair<String, String> pair : cityMap) {
            if (pair.first.equals(id)) {
                return;
            }
        }
        // Same duplicate check as addCities, but the new pair goes to the front of the list.
        cityMap.add(0, new Pair<>(id, city));
    }

    public static void updateDayMap(List<Pair<String, String>> cityMap, String id) {
        // Removes only the first pair with a matching id and does nothing when none matches; the
        // break ends the loop right after the removal, so later pairs with that id stay.
        for (int i = 0; i < cityMap.size(); i++) {
            Pair<String, String> pair = cityMap.get(i);
            if (pair.first.equals(id)) {
                cityMap.remove(i);
                break;
            }
        }
    }

    public static Bitmap getIconBitmap(String num, Context context) {
        // The marker background fixes the output size; the text is painted on a new bitmap of the
        // same width, height and config rather than on the decoded one.
        Bitmap background = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.m_list_map_locale);
        int w = background.getWidth(), h = background.getHeight();
        Bitmap newmap = null;

        try {
            newmap = Bitmap.createBitmap(w, h, background.getConfig());

            Canvas canvas = new Canvas(newmap);
            canvas.drawBitmap(background, 0, 0, null);

            // Text starts a fixed number of pixels left of centre, 8 for one character and 16 for
            // longer text, so a 60-pixel-wide marker gives x=22 or x=14; h/2 is the text baseline,
            // not its centre.
            int padLeft88 = w / 2 - 8;
            int h2 = h / 2;
            int padLeft16w2 = w / 2 - 16;

            Paint painttext = new Paint();
            painttext.setColor(ColorUtils.getCommonGreen());
            int textSize = DensityUtil.dip2px(context, 14);
            painttext.setTextSize(textSize);
            if (num.length() == 1) {
                canvas.drawText(num, padLeft88, h2, painttext);
            } else {
                canvas.drawText(num, padLeft16w2, h2, painttext);
            }
        } catch (OutOfMemoryError | Exception e) {
            newmap = null;
        }
        return newmap;
    }

    /**
     * 获取推荐图片的图标
     *
     * @param num        图标上的数字
     * @param recommendI 图标类型，决定背景图和文字颜色
     */
    public static Bitmap getRecommendIconBitmap(String num, int recommendI, Context context) {
        Bitmap background;
        Resources resources = context.getResources();
        // recommendI picks background and text colour together: 1 is yellow on the recommend
        // marker, 2 dark green on the single one, 5 blue on the day tag, and any other value the
        // same green marker as getIconBitmap.
        if (recommendI == 1) {
            background = BitmapFactoryInstrumentation.decodeResource(resources, R.drawable.m_list_map_recommend);
        } else if (recommendI == 2) {
            background = BitmapFactoryInstrumentation.decodeResource(resources, R.drawable.m_list_map_recommend_single);
        } else if (recommendI == 5) {
            background = BitmapFactoryInstrumentation.decodeResource(resources, R.drawable.m_list_map_day_tag);
        } else {
            background = BitmapFactoryInstrumentation.decodeResource(resources, R.drawable.m_list_map_locale);
        }

        int w = background.getWidth(), h = background.getHeight();
        Bitmap newmap = null;
        try {
            newmap = Bitmap.createBitmap(w, h, background.getConfig());
            Canvas canvas = new Canvas(newmap);
            canvas.drawBitmap(background, 0, 0, null);

            int padLeft88 = w / 2 - 8;
            int h2 = h / 2;
            int padLeft16w2 = w / 2 - 16;
            Paint painttext = new Paint();
            if (recommendI == 1) {
                painttext.setColor(ColorUtils.getCommonYellow());
            } else if (recommendI == 2) {
                painttext.setColor(ColorUtils.getDarkGreen());
            } else if (recommendI == 5) {
                painttext.setColor(ColorUtils.getCommonBlue());
            } else {
                painttext.setColor(ColorUtils.getCommonGreen());
            }
            int textSize = DensityUtil.dip2px(context, 14);
            painttext.setTextSize(textSize);
            if (num.length() == 1) {
                canvas.drawText(num, padLeft88, h2, painttext);
            } else {
                canvas.drawText(num, padLeft16w2, h2, painttext);
            }
        } catch (OutOfMemoryError | Exception e) {
            newmap = null;
        }
        return newmap;
    }
}
