/*
 * Sets up process-wide state once, when the application starts. onCreate records the instance,
 * creates the object cache directory, builds the User-Agent string and then starts WelcomeService.
 * The location fields are plain statics that all screens share.
 */
package com.travel.koubei.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.travel.koubei.service.WelcomeService;

import java.io.File;

/**
 * 应用入口: holds the app-wide state that the screens read (the last location fix, the cache
 * directory and the User-Agent of the http client).
 */
public class MtaTravelApplication extends Application {

    private static MtaTravelApplication instance;

    /** last location, written by the location callbacks */
    public static double lat;
    public static double lng;
    /** true once lat/lng come from a real fix rather than a chosen city */
    public static boolean trueLocation;

    /** directory of FileLocalCache, ends with a separator */
    public static String CACHE_DIR;
    public static String USER_AGENT;

    public static MtaTravelApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Valid only after onCreate has set instance.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File cache = new File(getCacheDir(), "object");
        cache.mkdirs();
        // CACHE_DIR always ends with a separator, so callers can append a file name directly.
        CACHE_DIR = cache.getAbsolutePath() + File.separator;
        String version = "1.0";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: versionName 2.1 gives the package name, then "/2.1 (Android ", the release, ";
        // ", the model and ")". If the version lookup throws, "1.0" is used.
        USER_AGENT = getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        // 启动界面数据: hot cities, update check and the start-screen cover
        startService(new Intent(this, WelcomeService.class));
    }
}
