package com.travel.koubei.activity.newtrip.optimze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.utils.TripStringConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Route optimisation of a whole trip, opened as the content screen opens it (days, hotels, trip
 * id): the stand-in orders each day by the tree's distance logic, the screen tells the saving once
 * its map page has loaded, and taking the route hands the new days back to the content screen.
 * The older OptimzeActivity runs the same way through OptimzeView.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimizeActivityTest {

    static Intent intentOfTrip(String tripId) {
        String session = TripTests.login().getSessionId();
        UserTripEntity trip = TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, tripId, cb)).getTrip();
        return new Intent().putExtra("placeList", (Serializable) TripStringConverter.getPlaceList(trip.getPlanlist()))
                .putExtra("hotelList", (Serializable) TripStringConverter.getHotelList(trip.getHotels()))
                .putExtra("type", 0).putExtra("citys", trip.getCitys()).putExtra("tripid", tripId)
                .putExtra("cityList", trip.getCitylist()).putExtra("compat", 2);
    }

    @Test
    public void optimisesTheRoutesAndHandsThemBack() {
        OptimizeActivity activity = Robolectric.buildActivity(OptimizeActivity.class, intentOfTrip("5001")).setup().get();
        activity.LoadFinish();
        assertTakesTheShorterRoute(activity);
    }

    @Test
    public void olderScreenOptimisesTheSameWay() {
        OptimzeActivity activity = Robolectric.buildActivity(OptimzeActivity.class, intentOfTrip("5001")).setup().get();
        activity.LoadFinish();
        assertTakesTheShorterRoute(activity);
    }

    @Test
    public void olderScreenDoesNotLoadTheMapOverAnInvalidCertificate() {
        OptimzeActivity activity = Robolectric.buildActivity(OptimzeActivity.class, intentOfTrip("5001")).setup().get();
        WebView map = activity.findViewById(R.id.old_route_map);
        final String[] answer = new String[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answer[0] = "proceed"; }
            @Override public void cancel() { answer[0] = "cancel"; }
        };
        SslCertificate expired = new SslCertificate("www.example.com", "www.example.com", new Date(0), new Date(0));
        shadowOf(map).getWebViewClient().onReceivedSslError(map, handler,
                new SslError(SslError.SSL_EXPIRED, expired, "https://www.example.com/"));
        // the user taps continue on the warning
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TripTests.idleUntil(() -> answer[0] != null);
        assertEquals("cancel", answer[0]);
    }

    private static void assertTakesTheShorterRoute(Activity activity) {
        TextView summary = activity.findViewById(R.id.tv_optimize);
        TripTests.idleUntil(() -> summary.getText().length() > 0);
        assertTrue(summary.getText().toString(), summary.getText().toString().startsWith("优化后全程可节省"));

        activity.findViewById(R.id.opOkTextView).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("optimize", back.getStringExtra("mode"));
        @SuppressWarnings("unchecked")
        List<List<UserTripContentEntity>> days = (List<List<UserTripContentEntity>>) back.getSerializableExtra("placeList");
        assertEquals("东京晴空塔", days.get(0).get(1).getName_cn());
        assertEquals("寿司大", days.get(0).get(2).getName_cn());
        assertEquals(5, days.size());
    }
}
