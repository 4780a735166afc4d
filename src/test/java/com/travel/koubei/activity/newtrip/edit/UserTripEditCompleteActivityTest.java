package com.travel.koubei.activity.newtrip.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.all.AllTripActivity;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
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

import java.util.ArrayList;

/**
 * Editing a trip, opened by the content screen's setting button with the trip and its days: a new
 * name is saved on the stand-in and in the phone's row of the trip alone, and deleting the trip removes
 * it and returns to the trip list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTripEditCompleteActivityTest {

    private static Intent intentOf(String session) {
        UserTripEntity trip = TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5003", cb)).getTrip();
        return new Intent().putExtra("entity", (Parcelable) trip).putExtra("isFromList", true)
                .putExtra("planList", new ArrayList<>(TripStringConverter.getPlaceList(trip.getPlanlist())));
    }

    @Test
    public void renamesTheTrip() {
        String session = TripTests.login().getSessionId();
        new UserTripDAO().insert((UserTripEntity) intentOf(session).getParcelableExtra("entity"));
        UserTripEditCompleteActivity activity = Robolectric.buildActivity(UserTripEditCompleteActivity.class, intentOf(session)).setup().get();
        EditText name = activity.findViewById(R.id.tripNameEditText);
        assertEquals("巴黎之旅", name.getText().toString());
        assertEquals("2016-05-01", ((TextView) activity.findViewById(R.id.tripDateTextView)).getText().toString());

        name.setText("");
        activity.findViewById(R.id.okTextView).performClick();
        assertEquals(activity.getString(R.string.trip_add_name_please), name.getError().toString());

        name.setText("巴黎五月");
        activity.findViewById(R.id.okTextView).performClick();
        TripTests.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("edit", next.getStringExtra("mode"));
        assertEquals("巴黎五月", TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5003", cb)).getTrip().getName());
        TripTests.idleUntil(() -> new UserTripDAO().query(null, "name=?", new String[]{"巴黎五月"}, null).size() == 1);
        assertEquals(0, new UserTripDAO().query(null, "name=?", new String[]{"巴黎之旅"}, null).size());
    }

    @Test
    public void leavesAnotherUsersTripOfTheSameName() {
        String session = TripTests.login().getSessionId();
        UserTripEntity other = new UserTripEntity();
        other.setUserId("someone else");
        other.setName("巴黎之旅");
        new UserTripDAO().insert(other);
        new UserTripDAO().insert((UserTripEntity) intentOf(session).getParcelableExtra("entity"));
        UserTripEditCompleteActivity activity = Robolectric.buildActivity(UserTripEditCompleteActivity.class, intentOf(session)).setup().get();
        ((EditText) activity.findViewById(R.id.tripNameEditText)).setText("巴黎五月");
        activity.findViewById(R.id.okTextView).performClick();
        TripTests.idleUntil(() -> new UserTripDAO().query(null, "name=?", new String[]{"巴黎五月"}, null).size() > 0);
        assertEquals(1, new UserTripDAO().query(null, "name=? and userId=?", new String[]{"巴黎之旅", "someone else"}, null).size());
    }

    @Test
    public void deletesTheTrip() {
        String session = TripTests.login().getSessionId();
        UserTripEditCompleteActivity activity = Robolectric.buildActivity(UserTripEditCompleteActivity.class, intentOf(session)).setup().get();
        TripTests.find(activity.findViewById(R.id.titleView), android.view.View.NO_ID, activity.getString(R.string.tips_delete)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        TripTests.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllTripActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5003", next.getStringExtra("tripId"));
        assertNull(TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5003", cb)));
    }
}
