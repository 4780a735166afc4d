/*
 * Stores bitmaps as files in one folder and indexes them by path and size in an access-ordered
 * LinkedHashMap, whose first entry is the least recently used. The constructor seeds the index
 * from the files already on disk. put writes a file and then calls trim, which deletes entries
 * from the front until the running total fits the limit. get touches its entry, which moves it to
 * the back of the index.
 */
package com.travel.koubei.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.travel.koubei.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept on disk, one file per key (named by the key's md5), up to a total size; past it
 * the least recently used files are deleted.
 */
public class DiskLruCache {

    private static final String FILE_PREFIX = "cache_";

    private final File mCacheDir;
    private final long mMaxSize;
    /**
     * A running sum of the indexed file sizes. It has to change with every add to or removal from
     * the index, or trim stops too early or too late.
     */
    private long mSize;
    /** key file -> size, in order of last use */
    private final Map<String, Long> mEntries = new LinkedHashMap<String, Long>(32, 0.75f, true);

    private DiskLruCache(File cacheDir, long maxSize) {
        mCacheDir = cacheDir;
        mMaxSize = maxSize;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            // Sorting by modification time, oldest first, makes the order of the index follow age,
            // so after a restart the oldest files are trimmed first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (File file : files) {
                if (file.getName().startsWith(FILE_PREFIX)) {
                    mEntries.put(file.getAbsolutePath(), file.length());
                    mSize += file.length();
                }
            }
        }
    }

    /**
     * A folder of the app's cache, on external storage when it is mounted.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // folder is the fallback.
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, uniqueName);
    }

    /**
     * The cache in cacheDir, created when missing; null when the folder can't be written.
     */
    public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // If mkdirs fails, no folder exists, this check fails and null is returned, so callers
        // must handle having no cache.
        if (cacheDir.isDirectory() && cacheDir.canWrite()) {
            return new DiskLruCache(cacheDir, maxByteSize);
        }
        return null;
    }

    /**
     * Where the bitmap of key is (or would be) stored.
     */
    public String getPath(String key) {
        return new File(mCacheDir, FILE_PREFIX + StringUtils.md5(key)).getAbsolutePath();
    }

    public synchronized boolean containsKey(String key) {
        String path = getPath(key);
        if (mEntries.containsKey(path)) {
            return true;
        }
        File file = new File(path);
        // A file that exists on disk but is not in the index is taken into it here, and its size
        // is added to the total.
        if (file.exists()) {
            mEntries.put(path, file.length());
            mSize += file.length();
            return true;
        }
        return false;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        String path = getPath(key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG keeps the transparency that JPEG would drop. Quality 80 applies to JPEG only,
            // because PNG ignores the quality value.
            bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Removing the entry first subtracts the old size of a rewritten key, and it lets the put
        // below move the key to the most recent end.
        Long old = mEntries.remove(path);
        if (old != null) {
            mSize -= old;
        }
        long length = new File(path).length();
        mEntries.put(path, length);
        mSize += length;
        // A bitmap larger than the whole limit is deleted as well, because trim runs until the
        // total fits or the index is empty.
        trim();
    }

    /**
     * The stored bitmap of key, null when there is none.
     */
    public synchronized Bitmap get(String key) {
        String path = getPath(key);
        if (!containsKey(key)) {
            return null;
        }
        // The result is unused. In an access-ordered map the lookup itself marks the entry as
        // recently used, and that is why the call is here.
        mEntries.get(path);
        // decodeFile returns null for a file it can't decode, so get can still return null after
        // containsKey said yes.
        return BitmapFactory.decodeFile(path);
    }

    private void trim() {
        Iterator<Map.Entry<String, Long>> iterator = mEntries.entrySet().iterator();
        while (mSize > mMaxSize && iterator.hasNext()) {
            Map.Entry<String, Long> eldest = iterator.next();
            new File(eldest.getKey()).delete();
            mSize -= eldest.getValue();
            iterator.remove();
        }
    }
}
