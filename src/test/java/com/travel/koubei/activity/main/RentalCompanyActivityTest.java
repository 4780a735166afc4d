/*
 * Opens RentalCompanyActivity for place "1001" and waits for the comparison adapter. The list is
 * laid out by hand so that its texts can be read, and the test checks the four groups with their
 * heat and score figures and that the first group is expanded after a click.
 */
package com.travel.koubei.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rental companies of the pick-up city compared, as the rental list's title bar opens them; groups stay open. */
@RunWith(RobolectricTestRunner.class)
public class RentalCompanyActivityTest {

    @Test
    public void comparesTheCitysCompaniesInFourOpenGroups() {
        TestNet.up();
        Intent intent = new Intent().putExtra("placeId", "1001");
        RentalCompanyActivity screen = Robolectric.buildActivity(RentalCompanyActivity.class, intent).setup().get();
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        TestNet.await(() -> list.getExpandableListAdapter() != null);
        // Measuring and laying out by hand makes the ExpandableListView create its child views;
        // without this, getChildAt(0) and the texts would be empty.
        screen.getWindow().getDecorView().measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Tokyo's one company (Times): 1 review, score 4 of 5 for car and service, the cheapest
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        String shown = Ui.texts(list);
        // The failure message is all the texts shown; the figures checked are the review count
        // shown as heat and the two scores as percentages.
        assertTrue(shown, shown.contains("热门程度") && shown.contains("1热度") && shown.contains("80分") && shown.contains("100分"));

        // Clicks the first group header; the group must still be expanded afterwards.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue(list.isGroupExpanded(0));
    }
}
