/*
 * Runs SetLocationMapActivity against StubServer; the hot-attraction panel is the first child of
 * hotRelativeLayout, a MainMapHotView whose data list the tests read. The first test follows one
 * chosen attraction from the map into a distance-sorted ServiceCommonListActivity. It then makes
 * two filter round trips and checks with Location.distanceBetween that every row lies within the
 * chosen radius. The second test checks that the hot list follows the map centre: first from the
 * stored place coordinates, then after currentLocation is called.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.views.MainMapHotView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The older map to set a location as the destination page opens it (placeName): six hot
 * attractions as places to stand at; an empty search asks for a destination; a chosen hot
 * attraction's surroundings open in the module list sorted by distance from it, nearest first,
 * within the radius then chosen on the filter screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetLocationMapActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void aHotAttractionsSurroundingsOpenByDistance() throws Exception {
        // the country as the destination page leaves it: "0"
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setCountryId("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLocationMapActivity.class);
        intent.putExtra("placeName", "东京");
        SetLocationMapActivity screen = Robolectric.buildActivity(SetLocationMapActivity.class, intent).setup().get();
        assertEquals("东京地图", ((TextView) screen.findViewById(R.id.placeNameTextView)).getText().toString());
        android.view.ViewGroup hot = screen.findViewById(R.id.hotRelativeLayout);
        long end = System.currentTimeMillis() + 10000;
        // The panel is added only once the hot attractions arrive, so an empty layout means they
        // are still loading.
        while (hot.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        MainMapHotView labels = (MainMapHotView) hot.getChildAt(0);
        assertEquals(6, labels.getDataList().size());

        EditText search = screen.findViewById(R.id.searchEditText);
        // Enter with the search box still empty must be refused with a toast instead of searching.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast());

        // The loop below clicks the first TextView child of the panel; that must be this entity's
        // label for the later id and coordinate checks to hold.
        AttractionEntity chosen = (AttractionEntity) labels.getDataList().get(0);
        for (int i = 0; i < labels.getChildCount(); i++) {
            if (labels.getChildAt(i) instanceof TextView) {
                labels.getChildAt(i).performClick();
                break;
            }
        }
        // Confirming the location starts the list with location true and the point's coordinates,
        // and stores distance as the sort id.
        screen.findViewById(R.id.locationRelativeLayout).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceCommonListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("location", false));
        // Coordinates are strings on the entity and doubles in the intent, so they are compared
        // with a 1e-6 tolerance.
        assertEquals(Double.parseDouble(chosen.getLat()), list.getDoubleExtra("lat", 0), 1e-6);
        assertEquals("distance", new AttractionFilterPreferenceDAO(RuntimeEnvironment.getApplication()).getSortId());

        org.robolectric.android.controller.ActivityController<ServiceCommonListActivity> c = Robolectric.buildActivity(ServiceCommonListActivity.class, list).setup();
        ServiceCommonListActivity near = c.get();
        // Reuses the pager-aware wait from ServiceCommonListActivityTest.
        android.widget.ListView rows = ServiceCommonListActivityTest.shownList(near);
        // the list at that point: its attractions nearest first, the point's own name as its title
        assertEquals(chosen.getNameCn() + "附近", ((TextView) near.findViewById(R.id.commontopTextView)).getText().toString());
        // The chosen point lies at distance zero from itself, so it must head a list sorted
        // nearest first.
        assertEquals(chosen.getId(), shown(rows).get(0).getId());
        assertTrue(shown(rows).size() > 5); // no distance set: all places, also beyond Tokyo's five

        // 5 km chosen on the filter screen: back on the list, only the places within 5 km of the point
        near.findViewById(R.id.filterLinearLayout).performClick();
        AttractionFilterActivity filter = Robolectric.buildActivity(AttractionFilterActivity.class, shadowOf(near).getNextStartedActivity()).setup().get();
        android.widget.RadioGroup distances = filter.findViewById(R.id.distanceRadioGroup);
        // The fourth radio button is the 5 km choice, which within checks with 5000 below.
        distances.check(distances.getChildAt(3).getId());
        filter.findViewById(R.id.okTextView).performClick();
        // Pause then resume imitates returning from the filter screen, so the list reloads with
        // the stored radius.
        c.pause().resume();
        TestNet.await(() -> within(rows, chosen, 5000));
        // Filtering keeps the point itself first.
        assertEquals(chosen.getId(), shown(rows).get(0).getId());

        // 重置 then 取消 on the filter screen: the list reloads within the 2 km it shows ticked
        near.findViewById(R.id.filterLinearLayout).performClick();
        filter = Robolectric.buildActivity(AttractionFilterActivity.class, shadowOf(near).getNextStartedActivity()).setup().get();
        // Reset then cancel must leave the 2 km choice the screen shows ticked, so every reloaded
        // row must lie within 2000 m.
        filter.findViewById(R.id.resetTextView).performClick();
        filter.findViewById(R.id.cancelTextView).performClick();
        c.pause().resume();
        TestNet.await(() -> within(rows, chosen, 2000));
    }

    /**
     * distanceBetween writes the distance in metres into m[0]; any row beyond the limit fails, and
     * an empty list also returns false, so a list that has not reloaded yet cannot pass.
     */
    private static boolean within(android.widget.ListView rows, AttractionEntity point, int metres) {
        float[] m = new float[1];
        for (AttractionEntity a : shown(rows)) {
            android.location.Location.distanceBetween(Double.parseDouble(point.getLat()), Double.parseDouble(point.getLng()),
                    Double.parseDouble(a.getLat()), Double.parseDouble(a.getLng()), m);
            if (m[0] > metres) return false;
        }
        return !shown(rows).isEmpty();
    }

    private static List<AttractionEntity> shown(android.widget.ListView rows) {
        return ((com.travel.koubei.adapter.AttractionsListAdapter) ((android.widget.HeaderViewListAdapter)
                rows.getAdapter()).getWrappedAdapter()).getDataSource();
    }

    @Test
    public void theHotAttractionsAreThoseNearTheMapsCentre() {
        // the map opens at the destination chosen (Tokyo); a drag asks again for its new centre (Kyoto)
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        // These stored place coordinates set where the map opens, so the first hot list must be
        // the attractions near them.
        prefs.setPlaceLat("35.6812");
        prefs.setPlaceLng("139.7671");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLocationMapActivity.class).putExtra("placeName", "东京");
        SetLocationMapActivity screen = Robolectric.buildActivity(SetLocationMapActivity.class, intent).setup().get();
        android.view.ViewGroup hot = screen.findViewById(R.id.hotRelativeLayout);
        TestNet.await(() -> hot.getChildCount() > 0);
        // Compared as sets, since the order of the first five is not checked.
        assertEquals(new HashSet<>(Arrays.asList("浅草寺", "东京晴空塔", "明治神宫", "上野公园", "东京塔")), new HashSet<>(names(hot).subList(0, 5)));

        // Calling currentLocation directly stands for a drag that ends with the centre at these
        // coordinates.
        screen.currentLocation("35.0116", "135.7681");
        // Waits until the new nearest attraction heads the list; the first three must then come in
        // exactly this order.
        TestNet.await(() -> "金阁寺".equals(names(hot).get(0)));
        assertEquals(Arrays.asList("金阁寺", "伏见稻荷大社", "大阪城"), names(hot).subList(0, 3));
    }

    private static List<String> names(android.view.ViewGroup hot) {
        List<String> names = new ArrayList<>();
        // Reads the panel's data list, not its child views, so the names come in data order.
        for (AttractionEntity a : ((MainMapHotView) hot.getChildAt(0)).getDataList()) names.add(a.getNameCn());
        return names;
    }
}
