/*
 * Opens the use-flow screen with isTransfer false, lays out its list and checks that the answer
 * texts equal the charter_use_flow array in order while no question text is visible.
 */
package com.travel.koubei.activity.transfer;

import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The steps of a booking: the charter's when the charter screen opens it (isTransfer false). */
@RunWith(RobolectricTestRunner.class)
public class UseFlowActivityTest {

    @Test
    public void showsTheChartersSteps() {
        UseFlowActivity activity = Robolectric.buildActivity(UseFlowActivity.class,
                new Intent().putExtra("isTransfer", false)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        layout(list);
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.charter_use_flow)), texts(list, R.id.answer));
        // Question fields count only when visible, so zero here means every row hides its question
        // or has none.
        assertEquals(0, texts(list, R.id.question).size());
    }
}
