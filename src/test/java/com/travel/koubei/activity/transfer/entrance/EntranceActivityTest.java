/*
 * Tests the transfer entrance activity along the pick-up path. It checks the warning for a missing
 * flight, then the launch of the flight picker, then the destination search in the arrival city,
 * and finally the car list Intent. The flight and the place come back the way other screens send
 * them, through onNewIntent with a "mode" extra and an "entity" extra. The steps have to run in
 * this order, because the destination click only works once a flight is set.
 */
package com.travel.koubei.activity.transfer.entrance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.transfer.carsearch.CarSearchActivity;
import com.travel.koubei.activity.transfer.planechoose.PlaneChooseActivity;
import com.travel.koubei.activity.transfer.searchplace.SearchCarPlaceActivity;
import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.bean.rental.CarPlaceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The transfer entrance: flight, then destination, hands the pick-up on to the car list. */
@RunWith(RobolectricTestRunner.class)
public class EntranceActivityTest {

    @Test
    public void aPickUpGoesFromFlightAndAddressToTheCarList() {
        // the home screen's tool entry starts it with a plain Intent (MainFragment)
        ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class, new Intent()).setup();
        EntranceActivity activity = controller.get();
        // The confirm button starts disabled and stays that way until both a flight and a
        // destination are set.
        assertFalse(activity.findViewById(R.id.confirm).isEnabled());
        activity.findViewById(R.id.destination).performClick();
        assertEquals("请选择航班", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.planeNo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaneChooseActivity.class.getName(), next.getComponent().getClassName());
        // orderType 1 marks this as a pick-up, and the flight picker gets it as an int extra.
        assertEquals(1, next.getIntExtra("orderType", 0));

        // the flight list hands the flight back through a new Intent (FlightInfoActivity)
        FlightInfoBean.FlightInfoEntity flight = new FlightInfoBean.FlightInfoEntity();
        flight.setFlightNo("CA925");
        flight.setDepAirport("首都国际机场");
        flight.setArrAirport("成田国际机场");
        flight.setArrCode("NRT");
        flight.setArrCityId(1001);
        flight.setArrTime("2030-05-01 12:50");
        flight.setArrAirportLat("35.7720");
        flight.setArrAirportLng("140.3929");
        // newIntent sends the flight through onNewIntent on the same activity, so the screen keeps
        // its state between the flight step and the place step.
        controller.newIntent(new Intent(activity, EntranceActivity.class).putExtra("mode", "flight").putExtra("entity", flight));
        // The flight label begins with the arrival airport, then a line break, then the flight
        // number; anything after that is not checked.
        assertTrue(((TextView) activity.findViewById(R.id.planeNo)).getText().toString().startsWith("成田国际机场\nCA925"));

        activity.findViewById(R.id.destination).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchCarPlaceActivity.class.getName(), next.getComponent().getClassName());
        // The place search gets the flight's arrival city id (1001), changed to a String.
        assertEquals("1001", next.getStringExtra("placeId"));

        CarPlaceBean place = new CarPlaceBean();
        place.setPlaceId(1001);
        place.setName_cn("东京晴空塔");
        place.setAddress("1-1-2 Oshiage, Sumida");
        place.setLat("35.7101");
        place.setLng("139.8107");
        controller.newIntent(new Intent(activity, EntranceActivity.class).putExtra("mode", "place").putExtra("entity", place));
        // The destination label shows the place name, a line break, then the address.
        assertEquals("东京晴空塔\n1-1-2 Oshiage, Sumida", ((TextView) activity.findViewById(R.id.destination)).getText().toString());
        assertTrue(activity.findViewById(R.id.confirm).isEnabled());

        activity.findViewById(R.id.confirm).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarSearchActivity.class.getName(), next.getComponent().getClassName());
        // The arrival time gains ":00" seconds, and the array lists arrival city, airport
        // coordinates and name, then city, coordinates and name of the destination.
        assertArrayEquals(new String[]{"2030-05-01 12:50:00", "1001", "35.7720", "140.3929", "成田国际机场",
                "1001", "35.7101", "139.8107", "东京晴空塔"}, next.getStringArrayExtra("strings"));
        // The airport code travels as its own extra, apart from the strings array.
        assertEquals("NRT", next.getStringExtra("flightAirportCode"));
    }
}
