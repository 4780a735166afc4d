/*
 * Shows one bookable product and walks the user from browsing to an order page. loadProduct
 * fetches the product, and bindProduct fills the header, banner, map, related places, detail list
 * and a tab strip whose titles follow the page's sections in order. A scroll listener and
 * updateSectionOffsets keep the selected tab matched to the scroll position. The user picks a sale
 * item (ProductSaleItemActivity), a date (ProductCalendarActivity) and option counts in the
 * options list; results come back through onActivityResult, which reloads the sale item via
 * saleItemCallback. The order button checks that selection, and submitOrder then optionally
 * confirms the price with the server before openOrderPage starts the wifi or general order screen.
 */
package com.travel.koubei.activity.order.product;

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
import com.travel.koubei.activity.base.newmap.NewDetailBaseMapActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.main.DetailMapActivity;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.adapter.SaleItemOptionAdapter;
import com.travel.koubei.adapter.DetailAdapter;
import com.travel.koubei.adapter.recycler.ProductRelativePoiAdapter;
import com.travel.koubei.adapter.recycler.ProductCategoryAdapter;
import com.travel.koubei.adapter.recycler.WifiTableAdapter;
import com.travel.koubei.base.recycleradapter.OnItemClickListener;
import com.travel.koubei.bean.DetailBean;
import com.travel.koubei.bean.FullDetailBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.product.AvailBean;
import com.travel.koubei.bean.product.CheckPriceBean;
import com.travel.koubei.bean.product.ProductDetailNewBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.rental.ContentBean;
import com.travel.koubei.dialog.ConfirmDialog;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.http.image.ImageLoader;
import com.travel.koubei.service.dao.UserDao;
import com.travel.koubei.utils.DensityUtils;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the whole selection (sale item, its options, date, picker positions) in fields, because it
 * is built up across network callbacks and returning child activities and read again when the
 * order button is pressed.
 */
public class ProductDetailNewActivity extends NewDetailBaseMapActivity implements View.OnClickListener {

    /**
     * Request code for the sale item picker; onActivityResult uses it to store the picked names
     * and positions and to load that sale item.
     */
    public static final int REQUEST_SALE_ITEM = 100;
    /**
     * Request code for the date picker; onActivityResult uses it to read the date and, for items
     * that need booking, the available options for that date.
     */
    public static final int REQUEST_CALENDAR = 101;

    private TextView saleItemNameView;
    private TextView dateView;
    private View dateChooseLayout;
    private View saleItemChooseLayout;
    private NoScrollListview saleItemListView;
    private SaleItemOptionAdapter optionsAdapter;

    private DetailAdapter detailAdapter;

    private LinearLayout descContainer;
    private LinearLayout descTopContainer;
    private RecyclerView pickDropRecyclerView;
    private WifiTableAdapter wifiTableAdapter;

    private ConfirmDialog priceChangeDialog;

    private View descLayout; // 商品介绍面板
    private ObservableScrollView mainScrollView; // 主滚动布局
    private WaitingLayout waitingLayout;

    /**
     * Null until loadProduct succeeds; bindProduct, showDescSection, addPickDropView, the order
     * button and openOrderPage all read it afterwards.
     */
    private ProductDetailNewBean.ProductBean productBean;
    private List<SaleItemDetailBean.SaleItemBean> saleItems;
    /**
     * Null until a sale item detail has loaded; the order button uses null to mean "no sale item
     * chosen yet" and opens the picker instead of ordering.
     */
    private SaleItemDetailBean.SaleItemBean selectedSaleItem;
    /**
     * Options of the selected sale item. Their count, price and limits are changed in place by the
     * default selection, by calendar results and by the server price check, and buildOptionString
     * reads them from here.
     */
    private List<SaleItemDetailBean.SaleItemBean.OptionsEntity> saleItemOptions;
    /**
     * Null when the product uses full details; otherwise kept so saleItemCallback can add the
     * intro section again after the sale item's own details replace the list.
     */
    private List<ContentBean> productDescriptions;
    /**
     * An empty string means no date has been chosen; when the sale item needs booking, the order
     * button opens the calendar while it is empty.
     */
    private String dateString = "";
    /**
     * Built from saleItemOptions by buildOptionString at submit time and passed to the order page.
     */
    private String optionString;
    private String productName = "";

    private String pickUpWay; // wifi的取货方式
    private String equipCount; // wifi的设备数量

    private UserDao userDao;

    /**
     * When true, loading a sale item that needs booking opens the calendar right away; it is set
     * only after the user picks from the sale item picker.
     */
    private boolean saleItemSelected;
    /**
     * Once set by a picker result, a later sale item load that needs no booking scrolls the page
     * to the bottom so the option list is in view.
     */
    private boolean scrollOnLoad;
    private String productId;
    private Banner bannerView;
    private double screenDensity;
    /**
     * The picker's first and second level positions, passed back to the picker so it reopens on
     * the last choice; both start at 0.
     */
    private int selectedFirstPos = 0;
    private int selectedSecondPos = 0;
    /**
     * Holds the single marker entity built from the product's coordinates; it stays null when the
     * product has no location, and showMap then does nothing.
     */
    private ArrayList<SearchBean.SearchEntity> mapEntities;
    private ProductCategoryAdapter categoryAdapter;
    /**
     * Scroll Y at which each tab's section starts, minus 40dp, indexed like the tab list. Null
     * means stale or not yet measurable, and it is recomputed on the next scroll or tap.
     */
    private float[] sectionOffsets;
    /**
     * Set for 500 ms after a tab tap so the smooth scroll it starts does not move the selection to
     * the tabs it passes.
     */
    private boolean ignoreScrollSync;
    private Runnable resetScrollTask;
    /**
     * The related place block. Whether it is visible decides whether tab 0 stands for it, both in
     * updateSectionOffsets and when saleItemCallback rebuilds the titles.
     */
    private View poiSectionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already has the
        // content view. The three init calls then run in order: listeners need the views found
        // first, and loading needs the adapters the listeners set up.
        setContentView(R.layout.activity_product_detail_new);
        super.onCreate(savedInstanceState);
        pageName = "商品预订——商品介绍";
        // The product id arrives in the "jump_to_platform" extra and is passed to the API as
        // given.
        productId = getIntent().getStringExtra("jump_to_platform");
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        saleItemNameView = findView(R.id.tvSaleItemName);
        dateView = findView(R.id.tvDate);
        saleItemListView = findView(R.id.lvSaleItem);
        saleItemChooseLayout = findView(R.id.llSaleItemChoose);
        dateChooseLayout = findView(R.id.llDateChoose);
        mainScrollView = findView(R.id.scrollMain);
        waitingLayout = findView(R.id.waitingLayout);
        poiSectionView = findViewById(R.id.relativeLayout);
    }

    /**
     * Builds two tab strips on one adapter: categoryView, shown pinned once the page scrolls past
     * the first section, and categoryView2 in the page. It also wires tab taps to scroll the page
     * and page scrolls to select tabs.
     */
    private void initListeners() {
        saleItemChooseLayout.setOnClickListener(this);
        dateChooseLayout.setOnClickListener(this);
        findViewById(R.id.btnOrder).setOnClickListener(this);
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // Retrying from the error view reloads the whole product.
                loadProduct();
            }
        });

        final RecyclerView categoryView = findView(R.id.topCategoryRecyclerView);
        final RecyclerView categoryView2 = findView(R.id.topCategoryRecyclerView2);

        // Each RecyclerView gets its own LayoutManager, since one LayoutManager cannot be attached
        // to two RecyclerViews.
        final LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(this);
        categoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryView.setLayoutManager(categoryLayoutManager);
        final LinearLayoutManager categoryLayoutManager2 = new LinearLayoutManager(this);
        categoryLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryView2.setLayoutManager(categoryLayoutManager2);

        // The adapter is constructed with the pinned strip, but it is set on both strips below, so
        // a selection change shows in both.
        categoryAdapter = new ProductCategoryAdapter(categoryView);

        categoryAdapter.setOnRVItemClickListener(new OnItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                categoryAdapter.setSelectedPos(position);
                // The pinned strip is hidden now but becomes visible once the page reaches section
                // 0, so it is aligned to the tapped tab in advance.
                if (categoryView.getVisibility() == View.INVISIBLE) {
                    categoryLayoutManager.scrollToPositionWithOffset(position, 0);
                }
                // Offsets are computed lazily. If the detail rows do not match the tab count yet,
                // the result stays null and the tap only changes the highlighted tab.
                if (sectionOffsets == null) {
                    updateSectionOffsets();
                    if (sectionOffsets == null) {
                        return;
                    }
                }
                // 短时间内忽略滚动部分处理
                ignoreScrollSync = true;
                // The reset task is created once and reused for every tap; each tap posts it again
                // with a 500 ms delay.
                if (resetScrollTask == null) {
                    resetScrollTask = new Runnable() {

                        @Override
                        public void run() {
                            ignoreScrollSync = false;
                        }
                    };
                }
                handler.postDelayed(resetScrollTask, 500);
                // Scrolls to the tapped section's stored offset, cut to an int (an offset of 812.7
                // scrolls to 812).
                mainScrollView.smoothScrollTo(0, (int) sectionOffsets[position]);
            }
        });
        categoryView.setAdapter(categoryAdapter);
        categoryView2.setAdapter(categoryAdapter);

        final NoScrollListview listview = findView(R.id.lvDetail);
        // 加载数据时防止ScrollView自动滚动到listview位置
        listview.setFocusableInTouchMode(false);
        // Starts empty; bindProduct and saleItemCallback supply the rows.
        detailAdapter = new DetailAdapter(this, new ArrayList<DetailBean>());
        detailAdapter.setItemListener(new DetailAdapter.DetailItemListener() {
            @Override
            public void onDetailClick(DetailBean bean) {
                // showDescSection fills the overlay panel for the tapped detail row; the panel is
                // then shown above the page.
                showDescSection(bean);
                descLayout.setVisibility(View.VISIBLE);
            }
        });
        listview.setAdapter(detailAdapter);

        // On each scroll, first switches the pinned strip on or off at section 0's offset, then
        // picks the tab whose section range contains the scroll position.
        mainScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
                if (sectionOffsets == null) {
                    updateSectionOffsets();
                    if (sectionOffsets == null) return;
                }
                // At or past section 0 the pinned strip is shown without its top line; above it
                // the strip is hidden and the in-page strip shows the top line. The visibility
                // checks stop the same change from being applied again on every scroll event.
                if (t >= sectionOffsets[0] && categoryView.getVisibility() != View.VISIBLE) {
                    categoryView.setVisibility(View.VISIBLE);
                    categoryAdapter.setShowTopLine(false);
                } else if (t < sectionOffsets[0] && categoryView.getVisibility() != View.INVISIBLE) {
                    categoryView.setVisibility(View.INVISIBLE);
                    categoryAdapter.setShowTopLine(true);
                }

                if (!ignoreScrollSync) {
                    int targetSection = 0;
                    // Worked case with offsets [100, 400, 900]: t = 950 is past the last offset
                    // and selects tab 2; t = 300 is below offsets[1] and selects 0; t = 500 falls
                    // strictly between offsets[1] and offsets[2] and selects 1.
                    if (sectionOffsets.length >= 1 && t > sectionOffsets[sectionOffsets.length - 1]) {
                        // 剩余部分无可显示标题元素时，直接选定最后一项
                        targetSection = sectionOffsets.length - 1;
                    } else if (sectionOffsets.length >= 2) {
                        if (t < sectionOffsets[1]) {
                            targetSection = 0;
                        } else {
                            for (int idx = 1; idx < sectionOffsets.length - 1; idx++) {
                                if (t > sectionOffsets[idx] && t < sectionOffsets[idx + 1]) {
                                    targetSection = idx;
                                    break;
                                }
                            }
                        }
                    }
                    // Strips are scrolled only when the chosen tab changes. Tabs from index 4 on
                    // are pinned to the strip's start; lower tabs are just scrolled into view.
                    if (targetSection != categoryAdapter.getSelectedPos()) {
                        categoryAdapter.setSelectedPos(targetSection);
                        if (targetSection >= 4) {
                            categoryLayoutManager.scrollToPositionWithOffset(targetSection, 0);
                            categoryLayoutManager2.scrollToPositionWithOffset(targetSection, 0);
                        } else {
                            categoryLayoutManager.scrollToPosition(targetSection);
                            categoryLayoutManager2.scrollToPosition(targetSection);
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        userDao = new UserDao(this);
        // The options adapter starts empty and is filled once a sale item, and for booked items a
        // date, is known.
        optionsAdapter = new SaleItemOptionAdapter(this, new ArrayList<SaleItemDetailBean.SaleItemBean.OptionsEntity>());
        loadProduct();
    }

    /**
     * On success: with no sale items the page shows a toast and closes; with exactly one, the
     * chooser row is hidden and that item loads at once; with several, the user must choose one
     * through the chooser row or the order button.
     */
    private void loadProduct() {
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
            public void loadSuccess(BaseEntity baseEntity) {
                waitingLayout.successfulLoading();
                ProductDetailNewBean productDetail = (ProductDetailNewBean) baseEntity;
                productBean = productDetail.getProduct();
                saleItems = productBean.getSaleitems();
                if (saleItems == null || saleItems.size() == 0) {
                    ToastUtils.show(ProductDetailNewActivity.this, R.string.product_can_not_order);
                    finish();
                    return;
                } else {
                    bindProduct(productBean);
                    if (saleItems != null && saleItems.size() == 1) {
                        saleItemChooseLayout.setVisibility(View.GONE);
                        // 只有一个售卖项时，默认已选择，不触发跳转日期选择逻辑
                        saleItemSelected = false;
                        // The single item's id is loaded through the shared saleItemCallback.
                        loadSaleItem(saleItems.get(0).getId());
                    }
                }
            }
        });
    }

    /**
     * Fills every product part of the page. It also builds the tab titles in this order: related
     * place title (only when there are related places), each detail row title, then the sale item
     * section title. updateSectionOffsets relies on this order.
     */
    private void bindProduct(ProductDetailNewBean.ProductBean productBean) {
        if (productBean != null) {
            final TextView saleItemTitle = findView(R.id.saleItemTitle);
            TextView choosePackageTitle = findView(R.id.choosePackageTitle);
            // Only the "wifi" module changes the sale item and package headings; every other
            // module keeps the layout's default text.
            switch (productBean.getModule()) {
                case "wifi":
                    saleItemTitle.setText(getString(R.string.hiring_setting));
                    choosePackageTitle.setText(getString(R.string.choose_equipment_number));
                    break;
                default:
                    break;
            }

            List<DetailBean> detailList;
            // Full details take precedence and drop the intro section by clearing
            // productDescriptions. Otherwise the plain details are filtered for empty content and
            // the descriptions are kept for the intro section.
            if (productBean.getFulldetails() != null && productBean.getFulldetails().size() > 0) {
                detailList = convertFullDetails(productBean.getFulldetails());
                productDescriptions = null;
            } else {
                detailList = filterEmptyDetails(productBean.getDetails());
                productDescriptions = productBean.getDescriptions();
            }
            // Adds the intro and pickup rows to detailList in place before the list is given to
            // the adapter, so they also receive tabs below.
            addIntroAndPickupSections(detailList, productDescriptions, productBean.getPickups());
            detailAdapter.setDatas(detailList);

            // header部分
            productName = StringUtils2.isEmpty(productBean.getName_cn()) ? productBean.getName() : productBean.getName_cn();
            ((TextView) findViewById(R.id.tvProductName)).setText(productName);
            // The short description is parsed as HTML and stays hidden when empty.
            if (!TextUtils.isEmpty(productBean.getInfo())) {
                TextView viewById = findView(R.id.tvShortDesc);
                viewById.setText(Html.fromHtml(productBean.getInfo()));
                viewById.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(productBean.getAddress())) {
                findViewById(R.id.llAddressText).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.tvAddress)).setText(productBean.getAddress());
            }
            // The price text is the currency symbol resource followed directly by the product's
            // price value.
            String pricePre = getString(R.string.RMB_char);
            ((TextView) findViewById(R.id.tvPrice)).setText(pricePre + productBean.getPrice());

            bannerView = (Banner) findViewById(R.id.banner);
            bannerView.setAdapter(new Banner.Adapter() {
                @Override
                public void fillBannerItem(Banner banner, View view, Object model, int position) {
                    bindBannerItem(banner, view, (ProductDetailNewBean.ProductBean.UrlBean) model, position);
                }

                public void bindBannerItem(Banner banner, View item, ProductDetailNewBean.ProductBean.UrlBean bean, int position) {
                    // Each banner image is cropped to fill, uses the same drawable while loading
                    // and on error, and shows a 10% size preview first.
                    Glide.with(banner.getContext()).load(bean.getUrl())
                            .placeholder(R.drawable.hotel_bac)
                            .error(R.drawable.hotel_bac)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .into((ImageView) item);
                }
            });

            // With no photos, the cover is shown as the only banner image; a banner with one image
            // or fewer does not auto-play.
            List<ProductDetailNewBean.ProductBean.UrlBean> bannerList = productBean.getPhotos();
            if (bannerList == null) {
                bannerList = new ArrayList<>();
            }
            if (bannerList.size() == 0) {
                ProductDetailNewBean.ProductBean.UrlBean urlBean = new ProductDetailNewBean.ProductBean.UrlBean();
                urlBean.setUrl(productBean.getCover());
                bannerList.add(urlBean);
            }
            if (bannerList.size() <= 1) bannerView.setAutoPlayAble(false);
            bannerView.setData(bannerList, null);

            // A latitude and longitude of both 0 is treated as "no location", and the map block is
            // hidden.
            if (0 == productBean.getLat() && 0 == productBean.getLng()) {
                findViewById(R.id.rlMap).setVisibility(View.GONE);
            } else {
                mapEntities = new ArrayList<SearchBean.SearchEntity>();
                final SearchBean.SearchEntity searchEntity = new SearchBean.SearchEntity();
                // The entity stores coordinates as strings, so the numbers are converted by string
                // concatenation.
                searchEntity.setLat("" + productBean.getLat());
                searchEntity.setLng("" + productBean.getLng());
                searchEntity.setName_cn(productBean.getName_cn());
                searchEntity.setName(productBean.getName());
                searchEntity.setCover(productBean.getCover());
                mapEntities.add(searchEntity);
                showMap();
                // Tapping the map overlay opens the full map with the same entity under
                // "ATTRACTIONLDETAIL" and a page value of 9.
                findViewById(R.id.mapMask).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductDetailNewActivity.this, DetailMapActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("ATTRACTIONLDETAIL", searchEntity);
                        b.putInt("page", 9);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                });
            }

            final List<SearchBean.SearchEntity> poi_list = productBean.getPois();
            List<String> categoryDatas = new ArrayList<>();
            // With related places, their block is shown and its title becomes the first tab;
            // otherwise the block is hidden and the tabs start with the details.
            if (poi_list != null && poi_list.size() != 0) {
                findViewById(R.id.relativeLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.relativeTitle)).setText(productBean.getPoiTitle());
                categoryDatas.add(productBean.getPoiTitle());
                NoScrollListview poiRelative = findView(R.id.relativeRecyclerView);
                final ProductRelativePoiAdapter poiAdapter = new ProductRelativePoiAdapter(this, (ArrayList<SearchBean.SearchEntity>) poi_list);
                poiRelative.setAdapter(poiAdapter);
                poiRelative.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Records an analytics event before the matching detail page opens.
                        MobclickAgent.onEvent(context, "product_detail_relative_poi");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        SearchBean.SearchEntity item = poiAdapter.getItem(position);
                        bundle.putSerializable("entity", item);
                        intent.putExtras(bundle);
                        // Unknown modules have no detail page, so nothing is started for them.
                        switch (item.getModule()) {
                            case "attraction":
                                intent.setClass(context, AttractionDetailActivity.class);
                                break;
                            case "restaurant":
                                intent.setClass(context, RestaurantDetailActivity.class);
                                break;
                            case "hotel":
                                intent.setClass(context, HotelDetailActivity.class);
                                break;
                            case "shopping":
                                intent.setClass(context, ShoppingDetailActivity.class);
                                break;
                            case "activity":
                                intent.setClass(context, ActivityDetailActivity.class);
                                break;
                            default:
                                return;
                        }
                        startActivity(intent);
                    }
                });
            } else {
                findViewById(R.id.relativeLayout).setVisibility(View.GONE);
            }
            // Detail titles follow the related place title, and the sale item heading is always
            // the last tab.
            for (DetailBean bean : detailList) {
                categoryDatas.add(bean.getTitle());
            }
            categoryDatas.add(saleItemTitle.getText().toString());
            categoryAdapter.setDatas(categoryDatas);
        }
    }

    /**
     * Worked example: 4 tabs with related places visible gives baseIdx 1 and requires exactly 2
     * detail row views. At density 3.0 the 40dp margin is 120px, so offsets[0] = place block Y -
     * 120, offsets[1..2] = row Y + list Y - 120, and offsets[3] = sale item block Y - 120. Any
     * mismatch in counts leaves the array null.
     */
    private void updateSectionOffsets() {
        sectionOffsets = new float[categoryAdapter.getItemCount()];
        // All offsets are shifted up by 40dp, so a tab tap stops the scroll 40dp above its
        // section.
        int sectionTopOffset = (int) (40 * ScreenUtils.getDensity(this));
        int baseIdx = 0;
        if (poiSectionView.getVisibility() == View.VISIBLE) {
            sectionOffsets[0] = poiSectionView.getY() - sectionTopOffset;
            baseIdx = 1;
        }
        NoScrollListview detailsView = findView(R.id.lvDetail);
        // The tab count minus the last tab and the optional place tab must equal the list's
        // current child views; otherwise rows are missing or stale, and null asks callers to try
        // again later.
        if (categoryAdapter.getItemCount() - 1 - baseIdx != detailsView.getChildCount()) {
            sectionOffsets = null;
        } else {
            // Row getY is relative to the list, so the list's own Y is added to put rows in the
            // same coordinates as the other sections.
            float detailsY = detailsView.getY();
            for (int idx = baseIdx; idx < sectionOffsets.length - 1 - baseIdx + baseIdx; idx++) {
                sectionOffsets[idx] = detailsView.getChildAt(idx - baseIdx).getY() + detailsY - sectionTopOffset;
            }
            sectionOffsets[sectionOffsets.length - 1] = findViewById(R.id.saleItemLayout).getY() - sectionTopOffset;
        }
    }

    /**
     * Places the product marker through the base map activity using the entity list built in
     * bindProduct.
     */
    protected void showMap() {
        if (mapEntities != null) {
            initMarkers(mapEntities, 9, 1);
        }
    }

    /**
     * Adds the pick-up/drop-off switch and a station table to the panel's top container. The
     * RecyclerView is created once and added again on each call; showDescSection removes all top
     * views first, so the view has no parent when it is re-added.
     */
    private void addPickDropView(boolean hasPick, boolean hasDrop) {
        View pickDropView = getLayoutInflater().inflate(R.layout.wifi_pick_drop, null);
        descTopContainer.addView(pickDropView);
        if (pickDropRecyclerView == null) {
            pickDropRecyclerView = new RecyclerView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = DensityUtils.dp2px(this, 30);
            layoutParams.topMargin = DensityUtils.dp2px(this, 15);
            pickDropRecyclerView.setLayoutParams(layoutParams);
        }
        descTopContainer.addView(pickDropRecyclerView);
        // A new table adapter is made on every call, bound to the product's pickup display
        // setting.
        wifiTableAdapter = new WifiTableAdapter(pickDropRecyclerView, productBean.getPickup_display());
        pickDropRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pickDropRecyclerView.setAdapter(wifiTableAdapter);
        RadioGroup pickDropGroup = (RadioGroup) pickDropView.findViewById(R.id.pick_drop_group);
        final RadioButton pickUp = (RadioButton) pickDropView.findViewById(R.id.pick_up);
        RadioButton dropOff = (RadioButton) pickDropView.findViewById(R.id.drop_off);
        // With both lists, the switch is centered and starts on pick-up. With only one list, the
        // other radio is hidden, the remaining one is styled as plain green text, and its stations
        // are shown.
        if (hasPick && hasDrop) {
            pickDropGroup.setGravity(Gravity.CENTER_HORIZONTAL);
            pickUp.setChecked(true);
            wifiTableAdapter.setDatas(productBean.getPickups());
        }
        if (!hasPick && hasDrop) {
            pickDropGroup.setGravity(Gravity.START);
            pickUp.setVisibility(View.GONE);
            dropOff.setChecked(true);
            dropOff.setTextColor(getResources().getColor(R.color.text_green_color));
            dropOff.setBackgroundColor(getResources().getColor(R.color.transparent));
            wifiTableAdapter.setDatas(productBean.getDropoffs());
        }
        if (!hasDrop && hasPick) {
            pickDropGroup.setGravity(Gravity.START);
            dropOff.setVisibility(View.GONE);
            pickUp.setChecked(true);
            pickUp.setTextColor(getResources().getColor(R.color.text_green_color));
            pickUp.setBackgroundColor(getResources().getColor(R.color.transparent));
            wifiTableAdapter.setDatas(productBean.getPickups());
        }
        // Switching between pick-up and drop-off swaps the table's rows and scrolls back to the
        // first station.
        pickDropGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.pick_up:
                        wifiTableAdapter.setDatas(productBean.getPickups());
                        pickDropRecyclerView.scrollToPosition(0);
                        break;
                    case R.id.drop_off:
                        wifiTableAdapter.setDatas(productBean.getDropoffs());
                        pickDropRecyclerView.scrollToPosition(0);
                        break;
                }
            }
        });
    }

    /**
     * Same as the full version with normal line spacing (multiplier 1.0).
     */
    private void addTextView(String text, int textSize, String color, int bottomMargin, boolean gravityCenter) {
        addTextView(text, textSize, color, bottomMargin, gravityCenter, 1.0f);
    }

    /**
     * Adds one styled text row to the description panel. bottomMargin is in dp and is converted
     * with screenDensity, which showDescSection sets before any row is added: 14dp at density 3.0
     * becomes 42px. textSize is in sp, and color must be a string that Color.parseColor accepts.
     */
    private void addTextView(String text, int textSize, String color, int bottomMargin, boolean gravityCenter, float lineSpacingMultiplier) {
        TextView textView = new TextView(this);
        if (gravityCenter) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int) (bottomMargin * screenDensity);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setLineSpacing(0, lineSpacingMultiplier);
        textView.setTextColor(Color.parseColor(color));
        descContainer.addView(textView);
    }

    /**
     * Adds a full-width image whose height follows its aspect ratio through adjustViewBounds;
     * bottomMargin is in dp and is converted like the text rows.
     */
    private void addImageView(String url, int bottomMargin) {
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int) (bottomMargin * screenDensity);
        imageView.setLayoutParams(layoutParams);
        ImageLoader.getInstance().display(imageView, url, ImageView.ScaleType.FIT_XY);
        descContainer.addView(imageView);
    }

    // 在详情列表中加入商品介绍和领取地址两项
    private void addIntroAndPickupSections(List<DetailBean> detailBeans, List<ContentBean> productDescriptions, List<com.travel.koubei.bean.product.ProductDetailBean.ProductBean.PickUpBean> pickups) {
        // Builds one intro row whose single section is named "productDesc", which showDescSection
        // later matches. The section holds the first non-empty description text and an image from
        // the same entry, or, when no text exists, the first non-empty image.
        if (productDescriptions != null && productDescriptions.size() > 0) {
            DetailBean introAndDetail = new DetailBean();
            introAndDetail.setTitle(getString(R.string.product_introduce));
            ContentBean productDesc = new ContentBean();
            productDesc.setTitle(getString(R.string.product_detail));
            productDesc.setName("productDesc");
            // 图片可能为空，只取第一个非空值
            int i = 0;
            for (; i < productDescriptions.size(); i++) {
                if (!TextUtils.isEmpty(productDescriptions.get(i).getContent())) break;
            }
            String content = "";
            if (i < productDescriptions.size()) {
                content = productDescriptions.get(i).getContent();
            }
            if (TextUtils.isEmpty(content)) {
                for (i = 0; i < productDescriptions.size(); i++) {
                    if (!TextUtils.isEmpty(productDescriptions.get(i).getImage())) break;
                }
            }
            if (i < productDescriptions.size()) {
                productDesc.setImage(productDescriptions.get(i).getImage());
            }
            productDesc.setContent(content);
            List<ContentBean> contentBeans = new ArrayList<>();
            contentBeans.add(productDesc);
            introAndDetail.setSection(contentBeans);
            // When the list is empty, the intro becomes the only row. When the first row is titled
            // "产品概要", the intro goes second; otherwise it goes first.
            if (detailBeans.size() == 0) {
                detailBeans.add(introAndDetail);
            } else {
                // 首项标题为"产品概要"时，插在其后
                if (detailBeans.get(0).getTitle().equals("产品概要")) {
                    detailBeans.add(1, introAndDetail);
                } else {
                    detailBeans.add(0, introAndDetail);
                }
            }
        }
        // The pickup row is always appended last, named "pickup" so showDescSection draws the
        // station tables, and marked as having more to show.
        if (pickups != null && pickups.size() > 0) {
            DetailBean pickupAddress = new DetailBean();
            pickupAddress.setTitle(getString(R.string.equipment_pickup_address));
            ContentBean pickupStation = new ContentBean();
            pickupStation.setTitle(getString(R.string.pickup_explain));
            pickupStation.setName("pickup");
            pickupStation.setContent(getString(R.string.pickup_explain_content));
            List<ContentBean> contentBeans = new ArrayList<>();
            contentBeans.add(pickupStation);
            pickupAddress.setSection(contentBeans);
            pickupAddress.setIsMore(true);
            detailBeans.add(pickupAddress);
        }
    }

    /**
     * Fills the overlay panel according to the first section's name: "productDesc" shows all
     * product descriptions, "pickup" shows the station switch and table, and any other name shows
     * the row's titles and contents. The ViewStub is inflated only on first use, and both
     * containers are cleared on every call.
     */
    private void showDescSection(DetailBean descBean) {
        if (descBean == null || descBean.getSection() == null || descBean.getSection().size() < 1) {
            return;
        }
        if (descLayout == null) {
            descLayout = ((ViewStub) findViewById(R.id.rlDesc)).inflate();
            descContainer = (LinearLayout) descLayout.findViewById(R.id.llContainer);
            descTopContainer = (LinearLayout) descLayout.findViewById(R.id.top_linearLayout);
            descLayout.findViewById(R.id.descCancel).setOnClickListener(this);
        }
        descContainer.removeAllViews();
        descTopContainer.removeAllViews();
        // Density is read before any row is added, because every margin below is scaled by it.
        screenDensity = ScreenUtils.getDensity(this);
        if ("productDesc".equals(descBean.getSection().get(0).getName())) {
            addTextView(getString(R.string.product_introduce), 18, "#434343", 14, true);
            List<ContentBean> descriptions = productBean.getDescriptions();
            // Without descriptions, only the heading is shown.
            if (descriptions == null) return;
            for (ContentBean contentBean : descriptions) {
                if (!TextUtils.isEmpty(contentBean.getImage())) {
                    addImageView(contentBean.getImage(), 15);
                }
                if (!TextUtils.isEmpty(contentBean.getContent())) {
                    // Each description's text is split at line breaks, blank lines are dropped,
                    // and a single-space row follows as a spacer before the next description.
                    String[] contents = contentBean.getContent().split("\n");
                    List<String> refinedDescs = new ArrayList<>();
                    for (String desc: contents) {
                        if (!StringUtils2.isEmpty(desc)) refinedDescs.add(desc);
                    }
                    for (String text: refinedDescs) {
                        addTextView(text, 14, "#999999", 10, false);
                    }
                    addTextView(" ", 14, "#565656", 0, false);
                }
            }
        } else if ("pickup".equals(descBean.getSection().get(0).getName())) {
            // Each side counts as present only when its list is non-null and non-empty.
            addPickDropView(productBean.getPickups() != null && productBean.getPickups().size() > 0,
                    productBean.getDropoffs() != null && productBean.getDropoffs().size() > 0);
        } else {
            addTextView(descBean.getTitle(), 18, "#434343", 14, true);
            for (ContentBean contentBean : descBean.getSection()) {
                addTextView(contentBean.getTitle(), 15, "#434343", 10, false);
                // Sections converted from full details carry a list of image/text pairs. Plain
                // sections carry HTML, where filterEmptyDetails changed line breaks into <br>;
                // Html.fromHtml turns them back into line breaks in plain text.
                if (contentBean.getSectionList() != null && contentBean.getSectionList().size() > 0) {
                    for (FullDetailBean.SectionEntity.InnerSectionEntity innerSectionBean : contentBean.getSectionList()) {
                        if (!TextUtils.isEmpty(innerSectionBean.getImage())) {
                            addImageView(innerSectionBean.getImage(), 15);
                        }
                        if (!TextUtils.isEmpty(innerSectionBean.getContent())) {
                            addTextView(innerSectionBean.getContent(), 13, "#999999", 15, false, 1.3f);
                        }
                    }
                } else {
                    addTextView(Html.fromHtml(contentBean.getContent()).toString(), 13, "#999999", 15, false, 1.3f);
                }
            }
        }
    }

    /**
     * Keeps only detail rows with at least one sub-section that has non-empty content, and changes
     * the kept beans in place: only non-empty sub-sections remain. Carriage returns and tabs are
     * removed and newlines become <br>, so "a\r\nb\tc" becomes "a<br>bc".
     */
    private List<DetailBean> filterEmptyDetails(List<DetailBean> details) {
        List<DetailBean> result = new ArrayList<>();
        for (DetailBean bean: details) {
            List<ContentBean> subSections = new ArrayList<>();
            boolean empty = true;
            for (ContentBean subSection: bean.getSection()) {
                if (!StringUtils2.isEmpty(subSection.getContent())) {
                    empty = false;
                    subSection.setContent(subSection.getContent().replaceAll("[\\r\\t]{1,}", "").replaceAll("\n", "<br>"));
                    subSections.add(subSection);
                }
            }
            if (!empty) {
                bean.setSection(subSections);
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Turns each full detail into a DetailBean whose sections carry only a title and the nested
     * image/text list, with no content text; showDescSection draws them from that list.
     */
    private List<DetailBean> convertFullDetails(List<FullDetailBean> fullDetails) {
        List<DetailBean> result = new ArrayList<>();
        for (FullDetailBean fullBean: fullDetails) {
            DetailBean bean = new DetailBean();
            bean.setTitle(fullBean.getTitle());
            List<ContentBean> contents = new ArrayList<>();
            for (FullDetailBean.SectionEntity sectionEntity: fullBean.getSection()) {
                ContentBean contentBean = new ContentBean();
                contentBean.setTitle(sectionEntity.getTitle());
                contentBean.setSectionList(sectionEntity.getSection());
                contents.add(contentBean);
            }
            bean.setSection(contents);
            result.add(bean);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The order button moves through the steps in order: without a sale item, open the
            // picker; for an item that needs booking with no date, open the calendar; then check
            // minimum counts, then a non-zero total, then login, and only then submit.
            case R.id.btnOrder:
                MobclickAgent.onEvent(context, "product_detail_click_order");
                if (selectedSaleItem == null) {
                    Intent intent = new Intent(this, ProductSaleItemActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) saleItems);
                    bundle.putInt("firstPos", selectedFirstPos);
                    bundle.putInt("secondPos", selectedSecondPos);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_SALE_ITEM);
                } else {
                    if (selectedSaleItem.getBookingRequired() != 0 && TextUtils.isEmpty(dateString)) {
                        openCalendar(selectedSaleItem);
                    } else {
                        String minSelectWord = null;
                        int minSelectCount = 0;
                        for (SaleItemDetailBean.SaleItemBean.OptionsEntity optionsEntity : saleItemOptions) {
                            // Because of short-circuit evaluation, the counter grows only for
                            // options with a minimum, and the message is set only when the first
                            // such option has a count of 0. Example: minimums [0, 2] with counts
                            // [1, 0] give count 1 and a message for the second option, so the
                            // toast appears and ordering stops.
                            if (optionsEntity.getMin_num() != 0 && ++minSelectCount == 1 && optionsEntity.getNum() == 0) {
                                if ("wifi".equals(productBean.getModule())) {
                                    minSelectWord = getString(R.string.wifi_min_rent_day, String.valueOf(optionsEntity.getMin_num()));
                                } else {
                                    minSelectWord = getString(R.string.product_choice_at_least, optionsEntity.getName(), optionsEntity.getMin_num() + "");
                                }
                            }
                        }
                        // The minimum toast is shown only when exactly one option has a minimum;
                        // otherwise the flow goes on to the total count check.
                        if (minSelectCount == 1 && minSelectWord != null) {
                            ToastUtils.show(this, minSelectWord);
                        } else {
                            if (optionsAdapter.getTotalNum() == 0) {
                                ToastUtils.showLong(this, R.string.product_choice_person_please);
                            } else {
                                // An empty session id sends the user to login instead of
                                // submitting.
                                if (TextUtils.isEmpty(userDao.getSessionId())) {
                                    IntentUtils.gotoLogin(this, new Intent(this, LoginActivity.class));
                                } else {
                                    submitOrder();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.llSaleItemChoose:
                MobclickAgent.onEvent(context, "product_detail_click_saleitem");
                // The picker opens only when there is more than one sale item; for wifi its two
                // levels are relabelled as pickup way and equipment number.
                if (saleItems != null && saleItems.size() > 1) {
                    Intent intent = new Intent(this, ProductSaleItemActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) saleItems);
                    bundle.putInt("firstPos", selectedFirstPos);
                    bundle.putInt("secondPos", selectedSecondPos);
                    switch (productBean.getModule()) {
                        case "wifi":
                            bundle.putString("title", getString(R.string.pickup_way));
                            bundle.putString("subTitle", getString(R.string.equipment_number));
                            break;
                        default:
                            break;
                    }
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_SALE_ITEM);
                }
                break;
            case R.id.llDateChoose:
                MobclickAgent.onEvent(context, "product_detail_click_date");
                openCalendar(selectedSaleItem);
                break;
            case R.id.descCancel:
                // Closes the description panel; this button exists only after the panel has been
                // inflated.
                descLayout.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Builds the option string, then either asks the server to confirm availability and price
     * (needCheck 1) or opens the order page directly with the adapter's total. The date sent is
     * the text shown in dateView.
     */
    public void submitOrder() {
        optionString = buildOptionString(saleItemOptions);
        if (selectedSaleItem.getNeedCheck() == 1) {
            TravelApi.fetchCheckPrice(selectedSaleItem.getId() + "", dateView.getText().toString(), optionString, new HttpAsync() {
                @Override
                public void httpStart() {
                    // A blocking loading state covers the page while the check runs, and
                    // httpFinish removes it.
                    waitingLayout.postLoading();
                }

                @Override
                public void exception() {
                }

                @Override
                public void loadSuccess(BaseEntity baseEntity) {
                    CheckPriceBean.CheckEntity data = ((CheckPriceBean) baseEntity).getData();
                    // When the item is unavailable, the toast joins the server's remark, if any,
                    // with the standard "cannot order" text.
                    if (!data.isAvailable()) {
                        StringBuilder sb = new StringBuilder();
                        if (!StringUtils2.isEmpty(data.getRemark())) {
                            sb.append(data.getRemark()).append("，");
                        }
                        sb.append(getString(R.string.product_can_not_order));
                        ToastUtils.show(ProductDetailNewActivity.this, sb.toString());
                    } else {
                        // 价格是否有变化，有则更新并提示价格变化
                        List<SaleItemDetailBean.SaleItemBean.OptionsEntity> checkOptions = data.getOptions();
                        boolean priceChanged = false;
                        // Options are matched by id, and each saved option whose price differs
                        // from the server's takes the server price. A single change is enough to
                        // rebuild the option string, refresh the list and ask the user to confirm
                        // the server's total.
                        for (SaleItemDetailBean.SaleItemBean.OptionsEntity savedOption: saleItemOptions) {
                            for (SaleItemDetailBean.SaleItemBean.OptionsEntity checkOption: checkOptions) {
                                if (savedOption.getId().equals(checkOption.getId()) && savedOption.getPrice() != checkOption.getPrice()) {
                                    savedOption.setPrice(checkOption.getPrice());
                                    priceChanged = true;
                                    break;
                                }
                            }
                        }
                        if (priceChanged) {
                            optionString = buildOptionString(saleItemOptions);
                            optionsAdapter.notifyDataSetChanged();
                            showPriceChangeDialog(data.getTotalPrice());
                        } else {
                            openOrderPage(data.getTotalPrice());
                        }
                    }
                }

                @Override
                public void httpFinish() {
                    waitingLayout.successfulLoading();
                }
            });
        } else {
            openOrderPage(optionsAdapter.getTotalPrice());
        }
    }

    /**
     * The dialog is created only once. Its confirm price and message are refreshed on each call.
     */
    private void showPriceChangeDialog(final double price) {
        // The dialog is created once. Its listener is replaced on each call so confirm opens the
        // order page with this call's price.
        if (priceChangeDialog == null) {
            priceChangeDialog = new ConfirmDialog(this);
        }
        priceChangeDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                openOrderPage(price);
            }

            @Override
            public void onCancel() {
            }
        });
        priceChangeDialog.setTitle(getString(R.string.tips_sure));
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Both amounts are shown with two decimals: 120 becomes "120.00" and 128.5 becomes
        // "128.50".
        priceChangeDialog.setMessage(getString(R.string.order_price_change, decimalFormat.format(optionsAdapter.getTotalPrice()), decimalFormat.format(price)));
        priceChangeDialog.show();
    }

    /**
     * Passes the whole selection to the order screen. Wifi goes to WifiBlankActivity with pickup
     * and dropoff lists and the first option's count as the number of rental days; every other
     * module goes to ProductBlankActivity with the first listed option's cancellation text. Both
     * need at least one option.
     */
    private void openOrderPage(double totalPrice) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("saleItem", selectedSaleItem);
        bundle.putString("optionString", optionString);
        bundle.putString("dateString", dateString);
        bundle.putString("productNameString", productName);
        bundle.putDouble("totalPrice", totalPrice);
        bundle.putString("module", productBean.getModule());
        if (productBean.getModule().equals("wifi")) {
            bundle.putString("pickUpWay", pickUpWay);
            bundle.putString("equipCount", equipCount);
            bundle.putInt("useDay", saleItemOptions.get(0).getNum());
            bundle.putSerializable("pickups", (Serializable) productBean.getPickups());
            bundle.putSerializable("dropoffs", (Serializable) productBean.getDropoffs());
            intent.setClass(this, WifiBlankActivity.class);
        } else {
            bundle.putString("cancellation", optionsAdapter.getItem(0).getCancellation());
            intent.setClass(this, ProductBlankActivity.class);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        // The analytics event is sent after the order screen is started.
        MobclickAgent.onEvent(this, "orderProductOrder");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without data leave the selection unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_SALE_ITEM) {
                pickUpWay = data.getStringExtra("selectName");
                equipCount = data.getStringExtra("subName");
                selectedFirstPos = data.getIntExtra("firstPos", 0);
                selectedSecondPos = data.getIntExtra("secondPos", 0);
                // The row shows the second-level name (equipment count) when the picker returned
                // one, otherwise the first-level name.
                if (!TextUtils.isEmpty(equipCount)) {
                    saleItemNameView.setText(equipCount);
                } else {
                    saleItemNameView.setText(pickUpWay);
                }
                // Marks the choice as user-made, so a booked item opens the calendar and a
                // non-booked one scrolls to its options once loaded.
                saleItemSelected = true;
                scrollOnLoad = true;
                loadSaleItem(data.getIntExtra("selectId", 0));
            } else if (requestCode == REQUEST_CALENDAR) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // For items that need online booking, the calendar returns an availability
                    // entity. Its options are merged into the loaded options by id, and only the
                    // matched ones are listed, with that date's price, limits, fee and
                    // cancellation.
                    if (selectedSaleItem.getBookingRequired() == 1) {
                        AvailBean.AvailEntity avail = (AvailBean.AvailEntity) bundle.getSerializable("avail");
                        // A missing availability is replaced with an empty entity rather than
                        // stopping here.
                        if (avail == null) {
                            avail = new AvailBean.AvailEntity();
                        }
                        List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options = avail.getOptions();
                        List<SaleItemDetailBean.SaleItemBean.OptionsEntity> availOption = new ArrayList<>();
                        for (SaleItemDetailBean.SaleItemBean.OptionsEntity entity : options) {
                            for (SaleItemDetailBean.SaleItemBean.OptionsEntity optionsEntity : saleItemOptions) {
                                if (optionsEntity.getId().equals(entity.getId())) {
                                    optionsEntity.setPrice(entity.getPrice());
                                    optionsEntity.setCancellation(entity.getCancellation());
                                    optionsEntity.setMax_num(entity.getMax_num());
                                    optionsEntity.setMin_num(entity.getMin_num());
                                    optionsEntity.setFee(entity.getFee());
                                    optionsEntity.setAvailable(true);
                                    availOption.add(optionsEntity);
                                    break;
                                }
                            }
                        }
                        dateString = avail.getDate();
                        dateView.setText(dateString);
                        // Counts are reset and the first available option gets its minimum, or 1
                        // when the minimum is 0: a minimum of 2 gives 2, a minimum of 0 gives 1.
                        for (SaleItemDetailBean.SaleItemBean.OptionsEntity entity : availOption) {
                            entity.setNum(0);
                        }
                        if (availOption.size() > 0) {
                            SaleItemDetailBean.SaleItemBean.OptionsEntity entity = availOption.get(0);
                            entity.setNum(entity.getMin_num() == 0 ? 1 : entity.getMin_num());
                        }
                        optionsAdapter.setList(availOption);
                        saleItemListView.setAdapter(optionsAdapter);
                    } else {
                        dateString = bundle.getString("date");
                        dateView.setText(dateString);
                        optionsAdapter.setList(saleItemOptions);
                        saleItemListView.setAdapter(optionsAdapter);
                    }
                    // After the list is refreshed, the page scrolls to the bottom so the options
                    // can be seen.
                    scrollToEdge(false);
                }
            }
        }
    }

    // 延时一点再让ScrollView滚动到顶部或底部，等待选项列表刷新完成
    private void scrollToEdge(final boolean isTop) {
        // Runs through the base class handler after 500 ms; fullScroll with FOCUS_UP or FOCUS_DOWN
        // jumps to the top or the bottom.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isTop) {
                    mainScrollView.fullScroll(View.FOCUS_UP);
                } else {
                    mainScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open description panel, and only leaves the page when no panel is
        // showing.
        if (descLayout != null && descLayout.getVisibility() == View.VISIBLE) {
            descLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The sale item is passed under the "jump_to_platform" key. isRequestNet is true only when
     * bookingRequired is exactly 1, which makes the calendar return an availability entity rather
     * than a plain date.
     */
    private void openCalendar(SaleItemDetailBean.SaleItemBean saleItem) {
        Intent intent = new Intent(this, ProductCalendarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.date_choice));
        bundle.putSerializable("jump_to_platform", saleItem);
        bundle.putBoolean("isRequestNet", saleItem.getBookingRequired() == 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CALENDAR);
    }

    private void loadSaleItem(int id) {
        // The numeric id is sent as a string, and every sale item load uses the one shared
        // callback below.
        TravelApi.fetchSaleItemDetail(id + "", saleItemCallback);
    }

    /**
     * Shared by every sale item load. It stores the item and its options, sets default counts,
     * shows either the option list or the date chooser, and when the item has its own details,
     * replaces the detail rows and rebuilds the tabs around them.
     */
    private HttpAsync saleItemCallback = new HttpAsync() {

        @Override
        public void httpStart() {
            waitingLayout.postLoading();
        }

        @Override
        public void exception() {
        }

        @Override
        public void loadSuccess(BaseEntity baseEntity) {
            selectedSaleItem = ((SaleItemDetailBean) baseEntity).getSaleitem();
            saleItemOptions = selectedSaleItem.getOptions();
            // Default counts are set here only for items that need no online booking; for those
            // that do, the calendar result sets them. Example: minimums [0, 2] give counts [1, 0];
            // a single option with minimum 3 gets 3.
            if (selectedSaleItem.getBookingRequired() != 1) {
                for (SaleItemDetailBean.SaleItemBean.OptionsEntity optionsEntity : saleItemOptions) {
                    optionsEntity.setNum(0);
                }
                if (saleItemOptions.size() > 0) {
                    SaleItemDetailBean.SaleItemBean.OptionsEntity entity = saleItemOptions.get(0);
                    entity.setNum(entity.getMin_num() == 0 ? 1 : entity.getMin_num());
                }
            }
            // Without booking, the date row is hidden and the options are listed at once. With
            // booking, the earlier date is cleared because it belonged to the previous item, and
            // the options stay hidden until a date returns.
            if (selectedSaleItem.getBookingRequired() == 0) {
                dateChooseLayout.setVisibility(View.GONE);
                optionsAdapter.setList(saleItemOptions);
                saleItemListView.setAdapter(optionsAdapter);
                if (scrollOnLoad) scrollToEdge(false);
            } else {
                dateView.setText(dateString = "");
                dateChooseLayout.setVisibility(View.VISIBLE);
                if (saleItemSelected) openCalendar(selectedSaleItem);
            }
            // The sale item's own details replace the product's detail rows. The intro row is
            // added again, but no pickup row, because null is passed for pickups.
            List<DetailBean> details = selectedSaleItem.getDetails();
            if (details != null && details.size() > 0) {
                List<DetailBean> filteredDetails = filterEmptyDetails(details);
                if (filteredDetails == null || filteredDetails.size() <= 0) {
                    return;
                }
                addIntroAndPickupSections(filteredDetails, productDescriptions, null);
                detailAdapter.setDatas(filteredDetails);

                // Edits the list returned by getDatas, keeping its first and last titles, then
                // puts the new detail titles between them. Example: [Places, A, B, Sale] loses two
                // entries to give [Places, Sale], and details D1, D2 go in at index 1, giving
                // [Places, D1, D2, Sale].
                List<String> titles = categoryAdapter.getDatas();
                int oldItemCount = titles.size();
                int delta = titles.size();
                for (int i = 0; i < delta - 2; i++) {
                    titles.remove(1);
                }
                int flag = 1;
                // Without the place block, the first kept title is a detail title and is removed
                // too: [A, B, Sale] becomes [Sale] and the details go in at index 0. A
                // single-title list holds only the sale heading, so insertion also starts at 0.
                if (poiSectionView.getVisibility() == View.GONE && oldItemCount > 1) {
                    flag = 0;
                    titles.remove(0);
                } else if (oldItemCount == 1) {
                    flag = 0;
                }
                for (int i = filteredDetails.size() - 1; i >= 0; i--) {
                    titles.add(flag, filteredDetails.get(i).getTitle());
                }
                categoryAdapter.notifyDataSetChanged();
                // The rows and tabs have changed, so the offsets are cleared and recomputed on the
                // next scroll or tap.
                sectionOffsets = null;
            }
        }

        @Override
        public void httpFinish() {
            // Removes the blocking loading state that httpStart put up.
            waitingLayout.successfulLoading();
        }
    };

    /**
     * Encodes each option with a non-zero count as id;count;name;price and joins entries with "|",
     * removing the trailing separator. Example: (7, 2, Adult, p1), (8, 0, Infant, p2) and (9, 1,
     * Child, p3) become "7;2;Adult;p1|9;1;Child;p3". An empty list, or one where every count is 0,
     * gives "".
     */
    private String buildOptionString(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options) {
        if (options.size() == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < options.size(); i++) {
            SaleItemDetailBean.SaleItemBean.OptionsEntity optionsEntity = options.get(i);
            if (optionsEntity.getNum() == 0) {
                continue;
            }
            stringBuffer.append(optionsEntity.getId()).append(";");
            stringBuffer.append(optionsEntity.getNum()).append(";");
            stringBuffer.append(optionsEntity.getName()).append(";");
            stringBuffer.append(optionsEntity.getPrice()).append("|");
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }
}
