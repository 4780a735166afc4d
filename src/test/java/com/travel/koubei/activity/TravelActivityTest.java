package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher's intent opens TravelActivity, whose three tabs (home, trips, me) show
 * the backend stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theLauncherOpensTheHomeTabThenTripsAndMe() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TravelActivity.class.getName(), launch.getComponent().getClassName());
        TestNet.logIn();
        TravelActivity start = Robolectric.buildActivity(TravelActivity.class, launch).setup().get();

        // home: the default city of the seed (1001; its English name, the tests run in English)
        TextView city = start.findViewById(R.id.mian_apk_name);
        TestNet.await(() -> "Tokyo".equals(city.getText().toString()));

        // trips: the seed's hot trips
        start.findViewById(R.id.trip).performClick();
        TestNet.await(() -> shows(start.findViewById(R.id.framePager), "曼谷三日游"));

        // me: the logged-in seed user
        start.findViewById(R.id.mine).performClick();
        TestNet.await(() -> shows(start.findViewById(R.id.framePager), "小林"));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
