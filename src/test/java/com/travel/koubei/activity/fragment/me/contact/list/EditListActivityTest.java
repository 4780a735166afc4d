package com.travel.koubei.activity.fragment.me.contact.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.fragment.me.contact.edit.EditContactActivity;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContactDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The travelling contacts (the me tab opens it with no extras): listed, one made the default,
 * one deleted after the dialog, and editing or adding handed to EditContactActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class EditListActivityTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
        String session = new CommonPreferenceDAO(org.robolectric.RuntimeEnvironment.getApplication()).getSessionId();
        TestNet.<ContactBean>call(cb -> TravelApi.addContact(session, "杰", "阿", "JIE", "A", "jie@example.com", "13900139000", "", cb));
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void contactsAreMadeDefaultDeletedAndEdited() {
        EditListActivity screen = Robolectric.setupActivity(EditListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TestNet.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("林小", name(list, 0));
        assertEquals("阿杰", name(list, 1));
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tag).isSelected());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tag).performClick();
        TestNet.await(() -> "1".equals(new ContactDao().query(null, "id=?", new String[]{"2"}, null).get(0).getIsDefault()));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditContactActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("林", ((ContactBean.ContactsBean) edit.getSerializableExtra("contactsBean")).getLastNameCn());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        TestNet.await(() -> list.getAdapter().getItemCount() == 1);
        String session = new CommonPreferenceDAO(screen).getSessionId();
        assertEquals(1, TestNet.<ContactBean>call(cb -> TravelApi.getContacts(session, cb)).getContacts().size());

        screen.findViewById(R.id.bottom_text).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertTrue(add.getBooleanExtra("list", false));
    }

    @Test
    public void theContactLeftAfterTheDefaultOneIsDeletedCanBeMadeDefault() {
        EditListActivity screen = Robolectric.setupActivity(EditListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TestNet.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        // 林小, the default one, goes; 阿杰 moves up to the first row
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        TestNet.await(() -> list.getAdapter().getItemCount() == 1 && !list.isLayoutRequested());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tag).performClick();
        TestNet.await(() -> "1".equals(new ContactDao().query(null, "id=?", new String[]{"2"}, null).get(0).getIsDefault())
                && !list.isLayoutRequested());
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tag).isSelected());
    }
}
