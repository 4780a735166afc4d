/*
 * Each test logs in, builds UserTripContentActivity for trip 5003 and waits for an expected title,
 * because the days arrive asynchronously. Rows are reached through row, which climbs from a title
 * view to the list's direct child, and are driven with swipeLeft, swipeUp and clicks on their
 * buttons. Changes made on screen are checked on the server only after controller.pause().stop(),
 * and each check polls tripDetail until the saved plan reflects the change. The add test instead
 * sends a new intent to the running activity and answers the day popup.
 */
package com.travel.koubei.activity.newtrip.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.optimze.OptimizeActivity;
import com.travel.koubei.activity.newtrip.preference.TravelPreferenceSettingActivity;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.TravelApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A trip's content day by day, opened with "tripId" as the trips tab opens it: the days, places and
 * hotel from the stand-in; a place deleted through its swipe button is gone from the trip saved
 * when the screen stops; the optimise button opens the optimisation with the trip's days; a day deleted
 * through its header's swipe button, and a place's 更换, with other rows slid open and the list scrolled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UserTripContentActivityTest {

    @Test
    public void showsTheDaysDeletesAPlaceAndSavesIt() {
        String session = TripTests.login().getSessionId();
        ActivityController<UserTripContentActivity> controller = Robolectric.buildActivity(UserTripContentActivity.class,
                new Intent().putExtra("tripId", "5003").putExtra("isHot", false)).setup();
        UserTripContentActivity activity = controller.get();
        ViewGroup list = activity.findViewById(R.id.listViewRight);
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.itemTitleTextView).contains("驿站小馆"));
        // The flattened titles include the day headers, the hotel at both the end of DAY1 and the
        // start of DAY2, and a closing THE END row.
        assertEquals("[DAY1, 埃菲尔铁塔, 驿站小馆, 莫里斯酒店, DAY2, 莫里斯酒店, 卢浮宫, THE END]", TripTests.texts(list, R.id.itemTitleTextView).toString());

        View row = TripTests.find(list, R.id.itemTitleTextView, "驿站小馆");
        while (row.getParent() != list) row = (View) row.getParent();
        TripTests.swipeLeft(row);
        // A place row's delete button has the id hotel_delete; the id delete belongs to the button
        // on day headers.
        row.findViewById(R.id.hotel_delete).performClick();
        TripTests.idleUntil(() -> !TripTests.texts(list, R.id.itemTitleTextView).contains("驿站小馆"));

        activity.findViewById(R.id.optimize_button).performClick();
        TripTests.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent optimize = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptimizeActivity.class.getName(), optimize.getComponent().getClassName());
        // The optimisation intent carries the trip id under the lowercase key "tripid".
        assertEquals("5003", optimize.getStringExtra("tripid"));

        // The save is checked only after pause and stop; the poll retries tripDetail until the
        // removed place is gone, and the saved trip must still have 2 days.
        controller.pause().stop();
        TripTests.idleUntil(() -> {
            TripBean saved = TripTests.call(cb -> TravelApi.tripDetail(session, "5003", cb));
            return !saved.getTrip().getPlanlist().contains("驿站小馆");
        });
        TripBean saved = TripTests.call(cb -> TravelApi.tripDetail(session, "5003", cb));
        assertFalse(saved.getTrip().getPlanlist().contains("驿站小馆"));
        assertEquals(2, saved.getTrip().getDayCount());
    }

    /** What the add-place screen hands back (mode "add"): the chosen day gets the place. */
    @Test
    public void addsAChosenPlaceToTheChosenDay() {
        TripTests.login();
        ActivityController<UserTripContentActivity> controller = Robolectric.buildActivity(UserTripContentActivity.class,
                new Intent().putExtra("tripId", "5003")).setup();
        ViewGroup list = controller.get().findViewById(R.id.listViewRight);
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.itemTitleTextView).contains("卢浮宫"));

        UserTripContentEntity shop = new UserTripContentEntity();
        shop.setRecordId("40201");
        shop.setName("Galeries Lafayette");
        shop.setName_cn("老佛爷百货");
        shop.setModule("shopping");
        shop.setLat("48.8738");
        shop.setLng("2.332");
        shop.setCityId("2101");
        shop.setCityName("巴黎");
        List<UserTripContentEntity> chosen = new ArrayList<>();
        chosen.add(shop);
        // newIntent hands the add screen's result, with mode "add", to the activity that is
        // already running instead of building a new one.
        controller.newIntent(new Intent().putExtra("mode", "add").putExtra("cityId", "2101").putExtra("isHotel", false)
                .putExtra("placeList", (Serializable) chosen));
        // The day picker is a PopupWindow, so it is found through the application's shadow rather
        // than the activity.
        TripTests.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView days = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals(2, days.getAdapter().getCount());
        // Position 1 is the second of the two offered days, so the shop lands at the end of DAY2,
        // before THE END.
        days.performItemClick(null, 1, 1);
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.itemTitleTextView).contains("老佛爷百货"));
        assertEquals("[DAY1, 埃菲尔铁塔, 驿站小馆, 莫里斯酒店, DAY2, 莫里斯酒店, 卢浮宫, 老佛爷百货, THE END]",
                TripTests.texts(list, R.id.itemTitleTextView).toString());
    }

    /**
     * A day header's 删除, shown while it is slid open, after another row was slid open and the list
     * scrolled (which closes open rows): the confirmed day is gone, and so from the trip saved on stop.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void deletesADaySlidOpenAfterAnotherRowAndAScroll() {
        String session = TripTests.login().getSessionId();
        ActivityController<UserTripContentActivity> controller = Robolectric.buildActivity(UserTripContentActivity.class,
                new Intent().putExtra("tripId", "5003").putExtra("isHot", false)).setup();
        ViewGroup list = controller.get().findViewById(R.id.listViewRight);
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.itemTitleTextView).contains("埃菲尔铁塔"));

        // A place row is opened first, so the day swipe later happens after another row was open.
        View tower = row(list, "埃菲尔铁塔");
        TripTests.swipeLeft(tower);
        TripTests.swipeUp(list);
        // The scroll must have closed the open row, which the hidden hotel_delete shows.
        assertFalse(tower.findViewById(R.id.hotel_delete).isShown());
        View day2 = row(list, "DAY2");
        TripTests.swipeLeft(day2);
        day2.findViewById(R.id.delete).performClick();
        // This dialog is confirmed through okRelativeLayout, while the trips list's delete dialog
        // uses okSetTextView.
        ShadowDialog.getLatestDialog().findViewById(R.id.okRelativeLayout).performClick();
        TripTests.idleUntil(() -> !TripTests.texts(list, R.id.itemTitleTextView).contains("DAY2"));
        assertEquals("[DAY1, 埃菲尔铁塔, 驿站小馆, 莫里斯酒店, THE END]", TripTests.texts(list, R.id.itemTitleTextView).toString());

        controller.pause().stop();
        // Polls until the saved trip has one day; 卢浮宫, which was only on DAY2, must then be gone
        // from the plan too.
        TripTests.idleUntil(() -> TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5003", cb)).getTrip().getDayCount() == 1);
        assertFalse(TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5003", cb)).getTrip().getPlanlist().contains("卢浮宫"));
    }

    /** A place's 更换, slid open while another row is open, opens the single-category preference screen for that place. */
    @Test
    public void changesAPlaceSlidOpenWhileAnotherIsOpen() {
        TripTests.login();
        UserTripContentActivity activity = Robolectric.buildActivity(UserTripContentActivity.class,
                new Intent().putExtra("tripId", "5003").putExtra("isHot", false)).setup().get();
        ViewGroup list = activity.findViewById(R.id.listViewRight);
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.itemTitleTextView).contains("卢浮宫"));

        View tower = row(list, "埃菲尔铁塔"), louvre = row(list, "卢浮宫");
        TripTests.swipeLeft(tower);
        TripTests.swipeLeft(louvre);
        // Swiping the second row closes the first, so only 卢浮宫's buttons are live when 更换 is
        // clicked.
        assertFalse(tower.findViewById(R.id.hotel_delete).isShown());
        louvre.findViewById(R.id.hotel_change).performClick();
        TripTests.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(TravelPreferenceSettingActivity.class.getName(), change.getComponent().getClassName());
        // The intent carries the place's module as mode, its record id and its day number, which
        // is 2 for 卢浮宫 under DAY2.
        assertEquals("attraction", change.getStringExtra("mode"));
        assertEquals("30202", change.getStringExtra("recordId"));
        assertEquals(2, change.getIntExtra("day", 0));
    }

    /** The row of list (its direct child) that shows text. */
    private static View row(ViewGroup list, String text) {
        View row = TripTests.find(list, R.id.itemTitleTextView, text);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }
}
