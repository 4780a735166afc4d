/*
 * Logs the seed user in against StubServer before each test, then edits the profile in
 * ModifyPersonInfoActivity. A valid nickname goes to the server, after which the screen stores it
 * locally and finishes. The test proves the server side by logging in again through TravelService.
 * An empty nickname or a malformed email is refused with a toast, and the screen stays open.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPersonInfoActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() throws Exception {
        StubServer.reset();
        // The login has to come before the screen is built, because the screen fills its fields
        // from the logged-in user.
        OlderUserScreens.login();
    }

    @Test
    public void aNewNicknameIsSavedOnTheServerAndShownAfterwards() throws Exception {
        ModifyPersonInfoActivity screen = Robolectric.buildActivity(ModifyPersonInfoActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.modifynameTextView);
        // The name and phone fields start out holding the logged-in user's values.
        assertEquals("小林", name.getText().toString());
        assertEquals("13800138000", ((EditText) screen.findViewById(R.id.modifyphoneTextView)).getText().toString());

        name.setText("林一");
        screen.findViewById(R.id.modifyconfigButton).performClick();
        // The screen finishes only after the server accepts the change, so the test idles until
        // isFinishing is true.
        OlderUserScreens.idleUntil(screen::isFinishing);
        // The locally stored login name is updated as well.
        assertEquals("林一", new CommonPreferenceDAO(screen).getLoginUserName());
        // A fresh login reads the user back from the server, which shows the name was saved there
        // and not only on the device.
        assertEquals("林一", new TravelService().invokeLogin("13800138000", "travel123").getUser().getName());
    }

    @Test
    public void anEmptyNicknameOrAWrongEmailIsRefused() {
        ModifyPersonInfoActivity screen = Robolectric.buildActivity(ModifyPersonInfoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.modifynameTextView)).setText("");
        // The empty name is refused with a toast before any request is sent.
        screen.findViewById(R.id.modifyconfigButton).performClick();
        assertEquals(screen.getString(R.string.register_put_nicheng), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.modifynameTextView)).setText("小林");
        ((EditText) screen.findViewById(R.id.modifyemailTextView)).setText("lin.example.com");
        // An address without an @ fails the email check, even though the name is valid now.
        screen.findViewById(R.id.modifyconfigButton).performClick();
        assertEquals(screen.getString(R.string.register_unright_email), ShadowToast.getTextOfLatestToast());
        // After both refusals the screen must still be open.
        assertFalse(screen.isFinishing());
    }
}
