/*
 * Builds the common question screen from an empty Intent and checks that its list binds one
 * question row per entry of the transfer_questions array. It then opens the title's service popup
 * and checks that the domestic entry starts a dial Intent for the domestic line.
 */
package com.travel.koubei.activity.transfer;

import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.widget.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The transfer questions, and the customer service hot lines the title offers. */
@RunWith(RobolectricTestRunner.class)
public class CommonQuestionActivityTest {

    @Test
    public void listsTheQuestionsAndDialsTheServiceLine() {
        CommonQuestionActivity activity = Robolectric.buildActivity(CommonQuestionActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView binds no rows, so texts would find
        // none.
        layout(list);
        // The row count is tied to the array's length rather than a fixed number, so adding a
        // question to the resources does not break the test.
        assertEquals(activity.getResources().getStringArray(R.array.transfer_questions).length, texts(list, R.id.question).size());
        assertEquals("航班延误了怎么办？", texts(list, R.id.question).get(0));

        ((TitleView) activity.findViewById(R.id.titleView)).mRightTextLinear.performClick();
        // The popup is not among the activity's views, so it is reached through the application's
        // shadow, which holds the latest popup window shown.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.domestic).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
