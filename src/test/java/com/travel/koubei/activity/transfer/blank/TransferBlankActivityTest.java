package com.travel.koubei.activity.transfer.blank;


import static com.travel.koubei.activity.transfer.TransferTests.car;
import static com.travel.koubei.activity.transfer.TransferTests.flight;
import static com.travel.koubei.activity.transfer.TransferTests.skytree;
import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.ProductConfirmActivity;
import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.service.dao.CoreTablesProvider;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.widget.SlideSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The transfer order form: the pick-up, its options and the passengers; the order goes to the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class TransferBlankActivityTest {

    /** A tap on the switch, then the frames of its slide (its listener answers at the end). */
    private static void toggle(SlideSwitch s) {
        s.measure(View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(56, View.MeasureSpec.EXACTLY));
        s.layout(0, 0, 96, 56);
        s.performClick();
        Canvas canvas = new Canvas(Bitmap.createBitmap(96, 56, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) s.draw(canvas);
    }

    @Test
    public void sendsThePickUpOrderWithItsPlacard() throws Exception {
        StubServer.start();
        StubServer.reset();
        CoreTablesProvider.register();
        login();
        FlightInfoBean.FlightInfoEntity flight = flight();
        CarPlaceBean place = skytree();
        SearchCarBean.CarsBean car = car(flight, place);
        // the car list's bundle (CarSearchActivity.onLoginSuccess)
        Intent intent = new Intent().putExtra("car", car).putExtra("quotesBean", car.getQuotes().get(0)).putExtra("flight", flight)
                .putExtra("place", place).putExtra("orderType", 1).putExtra("totalPrice", car.getQuotes().get(0).getCarPrice())
                .putExtra("time", "2030-05-01 12:50").putExtra("isSupportPickup", true).putExtra("pickupPrice", 50.0)
                .putExtra("distance", 53.0).putExtra("estTime", 80);
        TransferBlankActivity activity = Robolectric.buildActivity(TransferBlankActivity.class, intent).setup().get();
        assertEquals("东京成田国际机场接机", ((TextView) activity.findViewById(R.id.nameContent)).getText().toString());
        await(() -> "+81".contentEquals(((TextView) activity.findViewById(R.id.hotelCode)).getText()));
        ((TextView) activity.findViewById(R.id.person_count)).setText("2");

        // the placard needs a name once chosen
        toggle(activity.findViewById(R.id.placardSwitch));
        assertEquals("￥465.00", ((TextView) activity.findViewById(R.id.confirm_price)).getText().toString());
        activity.findViewById(R.id.confirm_sure).performClick();
        EditText placard = activity.findViewById(R.id.editPlacard);
        assertEquals("请输入接机牌上的姓名", placard.getError().toString());

        placard.setText("LIN XIAO");
        activity.findViewById(R.id.confirm_sure).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductConfirmActivity.class.getName(), next.getComponent().getClassName());
        TransferOrderBean order = (TransferOrderBean) next.getSerializableExtra("jump_to_platform");
        assertEquals("465.0 2 0", order.getTotalPrice() + " " + order.getAdultNum() + " " + order.getStatus());
        assertTrue(activity.isFinishing());
    }
}
