package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.adapter.HotelListAdapter;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The older hotel list as the location screens open it (no extras, the chosen city in the
 * preferences): the module list on its hotel page with the city's hotels; a tapped hotel opens the
 * hotel detail.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelsActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setPlaceId("1001");
    }

    @Test
    public void listsTheCitysHotels() throws Exception {
        HotelsActivity screen = Robolectric.buildActivity(HotelsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotelsActivity.class)).setup().get();
        ListView list = ServiceCommonListActivityTest.shownList(screen);
        HotelListAdapter adapter = (HotelListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (HotelEntity hotel : adapter.getDataSource()) names.add(hotel.getNameCn());
        assertEquals(2, names.size());
        assertTrue(names.toString(), names.contains("东京柏悦酒店") && names.contains("新宿格拉斯丽酒店"));

        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(adapter.getDataSource().get(0).getId(), detail.getIntExtra("recordId", -1));
    }
}
