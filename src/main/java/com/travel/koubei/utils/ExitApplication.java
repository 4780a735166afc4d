package com.travel.koubei.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Register of the screens of the country choice (CountrySearchActivity adds itself).
 */
public class ExitApplication {
    private static ExitApplication instance;
    private final List<Activity> activities = new LinkedList<Activity>();

    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

}
