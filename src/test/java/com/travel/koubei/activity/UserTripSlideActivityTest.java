/*
 * Drives the user's trip list screen against the test network: it lists and opens the logged-in
 * user's one stored trip, renames it through its settings, downloads it for offline use, creates a
 * second trip and adds a place to it, and deletes a trip through a confirmation dialog. Each test
 * logs in first, builds the list screen, and waits with OlderUserScreens.idleUntil until the
 * adapter has rows, because trips load asynchronously. Robolectric only records the activities and
 * services a screen starts, so each test takes the next recorded intent and builds the following
 * screen from it by hand. The sync helper does the same for TripUpdateService, whose run is what
 * changes the server's copy.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.common.ApiConstant;
import com.travel.koubei.common.update.TripUpdateService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class UserTripSlideActivityTest {

    /**
     * Runs before every test; each test then logs in itself.
     */
    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theUsersTripsAreStoredListedAndOneOpens() throws Exception {
        // Logging in must come before the screen is built so the list has the user's trips to
        // load; this test expects exactly one.
        OlderUserScreens.login();
        // the slide menu opens its screens by class name
        Intent intent = new Intent().setClassName("com.travel.koubei",
                "com.travel.koubei.activity.UserTripSlideActivity");
        // setup() takes the activity through create, start and resume, which starts the trip load
        // that idleUntil then waits for.
        UserTripSlideActivity screen = Robolectric.buildActivity(UserTripSlideActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.tripListViewTrip);
        // The count is 0 until the asynchronous load finishes, so the wait comes before the
        // exact-count check.
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());

        // Clicking the row view from position 0 only records the started intent, which the next
        // line reads back.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent content = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), content.getComponent().getClassName());
        // The content screen receives the trip's name and date as extras from the list.
        assertEquals("巴黎之旅", content.getStringExtra("tripName"));
        assertEquals("2016-05-01", content.getStringExtra("tripDate"));
    }

    @Test
    public void aTripsSettingsRenameItInTheList() throws Exception {
        OlderUserScreens.login();
        // The controller is kept, not just the activity, so the list can be paused and resumed
        // later to stand for a return from the settings screen.
        ActivityController<UserTripSlideActivity> screen = Robolectric.buildActivity(UserTripSlideActivity.class);
        screen.setup();
        final ListView list = screen.get().findViewById(R.id.tripListViewTrip);
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() > 0);
        // The settings icon inside row 0 starts UserTripAddCompleteActivity, built on the next
        // line from the recorded intent.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tripSetting).performClick();
        UserTripAddCompleteActivity settings = Robolectric.buildActivity(UserTripAddCompleteActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        ((EditText) settings.findViewById(R.id.tripNameEditText)).setText("巴黎五月游");
        settings.findViewById(R.id.okRelativeLayout).performClick();

        // Pausing and resuming stands for coming back to the list; the check below relies on the
        // list reloading its rows on resume.
        screen.pause().resume();
        assertTrue(Ui.texts(list.getAdapter().getView(0, null, list)).contains("巴黎五月游"));
        // the list has taken the new settings; a trip opened next is not handed them
        assertFalse(new CommonPreferenceDAO(settings).getTripSettingFresh());
    }

    @Test
    public void aDownloadedTripKeepsItsPlacesDetails() throws Exception {
        // External storage is marked mounted before the download, which writes the trip under
        // ApiConstant.USER_TRIP_PATH.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OlderUserScreens.login();
        UserTripSlideActivity screen = Robolectric.buildActivity(UserTripSlideActivity.class,
                new Intent().setClassName("com.travel.koubei", "com.travel.koubei.activity.UserTripSlideActivity")).setup().get();
        final ListView list = screen.findViewById(R.id.tripListViewTrip);
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.iv_download).performClick();
        // The progress text going away is taken as the sign that the download has finished writing
        // the file.
        OlderUserScreens.idleUntil(() -> row.findViewById(R.id.tv_progress).getVisibility() == View.GONE);
        // The saved file is named by the trip name followed by 5003. It holds a JSON object keyed
        // by module and record id, and each value is itself a JSON string whose item holds the
        // place's details.
        String saved = new String(Files.readAllBytes(new File(ApiConstant.USER_TRIP_PATH, "巴黎之旅5003").toPath()), "UTF-8");
        JSONObject places = JSON.parseObject(saved);
        // The names are read in the order of the keys given here, so the expected list follows
        // that order.
        assertEquals("[埃菲尔铁塔, 驿站小馆, 卢浮宫]", Stream.of("attraction30201", "restaurant20201", "attraction30202")
                .map(k -> JSON.parseObject(places.getString(k)).getJSONObject("item").getString("name_cn")).collect(Collectors.toList()).toString());

        // offline, the trip opens from the list and its 埃菲尔铁塔 shows its saved detail
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The item click is repeated with the network gone, so the content screen must read the
        // saved file.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        UserTripContentActivity trip = Robolectric.buildActivity(UserTripContentActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView days = trip.findViewById(R.id.tripListViewCompat);
        // A one-element array lets the lambda hand back the intent it fetched.
        Intent[] detail = new Intent[1];
        OlderUserScreens.idleUntil(() -> {  // the saved file is read off the main thread
            // Every poll clicks row 2 again and takes the newest recorded intent. Polling stops
            // once that intent carries an entity extra, which happens once the day list has the
            // saved places.
            days.performItemClick(days.getAdapter().getView(2, null, days), 2, 0);
            return (detail[0] = shadowOf(trip).getNextStartedActivity()).hasExtra("entity");
        });
        AttractionDetailActivity shown = Robolectric.buildActivity(AttractionDetailActivity.class, detail[0]).setup().get();
        TextView name = shown.findViewById(R.id.titleCnTextView);
        // The detail screen fills its title asynchronously; the score and address are checked only
        // after the name appears.
        OlderUserScreens.idleUntil(() -> "埃菲尔铁塔".contentEquals(name.getText()));
        assertTrue(((TextView) shown.findViewById(R.id.scoreContentTextView)).getText().toString().startsWith("9.4分"));
        assertEquals("Champ de Mars, 5 Av. Anatole France", ((TextView) shown.findViewById(R.id.addressTextView)).getText().toString());
    }

    @Test
    public void aNewTripReopenedForPlacesKeepsThemOnTheServer() throws Exception {
        // The session id is kept so planOnServer and the server query can read this user's trips.
        String session = OlderUserScreens.login().getSessionId();
        ActivityController<UserTripSlideActivity> screen = Robolectric.buildActivity(UserTripSlideActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.tripListViewTrip);
        // Waits for exactly one trip, so the new one becomes row 1.
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 1);
        // 新建行程: Europe's France, its first city, a free name, then back from the new trip
        View add = screen.get().findViewById(R.id.tv_addUserNewTrip);
        int[] at = new int[2];
        add.getLocationInWindow(at);
        // The add view gets a real touch at its window centre rather than performClick. For
        // example, a view at (100, 200) that is 80 wide and 40 high is touched at (140, 220).
        Ui.finger(screen.get(), at[0] + add.getWidth() / 2f, at[1] + add.getHeight() / 2f, 0);
        UserTripAddActivity country = Robolectric.buildActivity(UserTripAddActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        ListView continents = country.findViewById(R.id.deltaListView);
        // Waits for the three continents to load before position 1 and the first country in the
        // grid are picked.
        OlderUserScreens.idleUntil(() -> continents.getAdapter().getCount() == 3);
        continents.performItemClick(null, 1, 0);
        ((GridView) country.findViewById(R.id.countryGridView)).performItemClick(null, 0, 0);
        UserTripAddPlacesActivity city = Robolectric.buildActivity(UserTripAddPlacesActivity.class, shadowOf(country).getNextStartedActivity()).setup().get();
        ListView cities = city.findViewById(R.id.hotPlaceListView);
        // The city list is wrapped in a HeaderViewListAdapter, so its loaded count is read from
        // the wrapped adapter. Positions passed to performItemClick count the header rows.
        OlderUserScreens.idleUntil(() -> ((HeaderViewListAdapter) cities.getAdapter()).getWrappedAdapter().getCount() > 0);
        cities.performItemClick(null, 1, 0);
        city.findViewById(R.id.nextTextView).performClick();
        UserTripAddCompleteActivity form = Robolectric.buildActivity(UserTripAddCompleteActivity.class, shadowOf(city).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.tripNameEditText)).setText("法国春游");
        form.findViewById(R.id.okRelativeLayout).performClick();
        UserTripContentActivity made = Robolectric.buildActivity(UserTripContentActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // The back key on the new trip returns to the list, which pause and resume stand for on
        // the next line.
        made.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.pause().resume();  // back on the list, which shows the new trip before its sync
        // Runs the sync the new trip's screen started, so the server gets the trip and the local
        // row is updated.
        sync(made);
        // the list takes the id the sync stored, without another return to it
        OlderUserScreens.idleUntil(() -> planOnServer(session) != null
                && ((UserTripSlideActivity.MessageItem) list.getAdapter().getItem(1)).entity.getId().equals(synced()));

        // a finger on it in the list (after 巴黎之旅: its creation time has no year) opens it, and it takes day 1's first place
        OlderUserScreens.tap(screen.get(), list.getChildAt(1));
        ActivityController<UserTripContentActivity> trip = Robolectric.buildActivity(UserTripContentActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup();
        // The content screen opened for the synced trip must stay open.
        assertFalse(trip.get().isFinishing());
        trip.get().findViewById(R.id.addDestTextView).performClick();
        UserTripAddContentActivity places = Robolectric.buildActivity(UserTripAddContentActivity.class, shadowOf(trip.get()).getNextStartedActivity()).setup().get();
        ListView found = places.findViewById(R.id.searchListview);
        // Paris's attractions, the Eiffel Tower first
        OlderUserScreens.idleUntil(() -> found.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter().getCount() == 2);
        found.performItemClick(null, 1, 0);
        places.findViewById(R.id.addTextView).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dayListView)).performItemClick(null, 0, 0);
        // Pause and resume let the trip screen show the added place before back is pressed and the
        // edit is synced.
        trip.pause().resume();
        trip.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sync(trip.get());
        // an edit of the trip the server holds, which the list reloads
        OlderUserScreens.idleUntil(() -> planOnServer(session).contains("埃菲尔铁塔")
                && ((UserTripSlideActivity.MessageItem) list.getAdapter().getItem(1)).entity.getPlanlist().contains("埃菲尔铁塔"));

        // on a phone without the local copy, the list loads the server's trips: the new one with its place's city
        new UserTripDAO().delete(null, null);
        UserTripSlideActivity again = Robolectric.buildActivity(UserTripSlideActivity.class).setup().get();
        ListView reloaded = again.findViewById(R.id.tripListViewTrip);
        // Row 1's text must start with the new trip's name followed by its place's city, each on
        // its own line.
        OlderUserScreens.idleUntil(() -> reloaded.getAdapter().getCount() == 2
                && Ui.texts(reloaded.getAdapter().getView(1, null, reloaded)).startsWith("法国春游\n巴黎\n"));
    }

    @Test
    public void aTripsDeleteAsksAndOnlyItsOkDeletesIt() throws Exception {
        String session = OlderUserScreens.login().getSessionId();
        UserTripSlideActivity screen = Robolectric.buildActivity(UserTripSlideActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.tripListViewTrip);
        // Waits for a laid-out child rather than an adapter count, because tap needs a real row
        // view.
        OlderUserScreens.idleUntil(() -> list.getChildCount() == 1);
        OlderUserScreens.tap(screen, list.getChildAt(0).findViewById(R.id.iv_delete));
        // 取消 must close the dialog and leave the trip in the list.
        tapWord(ShadowDialog.getLatestDialog(), "取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getAdapter().getCount());

        OlderUserScreens.tap(screen, list.getChildAt(0).findViewById(R.id.iv_delete));
        tapWord(ShadowDialog.getLatestDialog(), "确定");
        // 确定 removes the row at once, before any sync; the sync then removes the trip on the
        // server.
        assertEquals(0, list.getAdapter().getCount());
        sync(screen);
        // the server no longer holds it (it answers a user without trips with no list)
        OlderUserScreens.idleUntil(() -> !String.valueOf(Ui.get("https://www.trip-app.example/trips?sessionId=" + session).getJSONArray("trips")).contains("巴黎之旅"));
    }

    /** A finger's tap on the dialog's button that shows this word. */
    private static void tapWord(Dialog dialog, String word) {
        View root = dialog.getWindow().getDecorView();
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the word, so the filter below
        // keeps only views whose text equals it exactly. get() throws if none does.
        root.findViewsWithText(shown, word, View.FIND_VIEWS_WITH_TEXT);
        View button = shown.stream().filter(v -> word.contentEquals(((TextView) v).getText())).findFirst().get();
        int[] at = new int[2];
        button.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same centre point and time make one tap that the dialog's
        // window routes to the button.
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle(); // a view's click runs after the touch
    }

    /** The plan of 法国春游 as the server holds it, null before it has the trip. */
    private static String planOnServer(String session) {
        // Returns the planlist of the first server trip named 法国春游, or falls through to null when
        // the server lists no such trip.
        for (Object trip : Ui.get("https://www.trip-app.example/trips?sessionId=" + session).getJSONArray("trips")) {
            if ("法国春游".equals(((JSONObject) trip).getString("name"))) return ((JSONObject) trip).getString("planlist");
        }
        return null;
    }

    /** The local id of 法国春游 once synced, else null (the list's reload from the server briefly empties the table). */
    private static String synced() {
        UserTripEntity trip = new UserTripDAO().getOne(null, "name = ?", new String[] { "法国春游" });
        // Only a row whose status is 0 counts as synced; a missing row and any other status both
        // give null.
        return trip != null && trip.getStatus() == 0 ? trip.getId() : null;
    }

    /** Runs the trip sync that the screen started last, as Android would. */
    private static void sync(android.app.Activity screen) {
        // Recorded service starts are read in order, skipping any that are not TripUpdateService.
        Intent started = shadowOf(screen).getNextStartedService();
        while (!TripUpdateService.class.getName().equals(started.getComponent().getClassName())) started = shadowOf(screen).getNextStartedService();
        // Creating the service and sending it one start command runs the sync on the test thread.
        Robolectric.buildService(TripUpdateService.class, started).create().startCommand(0, 1);
    }
}
