/*
 * Builds AboutUsActivity through setup (create, start, resume) and checks that its nameTabTextView
 * header shows the about_us_top_title string; StubServer is not involved.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void aboutUsShowsItsTitle() {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(screen.getString(R.string.about_us_top_title),
                ((TextView) screen.findViewById(R.id.nameTabTextView)).getText().toString());
    }
}
