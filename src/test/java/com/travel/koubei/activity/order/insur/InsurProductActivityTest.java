/*
 * Covers the insurance product screen for product 70005. open() waits until the product's only
 * sale item has loaded and the date chooser is shown. One test opens the second detail section,
 * taps a cover item, and checks the dialog that explains it. The other test answers the date
 * calendar with a hand-made result, raises the insured count to two, and checks the extras that
 * open the insurance form.
 */
package com.travel.koubei.activity.order.insur;

import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.ProductCalendarActivity;
import com.travel.koubei.bean.product.SaleItemDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every test calls loggedIn() before open(), because the screen is built only once a session
 * exists.
 */
@RunWith(RobolectricTestRunner.class)
public class InsurProductActivityTest {

    private static InsurProductActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsurProductActivity.class);
        // The product id is passed as a String extra, not an int.
        intent.putExtra("jump_to_platform", "70005");
        InsurProductActivity screen = Robolectric.buildActivity(InsurProductActivity.class, intent).setup().visible().get();
        // the one sale item loads by itself; then the start date can be chosen
        idleUntil(() -> screen.findViewById(R.id.llDateChoose).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void aCoverItemOfTheTermsOpensInADialog() {
        loggedIn();
        InsurProductActivity screen = open();
        assertEquals("日本旅行保险", ((TextView) screen.findViewById(R.id.tvProductName)).getText().toString());
        ListView sections = screen.findViewById(R.id.lvDetail);
        // row 0 is the product introduction, row 1 the cover of the terms ("保障项目", two items)
        sections.getChildAt(1).findViewById(R.id.insur_more).performClick();
        // Tapping "more" fills a separate detail panel on the same screen; it does not start
        // another activity.
        ListView items = screen.findViewById(R.id.list_view);
        assertEquals("保障项目", ((TextView) screen.findViewById(R.id.detailTitle)).getText().toString());
        // The panel's list has no rows until it is measured and laid out. The 3000-pixel height
        // leaves room for the header row and both items.
        items.measure(0, 0);
        items.layout(0, 0, 1080, 3000);
        // row 0 is the insurance-term header the screen puts first, then the section's items
        items.getChildAt(1).findViewById(R.id.content).performClick();

        // The dialog is the most recent one Robolectric recorded. Its message is the cover item's
        // explanation, and its title is the item's name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("旅行期间因意外伤害身故按保额赔付。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("意外身故", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void orderingTheInsuredOpensTheFormWithTheirNumber() {
        loggedIn();
        InsurProductActivity screen = open();
        screen.findViewById(R.id.llDateChoose).performClick();
        // Choosing the date starts the product calendar for a result.
        ShadowActivity.IntentForResult calendar = shadowOf(screen).getNextStartedActivityForResult();
        // Drains the matching plain start so it does not show up as the later order screen.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductCalendarActivity.class.getName(), calendar.intent.getComponent().getClassName());
        // Instead of building the calendar, the test feeds back RESULT_OK with the "date" extra
        // the screen reads.
        shadowOf(screen).receiveResult(calendar.intent, Activity.RESULT_OK, new Intent().putExtra("date", "2026-07-01"));
        assertEquals("2026-07-01", ((TextView) screen.findViewById(R.id.tvDate)).getText().toString());
        ListView options = screen.findViewById(R.id.lvSaleItem);
        // The options list is laid out so the row's plus button exists before it is tapped.
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1000);
        options.getChildAt(0).findViewById(R.id.plus).performClick(); // from the least, one
        // the selector counts on a worker and answers on the main thread
        idleUntil(() -> "2".equals(((TextView) options.getChildAt(0).findViewById(R.id.tvNumber)).getText().toString()));

        // Ordering starts the insurance form straight away, with no server round-trip, so no wait
        // is needed.
        screen.findViewById(R.id.btnOrder).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(InsurBlankActivity.class.getName(), form.getComponent().getClassName());
        // Two insured on a seven-day cover give the total of 70, the same figure the form's own
        // test passes in.
        assertEquals(2, form.getIntExtra("people", 0));
        assertEquals(7, form.getIntExtra("day", 0));
        assertEquals(70d, form.getDoubleExtra("totalPrice", 0), 0.001);
        assertEquals(70501, ((SaleItemDetailBean.SaleItemBean) form.getSerializableExtra("saleItem")).getId());
    }
}
