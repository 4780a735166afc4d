/*
 * Base for product order form screens: it reads the sale item, module, total price and option
 * strings from the launching intent. It wires the coupon picker, price labels and confirm button,
 * then fetches the user's coupons and splits them into usable and unusable lists. A coupon chosen
 * in UseCouponActivity returns through onActivityResult, which recomputes the payable price.
 * Subclasses supply confirm and can call getBlankData to load a default contact; the contact
 * result branch uses the views that method assigns, so it must run first. The shared request
 * callback drives the waiting layout and opens the confirmation screen for a created order.
 */
package com.travel.koubei.activity.order.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.coupon.UseCouponActivity;
import com.travel.koubei.activity.fragment.me.contact.edit.EditContactActivity;
import com.travel.koubei.activity.fragment.me.contact.list.ContactListActivity;
import com.travel.koubei.activity.order.product.fillin.ContactView;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.CouponsBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TwoColumnTable;
import com.travel.koubei.widget.WaitingLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ProductBlankBaseActivity extends NewBaseActivity {

    protected CommonPreferenceDAO preferenceDAO;

    /**
     * Coupons that pass every check for this order; filled only by the coupon fetch.
     */
    protected ArrayList<CouponsBean.CouponsEntity> canUseList;

    /**
     * All other coupons, including any whose status is not 0.
     */
    protected ArrayList<CouponsBean.CouponsEntity> notUseList;

    private TextView contactAdd;

    protected WaitingLayout waitingLayout;

    protected TextView useCouponTip, useCouponType, confirmPrice, allPrice;

    protected ContactView contactView;

    protected String optionString;

    /**
     * An empty string means no coupon is applied; after a pick it holds the chosen coupon's id.
     */
    protected String couponId = "";
    /**
     * The coupon last returned by the picker, or null; its id is sent back to the picker as the
     * preselected choice.
     */
    private CouponsBean.CouponsEntity couponsEntity;

    protected SaleItemDetailBean.SaleItemBean saleItemBean;

    /**
     * Request code shared by the edit-contact and contact-list screens, so both results go through
     * one branch of onActivityResult.
     */
    private static final int COUNTRY_CODE_CODE = 999;

    protected String module;

    /**
     * Order total before any coupon, read from the intent with 0 as the default; the coupon checks
     * and the price math all start from it.
     */
    protected double totalPrice;

    protected double couponPrice;//记录选择该优惠卷后需要减掉的价格

    protected String dateString;

    protected boolean isPlace;

    private static final int COUPON_REQUEST_CODE = 888;

    /**
     * Formats every shown price with two decimals, so 12.5 is shown as 12.50.
     */
    protected DecimalFormat df = new DecimalFormat("0.00");

    protected String productNameString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceDAO = new CommonPreferenceDAO(this);

        canUseList = new ArrayList<>();
        notUseList = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();

        saleItemBean = (SaleItemDetailBean.SaleItemBean) bundle.getSerializable("saleItem");

        totalPrice = bundle.getDouble("totalPrice", 0);

        module = bundle.getString("module");

        optionString = bundle.getString("optionString");

        dateString = bundle.getString("dateString");

        productNameString = bundle.getString("productNameString");

        isPlace = bundle.getBoolean("isPlace");

        // Views are looked up before initCoupon so that its callback can update useCouponType.
        findView();

        initCoupon();
    }

    /**
     * Finds the views and sets up their listeners.
     */
    protected void findView() {

        useCouponTip = (TextView) findView(R.id.use_coupon_tip);

        useCouponType = (TextView) findView(R.id.use_coupon_type);

        useCouponType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChoiceCoupon();
            }
        });

        confirmPrice = (TextView) findView(R.id.confirm_price);
        // If looking up the allPrice view throws, the field stays null and each later price update
        // skips it.
        try {
            allPrice = (TextView) findView(R.id.allPrice);
        } catch (Exception e) {
            allPrice = null;
        }

        // Hides the soft keyboard before confirming; any failure there is ignored so that confirm
        // still runs.
        findViewById(R.id.confirm_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    View view = ProductBlankBaseActivity.this.getWindow().peekDecorView();
                    if (null != view) {
                        InputMethodManager imm = (InputMethodManager) ProductBlankBaseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                EventManager.getInstance().onEvent(ProductBlankBaseActivity.this, "product_blank_confirm");
                confirm();
            }
        });

        setConfirmPrice(totalPrice);

        if (null != allPrice) {
            // Before any coupon result couponPrice is 0, so this shows only the total.
            if (0d == couponPrice) {
                allPrice.setText(getString(R.string.koubei_order_form_price3, df.format(totalPrice)));
            } else {
                allPrice.setText(getString(R.string.koubei_order_form_price4, df.format(totalPrice), df.format(couponPrice)));
            }
        }

        useCouponType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tip text is grey while the coupon label is empty and darker once it holds
                // text.
                if (TextUtils.isEmpty(s.toString())) {
                    useCouponTip.setTextColor(Color.parseColor("#a3a3a3"));
                } else {
                    useCouponTip.setTextColor(Color.parseColor("#434343"));
                }
            }
        });
    }

    protected void gotoChoiceCoupon() {
        Intent intent = new Intent(ProductBlankBaseActivity.this, UseCouponActivity.class);

        Bundle bundle = new Bundle();
        // selectedId is sent only when a coupon has been picked.
        if (null != couponsEntity) {
            bundle.putString("selectedId", couponsEntity.getId());
        }

        bundle.putDouble("totalPrice", totalPrice);
        bundle.putString("module", module);

        if (null != saleItemBean) {
            bundle.putInt("saleItemId", saleItemBean.getId());
            bundle.putInt("productId", saleItemBean.getProductId());
        }

        // The lists are sent only when the coupon fetch has put at least one coupon into either
        // list.
        if (canUseList.size() > 0 || notUseList.size() > 0) {
            bundle.putParcelableArrayList("canUseList", canUseList);
            bundle.putParcelableArrayList("notUseList", notUseList);
        }

        intent.putExtras(bundle);
        // The picker's answer comes back through onActivityResult under COUPON_REQUEST_CODE.
        startActivityForResult(intent, COUPON_REQUEST_CODE);
    }

    private void initCoupon() {
        TravelApi.getCoupons(preferenceDAO.getSessionId(), new RequestCallBack<CouponsBean>() {

            @Override
            public void onSuccess(CouponsBean couponsBean) {
                List<CouponsBean.CouponsEntity> list = couponsBean.getCoupons();
                for (CouponsBean.CouponsEntity entity : list) {
                    // Only status 0 coupons can be usable, and only when they also pass the id,
                    // price and module checks; every other coupon goes to notUseList.
                    if (Integer.valueOf(entity.getStatus()) == 0) {
                        if (isIdChecked(entity) && isPriceChecked(entity) && isModuleChecked(entity)) {
                            canUseList.add(entity);
                        } else {
                            notUseList.add(entity);
                        }
                    } else {
                        notUseList.add(entity);
                    }
                }

                // Either way no coupon is applied yet; the label is disabled when nothing is
                // usable and offers a choice otherwise.
                if (canUseList.size() == 0) {
                    couponId = "";
                    useCouponType.setText(getString(R.string.coupon_use_none));
                    useCouponType.setTextColor(getResources().getColor(R.color.c33));
                    useCouponType.setEnabled(false);
                } else {
                    couponId = "";
                    useCouponType.setEnabled(true);
                    useCouponType.setTextColor(getResources().getColor(R.color.text_green_color));
                    useCouponType.setText(getString(R.string.coupon_use_many));
                }
            }

            // A failed fetch leaves both lists empty and the coupon label as it was.
            @Override
            public void onException(Throwable e) {

            }

            @Override
            public boolean isToast() {
                return false;
            }
        });
    }

    /**
     * 判断订单价格是否满足优惠券条件
     */
    private boolean isPriceChecked(CouponsBean.CouponsEntity entity) {
        // A threshold of 0 means no minimum; otherwise the total must reach it, so a threshold of
        // 100 rejects a total of 80 and accepts a total of 100.
        return Double.valueOf(entity.getThreshold()) == 0d || totalPrice >= Double.valueOf(entity.getThreshold()) ? true : false;
    }

    /**
     * 判断商品和产品ID是否能和选中优惠券匹配
     */
    private boolean isIdChecked(CouponsBean.CouponsEntity entity) {
        boolean isChecked = true;
        // A coupon may limit itself to product ids, sale item ids, or both, each given as a
        // comma-separated string.
        List<String> productList = StringUtils.stringAnalyList(entity.getProductIds(), ",");
        List<String> saleitemList = StringUtils.stringAnalyList(entity.getSaleitemIds(), ",");
        // No lists means no limit; with one list the matching id must appear in it; with both
        // lists, both ids must appear. For example, productIds "5,7" with no sale item ids accepts
        // an item whose product id is 7.
        if (productList.size() == 0 && saleitemList.size() == 0) {
            isChecked = true;
        } else if (productList.size() > 0 && saleitemList.size() == 0) {
            isChecked = productList.contains(String.valueOf(saleItemBean.getProductId()));
        } else if (productList.size() == 0 && saleitemList.size() > 0) {
            isChecked = saleitemList.contains(String.valueOf(saleItemBean.getId()));
        } else {
            isChecked = saleitemList.contains(String.valueOf(saleItemBean.getId())) && productList.contains(String.valueOf(saleItemBean.getProductId()));
        }

        return isChecked;
    }

    /**
     * 判断订单类型和优惠券的使用类型是否匹配
     */
    private boolean isModuleChecked(CouponsBean.CouponsEntity entity) {
        // A coupon module of "all", in any letter case, fits every order; otherwise the module
        // must match exactly, so a null order module only fits "all".
        return "all".equalsIgnoreCase(entity.getModule()) || (null != module && module.equals(entity.getModule()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 998 from the contact screens carries the chosen contact; when the result
        // holds none, the add prompt is shown again.
        if (requestCode == COUNTRY_CODE_CODE && resultCode == 998) {
            ContactBean.ContactsBean contactBean = (ContactBean.ContactsBean) data.getSerializableExtra("contact");
            if (null != contactBean) {
                contactAdd.setVisibility(View.GONE);
                contactView.setVisibility(View.VISIBLE);
                fillBlankData(contactBean);
            } else {
                contactAdd.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.GONE);
            }
        }
        if (requestCode == COUPON_REQUEST_CODE && resultCode == 111) {
            couponsEntity = (CouponsBean.CouponsEntity) data.getParcelableExtra("couponsEntity");
            double price;
            // No coupon in the result restores the full total and a zero discount.
            if (null == couponsEntity) {
                couponId = "";
                price = totalPrice;
                couponPrice = 0d;
                useCouponType.setEnabled(true);
                useCouponType.setTextColor(getResources().getColor(R.color.text_green_color));
                useCouponType.setText(getString(R.string.coupon_use_many));
            } else {
                couponId = couponsEntity.getId();
                useCouponType.setEnabled(true);
                useCouponType.setTextColor(getResources().getColor(R.color.text_green_color));
                useCouponType.setText(getString(R.string.coupon_use_one, couponsEntity.getVal(), StringUtils.moduleText(couponsEntity.getModule())));
                // The coupon's face value is the discount subtracted from the total.
                couponPrice = Double.parseDouble(couponsEntity.getVal());
                // The price is rounded to two decimals before the comparison. A coupon
                // worth more than the total sets the payable price to 0.01 rather than a negative
                // amount. For example, 50.00 - 60 gives -10, which is shown as 0.01.
                price = BigDecimal.valueOf(totalPrice - couponPrice).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                if (price < 0)
                    price = 0.01;
            }

            setConfirmPrice(price);

            // The summary line is rebuilt so that it shows the discount only while couponPrice is
            // nonzero.
            if (null != allPrice) {
                if (0d == couponPrice) {
                    allPrice.setText(getString(R.string.koubei_order_form_price3, df.format(totalPrice)));
                } else {
                    allPrice.setText(getString(R.string.koubei_order_form_price4, df.format(totalPrice), df.format(couponPrice)));
                }
            }
        }
    }

    protected abstract void confirm();

    /**
     * Nothing is added when the list is null or StringUtils.isEmpty reports the name or value
     * empty, so blank fields leave no row.
     */
    protected void addItem(List<TwoColumnTable.Item> list, String name, String value) {
        if (null == list || StringUtils.isEmpty(name) || StringUtils.isEmpty(value))
            return;
        TwoColumnTable.Item item = new TwoColumnTable.Item(name, value);
        list.add(item);
    }

    protected void getBlankData() {
        ContactDao contactDao = new ContactDao();
        List<ContactBean.ContactsBean> list = contactDao.query(null, null, null, null);

        ContactBean.ContactsBean contactsBean = null;
        // The contact flagged as default wins; if none is flagged, the first stored contact is
        // used.
        for (ContactBean.ContactsBean bean : list) {
            if ("1".equals(bean.getIsDefault())) {
                contactsBean = bean;
                break;
            }
        }

        if (null == contactsBean && list.size() > 0) {
            contactsBean = list.get(0);
        }

        contactAdd = (TextView) findViewById(R.id.contact_add);
        // Both click targets open a contact screen with COUNTRY_CODE_CODE, so the result updates
        // the form in onActivityResult.
        contactAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ProductBlankBaseActivity.this, EditContactActivity.class), COUNTRY_CODE_CODE);
            }
        });
        contactView = (ContactView) findViewById(R.id.contactView);
        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ProductBlankBaseActivity.this, ContactListActivity.class), COUNTRY_CODE_CODE);
            }
        });
        // With no stored contact an empty bean is still passed on, while the add prompt replaces
        // the contact view.
        if (null == contactsBean) {
            contactsBean = new ContactBean.ContactsBean();
            contactAdd.setVisibility(View.VISIBLE);
            contactView.setVisibility(View.GONE);
        } else {
            contactAdd.setVisibility(View.GONE);
            contactView.setVisibility(View.VISIBLE);
        }

        fillBlankData(contactsBean);
    }

    protected void fillBlankData(ContactBean.ContactsBean contactsBean) {
        contactView.setContactEntity(contactsBean);
    }

    /**
     * Writes the payable amount into confirmPrice using the same price string as the total.
     */
    protected void setConfirmPrice(double price) {
        confirmPrice.setText(getString(R.string.koubei_order_form_price3, df.format(price)));
    }

    /**
     * Callback for creating an order: it shows the waiting layout on start and ends the loading on
     * success or failure.
     */
    protected RequestCallBack<ProductOrderBean> request = new RequestCallBack<ProductOrderBean>() {

        @Override
        public void onStart() {
            // The waiting layout is inflated from its ViewStub on first use only; later requests
            // reuse it.
            if (waitingLayout == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.waitingLayout);
                waitingLayout = (WaitingLayout) viewStub.inflate();
            }

            waitingLayout.postLoading();
        }

        @Override
        public void onSuccess(ProductOrderBean body) {
            ProductOrderBean.OrderEntity order = body.getOrder();

            Intent intent = new Intent(ProductBlankBaseActivity.this, ProductConfirmActivity.class);

            // The created order goes to ProductConfirmActivity under the jump_to_platform key,
            // together with isPlace.
            intent.putExtra("jump_to_platform", order);
            intent.putExtra("isPlace", isPlace);
            startActivity(intent);

            // The submit event records the order's site name, module and the isPlace flag as text.
            HashMap<String, String> map = new HashMap<>();
            map.put("siteName", order.getSiteName());
            map.put("module", order.getModule());
            map.put("isPlace", Boolean.valueOf(isPlace).toString());
            EventManager.getInstance().onEvent(ProductBlankBaseActivity.this, "product_blank_submit", map);
            // Loading ends only after the confirmation screen has been started.
            waitingLayout.successfulLoading();
        }

        @Override
        public void onException(Throwable e) {
            waitingLayout.successfulLoading();
        }
    };

}
