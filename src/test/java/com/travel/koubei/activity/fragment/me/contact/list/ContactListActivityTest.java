/*
 * Opens ContactListActivity with no extras after a login, waits for the loaded contacts to bind,
 * and checks the first row's name and its visible default tag. Tapping that row must set result
 * 998 and put the tapped contact's bean in the result intent as "contact".
 */
package com.travel.koubei.activity.fragment.me.contact.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.ContactBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking a booking contact (the order forms open it for a result, no extras): the user's contacts
 * are listed, the default one marked, and a tap hands it back with result 998.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    @Test
    public void contactIsPicked() {
        ContactListActivity screen = Robolectric.setupActivity(ContactListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Rows appear only after the network answer, so the test polls until position 0 has a
        // bound view holder before reading it.
        TestNet.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("林小", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // A visible tag marks the default contact in this screen.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tag).getVisibility());

        row.performClick();
        // The tap sets the result synchronously, so it is read without waiting.
        assertEquals(998, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("13800138000", ((ContactBean.ContactsBean) picked.getSerializableExtra("contact")).getContactMobile());
    }
}
