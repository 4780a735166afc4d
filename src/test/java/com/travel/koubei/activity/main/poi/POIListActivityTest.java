/*
 * Opens the place list for a city (cityList) or at a point (from a detail's nearby circle or a
 * hand-built intent). It waits with TestNet.await, laying the recycler view out by hand (listed)
 * because rows are made only at layout. Filter, sort and module popups are reached through the
 * application's latest popup window. The two tests with a fixed screen size tap and pull through
 * Ui.finger at a recorded row position, after StubServer.remove or reset changes the data. find
 * and shows walk the view tree depth-first, and shows needs an exact text.
 */
package com.travel.koubei.activity.main.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The places of a module in a city, as the home tab opens it, or at a place (its detail's 附近); a row opens the place's detail. */
@RunWith(RobolectricTestRunner.class)
public class POIListActivityTest {

    @Before
    public void up() {
        // Every test needs the backend up before its screen is built.
        TestNet.up();
    }

    @Test
    public void theCitysAttractionsAreListedAndOpenTheirDetail() {
        // as MainFragment.gotoServiceActivity builds it for the attractions of the seed's Tokyo
        POIListActivity screen = cityList("attraction", 2, "1001", "Tokyo");
        View list = screen.findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        // rows is cleared on each poll, so rows from an earlier pass cannot satisfy the wait.
        TestNet.await(() -> {
            rows.clear();
            find(list, R.id.root_view, rows);
            return !rows.isEmpty();
        });
        // shows matches whole texts, so this needs a TextView whose text is exactly the name.
        assertTrue(shows(list, "Senso-ji"));
        // The review line is matched as one text: author, colon, then the review.
        assertTrue(shows(list, "小林: 清晨人少，雷门很壮观")); // the place's first review

        rows.get(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The entity passed to the detail is the first row's place.
        assertEquals("Senso-ji", ((SearchBean.SearchEntity) detail.getSerializableExtra("entity")).getName());
    }

    @Test
    public void theFilterIsTakenAndTheModuleSwitchedWithNoSortChosen() {
        POIListActivity screen = cityList("attraction", 2, "1001", "Tokyo");
        View list = screen.findViewById(R.id.recyclerView);
        TestNet.await(() -> listed(list, "Senso-ji"));

        // 确定 on the filter popup: the default sort is named and the list loads again
        screen.findViewById(R.id.filterLinearLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.okTitleImageButton).performClick();
        // Confirming the filter with nothing changed still names the default sort in sortText.
        assertEquals("智能排序(默认)", ((TextView) screen.findViewById(R.id.sortText)).getText().toString());
        TestNet.await(() -> listed(list, "Senso-ji"));

        // the title's module switch to restaurants
        screen.findViewById(R.id.titleLayout).performClick();
        ListView modules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        // Module position 1 in the title's popup list is the restaurants module, shown by Ichiran
        // Shibuya being listed next.
        modules.performItemClick(null, 1, 1);
        TestNet.await(() -> listed(list, "Ichiran Shibuya"));
    }

    @Test
    public void aSortedHotelListKeepsTheHotelsOverTheTopOfThePriceBar() {
        // Hotels are page 0 in cityList's intent.
        POIListActivity screen = cityList("hotel", 0, "1001", "Tokyo");
        View list = screen.findViewById(R.id.recyclerView);
        TestNet.await(() -> shows(list, "Park Hyatt Tokyo"));
        screen.findViewById(R.id.sortLinearLayout).performClick();
        ListView orders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sortItemListView);
        // The last entry of the sort list is the price sort.
        orders.performItemClick(null, orders.getCount() - 1, 0); // by price
        // After the price sort both hotels must still be in the laid-out list.
        TestNet.await(() -> listed(list, "Hotel Gracery Shinjuku") && listed(list, "Park Hyatt Tokyo"));
    }

    @Test
    public void aPlacesNearbyAttractionsKeepTheFiltersDistance() {
        // the 附近 circle of 浅草寺's detail opens the attractions at its point (in Tokyo)
        AttractionDetailActivity detail = Robolectric.buildActivity(AttractionDetailActivity.class,
                new Intent().putExtra("recordId", "30001")).setup().get();
        // The nearby section turning visible shows the detail has loaded, so the click on
        // viewRelativeLayout finds it ready.
        TestNet.await(() -> detail.findViewById(R.id.nearRelativeLayout).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.viewRelativeLayout).performClick();
        Intent nearby = shadowOf(detail).getNextStartedActivity();
        assertEquals(POIListActivity.class.getName(), nearby.getComponent().getClassName());
        // Robolectric only records the started intent, so the list screen is built from that
        // intent here.
        POIListActivity screen = Robolectric.buildActivity(POIListActivity.class, nearby).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        TestNet.await(() -> listed(list, "Meiji Jingu"));

        // 2 km on the filter: 浅草寺 and 东京晴空塔 (1.4 km) stay, 明治神宫 (9.8 km) goes
        filterDistance(screen, 3);
        List<View> rows = new ArrayList<>();
        TestNet.await(() -> {
            rows.clear();
            // listed is called only for its layout; with an empty text its result is not used,
            // because rows are counted next.
            listed(list, "");
            find(list, R.id.root_view, rows);
            // Exactly two rows must remain after the 2 km step, with Meiji Jingu filtered out.
            return rows.size() == 2;
        });
        assertTrue(listed(list, "Senso-ji") && listed(list, "Tokyo Skytree"));
    }

    /** Within 500 m of 浅草寺, then supposed at 寿司大 with no attraction as near: a finger's tap on 暂无数据, where 浅草寺 was, opens no detail. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOnNoDataOpensNoPlace() {
        // location is true here with the point's lat and lng, unlike cityList, so distances are
        // measured from this point.
        Intent intent = new Intent().putExtra("module", "attraction").putExtra("page", 2).putExtra("showMap", false)
                .putExtra("showAllMap", false).putExtra("placeId", "1001").putExtra("location", true).putExtra("lat", 35.7148)
                .putExtra("lng", 139.7967).putExtra("countryName", "Japan").putExtra("placeName", "Tokyo");
        POIListActivity screen = Robolectric.buildActivity(POIListActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        TestNet.await(() -> listed(list, "Tokyo Skytree"));
        // Seek bar step 4 is the filter's 500 m distance.
        filterDistance(screen, 4);
        View row = onlyRow(list);
        int[] at = new int[2];
        // The window position is read while the row is still shown, so the later tap lands where
        // the row was.
        row.getLocationInWindow(at);
        // the row's distance asks to change the supposed position; the place screen stores 寿司大's
        row.findViewById(R.id.distanceTextView).performClick();
        // Clicking cancel in the distance dialog is what starts the screen whose result is
        // delivered below.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelSetTextView).performClick();
        // The new position is written to the stored preferences first, because the result carries
        // no data.
        new CommonPreferenceDAO(screen).setLatitude("35.6655");
        new CommonPreferenceDAO(screen).setLongitude("139.7707");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
        View noData = screen.findViewById(R.id.base_nodata);
        // Waiting for 暂无数据 and for no pending layout makes the tap hit the final layout.
        TestNet.await(() -> noData.isShown() && !list.isLayoutRequested());
        // A finger move of 0 is a tap; 100 px in from the row's corner puts it inside where the
        // row was.
        Ui.finger(screen, at[0] + 100, at[1] + 100, 0);
        // peek leaves the queue untouched; null means the tap started nothing.
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    /**
     * Kyoto's one hotel leaves the backend: a finger's pull shows 暂无数据, and a tap where the hotel was opens nothing;
     * it is back: a pull on 暂无数据 shows it, and a tap opens its detail.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPullShowsWhatTheListHolds() {
        // as MainFragment.gotoServiceActivity builds it for the hotels of the seed's Kyoto
        POIListActivity screen = cityList("hotel", 0, "1002", "Kyoto");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Kyoto's hotel list must hold exactly one laid-out row before its position is taken.
        View row = onlyRow(list);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        View noData = screen.findViewById(R.id.base_nodata);

        // Removing item 10011 from the backend leaves Kyoto with no hotels.
        StubServer.remove("items", "10011");
        Ui.finger(screen, at[0] + 100, at[1] + 50, 13); // the refresh header grows by a third of it, past its own height
        // The wait also needs Ui.pullable and no pending layout, so the next tap meets a settled
        // list.
        TestNet.await(() -> noData.isShown() && Ui.pullable(list) && !list.isLayoutRequested());
        // The same spot now holds 暂无数据, and a tap there must start nothing.
        Ui.finger(screen, at[0] + 100, at[1] + 50, 0);
        assertNull(shadowOf(screen).peekNextStartedActivity());

        // reset brings the hotel back; the second pull must replace 暂无数据 with it.
        StubServer.reset();
        Ui.finger(screen, at[0] + 100, at[1] + 50, 13);
        TestNet.await(() -> !noData.isShown() && shows(list, "The Ritz-Carlton Kyoto") && Ui.pullable(list) && !list.isLayoutRequested());
        Ui.finger(screen, at[0] + 100, at[1] + 50, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tap at the recorded spot opens the detail of the hotel that is back.
        assertEquals("The Ritz-Carlton Kyoto", ((SearchBean.SearchEntity) detail.getSerializableExtra("entity")).getName());
    }

    /** The list of a module in a seed city of Japan, as MainFragment.gotoServiceActivity builds its intent. */
    private static POIListActivity cityList(String module, int page, String placeId, String placeName) {
        // location is false and no lat or lng is given, so the list is for the city itself.
        Intent intent = new Intent().putExtra("module", module).putExtra("page", page).putExtra("showMap", false)
                .putExtra("showAllMap", false).putExtra("placeId", placeId).putExtra("location", false)
                .putExtra("countryName", "Japan").putExtra("placeName", placeName);
        return Robolectric.buildActivity(POIListActivity.class, intent).setup().get();
    }

    /** The list's one row, once it is laid out. */
    private static View onlyRow(View list) {
        List<View> rows = new ArrayList<>();
        // The wait needs exactly one row and no pending layout, so the position read afterwards is
        // final.
        TestNet.await(() -> {
            rows.clear();
            find(list, R.id.root_view, rows);
            return rows.size() == 1 && !list.isLayoutRequested();
        });
        return rows.get(0);
    }

    /** The list's filter popup set to the distance seek bar's step, then 确定. */
    private static void filterDistance(POIListActivity screen, int step) {
        // The popup is read right after the click that opens it, so the latest popup window is the
        // filter.
        screen.findViewById(R.id.filterLinearLayout).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.widget.SeekBar) filter.findViewById(R.id.distanceSeekBar)).setProgress(step);
        // The seek bar's new step is applied only when 确定 is clicked.
        filter.findViewById(R.id.okTitleImageButton).performClick();
    }

    /**
     * Collects every view with the id depth-first, in tree order, including matches nested inside
     * other matches.
     */
    private static void find(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The list laid out on a tall screen shows the text (its rows are made at layout). */
    private static boolean listed(View list, String text) {
        // Measuring exactly 1080 by 5000 px gives the recycler view room to make rows for more
        // items than a phone-size screen holds.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return shows(list, text);
    }

    /**
     * Unlike the substring check in the detail test, this needs a TextView whose whole text equals
     * the given text.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
