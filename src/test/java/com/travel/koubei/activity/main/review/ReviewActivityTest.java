/*
 * Fetches the review tags for attraction 30001 from the seeded server and passes them, with the
 * counts, into ReviewActivity. It then checks which reviews show before and after a label tap. The
 * h1600dp qualifier makes the screen tall enough for both reviews to be laid out and their texts
 * readable. Both the first list and the narrowed list arrive from the network, so each check polls
 * the UI until it holds.
 */
package com.travel.koubei.activity.main.review;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.bean.ReviewTagsBean;
import com.travel.koubei.http.TravelApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** A place's reviews as its detail opens them (all, with the labels and counts); a label narrows the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // room for both reviews below the labels
public class ReviewActivityTest {

    @Test
    public void showsAllReviewsAndALabelNarrowsThem() {
        TestNet.up();
        // The labels come from the same API call the detail screen makes, so the intent carries
        // real tag objects. TestNet.call waits for that answer.
        ReviewTagsBean tags = TestNet.call(cb -> TravelApi.reviewTags("30001", "attraction", cb));
        // as DetailActivity.gotoReviewActivity builds it for the seed's Senso-ji (two good reviews)
        Intent intent = new Intent().putExtra("hotelId", "30001").putParcelableArrayListExtra("REVIEW_LABEL", new ArrayList<>(tags.getTags()))
                .putExtra("hotelName", "浅草寺").putExtra("module", "attraction").putExtra("label", -1)
                .putIntegerArrayListExtra("reviewCount", new ArrayList<>(Arrays.asList(2, 2, 0, 0)));
        ReviewActivity screen = Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
        // Waiting on the second review's text makes sure the whole first page is bound, not only
        // its first row.
        TestNet.await(() -> Ui.texts(screen.findViewById(R.id.recyclerView)).contains("Busy but worth it"));
        String shown = Ui.texts(screen.getWindow().getDecorView());
        // Passing shown as the message prints every visible text if the check fails.
        assertTrue(shown, shown.contains("清晨人少，雷门很壮观") && shown.contains("寺庙"));

        // the label 寺庙 (the first): only 小林's review carries it
        GridView labels = screen.findViewById(R.id.reviewLabelGridView);
        // Passes the grid's first laid-out child as the tapped view, with position 0 and id 0.
        labels.performItemClick(labels.getChildAt(0), 0, 0);
        // the tap empties the list before the narrowed answer arrives: wait for that answer
        TestNet.await(() -> {
            // Both halves are needed. The kept review proves the answer arrived, the missing one
            // proves the list was narrowed, and an empty list fails the first half.
            String narrowed = Ui.texts(screen.findViewById(R.id.recyclerView));
            return narrowed.contains("清晨人少，雷门很壮观") && !narrowed.contains("Busy but worth it");
        });
    }
}
