/*
 * Wraps cached data with its lifetime and its creation time, both in milliseconds; isExpire
 * compares the clock to their sum.
 */
package com.travel.koubei.http;

import java.io.Serializable;

public class CacheRule implements Serializable {

    public long expireTime;
    /**
     * Set from the clock when the object is built, and kept through serialization.
     */
    public long cacheTime = getCurrentTime();
    private Serializable data;

    public CacheRule(long expireTime, Serializable data) {
        this.expireTime = expireTime;
        this.data = data;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        return createHashcode(expireTime, cacheTime);
    }

    private int createHashcode(long t1, long t2) {
        return (int) (t1 + t2);
    }

    @Override
    public String toString() {
        return "expireTime:" + expireTime + " " + "cacheTime:"
                + cacheTime + " " + "curTime:" + getCurrentTime() + " "
                + "isExpire:" + isExpire() + " "
                + "data:"
                + (this.data == null ? "null" : this.data.toString());
    }

    public boolean isExpire() {
        long curTime = getCurrentTime();
        // True while the entry is fresh. For example, an entry created at 1000 with expireTime
        // 600000 stays true up to 601000 and turns false after that.
        return curTime<=this.expireTime+ this.cacheTime;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
