/*
 * Runs CarSearchPresenter against a recorder in place of ICarSearch. A Narita pick-up should list
 * three cars with two quotes each plus the supplier map; a city with no supplier should end in
 * showNoData. Each test awaits the recorded view call that ends the asynchronous search before
 * reading its arguments.
 */
package com.travel.koubei.activity.transfer.carsearch;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.last;
import static com.travel.koubei.activity.transfer.TransferTests.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The car search of a pick-up (car_search) as the car list screen asks it. */
@RunWith(RobolectricTestRunner.class)
public class CarSearchPresenterTest {

    /**
     * Thread-safe list, since view calls may be recorded off the test thread while last reads
     * them.
     */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();

    @Before
    public void seed() {
        // Started and reset before each test, so the searches below get their answers.
        StubServer.start();
        StubServer.reset();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void pickUpAtNaritaListsCarsWithTheSuppliersOfTokyo() throws Exception {
        // the strings of the entrance screen: arrival airport of flight CA925 to the Tokyo Skytree
        CarSearchPresenter presenter = new CarSearchPresenter(recorder(ICarSearch.class, calls), 1,
                "2030-05-01 12:50:00", "1001", "35.7720", "140.3929", "成田国际机场", "1001", "35.7101", "139.8107", "东京晴空塔");
        // The airport code is set before loadData so that the search it starts can use it.
        presenter.setFlightAirportCode("NRT");
        presenter.loadData();
        await(() -> last(calls, "showList") != null);

        List<SearchCarBean.CarsBean> cars = (List<SearchCarBean.CarsBean>) last(calls, "showList")[1];
        List<String> shown = new ArrayList<>();
        // Each car becomes description, price and quote count, so one string comparison checks all
        // three cars in order: 415, 591, 777, cheapest first.
        for (SearchCarBean.CarsBean car : cars) shown.add(car.getCarDes() + " " + car.getCarPrice() + " " + car.getQuotes().size());
        assertEquals("[经济5座 415.0 2, 舒适7座 591.0 2, 商务9座 777.0 2]", shown.toString());
        // at most three models are named, then "or a car of the same class"
        assertEquals("丰田卡罗拉,本田思域,大众朗逸或同级别车型", cars.get(0).getModels());
        Map<String, SearchCarBean.SupplierBean> suppliers = (Map<String, SearchCarBean.SupplierBean>) last(calls, "showList")[2];
        // showList's second argument maps a quote's site name to its supplier, so the first
        // quote's siteName is the key.
        assertEquals("易行专车", suppliers.get(cars.get(0).getQuotes().get(0).getSiteName()).getName_cn());
        assertTrue(presenter.isSupportPickup());
        assertEquals(50.0, presenter.getPickupPrice(), 0);
        // 53 km: 150 + 5 per km for the cheapest car
        assertEquals(53.0, presenter.getDistance(), 0.01);
    }

    @Test
    public void aCityNoSupplierServesShowsNoCars() throws Exception {
        // Order type 2 with place id 9001 at both ends; the search finds no supplier for it.
        CarSearchPresenter presenter = new CarSearchPresenter(recorder(ICarSearch.class, calls), 2,
                "2030-05-01 10:00:00", "9001", "39.9", "116.4", "北京饭店", "9001", "40.0799", "116.6031", "首都国际机场");
        presenter.loadData();
        await(() -> last(calls, "showNoData") != null);
        // Checked after showNoData, proving loading was started even though no list followed.
        assertNotNull(last(calls, "startLoading"));
    }
}
