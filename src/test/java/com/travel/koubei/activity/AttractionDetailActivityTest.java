/*
 * Opens AttractionDetailActivity with recordId 30001 against StubServer's seed and checks three
 * paths. The names arrive and the map button starts the map screen. The reviews link starts
 * ReviewActivity, which is then built from that very intent. An offline collect stores a favour
 * row. Started activities are only recorded by Robolectric, so each test reads the intent and
 * builds the next screen itself where needed.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.main.review.ReviewActivity;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.service.dao.FavourDAO;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.widget.NoScrollGridView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The older attraction detail as the module list opens it (recordId): the attraction's names from
 * the stand-in; its map button opens the attraction's map page.
 */
@RunWith(RobolectricTestRunner.class)
public class AttractionDetailActivityTest {

    @BeforeClass
    public static void up() {
        // The server is started once per class; reset in seed restores the data before each test,
        // so each test starts from the same records.
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void showsTheAttractionAndOpensItsMap() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttractionDetailActivity.class);
        intent.putExtra("recordId", 30001);
        AttractionDetailActivity screen = Robolectric.buildActivity(AttractionDetailActivity.class, intent).setup().get();
        TextView nameCn = screen.findViewById(R.id.titleCnTextView);
        long end = System.currentTimeMillis() + 10000;
        // Each round sleeps 20 ms of real time and then advances the looper 100 ms. On timeout the
        // loop just ends, and the assertEquals below then reports the text actually shown.
        while (!"浅草寺".contentEquals(nameCn.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("浅草寺", nameCn.getText().toString());
        assertEquals("Senso-ji", ((TextView) screen.findViewById(R.id.titleEnTextView)).getText().toString());

        screen.findViewById(R.id.mapImg).performClick();
        // getNextStartedActivity returns the intent that performClick recorded; no map screen is
        // actually created.
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailMapActivity.class.getName(), map.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h1600dp") // room for both reviews below the labels
    public void allReviewsOpenWithTheAttractionsLabels() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the labels are also cached on the card
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttractionDetailActivity.class);
        intent.putExtra("recordId", 30001);
        AttractionDetailActivity screen = Robolectric.buildActivity(AttractionDetailActivity.class, intent).setup().get();
        NoScrollGridView labels = screen.findViewById(R.id.reviewLabelGridView);
        // The labels are waited for before the click, since the reviews intent is built from what
        // the detail has loaded.
        TestNet.await(() -> labels.getAdapter().getCount() > 0);

        screen.findViewById(R.id.commentmoreTextView).performClick();
        Intent all = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), all.getComponent().getClassName());
        ReviewActivity reviews = Robolectric.buildActivity(ReviewActivity.class, all).setup().get();
        // The wait targets review text inside the list; the whole window is then read so that the
        // labels above the list count too.
        TestNet.await(() -> Ui.texts(reviews.findViewById(R.id.recyclerView)).contains("Busy but worth it"));
        String shown = Ui.texts(reviews.getWindow().getDecorView());
        assertTrue(shown, shown.contains("清晨人少，雷门很壮观") && shown.contains("寺庙"));
    }

    /** Offline, a first visit has no stored attraction; collecting it keeps it as a favourite on the device. */
    @Test
    public void anAttractionCollectedOfflineOnItsFirstVisitIsKept() {
        // With no active network info the device reads as offline, so the detail has nothing from
        // the network when the collect is clicked.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttractionDetailActivity.class);
        intent.putExtra("recordId", 30001);
        AttractionDetailActivity screen = Robolectric.buildActivity(AttractionDetailActivity.class, intent).setup().get();

        screen.findViewById(R.id.hotelCollect).performClick();
        // No idling comes between the click and this read, so the test expects the favour row to
        // be written during performClick itself.
        FavourEntity favour = new FavourDAO(screen).getOne(null, "recordId = ?", new String[] { "30001" });
        assertEquals(1, favour.getState());
    }
}
