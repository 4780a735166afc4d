package com.travel.koubei.http;

import android.content.Context;

import com.travel.koubei.utils.FileLocalCache;
import com.travel.koubei.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Answers of GET requests kept on disk by url, one file per url (named by its md5) in the app's
 * cache folder.
 */
public class HttpUtilsCache {

    private static final String DIR = "http_cache";

    private static File fileOf(Context context, String url) {
        File dir = new File(context.getCacheDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, StringUtils.md5(url));
    }

    /**
     * The answer stored for url, null when there is none.
     */
    public static synchronized String getCache(Context context, String url) {
        File file = fileOf(context, url);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileLocalCache.closeInputStream(in);
        }
    }

    public static synchronized void saveCache(Context context, String url, String data) {
        if (data == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(context, url));
            out.write(data.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileLocalCache.closeOutputStream(out);
        }
    }
}
