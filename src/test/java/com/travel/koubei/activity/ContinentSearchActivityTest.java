/*
 * Drives ContinentSearchActivity through Robolectric against StubServer, which is started once per
 * class and reset before each test so every test sees the same seeded answers. Each test builds
 * the screen with type 1 and setLocationType 0 and reaches the ContinentSearchListAdapter inside
 * the list's HeaderViewListAdapter. It then types a query and pumps the main looper until the
 * adapter holds a found row after the two fixed rows. A click on that row is checked by the
 * activity it starts and, for a city, by the place id written to CommonPreferenceDAO.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.ContinentSearchListAdapter;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.ContientEntity;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The older destination search as the destination page opens it (type 1, setLocationType 0): the
 * current-location and supposed-location rows, the places a typed name finds; a chosen city is
 * stored as the place and opens the destination page.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinentSearchActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void aFoundCityBecomesThePlace() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContinentSearchActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("setLocationType", 0);
        ContinentSearchActivity screen = Robolectric.buildActivity(ContinentSearchActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.searchListview);
        // The list carries header views, so getAdapter returns a HeaderViewListAdapter. The rows
        // under test belong to the adapter it wraps, and the assertions read that adapter's data
        // source directly.
        ContinentSearchListAdapter adapter = (ContinentSearchListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first two rows are fixed entries present before any search, so found rows always
        // begin at index 2.
        assertEquals("当前位置", adapter.getDataSource().get(0).getNameCn());
        assertEquals("假设我在", adapter.getDataSource().get(1).getNameCn());

        ((EditText) screen.findViewById(R.id.searchEditText)).setText("东京");
        // Search answers arrive off the main thread. The loop sleeps briefly and runs main-looper
        // tasks until a third row appears or ten seconds pass, so a missing answer fails at the
        // assertions below instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (adapter.getDataSource().size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        List<ContientEntity> rows = adapter.getDataSource();
        int city = -1;
        // Starts at 2 to skip the fixed rows. It keeps the last row whose Chinese name matches and
        // whose module type is 8, so a same-named row of another module is not taken for the city.
        for (int i = 2; i < rows.size(); i++) {
            if ("东京".equals(rows.get(i).getNameCn()) && rows.get(i).getModuleType() == 8) city = i;
        }
        // city stays -1 when nothing matched; the rows' text is the failure message, so a failure
        // shows what the search returned.
        assertTrue(rows.toString(), city > 1);

        // Clicking the city row starts the destination page rather than a detail page, and it also
        // writes the chosen city as the stored place.
        list.performItemClick(null, city, city);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoSlideMainActivity.class.getName(), opened.getComponent().getClassName());
        // 1001 is the seeded id of the found city, the same id other tests store as the place
        // before opening module lists.
        assertEquals("1001", new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).getPlaceId());
    }

    @Test
    public void aFoundPlaceOpensItsDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContinentSearchActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("setLocationType", 0);
        ContinentSearchActivity screen = Robolectric.buildActivity(ContinentSearchActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.searchListview);
        ContinentSearchListAdapter adapter = (ContinentSearchListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ((EditText) screen.findViewById(R.id.searchEditText)).setText("埃菲尔");
        long end = System.currentTimeMillis() + 10000;
        while (adapter.getDataSource().size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Unlike the city search, row 2 is taken directly: the query is expected to yield the
        // tower as the first found row.
        ContientEntity tower = adapter.getDataSource().get(2);
        assertEquals("埃菲尔铁塔", tower.getNameCn());
        assertEquals("巴黎", tower.getParentCn());

        // A non-city row opens its own detail page and passes the row's record id in the recordId
        // extra.
        list.performItemClick(null, 2, 2);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(30201, opened.getIntExtra("recordId", 0));
    }
}
