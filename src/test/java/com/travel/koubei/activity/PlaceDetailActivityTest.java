/*
 * Tests the older destination guide, which loads a place's guide from the StubServer and lists its
 * sections. Each list row holds a layout of entries. Clicking an entry starts the content screen
 * with the entry title and a listNum, and the content screen shows either text or a web view
 * depending on the entry. The helpers find sections by title in the adapter data and build row
 * views through the adapter, so the tests do not depend on which rows are on screen.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The older destination guide (extras placeId, placeName): its sections come from the place's
 * guide; a tapped entry opens the content screen, as text or, for the added encyclopedia link, as
 * a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /**
     * Waits until the progress layout is gone, which marks the end of loading, for at most 10
     * seconds. A timeout passes silently and shows up as failing assertions afterwards.
     */
    private static PlaceDetailActivity open(String placeId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceDetailActivity.class);
        intent.putExtra("placeId", placeId);
        intent.putExtra("placeName", "东京");
        PlaceDetailActivity screen = Robolectric.buildActivity(PlaceDetailActivity.class, intent).setup().get();
        View progress = screen.findViewById(R.id.processRelativeLayout);
        long end = System.currentTimeMillis() + 10000;
        while (progress.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // A final idle runs anything posted right as the progress layout was hidden, such as the
        // adapter update.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Scans the adapter data for the first section with that title, and returns null when none
     * matches; callers assert non-null first.
     */
    private static MainInfoBean.PlaceBean.DetailsBean section(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MainInfoBean.PlaceBean.DetailsBean detail = (MainInfoBean.PlaceBean.DetailsBean) list.getAdapter().getItem(i);
            if (title.equals(detail.getTitle())) {
                return detail;
            }
        }
        return null;
    }

    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convert view makes the adapter inflate a fresh row, detached
            // from the list, whose entry views still carry their click listeners.
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.titleTextView)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void showsTheGuideSectionsWithTheEncyclopediaLink() throws Exception {
        PlaceDetailActivity screen = open("1001");
        ListView list = screen.findViewById(R.id.placeDetailListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The place's guide yields three sections.
        assertEquals(3, list.getAdapter().getCount());

        MainInfoBean.PlaceBean.DetailsBean intro = section(list, "概况");
        assertNotNull(intro);
        assertEquals("简介", intro.getSection().get(0).getTitle());
        assertTrue(intro.getSection().get(0).getContent().contains("日本首都"));

        MainInfoBean.PlaceBean.DetailsBean useful = section(list, "实用");
        assertNotNull(useful);
        // The encyclopedia entry is the last one of the 实用 section, and its content is a search
        // link built from the place name.
        MainInfoBean.PlaceBean.DetailsBean.SectionBean last = useful.getSection().get(useful.getSection().size() - 1);
        assertEquals("百度百科", last.getTitle());
        assertEquals("http://baike.baidu.com/search/word?word=东京", last.getContent());
    }

    @Test
    public void aTappedEntryOpensItsContent() throws Exception {
        PlaceDetailActivity screen = open("1001");
        ListView list = screen.findViewById(R.id.placeDetailListView);

        LinearLayout entries = row(list, "概况").findViewById(R.id.sectionLayout);
        entries.getChildAt(0).performClick();
        Intent text = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlaceDetailContentActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("简介", text.getStringExtra("title"));
        // The first entry of the first section carries listNum 0 together with its title.
        assertEquals(0, text.getIntExtra("listNum", -1));

        PlaceDetailContentActivity content = Robolectric.buildActivity(PlaceDetailContentActivity.class, text).setup().get();
        assertEquals("简介", ((TextView) content.findViewById(R.id.placeDetailTitle)).getText().toString());
        assertTrue(((TextView) content.findViewById(R.id.contentTextView)).getText().toString().contains("日本首都"));
        // A text entry leaves the web view hidden and puts the content in the text view.
        assertEquals(View.GONE, content.findViewById(R.id.contentWebView).getVisibility());

        LinearLayout useful = row(list, "实用").findViewById(R.id.sectionLayout);
        useful.getChildAt(useful.getChildCount() - 1).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        // The link entry carries listNum 9, against 0 for the text entry; with it the content
        // screen shows the web view and loads the link.
        assertEquals(9, web.getIntExtra("listNum", -1));
        PlaceDetailContentActivity page = Robolectric.buildActivity(PlaceDetailContentActivity.class, web).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.contentWebView).getVisibility());
        assertEquals("http://baike.baidu.com/search/word?word=东京",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.contentWebView)).getLastLoadedUrl());
    }

    @Test
    public void anUnknownPlaceShowsAnEmptyGuide() throws Exception {
        PlaceDetailActivity screen = open("999999");
        ListView list = screen.findViewById(R.id.placeDetailListView);
        // An id the server does not know still finishes loading, and the list ends up with no
        // rows.
        assertEquals(0, list.getAdapter().getCount());
    }
}
