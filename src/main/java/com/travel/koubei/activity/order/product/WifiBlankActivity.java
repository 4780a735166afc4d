/*
 * Builds the order form of a Wi-Fi rental on top of ProductBlankBaseActivity and sends it.
 * onCreate reads the extras, fills the summary table, and shows the pickup and drop-off rows only
 * for lists that have entries. onClick opens a chooser for the tapped row and stores the choice in
 * pickup or dropoff. confirm checks the contact and each shown row, then passes everything to
 * TravelApi.wifiOrderCreate. A hidden row needs no choice, and its id is sent as an empty string.
 */
package com.travel.koubei.activity.order.product;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.fillin.ContactView;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.product.ProductDetailBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.utils.ToastUtils;
import com.travel.koubei.widget.TwoColumnTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Order form of a Wi-Fi rental: the order summary (pickup way, equipment, rental days), the
 * contact, where the device is picked up and where it is returned (chosen from the product's
 * pickup and drop-off places), a special request and the coupon. The extras are those of the
 * product detail screen ("pickUpWay", "equipCount", "useDay", "pickups", "dropoffs" besides the
 * ones ProductBlankBaseActivity reads).
 */
public class WifiBlankActivity extends ProductBlankBaseActivity implements View.OnClickListener {

    /**
     * Places read from the extras; null or empty hides the matching row and means confirm asks for
     * no choice.
     */
    private List<ProductDetailBean.ProductBean.PickUpBean> pickups, dropoffs;
    /**
     * Stay null until a place is picked in the dialog; confirm sends an empty id for a null one.
     */
    private ProductDetailBean.ProductBean.PickUpBean pickup, dropoff;
    private EditText pickUpEdit, dropOffEdit;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist while
        // ProductBlankBaseActivity.onCreate runs.
        setContentView(R.layout.activity_product_fill_in);
        super.onCreate(savedInstanceState);
        pageName = "商品预订——WiFi信息填写";
        // The activity must be started with extras: getExtras returns null otherwise and the reads
        // below would throw.
        Bundle bundle = getIntent().getExtras();
        // The extra must hold a list of PickUpBean or be absent; getSerializable gives null for a
        // missing key, which the rows treat like an empty list.
        pickups = (List<ProductDetailBean.ProductBean.PickUpBean>) bundle.getSerializable("pickups");
        dropoffs = (List<ProductDetailBean.ProductBean.PickUpBean>) bundle.getSerializable("dropoffs");

        List<TwoColumnTable.Item> items = new ArrayList<>();
        addItem(items, getString(R.string.dialog_name), productNameString);
        addItem(items, getString(R.string.pickup_way), bundle.getString("pickUpWay"));
        addItem(items, getString(R.string.equipment_number), bundle.getString("equipCount"));
        addItem(items, getString(R.string.product_blank_time), dateString);
        // getInt gives 0 when useDay is missing, so the row then reads 0.
        addItem(items, getString(R.string.day_count), String.valueOf(bundle.getInt("useDay")));
        ((TwoColumnTable) findViewById(R.id.tableExplain)).setItems(items);

        pickUpEdit = (EditText) findViewById(R.id.pick_up_edit);
        dropOffEdit = (EditText) findViewById(R.id.drop_off_edit);
        showPlaceRow(R.id.pick_up_layout, pickUpEdit, pickups);
        showPlaceRow(R.id.drop_off_layout, dropOffEdit, dropoffs);
        getBlankData();
    }

    private void showPlaceRow(int layoutId, EditText edit, List<ProductDetailBean.ProductBean.PickUpBean> places) {
        if (places == null || places.isEmpty()) {
            findViewById(layoutId).setVisibility(View.GONE);
        } else {
            findViewById(layoutId).setVisibility(View.VISIBLE);
            // Not focusable, so a tap does not raise the keyboard and reaches onClick instead; the
            // text is only ever set from the chooser dialog.
            edit.setFocusable(false);
            edit.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two place edits get this listener, and only when their list has entries, so
        // places is never null or empty here; any id other than the pickup edit means drop-off.
        final boolean isPickup = v.getId() == R.id.pick_up_edit;
        final List<ProductDetailBean.ProductBean.PickUpBean> places = isPickup ? pickups : dropoffs;
        String[] names = new String[places.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = placeName(places.get(i));
        }
        new AlertDialog.Builder(this)
                .setTitle(isPickup ? R.string.pickup_address : R.string.dropoff_address)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isPickup) {
                            // which indexes the names array, built in the order of places, so it
                            // yields the place the user saw.
                            pickup = places.get(which);
                            pickUpEdit.setText(placeName(pickup));
                        } else {
                            dropoff = places.get(which);
                            dropOffEdit.setText(placeName(dropoff));
                        }
                    }
                }).show();
    }

    private static String placeName(ProductDetailBean.ProductBean.PickUpBean place) {
        // City, a space, then the airport, or the address when the airport is empty: city A with
        // airport B gives "A B"; city A with an empty airport and address C gives "A C".
        return place.getCity() + " " + (TextUtils.isEmpty(place.getAirport()) ? place.getAddress() : place.getAirport());
    }

    @Override
    protected void confirm() {
        ContactView contact = (ContactView) findViewById(R.id.contactView);
        // A hidden contact view counts as not filled in, so the order cannot be sent without a
        // complete contact.
        if (contact.getVisibility() != View.VISIBLE || !contact.isAllFillIn()) {
            ToastUtils.show(this, R.string.product_blank_contact);
            return;
        }
        // A choice is required only for a list with entries, matching the rows that showPlaceRow
        // made visible.
        if (pickups != null && !pickups.isEmpty() && pickup == null) {
            ToastUtils.show(this, R.string.pickup_address);
            return;
        }
        if (dropoffs != null && !dropoffs.isEmpty() && dropoff == null) {
            ToastUtils.show(this, R.string.dropoff_address);
            return;
        }
        ContactBean.ContactsBean c = contact.getContactEntity();
        // The Chinese name is sent when present, otherwise the plain name.
        String name = TextUtils.isEmpty(saleItemBean.getName_cn()) ? saleItemBean.getName() : saleItemBean.getName_cn();
        // totalPrice is sent as formatted by df, and a place not chosen is sent as an empty id.
        TravelApi.wifiOrderCreate(preferenceDAO.getSessionId(), saleItemBean.getId(), saleItemBean.getSiteName(), name,
                dateString, df.format(totalPrice), optionString, c.getFirstNameCn(), c.getLastNameCn(), c.getContactMobile(),
                couponId, pickup == null ? "" : pickup.getId(), dropoff == null ? "" : dropoff.getId(),
                ((TextView) findViewById(R.id.extra_edit)).getText().toString(), "", request);
    }
}
