/*
 * Tests the flight search presenter three times, each with a fresh presenter on the same date:
 * once by flight number, once by a route with a result, and once by a route with none. The
 * constructor takes the date, the flight number, the departure and arrival ids, and the order
 * type; getData runs the search and reports back through showList, showTopText and showNoData. The
 * test clears the record between searches so that last only sees the current search.
 */
package com.travel.koubei.activity.transfer.flight;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.last;
import static com.travel.koubei.activity.transfer.TransferTests.recorder;
import static org.junit.Assert.assertEquals;

import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The flight search (flight_search) by number or by departure and arrival city. */
@RunWith(RobolectricTestRunner.class)
public class FlightInfoPresenterTest {

    @SuppressWarnings("unchecked")
    @Test
    public void findsFlightsByNumberOrRoute() throws Exception {
        StubServer.start();
        StubServer.reset();
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        // An empty departure and arrival means a search by number; the lowercase "af111" comes
        // back as AF111.
        new FlightInfoPresenter(recorder(IFlightInfoView.class, calls), "2030-05-01", "af111", "", "", 1).getData();
        await(() -> last(calls, "showTopText") != null);
        FlightInfoBean.FlightInfoEntity flight = ((List<FlightInfoBean.FlightInfoEntity>) last(calls, "showList")[1]).get(0);
        // an overnight flight lands the next day
        assertEquals("AF111 2030-05-01 23:50 2030-05-02 06:05 巴黎 2101", flight.getFlightNo() + " " + flight.getDepTime()
                + " " + flight.getArrTime() + " " + flight.getArrCity() + " " + flight.getArrCityId());
        assertEquals("2030-05-01 周三 共1个航班", last(calls, "showTopText")[1]);

        calls.clear();
        // A route search uses an empty number and the two city ids.
        new FlightInfoPresenter(recorder(IFlightInfoView.class, calls), "2030-05-01", "", "9002", "1003", 1).getData();
        await(() -> last(calls, "showTopText") != null);
        assertEquals("MU729", ((List<FlightInfoBean.FlightInfoEntity>) last(calls, "showList")[1]).get(0).getFlightNo());

        calls.clear();
        new FlightInfoPresenter(recorder(IFlightInfoView.class, calls), "2030-05-01", "", "9001", "2101", 1).getData();
        await(() -> last(calls, "showTopText") != null);
        assertEquals("2030-05-01 周三 共0个航班", last(calls, "showTopText")[1]);
        // With no flights, showList is never called; the header still shows the zero count.
        assertEquals(null, last(calls, "showList"));
        // showNoData is counted to make sure it was sent exactly once.
        assertEquals(1, calls.stream().filter(c -> c[0].equals("showNoData")).count());
    }
}
