/*
 * Shows a product's detail page and runs its booking flow. It hands user actions to a
 * ProductDetailPresenter and implements ProductDetailView, whose methods render content and open
 * screens. The page stacks a base info block (banner, name, price, static map), an optional
 * related-places list and detail sections cut to 500 characters. A horizontal category strip above
 * them sticks to the top once the base info scrolls away and follows the scroll position through
 * cached section offsets. Tapping "more" opens a full-description overlay inflated from a
 * ViewStub. Sale item and date pickers are separate activities whose results return through
 * onActivityResult to the presenter; ordering goes through quantity and login checks and an
 * optional price-change dialog, then opens the order fill screen, or the wifi screen for the wifi
 * module.
 */
package com.travel.koubei.activity.order.newproduct.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.main.DetailMapActivity;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.activity.order.newproduct.detail.contract.ProductDetailView;
import com.travel.koubei.activity.order.newproduct.fillin.ProductFillActivity;
import com.travel.koubei.activity.order.product.ProductCalendarActivity;
import com.travel.koubei.activity.order.product.ProductSaleItemActivity;
import com.travel.koubei.activity.order.product.WifiBlankActivity;
import com.travel.koubei.adapter.SaleItemOptionAdapter;
import com.travel.koubei.adapter.recycler.ProductRelativePoiAdapter;
import com.travel.koubei.adapter.recycler.ProductCategoryAdapter;
import com.travel.koubei.adapter.recycler.WifiTableAdapter;
import com.travel.koubei.base.recycleradapter.OnItemClickListener;
import com.travel.koubei.bean.DetailBean;
import com.travel.koubei.bean.FullDetailBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.product.AvailBean;
import com.travel.koubei.bean.product.ProductDetailNewBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.rental.ContentBean;
import com.travel.koubei.dialog.ConfirmDialog;
import com.travel.koubei.http.image.ImageLoader;
import com.travel.koubei.service.dao.UserDao;
import com.travel.koubei.utils.DensityUtils;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.utils.ToastUtils;
import com.travel.koubei.widget.NoScrollListview;
import com.travel.koubei.widget.ObservableScrollView;
import com.travel.koubei.widget.StaticMapView;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.banner.Banner;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener,
        ProductDetailView {
    /**
     * Set when a sale item comes back from the picker; showSaleOptions then scrolls the page to
     * the bottom so the new option rows come into view.
     */
    boolean needScrollAfterOptions;
    /**
     * Request codes that let onActivityResult tell the sale item picker's result from the
     * calendar's.
     */
    public static final int REQUEST_CODE_SALE_ITEM = 100;
    public static final int REQUEST_CODE_CALENDAR = 101;

    /**
     * Two-level position last returned by the sale item picker, 0 before any choice; both are sent
     * back on each opening of the picker so it can show the previous choice.
     */
    private int selectedFirstPos = 0;
    private int selectedSecondPos = 0;
    /**
     * True only after a sale item came back from the picker. While true, onSaleItemSelected opens
     * the date picker by itself; hideSaleItemChoose sets it back to false.
     */
    private boolean saleItemSelected;

    private TextView saleItemNameView;
    private TextView dateView;
    private NoScrollListview saleItemListView;
    private View saleItemChooseView;
    private View dateChooseView;

    private ObservableScrollView mainScrollView;
    private View descView;
    private LinearLayout descContainer;
    private LinearLayout descTopContainer;
    //wifi  pick/drop
    private RecyclerView pickDropRecycler;
    private WifiTableAdapter pickDropAdapter;

    /**
     * Shows loading, success and no-network states for the whole page; its restart callback
     * reloads the detail.
     */
    private WaitingLayout loadingLayout;
    private ProductDetailPresenter presenter;
    private LinearLayout detailContainer;
    // category recycler view
    private RecyclerView categoryRecycler;
    /**
     * Its entries are the related-places title (if any), one title per detail section and a final
     * booking entry, so position i lines up with sectionOffsets[i].
     */
    private ProductCategoryAdapter categoryAdapter;
    private LinearLayout baseInfoLayout;
    private LinearLayout tabContainer;
    private LinearLayout stickyTabContainer;
    // used to smooth scroll when click category item, ignore scroll listener
    private boolean scrollingToCategory;
    /**
     * Created on the first tab tap and reused; it clears scrollingToCategory 500 ms after a tap.
     */
    private Runnable resetScrollTask;
    /**
     * Scroll y where each detail section starts, plus one entry for the end of the last section;
     * null until computed and reset whenever the sections are rebuilt or laid out again.
     */
    private float[] sectionOffsets;
    /**
     * Used by checkBeforeOrder to see whether a session id exists.
     */
    private UserDao userDao;
    /**
     * Kept from showBaseInfo so goToOrderFill can pass it to the next screen.
     */
    private String productName;

    /**
     * Built on first use by showPriceChangeDialog and reused afterwards.
     */
    private ConfirmDialog priceChangeDialog;

    /**
     * Created empty in onCreate, before anything is loaded. showSaleOptions and
     * showSaleOptionsWithDate give it rows; checkBeforeOrder, goToOrderFill and the price dialog
     * read its totals.
     */
    private SaleItemOptionAdapter optionsAdapter;
    /**
     * Labels returned by the sale item picker; for the wifi module goToOrderFill passes them on as
     * pickup way and equipment count.
     */
    private String selectedName, selectedSubName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_detail);
        super.onCreate(savedInstanceState);
        title = "商品预订——商品介绍";
        // initViews must run before initListeners, which attaches click and scroll listeners to
        // the views it looks up.
        initViews();
        initListeners();
        userDao = new UserDao(this);
        optionsAdapter = new SaleItemOptionAdapter(this, new ArrayList<SaleItemDetailBean.SaleItemBean.OptionsEntity>());
        // The presenter is created last, after every view and the options adapter exist, and is
        // told to load at once; the jump_to_platform extra of the starting intent is handed to it.
        presenter = new ProductDetailPresenter(this,
                getIntent().getStringExtra("jump_to_platform"));
        presenter.loadDetail();
    }

    private void initViews() {
        saleItemNameView = (TextView) findView(R.id.tvSaleItemName);
        dateView = (TextView) findView(R.id.tvDate);
        saleItemListView = (NoScrollListview) findView(R.id.lvSaleItem);
        saleItemChooseView = findView(R.id.llSaleItemChoose);
        dateChooseView = findView(R.id.llDateChoose);
        mainScrollView = (ObservableScrollView) findView(R.id.scrollMain);
        loadingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        stickyTabContainer = (LinearLayout) findViewById(R.id.tab_top_recycler);
        tabContainer = (LinearLayout) findViewById(R.id.tab_recycler);
        detailContainer = (LinearLayout) findViewById(R.id.lvDetail);
        // Images inside sections load after the first layout and change child heights, so any
        // cached offsets would point at the wrong scroll positions.
        detailContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Child heights change once images load, so offsets are recomputed on next use.
                sectionOffsets = null;
            }
        });

    }

    private void initListeners() {
        saleItemChooseView.setOnClickListener(this);
        dateChooseView.setOnClickListener(this);
        findViewById(R.id.btnOrder).setOnClickListener(this);

        // Retrying from the loading layout's error view reloads the whole detail.
        loadingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                presenter.loadDetail();
            }
        });

        initCategoryRecycler();
    }

    private void initCategoryRecycler() {
        categoryRecycler = (RecyclerView) findView(R.id.category_recycler);
        // Kept final because the scroll listener below also uses it to keep the selected tab
        // visible in the strip.
        final LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecycler.setLayoutManager(layoutManager);

        categoryAdapter = new ProductCategoryAdapter(categoryRecycler);
        categoryAdapter.setOnRVItemClickListener(new OnItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                // make sure the section offsets are computed
                computeSectionOffsets();
                // While this flag is set the scroll listener leaves tab selection alone, so the
                // smooth scroll does not select each tab it passes on the way; the reset task
                // clears it 500 ms later.
                scrollingToCategory = true;
                if (resetScrollTask == null) {
                    resetScrollTask = new Runnable() {
                        @Override
                        public void run() {
                            scrollingToCategory = false;
                        }
                    };
                }
                handler.postDelayed(resetScrollTask, 500);
                // Category positions map straight onto offsets. With base info 600 px tall and two
                // sections of 400 and 300 px the offsets are [600, 1000, 1300]: tab 1 scrolls to
                // 1000, and the final booking tab (index 2) scrolls to 1300, just past the last
                // section.
                mainScrollView.smoothScrollTo(0, (int) sectionOffsets[position]);
                // Selected here directly because the scroll listener is muted during this scroll.
                categoryAdapter.setSelectedPos(position);
            }
        });
        categoryRecycler.setAdapter(categoryAdapter);

        // Each scroll event does two things: it moves the category strip between its inline place
        // and the sticky container, and, unless a tab tap is in progress, selects the tab of the
        // section that the scroll position is in.
        mainScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // make sure the section offsets are computed
                computeSectionOffsets();
                // logic of changing parent when scroll out the base info view and main scroll view
                if (y >= sectionOffsets[0]) {
                    // The parent check makes the move happen once per crossing instead of on every
                    // scroll event. The view is removed before being added because an Android view
                    // can have only one parent. Past offset 0 (the end of base info) the strip
                    // sticks to the top without its top line, and above it the strip goes back
                    // inline with the line.
                    if (categoryRecycler.getParent() != stickyTabContainer) {
                        tabContainer.removeView(categoryRecycler);
                        stickyTabContainer.addView(categoryRecycler);
                        categoryAdapter.setShowTopLine(false);
                    }
                } else {
                    if (categoryRecycler.getParent() != tabContainer) {
                        stickyTabContainer.removeView(categoryRecycler);
                        tabContainer.addView(categoryRecycler);
                        categoryAdapter.setShowTopLine(true);
                    }
                }

                // Skipped during a tab-triggered smooth scroll so the tapped tab stays selected.
                if (!scrollingToCategory) {
                    // logic of scroll to the section that has the content view that is visible
                    int targetSectionIndex = 0;
                    // With offsets [600, 1000, 1300]: y 1400 is past the last offset and gives the
                    // final tab (2), y 800 is below offset 1 and gives 0, and y 1100 falls between
                    // 1000 and 1300 in the loop and gives 1.
                    if (sectionOffsets.length >= 1 && y > sectionOffsets[sectionOffsets.length - 1]) {
                        targetSectionIndex = sectionOffsets.length - 1;
                    } else if (sectionOffsets.length >= 2) {
                        if (y < sectionOffsets[1]) {
                            targetSectionIndex = 0;
                        } else {
                            for (int i = 1; i < sectionOffsets.length - 1; i++) {
                                if (y > sectionOffsets[i] && y < sectionOffsets[i + 1]) {
                                    targetSectionIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                    if (targetSectionIndex != categoryAdapter.getSelectedPos()) {
                        categoryAdapter.setSelectedPos(targetSectionIndex);
                        // Runs only when the tab changes. Tabs at index 4 or higher are scrolled
                        // flush to the strip's start; lower ones are only brought into view.
                        if (targetSectionIndex >= 4) {
                            layoutManager.scrollToPositionWithOffset(targetSectionIndex, 0);
                        } else {
                            layoutManager.scrollToPosition(targetSectionIndex);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The more link carries its section's DetailBean as a tag, set in showDetailSections.
            case R.id.more:
                showDetailSection((DetailBean) v.getTag());
                break;
            case R.id.btnOrder:
                // Records an analytics event, then leaves checks and ordering to the presenter,
                // passing the date label's current text.
                MobclickAgent.onEvent(this, "product_detail_click_order");
                presenter.placeOrder(dateView.getText().toString());
                break;
            case R.id.llSaleItemChoose:
                MobclickAgent.onEvent(this, "product_detail_click_saleitem");
                // The picker opens only when getSaleItems is non-null and holds more than one
                // item; otherwise the tap does nothing.
                if (presenter.getSaleItems()!=null&&presenter.getSaleItems().size() > 1) {
                    Intent intent = new Intent(this, ProductSaleItemActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("list", (Serializable) presenter.getSaleItems());
                    b.putInt("firstPos",selectedFirstPos);
                    b.putInt("secondPos",selectedSecondPos);
                    // For the wifi module the picker gets pickup-way and equipment-number titles;
                    // other modules pass no titles.
                    switch (presenter.getProductDetail().getModule()){
                        case "wifi":
                            b.putString("title",getString(R.string.pickup_way));
                            b.putString("subTitle",getString(R.string.equipment_number));
                            break;
                        default:
                            break;
                    }
                    intent.putExtras(b);
                    startActivityForResult(intent, REQUEST_CODE_SALE_ITEM);
                }
                break;
            case R.id.llDateChoose:
                MobclickAgent.onEvent(this, "product_detail_click_date");
                // The presenter's selected sale item goes straight to openDatePicker, which reads
                // its booking flag.
                openDatePicker(presenter.getSelectedSaleItem());
                break;
            case R.id.descCancel:
                // The overlay is only hidden, so the cached descView and its containers are reused
                // on the next opening.
                descView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills the full-description overlay for one section. Nothing happens unless the section has
     * at least one entry. The first entry's name picks one of three layouts: product descriptions,
     * wifi pickup and drop-off tables, or the general title-and-entries layout.
     */
    private void showDetailSection(DetailBean detail) {
        if (detail != null && detail.getSection() != null && detail.getSection().size() >= 1) {
            // A ViewStub can be inflated only once and then leaves the view tree, so the inflated
            // view and its two containers are cached on first use.
            if (descView == null) {
                descView = ((ViewStub) findViewById(R.id.rlDesc)).inflate();
                descContainer = (LinearLayout) descView.findViewById(R.id.llContainer);
                descTopContainer = (LinearLayout) descView.findViewById(R.id.top_linearLayout);
                descView.findViewById(R.id.descCancel).setOnClickListener(this);
            }
            descView.setVisibility(View.VISIBLE);
            // Both containers are cleared so reopening shows only the current section; this also
            // detaches pickDropRecycler, so showWifiPickDrop can add it again.
            descContainer.removeAllViews();
            descTopContainer.removeAllViews();

            // In this case the text comes from the presenter's product descriptions, not from the
            // section's own entries.
            if ("productDesc"
                    .equals(detail.getSection().get(0).getName())) {
                addDescText(
                        getString(R.string.product_introduce),
                        18,
                        "#434343",
                        14,
                        true);
                List<ContentBean> descriptions = presenter.getProductDetail().getDescriptions();
                if (descriptions != null) {
                    for (ContentBean sectionEntity : descriptions) {
                        // description info
                        if (!TextUtils.isEmpty(sectionEntity.getContent())) {
                            // Each line becomes its own text view; lines that StringUtils2.isBlank
                            // reports as blank are left out.
                            String[] contents = sectionEntity.getContent().split("\n");
                            List<String> list = new ArrayList<>();
                            for (String s : contents) {
                                if (!StringUtils2.isBlank(s)) {
                                    list.add(s);
                                }
                            }
                            for (String data : list) {
                                addDescText(
                                        data,
                                        14,
                                        "#999999",
                                        10,
                                        false);
                            }
                        }
                        // description image
                        if (!TextUtils.isEmpty(sectionEntity.getImage())) {
                            // Here an entry's text comes before its image, the reverse of the
                            // general layout below.
                            addDescImage(sectionEntity.getImage(), 15);
                        }
                    }
                }
            } else if ("pickup".equals(detail.getSection().get(0).getName())) {
                // wifi pick and drop
                boolean isPick = presenter.getProductDetail().getPickups() != null && presenter.getProductDetail().getPickups().size() > 0;
                // Each flag is true only for a non-null, non-empty list; showWifiPickDrop uses the
                // pair to choose which buttons to show.
                boolean isDrop = presenter.getProductDetail().getDropoffs() != null && presenter.getProductDetail().getDropoffs().size() > 0;
                showWifiPickDrop(isPick,isDrop);
            }
            else {
                // General layout: a centered section title, then each entry's title followed by
                // its inner entries or its own content.
                addDescText(
                        detail.getTitle(),
                        18,
                        "#434343",
                        14,
                        true);
                for (ContentBean sectionEntity : detail.getSection()) {
                    addDescText(
                            sectionEntity.getTitle(),
                            15,
                            "#434343",
                            10,
                            false);
                    List<FullDetailBean.SectionEntity.InnerSectionEntity> descriptions
                            = sectionEntity.getSectionList();
                    if (descriptions != null && descriptions.size() > 0) {
                        // Inner entries show the image first, then the text at 1.3 times line
                        // spacing.
                        for (FullDetailBean.SectionEntity.InnerSectionEntity sectionEntity2 : descriptions) {
                            // description image
                            if (!TextUtils.isEmpty(sectionEntity2.getImage())) {
                                addDescImage(sectionEntity2.getImage(), 15);
                            }
                            // description info
                            if (!TextUtils.isEmpty(sectionEntity2.getContent())) {
                                addDescTextSpaced(
                                        sectionEntity2.getContent(),
                                        13,
                                        "#999999",
                                        15,
                                        false,
                                        1.3f);
                            }
                        }
                    } else {
                        // Entries with no inner entries show their content as plain text, with
                        // HTML markup removed by Html.fromHtml(...).toString().
                        addDescTextSpaced(Html.fromHtml(sectionEntity.getContent()).toString(),
                                13,
                                "#999999",
                                15,
                                false,
                                1.3f);
                    }
                }
            }
        }
    }

    @Override
    public void submitOrderRequest() {
        // Reached from checkBeforeOrder once its checks pass; the date label's text is sent with
        // the order.
        presenter.submitOrder(dateView.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (REQUEST_CODE_SALE_ITEM == requestCode) {
            selectedName = data.getStringExtra("selectName");
            selectedSubName = data.getStringExtra("subName");
            selectedFirstPos = data.getIntExtra("firstPos",0);
            selectedSecondPos = data.getIntExtra("secondPos",0);
            // The sub name, when present, is the more specific label and is shown instead of the
            // main name.
            if(!TextUtils.isEmpty(selectedSubName)){
                saleItemNameView.setText(selectedSubName);
            }else{
                saleItemNameView.setText(selectedName);
            }
            // Both flags are set before selectSaleItem so that a later onSaleItemSelected or
            // showSaleOptions call finds them set and opens the date picker or scrolls down.
            saleItemSelected = true;
            needScrollAfterOptions = true;
            // The picker's selectId, or 0 when it is missing, tells the presenter which item was
            // chosen.
            presenter.selectSaleItem(data.getIntExtra("selectId", 0));

        } else if (REQUEST_CODE_CALENDAR == requestCode) {
            final Bundle b = data.getExtras();
            if (b != null) {
                // The chosen availability entry and date string go to the presenter; nothing
                // happens if the result has no extras.
                presenter.onDateSelected((AvailBean.AvailEntity) b.getSerializable("avail"), b.getString("date"));
            }
        }
    }

    /**
     * Scrolls to the top or bottom after 500 ms, giving newly set list rows time to lay out before
     * fullScroll measures the content.
     */
    private void scrollToEdge(final boolean top) {
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (top) {
                    mainScrollView.fullScroll(View.FOCUS_UP);
                } else {
                    mainScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        }, 500);
    }

    @Override public void showLoading() {
        loadingLayout.startLoading();
    }

    @Override public void showLoadingPending() {
        loadingLayout.postLoading();
    }

    @Override public void showLoadSuccess() {
        loadingLayout.successfulLoading();
    }

    @Override public void showNoNetworkView() {
        loadingLayout.showNoWifi();
    }

    /**
     * Replaces the sale item area's titles with the hiring-setting and equipment-number labels.
     */
    @Override public void setSaleItemTitles() {
        ((TextView) findViewById(R.id.saleItemTitle)).setText(getString(R.string.hiring_setting));
        ((TextView) findViewById(R.id.choosePackageTitle)).setText(getString(R.string.choose_equipment_number));
    }

    /**
     * Rebuilds the detail container and the category strip together and keeps them index-aligned:
     * an optional related-places block first, then one view per section, then a final booking
     * category with no view of its own. Clearing sectionOffsets makes the next
     * computeSectionOffsets count against the new children.
     */
    @Override
    public void showDetailSections(List<DetailBean> sections, List<SearchBean.SearchEntity> searchEntityList, String string) {
        detailContainer.removeAllViews();
        sectionOffsets = null;
        List<String> categoryDatas = new ArrayList<>();
        // The related-places block appears only for a non-empty list; its title is also the first
        // category.
        if (searchEntityList != null && searchEntityList.size() != 0) {
            View attractionView = getLayoutInflater().inflate(R.layout.activity_product_detail_poi_layout, detailContainer, false);
            ((TextView) attractionView.findViewById(R.id.relativeTitle)).setText(string);
            NoScrollListview lvRelative = (NoScrollListview) attractionView.findViewById(R.id.relativeRecyclerView);
            final ProductRelativePoiAdapter poiAdapter = new ProductRelativePoiAdapter(this, (ArrayList) searchEntityList);
            lvRelative.setAdapter(poiAdapter);
            lvRelative.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MobclickAgent.onEvent(ProductDetailActivity.this, "product_detail_relative_poi");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The tapped item is sent as the "entity" extra, and its module chooses which
                    // detail screen opens.
                    SearchBean.SearchEntity tb = poiAdapter.getItem(position);
                    bundle.putSerializable("entity", tb);
                    intent.putExtras(bundle);
                    // Modules other than the five listed open nothing.
                    switch (tb.getModule()){
                        case "attraction":
                            intent.setClass(ProductDetailActivity.this, AttractionDetailActivity.class);
                            break;
                        case "restaurant":
                            intent.setClass(ProductDetailActivity.this, RestaurantDetailActivity.class);
                            break;
                        case "hotel":
                            intent.setClass(ProductDetailActivity.this, HotelDetailActivity.class);
                            break;
                        case "shopping":
                            intent.setClass(ProductDetailActivity.this, ShoppingDetailActivity.class);
                            break;
                        case "activity":
                            intent.setClass(ProductDetailActivity.this, ActivityDetailActivity.class);
                            break;
                        default:
                            return;
                    }
                    startActivity(intent);
                }
            });
            detailContainer.addView(attractionView);
            categoryDatas.add(string);
        }
        if (sections != null) {
            for (DetailBean section : sections) {
                View view = getLayoutInflater()
                        .inflate(R.layout.item_product_detail, detailContainer, false);
                TextView title = (TextView) view.findViewById(R.id.tvTitle);
                LinearLayout container = (LinearLayout) view.findViewById(R.id.llContainer);
                View tvMore = view.findViewById(R.id.more);

                title.setText(section.getTitle());
                categoryDatas.add(section.getTitle());

                List<ContentBean> articles = section.getSection();
                if (articles.size() > 0) {
                    // Each section shows at most 500 characters of text across all its entries;
                    // contentLength holds how many are already shown.
                    int contentLength = 0;
                    boolean isMore = false;
                    for (ContentBean article : articles) {
                        addTitleText(container, article.getTitle());

                        List<FullDetailBean.SectionEntity.InnerSectionEntity> descriptions
                                = article.getSectionList();
                        if (descriptions == null) {
                            String content = article.getContent();
                            // Example of the limit: after a 300-character entry, a 350-character
                            // one exceeds the 200 left, so its first 200 characters plus "..." are
                            // shown, the section is marked isMore and the entry loop stops.
                            if (content.length() > 500 - contentLength) {
                                content = content.substring(0, 500 - contentLength) + "...";
                                addContentText(container, content);
                                isMore = true;
                                section.setIsMore(true);
                            } else {
                                // Content that StringUtils2.isImageContent accepts is shown as the
                                // entry's image instead and does not count toward the 500.
                                if (!StringUtils2.isImageContent(content)) {
                                    addContentText(container, content);
                                    contentLength += content.length();
                                } else {
                                    addContentImage(container, article.getImage());
                                }
                            }
                        } else {
                            for (FullDetailBean.SectionEntity.InnerSectionEntity sectionEntity : descriptions) {
                                String content = sectionEntity.getContent();
                                // Null or empty inner text is skipped, but that entry's image is
                                // still shown.
                                if (content != null && content.length() > 0) {
                                    if (content.length() > 500 - contentLength) {
                                        content = content.substring(0, 500 - contentLength) + "...";
                                        addContentText(container, content);
                                        isMore = true;
                                        section.setIsMore(true);
                                        // This break also skips the image of the entry that was
                                        // cut off; the isMore check below then ends the outer
                                        // loop.
                                        break;
                                    } else {
                                        addContentText(container, content);
                                        contentLength += content.length();
                                    }
                                }
                                if (!TextUtils.isEmpty(sectionEntity.getImage())) {
                                    addContentImage(container, sectionEntity.getImage());
                                }
                            }
                        }
                        if (isMore) {
                            break;
                        }
                    }
                }
                // more link
                if (section.isMore()) {
                    // The tag lets onClick know which section's overlay to open.
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setTag(section);
                    tvMore.setOnClickListener(this);
                } else {
                    tvMore.setVisibility(View.GONE);
                }
                detailContainer.addView(view);
            }
        }

        // The booking category always goes last: hiring setting for the wifi module, package
        // choice otherwise. It has no view in the container and maps to the extra last entry of
        // sectionOffsets.
        switch (presenter.getProductDetail().getModule()){
            case "wifi":
                categoryDatas.add(getString(R.string.hiring_setting));
                break;
            default:
                categoryDatas.add(getString(R.string.package_choose));
                break;
        }

        categoryAdapter.setDatas(categoryDatas);
    }

    /**
     * Entry title inside a section card: 14 sp, dark text, 10 dp below.
     */
    private void addTitleText(LinearLayout parent, String text) {
        TextView title = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dp2px(this, 10);
        title.setLayoutParams(params);
        title.setTextSize(14);
        title.setTextColor(Color.parseColor("#434343"));
        title.setText(text);
        parent.addView(title);
    }

    private void addContentText(LinearLayout parent, String text) {
        TextView contentText = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dp2px(this, 15);
        contentText.setLayoutParams(params);
        contentText.setTextSize(13);
        contentText.setTextColor(Color.parseColor("#999999"));
        contentText.setLineSpacing(0, 1.3f);
        // Newlines become <br> before Html.fromHtml, which would otherwise fold them into spaces
        // like any other HTML whitespace.
        contentText.setText(Html.fromHtml(text.replaceAll("\n", "<br>")));
        parent.addView(contentText);
    }

    private void addContentImage(LinearLayout parent, String url) {
        ImageView contentImage = new ImageView(this);
        // The width is the screen width less 28 dp; with adjustViewBounds and a wrap-content
        // height, the height follows the image's aspect ratio.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth((Context) this) - DensityUtils.dp2px(this, 28),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dp2px(this, 15);
        contentImage.setLayoutParams(params);
        contentImage.setAdjustViewBounds(true);
        ImageLoader.getInstance().display(contentImage, url, ImageView.ScaleType.FIT_XY);
        parent.addView(contentImage);
    }

    /**
     * Builds the base info block and adds it to base_info_layout. That layout's measured height
     * becomes the first entry of sectionOffsets, and the sticky strip switches at that height.
     */
    @Override
    public void showBaseInfo(List<ProductDetailNewBean.ProductBean.UrlBean> url, String productName, String title, String address, double price, final double lat, final double lng) {
        baseInfoLayout = (LinearLayout) findViewById(R.id.base_info_layout);
        View view = getLayoutInflater().inflate(R.layout.activity_product_detail_base_info, baseInfoLayout, false);
        Banner banner = (Banner) view.findViewById(R.id.banner);
        banner.setAdapter(new Banner.Adapter() {
            @Override
            public void fillBannerItem(Banner banner, View view, Object model, int position) {
                loadBannerImage(banner, view, (ProductDetailNewBean.ProductBean.UrlBean) model, position);
            }

            public void loadBannerImage(Banner banner, View view, ProductDetailNewBean.ProductBean.UrlBean model, int position) {
                Glide.with(banner.getContext())
                        .load(model.getUrl())
                        .placeholder(R.drawable.hotel_bac)
                        .error(R.drawable.hotel_bac)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .into((ImageView) view);
            }
        });

        // With one image or none, autoplay is turned off.
        if(url.size() <= 1){
            banner.setAutoPlayAble(false);
        }

        banner.setData(url,null);


        // Kept for goToOrderFill and used below as the map marker's name.
        this.productName = productName;
        ((TextView) view.findViewById(R.id.tvProductName)).setText(productName);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvShortDesc);
            tvTitle.setText(Html.fromHtml(title));
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(address)) {
            view.findViewById(R.id.llAddressText).setVisibility(View.GONE);

        } else {
            ((TextView) view.findViewById(R.id.tvAddress)).setText(address);
        }
        ((TextView) view.findViewById(R.id.tvPrice)).setText(
                getString(R.string.RMB_char) + price
        );
        StaticMapView mapView = (StaticMapView) view.findViewById(R.id.map_view);
        // Coordinates that are both exactly 0.0 count as no location, and the map is hidden.
        if(0.0 == lat&&0.0 == lng){
            mapView.setVisibility(View.GONE);
        }else{
            // One marker at the product's position, named after the product. The same entity
            // object is passed to DetailMapActivity when the map is tapped.
            final ArrayList<SearchBean.SearchEntity> markers = new ArrayList<>();
            final SearchBean.SearchEntity entity = new SearchBean.SearchEntity();
            entity.setLat(lat + "");
            entity.setLng(lng + "");
            entity.setName_cn(productName);
            markers.add(entity);
            mapView.setCenter(lat,lng);
            mapView.setMarkers(markers);

            view.findViewById(R.id.map_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductDetailActivity.this, DetailMapActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("ATTRACTIONLDETAIL", entity);
                    b.putInt("page", 9);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
        }

        // Appended to the layout without clearing what is already in it.
        baseInfoLayout.addView(view);
    }

    /**
     * compute the scroll offsets of the detail sections below the base info layout
     */
    private void computeSectionOffsets() {
        // Cached until showDetailSections or a new layout of the detail container resets it. It has to run after layout:
        // before measuring, every height reads 0.
        if (sectionOffsets == null) {
            // one offset per child of the detail container, plus one for the end of the last child
            sectionOffsets = new float[detailContainer.getChildCount() + 1];
            // Offset 0 is the base info height, where the first detail child starts. Each later
            // offset adds the height of the child before it, and the extra last entry marks the
            // end of the last child. For example, base info 500 px and one child of 200 px give
            // [500, 700].
            sectionOffsets[0] = baseInfoLayout.getMeasuredHeight();
            // With no children the array holds only offset 0, and the loop and the end entry are
            // skipped, so getChildAt(-1) is never reached.
            if (sectionOffsets.length > 1) {
                for (int i = 0; i < detailContainer.getChildCount(); i++) {
                    if (i == 0) {
                        sectionOffsets[i] = baseInfoLayout.getMeasuredHeight();
                    } else {
                        sectionOffsets[i] = sectionOffsets[i - 1] + detailContainer.getChildAt(i - 1).getMeasuredHeight();
                    }
                }
                sectionOffsets[detailContainer.getChildCount()] = sectionOffsets[detailContainer.getChildCount() - 1]
                        + detailContainer.getChildAt(detailContainer.getChildCount() - 1).getMeasuredHeight();
            }
        }
    }

    @Override public void showToast(String msg) {
        ToastUtils.show((Context) this, msg);
    }

    @Override public void showToastRes(int resId) {
        ToastUtils.show(this, resId);
    }

    /**
     * Opens the sale item picker with the saved two-level position. Unlike the click path in
     * onClick, it passes no titles and does not check how many items there are.
     */
    @Override public void openSaleItemPicker(List<SaleItemDetailBean.SaleItemBean> saleItems) {
        Intent intent = new Intent(this, ProductSaleItemActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("list", (Serializable) saleItems);
        b.putInt("firstPos",selectedFirstPos);
        b.putInt("secondPos",selectedSecondPos);
        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_CODE_SALE_ITEM);
    }

    @Override public void openDatePicker(SaleItemDetailBean.SaleItemBean saleItemBean) {
        Intent intent = new Intent(this, ProductCalendarActivity.class);
        Bundle b = new Bundle();
        b.putString("title", getString(R.string.date_choice));
        b.putSerializable("jump_to_platform", saleItemBean);
        // isRequestNet is true only when the item's bookingRequired equals 1; the item itself goes
        // under the jump_to_platform key.
        b.putBoolean("isRequestNet", saleItemBean.getBookingRequired() == 1);
        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_CODE_CALENDAR);
    }

    /**
     * Checks run in order: at least one unit must be chosen, else a tip is shown; then a non-empty
     * session id is needed, else the login screen opens. Only when both pass is the order
     * submitted.
     */
    @Override public void checkBeforeOrder() {
        if (optionsAdapter.getTotalNum() == 0) {
            ToastUtils.showTip(this, R.string.product_choice_person_please);
        } else if (TextUtils.isEmpty(userDao.getSessionId())) {
            IntentUtils.gotoLogin(this, new Intent(this, LoginActivity.class));
        } else {
            submitOrderRequest();
        }
    }

    @Override public void showSaleOptions(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options) {
        // Options shown without a date hide the date row; showSaleOptionsWithDate is the call that
        // shows options together with a chosen date.
        dateChooseView.setVisibility(View.GONE);
        optionsAdapter.setList(options);
        saleItemListView.setAdapter(optionsAdapter);

        if (needScrollAfterOptions) {
            scrollToEdge(false);
        }
    }

    @Override public void onSaleItemSelected(SaleItemDetailBean.SaleItemBean saleItem) {
        // A new sale item clears any earlier date and shows the date row again.
        dateView.setText("");
        dateChooseView.setVisibility(View.VISIBLE);
        // Opens the date picker by itself only after a choice made in the picker, not when the
        // sale item chooser was hidden.
        if (saleItemSelected) {
            openDatePicker(saleItem);
        }
    }

    @Override public void showSaleOptionsWithDate(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options, String date) {
        dateView.setText(date);
        optionsAdapter.setList(options);
        saleItemListView.setAdapter(optionsAdapter);
        // Always scrolls to the bottom after a date is set, unlike showSaleOptions, which scrolls
        // only when needScrollAfterOptions is set.
        scrollToEdge(false);
    }

    @Override public void showPriceChange(double newPrice) {
        showPriceChangeDialog(newPrice);
    }

    @Override public void goToOrderFill(double newPrice) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("saleItem", presenter.getSelectedSaleItem());
        b.putString("optionString", presenter.getOptionString());
        b.putString("dateString", dateView.getText().toString());
        b.putString("productNameString", productName);
        // -1 means no price change, and the total comes from the options adapter; any other value
        // is the new price the user confirmed in the price-change dialog.
        if (newPrice == -1) {
            b.putDouble("totalPrice", optionsAdapter.getTotalPrice());
        } else {
            b.putDouble("totalPrice", newPrice);
        }
        b.putString("module", presenter.getProductDetail().getModule());
        if(presenter.getProductDetail().getModule().equals("wifi")){
            b.putString("pickUpWay",selectedName);
            b.putString("equipCount",selectedSubName);
            // The number of use days is the count of the first selected option.
            b.putInt("useDay", presenter.getSelectedOptions().get(0).getNum());
            b.putSerializable("pickups", (Serializable) presenter.getProductDetail().getPickups());
            b.putSerializable("dropoffs", (Serializable) presenter.getProductDetail().getDropoffs());
            intent.setClass(ProductDetailActivity.this, WifiBlankActivity.class);
        }else {
            // The cancellation text comes from the first option row.
            b.putString("cancellation", optionsAdapter.getItem(0).getCancellation());
            intent.setClass(ProductDetailActivity.this, ProductFillActivity.class);
        }
        intent.putExtras(b);
        ProductDetailActivity.this.startActivity(intent);
        MobclickAgent.onEvent(ProductDetailActivity.this, "orderProductOrder");
    }

    @Override
    public void hideSaleItemChoose() {
        saleItemChooseView.setVisibility(View.GONE);
        // Clearing saleItemSelected stops onSaleItemSelected from opening the date picker by
        // itself.
        saleItemSelected = false;
    }

    @Override
    public void closePage() {
        finish();
    }

    private void showPriceChangeDialog(final double newPrice) {
        // The dialog is built once; each call sets a listener with the current newPrice and
        // the message.
        if (priceChangeDialog == null) {
            priceChangeDialog = new ConfirmDialog(this);
            priceChangeDialog.setConfirmText(getString(R.string.tips_sure));
        }
        priceChangeDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override public void onConfirm() {
                // Confirming continues to the order fill screen at the new price; cancelling does
                // nothing here.
                goToOrderFill(newPrice);
            }

            @Override public void onCancel() {
            }
        });
        DecimalFormat fmt = new DecimalFormat("0.00");
        // Both prices are shown with two decimals: 120 becomes 120.00 and 99.5 becomes 99.50.
        String oldPrice = fmt.format(optionsAdapter.getTotalPrice());
        String newPriceStr = fmt.format(newPrice);
        priceChangeDialog.setMessage(getString(R.string.order_price_change, oldPrice, newPriceStr));
        priceChangeDialog.show();
    }

    // Description text
    private void addDescText(String title, int size, String color, int bottomPadding, boolean center) {
        // A line spacing multiplier of 1.0 keeps the default line height.
        addDescTextSpaced(title, size, color, bottomPadding, center, 1.0f);
    }

    private void addDescTextSpaced(String title, int size, String color, int bottomPadding, boolean center, float space) {
        TextView tvTitle = new TextView(this);
        if (center) {
            tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // bottomPadding is in dp and becomes a bottom margin in pixels; color must be a string
        // Color.parseColor accepts, such as #999999.
        params.bottomMargin = DensityUtils.dp2px(this, bottomPadding);
        tvTitle.setLayoutParams(params);
        tvTitle.setText(title);
        tvTitle.setTextSize(size);
        tvTitle.setLineSpacing(0, space);
        tvTitle.setTextColor(Color.parseColor(color));
        descContainer.addView(tvTitle);
    }

    private void addDescImage(String url, int bottomPadding) {
        ImageView img = new ImageView(this);
        // Fills the overlay's width, and adjustViewBounds lets the height follow the image's
        // aspect ratio.
        img.setAdjustViewBounds(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dp2px(this, bottomPadding);
        img.setLayoutParams(params);
        ImageLoader.getInstance().display(img, url, ImageView.ScaleType.FIT_XY);
        descContainer.addView(img);
    }

    /**
     * Builds the wifi overlay: a pickup and drop-off toggle inflated from a layout, with a table
     * below it, both added to descTopContainer after showDetailSection cleared it.
     */
    private void showWifiPickDrop(final boolean isPick, boolean isDrop) {
        View view = getLayoutInflater().inflate(R.layout.wifi_pick_drop, null);
        descTopContainer.addView(view);
        // The RecyclerView is created once and added again on each opening; the adapter is rebuilt
        // every call with getPickup_display from the product detail.
        if (pickDropRecycler == null) {
            pickDropRecycler = new RecyclerView(this);
            LinearLayout.LayoutParams params
                    = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.bottomMargin = DensityUtils.dp2px(this, 30);
            params.topMargin = DensityUtils.dp2px(this, 15);
            pickDropRecycler.setLayoutParams(params);
        }
        descTopContainer.addView(pickDropRecycler);
        pickDropAdapter = new WifiTableAdapter(pickDropRecycler, presenter.getProductDetail().getPickup_display());
        pickDropRecycler.setLayoutManager(new LinearLayoutManager(this));
        pickDropRecycler.setAdapter(pickDropAdapter);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.pick_drop_group);
        RadioButton pickUp = (RadioButton) view.findViewById(R.id.pick_up);
        RadioButton dropOff = (RadioButton) view.findViewById(R.id.drop_off);
        //双都显示
        if(isPick && isDrop){
            // With both lists present the toggle is centered and pickup is selected, with its rows
            // shown first.
            radioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
            pickUp.setChecked(true);
            pickDropAdapter.setDatas(presenter.getProductDetail().getPickups());
        }
        //只显示送货
        if(!isPick && isDrop){
            // When only one list exists the other button is hidden, and the remaining one is drawn
            // green on a transparent background and left aligned.
            radioGroup.setGravity(Gravity.START);
            pickUp.setVisibility(View.GONE);
            dropOff.setChecked(true);
            dropOff.setTextColor(getResources().getColor(R.color.text_green_color));
            dropOff.setBackgroundColor(getResources().getColor(R.color.transparent));
            pickDropAdapter.setDatas(presenter.getProductDetail().getDropoffs());
        }
        //只显示接机
        if(!isDrop && isPick){
            radioGroup.setGravity(Gravity.START);
            dropOff.setVisibility(View.GONE);
            pickUp.setChecked(true);
            pickUp.setTextColor(getResources().getColor(R.color.text_green_color));
            pickUp.setBackgroundColor(getResources().getColor(R.color.transparent));
            pickDropAdapter.setDatas(presenter.getProductDetail().getPickups());
        }


        // Attached after the setChecked calls above, so those do not fire it, and the first rows
        // were set directly. Each switch swaps the list and jumps back to the first row. If
        // neither list has entries, no button is checked and the table gets no rows.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.pick_up:
                        pickDropAdapter.setDatas(presenter.getProductDetail().getPickups());
                        pickDropRecycler.scrollToPosition(0);
                        break;
                    case R.id.drop_off:
                        pickDropAdapter.setDatas(presenter.getProductDetail().getDropoffs());
                        pickDropRecycler.scrollToPosition(0);
                        break;
                }
            }
        });

    }
    @Override
    public void onBackPressed() {
        // Back first closes the description overlay if it is showing; only otherwise does it leave
        // the page.
        if(descView != null && descView.getVisibility() == View.VISIBLE){
            descView.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
}
