/*
 * Shows an insurance product page and walks the user through booking it. The product is fetched by
 * the id passed in the intent and rendered as a banner, name, price, tappable description sections
 * and a tab strip that follows the scroll position. The user then picks a sale item, either
 * through ProductSaleItemActivity or automatically when there is only one, and then a date through
 * ProductCalendarActivity. Only after the date arrives does the option list appear. saleItem,
 * options and dateString are shared by the network callbacks, the activity results and the click
 * handler. The order button checks them in turn before passing everything to InsurBlankActivity.
 */
package com.travel.koubei.activity.order.insur;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.order.product.ProductCalendarActivity;
import com.travel.koubei.activity.order.product.ProductSaleItemActivity;
import com.travel.koubei.adapter.SaleItemOptionAdapter;
import com.travel.koubei.adapter.InnerSectionAdapter;
import com.travel.koubei.adapter.SectionAdapter;
import com.travel.koubei.adapter.recycler.ProductCategoryAdapter;
import com.travel.koubei.base.recycleradapter.OnItemClickListener;
import com.travel.koubei.bean.FullDetailBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.product.ProductDetailNewBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.rental.ContentBean;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.service.dao.UserDao;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.utils.ToastUtils;
import com.travel.koubei.widget.NoScrollListview;
import com.travel.koubei.widget.ObservableScrollView;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.banner.Banner;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the order button, the sale item row, the date row and the description
 * overlay's cancel button through one onClick switch.
 */
public class InsurProductActivity extends NewBaseActivity implements View.OnClickListener {
    /**
     * Request code for the sale item picker. onActivityResult uses it to tell the picker's result
     * apart from the calendar's.
     */
    public static final int REQUEST_SALE_ITEM = 100;
    /**
     * Request code for the date calendar. Its result sets dateString and attaches the option list.
     */
    public static final int REQUEST_DATE = 101;
    /**
     * Synthetic first row of the detail list. It is created once by showInnerSections and put back
     * at the top whenever the list is refilled.
     */
    FullDetailBean.SectionEntity.InnerSectionEntity insuranceTerm;
    private TextView saleItemNameView;
    private TextView dateView;
    private NoScrollListview saleItemListView;
    private View saleItemChooseLayout;
    private View dateChooseLayout;
    private ObservableScrollView scrollMain;
    private WaitingLayout waitingLayout;
    private ProductDetailNewBean.ProductBean product;
    private List<SaleItemDetailBean.SaleItemBean> saleItems;
    /**
     * Null until a sale item detail loads, and reset to null when that load fails. The order
     * button opens the picker while this is null.
     */
    private SaleItemDetailBean.SaleItemBean saleItem;
    /**
     * Options of the loaded sale item. Their counts are reset on each load, and the adapter edits
     * them once the date is chosen.
     */
    private List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options;
    private String optionString;

    private SaleItemOptionAdapter optionAdapter;
    /**
     * An empty string means no date has been picked. It is cleared on every sale item load so that
     * a date never outlives its sale item.
     */
    private String dateString = "";
    private UserDao userDao;
    private String productId;
    private String productName = "";
    private boolean hasSelectionChanged;
    /**
     * Picker positions round-tripped to ProductSaleItemActivity, so the picker reopens on the last
     * choice.
     */
    private int firstPos = 0;
    private int secondPos = 0;
    /**
     * True only after the user picks through the picker. A sale item load then opens the calendar
     * on its own. It stays false for the single-item auto load.
     */
    private boolean hasSelectedSaleItem;
    private String selectedName;
    private String selectedSubName;
    private ProductCategoryAdapter categoryAdapter;
    /**
     * One scroll y per tab, in tab order: each description section, then the sale item block. It
     * is computed lazily on the first scroll or tab tap.
     */
    private float[] sectionOffsets;
    /**
     * Stays true for 500 ms after a tab tap, so the scroll listener does not move the highlight
     * while the smooth scroll runs.
     */
    private boolean isAutoScrolling;
    private Runnable resetScrollRunnable;
    private View descLayout;
    /**
     * Screen density, set by showSection before addIntroText turns margins into pixels.
     */
    private double density;
    private LinearLayout descContainer;
    private View introLayout;
    private ListView detailListView;
    private TextView detailTitleView;
    private InnerSectionAdapter innerSectionAdapter;

    /**
     * Shared callback for every loadSaleItem call, whether from the single-item auto load or a
     * picker result.
     */
    private HttpAsync saleItemCallback = new HttpAsync() {

        @Override
        public void httpStart() {
            waitingLayout.postLoading();
        }

        @Override
        public void exception() {
            // On failure the selection is dropped and the date row hidden. A later order tap then
            // sees a null saleItem and reopens the picker.
            saleItem = null;
            dateString = "";
            dateView.setText(dateString);
            dateChooseLayout.setVisibility(View.GONE);
            ToastUtils.show(R.string.product_can_not_order);
        }

        @Override
        public void loadSuccess(BaseEntity r) {
            SaleItemDetailBean bean = (SaleItemDetailBean) r;
            saleItem = bean.getSaleitem();
            options = saleItem.getOptions();


            // All counts are zeroed, then the first option starts at its minimum, or at 1 when the
            // minimum is 0. For example, min_num 0 gives 1 and min_num 2 gives 2.
            for (SaleItemDetailBean.SaleItemBean.OptionsEntity e : options) {
                e.setNum(0);
            }
            if (options.size() > 0) {
                SaleItemDetailBean.SaleItemBean.OptionsEntity oe = options.get(0);
                oe.setNum(oe.getMin_num() == 0 ? 1 : oe.getMin_num());
            }
            // A new sale item invalidates any earlier date, so the date is cleared. The date row
            // only becomes visible once a sale item is loaded.
            dateString = "";
            dateView.setText(dateString);
            dateChooseLayout.setVisibility(View.VISIBLE);
            // Only a picker choice chains straight into the calendar. After the single-item auto
            // load, the user taps the date row or the order button instead.
            if (hasSelectedSaleItem) {
                openDateCalendar(saleItem);
            }

        }

        @Override
        public void httpFinish() {
            waitingLayout.successfulLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_insur_product);
        super.onCreate(savedInstanceState);
        pageName = "保险商品预订——商品介绍";
        Intent intent = getIntent();

        // The product id arrives under the extra key "jump_to_platform".
        productId = intent.getStringExtra("jump_to_platform");
        // Views must be found before initData, because loadProductDetail's callbacks use
        // waitingLayout right away.
        findViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        saleItemChooseLayout.setOnClickListener(this);
        dateChooseLayout.setOnClickListener(this);
        findViewById(R.id.btnOrder).setOnClickListener(this);

        // The retry action in the waiting layout fetches the product detail again from the start.
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                loadProductDetail();
            }
        });
    }

    private void findViews() {
        saleItemNameView = findView(R.id.tvSaleItemName);
        dateView = findView(R.id.tvDate);
        saleItemListView = findView(R.id.lvSaleItem);
        saleItemChooseLayout = findView(R.id.llSaleItemChoose);
        dateChooseLayout = findView(R.id.llDateChoose);
        scrollMain = findView(R.id.scrollMain);
        waitingLayout = findView(R.id.waitingLayout);
    }

    private void initData() {
        userDao = new UserDao(this);
        optionAdapter = new SaleItemOptionAdapter(this, new ArrayList<SaleItemDetailBean.SaleItemBean.OptionsEntity>());
        loadProductDetail();
    }

    /**
     * Fetches the product and fills the page. It is called from initData and from the retry
     * listener.
     */
    private void loadProductDetail() {
        TravelApi.fetchProductDetail(productId, new HttpAsync() {

            @Override
            public void httpStart() {
                waitingLayout.startLoading();
            }

            @Override
            public void exception() {
                waitingLayout.showNoWifi();
            }

            @Override
            public void loadSuccess(BaseEntity r) {
                waitingLayout.successfulLoading();
                ProductDetailNewBean bean = (ProductDetailNewBean) r;
                product = bean.getProduct();
                saleItems = product.getSaleitems();

                // A product with no sale items cannot be booked, so the page shows a toast and
                // closes.
                if (saleItems == null || saleItems.size() == 0) {
                    ToastUtils.show(R.string.product_can_not_order);
                    finish();
                    return;
                }
                showProduct(product);
                // With exactly one sale item there is nothing to choose. The row is hidden and the
                // item loads at once. With more than one, nothing loads until the picker returns.
                if (1 == saleItems.size()) {
                    saleItemChooseLayout.setVisibility(View.GONE);
                    hasSelectedSaleItem = false;
                    loadSaleItem(saleItems.get(0).getId());
                }

            }


        });
    }

    /**
     * 展示商品
     *
     * @param product 商品信息
     */
    private void showProduct(ProductDetailNewBean.ProductBean product) {
        if (product == null) {
            return;
        }
        final TextView saleItemTitle = findView(R.id.saleItemTitle);
        //商品描述
        List<FullDetailBean.SectionEntity> fullDatas = null;
        // Only the first full-detail entry contributes sections. A missing list becomes empty, so
        // the intro section can still be added.
        if (product.getFulldetails() != null && product.getFulldetails().size() > 0) {
            fullDatas = product.getFulldetails().get(0).getSection();
        }
        if (fullDatas == null) fullDatas = new ArrayList<>();
        //commodity intro
        List<ContentBean> enrichUris = product.getDescriptions();

        // Builds a synthetic section titled with product_introduce from the descriptions.
        // showSection later recognises it by that same title.
        if (enrichUris != null && enrichUris.size() > 0) {
            FullDetailBean.SectionEntity sectionBean = new FullDetailBean.SectionEntity();
            FullDetailBean.SectionEntity.InnerSectionEntity innerSectionEntity = new FullDetailBean.SectionEntity.InnerSectionEntity();
            List<FullDetailBean.SectionEntity.InnerSectionEntity> innerList = new ArrayList<>();
            sectionBean.setTitle(getString(R.string.product_introduce));
            innerSectionEntity.setTitle(getString(R.string.product_detail));
            int i = 0;
            // Skips leading descriptions with empty content and uses the first non-empty one. For
            // contents "", "", "abc", i ends at 2 and the content is "abc". If all are empty, the
            // content stays "".
            while (i < enrichUris.size() && TextUtils.isEmpty(enrichUris.get(i).getContent())) {
                i++;
            }
            String content = "";
            if (i < enrichUris.size()) {
                content = enrichUris.get(i).getContent();
                if (TextUtils.isEmpty(content)) {
                    content = "";
                }
            }

            innerSectionEntity.setContent(content);

            innerList.add(innerSectionEntity);
            sectionBean.setSection(innerList);

            // The intro section always becomes the first section and therefore the first tab.
            if (fullDatas.size() == 0) {
                fullDatas.add(sectionBean);
            } else {
                fullDatas.add(0, sectionBean);
            }

        }

        SectionAdapter sectionAdapter = new SectionAdapter(InsurProductActivity.this, fullDatas);
        sectionAdapter.setOnSectionClickListener(new SectionAdapter.OnSectionClickListener() {
            @Override
            public void onSectionClick(FullDetailBean.SectionEntity section) {
                // The description overlay is inflated from its ViewStub on the first section tap
                // only. Later taps reuse the cached views.
                if (descLayout == null) {
                    ViewStub vs = (ViewStub) findViewById(R.id.rlDesc);
                    descLayout = vs.inflate();
                    descContainer = (LinearLayout) descLayout.findViewById(R.id.llContainer);
                    introLayout = descLayout.findViewById(R.id.scroll);
                    detailListView = (ListView) descLayout.findViewById(R.id.list_view);
                    detailTitleView = (TextView) descLayout.findViewById(R.id.detailTitle);

                    findViewById(R.id.descCancel).setOnClickListener(InsurProductActivity.this);
                }

                showSection(section);

                descLayout.setVisibility(View.VISIBLE);


            }
        });
        NoScrollListview lvDetail = (NoScrollListview) findView(R.id.lvDetail);
        lvDetail.setFocusableInTouchMode(false);
        lvDetail.setAdapter(sectionAdapter);

        //产品名字
        productName = StringUtils2.isEmpty(product.getName_cn()) ? product.getName() : product.getName_cn();
        ((TextView) findViewById(R.id.tvProductName)).setText(productName);
        ((TextView) findViewById(R.id.tvPrice)).setText(getString(R.string.RMB_char) + product.getPrice());

        //图片
        Banner banner = (Banner) findViewById(R.id.banner);
        banner.setAdapter(new Banner.Adapter<ProductDetailNewBean.ProductBean.UrlBean>() {

            @Override
            public void fillBannerItem(Banner banner, View view, ProductDetailNewBean.ProductBean.UrlBean bean, int position) {

                Glide.with(banner.getContext()).load(bean.getUrl()).placeholder(R.drawable.hotel_bac).error(R.drawable.hotel_bac).centerCrop().thumbnail(0.1f).into((ImageView) view);
            }
        });

        List<ProductDetailNewBean.ProductBean.UrlBean> photos = product.getPhotos();
        if (photos == null) {
            photos = new ArrayList<>();
        }

        // With no photos, the cover URL becomes a single slide, and autoplay is turned off for one
        // slide or fewer.
        if (photos.size() == 0) {
            ProductDetailNewBean.ProductBean.UrlBean bean = new ProductDetailNewBean.ProductBean.UrlBean();
            bean.setUrl(product.getCover());
            photos.add(bean);
        }
        if (photos.size() <= 1) {
            banner.setAutoPlayAble(false);
        }
        banner.setData(photos, null);

        // Tab titles are the section titles followed by the sale item title. The tab count is
        // therefore the section count plus one, which is also the length of sectionOffsets.
        final List<String> topCategories = new ArrayList<>();
        for (FullDetailBean.SectionEntity sec : fullDatas) {
            topCategories.add(sec.getTitle());
        }
        topCategories.add(saleItemTitle.getText().toString());
        final RecyclerView topRecyclerView = findView(R.id.topCategoryRecyclerView);
        final RecyclerView topRecyclerView2 = findView(R.id.topCategoryRecyclerView2);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(layoutManager);
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView2.setLayoutManager(layoutManager2);

        // One adapter serves both strips, so a selection change shows in both. Only
        // topRecyclerView is shown and hidden by the scroll listener.
        categoryAdapter = new ProductCategoryAdapter(topRecyclerView);
        categoryAdapter.setDatas(topCategories);
        categoryAdapter.setOnRVItemClickListener(new OnItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View v, int position) {
                categoryAdapter.setSelectedPos(position);
                // While the pinned strip is hidden, its layout manager is moved to the tapped tab,
                // so the tab is in place when the strip appears.
                if (topRecyclerView.getVisibility() == View.INVISIBLE) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
                if (sectionOffsets == null) {
                    computeSectionOffsets();
                }
                // The flag is cleared by a single reused runnable posted 500 ms later. Each tap
                // posts it again.
                isAutoScrolling = true;
                if (resetScrollRunnable == null) {
                    resetScrollRunnable = new Runnable() {
                        @Override
                        public void run() {
                            isAutoScrolling = false;
                        }
                    };
                }
                handler.postDelayed(resetScrollRunnable, 500);
                // Scrolls to the precomputed offset for the tapped tab, which is the same index as
                // in topCategories.
                scrollMain.smoothScrollTo(0, (int) sectionOffsets[position]);
            }
        });

        topRecyclerView.setAdapter(categoryAdapter);
        topRecyclerView2.setAdapter(categoryAdapter);

        scrollMain.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                if (sectionOffsets == null) {
                    computeSectionOffsets();
                    if (sectionOffsets == null) {
                        return;
                    }
                }

                // The pinned strip is shown once the scroll reaches the first section's offset and
                // hidden above it. The adapter's top line is toggled the opposite way.
                if (y >= sectionOffsets[0] && topRecyclerView.getVisibility() != View.VISIBLE) {
                    topRecyclerView.setVisibility(View.VISIBLE);
                    categoryAdapter.setShowTopLine(false);
                } else if (y < sectionOffsets[0] && topRecyclerView.getVisibility() != View.INVISIBLE) {
                    topRecyclerView.setVisibility(View.INVISIBLE);
                    categoryAdapter.setShowTopLine(true);
                }
                // while a tab click scrolls the page, the highlighted tab is left alone
                if (!isAutoScrolling) {
                    // Picks the tab for y. Past the last offset gives the last tab. Below the
                    // second offset gives 0. Otherwise it takes the i whose offsets strictly
                    // bracket y, falling back to 0. With offsets 100, 400, 900, 1300: y 1000 gives
                    // 2, and y 1400 gives 3.
                    int targetIndex = 0;
                    if (sectionOffsets.length >= 1 && y > sectionOffsets[sectionOffsets.length - 1]) {
                        targetIndex = sectionOffsets.length - 1;
                    } else if (sectionOffsets.length >= 2) {
                        if (y < sectionOffsets[1]) {
                            targetIndex = 0;
                        } else {
                            boolean isFounded = false;
                            for (int i = 1; i < sectionOffsets.length - 1; i++) {
                                if (y > sectionOffsets[i] && y < sectionOffsets[i + 1]) {
                                    targetIndex = i;
                                    isFounded = true;
                                    break;
                                }
                            }
                            if (!isFounded) {
                                targetIndex = 0;
                            }
                        }
                    }
                    // The strips only scroll when the highlighted tab actually changes.
                    if (targetIndex != categoryAdapter.getSelectedPos()) {
                        categoryAdapter.setSelectedPos(targetIndex);
                        // From index 4 up, the tab is pinned to the strip's left edge. Lower
                        // indexes are only brought into view.
                        if (targetIndex >= 4) {
                            layoutManager.scrollToPositionWithOffset(targetIndex, 0);
                            layoutManager2.scrollToPositionWithOffset(targetIndex, 0);
                        } else {
                            layoutManager.scrollToPosition(targetIndex);
                            layoutManager2.scrollToPosition(targetIndex);
                        }
                    }
                }
            }
        });


    }

    /**
     * 计算各部分相对顶点的偏移量
     */
    private void computeSectionOffsets() {
        // Each section offset is the list row's y plus the list's own y, minus 40 dp. For example,
        // at density 3 the 40 dp is 120 px, so a row at y 0 in a list at y 800 gives 680. This
        // relies on lvDetail having a laid-out child for every section index.
        sectionOffsets = new float[categoryAdapter.getItemCount()];
        int topHeight = (int) (40 * ScreenUtils.getDensity(this));
        ListView listview = findView(R.id.lvDetail);
        float listY = listview.getY();
        for (int i = 0; i < sectionOffsets.length - 1 - 0 + 0; ++i) {
            sectionOffsets[i] = listview.getChildAt(i - 0).getY() + listY - topHeight;

        }
        // The last tab maps to the sale item block, using the same 40 dp shift.
        sectionOffsets[sectionOffsets.length - 1] = findViewById(R.id.saleItemLayout).getY() - topHeight;
    }

    /**
     * Adds one line of text to the intro container. The size is in sp, and the bottom margin is
     * density times bottomMarkSp in pixels; at density 2, a value of 14 gives 28 px. density must
     * already be set by showSection.
     */
    private void addIntroText(String content, int textSizeSp, String colorString, int bottomMarkSp, boolean isGravityCenter) {
        TextView tv = new TextView(this);
        if (isGravityCenter) {
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = (int) (density * bottomMarkSp);
        tv.setLayoutParams(params);
        tv.setText(content);
        tv.setTextSize(textSizeSp);
        tv.setTextColor(Color.parseColor(colorString));
        descContainer.addView(tv);
    }

    private void showSection(FullDetailBean.SectionEntity section) {
        // Sections with no inner entries open nothing.
        if (section == null || section.getSection() == null || section.getSection().size() < 1) {
            return;
        }
        density = ScreenUtils.getDensity(this);
        List<FullDetailBean.SectionEntity.InnerSectionEntity> innerSuctions = section.getSection();
        // The intro section is shown as plain text: a heading, then every non-empty line of each
        // inner content, then a blank spacer after each content. For example, "A\n\nB" produces
        // lines A and B.
        if (getString(R.string.product_introduce).equals(section.getTitle())) {
            introLayout.setVisibility(View.VISIBLE);
            detailListView.setVisibility(View.GONE);
            descContainer.removeAllViews();
            detailTitleView.setText("");
            addIntroText(getString(R.string.product_introduce), 18, "#434343", 14, true);

            if (innerSuctions != null) {
                for (FullDetailBean.SectionEntity.InnerSectionEntity topic : innerSuctions) {
                    if (TextUtils.isEmpty(topic.getContent())) {
                        continue;
                    }
                    String[] strings = topic.getContent().split("\n");
                    List<String> list = new ArrayList<String>();

                    for (String string : strings) {
                        if (!StringUtils2.isEmpty(string)) {
                            list.add(string);
                        }
                    }
                    for (String str : list) {
                        addIntroText(str, 14, "#565656", 10, false);
                    }

                    addIntroText(" ", 14, "#565656", 0, false);

                }
            }

        } else {
            // Any other section goes to the list view under its own title.
            introLayout.setVisibility(View.GONE);
            detailListView.setVisibility(View.VISIBLE);
            detailTitleView.setText(section.getTitle());
            showInnerSections(section);
        }
    }

    private void showInnerSections(FullDetailBean.SectionEntity section) {
        // The adapter is built on the first call with insuranceTerm prepended. Later calls swap in
        // the new section's entries and prepend the same term again if the list does not already
        // contain it.
        if (innerSectionAdapter == null) {
            innerSectionAdapter = new InnerSectionAdapter(InsurProductActivity.this, section.getSection());
            innerSectionAdapter.setOnInnerSectionClickListener(new InnerSectionAdapter.OnInnerSectionClickListener() {
                @Override
                public void onInnerSectionClick(FullDetailBean.SectionEntity.InnerSectionEntity innerSection) {
                    // Tapping an inner entry shows its title and content in a dialog with a single
                    // confirm button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(InsurProductActivity.this);
                    builder.setTitle(innerSection.getTitle());
                    builder.setMessage(innerSection.getContent());
                    builder.setPositiveButton(getString(R.string.tips_sure), null);
                    builder.show();

                }
            });


            insuranceTerm = new FullDetailBean.SectionEntity.InnerSectionEntity();
            insuranceTerm.setTitle(getString(R.string.tips_insurance_term));
            insuranceTerm.setPriceinfo(getString(R.string.tips_insurance_compensation));
            innerSectionAdapter.add(0, insuranceTerm);

            detailListView.setAdapter(innerSectionAdapter);
        } else {
            innerSectionAdapter.updateSections(section.getSection());
            if (!section.getSection().contains(insuranceTerm)) {
                innerSectionAdapter.add(0, insuranceTerm);
            }

            detailListView.setSelection(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOrder:
                MobclickAgent.onEvent(context, "product_detail_click_order");
                // With no sale item loaded, the order button opens the picker. Unlike the row tap,
                // it passes no subTitle.
                if (saleItem == null) {
                    Intent intent = new Intent(InsurProductActivity.this, ProductSaleItemActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) saleItems);
                    bundle.putInt("firstPos", firstPos);
                    bundle.putInt("secondPos", secondPos);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_SALE_ITEM);
                } else {
                    // A sale item that requires booking needs a date first, so the calendar opens
                    // instead of ordering.
                    if (saleItem.getBookingRequired() != 0 && TextUtils.isEmpty(dateString)) {
                        openDateCalendar(saleItem);
                        return;
                    }
                    int n = 0;
                    String info = null;
                    // Counts the options that have a nonzero minimum, and records a message only
                    // if the first such option has a count of 0. The toast fires only when exactly
                    // one option has a minimum.
                    for (SaleItemDetailBean.SaleItemBean.OptionsEntity option : options) {
                        if (option.getMin_num() == 0) {
                            continue;
                        }
                        n += 1;
                        if (n == 1) {
                            if (option.getNum() == 0) {
                                info = getString(R.string.product_choice_at_least, option.getName(), option.getMin_num() + "");
                            }
                        }
                    }

                    if (n == 1 && info != null) {
                        ToastUtils.showText(InsurProductActivity.this, info);
                        return;
                    }

                    // At least one unit must be chosen across all options. getTotalNum comes from
                    // the adapter the options were given to.
                    if (optionAdapter.getTotalNum() == 0) {
                        ToastUtils.showToast(InsurProductActivity.this, R.string.product_choice_person_please);
                        return;
                    }

                    // Without a stored user id, the user is sent to log in and the order stops
                    // here.
                    String userId = userDao.getUserId();
                    if (TextUtils.isEmpty(userId)) {
                        IntentUtils.gotoLogin(InsurProductActivity.this, new Intent(InsurProductActivity.this, LoginActivity.class));
                        return;
                    }
                    submitOrder();
                }
                break;
            case R.id.llSaleItemChoose:
                MobclickAgent.onEvent(context, "product_detail_click_saleitem");
                // The picker only opens when there is a real choice. For a single sale item, the
                // row is hidden anyway.
                if (saleItems == null || saleItems.size() <= 1) {
                    return;
                }
                Intent intent = new Intent(InsurProductActivity.this, ProductSaleItemActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) saleItems);
                bundle.putInt("firstPos", firstPos);
                bundle.putInt("secondPos", secondPos);
                bundle.putString("subTitle", getString(R.string.insure_day_number));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_SALE_ITEM);
                break;

            case R.id.llDateChoose:
                MobclickAgent.onEvent(context, "product_detail_click_date");
                // The date row is only visible after a sale item load succeeds, so saleItem is set
                // here.
                openDateCalendar(saleItem);
                break;
            case R.id.descCancel:
                descLayout.setVisibility(View.GONE);
                break;
        }
    }

    protected void submitOrder() {
        // The order string and total price are taken from the option counts edited in the adapter.
        optionString = buildOptionString(options);
        double totalPrice = optionAdapter.getTotalPrice();
        startInsurBlankActivity(totalPrice);
    }

    private void startInsurBlankActivity(double price) {
        Intent intent = new Intent(InsurProductActivity.this, InsurBlankActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("saleItem", saleItem);
        bundle.putString("optionString", optionString);
        bundle.putString("dateString", dateString);
        bundle.putString("productNameString", productName);
        bundle.putDouble("totalPrice", price);
        // People is the first option's count, and day is that option's id parsed as an int. This
        // needs a non-empty option list and a numeric id; otherwise parseInt throws
        // NumberFormatException.
        bundle.putInt("people", options.get(0).getNum());
        bundle.putInt("day", Integer.parseInt(options.get(0).getId()));
        intent.putExtras(bundle);
        startActivity(intent);
        MobclickAgent.onEvent(this, "orderProductOrder");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves every selection as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SALE_ITEM) {
            selectedName = data.getStringExtra("selectName");
            selectedSubName = data.getStringExtra("subName");
            firstPos = data.getIntExtra("firstPos", 0);
            secondPos = data.getIntExtra("secondPos", 0);
            // The row label prefers the sub name and falls back to the main name.
            if (!TextUtils.isEmpty(selectedSubName)) {
                saleItemNameView.setText(selectedSubName);
            } else {
                saleItemNameView.setText(selectedName);
            }
            // Marks the choice as a picker choice, so the load below opens the calendar when it
            // succeeds.
            hasSelectedSaleItem = true;
            hasSelectionChanged = true;
            int selectId = data.getIntExtra("selectId", 0);
            loadSaleItem(selectId);
        } else if (requestCode == REQUEST_DATE) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                dateString = bundle.getString("date");
                dateView.setText(dateString);
                // The option list is attached only once a date is chosen. The page then scrolls
                // down to show it.
                optionAdapter.setList(options);
                saleItemListView.setAdapter(optionAdapter);
                scrollPage(false);
            }
        }
    }

    private void scrollPage(final boolean b) {
        // The scroll runs 500 ms later on the handler. true goes to the top and false to the
        // bottom.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (b) {
                    scrollMain.fullScroll(ScrollView.FOCUS_UP);
                } else {
                    scrollMain.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        }, 500);

    }

    @Override
    public void onBackPressed() {
        // Back closes an open description overlay before it leaves the page.
        if (descLayout != null && descLayout.getVisibility() == View.VISIBLE) {
            descLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The sale item goes to the calendar under "jump_to_platform". isRequestNet is true only when
     * bookingRequired is exactly 1. The argument must be non-null, since getBookingRequired is
     * called on it.
     */
    private void openDateCalendar(SaleItemDetailBean.SaleItemBean saleItem) {
        Intent intent = new Intent(InsurProductActivity.this, ProductCalendarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.product_blank_insure_date));
        bundle.putSerializable("jump_to_platform", saleItem);
        bundle.putBoolean("isRequestNet", saleItem.getBookingRequired() == 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_DATE);
    }

    private void loadSaleItem(int saleItemId) {
        // The id is sent as a string, and the result always goes through saleItemCallback.
        TravelApi.fetchSaleItemDetail(saleItemId + "", saleItemCallback);

    }

    /**
     * Joins each option with a nonzero count as id;count;name;price and separates them with "|".
     * The trailing separator is then removed. For example, id 7, count 2, name Adult and price P,
     * next to an option with count 0, gives "7;2;Adult;P". If every count is zero, the result is
     * "".
     */
    private String buildOptionString(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options) {
        if (options.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < options.size(); i++) {
            SaleItemDetailBean.SaleItemBean.OptionsEntity option = options.get(i);
            int num = option.getNum();
            if (num == 0) {
                continue;
            }
            sb.append(option.getId()).append(";").append(num).append(";").append(option.getName()).append(";").append(option.getPrice()).append("|");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
