/*
 * Runs TransferBlankPresenter against a recorder in place of ITransferBlankView. Before each test
 * the server is started and reset, the seed user logs in, and pickUpForm builds the presenter for
 * the Narita pick-up. Tests read recorded view calls with last, awaiting those that follow
 * asynchronous answers, and check what loadData shows and what confirm hands to gotoConfirm or
 * refuses.
 */
package com.travel.koubei.activity.transfer.blank;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.last;
import static com.travel.koubei.activity.transfer.TransferTests.login;
import static com.travel.koubei.activity.transfer.TransferTests.pickUpForm;
import static com.travel.koubei.activity.transfer.TransferTests.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.widget.TwoColumnTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The transfer order form: what it shows of the chosen car and trip, and the order it sends (car_order_create). */
@RunWith(RobolectricTestRunner.class)
public class TransferBlankPresenterTest {

    /**
     * CopyOnWriteArrayList because the recorder may append from another thread while await reads
     * on the test thread.
     */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();
    private TransferBlankPresenter presenter;

    @Before
    public void seed() throws Exception {
        StubServer.start();
        StubServer.reset();
        login();
        // JUnit makes one instance per test, so each test gets a fresh calls list, a fresh login
        // and a fresh presenter.
        presenter = pickUpForm(recorder(ITransferBlankView.class, calls));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void showsThePickUpAndSendsTheOrder() throws Exception {
        presenter.loadData();
        // Index 0 of a record is the method name, so fill[1] is the first argument: the form's
        // name, then the car description, with fill[4] the list of table items.
        Object[] fill = last(calls, "onFillData");
        assertEquals("东京成田国际机场接机", fill[1]);
        assertEquals("经济5座", fill[2]);
        // Item 3 of the table holds the destination as name_cn and address joined by a newline,
        // both from skytree.
        TwoColumnTable.Item dest = ((List<TwoColumnTable.Item>) fill[4]).get(3);
        assertEquals("东京晴空塔\n1-1-2 Oshiage, Sumida", dest.getValue());
        assertEquals("50.00", last(calls, "setPlacardLayout")[1]);
        // the dialling code of the destination's country, from the stand-in's list
        await(() -> last(calls, "onCountryCodeRetrieved") != null);
        // Awaited because the code comes from a separate request; it is recorded as "81" without
        // the plus that the activity shows as "+81".
        assertEquals("81", last(calls, "onCountryCodeRetrieved")[1]);

        // 465 is the quote's 415 plus the pick-up price 50 set by pickUpForm; the order echoes the
        // passenger count 2, area code 81 and the remark.
        presenter.confirm(465, "", "小", "林", "XIAO", "LIN", "13800138000", "lin@example.com", 2, true, "LIN",
                false, false, "", "", "3-1234-5678", "航班可能晚到");
        await(() -> last(calls, "gotoConfirm") != null);
        TransferOrderBean order = (TransferOrderBean) last(calls, "gotoConfirm")[1];
        // Status 0 is the same value the activity test asserts for the order it sends.
        assertEquals(0, order.getStatus());
        assertEquals(465.0, order.getTotalPrice(), 0);
        // The service time is the flight's arrival time with minutes and no seconds, as passed to
        // the presenter by pickUpForm.
        assertEquals("东京成田国际机场接机 2030-05-01 12:50 2 81 航班可能晚到", order.getName() + " " + order.getServiceTime()
                + " " + order.getAdultNum() + " " + order.getServiceAreaCode() + " " + order.getUserRemark());
    }

    @Test
    public void aPriceThatNoLongerMatchesTheQuoteIsRefused() throws Exception {
        presenter.loadData();
        // 400 matches neither the quote's 415 nor 465 with the pick-up added, so the presenter
        // refuses the order.
        presenter.confirm(400, "", "小", "林", "XIAO", "LIN", "13800138000", "lin@example.com", 1, false, "",
                false, false, "", "", "", "");
        // Waiting for successfulLoading marks the end of the check; only after it does a missing
        // gotoConfirm mean refusal rather than an answer not yet come.
        await(() -> last(calls, "successfulLoading") != null);
        assertTrue(ShadowToast.showedToast("价格已变动，请重新下单"));
        assertNull(last(calls, "gotoConfirm"));
    }
}
