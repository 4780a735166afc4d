/*
 * Runs DNATestActivity from page 0 through its four question steps, with no server involved, and
 * checks what it stores at the end. One choice is tapped on the first step, and the next button is
 * pressed to pass the remaining steps. The final press closes the screen after writing the
 * combined answers to both HotelFilterPreferenceDAO and CommonPreferenceDAO.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DNATestActivityTest {

    @Test
    public void fourStepsOfChoicesBecomeTheHotelPreferences() {
        Intent intent = new Intent().putExtra("page", 0);
        DNATestActivity screen = Robolectric.buildActivity(DNATestActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.testGridView);
        TextView next = screen.findViewById(R.id.nextTextView);
        // Runs the main-looper work posted during setup, so the grid adapter and the first step's
        // text are in place before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(screen.getString(R.string.dan_test_1), ((TextView) screen.findViewById(R.id.aboutTextView)).getText().toString());

        // Position 2 is the third choice. It appears as the leading 3 in the stored string, while
        // untouched steps store 1 for their first item.
        grid.performItemClick(null, 2, 2);
        // Three presses move from step 1 to step 4. On the last step the button switches to the
        // completion label instead of finishing.
        for (int step = 1; step < 4; step++) {
            next.performClick();
        }
        assertEquals(screen.getString(R.string.dan_test_complete), next.getText().toString());
        assertFalse(screen.isFinishing());
        // Only this fourth press finishes the screen and writes the answers.
        next.performClick();

        assertTrue(screen.isFinishing());
        // steps 2 to 4 were left untapped: they keep their highlighted first item
        assertEquals("3,1,1,1", new HotelFilterPreferenceDAO(screen).getPreferences());
        // Finishing also switches the stored hotel sort id to preference.
        assertEquals("preference", new HotelFilterPreferenceDAO(screen).getSortId());
        assertEquals("3,1,1,1", new CommonPreferenceDAO(screen).getPreferences());
    }
}
