/*
 * Copies the installed package to a file that a patch can be applied to.
 */
package com.travel.koubei.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers of the incremental update.
 */
public class UpdateUtils {

    /**
     * Copies the installed package of packageName into the cache folder, as the old file the
     * patch applies to; returns the copy's path, null when it can't be copied.
     */
    public static String backupApp(String packageName, Context context) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // An unknown package name throws here and ends in the catch, giving null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // The copy always has the same name in the cache directory, so each call overwrites
            // the previous backup.
            File backup = new File(ImageUtils.getAvailableCacheDir(context), "old.apk");
            in = new FileInputStream(info.sourceDir);
            out = new FileOutputStream(backup);
            byte[] buffer = new byte[8192];
            int read;
            // Copied in 8 KB chunks until read returns -1, so a package of any size never has to
            // fit in memory.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return backup.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // A copy that fails halfway can leave a partial old.apk behind even though null is
            // returned.
            return null;
        } finally {
            // Both streams are closed on every path, including when the copy fails.
            FileLocalCache.closeInputStream(in);
            FileLocalCache.closeOutputStream(out);
        }
    }
}
