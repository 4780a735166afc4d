/*
 * Opens the Weibo share screen with a PNG image, a score, a place name, a module and a record id.
 * It checks that the prefilled text names the attraction and contains the record id. Pressing OK
 * without a Weibo account starts ThirdPartyLoginActivity with share set to 10.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareActivityTest {

    @Test
    public void theShareTextNamesThePlaceAndSharingAsksForAWeiboAccountFirst() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 40 bitmap is encoded to PNG so the imageData extra holds real image bytes.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent intent = new Intent().putExtra("imageData", png.toByteArray()).putExtra("page", 2)
                .putExtra("score", "4.5").putExtra("name", "浅草寺").putExtra("module", "attraction")
                .putExtra("recordId", "30001");
        WeiboShareActivity screen = Robolectric.buildActivity(WeiboShareActivity.class, intent).setup().get();
        String text = ((EditText) screen.findViewById(R.id.desEditText)).getText().toString();
        // The text itself is the failure message, so a mismatch shows what the screen wrote.
        assertTrue(text, text.startsWith("分享一个景点：浅草寺 "));
        assertTrue(text, text.contains("30001"));

        screen.findViewById(R.id.okImageButton).performClick();
        Intent oauth = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThirdPartyLoginActivity.class.getName(), oauth.getComponent().getClassName());
        // The default of 0 makes a missing share extra fail this check.
        assertEquals(10, oauth.getIntExtra("share", 0));
    }
}
