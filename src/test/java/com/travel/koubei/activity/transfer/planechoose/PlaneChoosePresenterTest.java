/*
 * Tests the presenter with no activity. recorder builds an IPlaneChooseView that logs each call as
 * an array: the method name followed by its arguments. last returns the latest entry with a given
 * name. Number mode and then route mode show which inputs enable the button and what
 * goQueryActivity receives. A second presenter over the same preferences shows the number and
 * route history.
 */
package com.travel.koubei.activity.transfer.planechoose;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.last;
import static com.travel.koubei.activity.transfer.TransferTests.recorder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules of the flight search form: what each mode needs, and the history it keeps. */
@RunWith(RobolectricTestRunner.class)
public class PlaneChoosePresenterTest {

    /**
     * Builds a city with only the id and Chinese name set. The id reaches goQueryActivity, and the
     * name reaches the route history.
     */
    private static CarCityBean city(int id, String name) {
        CarCityBean c = new CarCityBean();
        c.setId(id);
        c.setName_cn(name);
        return c;
    }

    @Test
    public void searchesByNumberOrRouteAndKeepsBoth() throws Exception {
        // Copy-on-write because the view may be called from the background thread that reads
        // history while the test scans the list.
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        PlaneChoosePresenter presenter = new PlaneChoosePresenter(recorder(IPlaneChooseView.class, calls));
        // check(true) selects number mode. With nothing entered yet, the button is disabled.
        presenter.check(true);
        assertEquals("disableButton", last(calls, "disableButton")[0]);
        Calendar day = Calendar.getInstance();
        day.set(2030, Calendar.MAY, 1);
        presenter.setFlightNumber("CA925");
        presenter.setDate(day.getTime());
        // The very last call must be enableButton: the button turns on only once both number and
        // date are set.
        assertEquals("enableButton", calls.get(calls.size() - 1)[0]);
        presenter.confirm();
        // In number mode the two route fields are passed as empty strings.
        assertArrayEquals(new Object[]{"goQueryActivity", "2030-05-01", "CA925", "", ""}, last(calls, "goQueryActivity"));

        // Switching to route mode disables the button again, since no cities are chosen yet.
        presenter.check(false);
        assertEquals("disableButton", last(calls, "disableButton")[0]);
        // the route history is read in the background
        await(() -> ((List<?>) last(calls, "onStringsShow")[1]).isEmpty());
        // true and false set opposite ends of the route. After switchPlace swaps them, the query
        // receives 1001 before 9001.
        presenter.changePlace(city(9001, "北京"), true);
        presenter.changePlace(city(1001, "东京"), false);
        presenter.setDate(day.getTime());
        presenter.switchPlace();
        presenter.confirm();
        assertArrayEquals(new Object[]{"goQueryActivity", "2030-05-01", "", "1001", "9001"}, last(calls, "goQueryActivity"));

        // a new visit lists what was searched (the route is stored in the background)
        await(() -> new CommonPreferenceDAO().getPlaneRoute() != null);
        calls.clear();
        // The fresh presenter shares nothing with the first except the stored preferences, so
        // anything it lists comes from the kept history.
        PlaneChoosePresenter again = new PlaneChoosePresenter(recorder(IPlaneChooseView.class, calls));
        again.check(true);
        // The number history is asserted at once, without waiting.
        assertEquals(Arrays.asList("CA925"), last(calls, "onStringsShow")[1]);
        again.check(false);
        // The stored route keeps the order the cities had after the swap, joined with a dash.
        await(() -> Arrays.asList("东京-北京").equals(last(calls, "onStringsShow")[1]));
    }
}
