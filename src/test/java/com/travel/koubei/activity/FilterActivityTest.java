/*
 * Tests the module filter screens the way the lists open them. downloadTags first calls
 * TravelService.invokeItemtags so the place's tags are fetched from StubServer, and open then
 * builds the filter with the lists' extras. Each test ticks grid items and radio buttons, presses
 * OK or reset, and reads the result from that module's filter preference DAO, whose needRefresh
 * flag tells the list to reload. The page extra selects the module, from 0 for hotels to 5 for
 * rentals. Several tests reopen the screen to see what the first one stored.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

/**
 * The older filter screens as the module lists open them: the tags come from the list's download
 * of itemtags (mta/&lt;module&gt;tags.txt), the choice is stored in the module's filter preferences
 * and the list is told to reload.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
        // External storage is reported as mounted, so the tags file that the download writes can
        // be read back by the filter screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** What CommonListActivity.initTabelData does before a filter screen opens. */
    private static ArrayList<ItemtagsEntity> downloadTags(String placeId, String module) throws Exception {
        // The returned list is used only by the attraction test, to compare counts and find a
        // tag's index; the other tests call this for the stored download alone.
        return new TravelService().invokeItemtags(placeId, module, "0", "0", "");
    }

    /** The intent of the lists' gotoFilterActivity. */
    private static <T extends FilterActivity> T open(Class<T> screen, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // page selects which module's layout and preference store the screen uses. The location
        // extras say no current location is known.
        intent.putExtra("page", page);
        intent.putExtra("recordType", 1);
        intent.putExtra("placeName", "东京");
        intent.putExtra("placeId", "1001");
        intent.putExtra("lat", 0d);
        intent.putExtra("lng", 0d);
        intent.putExtra("isLocation", false);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void check(RadioGroup group, int index) {
        // RadioGroup.check takes a button id, so the index is turned into the id of that child;
        // this requires the buttons to be direct children of the group.
        group.check(group.getChildAt(index).getId());
    }

    @Test
    public void attractionFilterShowsThePlaceTagsAndStoresTheChosenOnes() throws Exception {
        ArrayList<ItemtagsEntity> tags = downloadTags("1001", "attraction");
        AttractionFilterActivity screen = open(AttractionFilterActivity.class, 2);

        GridView grid = screen.findViewById(R.id.comLabGridView0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.comLabRel0).getVisibility());
        assertEquals(tags.size(), grid.getAdapter().getCount());
        int history = -1;
        // The tag's position is looked up by name instead of being fixed, so a reordered download
        // still taps the right cell.
        for (int i = 0; i < tags.size(); i++) {
            if ("历史".equals(tags.get(i).getNameCn())) history = i;
        }
        shadowOf(grid).performItemClick(history);
        assertEquals("历史", ((TextView) screen.findViewById(R.id.filterTitleTextView)).getText().toString());
        // The third score button is stored as a score of 8, as asserted below.
        check((RadioGroup) screen.findViewById(R.id.scoreRadioGroup), 2);
        screen.findViewById(R.id.okTextView).performClick();

        AttractionFilterPreferenceDAO dao = new AttractionFilterPreferenceDAO(screen);
        assertEquals("历史", dao.getTag());
        assertEquals("历史", dao.getTagName());
        assertEquals(8, dao.getScore());
        assertEquals(20000, dao.getDistance()); // no distance ticked: no limit
        assertTrue(dao.getNeedRefresh());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hotelFilterStoresStarPriceAndTagsAndResetClearsThem() throws Exception {
        downloadTags("1001", "hotel");
        HotelFilterActivity screen = open(HotelFilterActivity.class, 0);
        GridView grid = screen.findViewById(R.id.comLabGridView0);
        // Two tags are ticked. The stored tag and the title join their names with a comma in the
        // order they were ticked.
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(1);
        // The star button at index 3 is stored as a star count of 5.
        check((RadioGroup) screen.findViewById(R.id.starRadioGroup), 3);
        ((TextView) screen.findViewById(R.id.lowPriceEditText)).setText("10000");
        screen.findViewById(R.id.okTextView).performClick();
        HotelFilterPreferenceDAO dao = new HotelFilterPreferenceDAO(screen);
        assertEquals("豪华,景观", dao.getTag());
        assertEquals("5", dao.getStarCount());
        assertEquals("10000", dao.getLowPrice());

        // the saved choice comes back checked; reset clears it from the screen and the store
        screen = open(HotelFilterActivity.class, 0);
        assertEquals("豪华,景观", ((TextView) screen.findViewById(R.id.filterTitleTextView)).getText().toString());
        screen.findViewById(R.id.resetTextView).performClick();
        assertEquals(screen.getString(R.string.filter_title),
                ((TextView) screen.findViewById(R.id.filterTitleTextView)).getText().toString());
        assertEquals("", dao.getTag());
        assertEquals("", dao.getStarCount());
        // 重置 ticks 2 km, as the module stores it: 取消, back and 确定 each leave 2000
        for (int leave : new int[] {R.id.cancelTextView, 0, R.id.okTextView}) {
            RadioGroup distances = screen.findViewById(R.id.distanceRadioGroup);
            // Index 2 of the distance group is the 2 km button that reset ticks.
            assertEquals(distances.getChildAt(2).getId(), distances.getCheckedRadioButtonId());
            if (leave == 0) screen.onBackPressed(); else screen.findViewById(leave).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(2000, dao.getDistance());
            screen = open(HotelFilterActivity.class, 0);
            screen.findViewById(R.id.resetTextView).performClick();
        }
    }

    @Test
    public void rentalFilterHidesScoreAndStarsAndStoresTheSeatNumber() throws Exception {
        downloadTags("2101", "rental");
        RentalFilterActivity screen = open(RentalFilterActivity.class, 5);
        assertEquals(View.GONE, screen.findViewById(R.id.scorelayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.starRelativeLayout).getVisibility());
        GridView seats = screen.findViewById(R.id.comLabGridView2);
        // The seat options fill the third label grid, and four of them are expected.
        assertEquals(4, seats.getAdapter().getCount());
        // Position 2 is stored as the seat value 5 together with its label, both asserted below.
        shadowOf(seats).performItemClick(2);
        screen.findViewById(R.id.okTextView).performClick();
        RentalFilterPreferenceDAO dao = new RentalFilterPreferenceDAO(screen);
        assertEquals("5", dao.getSeats());
        assertEquals("5座", dao.getSeatsName());
        assertTrue(dao.getNeedRefresh());
    }

    @Test
    public void restaurantFilterPutsStyleTagsInTheSecondGrid() throws Exception {
        downloadTags("1001", "restaurant");
        RestaurantFilterActivity screen = open(RestaurantFilterActivity.class, 1);
        // Restaurant tags go to the second grid, so the first label row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.comLabRel0).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.comLabRel1).getVisibility());
        GridView styles = screen.findViewById(R.id.comLabGridView1);
        assertEquals(3, styles.getAdapter().getCount());
        shadowOf(styles).performItemClick(0);
        // Ticking positions 0 and 2 skips the middle style, and the title joins the two names with
        // a comma.
        shadowOf(styles).performItemClick(2);
        assertEquals("寿司,拉面", ((TextView) screen.findViewById(R.id.filterTitleTextView)).getText().toString());
        screen.findViewById(R.id.okTextView).performClick();
        RestaurantFilterPreferenceDAO dao = new RestaurantFilterPreferenceDAO(screen);
        assertEquals("寿司,拉面", dao.getTag());
        assertTrue(dao.getNeedRefresh());
    }

    @Test
    public void shoppingFilterTogglesATagOffAgain() throws Exception {
        downloadTags("1001", "shopping");
        ShoppingFilterActivity screen = open(ShoppingFilterActivity.class, 3);
        GridView types = screen.findViewById(R.id.comLabGridView0);
        assertEquals(2, types.getAdapter().getCount());
        // Tapping 0, then 1, then 0 again ticks and unticks the first tag, so only the second one
        // is stored.
        shadowOf(types).performItemClick(0);
        shadowOf(types).performItemClick(1);
        shadowOf(types).performItemClick(0);
        screen.findViewById(R.id.okTextView).performClick();
        assertEquals("免税", new ShoppingFilterPreferenceDAO(screen).getTag());
    }

    @Test
    public void activityFilterWithoutTagsKeepsTheLabelsHidden() throws Exception {
        // Place 9999 is expected to have no activity tags, so the label row stays hidden and OK
        // stores no tag.
        downloadTags("9999", "activity");
        ActivityFilterActivity screen = open(ActivityFilterActivity.class, 4);
        assertEquals(View.GONE, screen.findViewById(R.id.comLabRel0).getVisibility());
        screen.findViewById(R.id.okTextView).performClick();
        assertEquals("", new ActivityFilterPreferenceDAO(screen).getTag());

        // Downloading the tags of 1001 replaces the empty result, and the reopened screen shows
        // its single activity tag.
        downloadTags("1001", "activity");
        screen = open(ActivityFilterActivity.class, 4);
        GridView types = screen.findViewById(R.id.comLabGridView0);
        assertEquals(1, types.getAdapter().getCount());
        shadowOf(types).performItemClick(0);
        screen.findViewById(R.id.okTextView).performClick();
        assertEquals("游船", new ActivityFilterPreferenceDAO(screen).getTag());
    }
}
