/*
 * Tests the transfer order detail presenter directly. The test creates an order through the
 * pick-up form presenter, then builds the detail presenter with the same Bundle keys the order
 * list uses. It loads the order, checks the status, price and contact rows recorded on the view,
 * and cancels. Because the cancel makes the detail load again, the test has to wait for a second
 * handleStatus call.
 */
package com.travel.koubei.activity.transfer.detail;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.last;
import static com.travel.koubei.activity.transfer.TransferTests.login;
import static com.travel.koubei.activity.transfer.TransferTests.pickUpForm;
import static com.travel.koubei.activity.transfer.TransferTests.recorder;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.travel.koubei.activity.transfer.blank.ITransferBlankView;
import com.travel.koubei.activity.transfer.blank.TransferBlankPresenter;
import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.widget.TwoColumnTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The transfer order detail: the order sent from the form, then cancelled (car_order_detail, car_order_cancel). */
@RunWith(RobolectricTestRunner.class)
public class TransferOrderDetailPresenterTest {

    @SuppressWarnings("unchecked")
    @Test
    public void showsTheOrderAndCancelsIt() throws Exception {
        StubServer.start();
        StubServer.reset();
        login();
        List<Object[]> form = new CopyOnWriteArrayList<>();
        TransferBlankPresenter blank = pickUpForm(recorder(ITransferBlankView.class, form));
        blank.confirm(465, "", "小", "林", "XIAO", "LIN", "13800138000", "lin@example.com", 2, true, "LIN",
                false, false, "", "", "", "");
        await(() -> last(form, "gotoConfirm") != null);
        TransferOrderBean created = (TransferOrderBean) last(form, "gotoConfirm")[1];

        // the order list opens the detail with the order id (OrderListActivity.onCarClick)
        Bundle args = new Bundle();
        // The order id goes in as a String, the same key and type that the activity reads from its
        // Intent.
        args.putString("jump_to_platform", String.valueOf(created.getId()));
        args.putBoolean("jump_to_platform_id", false);
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        TransferOrderDetailPresenter presenter = new TransferOrderDetailPresenter(recorder(ITransferOrderDetailView.class, calls), args);
        presenter.loadData();
        // The test waits on showTableItems because the presenter sends the status and the price
        // earlier in the same load.
        await(() -> last(calls, "showTableItems") != null);
        // The status is 0 for an order that is not yet paid.
        assertEquals(0, last(calls, "handleStatus")[1]);
        // The paid amount is the form's 465, shown with two decimals.
        assertEquals("实付：￥465.00", last(calls, "showPrice")[1]);
        List<String> contact = new ArrayList<>();
        // Argument [3] of showTableItems is the contact table; only its values are collected here.
        for (TwoColumnTable.Item item : (List<TwoColumnTable.Item>) last(calls, "showTableItems")[3]) contact.add(item.getValue());
        // The name comes out as 林小, surname first, although the form got 小 and 林 in that order;
        // the phone is shown with the +86 prefix.
        assertEquals("[林小, +86 13800138000]", contact.toString());

        presenter.cancelOrder();
        // after the cancel the detail is read again: an unpaid order shows as cancelled
        await(() -> Integer.valueOf(-1).equals(last(calls, "handleStatus")[1]));
    }
}
