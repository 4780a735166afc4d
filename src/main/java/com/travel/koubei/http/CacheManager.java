/*
 * Stores Serializable responses on disk under an MD5 of the url, each wrapped in a CacheRule with
 * a ten-minute lifetime. An in-memory index maps each url to its keys and is written to keys.pro
 * on every store. readCacheKey loads that index; CacheConfig.init calls it and also sets the
 * folder that both file helpers build paths from. get returns data only when CacheConfig lists a
 * positive lifetime for the url, the index holds its key, and the stored rule is still within its
 * time.
 */
package com.travel.koubei.http;

import com.travel.koubei.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public final class CacheManager {

    private static final String keyFileName = "keys.pro";
    /**
     * Null until readCacheKey runs; put reads it directly, so init must come first.
     */
    private static HashMap<String, ArrayList<String>> methodKeys = null;

    public static void readCacheKey() {
        // A missing or unreadable file yields null, which is replaced by an empty index.
        methodKeys = (HashMap<String, ArrayList<String>>) readObject(keyFileName);
        if (methodKeys == null)
            methodKeys = new HashMap<String, ArrayList<String>>();
    }

    /**
     * 存入缓存
     *
     */
    public static void put(String urlString, Serializable object) {
        StringBuilder sb = new StringBuilder(urlString);
        // Registers the url in CacheConfig with the default lifetime, so a later get finds a
        // positive time.
        if (CacheConfig.canSetExpireTime(sb.toString())) {
            String key = createKey(sb.toString());
            if (methodKeys.containsKey(sb.toString())) {
                ArrayList<String> keys = methodKeys.get(sb.toString());
                // A url stored again keeps its one key, so the index doesn't grow with each store.
                if (!keys.contains(key))
                    keys.add(key);
            } else {
                ArrayList<String> keys = new ArrayList<String>();
                keys.add(key);
                methodKeys.put(sb.toString(), keys);
            }
            // The whole index is rewritten before the data file, on every put.
            writeObject(methodKeys, keyFileName);
            String fileName = key + ".pro";
            // The lifetime here is fixed at 600000 ms and is not taken from CacheConfig.
            CacheRule obj = new CacheRule(600000L, object);
            L.e(" put " + sb.toString() + " " + key + "  "
                    + obj);
            writeObject(obj, fileName);
        }
    }

    /**
     * 从缓存中取出
     */
    public static Serializable get(String urlString) {
        Object object = null;
        StringBuilder sb = new StringBuilder(urlString);
        // The key recomputed from the same url matches the one put stored, so the contains check
        // below finds it.
        if (CacheConfig.getExpireTime(sb.toString()) > 0
                && methodKeys != null && methodKeys.containsKey(sb.toString())) {
            ArrayList<String> keys = methodKeys.get(sb.toString());
            String key = createKey(sb.toString());
            String fileName = key + ".pro";
            if (keys.contains(key)) {
                try {
                    // A read failure is logged and leaves object null, so the method returns null.
                    object = (CacheRule) readObject(fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            L.e("get :" + sb.toString() + " " + key + " " + object);
            if (object != null) {
                CacheRule cacheRule = (CacheRule) object;
                // isExpire is true while the entry is within its lifetime, so fresh data is
                // returned and stale data gives null. A stale file stays on disk.
                if (cacheRule.isExpire())
                    return cacheRule.getData();
                else {
                    return null;
                }
            } else
                return null;
        }
        return null;
    }

    private static String createKey(String url, TravelApi.TravelMap params) {
        String cacheKey = "";
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            md.digest(url.getBytes("UTF-8"));
            StringBuilder key = new StringBuilder(url);
            if (params != null)
                key.append(params.toString());
            // Hex-encodes the 16-byte MD5 as two digits per byte, padding single digits with 0,
            // then upper-cases the result; for example, byte 0x0A becomes "0A".
            byte[] tempArray = md.digest(key.toString().getBytes("UTF-8"));
            StringBuilder keys = new StringBuilder();
            for (byte b : tempArray) {
                int temp = b & 0xFF;
                String str = Integer.toHexString(temp);
                if (str.length() == 1)
                    keys.append("0");
                keys.append(str);
            }
            cacheKey = keys.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the key falls back to the url in upper case.
            cacheKey = url.toUpperCase();
        }
        return cacheKey;
    }

    private static String createKey(String url) {
        return createKey(url, null);
    }

    private static void writeObject(Serializable obj, String fileName) {
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            File cacheFile = new File(CacheConfig.getCachePath() + fileName);
            if (!cacheFile.exists())
                cacheFile.createNewFile();
            // FileOutputStream truncates an existing file, so each write replaces its earlier
            // contents.
            fileOut = new FileOutputStream(cacheFile);
            out = new ObjectOutputStream(fileOut);
            out.writeObject(obj);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try block, so a failure closing one still lets the
            // other close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Serializable readObject(String fileName) {
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            File cacheFile = new File(CacheConfig.getCachePath() + fileName);
            Serializable rs = null;
            // A missing file returns null without logging; other failures are logged and also
            // return null.
            if (!cacheFile.exists())
                return null;
            fileIn = new FileInputStream(cacheFile);
            in = new ObjectInputStream(fileIn);
            rs = (Serializable) in.readObject();
            return rs;
        } catch (Exception i) {
            i.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
