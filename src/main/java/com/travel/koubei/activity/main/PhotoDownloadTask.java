/*
 * Started with execute(). doInBackground picks the folder and file name, copies the HTTP body into
 * the file off the main thread, and returns the file or null. onPostExecute turns that result into
 * a single toast on the main thread. Null is the only failure signal, so a failed copy removes its
 * partial file before returning null.
 */
package com.travel.koubei.activity.main;

import android.content.Context;
import android.os.AsyncTask;

import com.travel.koubei.R;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the photo shown in the photo browser into the photo folder (the cache folder when
 * saving to the phone is off) and tells the user where it went, or that it failed.
 */
public class PhotoDownloadTask extends AsyncTask<Void, Void, File> {

    private final Context context;
    private final String url;

    public PhotoDownloadTask(Context context, String url) {
        // The application context is kept, so a running download holds no reference to the
        // activity that started it.
        this.context = context.getApplicationContext();
        this.url = url;
    }

    @Override
    protected File doInBackground(Void... params) {
        String dir = ImageUtils.getCameraSaveDir(context);
        if (dir == null) {
            dir = ImageUtils.getAvailableCacheDir(context);
        }
        // The name is the last path segment: ".../abc.png" stays "abc.png", ".../abc" becomes
        // "abc.jpg", and a trailing slash gives "photo.jpg".
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = "photo";
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, name.contains(".") ? name : name + ".jpg");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            // Any status other than 200 returns null before the file is opened, so no file is
            // created.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (Exception e) {
            // Removes a partly written file. If the failure happened before the file was opened,
            // this finds nothing to delete.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            T.show(context, R.string.photo_save_fail);
        } else {
            // The toast names the folder, not the file.
            T.show(context, context.getString(R.string.photo_save_success, file.getParent()));
        }
    }
}
