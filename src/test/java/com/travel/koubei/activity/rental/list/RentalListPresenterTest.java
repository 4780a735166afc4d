/*
 * Drives RentalListPresenter against StubServer with a recording view, so every callback lands in
 * calls as an array whose element 0 is the method name and whose arguments follow. The first test
 * builds the search bundle and waits for the quote list. It then narrows the list with a
 * FilterBean and asks for the first remaining quote's terms. Each reply is awaited before the next
 * step reads it. The second test checks that a city with no rental stores ends in showNoData.
 */
package com.travel.koubei.activity.rental.list;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.last;
import static com.travel.koubei.activity.transfer.TransferTests.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.travel.koubei.activity.main.poi.filter.FilterBean;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.bean.rental.appendix.AppendixBean;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rental quotes of a search (rental_search), narrowed by the filter, and a quote's terms (rental_quote_appendix). */
@RunWith(RobolectricTestRunner.class)
public class RentalListPresenterTest {

    /**
     * Presenter replies may arrive on another thread while the test iterates, so a copy-on-write
     * list lets await and last read it while calls are appended.
     */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    private List<String> shown() throws Exception {
        // Waits for the latest onRentalRequestSuccess; argument 1 of that call is the list of
        // RentalItemBean shown.
        await(() -> last(calls, "onRentalRequestSuccess") != null);
        List<String> names = new ArrayList<>();
        for (RentalItemBean item : (List<RentalItemBean>) last(calls, "onRentalRequestSuccess")[1]) {
            // Each entry is the vehicle name plus its number of supplier prices, so "… 2" means
            // the vehicle is quoted by two suppliers.
            names.add(item.getVehicleName() + " " + item.getSupplierPriceList().size());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listsQuotesNarrowsThemAndReadsTheTerms() throws Exception {
        // The server is started and reset in every test so state left by an earlier test does not
        // change the replies.
        StubServer.start();
        StubServer.reset();
        // the search form's bundle (RentalFillActivity): Tokyo, tomorrow to the day after, 10:00
        Bundle bundle = new Bundle();
        // Pick-up and drop-off keys share one prefix scheme, so one loop fills both sides with the
        // same Tokyo city.
        for (String side : new String[]{"pickUp", "dropOff"}) {
            bundle.putString(side + "CityName", "东京");
            bundle.putString(side + "Country", "日本");
            bundle.putString(side + "CityId", "1001");
        }
        Calendar pickup = Calendar.getInstance(), dropoff = Calendar.getInstance();
        // Pick-up is today plus one day and drop-off today plus three, both at 10:00, so the
        // search spans two days from a date that is always in the future.
        pickup.add(Calendar.DATE, 1);
        dropoff.add(Calendar.DATE, 3);
        bundle.putSerializable("pickupDate", pickup);
        bundle.putString("pickupTime", "10:00");
        bundle.putSerializable("dropOffDate", dropoff);
        bundle.putString("dropOffTime", "10:00");
        // The constructor alone starts the search; no further call is needed before shown() can
        // see the list.
        RentalListPresenter presenter = new RentalListPresenter(bundle, recorder(IRentalListView.class, calls));
        // Three vehicles, each with two supplier prices, before any filter is applied.
        assertEquals(Arrays.asList("Toyota Yaris 2", "Volkswagen Golf 2", "Toyota Alphard 2"), shown());
        // the suppliers found become the filter's company tags, as "name_id"
        assertTrue(presenter.getRentalFilter().getSupplierNameList().containsAll(Arrays.asList("Hertz_1", "Avis_2")));

        // transmission (second group) "manual", id 2, as the filter screen hands it back
        FilterBean filter = new FilterBean();
        filter.setModule("rental");
        // Eight empty groups are made so every group index exists, and only group 1 (transmission)
        // carries a choice.
        List<ItemtagsEntity>[] groups = new List[8];
        for (int i = 0; i < 8; i++) groups[i] = new ArrayList<>();
        ItemtagsEntity manual = new ItemtagsEntity();
        manual.setId(2);
        groups[1].add(manual);
        filter.setCheckLists(groups);
        // Clearing the record makes shown() wait for the filtered reply instead of returning the
        // earlier unfiltered one at once.
        calls.clear();
        presenter.setIdRefresh(true);
        presenter.filterRental(filter);
        // Only one vehicle matches transmission id 2, and it keeps both of its supplier prices.
        assertEquals(Arrays.asList("Volkswagen Golf 2"), shown());

        // The first vehicle of the filtered list and its first supplier price are the pair passed
        // to initAppendix.
        RentalItemBean golf = ((List<RentalItemBean>) last(calls, "onRentalRequestSuccess")[1]).get(0);
        presenter.initAppendix(golf.getSupplierPriceList().get(0), golf);
        await(() -> last(calls, "onRentalDetail") != null);
        // Argument 3 of onRentalDetail carries the AppendixBean with the rental notes.
        AppendixBean terms = (AppendixBean) last(calls, "onRentalDetail")[3];
        assertTrue(terms.getRentalNotes().getDropoff().contains("东京站Times租车"));
    }

    @Test
    public void aCityWithoutRentalStoresHasNoQuotes() throws Exception {
        StubServer.start();
        StubServer.reset();
        Bundle bundle = new Bundle();
        // Only city ids are set here; names and countries are left out of the bundle.
        bundle.putString("pickUpCityId", "1003");
        bundle.putString("dropOffCityId", "1003");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        bundle.putSerializable("pickupDate", day);
        bundle.putString("pickupTime", "10:00");
        // The same Calendar serves both dates, so drop-off is 18:00 on the pick-up day.
        bundle.putSerializable("dropOffDate", day);
        bundle.putString("dropOffTime", "18:00");
        new RentalListPresenter(bundle, recorder(IRentalListView.class, calls));
        // No assertion follows; the await on showNoData is the check itself.
        await(() -> last(calls, "showNoData") != null);
    }
}
