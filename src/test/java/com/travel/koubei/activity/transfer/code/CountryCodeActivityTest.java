/*
 * Tests the dialling code picker activity: on the first visit the codes load from StubServer and
 * are stored in the local table. Picking a row returns the code and writes it to the pick history
 * preference. A second activity then reads the table, lists the picked code first, and its search
 * box filters by name. The two activities run one after the other, and the second depends on the
 * table and the history left by the first.
 */
package com.travel.koubei.activity.transfer.code;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.find;
import static com.travel.koubei.activity.transfer.TransferTests.search;
import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.CountryCodeDao;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.widget.searchview.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The dialling code picker of the transfer and product order forms. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {

    @Test
    public void listsCodesFromTheStandInAndReturnsThePickedOne() throws Exception {
        StubServer.start();
        StubServer.reset();
        CountryCodeActivity activity = Robolectric.buildActivity(CountryCodeActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the codes come from the stand-in the first time and are kept in the local table
        await(() -> list.getAdapter().getItemCount() > 0 && new CountryCodeDao().query(null, "", null, "").size() == 4);
        layout(list);
        assertEquals(Arrays.asList("中国 +86", "法国 +33", "日本 +81", "泰国 +66"), texts(list, R.id.text));

        // Position 5 counts the list's leading header rows and letter rows, and lands on 日本, as
        // the code returned below shows.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the bare code "81", with no plus sign; the plus appears only in the
        // row text.
        assertEquals("81", shadowOf(activity).getResultIntent().getStringExtra("code"));
        // The history preference stores the pick as "11", which is not its dialling code, so the
        // history holds a different key.
        assertEquals("11", new CommonPreferenceDAO().getHistoryCodes());

        // the next visit lists the picked code first, under the history group, from the local table
        CountryCodeActivity again = Robolectric.buildActivity(CountryCodeActivity.class, new Intent()).setup().get();
        RecyclerView list2 = again.findViewById(R.id.recyclerView);
        await(() -> list2.getAdapter().getItemCount() > 0);
        layout(list2);
        // The history group is placed above the letter groups, so the code picked last time
        // becomes the first row of text.
        assertEquals("日本 +81", texts(list2, R.id.text).get(0));

        // the search box narrows to the names that match
        search(again.findViewById(R.id.searchHint), "Tha");
        RecyclerView results = find(again.getWindow().getDecorView(), SearchView.class).findViewById(R.id.recyclerView);
        await(() -> {
            layout(results);
            return !texts(results, R.id.hotPlaceName).isEmpty();
        });
        assertEquals(Arrays.asList("泰国 +66"), texts(results, R.id.hotPlaceName));
    }
}
