/*
 * Reads the detail screen's bundle once in the constructor, and every later step works on those
 * values. init must run first: it builds the traveller slots that loadData's limit answer may trim
 * or clear, and it shows the summary, the contact and the full price. The screen then fills slots
 * through setTraveller and answers through setAnswers, picks a coupon through useCoupon, calls
 * checkTravellers, and finally calls submit. submit sends the couponId, leader and travellerInfo
 * fields as those earlier calls left them.
 */
package com.travel.koubei.activity.order.newproduct.fillin;

import android.os.Bundle;
import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.CouponsBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.UserOrderBlankBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.product.SaleItemLimitBean;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.service.dao.HotelBlankDao;
import com.travel.koubei.utils.PinyinUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TwoColumnTable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Order fill-in (newproduct): the order summary, one traveller slot per booked unit, the limit
 * rules (traveller data and questions), the usable coupons and the order itself. The bundle is
 * the one the product detail screen hands on ("saleItem", "optionString", "dateString",
 * "productNameString", "totalPrice", "module", "cancellation", "isPlace").
 */
public class ProductFillPresenter {

    private final ProductFillContract.ProductFillView view;
    private final SaleItemDetailBean.SaleItemBean saleItem;
    private final String optionString, dateString, productName, module, cancellation;
    private final double totalPrice;
    private final boolean isPlace;
    /**
     * One slot per booked unit, built by init. loadData may cut it to one slot or empty it, and
     * the view holds this same list.
     */
    private final List<TravellersBean.TravellerEntity> travellers = new ArrayList<>();
    /**
     * Two decimals with a fixed pattern, so 12.5 shows as 12.50.
     */
    private final DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Null until the limit request succeeds. While it is null, checkTravellers passes without
     * checking anything.
     */
    private SaleItemLimitBean saleItemLimit;
    /**
     * Sent with the order as they stand. leader and travellerInfo stay null until checkTravellers
     * sets them.
     */
    private String answers, leader, travellerInfo;
    /**
     * An empty string means no coupon. useCoupon sets it and submit sends it.
     */
    private String couponId = "";
    private final CommonPreferenceDAO preferenceDAO = new CommonPreferenceDAO(MtaTravelApplication.getInstance());

    public ProductFillPresenter(ProductFillContract.ProductFillView view, Bundle bundle) {
        this.view = view;
        // Every later method dereferences the sale item, so the bundle must carry it.
        saleItem = (SaleItemDetailBean.SaleItemBean) bundle.getSerializable("saleItem");
        optionString = bundle.getString("optionString");
        dateString = bundle.getString("dateString");
        productName = bundle.getString("productNameString");
        module = bundle.getString("module");
        cancellation = bundle.getString("cancellation");
        // Defaults to 0 when the bundle has no price.
        totalPrice = bundle.getDouble("totalPrice", 0);
        // Defaults to false when the bundle has no flag.
        isPlace = bundle.getBoolean("isPlace");
    }

    public SaleItemDetailBean.SaleItemBean getSaleItem() {
        return saleItem;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getModule() {
        return module;
    }

    public SaleItemLimitBean getSaleItemLimit() {
        return saleItemLimit;
    }

    public List<TravellersBean.TravellerEntity> getTravellers() {
        return travellers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    /**
     * The order summary, the traveller slots, the stored contact and the price.
     */
    public void init() {
        List<TwoColumnTable.Item> items = new ArrayList<>();
        addItem(items, R.string.dialog_name, productName);
        // The Chinese name wins when present; otherwise the plain name is used.
        addItem(items, R.string.product_blank_combo, TextUtils.isEmpty(saleItem.getName_cn()) ? saleItem.getName() : saleItem.getName_cn());
        addItem(items, R.string.product_blank_time, dateString);
        StringBuilder numbers = new StringBuilder();
        for (SaleItemDetailBean.SaleItemBean.OptionsEntity option : saleItem.getOptions()) {
            if (option.getNum() > 0) {
                // Options with a count become lines such as "name * 2", joined by newlines;
                // options with a count of 0 are skipped.
                numbers.append(numbers.length() > 0 ? "\n" : "").append(option.getName()).append(" * ").append(option.getNum());
            }
            // Each unit of each option becomes its own slot carrying that option's id, name and
            // crowd type. Counts of 2 and 1 give three slots, in option order.
            for (int i = 0; i < option.getNum(); i++) {
                TravellersBean.TravellerEntity traveller = new TravellersBean.TravellerEntity();
                TravellersBean.TravellerEntity.SpecificationsEntity spec = new TravellersBean.TravellerEntity.SpecificationsEntity();
                List<String> ids = new ArrayList<>();
                ids.add(option.getId());
                spec.setSpecification(ids);
                traveller.setName(option.getName());
                traveller.setCrowd_type(option.getCrowd_type());
                traveller.setSpecifications(spec);
                travellers.add(traveller);
            }
        }
        // The text is empty when every count is 0, and addItem then drops this row.
        addItem(items, R.string.product_blank_number, numbers.toString());
        if (!TextUtils.isEmpty(cancellation)) {
            // HTML line breaks turn into newlines for the table.
            addItem(items, R.string.product_blank_cancel, cancellation.replace("<br>", "\n").trim());
        }
        view.showExplain(items);

        // The contact to fill in: the order blank's, else the account's stored default contact (the
        // first one when none is marked), else the blank is downloaded.
        UserOrderBlankBean.ContactEntity contact = new HotelBlankDao(MtaTravelApplication.getInstance()).getUserContact();
        // A stored blank without a mobile number counts as no contact.
        if (TextUtils.isEmpty(contact.getContactMobile())) {
            contact = storedContact();
        }
        // Only when no contact is stored either does the screen download the blank.
        if (contact == null) {
            view.loadOrderBlank();
        } else {
            view.fillContact(contact);
        }
        // The full price, before any coupon.
        view.showPrice(df.format(totalPrice));
    }

    /**
     * Walks the stored contacts. The first one is kept until a contact whose default flag is "1"
     * turns up; that contact replaces it and ends the walk. With three contacts where only the
     * second is default, the second is returned. Returns null when nothing is stored.
     */
    private static UserOrderBlankBean.ContactEntity storedContact() {
        ContactBean.ContactsBean found = null;
        for (ContactBean.ContactsBean c : new ContactDao().query(null, null, null, null)) {
            if (found == null || "1".equals(c.getIsDefault())) {
                found = c;
            }
            if ("1".equals(c.getIsDefault())) {
                break;
            }
        }
        if (found == null) {
            return null;
        }
        // Only the names, mobile and email are copied over.
        UserOrderBlankBean.ContactEntity contact = new UserOrderBlankBean.ContactEntity();
        contact.setFirstName(found.getFirstName());
        contact.setLastName(found.getLastName());
        contact.setFirstNameCn(found.getFirstNameCn());
        contact.setLastNameCn(found.getLastNameCn());
        contact.setContactMobile(found.getContactMobile());
        contact.setContactEmail(found.getContactEmail());
        return contact;
    }

    private void addItem(List<TwoColumnTable.Item> items, int name, String value) {
        // Leaving out empty values means the table never shows a label with nothing beside it.
        if (!TextUtils.isEmpty(value)) {
            items.add(new TwoColumnTable.Item(MtaTravelApplication.getInstance().getString(name), value));
        }
    }

    /**
     * The user's coupons, and the limit rules when the sale item has them.
     */
    public void loadData() {
        TravelApi.getCoupons(preferenceDAO.getSessionId(), new RequestCallBack<CouponsBean>() {
            @Override
            public void onSuccess(CouponsBean couponsBean) {
                // A single qualifying coupon is enough to switch the hint. A coupon qualifies when
                // its status is "0", its module is "all" (any case) or this order's module, and
                // its threshold is 0 or no more than the total. For example, a threshold of 100
                // with a total of 80 does not qualify.
                boolean usable = false;
                if (couponsBean.getCoupons() != null) {
                    for (CouponsBean.CouponsEntity coupon : couponsBean.getCoupons()) {
                        usable |= "0".equals(coupon.getStatus())
                                && ("all".equalsIgnoreCase(coupon.getModule()) || TextUtils.equals(module, coupon.getModule()))
                                && (Double.valueOf(coupon.getThreshold()) == 0d || totalPrice >= Double.valueOf(coupon.getThreshold()));
                    }
                }
                view.showCouponType(MtaTravelApplication.getInstance().getString(usable ? R.string.coupon_use_many : R.string.coupon_use_none));
            }

            // A failure leaves the coupon line as it was.
            @Override
            public void onException(Throwable e) {
            }

            @Override
            public boolean isToast() {
                return false;
            }
        });
        // A sale item whose needLimit is anything but 1 keeps all its slots and never sets
        // saleItemLimit, so checkTravellers lets the order through.
        if (saleItem.getNeedLimit() != 1) {
            return;
        }
        TravelApi.saleItemLimit(saleItem.getId(), new RequestCallBack<SaleItemLimitBean>() {
            @Override
            public void onStart() {
                view.showLoading();
            }

            @Override
            public void onSuccess(SaleItemLimitBean limitBean) {
                // Kept so that checkTravellers can read the traveller rules later.
                saleItemLimit = limitBean;
                SaleItemLimitBean.LimitEntity.TravelerLimitsEntity limits = limitBean.getLimit().getTraveler_limits();
                if (limits.isNeed_traveler_info() && !travellers.isEmpty()) {
                    // All slots stay only when every traveller is needed; otherwise only the first
                    // slot survives.
                    if (!limits.isNeed_all_traveler()) {
                        TravellersBean.TravellerEntity first = travellers.get(0);
                        travellers.clear();
                        travellers.add(first);
                    }
                    if (limits.isNeed_leader()) {
                        // The leader is always the first slot, which checkTravellers then
                        // serializes apart from the others.
                        travellers.get(0).setIsLeader(true);
                    }
                    view.showTravellers(travellers);
                } else {
                    // When no traveller data is wanted, or there are no slots, the list is
                    // emptied. checkTravellers then passes, and no traveller info is sent.
                    travellers.clear();
                }
                // Questions are shown only when the list exists and is non-empty.
                if (limitBean.getLimit().getQuestions() != null && limitBean.getLimit().getQuestions().getQuestion() != null
                        && !limitBean.getLimit().getQuestions().getQuestion().isEmpty()) {
                    view.showQuestions(limitBean.getLimit().getQuestions().getQuestion());
                }
                // Ends the loading state that onStart showed, whether or not anything was shown.
                view.onLoadSuccess();
            }

            @Override
            public void onException(Throwable e) {
                view.showNoNetwork();
            }
        });
    }

    /**
     * Every traveller needs a name; the travellers (and the leader, when the rules want one) are
     * then serialized for the order.
     */
    public boolean checkTravellers() {
        // With no rules loaded or no slots there is nothing to check, and leader and travellerInfo
        // keep their earlier values.
        if (saleItemLimit == null || travellers.isEmpty()) {
            return true;
        }
        for (TravellersBean.TravellerEntity traveller : travellers) {
            if (TextUtils.isEmpty(traveller.getSurname() + traveller.getFirstname())) {
                view.showToast(R.string.product_tip);
                return false;
            }
        }
        SaleItemLimitBean.LimitEntity.TravelerLimitsEntity limits = saleItemLimit.getLimit().getTraveler_limits();
        // Works on a copy, so taking out the leader leaves the shown list intact.
        List<TravellersBean.TravellerEntity> others = new ArrayList<>(travellers);
        if (limits.isNeed_leader()) {
            // With 3 slots and a leader, leader holds slot 0 and travellerInfo holds the other 2.
            leader = others.remove(0).toString();
        }
        // travellerInfo is set only when slots remain after the leader is taken out.
        if (!others.isEmpty()) {
            TravellersBean bean = new TravellersBean();
            bean.setTraveller(others);
            travellerInfo = bean.toString();
        }
        return true;
    }

    /**
     * Sends the order with whatever answers, leader, travellerInfo and couponId the earlier calls
     * left, or null and "" when they were never set.
     */
    public void submit(UserOrderBlankBean.ContactEntity contact) {
        String name = TextUtils.isEmpty(saleItem.getName_cn()) ? saleItem.getName() : saleItem.getName_cn();
        // The cancellation text comes from the first option, so the sale item must have at least
        // one option.
        TravelApi.productOrderCreate(preferenceDAO.getSessionId(), saleItem.getId(), saleItem.getSiteName(), name, dateString,
                saleItem.getPrice(), totalPrice, optionString, contact.getFirstNameCn(), contact.getLastNameCn(),
                contact.getFirstName(), contact.getLastName(), contact.getContactMobile(), contact.getContactEmail(),
                saleItem.getOptions().get(0).getCancellation(), answers, leader, travellerInfo, couponId,
                "", "", "", "", "", new RequestCallBack<ProductOrderBean>() {
                    @Override
                    public void onStart() {
                        view.showPosting();
                    }

                    @Override
                    public void onSuccess(ProductOrderBean productOrderBean) {
                        // Both outcomes end the posting state. Only success hands the order on to
                        // the view.
                        view.onLoadSuccess();
                        view.onOrderSubmitted(productOrderBean.getOrder(), isPlace);
                    }

                    @Override
                    public void onException(Throwable e) {
                        view.onLoadSuccess();
                    }
                });
    }

    /**
     * The coupon chosen on the coupon screen (null: none); the price to pay never drops below
     * 0.01.
     */
    public void useCoupon(CouponsBean.CouponsEntity coupon) {
        // The price starts as the full total and changes only when a coupon is given.
        double pay = totalPrice;
        if (coupon == null) {
            couponId = "";
            // Clearing the coupon shows the many-coupons hint again, without checking whether any
            // coupon qualifies.
            view.showCouponType(MtaTravelApplication.getInstance().getString(R.string.coupon_use_many));
        } else {
            couponId = coupon.getId();
            view.showCouponType(MtaTravelApplication.getInstance().getString(R.string.coupon_use_one, coupon.getVal(),
                    StringUtils.moduleText(coupon.getModule())));
            // Subtracts the coupon value and rounds to cents. A total of 100.00 with a coupon of
            // 30 pays 70.00; a coupon of 120 gives -20, which becomes 0.01.
            pay = BigDecimal.valueOf(totalPrice - Double.parseDouble(coupon.getVal())).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
            if (pay <= 0) {
                pay = 0.01;
            }
        }
        view.showPrice(df.format(pay));
    }

    /**
     * Copies the filled-in fields into the slot at position and keeps the slot's option id, name
     * and crowd type. Names get an upper-cased first letter. A null filled only redraws the row.
     * position must lie within the current list.
     */
    public void setTraveller(TravellersBean.TravellerEntity filled, int position) {
        TravellersBean.TravellerEntity traveller = travellers.get(position);
        if (filled != null) {
            traveller.setIdentity_num(filled.getIdentity_num());
            traveller.setFirstname(PinyinUtils.firstToUpper(filled.getFirstname()));
            traveller.setSurname(PinyinUtils.firstToUpper(filled.getSurname()));
            traveller.setBirth(filled.getBirth());
            traveller.setIdentity_type(filled.getIdentity_type());
            traveller.setIdentity_expire_date(filled.getIdentity_expire_date());
            traveller.setGender(filled.getGender());
            traveller.setNationality_code(filled.getNationality_code());
            traveller.setPhone(filled.getPhone());
        }
        view.updateTraveller(traveller, position);
    }
}
