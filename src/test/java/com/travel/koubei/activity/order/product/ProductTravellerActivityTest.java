/*
 * Drives the traveller form the way the product fill-in screen opens it. A bundle carries the
 * ticket's limits, the traveller row being edited, the order's contact and the row index. The
 * saved row comes back in the result intent under the same key the row went in with. The first
 * test checks what the form fills in from the contact and its card-number check; the second saves
 * a row, then feeds it back in to see that gender, card type and number survive a second edit.
 */
package com.travel.koubei.activity.order.product;

import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.transfer.TransferTests.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;

/** A traveller of a product order, filled as the fill-in screens open it for the first row. */
@RunWith(RobolectricTestRunner.class)
public class ProductTravellerActivityTest {

    /**
     * Reads an EditText's current text; it casts, so it only suits ids that are EditTexts on this
     * screen.
     */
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
        // The four keys hold, in order, the limits, the row being edited (empty here), the contact
        // the form fills in from, and the row index 0 for the first traveller.
        bundle.putSerializable("jump_to_platform", limit);
        bundle.putSerializable("jump_to_platform_sitename", new TravellersBean.TravellerEntity());
        bundle.putSerializable("jump_to_platform_name", contact);
        bundle.putInt("jump_to_platform_id", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductTravellerActivity.class).putExtras(bundle);
        ProductTravellerActivity screen = Robolectric.buildActivity(ProductTravellerActivity.class, intent).setup().get();
        // The row passed in is empty, so the Chinese surname, the English given name and the
        // mobile all come from the contact.
        assertEquals("林", text(screen, R.id.traveller_last_name));
        assertEquals("XIAO", text(screen, R.id.traveller_first_nameEn));
        assertEquals("13800138000", text(screen, R.id.traveller_phone));

        // Saving with no card number leaves the screen open and sets the blank-card tip as the
        // field's error, which is why a second click is needed.
        screen.findViewById(R.id.btnSave).performClick();
        EditText cardNo = screen.findViewById(R.id.traveller_card_no);
        assertEquals(screen.getString(R.string.product_blank_card_no_tip), cardNo.getError().toString());
        cardNo.setText("E12345678");
        screen.findViewById(R.id.btnSave).performClick();
        // Once the number is set the save finishes the screen; the result row keeps the contact's
        // surname and phone, and type 3 is the code of the passport, the ticket's only identity
        // type here.
        assertTrue(screen.isFinishing());
        TravellersBean.TravellerEntity traveller = (TravellersBean.TravellerEntity) shadowOf(screen).getResultIntent()
                .getSerializableExtra("jump_to_platform_sitename");
        assertEquals("林", traveller.getSurname_cn());
        assertEquals("E12345678", traveller.getIdentity_num());
        assertEquals("3", traveller.getIdentity_type());
        assertEquals("13800138000", traveller.getPhone());
    }

    /** Opens the form for the first row as the fill-in screen does, fills the card number when empty and saves. */
    private static TravellersBean.TravellerEntity save(SaleItemLimitBean limit, TravellersBean.TravellerEntity row,
                                                       UserOrderBlankBean.ContactEntity contact, int cardType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("jump_to_platform", limit);
        bundle.putSerializable("jump_to_platform_sitename", row);
        bundle.putSerializable("jump_to_platform_name", contact);
        bundle.putInt("jump_to_platform_id", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductTravellerActivity.class).putExtras(bundle);
        ProductTravellerActivity screen = Robolectric.buildActivity(ProductTravellerActivity.class, intent).setup().get();
        // A negative cardType skips the picker and the card field, so the row's own type and
        // number are what get saved; 0 or more picks that position in the type dialog's list and
        // types a card number.
        if (cardType >= 0) {
            screen.findViewById(R.id.card_type_layout).performClick();
            ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // performItemClick needs the row view as well as the position and id, so the adapter's
            // view for that position is built here; the id passed is just the position.
            types.performItemClick(types.getAdapter().getView(cardType, null, types), cardType, cardType);
            ((EditText) screen.findViewById(R.id.traveller_card_no)).setText("E12345678");
        }
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        return (TravellersBean.TravellerEntity) shadowOf(screen).getResultIntent().getSerializableExtra("jump_to_platform_sitename");
    }

    @Test
    public void aSavedTravellerKeepsTheGenderAndCardTypeWhenEditedAgain() throws Exception {
        loggedIn();
        SaleItemLimitBean limit = answer(cb -> TravelApi.saleItemLimit(70401, cb));
        // a ticket that also asks for the gender and takes an ID card besides the passport
        SaleItemLimitBean.LimitEntity.TravelerLimitsEntity rules = limit.getLimit().getTraveler_limits();
        rules.setNeed_gender(true);
        SaleItemLimitBean.LimitEntity.TravelerLimitsEntity.IdentityTypesEntity.IdentityTypeEntity idCard =
                new SaleItemLimitBean.LimitEntity.TravelerLimitsEntity.IdentityTypesEntity.IdentityTypeEntity();
        idCard.setIdentity_code("1");
        idCard.setIdentity_name("身份证");
        // Putting the ID card at index 0 pushes the passport to index 1, which is why the first
        // save picks 1 and still expects type 3.
        rules.getIdentity_types().getIdentity_type().add(0, idCard);
        UserOrderBlankBean.ContactEntity contact = new UserOrderBlankBean.ContactEntity();
        contact.setLastNameCn("林");
        contact.setFirstNameCn("小");
        contact.setLastName("LIN");
        contact.setFirstName("XIAO");
        contact.setContactMobile("13800138000");
        // saved once with the passport (the second type) and the gender the form offers first
        TravellersBean.TravellerEntity saved = save(limit, new TravellersBean.TravellerEntity(), contact, 1);
        // Nothing picks a gender, so with need_gender on the saved value is the form's first
        // offer.
        assertEquals("男", saved.getGender());
        assertEquals("3", saved.getIdentity_type());

        // The saved row goes back in with -1, so nothing is touched; the asserts show the form
        // restores gender, type and number from the row instead of resetting them to the contact
        // or the list's first type.
        TravellersBean.TravellerEntity again = save(limit, saved, contact, -1);
        assertEquals("男", again.getGender());
        assertEquals("3", again.getIdentity_type());
        assertEquals("E12345678", again.getIdentity_num());
    }
}
