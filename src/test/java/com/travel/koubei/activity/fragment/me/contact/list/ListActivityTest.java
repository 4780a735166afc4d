/*
 * Checks that ListActivity loads the user's contacts, shows them, writes them to the local
 * ContactDao table, and returns a tapped contact with result 998. Setup empties that table, so the
 * local count after loading can come only from this screen.
 */
package com.travel.koubei.activity.fragment.me.contact.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.service.dao.ContactDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older contact picker (nothing opens it): the contacts are listed and kept locally, and a
 * tap hands one back with result 998.
 */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
        new ContactDao().delete(null, null);
    }

    @Test
    public void contactsAreListedKeptAndPicked() {
        ListActivity screen = Robolectric.setupActivity(ListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TestNet.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("13800138000", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.phone)).getText().toString());
        // Exactly one local row: the server's single contact, written once.
        assertEquals(1, new ContactDao().query(null, null, null, null).size());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(998, shadowOf(screen).getResultCode());
        // The returned bean is identified by its romanized first name.
        assertEquals("XIAO", ((ContactBean.ContactsBean) shadowOf(screen).getResultIntent().getSerializableExtra("contact")).getFirstName());
    }
}
