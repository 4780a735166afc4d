/*
 * Transfer order form screen: it reads the search result and order type from the intent extras,
 * hands them to TransferBlankPresenter, and shows what the presenter sends back through the
 * ITransferBlankView callbacks. Three switches show or hide the placard, boarding-assist and
 * other-passenger sections, and the first two also add or remove their price from the inherited
 * totalPrice before redisplaying it. On confirm the form checks its fields in order and passes
 * everything to presenter.confirm, which can answer with gotoConfirm to open the confirmation
 * screen and close this one. The visibility of each hidden section doubles as that option's
 * selected state.
 */
package com.travel.koubei.activity.transfer.blank;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.ProductBlankBaseActivity;
import com.travel.koubei.activity.order.product.ProductConfirmActivity;
import com.travel.koubei.activity.transfer.code.CountryCodeActivity;
import com.travel.koubei.bean.AirportBean;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.dialog.PassengerCountDialog;
import com.travel.koubei.widget.SlideSwitch;
import com.travel.koubei.widget.TwoColumnTable;
import com.travel.koubei.widget.WaitingLayout;

import java.util.List;

public class TransferBlankActivity extends ProductBlankBaseActivity implements ITransferBlankView {
    /**
     * Sections revealed by the switches; confirm reads their visibility as whether each option was
     * chosen.
     */
    View broadLayout, placardLayout, otherLayout;
    private TextView personCount, placardFee;
    private TransferBlankPresenter presenter;
    /**
     * Created on first use and shared by the passenger row and confirm, so the maximum count is
     * read from the presenter only when it is created.
     */
    private PassengerCountDialog dialog;
    private EditText edtPlacard, edtPassengerName, edtPassengerPhone, contactHotelPhone, contactTip;
    private TextView hotelCode;
    /**
     * Request code for picking the hotel phone's country code in CountryCodeActivity.
     */
    public static final int HOTEL_REQUEST = 100;
    /**
     * Inflated from a ViewStub on the first postLoading call and null until then.
     */
    WaitingLayout waitingLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and activityName are set before super.onCreate, while module and the view
        // wiring follow it; initView uses hotelCode, which only findView assigns.
        setContentView(R.layout.activity_transfer_blank);
        activityName = "接送机--订单填写";
        super.onCreate(savedInstanceState);
        module = "pickup";
        initView();
        initData();
    }

    private void initView() {
        placardLayout = findViewById(R.id.placardHideArea);
        SlideSwitch placardSwitch = (SlideSwitch) findViewById(R.id.placardSwitch);
        placardSwitch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean state) {
                // The total is kept by adding the pickup price on each on-event and subtracting it
                // on each off-event, so it relies on the switch reporting alternating states; the
                // fee label becomes invisible rather than gone, so it keeps its space.
                if (state) {
                    placardLayout.setVisibility(View.VISIBLE);
                    totalPrice += presenter.getPickupPrice();
                    placardFee.setVisibility(View.VISIBLE);
                } else {
                    placardLayout.setVisibility(View.GONE);
                    totalPrice -= presenter.getPickupPrice();
                    placardFee.setVisibility(View.INVISIBLE);
                }
                setConfirmPrice(totalPrice);
            }
        });

        broadLayout = findViewById(R.id.broadHideArea);
        SlideSwitch broadSwitch = (SlideSwitch) findViewById(R.id.broadSwitch);
        broadSwitch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean state) {
                if (state) {
                    broadLayout.setVisibility(View.VISIBLE);
                    // Same bookkeeping with the boarding-assist price, but there is no fee label
                    // to toggle.
                    totalPrice += presenter.getAssistPrice();
                } else {
                    broadLayout.setVisibility(View.GONE);
                    totalPrice -= presenter.getAssistPrice();
                }
                setConfirmPrice(totalPrice);
            }
        });

        otherLayout = findViewById(R.id.otherHideArea);
        SlideSwitch otherSwitch = (SlideSwitch) findViewById(R.id.otherSwitch);
        otherSwitch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean state) {
                // The other-passenger option only toggles visibility and carries no price.
                if (state) {
                    otherLayout.setVisibility(View.VISIBLE);
                } else {
                    otherLayout.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.person_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new PassengerCountDialog(mContext, getWindow(), mHandler, presenter.getMaxPassengerCount(),
                            new PassengerCountDialog.OnCountSelectListener() {
                                @Override
                                public void onCountSelect(int count) {
                                    // The chosen count is stored as text in personCount, which
                                    // confirm later parses back to an integer.
                                    personCount.setText("" + count);
                                }
                            });
                }
                dialog.show();
            }
        });


        hotelCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked code comes back in onActivityResult under HOTEL_REQUEST.
                startActivityForResult(new Intent(mContext, CountryCodeActivity.class), HOTEL_REQUEST);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data leave the current code unchanged.
        if (resultCode != RESULT_OK || data == null)
            return;
        String code = data.getStringExtra("code");
        switch (requestCode) {
            case HOTEL_REQUEST:
                hotelCode.setText("+" + code);
                // Unlike onCountryCodeRetrieved, a pick by the user also hands the code to the
                // presenter as the hotel area.
                presenter.setHotelArea(code);
                break;
        }
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // orderType chooses which extras are read: 1 gives flight info, pickup support and pickup
        // price to setPickupData; 2 gives an AirportBean stored under the same "flight" key to
        // setDropoffData; 3 gives the play list, duration (default 2), places, city and
        // destination id to setOrderedData; 4 gives the destination place and city to
        // setSingleData; any other value sets none.
        int orderType = bundle.getInt("orderType");
        // The presenter is built from the extras shared by all order types before the
        // type-specific setter runs.
        presenter = new TransferBlankPresenter(this, (CarPlaceBean) bundle.getSerializable("place"),
                (SearchCarBean.CarsBean) bundle.getSerializable("car"), bundle.getString("time"),
                (SearchCarBean.QuotesBean) bundle.getSerializable("quotesBean"));
        switch (orderType) {
            case 1:
                presenter.setPickupData((FlightInfoBean.FlightInfoEntity) bundle.getSerializable("flight"),
                        bundle.getBoolean("isSupportPickup"), bundle.getDouble("pickupPrice"));
                break;
            case 2:
                presenter.setDropoffData((AirportBean) bundle.getSerializable("flight"));
                break;
            case 3:
                presenter.setOrderedData((List) bundle.getSerializable("playList"),
                        bundle.getInt("useDuration", 2), bundle.getString("passPlaces"), bundle.getString("cityName"),
                        bundle.getString("toPlaceId"));
                break;
            case 4:
                presenter.setSingleData((CarPlaceBean) bundle.getSerializable("toPlace"), bundle.getString("cityName"));
                break;
            default:
                break;
        }
        presenter.loadData();
        double distance = bundle.getDouble("distance");
        // A distance of exactly 0.0, which is also what getDouble returns when the extra is
        // absent, hides the estimate line and centers the price vertically in its RelativeLayout;
        // otherwise the estimate shows the distance as text, e.g. 12.5 becomes "12.5", together
        // with estTime.
        if (0.0 != distance) {
            TextView distanceAndTime = (TextView) findViewById(R.id.estimate);
            distanceAndTime.setText(getString(R.string.car_estimate, "" + distance, bundle.getInt("estTime")));
        } else {
            findViewById(R.id.estimate).setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confirmPrice.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        getBlankData();
    }

    @Override
    protected void confirm() {
        // Checks run in order and the first failure stops: incomplete contact fields, then a
        // missing passenger count, then empty placard text while the placard section shows, then
        // an empty other-passenger name or phone while that section shows.
        if (contactView.isAllFillIn()) {
            ContactBean.ContactsBean contact = contactView.getContactEntity();
            String numString = getEdtString(personCount);
            // With no count chosen yet, the dialog opens instead of submitting, and the user has
            // to press confirm again afterwards.
            if (numString.length() <= 0) {
                if (dialog == null) {
                    dialog = new PassengerCountDialog(mContext, getWindow(), mHandler, presenter.getMaxPassengerCount(),
                            new PassengerCountDialog.OnCountSelectListener() {
                                @Override
                                public void onCountSelect(int count) {
                                    personCount.setText("" + count);
                                }
                            });
                }
                dialog.show();
            } else {
                boolean isPlacard;
                if (placardLayout.getVisibility() == View.VISIBLE) {
                    isPlacard = true;
                } else {
                    isPlacard = false;
                }
                // Options that are not selected send empty strings rather than null.
                String placard = "";
                // 接机举牌
                if (isPlacard) {
                    placard = getEdtString(edtPlacard);
                    if (placard.length() <= 0) {
                        edtPlacard.setError(getString(R.string.confirm_placard));
                        edtPlacard.requestFocus();
                        return;
                    }
                }
                boolean isOther;
                if (otherLayout.getVisibility() == View.VISIBLE) {
                    isOther = true;
                } else {
                    isOther = false;
                }
                String passengerName = "", passengerPhone = "";
                // 乘车人信息
                if (isOther) {
                    passengerName = getEdtString(edtPassengerName);
                    if (passengerName.length() <= 0) {
                        edtPassengerName.setError(getString(R.string.confirm_passenger_name));
                        edtPassengerName.requestFocus();
                        return;
                    }
                    passengerPhone = getEdtString(edtPassengerPhone);
                    if (passengerPhone.length() <= 0) {
                        edtPassengerPhone.setError(getString(R.string.confirm_passenger_phone));
                        edtPassengerPhone.requestFocus();
                        return;
                    }
                }
                boolean isBroad = broadLayout.getVisibility() == View.VISIBLE ? true : false;
                // personCount is written here only by the dialog with an integer count, so
                // Integer.valueOf receives digits; totalPrice already includes any placard and
                // assist prices switched on.
                presenter.confirm(totalPrice, couponId, contact.getFirstNameCn(), contact.getLastNameCn(),
                        contact.getFirstName(), contact.getLastName(),
                        contact.getContactMobile(), contact.getContactEmail(),
                        Integer.valueOf(numString), isPlacard, placard, isBroad,
                        isOther, passengerName, passengerPhone, getEdtString(contactHotelPhone), getEdtString(contactTip));
            }
        }
    }

    @Override
    public void onFillData(String baseInfo, String saleItemName, String saleItemSimilarity, List<TwoColumnTable.Item> otherInfo) {
        ((TextView) findViewById(R.id.nameContent)).setText(baseInfo);
        // The item name is colored and its similarity text follows on a second line; the span
        // covers exactly the name's characters, e.g. a name of 6 characters gets a span from 0 to
        // 6.
        SpannableStringBuilder builder = new SpannableStringBuilder(saleItemName + "\n" + saleItemSimilarity);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.c43));
        builder.setSpan(span, 0, saleItemName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.saleItemContent)).setText(builder);
        ((TwoColumnTable) findViewById(R.id.table)).setItems(otherInfo);
    }

    @Override
    public void showDropoffLayout() {
        // For drop-off the placard row is hidden and the boarding-assist row shown, its text built
        // from an HTML string resource.
        findViewById(R.id.placardLayout).setVisibility(View.GONE);
        findViewById(R.id.broadLayout).setVisibility(View.VISIBLE);
        TextView textBroad = (TextView) findViewById(R.id.textBroad);
        textBroad.setText(Html.fromHtml(getString(R.string.assist_for_broading_text)));
    }

    @Override
    public void hidePlacardLayout() {
        findViewById(R.id.placardLayout).setVisibility(View.GONE);
    }

    @Override
    public void setPlacardLayout(String fee) {
        String placardText = getString(R.string.fee);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("(" + placardText +
                getString(R.string.RMB_char) + fee + ")");
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.text_green_color));
        // The span starts after "(" and the label and stops before ")", so it colors the currency
        // sign and the amount: with a three-character label, a one-character sign and fee "50",
        // the text is 8 characters long and the span runs from 4 to 7.
        stringBuilder.setSpan(span, placardText.length() + 1, stringBuilder.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        placardFee.setText(stringBuilder);
    }

    @Override
    public void postLoading() {
        if (waitingLayout == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.waitingLayoutStub);
            // Inflating replaces the stub in the layout, so it happens once and later calls reuse
            // waitingLayout.
            waitingLayout = (WaitingLayout) stub.inflate();
        }
        waitingLayout.postLoading();
    }

    @Override
    public void successfulLoading() {
        // Must follow postLoading, which creates waitingLayout.
        waitingLayout.successfulLoading();
    }

    @Override
    protected void findView() {
        // The base class's views are found first; the hotelCode assigned here is needed by
        // initView.
        super.findView();
        contactHotelPhone = (EditText) findView(R.id.contact_hotel_phone);
        contactTip = (EditText) findView(R.id.contact_tip);
        personCount = (TextView) findView(R.id.person_count);
        edtPlacard = (EditText) findView(R.id.editPlacard);
        edtPassengerName = (EditText) findView(R.id.otherName);
        edtPassengerPhone = (EditText) findView(R.id.otherPhone);
        placardFee = (TextView) findView(R.id.placardFee);
        hotelCode = (TextView) findView(R.id.hotelCode);
    }

    @Override
    protected void setConfirmPrice(double totalPrice) {
        // Without a coupon only the total is shown; with one, the coupon amount is shown beside
        // it, both formatted by the inherited df.
        if (0.0 == couponPrice)
            confirmPrice.setText(getString(R.string.koubei_order_form_price3, df.format(totalPrice)));
        else
            confirmPrice.setText(getString(R.string.koubei_order_form_price5,
                    df.format(totalPrice), df.format(couponPrice)));
    }

    @Override
    public void gotoConfirm(TransferOrderBean transferOrderEntity) {
        Intent intent = new Intent(mContext, ProductConfirmActivity.class);
        // The order bean travels under the jump_to_platform key, and the isFromFillIn flag is set
        // to true.
        intent.putExtra("jump_to_platform", transferOrderEntity);
        intent.putExtra("isFromFillIn", true);
        startActivity(intent);
        // finish removes this form, so going back from the confirmation screen does not return to
        // it.
        finish();
    }

    @Override
    public void onCountryCodeRetrieved(String code) {
        // Only the label is updated here; the presenter is not given the code, unlike a pick by
        // the user in onActivityResult.
        hotelCode.setText("+" + code);
    }

    @Override
    public void onCountryCodeRetrieveFailed() {

    }

    @Override
    public void hidePickupArea() {
        // Hides the hotel section, its divider line and the placard row together.
        findViewById(R.id.hotelLayout).setVisibility(View.GONE);
        findViewById(R.id.hotelLine).setVisibility(View.GONE);
        findViewById(R.id.placardLayout).setVisibility(View.GONE);
    }
}
