/*
 * Null-safe emptiness checks for lists; isListNone and listNotNone are exact opposites for every
 * input.
 */
package com.travel.koubei.utils;

import java.util.List;

public class CollectionUtils {

    public static boolean isListNone(List objs) {
        return objs == null || objs.size() == 0;
    }

    public static boolean listNotNone(List objects) {
        return objects!=null && objects.size()!=0;
    }
}
