/*
 * Drives the screen where a user fills in booking details for a product sale item and then submits
 * the order. The activity is the view half of a presenter pair: onCreate builds the views, then
 * hands itself and the intent extras to FillPresenter, which fills the page through the
 * FillContract.View methods (base info table, travellers, questions, contacts, pick-up/drop-off
 * fields, coupon text, prices, waiting states). Taps open other screens for a result, and
 * onActivityResult passes each result back to the presenter or the views. submit checks every
 * visible field in a fixed order and, only if all pass, hands the collected values to the
 * presenter, whose success callback opens the confirmation screen.
 */
package com.travel.koubei.activity.order.product.fillin;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.coupon.UseCouponActivity;
import com.travel.koubei.activity.fragment.me.contact.edit.EditContactActivity;
import com.travel.koubei.activity.fragment.me.contact.list.ContactListActivity;
import com.travel.koubei.activity.order.product.ProductConfirmActivity;
import com.travel.koubei.activity.order.product.ProductTravellerActivity;
import com.travel.koubei.activity.transfer.code.CountryCodeActivity;
import com.travel.koubei.adapter.ProductQuestionAdapter;
import com.travel.koubei.adapter.ProductTravelAdapter;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.CouponsBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.product.SaleItemLimitBean;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.NoScrollListview;
import com.travel.koubei.widget.TwoColumnTable;
import com.travel.koubei.widget.WaitingLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 商品预订信息填写页
 */
public class ProductFillActivity extends BaseActivity implements FillContract.View, View.OnClickListener {
    /**
     * Item view type in questionAdapter for a question answered by picking a name, whose answer is
     * read from the TextView tag; every other type is typed into an EditText.
     */
    private final int FIRST_TYPE = 0;
    private static final int COUPON_REQUEST_CODE = 888;// 可用优惠券列表请求码
    /**
     * Shared by three launches (country code picker, new contact, contact list); onActivityResult
     * tells them apart by result code, 998 for a contact and RESULT_OK for a country code.
     */
    private static final int COUNTRY_CODE_CODE = 999;// 选择国家编号、联系人请求码
    private static final int RESULT_CODE = 666;// 出行人信息结果码
    private static final int TRAVEL_INFO = 110; // 出行人信息请求码
    private TextView countryCode;
    private TextView contactAdd;
    private TwoColumnTable tableConsult;
    private NoScrollListview questionsListView;
    private ContactView contactView;
    private NoScrollListview travellersListview;
    private TextView specialRequest;
    private TextView useCouponTip;
    private TextView useCouponType;
    private TextView confirmPrice;//实付
    private TextView allPrice;// 总金额
    /**
     * Both coupon lists are forwarded to UseCouponActivity only when at least one of them holds an
     * entry.
     */
    private ArrayList<CouponsBean.CouponsEntity> canUseList = new ArrayList<>();
    private ArrayList<CouponsBean.CouponsEntity> notUseList = new ArrayList<>();

    private FillPresenter fillPresenter;
    ProductQuestionAdapter questionAdapter;
    private ProductTravelAdapter travelAdapter;
    private WaitingLayout waitingLayout;
    /**
     * Coupon last returned by the coupon picker; its id is sent back to the picker so the current
     * choice can be marked.
     */
    private CouponsBean.CouponsEntity couponsEntity;
    /**
     * Row position of the traveller last tapped, kept so the traveller result can be applied to
     * that same row.
     */
    private int travel;
    /**
     * Both start empty, so submit passes empty strings when the pick-up or drop-off layout is
     * hidden and never read.
     */
    private String pickStr = "";
    private String dropStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "商品预订--信息填写";
        setContentView(R.layout.activity_product_fill_in);
        Bundle bundle = getIntent().getExtras();
        // The presenter is built from these extras, so without them there is nothing to show and
        // the screen closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        // Views are looked up before the presenter is created and started, so the fields it fills
        // through the view methods already exist.
        initView();
        fillPresenter = new FillPresenter(this, bundle);
        fillPresenter.initBaseInfo();
        fillPresenter.start();
    }

    private void initView() {
        countryCode = findView(R.id.hotelCode);
        specialRequest = findView(R.id.extra_edit);
        contactAdd = (TextView) findViewById(R.id.contact_add);
        contactAdd.setOnClickListener(this);
        tableConsult = (TwoColumnTable) findViewById(R.id.tableExplain);
        contactView = (ContactView) findViewById(R.id.contactView);
        contactView.setOnClickListener(this);
        useCouponTip = findView(R.id.use_coupon_tip);
        useCouponType = findView(R.id.use_coupon_type);
        useCouponType.setOnClickListener(this);
        findViewById(R.id.confirm_sure).setOnClickListener(this);
        confirmPrice = findView(R.id.confirm_price);
        allPrice = findView(R.id.allPrice);

        // 点击国家编号，选择国家编号
        countryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ProductFillActivity.this, CountryCodeActivity.class), COUNTRY_CODE_CODE);
            }
        });
        // Greys the coupon tip while the coupon text is empty and darkens it once any text is set.
        useCouponType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    useCouponTip.setTextColor(Color.parseColor("#a3a3a3"));
                } else {
                    useCouponTip.setTextColor(Color.parseColor("#434343"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_sure:
                // Hiding the keyboard is best effort: any exception is swallowed so the submit
                // below still runs.
                try {
                    View view = this.getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                EventManager.getInstance().onEvent(this, "product_blank_confirm");
                submit();
                break;
            case R.id.use_coupon_type:
                gotoChoiceCoupon();
                break;
            case R.id.contact_add:
                startActivityForResult(new Intent(this, EditContactActivity.class), COUNTRY_CODE_CODE);
                break;
            case R.id.contactView:
                startActivityForResult(new Intent(this, ContactListActivity.class), COUNTRY_CODE_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Checks stop at the first failure, in this order: contact, pick-up address, drop-off address,
     * travellers, questions; only if all pass does the presenter get the order data.
     */
    private void submit() {
        if (!contactView.isAllFillIn()) return;
        // An empty pick-up or drop-off address gets an error mark and focus, and submission stops
        // there.
        if (findViewById(R.id.pick_up_layout).getVisibility() == View.VISIBLE) {
            EditText editText = (EditText) findViewById(R.id.pick_up_edit);
            pickStr = editText.getText().toString();
            if (StringUtils.isEmpty(pickStr)) {
                editText.setError("请填写接送地址");
                editText.requestFocus();
                return;
            }
        }

        if (findViewById(R.id.drop_off_layout).getVisibility() == View.VISIBLE) {
            EditText editText = (EditText) findViewById(R.id.drop_off_edit);
            dropStr = editText.getText().toString();
            if (StringUtils.isEmpty(dropStr)) {
                editText.setError("请填写送达地址");
                editText.requestFocus();
                return;
            }
        }
        // A null traveller list means addTravellers was never called, so there are no travellers
        // to check; questions are checked only after travellers pass.
        if ((travellersListview == null || fillPresenter.allTravellersFillIn()) && allQuestionsFillIn()) {
            String overseaPhone = ((TextView)findViewById(R.id.contact_hotel_phone)).getText().toString();
            // A non-empty overseas phone gets the shown country code put in front, e.g. "+86" and
            // "12345" become "+8612345"; an empty phone stays empty and gets no prefix.
            if (!TextUtils.isEmpty(overseaPhone)) {
                overseaPhone = countryCode.getText().toString() + overseaPhone;
            }
            fillPresenter.submit(contactView.getContactEntity(), pickStr, dropStr, specialRequest.getText().toString(), overseaPhone);
        }
    }

    /**
     * Returns true when no question list is shown or there are no questions; otherwise pairs child
     * row i with question i, stores each answer in that question entity and passes the whole
     * questions entity as text to the presenter.
     */
    private boolean allQuestionsFillIn() {
        if (questionsListView != null) {
            SaleItemLimitBean.LimitEntity.QuestionsEntity questionsEntity = fillPresenter.getSaleItemLimitBean().getLimit().getQuestions();
            if (questionsEntity != null) {
                List<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity> questionList = questionsEntity.getQuestion();
                if (questionList != null && questionList.size() > 0) {
                    // Only rows present as children of the list view are walked, and the first
                    // empty answer shows a hint and returns false before anything is sent to the
                    // presenter.
                    for (int i = 0; i < questionsListView.getChildCount(); i++) {
                        View view = questionsListView.getChildAt(i);
                        if (questionAdapter.getItemViewType(i) == FIRST_TYPE) {
                            TextView textView = (TextView) view.findViewById(R.id.traveller_name);
                            String answer = textView.getText().toString();
                            if (TextUtils.isEmpty(answer)) {
                                T.showShort(this, R.string.product_tip2);
                                return false;
                            }
                            // 姓名选择题的答案该为_id
                            questionList.get(i).setMyAnswer((String) textView.getTag());
                        } else {
                            EditText editText = (EditText) view.findViewById(R.id.blank_question);
                            String answer = editText.getText().toString();
                            if (TextUtils.isEmpty(answer)) {
                                editText.setError(getString(R.string.product_tip3));
                                editText.requestFocus();
                                return false;
                            }
                            // Typed answers are stored as entered, while name-picking rows store
                            // the tag instead of the shown text.
                            questionList.get(i).setMyAnswer(answer);
                        }
                    }
                    fillPresenter.setQuestionString(questionsEntity.toString());
                }
            }
        }
        return true;
    }

    /**
     * Builds the coupon picker request from the current selection, the total price, the module
     * and, when a sale item is known, its id and product id.
     */
    private void gotoChoiceCoupon() {
        Intent intent = new Intent(this, UseCouponActivity.class);
        Bundle bundle = new Bundle();
        if (couponsEntity != null) {
            bundle.putString("selectedId", couponsEntity.getId()); // 被选中的优惠券id
        }
        bundle.putDouble("totalPrice", fillPresenter.getTotalPrice()); // 总价
        bundle.putString("module", fillPresenter.getModule());
        if (fillPresenter.getSaleItemBean() != null) {
            bundle.putInt("saleItemId", fillPresenter.getSaleItemBean().getId());
            bundle.putInt("productId", fillPresenter.getSaleItemBean().getProductId());
        }

        if (canUseList.size() > 0 || notUseList.size() > 0) {
            bundle.putParcelableArrayList("canUseList", canUseList);
            bundle.putParcelableArrayList("notUseList", notUseList);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, COUPON_REQUEST_CODE);
    }

    @Override
    public void initBaseInfo(List<TwoColumnTable.Item> itemsBaseInfo) {
        tableConsult.setItems(itemsBaseInfo);
    }

    @Override
    public void addTravellers(List<TravellersBean.TravellerEntity> travellers, boolean singleOption) {
        travellersListview = (NoScrollListview) findView(R.id.product_traveller_info);
        travellersListview.setVisibility(View.VISIBLE);
        travellersListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                travel = position;
                ContactBean.ContactsBean contactsBean = null;
                if (position == 0) {
                    contactsBean = contactView.getContactEntity();
                }
                Intent intent = new Intent(ProductFillActivity.this, ProductTravellerActivity.class);
                Bundle bundle = new Bundle();
                // 放入商品限制信息
                bundle.putSerializable("jump_to_platform", fillPresenter.getSaleItemLimitBean());
                // 放入出行人
                bundle.putSerializable("jump_to_platform_sitename", (Serializable) fillPresenter.getTravellers().get(position));
                bundle.putSerializable("jump_to_platform_name", contactsBean);
                bundle.putInt("jump_to_platform_id", travel);
                intent.putExtras(bundle);
                startActivityForResult(intent, TRAVEL_INFO);
            }
        });
        travelAdapter = new ProductTravelAdapter(this, travellers, singleOption);
        travellersListview.setAdapter(travelAdapter);
    }

    @Override
    public void addQuestions(List<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity> list) {
        questionsListView = (NoScrollListview) findView(R.id.product_question);
        questionsListView.setVisibility(View.VISIBLE);
        findViewById(R.id.extraLine).setVisibility(View.VISIBLE);
        if (findViewById(R.id.pick_up_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.pickupLine).setVisibility(View.VISIBLE);
        }
        if (findViewById(R.id.drop_off_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.dropoffLine).setVisibility(View.VISIBLE);
        }
        questionAdapter = new ProductQuestionAdapter(this, list);
        questionsListView.setAdapter(questionAdapter);
    }

    @Override
    public void initContacts(List<ContactBean.ContactsBean> contactsBeen) {
        if (contactsBeen == null || contactsBeen.size() == 0) {
            contactView.setVisibility(View.GONE);
            contactAdd.setVisibility(View.VISIBLE);
            return;
        }
        contactView.setVisibility(View.VISIBLE);
        contactAdd.setVisibility(View.GONE);
        for (ContactBean.ContactsBean contacts : contactsBeen) {
            if ("1".equals(contacts.getIsDefault())) {
                contactView.setContactEntity(contacts);
                return;
            }
        }
        contactView.setContactEntity(contactsBeen.get(0));
    }

    @Override
    public void showPickDrop(boolean pickUp, boolean dropOff) {
        if (!pickUp && !dropOff) {
            findViewById(R.id.pick_up_layout).setVisibility(View.GONE);
            findViewById(R.id.drop_off_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.extraLine).setVisibility(View.VISIBLE);
            if (pickUp) {
                findViewById(R.id.pick_up_layout).setVisibility(View.VISIBLE);
            }

            if (dropOff) {
                if (pickUp) {
                    findViewById(R.id.pickupLine).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.drop_off_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showWaiting() {
        if (waitingLayout == null) {
            waitingLayout = (WaitingLayout) ((ViewStub) findViewById(R.id.waitingLayout)).inflate();
            waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
                @Override
                public void onRestart() {
                    fillPresenter.start();
                }
            });
        }
        waitingLayout.startLoading();
    }

    @Override
    public void hidingWaiting() {
        if (waitingLayout != null) {
            waitingLayout.successfulLoading();
        }
    }

    @Override
    public void showError() {
        if (waitingLayout != null) {
            waitingLayout.showNoWifi();
        }
    }

    @Override
    public void postWaiting() {
        if (waitingLayout != null) {
            waitingLayout.postLoading();
        }
    }

    @Override
    public void updateCouponType(String str) {
        useCouponType.setText(str);
        if (getString(R.string.coupon_use_none).equals(str)) {
            useCouponType.setEnabled(false);
            useCouponType.setTextColor(getResources().getColor(R.color.c33));
        } else {
            useCouponType.setEnabled(true);
            useCouponType.setTextColor(getResources().getColor(R.color.text_green_color));
        }
    }

    @Override
    public void updateTotalPrice(String shopPrice, String totalPrice, String couponM) {
        confirmPrice.setText(getString(R.string.koubei_order_form_price3, shopPrice));
        if (Double.valueOf(couponM) == 0) {
            allPrice.setText(getString(R.string.koubei_order_form_price3, totalPrice));
        } else {
            allPrice.setText(getString(R.string.koubei_order_form_price4, totalPrice, couponM));
        }
    }

    @Override
    public void submitSuccess(ProductOrderBean.OrderEntity orderEntity, boolean isPlace) {
        Intent intent = new Intent(ProductFillActivity.this, ProductConfirmActivity.class);
        intent.putExtra("jump_to_platform", orderEntity);
        intent.putExtra("isPlace", isPlace);
        intent.putExtra("isFromFillIn", true);
        startActivity(intent);
        ProductFillActivity.this.finish();
        HashMap<String, String> map = new HashMap<>();
        map.put("siteName", orderEntity.getSiteName());
        map.put("module", orderEntity.getModule());
        map.put("isPlace", Boolean.valueOf(isPlace).toString());
        EventManager.getInstance().onEvent(this, "product_blank_submit", map);
    }

    @Override
    public void showToast(int info) {
        T.showShort(this, info);
    }

    /*
 * 更新出行人信息
 */
    @Override
    public void travellerInfoChange(TravellersBean.TravellerEntity traveller, int position) {
        if (travelAdapter != null) {
            travelAdapter.update(traveller, position);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择联系人，或者默认联系人
        if (requestCode == COUNTRY_CODE_CODE && resultCode == 998) {
            ContactBean.ContactsBean contact = (ContactBean.ContactsBean)data.getSerializableExtra("contact");
            List<ContactBean.ContactsBean> contactsBeans = new ArrayList<>();
            // A missing contact leaves the list empty, so initContacts hides the contact card and
            // shows the add button.
            if (contact != null) {
                contactsBeans.add(contact);
            }
            initContacts(contactsBeans);
        }
        // 选择优惠券
        if (requestCode == COUPON_REQUEST_CODE && resultCode == 111) {
            couponsEntity = (CouponsBean.CouponsEntity)data.getParcelableExtra("couponsEntity");
            // The presenter gets the returned coupon as is, including null when none was sent
            // back.
            fillPresenter.updateCouponInfo(couponsEntity);
        }
        if (requestCode == TRAVEL_INFO && resultCode == RESULT_CODE) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // 取出出行人
                TravellersBean.TravellerEntity traveller = (TravellersBean.TravellerEntity) bundle.getSerializable("jump_to_platform_sitename");
                // Uses the row position saved when the traveller row was tapped.
                fillPresenter.updateTravellersInfo(traveller, travel);
            }
        }
        // 国际区号
        if(requestCode == COUNTRY_CODE_CODE && resultCode == Activity.RESULT_OK) {
            String code = data.getStringExtra("code");
            if(!TextUtils.isEmpty(code)) {
                // The picker returns the code without a plus sign, so "86" is shown as "+86";
                // submit later puts this text in front of the overseas phone.
                countryCode.setText("+" + code);
            }
        }
    }

    @Override
    public void hideOversea() {
        findViewById(R.id.hotelLayout).setVisibility(View.GONE);
        findViewById(R.id.overseaLine).setVisibility(View.GONE);
    }
}
