package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.UserTripDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserTripAddContentActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theTripsCityPlacesAreOfferedAndAChoiceAsksForItsDay() throws Exception {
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

        UserTripAddContentActivity screen = Robolectric.buildActivity(UserTripAddContentActivity.class, add).setup().get();
        final ListView places = screen.findViewById(R.id.searchListview);
        OlderUserScreens.idleUntil(() -> places.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) places.getAdapter()).getWrappedAdapter().getCount() > 0);
        // Paris's attractions: the Eiffel Tower and the Louvre
        assertEquals(2, ((HeaderViewListAdapter) places.getAdapter()).getWrappedAdapter().getCount());

        screen.findViewById(R.id.addTextView).performClick();
        assertEquals(screen.getString(R.string.trip_add_content_day_hint), ShadowToast.getTextOfLatestToast());
        // row 0 is the list's header
        places.performItemClick(null, 1, 0);
        screen.findViewById(R.id.addTextView).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
