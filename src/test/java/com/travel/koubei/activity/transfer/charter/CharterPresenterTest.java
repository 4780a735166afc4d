/*
 * Tests the multi-day charter presenter against a recording view, in which each view call is kept
 * as an Object[] holding the method name at [0] and its arguments after it. The test drives the
 * presenter in the order the screen would: the location check, then the departure city and
 * address, then the day count, then each day's city, then confirm. It then reads back the latest
 * recorded calls with last. The helper plan turns the latest setPlayList list into a short string,
 * so a whole plan can be checked with one assertion.
 */
package com.travel.koubei.activity.transfer.charter;

import static com.travel.koubei.activity.transfer.TransferTests.last;
import static com.travel.koubei.activity.transfer.TransferTests.recorder;
import static org.junit.Assert.assertEquals;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules of the multi-day charter plan: one entry a day, a day's city ends it, the plan searched. */
@RunWith(RobolectricTestRunner.class)
public class CharterPresenterTest {

    /**
     * Builds a CarCityBean with only an id and a Chinese name, which is all that plan prints and
     * all the search record needs.
     */
    private static CarCityBean city(int id, String name) {
        CarCityBean c = new CarCityBean();
        c.setId(id);
        c.setName_cn(name);
        return c;
    }

    @SuppressWarnings("unchecked")
    private static String plan(List<Object[]> calls) {
        List<String> days = new ArrayList<>();
        // Reads argument [1] of the most recent setPlayList call, so each call to plan shows the
        // plan as the view last received it.
        for (CharterPlayBean b : (List<CharterPlayBean>) last(calls, "setPlayList")[1]) {
            // A day with a city prints its name followed by its type, an enabled empty day prints
            // "?", and a disabled day prints "-"; after changeDay(3) only the first day is open,
            // giving "[?, -, -]".
            days.add(b.city == null ? (b.isEnable ? "?" : "-") : b.city.getName_cn() + b.type);
        }
        return days.toString();
    }

    @Test
    public void thePlanHasOneEntryADayAndIsSearchedWhenTheLastDayHasACity() {
        StubServer.start();
        // A zero latitude and longitude make the presenter report locateFailed as soon as it is
        // built, which the next assertion relies on.
        MtaTravelApplication.lat = 0;
        MtaTravelApplication.lng = 0;
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        CharterPresenter presenter = new CharterPresenter(recorder(ICharterView.class, calls));
        assertEquals("locateFailed", last(calls, "locateFailed")[0]);
        presenter.check(false);
        // Asking for a place before initCity has set a departure city only warns.
        presenter.judgeSearchPlace(1);
        assertEquals("请选择出发城市", last(calls, "warn")[1]);

        presenter.initCity(1001, "Tokyo", "东京");
        CarPlaceBean start = new CarPlaceBean();
        start.setPlaceId(1001);
        start.setName_cn("东京站");
        start.setLat("35.68");
        start.setLng("139.76");
        presenter.setDepartureAddress(start);
        presenter.changeDay(3);
        assertEquals("[?, -, -]", plan(calls));
        presenter.setPlayItem(0, 1, city(1001, "东京"));
        presenter.setPlayItem(1, 3, city(1002, "京都"));
        // Filling day 0 and day 1 opens day 2, so each entry unlocks the following day rather than
        // all days opening at once.
        assertEquals("[东京1, 京都3, ?]", plan(calls));
        presenter.setPlayItem(2, 2, city(1002, "京都"));
        // Giving the last day a city makes enableButton the very last view call, so the plan can
        // now be confirmed.
        assertEquals("enableButton", calls.get(calls.size() - 1)[0]);

        presenter.confirm();
        Object[] search = last(calls, "gotoCharterSearch");
        // Picks five arguments of gotoCharterSearch; the plan argument joins each day's city id
        // and type in day order, e.g. 1001-1, 1002-3, 1002-2.
        assertEquals("1001 1002 3 1001-1,1002-3,1002-2 东京", search[2] + " " + search[6] + " " + search[7] + " " + search[8] + " " + search[11]);

        // a half day is one entry in the departure city
        presenter.changeDay(CharterPresenter.HALF_DAY);
        assertEquals("[东京1]", plan(calls));
        assertEquals("半日", last(calls, "showDay")[1]);
    }

    @Test
    public void aHalfDayTakesTheCityOfItsOneEntry() {
        StubServer.start();
        MtaTravelApplication.lat = 0;
        MtaTravelApplication.lng = 0;
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        CharterPresenter presenter = new CharterPresenter(recorder(ICharterView.class, calls));
        presenter.check(false);
        presenter.initCity(1001, "Tokyo", "东京");
        presenter.changeDay(CharterPresenter.HALF_DAY);
        // In the half-day plan, setting entry 0 to another city replaces the departure city, so
        // the single entry becomes 京都1.
        presenter.setPlayItem(0, 1, city(1002, "京都"));
        assertEquals("[京都1]", plan(calls));
    }
}
