/*
 * Holds the cache folder and the per-key lifetimes in milliseconds. init creates the folder and
 * loads the stored key index, so it must run before CacheManager reads or writes any file.
 */
package com.travel.koubei.http;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

public class CacheConfig {
    private static HashMap<String, Long> methodExpireTimes = new HashMap<>();
    private static String cachePath = null;
    /**
     * 600000 ms is ten minutes.
     */
    public static long cacheTime = 600000;

    static {
        // 设置缓存时间 如果是 -1 则就是废弃则无缓存
        methodExpireTimes.put("GET_CATEGORY_LIST", cacheTime);
        methodExpireTimes.put("GET_NEW_CATEGORY_LIST", cacheTime);
    }

    public static void init(Context context) {
        cachePath = context.getFilesDir().getAbsolutePath()
                + File.separator + "cache" + File.separator;
        File cacheFile = new File(cachePath);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        CacheManager.readCacheKey();
    }

    public static String getCachePath() {
        return cachePath;
    }

    /**
     * 得到缓存的时间
     */
    public static long getExpireTime(String str) {
        // Unknown keys report -1, which CacheManager.get treats as not cached.
        long expireTime = -1;
        if (methodExpireTimes.containsKey(str)) {
            // A negative entry is removed once its value has been read.
            expireTime = methodExpireTimes.get(str);
            if (expireTime < 0) {
                methodExpireTimes.remove(str);
            }
        }
        return expireTime;
    }

    /**
     * 是否可以设置缓存 判断是否需要缓存
     */
    public static boolean canSetExpireTime(String url) {
        // A key that is missing or negative gets cacheTime, so a key stored once can be read back
        // later; the result is true in every case.
        if (getExpireTime(url) < 0) {
            methodExpireTimes.put(url, cacheTime);
        }
        return true;
    }
}
