/*
 * Exercises EditContactActivity in both of its modes after TestNet is brought up and logged in,
 * and reads the server's contact list through serverContacts to confirm what each save actually
 * sent. The add run starts from a server list of one contact, so that count is the baseline both
 * tests depend on. Within the first test the add must come before the edit, because the edit step
 * loads the first contact the server returns. The bad-phone test checks that validation stops the
 * save before any request is made.
 */
package com.travel.koubei.activity.fragment.me.contact.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A contact (the lists pass "list" true to add, or "contactsBean" to edit): a new contact is
 * added and the whole list handed back as "contacts"; an edit is saved; a phone that is not one
 * gets its error on the field.
 */
@RunWith(RobolectricTestRunner.class)
public class EditContactActivityTest {

    /**
     * Runs before each test; the login must follow TestNet.up, because it gives
     * CommonPreferenceDAO the session id that serverContacts later reads.
     */
    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    private static void type(EditContactActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Asks the server itself, blocking in TestNet.call until the callback answers, so assertions
     * see stored state and not the screen's own copy.
     */
    private static List<ContactBean.ContactsBean> serverContacts() {
        String session = new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).getSessionId();
        return TestNet.<ContactBean>call(cb -> TravelApi.getContacts(session, cb)).getContacts();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newContactIsAddedAndAnEditSaved() {
        // Add mode: "list" set to true and no "contactsBean".
        Intent add = new Intent(RuntimeEnvironment.getApplication(), EditContactActivity.class).putExtra("list", true);
        EditContactActivity screen = Robolectric.buildActivity(EditContactActivity.class, add).setup().get();
        type(screen, R.id.contact_last_name_cn, "王");
        type(screen, R.id.contact_first_name_cn, "芳");
        // Typing the Chinese surname fills the romanized surname field, so that derived value is
        // checked before the phone and email are typed.
        assertEquals("Wang", ((EditText) screen.findViewById(R.id.contact_last_name_zn)).getText().toString());
        type(screen, R.id.contact_phone, "13600001234");
        type(screen, R.id.contact_email, "fang@example.com");
        screen.findViewById(R.id.save).performClick();
        // The save is a network round trip, so the test waits until the screen finishes itself
        // rather than asserting straight away.
        TestNet.await(screen::isFinishing);
        assertEquals(998, shadowOf(screen).getResultCode());
        List<ContactBean.ContactsBean> handed = (List<ContactBean.ContactsBean>) shadowOf(screen).getResultIntent().getSerializableExtra("contacts");
        // Two entries: the one contact already on the server plus the one just added.
        assertEquals(2, handed.size());

        // Edit mode receives a contact as the server returns it under "contactsBean"; only the
        // address is changed, and the server list is read again to see it stored.
        ContactBean.ContactsBean mine = serverContacts().get(0);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditContactActivity.class).putExtra("contactsBean", mine);
        EditContactActivity editing = Robolectric.buildActivity(EditContactActivity.class, edit).setup().get();
        type(editing, R.id.contact_address, "东京都台东区");
        editing.findViewById(R.id.save).performClick();
        TestNet.await(editing::isFinishing);
        assertEquals("东京都台东区", serverContacts().get(0).getAddress());
    }

    @Test
    public void badPhoneIsMarked() {
        // Opened with no extras; the invalid phone has to be rejected before anything is sent.
        EditContactActivity screen = Robolectric.setupActivity(EditContactActivity.class);
        type(screen, R.id.contact_last_name_cn, "王");
        type(screen, R.id.contact_first_name_cn, "芳");
        type(screen, R.id.contact_phone, "12345");
        screen.findViewById(R.id.save).performClick();
        assertEquals(screen.getString(R.string.confirm_tip_phone_error), ((EditText) screen.findViewById(R.id.contact_phone)).getError().toString());
        assertFalse(screen.isFinishing());
        // The server still holds its single contact, which shows that the failed validation sent
        // no request.
        assertEquals(1, serverContacts().size());
    }
}
