/*
 * Fills the rental driver form and picks age and license through their dialogs. A ten-digit mobile
 * is refused with a field error, while an eleven-digit one moves on to the rental confirm screen.
 * The quote id and pinyin are handed on, and the age and license are kept in the common
 * preferences.
 */
package com.travel.koubei.activity.order.rental;

import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The driver of a rental: checked, kept for the next rental, and handed on to the confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class DriverInfoActivityTest {

    @Test
    public void aCheckedDriverIsKeptAndHandedOn() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverInfoActivity.class);
        intent.putExtra("quoteId", "Q60001");
        DriverInfoActivity screen = Robolectric.buildActivity(DriverInfoActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edtNameCn)).setText("林小");
        ((EditText) screen.findViewById(R.id.edtNamePy)).setText("LIN XIAO");
        ((EditText) screen.findViewById(R.id.edtCell)).setText("1380013800");
        ((EditText) screen.findViewById(R.id.edtEmail)).setText("lin@example.com");
        // Each dialog is accepted through its OK view with its default choice; the age line then
        // shows, and the later preference check compares against its text.
        screen.findViewById(R.id.llAge).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        screen.findViewById(R.id.llLicense).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvAge).getVisibility());

        // ten digits are no mobile number
        screen.findViewById(R.id.btnNext).performClick();
        // A refused number starts no activity, so the queue of started intents is still empty.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.confirm_tip_phone_error), ((EditText) screen.findViewById(R.id.edtCell)).getError().toString());

        ((EditText) screen.findViewById(R.id.edtCell)).setText("13800138000");
        screen.findViewById(R.id.btnNext).performClick();
        Intent confirm = shadowOf(screen).getNextStartedActivity();
        assertEquals(RentalOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("Q60001", confirm.getStringExtra("quoteId"));
        assertEquals("LIN XIAO", confirm.getStringExtra("pinyin"));
        // Age, license text and license type are read back from the preferences, where the next
        // rental can start from them; the type stored is 1 for the license the dialog's default
        // choice gives.
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        assertEquals(((TextView) screen.findViewById(R.id.tvAge)).getText().toString(), prefs.getDriverAge());
        assertEquals("中国驾照+驾照翻译认证件", prefs.getDriverLicense());
        assertEquals("1", prefs.getDriverLicenseType());
    }
}
