/*
 * Tests the older photo wall screen, opened either directly through open or from an attraction
 * detail screen. The StubServer is started once per class and reset before each test, so an item
 * removed in one test is back for the next. Loading runs on a worker thread, so tests wait with
 * TestNet.await or sleep and then idle the main looper before reading the grid. Photo taps use
 * OlderUserScreens.tap so the grid's own item-click path builds the browser intent.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.adapter.PhotoGridAdapter;
import com.travel.koubei.service.entity.PhotoEntity;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.views.pull.PullToRefreshGridView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The older photo wall as the older detail screens open it (extras recordId as int, hotelName,
 * page = the module's index): the item's photos fill the screen, a finger on a photo opens the
 * photo browser at its index.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPageActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /**
     * Builds the intent as the older detail screens do: recordId as an int, a fixed name and the
     * page index, then runs the activity through setup.
     */
    private static PhotoPageActivity open(int recordId, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPageActivity.class);
        intent.putExtra("recordId", recordId);
        intent.putExtra("hotelName", "浅草寺");
        intent.putExtra("page", page);
        return Robolectric.buildActivity(PhotoPageActivity.class, intent).setup().get();
    }

    private static GridView grid(PhotoPageActivity screen) {
        // The layout holds a pull-to-refresh wrapper, and the GridView with the photos is its
        // refreshable view.
        return ((PullToRefreshGridView) screen.findViewById(R.id.photo_grid)).getRefreshableView();
    }

    @Test
    public void theAttractionsPhotosFillTheScreenAndAFingerOnOneOpensIt() {
        // the older attraction detail's cover opens its photos
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttractionDetailActivity.class);
        intent.putExtra("recordId", 30001);
        AttractionDetailActivity detail = Robolectric.buildActivity(AttractionDetailActivity.class, intent).setup().get();
        TextView count = detail.findViewById(R.id.photoTextView);
        // The cover's count text reads 2张 once the detail answer has arrived; tapping before that
        // could find nothing to open.
        TestNet.await(() -> "2张".contentEquals(count.getText()));
        OlderUserScreens.tap(detail, detail.findViewById(R.id.coverImageLoadView));
        PhotoPageActivity screen = Robolectric.buildActivity(PhotoPageActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        GridView grid = grid(screen);
        // Waiting on child count, not adapter count, ensures the grid has also laid out its views
        // so they can be tapped.
        TestNet.await(() -> grid.getChildCount() == 2);
        // the wall's title at the top of the screen, nothing over the photos
        int[] content = new int[2], title = new int[2];
        screen.findViewById(android.R.id.content).getLocationInWindow(content);
        screen.findViewById(R.id.nameTabTextView).getLocationInWindow(title);
        // Equal top offsets mean the title starts right at the top of the content area.
        assertEquals(content[1], title[1]);
        // The second photo is kept so the browser intent's url can be compared with the very entry
        // that was tapped.
        PhotoEntity second = ((PhotoGridAdapter) grid.getAdapter()).getDataSource().get(1);

        OlderUserScreens.tap(screen, grid.getChildAt(1));
        Intent browse = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowserPhotoActivity.class.getName(), browse.getComponent().getClassName());
        // Tapping the second cell gives index 1, and page 2 is the value the detail screen passed
        // to the wall.
        assertEquals(1, browse.getIntExtra("index", -1));
        assertEquals(2, browse.getIntExtra("page", -1));
        assertEquals(second.getUrl(), browse.getStringExtra("url"));
    }

    @Test
    public void anItemWithoutPhotosLeavesTheWallEmpty() throws Exception {
        PhotoPageActivity screen = open(40001, 3);
        GridView grid = grid(screen);
        // A plain sleep then a 500 ms idle gives the worker time to answer; there is no condition
        // to wait on because an empty wall looks the same before and after loading.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void anUnknownItemLeavesTheWallEmptyWithoutComplaint() throws Exception {
        PhotoPageActivity screen = open(99999, 2);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, grid(screen).getAdapter().getCount());
        // No toast is shown for an unknown item: the latest toast text is null.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPullAfterAFailedPullFetchesThePhotosAgain() {
        PhotoPageActivity screen = open(30001, 2);
        GridView grid = grid(screen);
        TestNet.await(() -> grid.getChildCount() == 2);
        PhotoGridAdapter adapter = (PhotoGridAdapter) grid.getAdapter();
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        // the item is gone meanwhile: a finger pulls the wall down and the request fails
        StubServer.remove("items", "30001");
        // The first entry is kept by identity, because a successful refetch replaces the entries
        // with new objects even when their content is the same.
        PhotoEntity shown = adapter.getDataSource().get(0);
        Ui.finger(screen, at[0] + 10, at[1] + 10, 2);
        // The static isLoading flag drops back to false once the failed request has finished, so a
        // second pull is not ignored as still loading.
        TestNet.await(() -> !PhotoPageActivity.isLoading);
        // the item is back: the next pull brings its photos anew
        StubServer.reset();
        Ui.finger(screen, at[0] + 10, at[1] + 10, 2);
        // A different object at index 0 proves the list was rebuilt from a new answer, not left as
        // before the failed pull.
        TestNet.await(() -> adapter.getDataSource().get(0) != shown && grid.getChildCount() == 2);
    }
}
