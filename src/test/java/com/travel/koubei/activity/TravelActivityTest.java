/*
 * Drives the launcher screen TravelActivity with the network set up by TestNet. The tests cover
 * the launch Intent, the service that starts with the app, the three bottom tabs, a home-tab tool,
 * and how a device location fix is handled. Screen data arrives asynchronously, so each check
 * waits with TestNet.await on a condition read from the view tree. find and shows walk that tree
 * depth-first for a shown TextView with an exact text.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.WelcomeService;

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
        // TestNet.up() runs before every test and before any screen is built, so each screen's
        // first request finds the network ready.
        TestNet.up();
    }

    @Test
    public void theLauncherOpensTheHomeTabThenTripsAndMe() {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager resolves the launch Intent from the manifest, so this checks the
        // declared entry point and not a hard-coded class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TravelActivity.class.getName(), launch.getComponent().getClassName());
        // the start loads the start-screen data
        assertEquals(WelcomeService.class.getName(), shadowOf((Application) app).getNextStartedService().getComponent().getClassName());
        // The login comes before the activity is built, so the me tab finds a logged-in user when
        // it loads.
        TestNet.logIn();
        TravelActivity start = Robolectric.buildActivity(TravelActivity.class, launch).setup().get();

        // home: the default city of the seed (1001; its English name, the tests run in English)
        TextView city = start.findViewById(R.id.mian_apk_name);
        // The city name is filled in only after the data arrives, so an immediate assertion could
        // run too early; await returns once the condition holds.
        TestNet.await(() -> "Tokyo".equals(city.getText().toString()));

        // trips: the seed's hot trips
        start.findViewById(R.id.trip).performClick();
        // Clicking the trips tab swaps what framePager shows; shows matches only views that are
        // shown, so text left in a hidden tab cannot satisfy the check.
        TestNet.await(() -> shows(start.findViewById(R.id.framePager), "曼谷三日游"));

        // me: the logged-in seed user
        start.findViewById(R.id.mine).performClick();
        TestNet.await(() -> shows(start.findViewById(R.id.framePager), "小林"));
    }

    /** The home tab's 语音翻译 tool opens the voice translator. */
    @Test
    public void theHomeTabsTranslatorToolOpensTheVoiceTranslator() {
        // Built with no login and no launch Intent: the home tab's tools appear without either.
        TravelActivity start = Robolectric.buildActivity(TravelActivity.class).setup().get();
        TestNet.await(() -> find(start.getWindow().getDecorView(), "语音翻译") != null);
        View item = find(start.getWindow().getDecorView(), "语音翻译");
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        assertEquals(VoiceTranslateActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** The location SDK's stand-in hands the device's fix to the start screen's listener. */
    @Test
    public void aLocationFixReachesTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before the activity starts, so the activity's location
        // request has a provider to listen on.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildActivity(TravelActivity.class).setup();

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listeners registered with the manager; the wait
        // compares exactly, so it succeeds only if the coordinates reach MtaTravelApplication's
        // static lat and lng unchanged.
        shadowOf(manager).simulateLocation(fix);
        TestNet.await(() -> MtaTravelApplication.lat == 48.8566 && MtaTravelApplication.lng == 2.3522);
    }

    private static boolean shows(View v, String text) {
        return find(v, text) != null;
    }

    /** The shown TextView under v with this text, or null. */
    private static View find(View v, String text) {
        // A match must be a TextView, shown (it and every ancestor visible), and hold exactly this
        // text; a partial match does not count.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            // Children are searched in order and the first match wins, so with duplicate texts the
            // earliest view in the tree is returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
