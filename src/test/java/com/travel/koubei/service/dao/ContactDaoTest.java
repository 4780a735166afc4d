/*
 * Inserts two contacts, deletes all rows, inserts one more and checks that the table holds only it
 * with every field intact. The delete is the step that makes a new list replace the old one;
 * insert alone would leave the first two rows beside the third. contact() fills every column, so a
 * column left out of the DAO's mapping shows up as a failed field check.
 */
package com.travel.koubei.service.dao;

import static org.junit.Assert.assertEquals;

import com.travel.koubei.bean.ContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The contacts the login and contact screens keep: each new list replaces the stored one. */
@RunWith(RobolectricTestRunner.class)
public class ContactDaoTest {

    @Test
    public void newListReplacesStoredContacts() {
        ContactDao dao = new ContactDao();
        dao.insert(Arrays.asList(contact("1", "LIN", "1"), contact("2", "WANG", "0")));

        // Null selection and null arguments; the single row left afterwards shows every earlier
        // row went.
        dao.delete(null, null);
        dao.insert(Arrays.asList(contact("3", "ZHAO", "1")));

        List<ContactBean.ContactsBean> stored = dao.query(null, null, null, null);
        assertEquals(1, stored.size());
        ContactBean.ContactsBean c = stored.get(0);
        assertEquals("3", c.getId());
        assertEquals("7", c.getUserId());
        assertEquals("ZHAO", c.getFirstName());
        assertEquals("XIAO", c.getLastName());
        assertEquals("赵", c.getFirstNameCn());
        assertEquals("小", c.getLastNameCn());
        assertEquals("13800138000", c.getContactMobile());
        // The email is derived from the first name: ZHAO lower-cased gives the zhao address.
        assertEquals("zhao@example.com", c.getContactEmail());
        assertEquals("1", c.getIsDefault());
        assertEquals("京都", c.getAddress());
    }

    /**
     * Only id, first name and the default flag vary between contacts; the other fields are fixed,
     * so each value checked has one source.
     */
    private static ContactBean.ContactsBean contact(String id, String firstName, String isDefault) {
        ContactBean.ContactsBean c = new ContactBean.ContactsBean();
        c.setId(id);
        c.setUserId("7");
        c.setFirstName(firstName);
        c.setLastName("XIAO");
        c.setFirstNameCn("赵");
        c.setLastNameCn("小");
        c.setContactMobile("13800138000");
        c.setContactEmail(firstName.toLowerCase() + "@example.com");
        c.setIsDefault(isDefault);
        c.setAddress("京都");
        return c;
    }
}
