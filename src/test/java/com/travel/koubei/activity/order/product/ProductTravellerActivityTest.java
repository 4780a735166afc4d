package com.travel.koubei.activity.order.product;

import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.transfer.TransferTests.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.bean.UserOrderBlankBean;
import com.travel.koubei.bean.product.SaleItemLimitBean;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.http.TravelApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A traveller of a product order, filled as the fill-in screens open it for the first row. */
@RunWith(RobolectricTestRunner.class)
public class ProductTravellerActivityTest {

    private static String text(ProductTravellerActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theFirstTravellerStartsFromTheContactAndNeedsTheCardNumber() throws Exception {
        loggedIn();
        // the ticket's limits (a passport per traveller), as the fill-in screen's presenter loads them
        SaleItemLimitBean limit = answer(cb -> TravelApi.saleItemLimit(70401, cb));
        // the contact as the fill-in screen's contact view gives it (the seed user's stored contact)
        UserOrderBlankBean.ContactEntity contact = new UserOrderBlankBean.ContactEntity();
        contact.setLastNameCn("林");
        contact.setFirstNameCn("小");
        contact.setLastName("LIN");
        contact.setFirstName("XIAO");
        contact.setContactMobile("13800138000");
        Bundle bundle = new Bundle();
        bundle.putSerializable("jump_to_platform", limit);
        bundle.putSerializable("jump_to_platform_sitename", new TravellersBean.TravellerEntity());
        bundle.putSerializable("jump_to_platform_name", contact);
        bundle.putInt("jump_to_platform_id", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductTravellerActivity.class).putExtras(bundle);
        ProductTravellerActivity screen = Robolectric.buildActivity(ProductTravellerActivity.class, intent).setup().get();
        assertEquals("林", text(screen, R.id.traveller_last_name));
        assertEquals("XIAO", text(screen, R.id.traveller_first_nameEn));
        assertEquals("13800138000", text(screen, R.id.traveller_phone));

        screen.findViewById(R.id.btnSave).performClick();
        EditText cardNo = screen.findViewById(R.id.traveller_card_no);
        assertEquals(screen.getString(R.string.product_blank_card_no_tip), cardNo.getError().toString());
        cardNo.setText("E12345678");
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        TravellersBean.TravellerEntity traveller = (TravellersBean.TravellerEntity) shadowOf(screen).getResultIntent()
                .getSerializableExtra("jump_to_platform_sitename");
        assertEquals("林", traveller.getSurname_cn());
        assertEquals("E12345678", traveller.getIdentity_num());
        assertEquals("3", traveller.getIdentity_type());
        assertEquals("13800138000", traveller.getPhone());
    }
}
