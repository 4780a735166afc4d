/*
 * Drives the hotel booking fill-in screen: it reads the chosen hotel, room, dates and party size
 * from the launching intent, then builds a summary table, one guest entry per room and a
 * two-decimal BigDecimal price total. It then lets the user change the room count, pick a contact
 * and a coupon, and submit the order through TravelApi. onCreate must run view lookup, initViews
 * and initData in that order. initData runs initContact first, because the room entries copy the
 * contact's names, and initCoupon last, because coupon eligibility is checked against the finished
 * total. totleDecimal is the shared running total: initData builds it, the room buttons change it,
 * and the coupon chooser, price labels and order request read it, while contact and coupon picks
 * come back through onActivityResult.
 */
package com.travel.koubei.activity.order.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.coupon.UseCouponActivity;
import com.travel.koubei.activity.fragment.me.contact.edit.EditContactActivity;
import com.travel.koubei.activity.fragment.me.contact.list.ContactListActivity;
import com.travel.koubei.activity.order.product.fillin.ContactView;
import com.travel.koubei.adapter.HotelConnectAdapter;
import com.travel.koubei.bean.ConnectBean;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.CouponsBean;
import com.travel.koubei.bean.HotelOrderBean;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.bean.RoomsBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.NoScrollListview;
import com.travel.koubei.widget.TwoColumnTable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HotelOrderBlankActivity extends BaseActivity implements View.OnClickListener {
    private int hotelId;
    private String nameString;
    /**
     * Day count between timeIn and timeOut as returned by DateUtils.getDay; every price total
     * multiplies by it.
     */
    private long days;
    private String timeIn;
    private String timeOut;
    /**
     * Room offer passed in by the caller; its price, tax, fees, bed types, surcharges and
     * descriptions feed both the display and the order request.
     */
    private RoomsBean.RoomsEntity roomsEntity;
    private String supplierNameCn;
    /**
     * Compared against fixed supplier keys ("agoda", "haoqiao", "bedsonline") to pick the
     * room-entry layout, coupon support and editability.
     */
    private String supplierNameEn;
    private LinearLayout roomsLayout;
    private TextView inTips;
    private TextView confirmPrice;
    private TextView nextStep;
    private CommonPreferenceDAO preferenceDAO;

    // Contact
    private TextView contactAdd; // 没有联系人时添加
    private ContactView contactView; //填入联系人
    /**
     * Contact currently shown in contactView; fillContactData is the only place that assigns it,
     * and initData reads its names for the first room entry.
     */
    private ContactBean.ContactsBean contactBean;
    private TextView allPrice;
    private RelativeLayout couponLayout;
    private RequestCallBack<CouponsBean> couponRequest;
    private TextView couponType;
    /**
     * Coupons filled by the coupon request and handed to the chooser screen; entries are only
     * appended, so a second initCoupon call would add duplicates.
     */
    private ArrayList<CouponsBean.CouponsEntity> canUseList = new ArrayList<CouponsBean.CouponsEntity>();
    private ArrayList<CouponsBean.CouponsEntity> notUseList = new ArrayList<CouponsBean.CouponsEntity>();
    private static final int COUPON_REQUEST_CODE = 888;
    /**
     * Empty string means no coupon; it is sent as-is with the order request.
     */
    protected String couponId = "";

    private RelativeLayout hotelRoomsReduce;
    private RelativeLayout hotelRoomsAdd;
    private TextView hotelRoomsChoice;
    /**
     * Room count currently on screen, as opposed to roomNum, which is the count received in the
     * intent extras.
     */
    private int rooms = 1;
    /**
     * Price of one room for the whole stay (price plus tax and fees, times days); the add and
     * remove room buttons add or subtract it from the total.
     */
    private BigDecimal bigDecimal;
    /**
     * Tax and fees of one room for the whole stay, moved in step with bigDecimal when the room
     * count changes.
     */
    private BigDecimal bigDecimalTax;
    /**
     * Per-night tax plus fees of one room.
     */
    private double taxAndFee;
    /**
     * Formats to two decimals with US symbols, so the output always uses a dot separator that new
     * BigDecimal(String) can parse.
     */
    private DecimalFormat df;
    private int roomNum;
    /**
     * Total number of guests from the extras; for agoda it is split across rooms and checked again
     * on submit.
     */
    private int total;
    private RelativeLayout processRelativeLayout;
    private ImageView progressImageView;
    private AnimationDrawable animation;
    private int children;
    private TextView hotelUseDetail;
    private TextView hotelUseDetailTip;
    private TextView hotelRefund;
    private TextView hotelRefundTip;
    private TextView descPrice;
    private TextView descFee;
    private View extraLine;
    private View lineExtra;
    private TextView descExtra;
    private TextView descExtraTip;
    /**
     * Serialized surcharges sent with the order: "id;charge;name;exclusive;tax;fees;inclusive" per
     * surcharge, joined by "|".
     */
    private StringBuilder surchargesBuilder;
    private NoScrollListview listView;
    /**
     * Guest entries, one per room, backing the adapter; goNextStep writes the on-screen values
     * back into them by index.
     */
    private List<ConnectBean> list;
    private HotelConnectAdapter adapter;
    private String firstname;
    private String lastname;
    /**
     * Order total with two decimals, including mandatory surcharges and not lowered by a coupon;
     * the coupon discount only affects the confirm label.
     */
    private BigDecimal totleDecimal;
    /**
     * Tax and fees total kept beside totleDecimal.
     */
    private BigDecimal totleDecimalTax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras carry the hotel, dates, room offer, supplier names, room count and guest
        // counts; if there are none the screen is closed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_order_fill_in);
        activityName = "酒店预订--信息填写";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hotelId = bundle.getInt("jump_to_platform_id");
            nameString = bundle.getString("jump_to_platform_name");
            timeIn = bundle.getString("jump_to_platform_timein");
            timeOut = bundle.getString("jump_to_platform_timeout");
            roomsEntity = (RoomsBean.RoomsEntity) bundle.getSerializable("jump_to_rooms");
            supplierNameCn = bundle.getString("supplier_name_cn");
            supplierNameEn = bundle.getString("supplier_name_en");
            roomNum = bundle.getInt("roomNum");
            total = bundle.getInt("totalPerson");
            children = bundle.getInt("children");
        } else {
            finish();
        }
        list = new ArrayList<ConnectBean>();
        preferenceDAO = new CommonPreferenceDAO(this);
        // View fields must be looked up before initViews and initData, which use them.
        findViewById();
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        // findView is used for plain lookups; only the views touched later are kept as fields.
        descPrice = (TextView) findView(R.id.desc_price);
        descFee = (TextView) findView(R.id.desc_fee);
        descExtraTip = (TextView) findView(R.id.desc_extra_tip);
        descExtra = (TextView) findView(R.id.desc_extra);
        lineExtra = findView(R.id.line_extra);
        extraLine = findView(R.id.extra_line);
        roomsLayout = (LinearLayout) findView(R.id.rooms_layout);
        inTips = (TextView) findView(R.id.in_tips);
        confirmPrice = (TextView) findView(R.id.confirm_price);
        allPrice = (TextView) findView(R.id.allPrice);
        nextStep = (TextView) findView(R.id.next_step);
        hotelRoomsChoice = (TextView) findView(R.id.hotel_rooms_choice);
        hotelUseDetailTip = (TextView) findView(R.id.hotel_use_detail_tip);
        hotelUseDetail = (TextView) findView(R.id.hotel_use_detail);
        hotelRefund = (TextView) findView(R.id.hotel_refund);
        hotelRefundTip = (TextView) findView(R.id.hotel_refund_tip);
        hotelRoomsReduce = (RelativeLayout) findView(R.id.hotel_rooms_reduce);
        hotelRoomsAdd = (RelativeLayout) findView(R.id.hotel_rooms_add);
        listView = (NoScrollListview) findView(R.id.listview);
        couponLayout = (RelativeLayout) findView(R.id.hotel_coupon_layout);
        couponType = (TextView) findView(R.id.use_coupon_type);
        couponType.setOnClickListener(this);
    }

    /**
     * Adds a table row only when the list exists and both the label and value are non-empty, so
     * rows with missing data are left out.
     */
    private void addItem(List<TwoColumnTable.Item> items, String name, String value) {
        if (items != null) {
            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(value)) {
                items.add(new TwoColumnTable.Item(name, value));
            }
        }
    }

    /**
     * Shows the coupon label; when the text equals the "none" string the view is disabled and
     * greyed, so the chooser cannot be opened, otherwise it is enabled in green.
     */
    public void updateCouponType(String text) {
        couponType.setText(text);
        if (getString(R.string.coupon_use_none).equals(text)) {
            couponType.setEnabled(false);
            couponType.setTextColor(getResources().getColor(R.color.c33));
        } else {
            couponType.setEnabled(true);
            couponType.setTextColor(getResources().getColor(R.color.text_green_color));
        }
    }

    /**
     * Only haoqiao offers show the coupon row and fetch coupons; for any other supplier the row is
     * hidden and no request is made.
     */
    private void initCoupon() {
        if ("haoqiao".equals(supplierNameEn)) {
            couponLayout.setVisibility(View.VISIBLE);
        } else {
            couponLayout.setVisibility(View.GONE);
            return;
        }
        if (couponRequest == null) {
            couponRequest = new RequestCallBack<CouponsBean>() {
                @Override
                public void onSuccess(CouponsBean baseEntity) {
                    // Each coupon goes to exactly one list: status 0 plus passing both price and
                    // module checks means usable, anything else means not usable.
                    List<CouponsBean.CouponsEntity> coupons = baseEntity.getCoupons();
                    if (coupons != null) {
                        for (CouponsBean.CouponsEntity couponsEntity : coupons) {
                            // Status is a string that is parsed as an integer here.
                            if (Integer.valueOf(couponsEntity.getStatus()) == 0) {
                                if (isPriceChecked(couponsEntity) && isHotelChecked(couponsEntity)) {
                                    canUseList.add(couponsEntity);
                                } else {
                                    notUseList.add(couponsEntity);
                                }
                            } else {
                                notUseList.add(couponsEntity);
                            }

                        }
                        // Both branches clear couponId, so no coupon is applied automatically;
                        // only the label differs.
                        if (canUseList.size() == 0) {//这种情况下设置不可用
                            couponId = "";
                            updateCouponType(getString(R.string.coupon_use_none));
                        } else {
                            couponId = "";
                            updateCouponType(getString(R.string.coupon_use_many));
                        }
                    }
                }

                @Override
                public void onException(Throwable e) {

                }

                @Override
                public boolean isToast() {
                    return false;
                }
            };
        }
        TravelApi.getCoupons(preferenceDAO.getSessionId(), couponRequest);
    }

    /**
     * A threshold of 0 means no minimum. For example, with a total of 690.00, a threshold of 500
     * passes and 800 fails; this needs totleDecimal to be set already, which is why initData calls
     * initCoupon last.
     */
    private boolean isPriceChecked(CouponsBean.CouponsEntity couponsEntity) {
        return Double.valueOf(couponsEntity.getThreshold()) == 0
                || totleDecimal.doubleValue() >= Double.valueOf(couponsEntity.getThreshold());
    }

    /**
     * A coupon fits a hotel order when its module is "all" (any case) with no product ids, or
     * exactly "hotel".
     */
    private boolean isHotelChecked(CouponsBean.CouponsEntity couponsEntity) {
        return ("all".equalsIgnoreCase(couponsEntity.getModule()) && StringUtils.isEmpty(couponsEntity.getProductIds())
                || "hotel".equals(couponsEntity.getModule()));//优惠券适用酒店
    }

    /**
     * Picks the stored contact flagged with isDefault "1", or the first stored contact, or none.
     */
    private void initContact() {
        ContactDao dao = new ContactDao();
        List<ContactBean.ContactsBean> contactsBeanList = dao.query(null, null, null, null);
        ContactBean.ContactsBean contactsBean = null;
        for (ContactBean.ContactsBean s : contactsBeanList) {
            if ("1".equals(s.getIsDefault())) {
                contactsBean = s;
                break;
            }
        }
        if (contactsBean == null && contactsBeanList.size() > 0) {
            contactsBean = contactsBeanList.get(0);
        }
        contactAdd = (TextView) findViewById(R.id.contact_add);
        contactAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a contact and choosing from the list both use request code 999, so
                // onActivityResult handles them the same way.
                startActivityForResult(new Intent(HotelOrderBlankActivity.this, EditContactActivity.class), 999);
            }
        });
        contactView = (ContactView) findViewById(R.id.contactView);
        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentContact = new Intent(HotelOrderBlankActivity.this, ContactListActivity.class);
                startActivityForResult(intentContact, 999);
            }
        });
        // With no contact, an empty bean is still passed to fillContactData, so contactBean is
        // never null after this method.
        if (contactsBean == null) {//默认没有联系人
            contactsBean = new ContactBean.ContactsBean();
            contactAdd.setVisibility(View.VISIBLE);
            contactView.setVisibility(View.GONE);
        } else {
            contactAdd.setVisibility(View.GONE);
            contactView.setVisibility(View.VISIBLE);
        }
        fillContactData(contactsBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 998 from either contact screen carries the contact under "contact"; a missing
        // contact switches back to the add button.
        if (requestCode == 999 && resultCode == 998) {
            ContactBean.ContactsBean contactsBean = (ContactBean.ContactsBean) data.getSerializableExtra("contact");
            if (contactsBean != null) {
                //fillin
                contactAdd.setVisibility(View.GONE);
                contactView.setVisibility(View.VISIBLE);
                fillContactData(contactsBean);
            } else {
                //add
                contactAdd.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.GONE);
            }
        }
        // The coupon chooser answers with result 111 and the chosen coupon, which may be null when
        // the user picks none.
        if (requestCode == COUPON_REQUEST_CODE && resultCode == 111) {
            couponsEntity = data.getParcelableExtra("couponsEntity");
            updateCouponInfo(couponsEntity);
        }
    }

    /**
     * Recomputes the confirm and total labels for a coupon choice; couponsEntity null clears
     * couponId and shows the full total.
     */
    public void updateCouponInfo(CouponsBean.CouponsEntity couponsEntity) {
        double price = 0;
        double totalPriceCopy = 0;
        if (couponsEntity == null) {
            couponId = "";
            totalPriceCopy = this.totleDecimal.doubleValue();
            updateCouponType(getString(R.string.coupon_use_many));
        } else {
            couponId = couponsEntity.getId();
            updateCouponType(getString(R.string.coupon_use_one, couponsEntity.getVal(), StringUtils.moduleText(couponsEntity.getModule())));
            price = Double.parseDouble(couponsEntity.getVal());
            // Subtracts the coupon value and rounds to two decimals. For example, 690.00 minus 50
            // gives 640.0, and 690.00 minus 700 would give -10, which is raised to 0.01 below.
            totalPriceCopy = new BigDecimal(df.format(this.totleDecimal.doubleValue() - price)).doubleValue();
            if (totalPriceCopy <= 0) {
                totalPriceCopy = 0.01;
            }
        }
        // The confirm label shows the discounted figure, while allPrice below keeps the
        // undiscounted total and adds the discount when one applies.
        confirmPrice.setText(getString(R.string.koubei_order_form_price3, String.valueOf(totalPriceCopy)));
        if (price == 0) {
            allPrice.setText(getString(R.string.koubei_order_form_price3, this.totleDecimal.toString()));
        } else {
            allPrice.setText(getString(R.string.koubei_order_form_price4, this.totleDecimal.toString(), String.valueOf(price)));
        }
    }

    /**
     * 设置数据
     */
    private void initData() {
        // Must run first: it sets contactBean, whose names the first room entry copies below.
        initContact();
        //酒店信息
        List<TwoColumnTable.Item> items = new ArrayList<TwoColumnTable.Item>();
        addItem(items, getString(R.string.hotel_name), nameString);
        addItem(items, getString(R.string.hotel_rooms_style), roomsEntity.getRoomName());
        StringBuffer sb = new StringBuffer();
        // Joins the non-empty parts with "/": for example "A", empty and "C" give "A/C/", and the
        // trailing slash is then removed.
        String[] subStrings = new String[]{roomsEntity.getBreakfast(), roomsEntity.getInternet(), roomsEntity.getFacility()};
        for (String subString : subStrings) {
            subString = StringUtils.isEmpty(subString) ? "" : (subString + "/");
            sb.append(subString);
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        addItem(items, getString(R.string.hotel_facility), sb.toString());
        // The agent row is shown for every supplier except haoqiao.
        if (!"haoqiao".equalsIgnoreCase(supplierNameEn)) {
            addItem(items, getString(R.string.hotel_agent), StringUtils.getLanguageString(supplierNameCn, supplierNameEn));
        }
        days = DateUtils.getDay(timeIn, timeOut);
        addItem(items, getString(R.string.hotel_time), getString(R.string.hotel_time_desc, timeIn, timeOut, "" + days));//时间
        // The time row is always added because its value is a formatted string, so the last item
        // here is the date row that gets the colour.
        items.get(items.size() - 1).setValueColor("#3AD2A2");
        ((TwoColumnTable) findViewById(R.id.table)).setItems(items);
        if (!StringUtils.isEmpty(roomsEntity.getProductDesc())) {
            hotelUseDetail.setVisibility(View.VISIBLE);
            hotelUseDetailTip.setVisibility(View.VISIBLE);
            // Product and cancellation descriptions are HTML and are shown only when present;
            // otherwise their labels are hidden too.
            hotelUseDetail.setText(Html.fromHtml(roomsEntity.getProductDesc()));
        } else {
            hotelUseDetail.setVisibility(View.GONE);
            hotelUseDetailTip.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(roomsEntity.getCancellationDesc())) {
            hotelRefund.setVisibility(View.VISIBLE);
            hotelRefundTip.setVisibility(View.VISIBLE);
            hotelRefund.setText(Html.fromHtml(roomsEntity.getCancellationDesc()));
        } else {
            hotelRefund.setVisibility(View.GONE);
            hotelRefundTip.setVisibility(View.GONE);
        }
        if (df == null)
            df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // For these suppliers the room count is fixed by the extras: the room selector is hidden
        // and one guest entry is built per room.
        if ("agoda".equals(supplierNameEn) || "haoqiao".equals(supplierNameEn)||"bedsonline".equalsIgnoreCase(supplierNameEn)) {
            roomsLayout.setVisibility(View.GONE);
            hotelRoomsChoice.setText(roomNum + "");
            rooms = roomNum;
            for (int i = 0; i < roomNum; i++) {
                ConnectBean connectBean = new ConnectBean();
                // Only the first room entry is prefilled with the contact's first and last names.
                if (i == 0) {
                    if(contactBean == null){
                        contactBean = new ContactBean.ContactsBean();
                    }
                    firstname = contactBean.getFirstName();
                    if (!StringUtils.isEmpty(firstname)) {
                        connectBean.setFirstName(firstname);
                    }
                    lastname = contactBean.getLastName();
                    if (!StringUtils.isEmpty(lastname)) {
                        connectBean.setLastName(lastname);
                    }
                }
                // For agoda, guests are spread evenly and the extra ones go to the first rooms.
                // For example, total 5 over 2 rooms gives ava 2 and remainder 1, so room 0 gets 3
                // adults and room 1 gets 2. The maximum per room is also set to 4, which is then
                // passed to the adapter.
                if ("agoda".equals(supplierNameEn)) {
                    rooms = roomNum;
                    int ava = total / rooms;
                    int remainder = total % rooms;
                    connectBean.setNumbers(String.valueOf(4));
                    roomsEntity.setMaxPersonNum(4);
                    if (remainder != 0 && i < remainder) {
                        connectBean.setAdaltNum(String.valueOf(ava + 1));
                    } else {
                        connectBean.setAdaltNum(String.valueOf(ava));
                    }
                    connectBean.setChildNum(String.valueOf(0));

                } else {
                    // For haoqiao and bedsonline every entry gets the full adult and child counts
                    // from the extras.
                    connectBean.setAdaltNum(String.valueOf(total));
                    connectBean.setChildNum(String.valueOf(children));
                }
                // Each entry starts with the first bed type, or id "-1" with a blank name when the
                // offer lists none.
                if (roomsEntity.getBedTypes() != null && roomsEntity.getBedTypes().size() > 0) {
                    connectBean.setBadTypeId(roomsEntity.getBedTypes().get(0).getBedTypeId());//初始化
                    connectBean.setBadType(roomsEntity.getBedTypes().get(0).getBedTypeName());
                } else {
                    connectBean.setBadTypeId("-1");//初始化
                    connectBean.setBadType(" ");
                }
                list.add(connectBean);
            }
            taxAndFee = roomsEntity.getTax() + roomsEntity.getFees();
            // Totals for all rooms. For example, price 100, tax 10, fees 5, 3 days and 2 rooms
            // give taxAndFee 15, tax total 90.00 and overall total 690.00.
            totleDecimalTax = new BigDecimal(df.format((taxAndFee * days * roomNum + 0)));
            totleDecimal = new BigDecimal(df.format((roomsEntity.getPrice() + taxAndFee) * days * roomNum + 0));//总和
        } else {
            // Other suppliers start with one editable room: two adults if the room allows more
            // than one person, otherwise one, and no children.
            ConnectBean connectBean = new ConnectBean();
            connectBean.setNumbers(String.valueOf(roomsEntity.getMaxPersonNum()));
            if (roomsEntity.getMaxPersonNum() > 1) {
                connectBean.setAdaltNum(String.valueOf(2));
            } else {
                connectBean.setAdaltNum(String.valueOf(1));
            }
            connectBean.setChildNum(String.valueOf(0));
            firstname = contactBean.getFirstName();
            if (!StringUtils.isEmpty(firstname)) {
                connectBean.setFirstName(firstname);
            }
            lastname = contactBean.getLastName();
            if (!StringUtils.isEmpty(lastname)) {
                connectBean.setLastName(lastname);
            }
            if (roomsEntity.getBedTypes() != null && roomsEntity.getBedTypes().size() > 0) {
                connectBean.setBadTypeId(roomsEntity.getBedTypes().get(0).getBedTypeId());//初始化
                connectBean.setBadType(roomsEntity.getBedTypes().get(0).getBedTypeName());
            } else {
                connectBean.setBadTypeId("-1");//初始化
                connectBean.setBadType(" ");
            }
            list.add(connectBean);
            taxAndFee = roomsEntity.getTax() + roomsEntity.getFees();
            // One room's tax and price for the stay are kept separately so the room buttons can
            // add or subtract them. For example, price 100 with 15 tax and fees over 3 days gives
            // 345.00 per room.
            bigDecimalTax = new BigDecimal(df.format(taxAndFee * days));
            totleDecimalTax = new BigDecimal(df.format((taxAndFee * days)));
            bigDecimal = new BigDecimal(df.format((roomsEntity.getPrice() + taxAndFee) * days));
            totleDecimal = new BigDecimal(df.format((roomsEntity.getPrice() + taxAndFee) * days));//总和
        }

        adapter = new HotelConnectAdapter(this, list);
        adapter.setMaxPersonNum(roomsEntity.getMaxPersonNum());
        adapter.setBedTypesList(roomsEntity.getBedTypes());
        // Only haoqiao and bedsonline entries are switched to enabled in the adapter.
        if ("haoqiao".equals(supplierNameEn)||"bedsonline".equalsIgnoreCase(supplierNameEn)) {
            adapter.setEnable(true);
        }
        listView.setAdapter(adapter);
        // Both description lines show a per-night amount with the day and room counts; descFee
        // rounds the tax and fees to two decimals.
        descPrice.setText(getString(R.string.hotel_price_desc, roomsEntity.getPrice() + "", days + "", rooms + ""));
        descFee.setText(getString(R.string.hotel_price_desc, (new BigDecimal(df.format(taxAndFee))).toString(), days + "", rooms + ""));
        List<RoomsBean.RoomsEntity.SurchargesEntity> surcharges = roomsEntity.getSurcharges();
        surchargesBuilder = new StringBuilder();
        if (surcharges != null && surcharges.size() != 0) {
            StringBuffer sb2 = new StringBuffer();
            for (int i = 0; i < surcharges.size(); i++) {
                RoomsBean.RoomsEntity.SurchargesEntity surchargesEntity = surcharges.get(i);
                // Each surcharge is labelled by its index as A, B, C and so on; only mandatory
                // ones add their inclusive amount to the total, and the others are listed as not
                // prepaid.
                if ("mandatory".equalsIgnoreCase(surchargesEntity.getCharge())) {
                    sb2.append((char) (65 + i)).append(".").append(surchargesEntity.getName())
                            .append(" ").append(surchargesEntity.getInclusive())
                            .append(getString(R.string.need_pay_before)).append("\n");
                    BigDecimal totleDecimal1 = new BigDecimal(df.format(Double.valueOf(surchargesEntity.getInclusive())));
                    totleDecimal = totleDecimal.add(totleDecimal1);
                } else {
                    sb2.append((char) (65 + i)).append(".").append(surchargesEntity.getName())
                            .append(" ").append(surchargesEntity.getInclusive())
                            .append(getString(R.string.not_pay_before)).append("\n");
                }

                surchargesBuilder.append(surchargesEntity.getId()).append(";").append(surchargesEntity.getCharge()).append(";")
                        .append(surchargesEntity.getName()).append(";").append(surchargesEntity.getExclusive()).append(";").append(surchargesEntity.getTax()).append(";").append(surchargesEntity.getFees()).append(";")
                        .append(surchargesEntity.getInclusive()).append("|");

            }
            // Drops the trailing newline and the trailing "|" separator.
            if (sb2.length() > 0) sb2.deleteCharAt(sb2.length() - 1);
            if (surchargesBuilder.length() > 0) surchargesBuilder.deleteCharAt(surchargesBuilder.length() - 1);
            descExtra.setText(sb2.toString());
        } else {
            descExtra.setVisibility(View.GONE);
            descExtraTip.setVisibility(View.GONE);
            lineExtra.setVisibility(View.GONE);
            extraLine.setVisibility(View.GONE);
        }
        // Both labels start out showing the full total, since no coupon is selected yet.
        confirmPrice.setText(getString(R.string.koubei_order_form_price3, totleDecimal.toString()));
        allPrice.setText(getString(R.string.koubei_order_form_price3, totleDecimal.toString()));
        // Called last so that coupon price checks see the total including mandatory surcharges.
        initCoupon();
    }

    /**
     * 预处理数据，绑定view
     */
    private void initViews() {
        // Colours the first character red and the rest grey except the last character, whose span
        // ends before it; the tip text needs at least two characters for these span ranges.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(inTips.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#a3a3a3"));
        stringBuilder.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(foregroundColorSpan2, 1, stringBuilder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        inTips.setText(stringBuilder);

        hotelRoomsReduce.setOnClickListener(this);
        hotelRoomsAdd.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        processRelativeLayout = (RelativeLayout) findViewById(R.id.processRelativeLayout);
        progressImageView = (ImageView) findView(R.id.progressImageView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.next_step:
                // Submits first and then hides the keyboard using the clicked view's window token;
                // any exception while hiding the keyboard is ignored.
                goNextStep();
                try {

                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.hotel_rooms_reduce:
                // The count stops at 1, so one room entry always remains, and each step subtracts
                // one room's price.
                if (rooms > 1) {
                    rooms--;
                    hotelRoomsChoice.setText(rooms + "");
                    adapter.removeItem(adapter.getCount() - 1);
                    adapter.notifyDataSetChanged();
                    // Takes one room's stay price and tax back off the running totals.
                    this.totleDecimal = this.totleDecimal.subtract(bigDecimal);
                    this.totleDecimalTax = totleDecimalTax.subtract(bigDecimalTax);
                    confirmPrice.setText(getString(R.string.koubei_order_form_price3, totleDecimal.toString()));
                    allPrice.setText(getString(R.string.koubei_order_form_price3, totleDecimal.toString()));
                    descPrice.setText(getString(R.string.hotel_price_desc, roomsEntity.getPrice() + "", days + "", rooms + ""));
                    descFee.setText(getString(R.string.hotel_price_desc, (new BigDecimal(df.format(taxAndFee))).toString(), days + "", rooms + ""));
                }
                break;
            case R.id.hotel_rooms_add:
                // A new room entry gets no names, two adults if the room allows more than one
                // person, otherwise one, and the first bed type.
                rooms++;
                hotelRoomsChoice.setText(rooms + "");
                ConnectBean connectBean = new ConnectBean();
                if (roomsEntity.getMaxPersonNum() > 1) {
                    connectBean.setAdaltNum(String.valueOf(2));
                } else {
                    connectBean.setAdaltNum(String.valueOf(1));
                }
                connectBean.setChildNum(String.valueOf(0));
                if (roomsEntity.getBedTypes() != null && roomsEntity.getBedTypes().size() > 0) {
                    connectBean.setBadTypeId(roomsEntity.getBedTypes().get(0).getBedTypeId());//初始化
                    connectBean.setBadType(roomsEntity.getBedTypes().get(0).getBedTypeName());
                } else {
                    connectBean.setBadTypeId("-1");//初始化
                    connectBean.setBadType(" ");
                }
                adapter.addItem(connectBean);
                adapter.notifyDataSetChanged();
                // Adds one room's stay price and tax to the running totals, matching the new
                // entry.
                this.totleDecimal = this.totleDecimal.add(bigDecimal);
                this.totleDecimalTax = totleDecimalTax.add(bigDecimalTax);
                confirmPrice.setText(getString(R.string.koubei_order_form_price3, totleDecimal.toString()));
                allPrice.setText(getString(R.string.koubei_order_form_price3, totleDecimal.toString()));
                descPrice.setText(getString(R.string.hotel_price_desc, roomsEntity.getPrice() + "", days + "", rooms + ""));
                descFee.setText(getString(R.string.hotel_price_desc, (new BigDecimal(df.format(taxAndFee))).toString(), days + "", rooms + ""));
                break;
            case R.id.use_coupon_type:
                gotoChoiceCoupon();
                break;
        }

    }

    /**
     * Passes the current selection, the undiscounted total and the "hotel" module to the chooser;
     * the coupon lists are only attached when at least one coupon was fetched.
     */
    private void gotoChoiceCoupon() {
        Intent intent = new Intent(this, UseCouponActivity.class);
        Bundle bundle = new Bundle();
        if (couponsEntity != null)
            bundle.putString("selectedId", couponsEntity.getId());
        bundle.putDouble("totalPrice", this.totleDecimal.doubleValue());
        bundle.putString("module", "hotel");
        if (canUseList.size() > 0 || notUseList.size() > 0) {
            bundle.putParcelableArrayList("canUseList", canUseList);
            bundle.putParcelableArrayList("notUseList", notUseList);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, COUPON_REQUEST_CODE);
    }

    /**
     * Checks each visible room row in order and stops at the first row with an empty last name, an
     * empty first name or zero adults. Otherwise it copies the row values into the matching list
     * entry and joins the entries' toString output with "|".
     */
    private void goNextStep() {
        StringBuilder stringBuilder = new StringBuilder("");
        int cnt = 0;
        // Row views are paired with list entries by the same index.
        for (int i = 0; i < listView.getChildCount(); i++) {
            ConnectBean cBean = list.get(i);
            View view = listView.getChildAt(i);
            EditText first_name = (EditText) view.findViewById(R.id.first_name);
            EditText last_name = (EditText) view.findViewById(R.id.last_name);
            TextView adult = (TextView) view.findViewById(R.id.adult);
            TextView child = (TextView) view.findViewById(R.id.child);
            TextView bad_type = (TextView) view.findViewById(R.id.bad_type);
            TextView badtype_id = (TextView) view.findViewById(R.id.badtype_id);
            String firstname = getEdtString(first_name);
            String lastname = getEdtString(last_name);
            if (lastname.trim().length() <= 0) {
                last_name.setError(getString(R.string.confirm_tip_lastname));
                last_name.requestFocus();
                return;
            }
            // The first room's names are also kept in the activity fields.
            if (i == 0)
                this.lastname = lastname;
            cBean.setLastName(lastname);
            if (firstname.trim().length() <= 0) {
                first_name.setError(getString(R.string.confirm_tip_firstname));
                first_name.requestFocus();
                return;
            }
            if (i == 0) {
                this.firstname = firstname;
            }
            cBean.setFirstName(firstname);
            String adultString = adult.getText().toString();
            if ("0".equalsIgnoreCase(adultString)) {
                T.show(this, getString(R.string.koubei_hotel_tips, "" + (i + 1)));
                return;
            }
            // Adults are summed across rooms for the agoda check below.
            cnt += Integer.parseInt(adultString);
            String childString = child.getText().toString();
            String type = bad_type.getText().toString();
            String id = badtype_id.getText().toString();
            cBean.setBadType(type);
            cBean.setChildNum(childString);
            cBean.setAdaltNum(adultString);
            cBean.setBadTypeId(id);
            stringBuilder.append(cBean.toString());
            if (i != listView.getChildCount() - 1) {
                stringBuilder.append("|");
            }
        }

        // For agoda the adults entered must add up to the guest count from the extras. For
        // example, 5 guests but 4 entered shows the tip and sends nothing; other suppliers skip
        // this check.
        if (cnt != total && "agoda".equals(supplierNameEn)) {
            T.show(this, getString(R.string.koubei_hotel_tips2, "" + total, "" + cnt));
        } else {
            // The order is sent only when every contact field is filled in; the contact's names,
            // mobile and email go with the room string, surcharges and undiscounted total.
            if (contactView.isAllFillIn()) {
                ContactBean.ContactsBean contactsBean = contactView.getContactEntity();
                TravelApi.creatHotelOrder(preferenceDAO.getSessionId(), hotelId, // 酒店
                        couponId, supplierNameEn, roomsEntity.getProductId(), roomsEntity.getRoomName(), timeIn, timeOut, roomsEntity.getPrice(), roomsEntity.getTax(), roomsEntity.getFees(), totleDecimal.toString(), "",
                        contactsBean.getContactMobile(), contactsBean.getContactEmail(), "",
                        stringBuilder.toString(), contactsBean.getFirstNameCn(), contactsBean.getLastNameCn(), contactsBean.getFirstName(), contactsBean.getLastName(), surchargesBuilder.toString(), roomsEntity.getCancellationDesc(), new RequestCallBack<HotelOrderBean>() {
                            @Override
                            public void onStart() {
                                // Shows the loading overlay and starts the frame animation held as
                                // the image's background; onFinish hides and stops it.
                                processRelativeLayout.setVisibility(View.VISIBLE);
                                //图片动画
                                animation = (AnimationDrawable) progressImageView.getBackground();
                                animation.start();
                            }

                            @Override
                            public void onSuccess(HotelOrderBean hotelOrderBean) {
                                // Opens the confirm screen with the created order, hotel name and
                                // room count, closes this screen, then logs a submit event tagged
                                // with the order's site name.
                                OrderHotelBean.OrdersEntity ordersEntity = hotelOrderBean.getOrder();
                                Intent intent = new Intent(HotelOrderBlankActivity.this, HotelOrderConfirmActivity.class);
                                intent.putExtra("jump_to_platform", ordersEntity);
                                intent.putExtra("jump_to_platform_name", nameString);
                                intent.putExtra("isFromFillIn", true);
                                intent.putExtra("rooms", rooms);
                                startActivity(intent);
                                finish();

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("siteName", ordersEntity.getSiteName());
                                EventManager.getInstance().onEvent(HotelOrderBlankActivity.this, "hotel_blank_submit", map);
                            }

                            @Override
                            public void onException(Throwable e) {

                            }

                            @Override
                            public void onFinish() {
                                processRelativeLayout.setVisibility(View.GONE);
                                //图片动画
                                if (animation != null)
                                    animation.stop();
                            }
                        });
            }
        }
    }

    /**
     * Coupon chosen in the chooser; it is sent back as selectedId so the chooser can mark it, and
     * it stays null until a choice returns.
     */
    private CouponsBean.CouponsEntity couponsEntity;

    /**
     * Single point that updates both the contactBean field and the contact view.
     */
    private void fillContactData(ContactBean.ContactsBean contactsBean) {
        contactBean = contactsBean;
        contactView.setContactEntity(contactBean);
    }

}
