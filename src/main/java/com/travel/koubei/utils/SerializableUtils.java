/*
 * Saves and restores the kept answers through FileLocalCache, each under a fixed name in the same
 * cache type. Every getter goes through get, which gives back only an object of the expected
 * class. A put replaces the earlier object under that name.
 */
package com.travel.koubei.utils;

import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.VersionEntity;
import com.travel.koubei.bean.WelcomeBean;

/**
 * The answers kept between starts (last update check, home screen info, product cities, start
 * screen cover), serialized into the FileLocalCache directory. A getter returns null when nothing
 * was put yet.
 */
public class SerializableUtils {

    /**
     * The one cache type passed to FileLocalCache for every name.
     */
    private static final int TYPE = 0;
    private static final String VERSION = "version";
    private static final String MAIN_INFO = "main_info";
    private static final String PLACE_CITYS = "place_citys";
    private static final String ENTRANCE = "entrance";

    public static void putVersion(VersionEntity version) {
        FileLocalCache.setSerializableData(TYPE, version, VERSION);
    }

    public static VersionEntity getVersion() {
        return get(VERSION, VersionEntity.class);
    }

    public static void putMainInfo(MainInfoBean mainInfo) {
        FileLocalCache.setSerializableData(TYPE, mainInfo, MAIN_INFO);
    }

    public static MainInfoBean getMainInfo() {
        return get(MAIN_INFO, MainInfoBean.class);
    }

    public static void putPlaceCitys(PlaceCitysBean placeCitys) {
        FileLocalCache.setSerializableData(TYPE, placeCitys, PLACE_CITYS);
    }

    public static PlaceCitysBean getPlaceCitys() {
        return get(PLACE_CITYS, PlaceCitysBean.class);
    }

    public static void putEntranceBean(WelcomeBean.EntranceBean entrance) {
        FileLocalCache.setSerializableData(TYPE, entrance, ENTRANCE);
    }

    private static <T> T get(String name, Class<T> type) {
        Object data = FileLocalCache.getSerializableData(TYPE, name);
        // isInstance is false for null and for an object of another class, for example one saved
        // under the same name in an older form, so both give null instead of a ClassCastException.
        return type.isInstance(data) ? type.cast(data) : null;
    }
}
