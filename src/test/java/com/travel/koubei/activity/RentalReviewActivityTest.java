/*
 * Opens RentalReviewActivity with the extras a rental detail page passes. It then pumps the main
 * looper until the review list shows at least two rows, the label row and the seeded review. rows
 * counts only the adapter wrapped inside the ListView's HeaderViewListAdapter, so header and
 * footer views do not count.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The older rental reviews as the rental detail opens them (companyId, hotelId, hotelName, module,
 * reviewCount and the label lists): the rental's reviews from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RentalReviewActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void listsTheRentalsReviews() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentalReviewActivity.class);
        intent.putExtra("companyId", 1);
        intent.putExtra("hotelId", "60001");
        intent.putExtra("hotelName", "东京站Times租车");
        intent.putExtra("module", "rental");
        intent.putExtra("reviewCount", 1);
        // getIntegerArrayListExtra and getStringArrayListExtra return null for absent keys, so
        // empty lists are passed instead.
        intent.putIntegerArrayListExtra("idList", new ArrayList<Integer>());
        intent.putStringArrayListExtra("tagList", new ArrayList<String>());
        intent.putIntegerArrayListExtra("propertyList", new ArrayList<Integer>());
        RentalReviewActivity screen = Robolectric.buildActivity(RentalReviewActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.allreviewListView);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds, idling the main looper so posted results reach the list.
        while (rows(list) < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // the label row, then the one seeded review
        assertEquals(2, rows(list));
    }

    private static int rows(ListView list) {
        // Before loading finishes the list may have no adapter; counting that as zero keeps the
        // loop polling instead of throwing.
        if (list.getAdapter() == null) return 0;
        // The cast holds only when the ListView has header or footer views, since Android then
        // wraps the adapter in HeaderViewListAdapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
