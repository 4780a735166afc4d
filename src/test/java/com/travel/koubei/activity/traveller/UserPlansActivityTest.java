/*
 * Lists the plans of city 1001 from the test network, then follows both ways out of the screen.
 * Tapping the only plan starts UserPlanContentActivity with the plan id and author name. The add
 * button goes through a popup confirm and a DatePickerDialog before starting UserPlanAddActivity
 * with the picked day, type 0 and the city id.
 */
package com.travel.koubei.activity.traveller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The travel-mate plans of a city (MainFragment passes "placeId" and "placeName"): the plans are
 * listed, one opens its content screen, and a new plan starts with a day from the date picker.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPlansActivityTest {

    @Before
    public void up() {
        TestNet.up();
        // Logs in before each case, so the screen opens as a signed-in user.
        TestNet.logIn();
    }

    @Test
    public void plansAreListedOpenedAndAdded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPlansActivity.class)
                .putExtra("placeId", "1001").putExtra("placeName", "东京");
        UserPlansActivity screen = Robolectric.buildActivity(UserPlansActivity.class, intent).setup().get();
        ListView plans = screen.findViewById(R.id.planListView);
        // The seed holds a single plan for this city.
        TestNet.await(() -> plans.getAdapter().getCount() == 1);
        TextView content = plans.getAdapter().getView(0, null, plans).findViewById(R.id.userContentTextView);
        assertEquals("5月3日来这里，有人一起拼吃吗", content.getText().toString());

        // performItemClick with a null view still reaches the item listener with position 0, so no
        // layout pass is needed.
        plans.performItemClick(null, 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserPlanContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("id", 0));
        assertEquals("阿杰", open.getStringExtra("userName"));

        // Adding first shows a popup, and its confirm entry opens the date picker.
        screen.findViewById(R.id.addPlanTextView).performClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirmTextView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 4 is the fifth month and shows as 05 in the date
        // extra.
        picker.updateDate(2030, 4, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next screen starts asynchronously after the positive button. peek polls without
        // consuming, leaving the intent for the get that follows.
        TestNet.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserPlanAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("2030-05-10", add.getStringExtra("date"));
        // The default of -1 proves that type was actually sent as 0.
        assertEquals(0, add.getIntExtra("type", -1));
        assertEquals("1001", add.getStringExtra("placeId"));
    }
}
