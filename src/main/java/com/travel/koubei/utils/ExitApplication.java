/*
 * Keeps one process-wide list of activities; each add first drops the entries that are already
 * finishing, so finished screens are not kept.
 */
package com.travel.koubei.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Register of the screens of the country choice (CountrySearchActivity adds itself).
 */
public class ExitApplication {
    private static ExitApplication instance;
    private final List<Activity> activities = new LinkedList<Activity>();

    /**
     * Synchronized so that two threads can't each create an instance.
     */
    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // The iterator's own remove is used because removing from the list inside a for-each would
        // throw ConcurrentModificationException; the same activity added twice appears twice.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activities.add(activity);
    }

}
