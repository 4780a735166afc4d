/*
 * One dialog is shown once and its ok view is clicked twice, first with a drop-off earlier than
 * the pick-up and then after the drop-off time is moved later. The test checks the refusal toast,
 * that the listener stays silent, and what it finally receives.
 */
package com.travel.koubei.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The rental time dialog takes a drop-off only after the pick-up. */
@RunWith(RobolectricTestRunner.class)
public class RentalTimeDialogTest {

    @Test
    public void theDropOffMustFollowThePickUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] chosen = new String[1];
        RentalTimeDialog dialog = new RentalTimeDialog(activity);
        dialog.setOnOkClickedListener((pick, pickTime, drop, dropTime) -> chosen[0] = pickTime + "-" + dropTime);
        // Both dates are set two days ahead and are equal, so only the times 10:00 and 09:30
        // decide the order.
        Calendar pick = Calendar.getInstance(), drop = Calendar.getInstance();
        pick.add(Calendar.DATE, 2);
        drop.add(Calendar.DATE, 2);
        dialog.setPickUpCalendar(pick, "10:00");
        dialog.setDropOffCalendar(drop, "09:30");
        dialog.show();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        shown.findViewById(R.id.tvOk).performClick();
        assertEquals("还车时间须晚于取车时间", ShadowToast.getTextOfLatestToast());
        // The listener writes only when the choice is accepted, so null shows the first click was
        // refused.
        assertNull(chosen[0]);

        // The drop-off changes on the dialog that is already shown, and the same ok view is
        // clicked again.
        dialog.setDropOffCalendar(drop, "18:00");
        shown.findViewById(R.id.tvOk).performClick();
        assertEquals("10:00-18:00", chosen[0]);
    }
}
