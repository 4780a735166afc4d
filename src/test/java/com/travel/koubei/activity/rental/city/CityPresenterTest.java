/*
 * Drives CityPresenter with a recording fake of CityContract.View, so each view call is appended
 * to calls and the test reads the city list at index 1 of the last listData entry. Country 11
 * yields one city followed by listNoMore. Country 12 yields listEmpty.
 */
package com.travel.koubei.activity.rental.city;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.last;
import static com.travel.koubei.activity.transfer.TransferTests.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rental cities of a country (rental_places). */
@RunWith(RobolectricTestRunner.class)
public class CityPresenterTest {

    @SuppressWarnings("unchecked")
    @Test
    public void listsTheRentalCitiesOfACountry() throws Exception {
        StubServer.start();
        StubServer.reset();
        // CopyOnWriteArrayList lets the presenter's callbacks append while the test thread reads
        // the list inside await.
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        new CityPresenter(recorder(CityContract.View.class, calls), "11").startLoading();
        await(() -> last(calls, "listData") != null);
        List<PlaceEntity> cities = (List<PlaceEntity>) last(calls, "listData")[1];
        assertEquals(1, cities.size());
        assertEquals("东京", cities.get(0).getName_cn());
        // one page shorter than a full page is the last
        assertNotNull(last(calls, "listNoMore"));

        // The list is cleared so the second wait can only end on a call from the second presenter.
        calls.clear();
        new CityPresenter(recorder(CityContract.View.class, calls), "12").startLoading();
        await(() -> last(calls, "listEmpty") != null);
    }
}
