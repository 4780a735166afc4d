/*
 * Lets callers write LogUtils.debug, info and log while the level handling and output stay in L;
 * the tagged debug passes its tag through unchanged.
 */
package com.travel.koubei.utils;

/**
 * Second name of the logging facade {@link L}: debug, info and log go to L.d, L.i and L.e.
 */
public class LogUtils extends L {

    public static void debug(Object message) {
        d(message);
    }

    public static void debug(String tag, Object message) {
        d(tag, message);
    }

    public static void info(Object message) {
        i(message);
    }

    public static void log(Object message) {
        e(message);
    }
}
