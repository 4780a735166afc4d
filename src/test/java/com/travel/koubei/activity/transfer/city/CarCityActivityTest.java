/*
 * Tests the car city picker activity end to end, with its lists loaded from StubServer after start
 * and reset. The first test uses the domestic and foreign tabs, picks a row, and checks the
 * returned Intent, the saved pick history and the local city table. The second opens the picker
 * with isForeignOnly, then checks that the tab bar is hidden and that the search box draws only on
 * foreign cities from that table. Each check on list rows waits with await and forces a layout,
 * since the cities arrive asynchronously and rows are bound only after layout.
 */
package com.travel.koubei.activity.transfer.city;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.find;
import static com.travel.koubei.activity.transfer.TransferTests.search;
import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.service.dao.CarCityDao;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.widget.searchview.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The city picker of the flight search (departure, arrival) and of the charter (foreign cities only). */
@RunWith(RobolectricTestRunner.class)
public class CarCityActivityTest {

    /**
     * Runs before each test: reset gives each test the same server state, and the zero location
     * makes the locate entry show its failure text.
     */
    @Before
    public void seed() {
        StubServer.start();
        StubServer.reset();
        MtaTravelApplication.lat = 0;
        MtaTravelApplication.lng = 0;
    }

    @Test
    public void listsDomesticAndForeignCitiesAndReturnsThePickedOne() throws Exception {
        CarCityActivity activity = Robolectric.buildActivity(CarCityActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Polls until the list has bound at least one city row; layout is repeated on each poll
        // because rows only exist after a layout pass.
        await(() -> {
            layout(list);
            return !texts(list, R.id.text).isEmpty();
        });
        assertEquals(Arrays.asList("北京", "上海"), texts(list, R.id.text));
        // without a location fix the locate entry says so
        assertEquals("定位失败", ((TextView) activity.findViewById(R.id.locate_city_name)).getText().toString());

        activity.findViewById(R.id.foreign).performClick();
        layout(list);
        // The foreign cities are ordered by their letter groups, not by the Chinese text, which is
        // why 曼谷 comes first and 东京 last.
        assertEquals(Arrays.asList("曼谷", "清迈", "京都", "尼斯", "大阪", "巴黎", "东京"), texts(list, R.id.text));

        // rows: refresh header, head view, then a letter before each city; row 11 is 大阪 under "O"
        list.findViewHolderForAdapterPosition(11).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CarCityBean picked = (CarCityBean) shadowOf(activity).getResultIntent().getSerializableExtra("entity");
        // The picked city comes back whole as a Serializable under "entity", so the caller gets
        // its id (1003 for 大阪) and not just its name.
        assertEquals(1003, picked.getId());
        // the pick joins the history, and the stand-in's cities are kept in the local table
        await(() -> "1003".equals(new CommonPreferenceDAO().getCarCityId()) && new CarCityDao().query(null, null, null, null).size() == 9);
    }

    @Test
    public void foreignOnlyHidesTheTabsAndSearchesForeignCities() throws Exception {
        // With isForeignOnly the picker starts on foreign cities and hides the tab bar, as the
        // assertions below check.
        Intent intent = new Intent().putExtra("isForeignOnly", true);
        CarCityActivity activity = Robolectric.buildActivity(CarCityActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(() -> {
            layout(list);
            return !texts(list, R.id.text).isEmpty();
        });
        assertEquals(View.GONE, activity.findViewById(R.id.cityTip).getVisibility());
        assertEquals("曼谷", texts(list, R.id.text).get(0));

        // the search reads the cities kept in the local table: "京" is in 北京, 京都 and 东京
        await(() -> new CarCityDao().query(null, null, null, null).size() == 9);
        search(activity.findViewById(R.id.searchHint), "京");
        RecyclerView results = find(activity.getWindow().getDecorView(), SearchView.class).findViewById(R.id.recyclerView);
        await(() -> {
            layout(results);
            return !texts(results, R.id.hotPlaceName).isEmpty();
        });
        // 北京 also contains "京" but is left out because the search keeps to foreign cities here;
        // the two results follow list order.
        assertEquals(Arrays.asList("京都", "东京"), texts(results, R.id.hotPlaceName));
    }
}
