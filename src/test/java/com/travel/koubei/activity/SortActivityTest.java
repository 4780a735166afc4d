/*
 * Opens the sort screen with the attraction page's extras through open() and drives its list by
 * item clicks. Each test then reads the outcome from AttractionFilterPreferenceDAO or from the
 * recorded started Intent. Robolectric gives each test a fresh application with empty preferences,
 * so the second test can expect an empty sort id.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older sort choice as the module list opens it (page, recordType, placeName, isLocation):
 * the sorts of the attraction page without distance; a chosen sort is stored for the page, and
 * the preference sort without a travel-DNA result opens the test instead.
 */
@RunWith(RobolectricTestRunner.class)
public class SortActivityTest {

    /**
     * Builds an explicit Intent against the test application; page 2, recordType 1, a place name
     * and isLocation false are the inputs the row count and row order below depend on.
     */
    private static SortActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortActivity.class);
        intent.putExtra("page", 2);
        intent.putExtra("recordType", 1);
        intent.putExtra("placeName", "东京");
        intent.putExtra("isLocation", false);
        return Robolectric.buildActivity(SortActivity.class, intent).setup().get();
    }

    @Test
    public void aChosenSortIsStoredForTheAttractionPage() {
        SortActivity screen = open();
        ListView list = screen.findViewById(R.id.sortItemListView);
        // Four rows are expected; row 1 is the score sort, and its title is read from a freshly
        // inflated row view, not from the laid-out list.
        assertEquals(4, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("评分最高", ((android.widget.TextView) row.findViewById(R.id.sortTitleTextView)).getText().toString());

        // performItemClick with position 1 and id 1 calls the list's item-click listener directly,
        // with no row view; picking that row stores the sort id "score" and closes the screen.
        list.performItemClick(null, 1, 1);
        assertEquals("score", new AttractionFilterPreferenceDAO(RuntimeEnvironment.getApplication()).getSortId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePreferenceSortWithoutATestResultOpensTheTest() {
        SortActivity screen = open();
        ListView list = screen.findViewById(R.id.sortItemListView);
        // Row 3 is the preference sort; with no travel-DNA result stored, clicking it starts
        // DNATestActivity instead of storing a sort.
        list.performItemClick(null, 3, 3);
        Intent test = shadowOf(screen).getNextStartedActivity();
        assertEquals(DNATestActivity.class.getName(), test.getComponent().getClassName());
        // The page is handed on to the test screen; the default of -1 would show it missing.
        assertEquals(2, test.getIntExtra("page", -1));
        // An empty stored sort id shows this click stored nothing.
        assertEquals("", new AttractionFilterPreferenceDAO(RuntimeEnvironment.getApplication()).getSortId());
    }
}
