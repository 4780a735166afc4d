/*
 * Runs HotelsActivity under Robolectric against StubServer, with place 1001 stored as the chosen
 * city before every test. The first test reads the hotel names from the adapter inside the list's
 * HeaderViewListAdapter, then clicks a row and checks the detail intent. The second test waits
 * until the label file exists on external storage, then goes through HotelFilterActivity and
 * resumes the list to see it narrowed to one hotel. Both tests reach the shown ListView through
 * ServiceCommonListActivityTest.shownList, so they depend on that helper finding the hotel page.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.Ui;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The older hotel list as the location screens open it (no extras, the chosen city in the
 * preferences): the module list on its hotel page with the city's hotels; a tapped hotel opens the
 * hotel detail; its filter offers the city's hotel labels, and a picked one filters the list.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelsActivityTest {

    @BeforeClass
    public static void up() {
        // The server is started once for the class, and reset before each test, so every test sees
        // the same seed data.
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
        // This must be stored before the activity is built, because an intent without extras
        // leaves the preferences as the only source of the city.
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setPlaceId("1001");
    }

    @Test
    public void listsTheCitysHotels() throws Exception {
        HotelsActivity screen = Robolectric.buildActivity(HotelsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotelsActivity.class)).setup().get();
        ListView list = ServiceCommonListActivityTest.shownList(screen);
        // The list wraps its adapter to hold header rows, so the HotelListAdapter with the data is
        // reached through getWrappedAdapter.
        HotelListAdapter adapter = (HotelListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (HotelEntity hotel : adapter.getDataSource()) names.add(hotel.getNameCn());
        // With exactly two hotels, a contains check on each name holds whatever order the server
        // returns them in.
        assertEquals(2, names.size());
        assertTrue(names.toString(), names.contains("东京柏悦酒店") && names.contains("新宿格拉斯丽酒店"));

        // The assertions below expect list position 2 to open the entry at index 0 of the data
        // source, so the positions before it belong to rows that are not hotels.
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of -1 makes a missing recordId fail instead of matching by chance.
        assertEquals(adapter.getDataSource().get(0).getId(), detail.getIntExtra("recordId", -1));
    }

    @Test
    public void aLabelPickedInTheFilterFiltersTheList() throws Exception {
        // Without mounted storage the list cannot write the label file, and the wait below would
        // never be met.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<HotelsActivity> controller = Robolectric.buildActivity(HotelsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotelsActivity.class)).setup();
        HotelsActivity screen = controller.get();
        // The adapter is taken now and checked again after the filter, so the last step sees the
        // same object being refilled.
        HotelListAdapter adapter = (HotelListAdapter) ((HeaderViewListAdapter) ServiceCommonListActivityTest.shownList(screen).getAdapter()).getWrappedAdapter();
        File tags = new File(Environment.getExternalStorageDirectory(), "mta/hoteltags.txt");
        Ui.until(() -> tags.length() > 0); // the list has stored the labels its filter reads

        // The controller is paused before the filter is built, following the lifecycle of a screen
        // covered by another, so that resume() later plays the return.
        OlderUserScreens.tap(screen, screen.findViewById(R.id.filterLinearLayout));
        controller.pause();
        // The filter is built from the intent the list started, so it gets exactly the extras the
        // list passed.
        HotelFilterActivity filter = Robolectric.buildActivity(HotelFilterActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        GridView labels = filter.findViewById(R.id.comLabGridView0);
        // Ui.texts ends every label with a newline, so the three labels give this single string in
        // grid order.
        assertEquals("豪华\n景观\n近地铁\n", Ui.texts(labels));
        // The third cell is tapped, and the final wait expects only the second hotel to carry that
        // label.
        OlderUserScreens.tap(filter, labels.getChildAt(2));
        OlderUserScreens.tap(filter, filter.findViewById(R.id.okTextView));
        // The OK button has to finish the filter, or the list would not take the choice on return.
        assertTrue(filter.isFinishing());

        controller.resume();
        // The list reloads after resume, so the test polls until the data source holds only the
        // one matching hotel.
        Ui.until(() -> adapter.getDataSource().size() == 1 && "新宿格拉斯丽酒店".equals(adapter.getDataSource().get(0).getNameCn()));
    }
}
