package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.adapter.AttractionsListAdapter;
import com.travel.koubei.adapter.HotelListAdapter;
import com.travel.koubei.adapter.RentalListAdapter;
import com.travel.koubei.adapter.RestaurantsListAdapter;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The older module list as the destination page opens it (module, page, placeId, placeName,
 * pagemodule, recordType): the place's attractions from the stand-in, a tapped row opening the
 * attraction's detail; each page's filter offers the place's labels of that page's module; a second
 * city's pages, reached by tab and by swipe, hold that city's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCommonListActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    static Intent fromDestinationPage(Class<?> screen, String module, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("module", module);
        intent.putExtra("page", page);
        intent.putExtra("pagemodule", 1);
        intent.putExtra("placeId", "1001");
        intent.putExtra("placeName", "东京");
        intent.putExtra("recordType", 1);
        return intent;
    }

    /** The list of the shown page once its rows have come, or when the wait is over. */
    static ListView shownList(android.app.Activity screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        ListView shown = null;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            List<View> lists = new ArrayList<>();
            collect(screen.getWindow().getDecorView(), lists);
            for (View v : lists) {
                if (v.isShown() && rows((ListView) v) > 0) {
                    return (ListView) v;
                }
            }
        }
        return shown;
    }

    private static void collect(View v, List<View> out) {
        if (v instanceof ListView && v.getId() == R.id.commonListView) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The rows the list's own adapter holds (headers and footers left out). */
    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        return a == null ? 0 : a.getCount();
    }

    @Test
    public void listsThePlacesAttractionsAndOpensOne() throws Exception {
        ServiceCommonListActivity screen = Robolectric.buildActivity(ServiceCommonListActivity.class,
                fromDestinationPage(ServiceCommonListActivity.class, "attraction", 2)).setup().get();
        ListView list = shownList(screen);
        AttractionsListAdapter adapter = (AttractionsListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<AttractionEntity> rows = adapter.getDataSource();
        assertEquals(5, rows.size());
        List<String> names = new ArrayList<>();
        for (AttractionEntity o : rows) names.add(o.getNameCn());
        assertTrue(names.toString(), names.contains("浅草寺") && names.contains("东京塔"));

        // the list's click counts two rows above the first place (position 2 is the first place)
        AttractionEntity tapped = rows.get(0);
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tapped.getId(), detail.getIntExtra("recordId", -1));
    }

    @Test
    public void aSearchFillsOnlyTheSuggestionsItBinds() throws Exception {
        ServiceCommonListActivity screen = Robolectric.buildActivity(ServiceCommonListActivity.class,
                fromDestinationPage(ServiceCommonListActivity.class, "attraction", 2)).setup().get();
        shownList(screen);
        screen.searchEditText.setText("浅草");
        // the empty suggestions bound at once, on show while the search loads
        while (screen.searchEditText.getAdapter() == null) shadowOf(Looper.getMainLooper()).runOneTask();
        ListAdapter loading = screen.searchEditText.getAdapter();
        Ui.until(() -> screen.searchEditText.getAdapter() != loading && screen.searchEditText.getAdapter().getCount() > 0);
        assertEquals("浅草寺", screen.searchEditText.getAdapter().getItem(0));
        // the search's worker filled its own list, not the one under the adapter on show meanwhile
        assertEquals(0, loading.getCount());
    }

    @Test
    public void aTappedRentalOpensThatRental() throws Exception {
        ServiceCommonListActivity screen = Robolectric.buildActivity(ServiceCommonListActivity.class,
                fromDestinationPage(ServiceCommonListActivity.class, "rental", 5)).setup().get();
        ListView list = shownList(screen);
        List<RentalEntity> rows = ((RentalListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getDataSource();
        // the rental list has the same two rows above its first place
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RentalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(rows.get(0).getId(), detail.getIntExtra("recordId", -1));
    }

    @Test
    public void eachPagesFilterOffersThePlacesLabelsOfItsModule() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<ServiceCommonListActivity> controller = Robolectric.buildActivity(ServiceCommonListActivity.class,
                fromDestinationPage(ServiceCommonListActivity.class, "attraction", 2)).setup();
        ServiceCommonListActivity screen = controller.get();
        AttractionsListAdapter attractions = (AttractionsListAdapter) ((HeaderViewListAdapter) shownList(screen).getAdapter()).getWrappedAdapter();
        File attractionTags = new File(Environment.getExternalStorageDirectory(), "mta/attractiontags.txt");
        Ui.until(() -> attractionTags.length() > 0); // the list has stored its page's labels

        FilterActivity filter = openFilter(controller, AttractionFilterActivity.class);
        GridView labels = filter.findViewById(R.id.comLabGridView0);
        assertEquals("寺庙\n历史\n观景\n地标\n神社\n公园\n赏樱\n", Ui.texts(labels));
        OlderUserScreens.tap(filter, labels.getChildAt(0));
        OlderUserScreens.tap(filter, filter.findViewById(R.id.okTextView));
        controller.resume();
        Ui.until(() -> attractions.getDataSource().size() == 1 && "浅草寺".equals(attractions.getDataSource().get(0).getNameCn()));

        OlderUserScreens.tap(screen, screen.findViewById(R.id.hotelTextView));
        File hotelTags = new File(Environment.getExternalStorageDirectory(), "mta/hoteltags.txt");
        Ui.until(() -> hotelTags.length() > 0); // the hotel page's labels, stored as the page changed
        assertEquals("豪华\n景观\n近地铁\n", Ui.texts(openFilter(controller, HotelFilterActivity.class).findViewById(R.id.comLabGridView0)));
    }

    @Test
    public void aSecondCitysPagesHoldThatCitysRows() throws Exception {
        ActivityController<ServiceCommonListActivity> tokyo = fromCityPage("11", "1001", "东京", "日本首都", R.id.mainattractionImagebutton);
        Ui.until(() -> names(tokyo.get(), AttractionsListAdapter.class).contains("浅草寺"));
        OlderUserScreens.tap(tokyo.get(), tokyo.get().findViewById(R.id.restaurantTextView));
        Ui.until(() -> names(tokyo.get(), RestaurantsListAdapter.class).contains("寿司大"));
        tokyo.pause().stop().destroy(); // back to the destination page

        ServiceCommonListActivity bangkok = fromCityPage("12", "1101", "曼谷", "天使之城", R.id.mainhotelImagebutton).get();
        Ui.until(() -> names(bangkok, HotelListAdapter.class).equals(List.of("曼谷文华东方酒店")));
        OlderUserScreens.tap(bangkok, bangkok.findViewById(R.id.attractionTextView));
        Ui.until(() -> names(bangkok, AttractionsListAdapter.class).equals(List.of("大皇宫", "郑王庙")));
        TripTests.swipeLeft(bangkok.findViewById(R.id.commonListPager)); // on to 餐厅
        Ui.until(() -> names(bangkok, RestaurantsListAdapter.class).equals(List.of("痣姐餐厅")));
        assertEquals("曼谷餐厅", ((TextView) bangkok.findViewById(R.id.commontopTextView)).getText().toString());
    }

    /** The city's destination page, as the destination search leaves it, with its info stored; a finger on a module's button, and the list it started. */
    private static ActivityController<ServiceCommonListActivity> fromCityPage(String countryId, String placeId, String name, String info, int button) {
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        preferences.setCountryId(countryId);
        preferences.setPlaceId(placeId);
        preferences.setPlaceName(name);
        NoSlideMainActivity page = Robolectric.buildActivity(NoSlideMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoSlideMainActivity.class)).setup().get();
        Ui.until(() -> preferences.getForeignCountryInfo().startsWith(info));
        OlderUserScreens.tap(page, page.findViewById(button));
        return Robolectric.buildActivity(ServiceCommonListActivity.class, shadowOf(page).getNextStartedActivity()).setup();
    }

    /** The names of the places in the screen's list whose adapter is of that type (the page built for that module). */
    private static List<String> names(ServiceCommonListActivity screen, Class<?> adapterType) {
        List<View> lists = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), lists);
        List<String> names = new ArrayList<>();
        for (View v : lists) {
            ListAdapter a = ((HeaderViewListAdapter) ((ListView) v).getAdapter()).getWrappedAdapter();
            if (!adapterType.isInstance(a)) continue;
            List<? extends BaseMapEntity> rows = a instanceof HotelListAdapter ? ((HotelListAdapter) a).getDataSource()
                    : a instanceof RestaurantsListAdapter ? ((RestaurantsListAdapter) a).getDataSource() : ((AttractionsListAdapter) a).getDataSource();
            for (BaseMapEntity row : rows) names.add(row.getNameCn());
        }
        return names;
    }

    /** A finger on the list's 筛选, then the filter screen it started, built from its intent. */
    private static FilterActivity openFilter(ActivityController<ServiceCommonListActivity> list, Class<? extends FilterActivity> screen) {
        OlderUserScreens.tap(list.get(), list.get().findViewById(R.id.filterLinearLayout));
        list.pause();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
