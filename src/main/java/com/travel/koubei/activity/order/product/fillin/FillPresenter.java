/*
 * Drives the product order fill-in screen, from reading the booking to posting the order, and
 * reports every result through FillContract.View. The constructor reads the chosen sale item,
 * price and options from a Bundle. initBaseInfo builds the summary rows, creates one traveller
 * placeholder per booked unit and loads saved contacts. start creates preferenceDAO, fetches
 * coupons and, when the item needs them, traveller limits that may trim the traveller list.
 * allTravellersFillIn turns the travellers into leaderString and travellerString. submit then
 * sends those strings together with the couponId chosen through updateCouponInfo.
 */
package com.travel.koubei.activity.order.product.fillin;

import android.os.Bundle;
import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.CouponsBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.product.SaleItemLimitBean;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.utils.PinyinUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TwoColumnTable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FillPresenter implements FillContract.Presenter {

    private FillContract.View fillView;

    private String productNameString;
    private boolean singleOption;
    private String cancellation;
    private SaleItemDetailBean.SaleItemBean saleItemBean;
    /**
     * Order total before any coupon, taken from the Bundle with 0.0 when absent; used for coupon
     * thresholds, the discount and the amount sent with the order.
     */
    private double totalPrice;
    private String optionString;
    private String dateString;
    private boolean isPlace;
    private String siteName;
    /**
     * Serialised payloads for submit: questionString comes from setQuestionString, while
     * leaderString and travellerString come from allTravellersFillIn; each stays null until set.
     */
    private String questionString;
    private String leaderString;
    private String travellerString;

    /**
     * Compared with each coupon's module in isModuleChecked; starts from the Bundle and can be
     * replaced through setModule.
     */
    protected String module;


    /**
     * One entry per booked unit, built in initBaseInfo. The limit response may cut it to one entry
     * or empty it, and the view edits entries by index through updateTravellersInfo.
     */
    private List<TravellersBean.TravellerEntity> travellers = new ArrayList<>();
    private SaleItemLimitBean saleItemLimitBean;
    private SaleItemLimitBean.LimitEntity.TravelerLimitsEntity limitsEntity;

    /**
     * When coupons arrive, status 0 coupons that pass the id, price and module checks go to
     * canUseList and all others go to notUseList; neither list is cleared here, so each fetch
     * appends.
     */
    private ArrayList<CouponsBean.CouponsEntity> canUseList = new ArrayList<>();
    private ArrayList<CouponsBean.CouponsEntity> notUseList = new ArrayList<>();
    private RequestCallBack<CouponsBean> couponRequest;


    private RequestCallBack<ProductOrderBean> submitRequest;
    private CommonPreferenceDAO preferenceDAO;
    /**
     * An empty string means no coupon; updateCouponInfo sets it and submit sends it.
     */
    protected String couponId = "";
    private RequestCallBack<SaleItemLimitBean> limitRequest;
    /**
     * Formats prices with exactly two decimals, e.g. 88.5 becomes 88.50.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private TravellersBean travellersBean = new TravellersBean();

    /**
     * The Bundle must carry a saleItem, since its site name is read straight away.
     */
    public FillPresenter(FillContract.View fillView, Bundle bundle) {
        this.fillView = fillView;
        productNameString = bundle.getString("productNameString");
        singleOption = bundle.getBoolean("singleOption");
        cancellation = bundle.getString("cancellation");
        module = bundle.getString("module");
        saleItemBean = (SaleItemDetailBean.SaleItemBean) bundle.getSerializable("saleItem");
        totalPrice = bundle.getDouble("totalPrice", 0.0);
        optionString = bundle.getString("optionString");
        dateString = bundle.getString("dateString");
        isPlace = bundle.getBoolean("isPlace");
        siteName = saleItemBean.getSiteName();
    }


    /**
     * Builds the summary rows from product name, item name (Chinese name, else the default name),
     * date, booked counts and numbered cancellation rules. It then starts the contact load and
     * shows the undiscounted total as both the pay and original price with 0.00 off. Because it
     * also appends traveller placeholders, it is meant to run once.
     */
    public void initBaseInfo() {
        List<TwoColumnTable.Item> itemList = new ArrayList<>();
        addItem(itemList, MtaTravelApplication.getInstance().getString(R.string.dialog_name), productNameString);
        String itemName = saleItemBean.getName_cn();
        if (TextUtils.isEmpty(itemName)) {
            itemName = saleItemBean.getName();
        }
        addItem(itemList, MtaTravelApplication.getInstance().getString(R.string.product_blank_combo), itemName);
        addItem(itemList, MtaTravelApplication.getInstance().getString(R.string.product_blank_time), dateString);
        List<SaleItemDetailBean.SaleItemBean.OptionsEntity> results = saleItemBean.getOptions();
        StringBuilder optionsText = new StringBuilder();
        for (int i = 0; i < results.size(); i++) {
            SaleItemDetailBean.SaleItemBean.OptionsEntity info = results.get(i);
            // Each booked option line reads name, spaces, an asterisk and the count, e.g. Adult
            // with 2 gives Adult followed by the spaces and * 2.
            if (info.getNum() > 0) {
                optionsText.append(info.getName()).append("                * ").append(info.getNum());
                if (i != results.size() - 1) {
                    optionsText.append("\n");
                }
            }
            // One traveller placeholder per booked unit, carrying the option name, crowd type and
            // the option id as its only specification, e.g. 2 adults and 1 child give three
            // entries in option order.
            for (int j = 0; j < info.getNum(); j++) {
                TravellersBean.TravellerEntity traveller = new TravellersBean.TravellerEntity();
                TravellersBean.TravellerEntity.SpecificationsEntity spec = new TravellersBean.TravellerEntity.SpecificationsEntity();
                List<String> spec_info = new ArrayList<>();
                spec_info.add(info.getId());
                traveller.setName(info.getName());
                spec.setSpecification(spec_info);
                traveller.setCrowd_type(info.getCrowd_type());
                traveller.setSpecifications(spec);
                travellers.add(traveller);
            }
        }
        addItem(itemList, MtaTravelApplication.getInstance().getString(R.string.product_blank_number), optionsText.toString());
        if (!TextUtils.isEmpty(cancellation)) {
            String[] cancallations;
            // Text separated by <br> takes priority, otherwise it is split on newlines. Empty
            // pieces are skipped and the rest are numbered, e.g. A<br><br>B gives 1.A and 2.B on
            // two lines.
            if (cancellation.contains("<br>")) {
                cancallations = cancellation.split("<br>");
            } else {
                cancallations = cancellation.split("\n");
            }
            StringBuilder sb = new StringBuilder();
            int index = 1;
            for (String str : cancallations) {
                if (!TextUtils.isEmpty(str)) {
                    sb.append(index++).append(".").append(str).append("\n");
                }
            }
            // Removes the newline left after the last numbered rule.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            addItem(itemList, MtaTravelApplication.getInstance().getString(R.string.product_blank_cancel), sb.toString());
        }

        fillView.initBaseInfo(itemList);
        initContact();
        //设置总价
        fillView.updateTotalPrice(df.format(totalPrice), df.format(totalPrice), "0.00");
    }

    /**
     * Rows whose label or value is empty are skipped, so missing data leaves no row rather than a
     * blank one.
     */
    private void addItem(List<TwoColumnTable.Item> itemList, String string, String string1) {
        if (itemList != null && !TextUtils.isEmpty(string) && !TextUtils.isEmpty(string1)) {
            itemList.add(new TwoColumnTable.Item(string, string1));
        }
    }

    /**
     * Coupons are always fetched; the traveller limit request runs only when the sale item's
     * needLimit flag equals 1.
     */
    public void start() {
        initCoupon();
        if (saleItemBean.getNeedLimit() == 1) {
            limitRequest();
        }
    }

    /**
     * Loads every stored contact (all query arguments null); on error the view still gets an empty
     * list so the contact section can initialise.
     */
    private void initContact() {
        ContactDao dao = new ContactDao();
        dao.queryObservable(null, null, null, null).subscribe(new Subscriber<List<ContactBean.ContactsBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                fillView.initContacts(new ArrayList<ContactBean.ContactsBean>());
            }

            @Override
            public void onNext(List<ContactBean.ContactsBean> contactsBeen) {
                fillView.initContacts(contactsBeen);
            }
        });
    }

    /**
     * The callback is built once and reused by later calls.
     */
    private void limitRequest() {
        if (limitRequest == null) {
            limitRequest = new RequestCallBack<SaleItemLimitBean>() {
                @Override
                public void onStart() {
                    fillView.showWaiting();
                }

                @Override
                public void onSuccess(SaleItemLimitBean saleItemLimitBean) {
                    try {
                        FillPresenter.this.saleItemLimitBean = saleItemLimitBean;
                        // A NullPointerException from any missing part of the response is caught
                        // below, which skips the remaining steps but still hides the waiting
                        // indicator.
                        limitsEntity = saleItemLimitBean.getLimit().getTraveler_limits();
                        if (!limitsEntity.isNeed_overseas_mobile()) {
                            fillView.hideOversea();
                        }
                        // Pickup and drop-off flags come straight from the limit, so the view
                        // decides which input fields to show.
                        fillView.showPickDrop(saleItemLimitBean.getLimit().getPickup_on_demand(), saleItemLimitBean.getLimit().getDropoff_on_demand());
                        if (limitsEntity.isNeed_traveler_info()) {
                            // When only one traveller's details are needed, just the first
                            // placeholder is kept, e.g. three booked units become one entry.
                            if (!limitsEntity.isNeed_all_traveler()) { //只填写一个人的信息
                                TravellersBean.TravellerEntity traveller = travellers.get(0);
                                travellers.clear();
                                travellers.add(traveller);
                            }
                            // The leader is always the first entry, which allTravellersFillIn
                            // relies on when it separates the leader from the others.
                            if (limitsEntity.isNeed_leader()) {
                                travellers.get(0).setIsLeader(true);
                            }
                            fillView.addTravellers(travellers, singleOption);
                        } else {
                            // No traveller info is needed, so the list is emptied and
                            // allTravellersFillIn then returns true without checks.
                            travellers.clear();
                        }
                        if (saleItemLimitBean.getLimit().getQuestions() != null) {
                            List<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity> list = saleItemLimitBean.getLimit().getQuestions().getQuestion();
                            if (list != null && list.size() > 0) {
                                fillView.addQuestions(list);
                            }
                        }
                    } catch (NullPointerException e) {
                    }
                    fillView.hidingWaiting();
                }

                @Override
                public void onException(Throwable throwable) {
                    fillView.showError();
                }
            };
        }
        TravelApi.saleItemLimit(saleItemBean.getId(), limitRequest);
    }


    /**
     * Builds the coupon callback once, creates preferenceDAO on first use and requests coupons for
     * the current session; submit reads the same preferenceDAO, so start must run before submit.
     */
    private void initCoupon() {
        if (couponRequest == null) {
            couponRequest = new RequestCallBack<CouponsBean>() {
                @Override
                public void onSuccess(CouponsBean couponsBean) {
                    List<CouponsBean.CouponsEntity> couponsEntityList = couponsBean.getCoupons();
                    if (couponsEntityList != null) {
                        for (CouponsBean.CouponsEntity couponsEntity : couponsEntityList) {
                            // Status arrives as a string and is parsed here; only status 0 coupons
                            // are checked for use, and any other status goes straight to
                            // notUseList.
                            if (Integer.valueOf(couponsEntity.getStatus()) == 0) {
                                if (isIdChecked(couponsEntity) && isPriceChecked(couponsEntity) && isModuleChecked(couponsEntity)) {
                                    canUseList.add(couponsEntity);
                                } else {
                                    notUseList.add(couponsEntity);
                                }
                            } else {
                                notUseList.add(couponsEntity);
                            }
                        }
                        // No coupon is preselected: couponId is reset either way, and the label
                        // only tells whether any usable coupon exists.
                        if (canUseList.size() == 0) {
                            couponId = "";
                            fillView.updateCouponType(MtaTravelApplication.getInstance().getString(R.string.coupon_use_none));
                        } else {
                            couponId = "";
                            fillView.updateCouponType(MtaTravelApplication.getInstance().getString(R.string.coupon_use_many));
                        }
                    }
                }

                @Override
                public void onException(Throwable throwable) {

                }

                @Override
                public boolean isToast() {
                    return false;
                }
            };
        }
        if (preferenceDAO == null) {
            preferenceDAO = new CommonPreferenceDAO(MtaTravelApplication.getInstance());
        }
        TravelApi.getCoupons(preferenceDAO.getSessionId(), couponRequest);
    }

    //总价是否达到优惠券的使用门槛
    private boolean isPriceChecked(CouponsBean.CouponsEntity couponsEntity) {
        // A threshold of 0 means no minimum, otherwise the total must reach it, e.g. a threshold
        // of 100 accepts a total of 100.00 but not 99.99.
        if (Double.valueOf(couponsEntity.getThreshold()) == 0.0)
            return true;
        return totalPrice >= Double.valueOf(couponsEntity.getThreshold());
    }

    /**
     * Coupons may restrict by comma-separated product ids, sale item ids or both. With no list any
     * item fits, with one list the item must appear in it, and with both lists it must appear in
     * each, e.g. productIds 5 with no sale item ids accepts any sale item of product 5.
     */
    private boolean isIdChecked(CouponsBean.CouponsEntity couponsEntity) {
        boolean checked = true;
        List<String> productIds = StringUtils.stringAnalyList(couponsEntity.getProductIds(), ",");
        List<String> idList = StringUtils.stringAnalyList(couponsEntity.getSaleitemIds(), ",");
        if (productIds.size() == 0 && idList.size() == 0) {
            //不限制商品
        } else if (productIds.size() > 0 && idList.size() == 0) {
            if (!productIds.contains(String.valueOf(saleItemBean.getProductId()))) {
                checked = false;
            }
        } else if (productIds.size() == 0 && idList.size() > 0) {
            if (!idList.contains(String.valueOf(saleItemBean.getId()))) {
                checked = false;
            }
        } else {
            if (!idList.contains(String.valueOf(saleItemBean.getId())) || !productIds.contains(String.valueOf(saleItemBean.getProductId())))
                checked = false;
        }
        return checked;
    }

    private boolean isModuleChecked(CouponsBean.CouponsEntity couponsEntity) {
        // A coupon module of all, in any letter case, fits every order; otherwise it must equal
        // this order's module exactly, so a null module only matches all.
        return "all".equalsIgnoreCase(couponsEntity.getModule()) || (module != null && module.equals(couponsEntity.getModule()));
    }

    /**
     * Posts the order with the given contact, the serialised question, leader and traveller
     * strings and the current couponId. It reads preferenceDAO and the first option's
     * cancellation, so start must have run and the item must have at least one option.
     */
    public void submit(ContactBean.ContactsBean contactEntity, String pickStr, String dropStr, String special, String overseaPhone) {
        if (submitRequest == null) {
            submitRequest = new RequestCallBack<ProductOrderBean>() {
                @Override
                public void onStart() {
                    fillView.postWaiting();
                }

                @Override
                public void onSuccess(ProductOrderBean productOrderBean) {
                    // The waiting indicator is hidden before the order and the isPlace flag go to
                    // the view.
                    fillView.hidingWaiting();
                    ProductOrderBean.OrderEntity orderEntity = productOrderBean.getOrder();
                    fillView.submitSuccess(orderEntity, isPlace);
                }

                @Override
                public void onException(Throwable throwable) {
                    fillView.hidingWaiting();
                }
            };
        }
        String itemName = saleItemBean.getName_cn();
        if (TextUtils.isEmpty(itemName)) {
            itemName = saleItemBean.getName();
        }
        TravelApi.productOrderCreate(preferenceDAO.getSessionId(), saleItemBean.getId(), saleItemBean.getSiteName(),
                itemName, dateString, saleItemBean.getPrice(), totalPrice,
                optionString, contactEntity.getFirstNameCn(), contactEntity.getLastNameCn(),
                contactEntity.getFirstName(), contactEntity.getLastName(), contactEntity.getContactMobile(), contactEntity.getContactEmail(),
                saleItemBean.getOptions().get(0).getCancellation(), questionString, leaderString, travellerString, couponId,
                "", special, pickStr, dropStr, overseaPhone, submitRequest);
    }


    /**
     * Returns false with a toast only when limits apply and some traveller lacks a Chinese name;
     * otherwise it serialises travellers for submit and returns true. With no limit flag, no
     * loaded limit or no travellers it returns true and leaves the strings as they were.
     */
    public boolean allTravellersFillIn() {
        if (saleItemBean.getNeedLimit() == 1 && limitsEntity != null && travellers.size() > 0) {
            for (TravellersBean.TravellerEntity traveller : travellers) {
                String name = traveller.getSurname_cn() + traveller.getFirstname_cn();
                if (TextUtils.isEmpty(name)) {
                    //这一个联系人没有填写
                    fillView.showToast(R.string.product_tip);
                    return false;
                }
            }
            // With all travellers and a leader, the first entry becomes leaderString and the rest
            // become travellerString, e.g. three travellers give one leader and two others. The
            // leader is removed only for serialising and is put back at index 0 because
            // updateTravellersInfo works by position; with a single traveller, travellerString is
            // not set.
            if (limitsEntity.isNeed_all_traveler()) {
                if (limitsEntity.isNeed_leader()) {
                    //需要主要联系人
                    TravellersBean.TravellerEntity traveller = travellers.get(0);
                    leaderString = traveller.toString();
                    if (travellers.size() > 1) {
                        travellers.remove(0);
                        travellersBean.setTraveller(travellers);
                        travellerString = travellersBean.toString();
                        travellers.add(0, traveller);
                    }
                } else {
                    //不需要主要联系人
                    travellersBean.setTraveller(travellers);
                    travellerString = travellersBean.toString();
                }
            } else {
                //只要填写一个联系人
                TravellersBean.TravellerEntity traveller = travellers.get(0);
                if (limitsEntity.isNeed_leader()) {
                    leaderString = traveller.toString();
                } else {
                    List<TravellersBean.TravellerEntity> list = new ArrayList<>();
                    list.add(travellers.get(0));
                    travellersBean.setTraveller(list);
                    travellerString = travellersBean.toString();
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Recomputes the amount to pay. A null coupon clears couponId and restores the full total with
     * 0.00 off; a coupon sets couponId, subtracts its value and rounds to cents, e.g. a total of
     * 100 with a 30 coupon pays 70.00 and shows 30.00 off.
     */
    public void updateCouponInfo(CouponsBean.CouponsEntity couponsEntity) {
        double ticketTotalCut;
        double payTotal;
        if (couponsEntity == null) {
            couponId = "";
            payTotal = totalPrice;
            ticketTotalCut = 0.0;
            fillView.updateCouponType(MtaTravelApplication.getInstance().getString(R.string.coupon_use_many));
        } else {
            couponId = couponsEntity.getId();
            fillView.updateCouponType(MtaTravelApplication.getInstance().getString(R.string.coupon_use_one, couponsEntity.getVal(), StringUtils.moduleText(couponsEntity.getModule())));
            ticketTotalCut = Double.parseDouble(couponsEntity.getVal());
            payTotal = totalPrice - ticketTotalCut;
            // Rounded to cents, e.g. 100.00 minus 30.005 gives 69.995, shown as 70.00 or 69.99
            // depending on rounding.
            payTotal = BigDecimal.valueOf(payTotal).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
            // A coupon worth at least the total still leaves 0.01 to pay, e.g. a total of 20 with
            // a 30 coupon pays 0.01 while the discount still shows 30.00.
            if (payTotal <= 0) {
                payTotal = 0.01;
            }
        }
        fillView.updateTotalPrice(df.format(payTotal), df.format(totalPrice), df.format(ticketTotalCut));
    }

    /**
     * Copies the edited fields into the existing entry at position, so the list keeps its order
     * and leader slot; a null entity is first replaced by a new empty one. Romanised names get
     * their first letter uppercased through PinyinUtils.
     */
    public void updateTravellersInfo(TravellersBean.TravellerEntity travellerEntity, int position) {
        if (travellerEntity == null) {
            travellerEntity = new TravellersBean.TravellerEntity();
        }
        TravellersBean.TravellerEntity traveller = travellers.get(position);
        traveller.setIdentity_num(travellerEntity.getIdentity_num());
        traveller.setFirstname_cn(travellerEntity.getFirstname_cn());
        traveller.setSurname_cn(travellerEntity.getSurname_cn());
        traveller.setFirstname(PinyinUtils.firstToUpper(travellerEntity.getFirstname()));
        traveller.setSurname(PinyinUtils.firstToUpper(travellerEntity.getSurname()));
        traveller.setBirth(travellerEntity.getBirth());
        traveller.setIdentity_type(travellerEntity.getIdentity_type());
        traveller.setIdentity_expire_date(travellerEntity.getIdentity_expire_date());
        // One specific gender text maps to MALE and any other non-empty text to FEMALE; an empty
        // or null value is stored unchanged.
        String sex = travellerEntity.getGender();
        if (!TextUtils.isEmpty(sex)) {
            if ("\u7537".equalsIgnoreCase(sex)) {
                sex = "MALE";
            } else {
                sex = "FEMALE";
            }
        }
        traveller.setGender(sex);
        traveller.setNationality_code(travellerEntity.getNationality_code());
        traveller.setPhone(travellerEntity.getPhone());
        fillView.travellerInfoChange(traveller, position);
    }

    public SaleItemDetailBean.SaleItemBean getSaleItemBean() {
        return saleItemBean;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public SaleItemLimitBean getSaleItemLimitBean() {
        return saleItemLimitBean;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers affect what
     * allTravellersFillIn checks and sends.
     */
    public List<TravellersBean.TravellerEntity> getTravellers() {
        return travellers;
    }

    /**
     * Must be called before submit for answers to be sent; otherwise the order goes out with a
     * null question string.
     */
    public void setQuestionString(String questionString) {
        this.questionString = questionString;
    }
}
