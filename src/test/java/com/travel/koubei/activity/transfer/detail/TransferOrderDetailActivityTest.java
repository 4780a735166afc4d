package com.travel.koubei.activity.transfer.detail;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.last;
import static com.travel.koubei.activity.transfer.TransferTests.login;
import static com.travel.koubei.activity.transfer.TransferTests.pickUpForm;
import static com.travel.koubei.activity.transfer.TransferTests.recorder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.ProductConfirmActivity;
import com.travel.koubei.activity.transfer.blank.ITransferBlankView;
import com.travel.koubei.activity.transfer.blank.TransferBlankPresenter;
import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.service.dao.CoreTablesProvider;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The transfer order detail as the order list opens it: pay or cancel an unpaid order. */
@RunWith(RobolectricTestRunner.class)
public class TransferOrderDetailActivityTest {

    @Test
    public void showsAnUnpaidOrderAndCancelsIt() throws Exception {
        StubServer.start();
        StubServer.reset();
        CoreTablesProvider.register();
        login();
        List<Object[]> form = new CopyOnWriteArrayList<>();
        TransferBlankPresenter blank = pickUpForm(recorder(ITransferBlankView.class, form));
        blank.confirm(465, "", "小", "林", "XIAO", "LIN", "13800138000", "lin@example.com", 2, true, "LIN",
                false, false, "", "", "", "");
        await(() -> last(form, "gotoConfirm") != null);
        TransferOrderBean order = (TransferOrderBean) last(form, "gotoConfirm")[1];

        // the order list's Intent (OrderListActivity.onCarClick)
        Intent intent = new Intent().putExtra("jump_to_platform", String.valueOf(order.getId())).putExtra("jump_to_platform_id", false)
                .putExtra("name", order.getName()).putExtra("cover", order.getCover()).putExtra("price", order.getTotalPrice());
        TransferOrderDetailActivity activity = Robolectric.buildActivity(TransferOrderDetailActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.order_status_pay);
        await(() -> status.getText().length() > 0);
        assertEquals("待支付", status.getText().toString());
        assertEquals("东京成田国际机场接机", ((TextView) activity.findViewById(R.id.order_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.to_pay).getVisibility());

        activity.findViewById(R.id.to_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductConfirmActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.getId(), ((TransferOrderBean) pay.getSerializableExtra("jump_to_platform")).getId());

        activity.findViewById(R.id.cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        await(() -> "已取消".contentEquals(status.getText()));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());
    }
}
