/*
 * Tests the entrance presenter alone through a recording view. A pick-up needs a flight first,
 * because the place search runs in the flight's arrival city; it then needs an address, and
 * confirming sends the car list search. Switching to the drop-off side clears the button, and
 * closing with that side empty asks before leaving.
 */
package com.travel.koubei.activity.transfer.entrance;

import static com.travel.koubei.activity.transfer.TransferTests.last;
import static com.travel.koubei.activity.transfer.TransferTests.recorder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.bean.rental.CarPlaceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules of the transfer entrance: what must be chosen before the search, and what it searches. */
@RunWith(RobolectricTestRunner.class)
public class EntrancePresenterTest {

    @Test
    public void aPickUpNeedsAFlightThenAnAddress() {
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        EntrancePresenter presenter = new EntrancePresenter(recorder(IEntranceView.class, calls));
        // check(true) selects the pick-up side, and with nothing chosen its last call disables the
        // button.
        presenter.check(true);
        assertEquals("disableButton", calls.get(calls.size() - 1)[0]);
        // the address is searched in the flight's arrival city, so the flight comes first
        presenter.jumpSearchPlace();
        assertEquals("请选择航班", last(calls, "warn")[1]);

        FlightInfoBean.FlightInfoEntity flight = new FlightInfoBean.FlightInfoEntity();
        flight.setFlightNo("CA925");
        flight.setDepAirport("首都国际机场");
        flight.setArrAirport("成田国际机场");
        flight.setArrCode("NRT");
        flight.setArrCityId(1001);
        flight.setArrTime("2030-05-01 12:50");
        flight.setArrAirportLat("35.7720");
        flight.setArrAirportLng("140.3929");
        presenter.setFlight(flight);
        presenter.jumpSearchPlace();
        // gotoPlaceSearch gets the arrival city id as a String, "1001".
        assertEquals("1001", last(calls, "gotoPlaceSearch")[1]);

        CarPlaceBean place = new CarPlaceBean();
        place.setName_cn("东京晴空塔");
        place.setLat("35.7101");
        place.setLng("139.8107");
        presenter.setAddress(place);
        // Once an address is set alongside the flight, the presenter's last call enables the
        // button.
        assertEquals("enableButton", calls.get(calls.size() - 1)[0]);
        presenter.confirm();
        Object[] search = last(calls, "gotoCarList");
        // The record at indices 1 to 11 holds the order type 1, the time with ":00" added, the
        // airport code, then the arrival and destination fields; the second "1001" also comes from
        // the flight's arrival city, since this place has no id.
        assertArrayEquals(new Object[]{1, "2030-05-01 12:50:00", "NRT", "1001", "35.7720", "140.3929", "成田国际机场",
                "1001", "35.7101", "139.8107", "东京晴空塔"}, Arrays.copyOfRange(search, 1, 12));

        // the drop-off side has nothing chosen yet; leaving now asks first
        presenter.check(false);
        assertEquals("disableButton", calls.get(calls.size() - 1)[0]);
        presenter.close();
        // close() ends with showLeaveDialog instead of leaving at once.
        assertEquals("showLeaveDialog", calls.get(calls.size() - 1)[0]);
    }
}
