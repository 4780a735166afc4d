/*
 * Stores a stale contact row, runs the order-form download handler, and checks the table then
 * holds only the server's contact for the logged-in user. The wait keys on the stale id 99
 * disappearing, which shows the replace has run. A row count of 1 afterwards proves the old row
 * was removed rather than kept beside the downloaded one.
 */
package com.travel.koubei.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.travel.koubei.TestNet;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.service.dao.ContactDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The order-form download that OrderConfirmActivity, ProductFillActivity and RegisterPhoneActivity
 * start with a bare Intent: the logged-in user's contacts replace the ones kept locally, where the
 * order forms (ProductFillPresenter, HotelOrderBlankActivity) read them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderBlankDownLoadServiceTest {

    @Test
    public void contactsOfTheUserReplaceTheLocalOnes() {
        TestNet.up();
        TestNet.logIn();
        ContactDao dao = new ContactDao();
        // A row with an id the server never sends, so its absence afterwards can only come from
        // the replace.
        ContactBean.ContactsBean stale = new ContactBean.ContactsBean();
        stale.setId("99");
        stale.setUserId("1");
        dao.insert(Collections.singletonList(stale));

        OrderBlankDownLoadService service = Robolectric.buildService(OrderBlankDownLoadService.class).create().get();
        service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), OrderBlankDownLoadService.class));
        TestNet.await(() -> dao.query(null, "id = ?", new String[]{"99"}, null).isEmpty());

        List<ContactBean.ContactsBean> rows = dao.query(null, null, null, null);
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).getId());
        // Joins three fields into one string so one assertion checks the Chinese last name, mobile
        // and default flag of the downloaded contact.
        assertEquals("林 13800138000 1", rows.get(0).getLastNameCn() + " "
                + rows.get(0).getContactMobile() + " " + rows.get(0).getIsDefault());
    }
}
