/*
 * Static helpers that read the package manager and Build. They tell whether a package is
 * installed, give this app's version and market channel, the CPU family and the device brand, and
 * check a downloaded package file. Failed lookups give neutral values (false, 0, "") instead of
 * exceptions. isApkCanInstall combines the file's archive info with the installed version code to
 * decide whether an update may be installed.
 */
package com.travel.koubei.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * Facts about this app, the device and other installed apps.
 */
public class ApkUtils {

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; flags 0 asks for no extra detail.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shared by the two version getters; gives null when this app's own package can't be found.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * True on an ARM CPU (the speech engine is built for ARM only).
     */
    public static boolean isArmeabi() {
        // SUPPORTED_ABIS lists the preferred ABI first, and the older CPU_ABI field serves when
        // that list is empty; any name starting with "arm" counts, e.g. armeabi-v7a and arm64-v8a.
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        return abi != null && abi.startsWith("arm");
    }

    public static String getAndoidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * The market channel written in the manifest's UMENG_CHANNEL meta-data, "" without one.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The value is read as an Object and passed through String.valueOf, because a purely
            // numeric meta-data value comes back as a number, not a string.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static PackageInfo archiveInfo(Context context, File apkFile) {
        // A missing path or one that is not a file gives null before the package manager is asked;
        // getPackageArchiveInfo itself returns null for a file that is not a package.
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        return context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
    }

    /**
     * Version name of a downloaded package, "" when the file is no package.
     */
    public static String getApkName(Context context, File apkFile) {
        PackageInfo info = archiveInfo(context, apkFile);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * True when the downloaded file is this app's package in the announced version (the "code"
     * of the update check's version) and newer than the installed one.
     */
    public static boolean isApkCanInstall(Context context, File apkFile, Object version) {
        PackageInfo info = archiveInfo(context, apkFile);
        if (info == null || version == null || !context.getPackageName().equals(info.packageName)) {
            return false;
        }
        // fastjson turns the version object into a JSONObject; getIntValue gives 0 when "code" is
        // absent.
        JSONObject announced = (JSONObject) JSON.toJSON(version);
        // E.g. installed code 12, file code 13 and announced code 13 give true. A file of code 12
        // fails the second test, and a file of code 14 against an announced 13 fails the first.
        return info.versionCode == announced.getIntValue("code") && info.versionCode > getVersionCode(context);
    }
}
