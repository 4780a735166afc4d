/*
 * Adds three favourites through addFavour and saves trip 5003 to the local UserTripDAO. It then
 * renames the in-memory copy and opens the import screen with that trip as a Parcelable, one Paris
 * city, the name held before the edit and the trip's places. Only one favourite row is expected,
 * so the Tokyo favourite and the one already in the plan must be left out. The first confirm click
 * reveals the text container, and the second confirm plus the dialog's OK lead to the content
 * screen in edit mode. After that the server plan and the local row under the new name are
 * checked.
 */
package com.travel.koubei.activity.newtrip.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.FavourBean;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.UserTripDAO;
import com.travel.koubei.utils.TripStringConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Importing favourites into a trip, opened by the edit screen with the trip, its days and its
 * cities: the user's favourites (one in Tokyo, two in Paris, one of them in the trip already) of
 * those cities not yet in the trip are listed, and the imported
 * ones end up in the trip saved on the stand-in; the phone's row of the trip takes the new name
 * given on the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportCollectActivityTest {

    @Test
    public void importsAFavouriteOfTheTripsCity() {
        String session = TripTests.login().getSessionId();
        // Each pair is the module and the record id passed to addFavour; the loop variable is
        // effectively final, so the lambda may capture it.
        for (String[] favourite : new String[][]{{"attraction", "30003"}, {"attraction", "30201"}, {"shopping", "40201"}}) {
            TripTests.<FavourBean>call(cb -> TravelApi.addFavour(session, favourite[0], favourite[1], cb));
        }
        UserTripEntity trip = TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5003", cb)).getTrip();
        // The row is stored under the server name before setName, so the later query for 巴黎五月
        // finds a row only if the import flow rewrites the stored trip.
        new UserTripDAO().insert(trip);
        trip.setName("巴黎五月");
        CitySelectBean paris = new CitySelectBean();
        paris.setId("2101");
        paris.setName("Paris");
        paris.setName_cn("巴黎");
        paris.setDays(2);
        List<CitySelectBean> cities = new ArrayList<>();
        cities.add(paris);
        // savedName carries the name before the edit, while the entity carries the edited name.
        Intent intent = new Intent().putExtra("cityList", (Serializable) cities).putExtra("entity", (Parcelable) trip).putExtra("savedName", "巴黎之旅")
                .putExtra("placeList", (Serializable) TripStringConverter.getPlaceList(trip.getPlanlist()));
        ImportCollectActivity activity = Robolectric.buildActivity(ImportCollectActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.recyclerView);
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.nameTextView).size() == 1);
        assertTrue(TripTests.texts(list, R.id.nameTextView).get(0).contains("老佛爷百货"));

        activity.findViewById(R.id.confirm).performClick();
        // The first confirm imports nothing; it only shows the text container, and the second
        // confirm raises the dialog.
        assertTrue(activity.findViewById(R.id.textContainer).isShown());
        activity.findViewById(R.id.confirm).performClick();
        TripTests.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        TripTests.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("edit", next.getStringExtra("mode"));
        assertTrue(TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5003", cb)).getTrip().getPlanlist().contains("老佛爷百货"));
        // Polls the local table by name, with no columns or order given, until exactly one row has
        // the new name.
        TripTests.idleUntil(() -> new UserTripDAO().query(null, "name=?", new String[]{"巴黎五月"}, null).size() == 1);
    }
}
