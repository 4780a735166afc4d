/*
 * Opens TopActivity for the attractions of place 1001 and waits for the row that shows 浅草寺 or
 * Senso-ji. It taps that row, checks the AttractionDetailActivity it starts, and checks the row's
 * adapter position. firstRow walks the view tree depth first and looks for rows only inside shown
 * RecyclerViews, so a list that is not shown cannot supply the row. hasText looks anywhere below a
 * row for the text.
 */
package com.travel.koubei.activity.main.top;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.TestNet;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.bean.SearchBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The city's ranking, as the home tab opens it for attractions: best rated first; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    /**
     * Runs before every test, so each one starts with TestNet up.
     */
    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theBestRatedAttractionLeadsAndOpensItsDetail() {
        // a module gets its tab from more than 10 places (the counts the home tab read); attractions only here
        Intent intent = new Intent().putExtra("module", "attraction").putExtra("placeId", "1001")
                .putExtra("placeName", "Tokyo").putExtra("counts", new int[]{11, 0, 0, 0, 0});
        TopActivity screen = Robolectric.buildActivity(TopActivity.class, intent).setup().get();
        // A one-slot array lets the lambda store the found row, because a lambda can only capture
        // effectively final locals.
        View[] row = new View[1];
        // The assignment inside the condition keeps the last result, so after await returns,
        // row[0] holds the found row.
        TestNet.await(() -> (row[0] = firstRow(screen.findViewById(android.R.id.content))) != null);

        row[0].performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The entity's id is joined with an empty string so that it compares against a String.
        assertEquals("30001", ((SearchBean.SearchEntity) detail.getSerializableExtra("entity")).getId() + "");
        // Senso-ji has the seed's best score among Tokyo's attractions: the first row after the list's header
        assertEquals(1, ((RecyclerView) row[0].getParent()).getChildAdapterPosition(row[0]));
    }

    /** The row of a shown list that shows Senso-ji, or null. */
    private static View firstRow(View v) {
        // Rows are looked for only directly inside a shown RecyclerView. A list that is not shown
        // is skipped here, though its children are still searched below.
        if (v instanceof RecyclerView && v.isShown()) {
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) {
                View child = ((RecyclerView) v).getChildAt(i);
                // Either name counts, so the row is found whichever of the two name texts it
                // shows.
                if (hasText(child, "Senso-ji") || hasText(child, "浅草寺")) return child;
            }
        }
        // Searches every ViewGroup's children in order and returns the first match, so a list
        // earlier in the tree wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstRow(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        // Returns null while no shown list has the row yet, which keeps the await polling.
        return null;
    }

    private static boolean hasText(View v, String text) {
        // Uses contains rather than equals, so a text that includes the name also counts.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
