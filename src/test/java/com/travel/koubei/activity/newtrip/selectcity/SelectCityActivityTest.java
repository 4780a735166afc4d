/*
 * Drives the last step of a new trip with a trip entity and its cities as the dates screen sends
 * them. The first test lowers Kyoto from two days to one, checks that it cannot go below one, and
 * finishes. It then expects UserTripContentActivity with modified set and a tripId whose trip on
 * the service has one empty day, plus a matching row on the phone. The second test moves the
 * second city to the top through the adapter and deletes the top row. It checks that the city now
 * shown in that row is the one removed.
 */
package com.travel.koubei.activity.newtrip.selectcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.base.recycleradapter.helper.ItemTouchHelperAdapter;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.UserTripDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Last step of a new trip (opened by the dates screen with the trip and its cities): finishing it
 * creates the trip on the stand-in with one empty day per day of its cities, keeps it on the phone
 * and opens its content.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    @Test
    public void finishCreatesTheTripAndOpensIt() {
        // Logging in gives a session for reading the created trip back afterwards.
        String session = TripTests.login().getSessionId();
        UserTripEntity trip = new UserTripEntity();
        trip.setName("京都赏枫");
        trip.setUserId("1");
        trip.setDeparture("2016-11-01");
        trip.setCTime("2016-10-01 08:00:00");
        trip.setCitys("{\"1002\":\"京都\"}");
        trip.setCountrys("{\"11\":\"日本\"}");
        // Kyoto starts with 2 days, so one minus leaves 1 and a second minus must stay at 1.
        CitySelectBean kyoto = new CitySelectBean();
        kyoto.setId("1002");
        kyoto.setName("Kyoto");
        kyoto.setName_cn("京都");
        kyoto.setDays(2);
        ArrayList<CitySelectBean> cities = new ArrayList<>();
        cities.add(kyoto);
        Intent intent = new Intent().putExtra("entity", (android.os.Parcelable) trip).putExtra("cityList", cities).putExtra("activityCount", 4);
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        // a city keeps one day at least: － twice from two days leaves one
        View row = ((ViewGroup) activity.findViewById(R.id.citySelector)).getChildAt(0);
        TextView days = row.findViewById(R.id.tvNumber);
        row.findViewById(R.id.minus).performClick();
        TripTests.idleUntil(() -> "1".equals(days.getText().toString()));
        days.setText(""); // cleared to see the next answer
        row.findViewById(R.id.minus).performClick();
        // The second answer is awaited only as any text, so the assertion below also catches an
        // unchanged count.
        TripTests.idleUntil(() -> days.length() > 0);
        assertEquals("1", days.getText().toString());

        // Finishing sends the trip to the service and then opens its content, so the test waits
        // for the next screen.
        activity.findViewById(R.id.finish).performClick();
        TripTests.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), next.getComponent().getClassName());
        // The content screen is told the trip was just changed.
        assertTrue(next.getBooleanExtra("modified", false));
        String id = next.getStringExtra("tripId");
        // The new trip's id exists only in the intent, so the test reads the trip back by that id.
        TripBean created = TripTests.call(cb -> TravelApi.tripDetail(session, id, cb));
        assertEquals("京都赏枫", created.getTrip().getName());
        // One day for Kyoto gives a plan of one empty day list, "[[]]", and a day count of 1.
        assertEquals("[[]]", created.getTrip().getPlanlist());
        assertEquals(1, created.getTrip().getDayCount());
        // The phone's row is written after the screen moves on, so the test waits for exactly one
        // row with the name.
        TripTests.idleUntil(() -> new UserTripDAO().query(null, "name = ?", new String[]{"京都赏枫"}, null).size() == 1);
    }

    @Test
    public void deletingAfterADragRemovesTheCityOfThatRow() {
        // Two cities of one day each, 京都 then 大阪.
        ArrayList<CitySelectBean> cities = new ArrayList<>();
        for (String[] c : new String[][]{{"1002", "京都"}, {"1003", "大阪"}}) {
            CitySelectBean city = new CitySelectBean();
            city.setId(c[0]);
            city.setName_cn(c[1]);
            city.setDays(1);
            cities.add(city);
        }
        Intent intent = new Intent().putExtra("entity", (android.os.Parcelable) new UserTripEntity()).putExtra("cityList", cities);
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        RecyclerView selector = activity.findViewById(R.id.citySelector);
        // 大阪 dragged above 京都, then deleted
        ((ItemTouchHelperAdapter) selector.getAdapter()).onItemMove(0, 1);
        TripTests.idleUntil(() -> "大阪".equals(((TextView) selector.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cityName)).getText().toString()));
        // The delete button of the row now at position 0 is pressed.
        selector.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        TripTests.idleUntil(() -> selector.getChildCount() == 1);
        // Only 京都 is left, so the delete removed the city shown in that row after the move, not
        // the one there before it.
        assertEquals("[京都]", TripTests.texts(selector, R.id.cityName).toString());
    }
}
