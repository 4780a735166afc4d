/*
 * Opens UserTripAddContentActivity the way the trip content screen does. The extras carry the
 * logged-in seed user's trip 5001, turned into place and hotel lists, and one chosen city. The
 * tests then cover four flows against StubServer. The kind popup narrows the city's places, and an
 * empty add is refused with a toast. The no-data view's location buttons must be the views really
 * under a finger. A searched place is passed to UserTripContentActivity and placed into a day.
 * Each test waits by polling until the list or the results show what it expects.
 */
package com.travel.koubei.activity.newtrip.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.main.SetSupposeLocationActivity;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.utils.TripStringConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adding places to a trip, opened by the content screen with the trip's cities, days and hotels:
 * the city's attractions from the stand-in, narrowed to a kind by its filter, and the chosen place
 * handed back to the content screen; adding nothing is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UserTripAddContentActivityTest {

    /** The screen as the content screen opens it for trip 5001 (in Tokyo) with one city of it. */
    private static UserTripAddContentActivity opened(String cityId, String name, String nameCn) {
        // Logs in through TripTests, which also resets the seed, and fetches trip 5001 with that
        // session. This way the extras carry the trip's current plan and hotels.
        String session = TripTests.login().getSessionId();
        UserTripEntity trip = TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5001", cb)).getTrip();
        CitySelectBean city = new CitySelectBean();
        city.setId(cityId);
        city.setName(name);
        city.setName_cn(nameCn);
        // The city gets 3 days, and only its id is asserted on later, as the cityId extra.
        city.setDays(3);
        List<CitySelectBean> cities = new ArrayList<>();
        cities.add(city);
        // The casts pick putExtra's Serializable overload, so each whole list travels in one
        // extra.
        Intent intent = new Intent().putExtra("cityMap", (Serializable) cities)
                .putExtra("placeList", (Serializable) TripStringConverter.getPlaceList(trip.getPlanlist()))
                .putExtra("hotelList", (Serializable) TripStringConverter.getHotelList(trip.getHotels()));
        return Robolectric.buildActivity(UserTripAddContentActivity.class, intent).setup().get();
    }

    @Test
    public void choosesAnAttractionForTheTrip() {
        UserTripAddContentActivity activity = opened("1001", "Tokyo", "东京");
        ViewGroup list = activity.findViewById(R.id.recyclerView);
        // Tokyo's attractions are loaded once five titled rows show.
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.trip_content_title).size() == 5);

        activity.findViewById(R.id.addTextView).performClick();
        // With nothing chosen, a tap on the add bar shows the empty-address toast.
        assertEquals(activity.getString(R.string.trip_add_empty_address), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.kindRelativeLayout).performClick();
        // The kind list lives in a PopupWindow, not in the activity's view tree, so it is reached
        // through the application shadow's latest popup.
        ListView kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        // Calls performItemClick with a null view, so the listener gets only the position and the
        // id, here 1.
        kinds.performItemClick(null, 1, 1);
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.trip_content_title).size() == 2);
        // After kind 1 the list holds only these two rows, in this order.
        assertEquals("[寿司大, 一兰拉面涩谷店]", TripTests.texts(list, R.id.trip_content_title).toString());

        activity.findViewById(R.id.kindRelativeLayout).performClick();
        // Index 0 returns the list to all five rows.
        kinds.performItemClick(null, 0, 0);
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.trip_content_title).size() == 5);
        View row = TripTests.find(list, R.id.trip_content_title, "上野公园");
        while (row.getParent() != list) row = (View) row.getParent();
        // The loop above climbs to the list's direct child, so the add image found belongs to the
        // 上野公园 row and not to another row.
        row.findViewById(R.id.addPlaceImageView).performClick();
        activity.findViewById(R.id.addTextView).performClick();
        // The chosen place goes to the content screen in mode add, together with the city id.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("add", next.getStringExtra("mode"));
        assertEquals("1001", next.getStringExtra("cityId"));
        // The default given here is true, so this check also fails if the isHotel extra is
        // missing.
        assertFalse(next.getBooleanExtra("isHotel", true));
        @SuppressWarnings("unchecked")
        List<UserTripContentEntity> chosen = (List<UserTripContentEntity>) next.getSerializableExtra("placeList");
        // The first chosen place must be record 30004, the row whose add image was tapped.
        assertEquals("30004", chosen.get(0).getRecordId());
    }

    /** Kyoto has no shops: a finger's tap on 暂无数据, where its first attraction was, opens no detail. */
    @Test
    public void aTapOnNoDataOpensNoPlace() {
        UserTripAddContentActivity activity = opened("1002", "Kyoto", "京都");
        ViewGroup list = activity.findViewById(R.id.recyclerView);
        // Waits for Kyoto's two rows and for layout to finish, so that the title position measured
        // next is final.
        TestNet.await(() -> TripTests.texts(list, R.id.trip_content_title).size() == 2 && !list.isLayoutRequested());
        int[] at = new int[2];
        // Records where the first attraction's title sits before the filter empties the list.
        TripTests.find(list, R.id.trip_content_title, "伏见稻荷大社").getLocationInWindow(at);
        activity.findViewById(R.id.kindRelativeLayout).performClick();
        ListView kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        kinds.performItemClick(null, 3, 3); // 购物
        View noData = activity.findViewById(R.id.base_nodata);
        // Waits until noData is shown and the list is laid out, so the finger lands on the final
        // screen.
        TestNet.await(() -> noData.isShown() && !list.isLayoutRequested());
        // Sends a real touch 5 px inside the old title's spot, so it reaches whatever view now
        // lies there.
        Ui.finger(activity, at[0] + 5, at[1] + 5, 0);
        // peek checks that nothing was started, without consuming a start.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /** Kyoto has no shops: over 暂无数据 我的位置 and 设置位置 show, and a finger on 设置位置 opens SetSupposeLocationActivity. */
    @Test
    public void theLocationButtonsShowAboveNoData() {
        UserTripAddContentActivity activity = opened("1002", "Kyoto", "京都");
        ViewGroup list = activity.findViewById(R.id.recyclerView);
        TestNet.await(() -> TripTests.texts(list, R.id.trip_content_title).size() == 2);
        activity.findViewById(R.id.kindRelativeLayout).performClick();
        ListView kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        kinds.performItemClick(null, 3, 3); // 购物
        View noData = activity.findViewById(R.id.base_nodata);
        TestNet.await(() -> noData.isShown() && !list.isLayoutRequested());
        // Hit-testing starts from the decor view, so views outside the content view count too.
        View root = activity.getWindow().getDecorView();
        View mine = activity.findViewById(R.id.ll_dingwei), set = activity.findViewById(R.id.ll_jiashe);
        int[] at = new int[2];
        mine.getLocationInWindow(at);
        // assertSame requires the button to be the topmost painting view at that point, not merely
        // present beneath the empty view.
        assertSame(mine, seen(root, at[0] + 5, at[1] + 5));
        set.getLocationInWindow(at);
        // The same check for the set-location button. at keeps its position, which the tap below
        // reuses.
        assertSame(set, seen(root, at[0] + 5, at[1] + 5));
        Ui.finger(activity, at[0] + 5, at[1] + 5, 0);
        assertEquals(SetSupposeLocationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** With the search open 加入行程 shows below it: a finger on it asks for a result, and after a result's ＋ hands that place on (mode addSearch) to the day picked. */
    @Test
    public void addsASearchedPlaceWithTheBarBelowTheSearch() {
        UserTripAddContentActivity activity = opened("1001", "Tokyo", "东京");
        ViewGroup list = activity.findViewById(R.id.recyclerView);
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.trip_content_title).size() == 5);
        // Opens the search by a touch on the bar's centre, as a person would.
        tap(activity, activity.findViewById(R.id.desSearchRel));
        ((EditText) activity.findViewById(R.id.searchPlaceEditText)).setText("银座");
        ViewGroup results = activity.findViewById(R.id.searchPlaceListView);
        // Waits for the search results to show 银座六丁目 and to finish layout before any tap.
        Ui.until(() -> TripTests.find(results, R.id.placeNameText, "银座六丁目") != null && !results.isLayoutRequested());
        View add = activity.findViewById(R.id.addTextView);
        tap(activity, add);
        // With no result chosen, the add bar asks for one with this toast.
        assertEquals(activity.getString(R.string.choose_search_item), ShadowToast.getTextOfLatestToast());

        View row = TripTests.find(results, R.id.placeNameText, "银座六丁目");
        while (row.getParent() != results) row = (View) row.getParent();
        // The result row's own add image chooses this place.
        tap(activity, row.findViewById(R.id.addPlaceImageView));
        tap(activity, add);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("addSearch", next.getStringExtra("mode"));
        // The place travels as a SearchedPlaceBean in the entity extra, with record id 40001.
        assertEquals(40001, ((SearchedPlaceBean) next.getSerializableExtra("entity")).getRecordId());

        // the trip's content screen takes it into the day picked: day 2, after 东京塔
        ActivityController<UserTripContentActivity> content = Robolectric.buildActivity(UserTripContentActivity.class,
                new Intent().putExtra("tripId", "5001")).setup();
        // Opens the content screen for trip 5001 on its own controller, then waits for its first
        // day to show.
        ViewGroup days = content.get().findViewById(R.id.listViewRight);
        TripTests.idleUntil(() -> TripTests.texts(days, R.id.itemTitleTextView).contains("DAY1"));
        // newIntent delivers the add intent to the screen that is already running, instead of
        // starting a new one.
        content.newIntent(next);
        // The screen asks for a day in a popup, so the test waits until that popup exists before
        // picking index 1.
        TripTests.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView))
                .performItemClick(null, 1, 1);
        // Checks that 银座六丁目 now follows 东京塔 in the titles of the day list.
        TripTests.idleUntil(() -> TripTests.texts(days, R.id.itemTitleTextView).toString().contains("东京塔, 银座六丁目"));
    }

    /** A finger's tap on the middle of view. */
    private static void tap(UserTripAddContentActivity activity, View view) {
        // Touches the view's centre in window coordinates. For example, a view at (100, 400) sized
        // 200 by 80 is touched at (200, 440).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Ui.finger(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
    }

    /** The shown view that paints last at (x, y) of the window: the one a person sees there. */
    private static View seen(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Returns null when the view is not shown or the point lies outside its bounds, with the
        // right and bottom edges excluded.
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            // Tries the children from last to first, because later children draw on top, so the
            // first hit found is the topmost.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View top = seen(((ViewGroup) view).getChildAt(i), x, y);
                if (top != null) return top;
            }
        }
        // When no child is hit, a view counts only if it paints a background. A transparent
        // container returns null, so the caller goes on to its earlier siblings below it.
        return view.getBackground() != null ? view : null;
    }
}
