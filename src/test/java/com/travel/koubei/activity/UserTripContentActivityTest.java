/*
 * Opens the stored trip 巴黎之旅 as the trip list does, then checks its day rows, place icons, day
 * adding, renaming through the settings form, and the traffic info toggle. fromTheTripList logs
 * in, stores the user's trips in UserTripDAO and builds the screen from the list's Intent. It
 * returns the controller so a test can pause and resume the screen. rows collects the entity name
 * of each adapter item after the hint row, so a whole list can be compared in one assertion.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.common.update.TripUpdateService;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.UserTripDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserTripContentActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    /** The stored trip 巴黎之旅 as the trip list opens it. */
    private static ActivityController<UserTripContentActivity> fromTheTripList() throws Exception {
        String session = OlderUserScreens.login().getSessionId();
        // the trip list stores the user's trips before it opens one
        new UserTripDAO().insert(new TravelService().invokeAllTrip(session));
        Intent intent = new Intent().putExtra("editFlag", 0).putExtra("tripName", "巴黎之旅")
                .putExtra("itemId", "5003").putExtra("tripDate", "2016-05-01").putExtra("download", false);
        ActivityController<UserTripContentActivity> screen = Robolectric.buildActivity(UserTripContentActivity.class, intent).setup();
        OlderUserScreens.idleUntil(() -> true);
        return screen;
    }

    @Test
    public void aStoredTripShowsItsDaysWithTheirPlacesAndHotelAndTakesANewDay() throws Exception {
        UserTripContentActivity screen = fromTheTripList().get();
        // the hint row, then each day with its places and its hotel (the night's hotel begins the next day)
        assertEquals("巴黎之旅", ((TextView) screen.findViewById(R.id.tripContentTitleName)).getText().toString());
        ListView list = screen.findViewById(R.id.tripListViewCompat);
        assertEquals(Arrays.asList("Day1", "Eiffel Tower", "Le Comptoir du Relais", "Le Meurice",
                "Day2", "Le Meurice", "Louvre Museum", "Day+"), rows(list));
        // each place shows its module's icon, the night's hotel the hotel's
        ImageView hotel = list.getAdapter().getView(4, null, list).findViewById(R.id.itemTypeImageView);
        assertEquals(R.drawable.trip_list_hotel, shadowOf(hotel.getDrawable()).getCreatedFromResId());
        ImageView restaurant = list.getAdapter().getView(3, null, list).findViewById(R.id.itemTypeImageView);
        assertEquals(R.drawable.trip_list_restaurante, shadowOf(restaurant.getDrawable()).getCreatedFromResId());

        // the last row adds a day
        int last = list.getAdapter().getCount() - 1;
        // The last row is Day+, and clicking it inserts an empty Day3 just before it.
        list.performItemClick(list.getAdapter().getView(last, null, list), last, 0);
        OlderUserScreens.idleUntil(() -> true);
        assertEquals(Arrays.asList("Day1", "Eiffel Tower", "Le Comptoir du Relais", "Le Meurice",
                "Day2", "Le Meurice", "Louvre Museum", "Day3", "Day+"), rows(list));
    }

    @Test
    public void theSettingsRenameTheStoredTrip() throws Exception {
        ActivityController<UserTripContentActivity> trip = fromTheTripList();
        trip.get().findViewById(R.id.setTripImageView).performClick();
        UserTripAddCompleteActivity settings = Robolectric.buildActivity(UserTripAddCompleteActivity.class,
                shadowOf(trip.get()).getNextStartedActivity()).setup().get();
        ((EditText) settings.findViewById(R.id.tripNameEditText)).setText("巴黎五月游");
        // Services started earlier are cleared so that the next one read is the one started by the
        // save.
        shadowOf(settings).clearStartedServices();
        settings.findViewById(R.id.okRelativeLayout).performClick();
        // The new name is written to the local trip table at once and is looked up here by the
        // trip id 5003.
        assertEquals("巴黎五月游", new UserTripDAO().getOne(null, "id = ?", new String[] { "5003" }).getName());
        // Saving also starts TripUpdateService.
        assertEquals(TripUpdateService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());

        // The title is checked only after the pause and resume, which is when the content screen
        // shows the new name.
        trip.pause().resume();
        assertEquals("巴黎五月游", ((TextView) trip.get().findViewById(R.id.tripContentTitleName)).getText().toString());
    }

    @Test
    public void theTrafficInfoOpensBeforeAnyDaysTrafficWasShown() throws Exception {
        UserTripContentActivity screen = fromTheTripList().get();
        TextView traffic = screen.findViewById(R.id.traffic_info);
        traffic.performClick();
        // Tapping traffic info switches its text to the pack-up string, showing it opened even
        // though no day's traffic had been shown.
        assertEquals(screen.getString(R.string.trip_pack_up), traffic.getText().toString());
    }

    /** What the rows name after the hint row: the days and their places. */
    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        // The loop starts at 1 to skip the hint row, and each item must be a MessageItem or the
        // cast fails.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            names.add(((UserTripContentActivity.MessageItem) list.getAdapter().getItem(i)).entity.getName());
        }
        return names;
    }
}
