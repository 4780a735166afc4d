/*
 * Opens the personal-info screen with a user logged in and reads the rows filled from stored
 * preferences. A second test logs out through the confirm dialog. The face upload is driven
 * through a separate ModifyPresenter built on the screen, started first and then given a file
 * path. The test then waits for the stored face address to change and checks that the server
 * reports the same address. Logging out is expected to start LogoutService, finish the screen,
 * broadcast LOGOUT_SUCCESS and leave the wx switch unselected.
 */
package com.travel.koubei.activity.center.modify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.center.modify.info.NormalInfoActivity;
import com.travel.koubei.bean.UserInfoBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.LogoutService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The personal-info screen (the me tab opens it with no extras): the stored name, gender, e-mail
 * and phone are shown, the name row opens NormalInfoActivity, a new face picture is uploaded, and
 * logging out (after the dialog) starts LogoutService.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyInfoActivityTest {

    private ModifyInfoActivity screen;

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
        // The rows are filled from the logged-in user, so the login comes before the activity is
        // built.
        screen = Robolectric.setupActivity(ModifyInfoActivity.class);
    }

    /**
     * Used only for ids of TextViews on the screen.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndEditsLeadOn() throws Exception {
        assertEquals("小林", text(R.id.name_text));
        // Gender is shown through the string resource, so the check does not depend on the locale.
        assertEquals(screen.getString(R.string.gender_male), text(R.id.sex_text));
        assertEquals("lin@example.com", text(R.id.email_text));
        assertEquals("13800138000", text(R.id.phone_text));

        screen.findViewById(R.id.name_layout).performClick();
        Intent name = shadowOf(screen).getNextStartedActivity();
        assertEquals(NormalInfoActivity.class.getName(), name.getComponent().getClassName());
        // isName true asks NormalInfoActivity to edit the name.
        assertTrue(name.getBooleanExtra("isName", false));

        // a cropped picture, as the photo helper hands it over, becomes the face
        File picture = File.createTempFile("face", ".png");
        // A few bytes are written so the upload gets a file that is not empty.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // The presenter is given the screen for both of its arguments and is started before
        // updateFace, which takes the file path directly.
        ModifyPresenter presenter = new ModifyPresenter(screen, screen);
        presenter.start();
        presenter.updateFace(picture.getPath());
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(screen);
        // The upload is asynchronous; the wait ends when the stored face address contains
        // /img/face-1-.
        TestNet.await(() -> prefs.getLoginUserFace().contains("/img/face-1-"));
        UserInfoBean me = TestNet.call(cb -> TravelApi.getUserInfo("", prefs.getSessionId(), cb));
        // The server's face for the session must equal the stored one.
        assertEquals(prefs.getLoginUserFace(), me.getUser().getFace());
    }

    @Test
    public void logoutAsksThenStartsTheLogout() {
        screen.findViewById(R.id.logout_btn).performClick();
        // okSetTextView confirms the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        StringBuilder started = new StringBuilder();
        // getNextStartedService returns null once the queue is empty, which ends the loop; the
        // names are joined with spaces for one search.
        for (Intent service = shadowOf(screen).getNextStartedService(); service != null; service = shadowOf(screen).getNextStartedService()) {
            started.append(service.getComponent().getClassName()).append(' ');
        }
        assertTrue(started.toString(), started.toString().contains(LogoutService.class.getName()));
        assertTrue(screen.isFinishing());
        boolean announced = false;
        // The flag is ORed over every broadcast, so a LOGOUT_SUCCESS anywhere among them counts.
        for (Intent sent : shadowOf(screen.getApplication()).getBroadcastIntents()) announced |= "LOGOUT_SUCCESS".equals(sent.getAction());
        assertTrue(announced);
        // After logout the wx switch is left unselected.
        assertFalse(screen.findViewById(R.id.wx_switch).isSelected());
    }
}
