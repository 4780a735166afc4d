/*
 * Tests the screen that adds places to a stored trip, reached from the trip content screen's add
 * button. fromTheTrip logs in, stores the user's trips, opens 巴黎之旅, taps add, and builds the add
 * screen from the started Intent, then waits until its place list has entries. One test checks the
 * offered places and that adding needs a picked place before the day dialog appears. The other
 * adds a city through the picker and checks that the places are loaded for that city once the
 * screen is paused and resumed.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.adapter.UserTripAddPlaceAdapter;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.UserTripDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserTripAddContentActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    /** The screen as the stored trip 巴黎之旅 opens it, once it lists places. */
    private static ActivityController<UserTripAddContentActivity> fromTheTrip() throws Exception {
        String session = OlderUserScreens.login().getSessionId();
        new UserTripDAO().insert(new TravelService().invokeAllTrip(session));
        Intent intent = new Intent().putExtra("editFlag", 0).putExtra("tripName", "巴黎之旅")
                .putExtra("itemId", "5003").putExtra("tripDate", "2016-05-01").putExtra("download", false);
        UserTripContentActivity trip = Robolectric.buildActivity(UserTripContentActivity.class, intent).setup().get();
        OlderUserScreens.idleUntil(() -> true);
        // the trip screen hands on its cities and days
        trip.findViewById(R.id.addDestTextView).performClick();
        Intent add = shadowOf(trip).getNextStartedActivity();
        assertEquals(UserTripAddContentActivity.class.getName(), add.getComponent().getClassName());

        // The controller is returned rather than the activity so a test can pause and resume the
        // screen later.
        ActivityController<UserTripAddContentActivity> screen = Robolectric.buildActivity(UserTripAddContentActivity.class, add).setup();
        OlderUserScreens.idleUntil(() -> places(screen.get()) > 0);
        return screen;
    }

    private static int places(UserTripAddContentActivity screen) {
        ListView places = screen.findViewById(R.id.searchListview);
        // Until the list has its header-wrapped adapter it shows no places, and counting the
        // wrapped adapter leaves the header row out.
        return places.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) places.getAdapter()).getWrappedAdapter().getCount() : 0;
    }

    @Test
    public void theTripsCityPlacesAreOfferedAndAChoiceAsksForItsDay() throws Exception {
        UserTripAddContentActivity screen = fromTheTrip().get();
        final ListView places = screen.findViewById(R.id.searchListview);
        // Paris's attractions: the Eiffel Tower and the Louvre
        assertEquals(2, places(screen));

        screen.findViewById(R.id.addTextView).performClick();
        // Pressing add before any place is picked gives the day hint toast.
        assertEquals(screen.getString(R.string.trip_add_content_day_hint), ShadowToast.getTextOfLatestToast());
        // row 0 is the list's header
        places.performItemClick(null, 1, 0);
        screen.findViewById(R.id.addTextView).performClick();
        // With a place picked, the same button opens a dialog instead of toasting.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAddedCityIsSearchedForItsPlaces() throws Exception {
        ActivityController<UserTripAddContentActivity> screen = fromTheTrip();
        screen.get().findViewById(R.id.cityRelativeLayout).performClick();
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.cityListView);
        // the last entry adds a city of the trip's country
        cities.performItemClick(null, cities.getCount() - 1, 0);
        UserTripAddCityActivity pick = Robolectric.buildActivity(UserTripAddCityActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        ListView hot = pick.findViewById(R.id.hotPlaceListView);
        // The threshold is above 2 because the header and footer rows count too.
        OlderUserScreens.idleUntil(() -> hot.getAdapter().getCount() > 2);
        List<PlaceEntity> french = ((UserTripAddPlaceAdapter) ((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter()).getDataSource();
        // The loop scans the French cities for id 2102, the city later shown as 尼斯; it has no
        // bound, so a missing id ends in an IndexOutOfBoundsException.
        int nice = 0;
        while (!"2102".equals(french.get(nice).getId() + "")) nice++;
        // row 0 is the list's header
        hot.performItemClick(null, nice + 1, 0);

        // The picker writes its choice to preferences and finishes, and the pause and resume is
        // what makes the add screen take up the picked city.
        screen.pause().resume();
        // Nice's one attraction, the Promenade des Anglais
        OlderUserScreens.idleUntil(() -> places(screen.get()) == 1);
        assertEquals("尼斯", ((TextView) screen.get().findViewById(R.id.cityTextView)).getText().toString());
    }
}
