/*
 * Opens detail screens by recordId and checks what they load and what their buttons do. The
 * favourite test counts the user's favourites through TravelService before and after the click.
 * The trip test goes through the add-trip dialog and the day popup, then looks for the
 * TripAddService start. The hotel test answers the login request with a result, as LoginActivity
 * does, and expects the page to rebuild. shows searches the view tree for a substring.
 */
package com.travel.koubei.activity.main.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.TripAddService;
import com.travel.koubei.utils.IntentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A place's detail (an attraction, opened by its recordId): its data from the stand-in, then the favourite button. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void showsThePlaceAndKeepsItAsAFavourite() throws Exception {
        // Logging in first gives the favourite call a session; the same session is used to count
        // favourites directly at the backend.
        LoginBean login = TestNet.logIn();
        String session = login.getSessionId();
        // The count is taken with the same call as the later check, so the click must raise it by
        // exactly one.
        int before = new TravelService().invokeAllFavour(session, "", 20, 1).size();

        AttractionDetailActivity screen = Robolectric.buildActivity(AttractionDetailActivity.class,
                new Intent().putExtra("recordId", "30001")).setup().get();
        View root = screen.findViewById(android.R.id.content);
        // myView turning visible marks the loaded detail; the name is then accepted in either
        // language.
        TestNet.await(() -> screen.findViewById(R.id.myView).getVisibility() == View.VISIBLE);
        TestNet.await(() -> shows(root, "Senso-ji") || shows(root, "浅草寺"));

        screen.findViewById(R.id.hotelCollect).performClick();
        // The favourite is checked at the backend by polling, not on screen, because it is stored
        // asynchronously.
        TestNet.await(() -> new TravelService().invokeAllFavour(session, "", 20, 1).size() == before + 1);
    }

    @Test
    public void aUserWithNoTripsAddsThePlaceToANewTrip() {
        // This account has no trips, so adding the place must offer a new trip.
        TestNet.logIn("13900139000", "journey88"); // the seed's second user has no trips
        AttractionDetailActivity screen = Robolectric.buildActivity(AttractionDetailActivity.class,
                new Intent().putExtra("recordId", "30001")).setup().get();
        TestNet.await(() -> screen.findViewById(R.id.myView).getVisibility() == View.VISIBLE);

        // a new trip to Japan is offered; its first day is picked
        screen.findViewById(R.id.hotelAddTrip).performClick();
        // The dialog appears only after the trip list loads, hence the wait for it to be showing.
        TestNet.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View trips = ShadowDialog.getLatestDialog().findViewById(R.id.tripListView);
        // The new trip offered is named after the place's country, 日本.
        assertEquals(true, shows(trips, "日本"));
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        TestNet.await(() -> shadowOf(screen.getApplication()).getLatestPopupWindow() != null);
        ListView days = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dayListView);
        // Picking day 0 of the popup's day list is what leads to the service start checked below.
        days.performItemClick(null, 0, 0);

        // A one-element array lets the lambda store the found intent, since captured locals must
        // be effectively final.
        Intent[] add = new Intent[1];
        TestNet.await(() -> {
            // Each getNextStartedService call removes one started service from the queue, so any
            // other started services are skipped and the loop stops at the first TripAddService.
            for (Intent started; add[0] == null && (started = shadowOf(screen).getNextStartedService()) != null; ) {
                if (TripAddService.class.getName().equals(started.getComponent().getClassName())) add[0] = started;
            }
            return add[0] != null;
        });
        // The trip's cities are a JSON object that maps city id to name; here 1001 maps to 东京.
        assertEquals("{\"1001\":\"东京\"}", ((UserTripEntity) add[0].getParcelableExtra("addTrip")).getCitys());
    }

    @Test
    public void aLoginFromTheHotelReloadsItsWholePage() {
        HotelDetailActivity screen = Robolectric.buildActivity(HotelDetailActivity.class,
                new Intent().putExtra("recordId", "10001")).setup().get();
        TestNet.await(() -> screen.findViewById(R.id.serviceGridView) != null);
        GridView facilities = screen.findViewById(R.id.serviceGridView);
        // The first adapter is kept only so that a reload can be told apart from it by identity.
        ListAdapter first = facilities.getAdapter();

        // the favourite button asks a logged-out user to log in; the login answers as LoginActivity does
        screen.findViewById(R.id.hotelCollect).performClick();
        // A logged-out click on favourite starts the login screen, and that intent is needed to
        // deliver the result back.
        Intent login = shadowOf(screen).getNextStartedActivity();
        // The backend session is set up before the result arrives, so the reload sees a logged-in
        // user.
        TestNet.logIn();
        shadowOf(screen).receiveResult(login, IntentUtils.LOGIN_RESULT_CODE, new Intent("LOGIN_SUCCESS"));
        // A new adapter instance on the facilities grid shows that the whole page was rebuilt, not
        // only the button.
        TestNet.await(() -> facilities.getAdapter() != first);
    }

    /**
     * Depth-first search that is true when any TextView's text contains the given text; an empty
     * text therefore matches any TextView.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
