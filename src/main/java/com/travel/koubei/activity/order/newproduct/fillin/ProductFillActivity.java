/*
 * An order-filling screen for a product: contact form, optional traveller and question lists,
 * coupon choice, price display and submission. It is the view side of ProductFillPresenter:
 * onCreate builds the presenter from the intent extras, calls init and loadData, and the presenter
 * calls back the show, fill and update methods. The traveller and question sections are inflated
 * into contentLayout only when the presenter asks for them, so their list fields stay null
 * otherwise and the submit checks skip them. Traveller editing and coupon choice run through
 * startActivityForResult, and onActivityResult hands their results back to the presenter.
 */
package com.travel.koubei.activity.order.newproduct.fillin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.coupon.UseCouponActivity;
import com.travel.koubei.activity.order.product.ProductConfirmActivity;
import com.travel.koubei.activity.order.product.ProductTravellerActivity;
import com.travel.koubei.adapter.ProductQuestionAdapter;
import com.travel.koubei.adapter.ProductTravelAdapter;
import com.travel.koubei.bean.CouponsBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.UserOrderBlankBean;
import com.travel.koubei.bean.product.SaleItemLimitBean;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.service.OrderBlankDownLoadService;
import com.travel.koubei.service.dao.HotelBlankDao;
import com.travel.koubei.utils.ToastUtils;
import com.travel.koubei.widget.NoScrollListview;
import com.travel.koubei.widget.TwoColumnTable;
import com.travel.koubei.widget.WaitingLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductFillActivity extends BaseActivity implements View.OnClickListener, ProductFillContract.ProductFillView {
    /**
     * Request and result codes matched in onActivityResult; the coupon result is compared with the
     * literal 111 there.
     */
    private static final int REQUEST_TRAVELLER = 110;
    private static final int RESULT_TRAVELLER = 666;
    private static final int REQUEST_COUPON = 888;
    /**
     * Row last tapped in the traveller list; read when the traveller editor returns, so only one
     * pending edit is tracked at a time.
     */
    private int travellerIndex;
    private ProductFillPresenter presenter;
    private NoScrollListview travellerListView, questionListView;
    private ProductTravelAdapter travellerAdapter;
    ProductQuestionAdapter questionAdapter;
    private LinearLayout contentLayout;
    private ContactView contactView;
    private TextView priceText, useCouponTipText, couponTypeText;

    /**
     * Traveller row whose editor is given the current contact details.
     */
    private final int defaultIndex = 0;
    private TwoColumnTable explainTable;
    private WaitingLayout waitingLayout;
    /**
     * Coupon lists forwarded to the coupon page, and only when at least one holds items.
     */
    private ArrayList<CouponsBean.CouponsEntity> canUseCoupons = new ArrayList<>(), notUseCoupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "商品预订——信息填写";
        setContentView(R.layout.activity_product_order_fill_in);
        // 需要得到Bundle对象
        Bundle bundle = getIntent().getExtras();
        // Without extras the activity closes before initViews or the presenter exist, so presenter
        // stays null.
        if (bundle == null) {//传递数据失败，直接关闭
            finish();
        } else {
            // Views are looked up before the presenter is created so the callbacks it may invoke
            // find their fields set.
            initViews();
            presenter = new ProductFillPresenter(this, bundle);
            presenter.init();
            presenter.loadData();
        }
    }

    private void initViews() {
        explainTable = (TwoColumnTable) findViewById(R.id.tableExplain);
        contentLayout = (LinearLayout) findViewById(R.id.main_content);
        contactView = (ContactView) findViewById(R.id.contactView);
        useCouponTipText = (TextView) findView(R.id.use_coupon_tip);
        couponTypeText = (TextView) findView(R.id.use_coupon_type);
        couponTypeText.setOnClickListener(this);
        findViewById(R.id.confirm_sure).setOnClickListener(this);
        priceText = (TextView) findView(R.id.confirm_price);
        couponTypeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Grey tip while no coupon type is shown, darker once the coupon text is set.
                if (TextUtils.isEmpty(s.toString())) {
                    useCouponTipText.setTextColor(Color.parseColor("#a3a3a3"));
                } else {
                    useCouponTipText.setTextColor(Color.parseColor("#434343"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_sure://提交订单
                try {
                    // Hides the keyboard before submitting; any exception is swallowed so it
                    // cannot stop the submission.
                    if (getWindow().peekDecorView() != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                // The analytics event fires before validation, so it counts every tap, not only
                // successful submissions.
                MobclickAgent.onEvent(ProductFillActivity.this, "product_blank_confirm");
                submitOrder();
                break;
            case R.id.use_coupon_type:
                openCouponPage();
                break;
        }
    }

    /**
     * The && chain short-circuits: contact check first, traveller check only when a traveller
     * section exists, then answer collection; the first failure stops the rest and
     * presenter.submit is never reached.
     */
    private void submitOrder() {
        //验证数据准确性，正确后再往下进行
        if (contactView.validateInput() && (travellerListView == null || presenter.checkTravellers()) && collectAnswers()) {
            // getContactEntity copies the form text into the entity at this moment, after
            // validation has passed.
            presenter.submit(contactView.getContactEntity());
        }
    }

    /**
     * With no question section, or no questions in the sale item limit, it returns true and sets
     * no answers.
     */
    private boolean collectAnswers() {
        if (questionListView != null) {
            SaleItemLimitBean.LimitEntity.QuestionsEntity questions = presenter.getSaleItemLimit().getLimit().getQuestions();
            if (questions != null) {
                List<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity> list = questions.getQuestion();
                if (list != null && list.size() > 0) {
                    // Child view i is paired with adapter view type i and question i, so this
                    // relies on every question row having a child view in order.
                    for (int i = 0; i < questionListView.getChildCount(); i++) {
                        View child = questionListView.getChildAt(i);
                        // Type 0 rows take a chosen answer: the shown text is only tested for
                        // emptiness and the value stored is the TextView's tag.
                        if (questionAdapter.getItemViewType(i) == 0) {
                            TextView text = (TextView) child.findViewById(R.id.traveller_name);
                            if (TextUtils.isEmpty(text.getText().toString())) {
                                ToastUtils.show(ProductFillActivity.this, R.string.product_tip2);
                                return false;
                            } else
                                list.get(i).setMyAnswer((String) text.getTag());
                        } else {
                            // Other rows are free-text answers read straight from the EditText.
                            EditText editText = (EditText) child.findViewById(R.id.blank_question);
                            String string = editText.getText().toString();
                            if (TextUtils.isEmpty(string)) {
                                editText.setError(getString(R.string.product_tip3));
                                editText.requestFocus();
                                return false;
                            } else
                                list.get(i).setMyAnswer(string);
                        }
                    }
                    // Answers are first written into the question entities, then the whole
                    // questions object is sent as its toString(); rows before a failing row keep
                    // the answers already set.
                    presenter.setAnswers(questions.toString());
                }
            }
        }
        return true;
    }

    private void openCouponPage() {
        Intent intent = new Intent(this, UseCouponActivity.class);
        // Bundle用来传递参数
        Bundle bundle = new Bundle();
        // Sale item ids, total price and module let the coupon page judge which coupons apply.
        bundle.putInt("saleItemId", presenter.getSaleItem().getId());
        bundle.putInt("productId", presenter.getSaleItem().getProductId());
        bundle.putDouble("totalPrice", presenter.getTotalPrice());
        bundle.putString("module", presenter.getModule());
        // Coupon lists are sent only when at least one of them holds items. Otherwise the coupon
        // page sorts the user's coupons by the ids, the total and the module.
        if (canUseCoupons.size() > 0 || notUseCoupons.size() > 0) {
            bundle.putParcelableArrayList("canUseList", canUseCoupons);
            bundle.putParcelableArrayList("notUseList", notUseCoupons);
        }
        intent.putExtras(bundle);
        // 跳转到下个页面
        startActivityForResult(intent, REQUEST_COUPON);
    }

    @Override
    public void showExplain(List<TwoColumnTable.Item> items) {
        explainTable.setItems(items);
    }

    @Override
    public void showTravellers(List<TravellersBean.TravellerEntity> travellerList) {
        // Inflated without attaching, then added at the end of contentLayout; calling this twice
        // would add a second section and repoint travellerListView.
        View view = getLayoutInflater().inflate(R.layout.activity_product_fill_traveller, contentLayout, false);
        travellerListView = (NoScrollListview) view.findViewById(R.id.product_traveller_info);
        travellerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                travellerIndex = position;
                UserOrderBlankBean.ContactEntity contactEntity = null;
                // Other rows pass null for "jump_to_platform_name", so only the first traveller's
                // editor gets the contact details.
                if (position == defaultIndex) {// 第一个游客，需要将联系人的信息作为参考
                    contactEntity = contactView.getContactEntity();
                }
                Intent intent = new Intent(ProductFillActivity.this, ProductTravellerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("jump_to_platform", presenter.getSaleItemLimit());
                // The traveller is taken from the presenter's list at the tapped position, not
                // from the adapter.
                bundle.putSerializable("jump_to_platform_sitename", (Serializable) presenter.getTravellers().get(position));
                bundle.putSerializable("jump_to_platform_name", contactEntity);
                // The index is sent along and also kept in travellerIndex for onActivityResult.
                bundle.putInt("jump_to_platform_id", travellerIndex);
                intent.putExtras(bundle);
                // 跳转到下个页面
                startActivityForResult(intent, REQUEST_TRAVELLER);
            }
        });
        travellerAdapter = new ProductTravelAdapter(this, travellerList, false);
        travellerListView.setAdapter(travellerAdapter);
        contentLayout.addView(view);
    }

    @Override
    public void showQuestions(List<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity> questions) {
        // Questions section is built the same way; collectAnswers later reads it through
        // questionListView and questionAdapter.
        View view = getLayoutInflater().inflate(R.layout.activity_product_fill_questions, contentLayout, false);
        questionListView = (NoScrollListview) view.findViewById(R.id.product_question);
        questionAdapter = new ProductQuestionAdapter(this, questions);
        questionListView.setAdapter(questionAdapter);
        contentLayout.addView(view);
    }

    @Override
    public void fillContact(UserOrderBlankBean.ContactEntity contactEntity) {
        // Delegates to ContactView, which also overwrites its pinyin fields from the entity.
        contactView.setContactEntity(contactEntity);
    }

    @Override
    public void loadOrderBlank() {
        //注册广播，监听订单填写信息的下载
        registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // One-shot receiver: on the "blankOrder" broadcast it reads the stored
                        // contact from HotelBlankDao, fills the form and unregisters itself.
                        HotelBlankDao dao = new HotelBlankDao(ProductFillActivity.this);
                        fillContact(dao.getUserContact());
                        ProductFillActivity.this.unregisterReceiver(this);
                    }
                }, new IntentFilter("blankOrder"));
        // The receiver is registered before the service starts, so a broadcast sent by the service
        // cannot arrive before anything listens.
        Intent intent = new Intent(getApplicationContext(), OrderBlankDownLoadService.class);
        Bundle bBundle = new Bundle();
        intent.putExtras(bBundle);
        startService(intent);
    }

    @Override
    public void showLoading() {
        // The ViewStub is inflated on the first showLoading and reused afterwards; its restart
        // listener reruns presenter.loadData.
        if (waitingLayout == null) {
            waitingLayout = (WaitingLayout) ((ViewStub) findViewById(R.id.waitingLayout)).inflate();
            waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
                @Override
                public void onRestart() {
                    presenter.loadData();
                }
            });
        }
        waitingLayout.startLoading();
    }

    @Override
    public void onLoadSuccess() {
        // Until showLoading has run once there is no waiting layout, so this and the next two
        // callbacks do nothing.
        if (waitingLayout != null) {
            waitingLayout.successfulLoading();
        }
    }

    @Override
    public void showNoNetwork() {
        if (waitingLayout != null) {
            waitingLayout.showNoWifi();
        }
    }

    @Override
    public void showPosting() {
        if (waitingLayout != null) {
            waitingLayout.postLoading();
        }
    }

    @Override
    public void showCouponType(String text) {
        couponTypeText.setText(text);
    }

    @Override
    public void showPrice(String text) {
        // The presenter's price text is placed into a formatted string resource.
        priceText.setText(getString(R.string.koubei_order_form_price3, text));
    }

    @Override
    public void onOrderSubmitted(ProductOrderBean.OrderEntity orderBean, boolean isPlace) {
        // Starts the download service again after submission, then opens the confirmation screen
        // with the order and isPlace; this activity does not finish itself here.
        startService(new Intent(ProductFillActivity.this, OrderBlankDownLoadService.class));
        Intent intent = new Intent(ProductFillActivity.this, ProductConfirmActivity.class);
        intent.putExtra("jump_to_platform", orderBean);
        intent.putExtra("isPlace", isPlace);
        startActivity(intent);
        HashMap<String, String> map = new HashMap<>();
        map.put("siteName", orderBean.getSiteName());
        map.put("module", orderBean.getModule());
        // isPlace is logged as the string "true" or "false" alongside site name and module.
        map.put("isPlace", Boolean.valueOf(isPlace).toString());
        MobclickAgent.onEvent(ProductFillActivity.this, "product_blank_submit", map);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(this, resId);
    }

    @Override
    public void updateTraveller(TravellersBean.TravellerEntity traveller, int position) {
        // Ignored when the traveller section was never shown.
        if (travellerAdapter != null)
            travellerAdapter.update(traveller, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A coupon result only counts with code 111; the chosen coupon is passed to the presenter.
        if (requestCode == REQUEST_COUPON && resultCode == 111) {//使用优惠券成功
            CouponsBean.CouponsEntity couponsEntity = data.getParcelableExtra("couponsEntity");
            presenter.useCoupon(couponsEntity);
        }
        // Applies the returned traveller to the row saved in travellerIndex; a result without
        // extras is ignored.
        if (requestCode == REQUEST_TRAVELLER && resultCode == RESULT_TRAVELLER) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                TravellersBean.TravellerEntity traveller = (TravellersBean.TravellerEntity) bundle.getSerializable("jump_to_platform_sitename");
                presenter.setTraveller(traveller, travellerIndex);
            }
        }
    }
}
