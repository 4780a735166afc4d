/*
 * Checks how TagFlowLayout selects tags on tap. With a limit of one, a new tap replaces the old
 * choice and a tap on the chosen tag clears it. With no limit, choices add up, and a click
 * listener that returns true stops the selection change. setUp builds four text tags so each test
 * has children 0 to 3 to tap.
 */
package com.travel.koubei.widget.tagflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {
    private TagFlowLayout layout;
    private TagAdapter<String> adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new TagFlowLayout(activity);
        adapter = new TagAdapter<String>(Arrays.asList("自然", "历史", "购物", "美食")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(parent.getContext());
                tv.setText(s);
                return tv;
            }
        };
        layout.setAdapter(adapter);
    }

    @Test
    public void singleChoiceReplacesTheSelectedTagAndATapOnItUnselects() {
        layout.setMaxSelectCount(1);
        // Preselecting through the adapter must mark the child view selected without any tap.
        adapter.setSelectedList(2);
        assertTrue(layout.getChildAt(2).isSelected());

        layout.getChildAt(0).performClick();
        assertEquals(Collections.singleton(0), layout.getSelectedList());
        assertFalse(layout.getChildAt(2).isSelected());
        layout.getChildAt(0).performClick();
        assertTrue(layout.getSelectedList().isEmpty());
    }

    @Test
    public void withoutALimitTagsAddUpAndAHandledClickChangesNothing() {
        // -1 is the value that lifts the limit.
        layout.setMaxSelectCount(-1);
        layout.getChildAt(1).performClick();
        layout.getChildAt(3).performClick();
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), layout.getSelectedList());

        layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Returning true claims the click, so tag 0 is not added below.
                return true;
            }
        });
        layout.getChildAt(0).performClick();
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), layout.getSelectedList());
    }
}
