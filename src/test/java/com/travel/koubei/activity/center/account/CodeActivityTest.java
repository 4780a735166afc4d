/*
 * Checks the phone-binding screen with a user logged in. It opens with the stored phone filled in.
 * A non-empty number starts PasswdActivity with that number under phone and finishes this screen.
 * Blank input gets a toast, and nothing is started.
 */
package com.travel.koubei.activity.center.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone-binding screen (ModifyInfoActivity opens it with no extras): the stored phone is
 * filled in, a valid number goes on to PasswdActivity, an empty one gets its message.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest {

    @Before
    public void up() {
        TestNet.up();
        // The stored phone comes from the logged-in user, so a login is needed before opening.
        TestNet.logIn();
    }

    @Test
    public void storedPhoneIsShownAndANewOneGoesToTheCodeScreen() {
        CodeActivity screen = Robolectric.setupActivity(CodeActivity.class);
        EditText phone = screen.findViewById(R.id.phone_edit);
        assertEquals("13800138000", phone.getText().toString());
        // With a number already filled in, the button starts enabled.
        assertTrue(screen.findViewById(R.id.button).isEnabled());

        phone.setText("13700001234");
        screen.findViewById(R.id.button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PasswdActivity.class.getName(), next.getComponent().getClassName());
        // The typed number, not the stored one, is passed on.
        assertEquals("13700001234", next.getStringExtra("phone"));
        // The screen finishes after handing over, so going back skips it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefused() {
        CodeActivity screen = Robolectric.setupActivity(CodeActivity.class);
        ((EditText) screen.findViewById(R.id.phone_edit)).setText(" ");
        // The field holds a single space, so the empty-phone refusal shows the input is trimmed
        // before it is checked.
        screen.findViewById(R.id.button).performClick();
        assertEquals(screen.getString(R.string.tips_check_phone_empty), ShadowToast.getTextOfLatestToast());
        // No activity was started, so the refusal stops before PasswdActivity.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
