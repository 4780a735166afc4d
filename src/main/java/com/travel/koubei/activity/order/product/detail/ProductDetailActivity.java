/*
 * Shows one bookable product: a photo banner with base info, a stack of detail sections (or
 * insurance sections), nearby places and similar products, and then the sale-item and date pickers
 * with an order button. The presenter is built in onCreate from the "jump_to_platform" extra and
 * loads the data, and the activity fills the screen through its View contract methods
 * (initBaseInfo, initContent, the sale-item callbacks and the order steps). One category tab
 * adapter feeds two horizontal RecyclerViews: an inline row and a row pinned at the top. Tapping a
 * tab scrolls the page to the offset stored in heights, and scrolling the page selects the tab
 * whose section is in view. "More" links fill a full-screen overlay that is inflated once from a
 * ViewStub, and the back key closes that overlay before it leaves the screen.
 */
package com.travel.koubei.activity.order.product.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;

import com.bumptech.glide.Glide;
import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.fragment.main.ProductAdapter;
import com.travel.koubei.activity.main.BrowserPhotoActivity;
import com.travel.koubei.activity.main.DetailMapActivity;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.activity.order.WebViewActivity;
import com.travel.koubei.activity.order.insur.InsurBlankActivity;
import com.travel.koubei.activity.order.product.ProductCalendarActivity;
import com.travel.koubei.activity.order.product.ProductSaleItemActivity;
import com.travel.koubei.activity.order.product.WifiBlankActivity;
import com.travel.koubei.activity.order.product.fillin.ProductFillActivity;
import com.travel.koubei.adapter.SaleItemOptionAdapter;
import com.travel.koubei.adapter.recycler.ProductCategoryAdapter;
import com.travel.koubei.adapter.recycler.ProductRelativePoiAdapter;
import com.travel.koubei.adapter.recycler.WifiTableAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.DetailBean;
import com.travel.koubei.bean.FullDetailBean;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.PhotoBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.product.AvailBean;
import com.travel.koubei.bean.product.CheckPriceBean;
import com.travel.koubei.bean.product.ProductDetailBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.rental.ContentBean;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.http.image.MyBitmapImageViewTarget;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.NoScrollListview;
import com.travel.koubei.widget.ObservableScrollView;
import com.travel.koubei.widget.StaticMapView;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.banner.Banner;
import com.travel.koubei.widget.tagflow.TagFlowLayout;
import com.travel.koubei.widget.xRecyclerView.DividerItemDecoration;
import com.travel.koubei.widget.xRecyclerView.ScrollSpeedLinearLayoutManger;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Most clicks go through the single onClick switch keyed by view id, including views created at
 * run time that are given this activity as their listener, such as the "more" links and the
 * insurance info icons.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, ProductDetailContract.View {

    /**
     * Request code for the sale-item picker; onActivityResult reads selectName, subName, selectId
     * and the two list positions back from its result.
     */
    public static final int REQUEST_ITEM_CHOOSE = 100;
    /**
     * Request code for the calendar; its result carries an avail entity and a date string, which
     * are passed on to presenter.analyzeOptions.
     */
    public static final int REQUEST_DATE_CHOOSE = 101;

    private WaitingLayout waitingLayout;
    private CommonPreferenceDAO dao;

    private View llItemChoose;

    private NoScrollListview lvOption;
    private TextView tvSaleItemName, tvDate;
    private View llDateChoose;
    private View similarLayout;

    private LinearLayout lvDetail;
    /**
     * Set to true once the user has picked a sale item, so withoutBookingRequest scrolls down to
     * the option rows only after a change made in the picker, not on the first load.
     */
    boolean isClick;

    private ObservableScrollView scrollMain;
    private RecyclerView recyclerView;
    private SaleItemOptionAdapter adapter;
    private String packageName;
    private String subPackageName;
    private ProductDetailPresenter presenter;
    AlertDialog.Builder builder;
    private NormalDialog normalDialog;
    /**
     * Latest price-check result. The OK listener of the price-change dialog is created only once,
     * so it reads this field to get the current result rather than keeping the first one it saw.
     */
    private CheckPriceBean.CheckEntity lastCheckEntity;
    /**
     * The 48dp title bar in pixels. Together with imageHeight it sets the scroll range over which
     * the title bar fades in.
     */
    private int titleBarHeight;
    /**
     * These are mutated drawables, so changing their alpha on scroll affects only these views and
     * not other views that share the same drawable resource.
     */
    private Drawable topDrawable, backDrawable, homeDrawable;
    private ImageView backImage, homeImage;
    private TextView titleText;
    private RecyclerView categoryRecycler, topCategoryRecycler;
    private ScrollSpeedLinearLayoutManger layoutManager, topLayoutManager;
    private ProductCategoryAdapter categoryAdapter;
    /**
     * True for 500 ms after a tab tap. While it is set, the scroll listener does not pick a tab
     * itself, so the smooth scroll started by the tap cannot flip the selection to sections it
     * passes on the way.
     */
    private boolean isScrolling;
    /**
     * Top scroll offset of each category tab, in tab order. initHeights builds it lazily, and it
     * is set to null whenever the content height may have changed so that the next use rebuilds
     * it.
     */
    private float[] heights;
    private LinearLayout baseLayout;
    /**
     * Created on the first tab tap and reused after that; it clears isScrolling.
     */
    private Runnable scrollFinishRunnable;
    private String productNameString;
    private WifiTableAdapter wifiTableAdapter;
    private LinearLayout llContainer;
    private LinearLayout topLinearLayout;
    private View rlDesc;
    private ScrollView descScrollView;

    /**
     * When true, the calendar opens on its own as soon as the chosen sale item turns out to need a
     * booking date. The picker result sets it, and oneItemSize clears it.
     */
    private boolean isOpenCalender;

    int lastPosition = 0;

    /**
     * Row positions last chosen in the sale-item picker. They are sent back to the picker so it
     * reopens on the same selection.
     */
    private int firstPos = 0;
    private int secondPos = 0;


    /**
     * Shared click handler for detail images. It opens the photo browser at the tapped image's
     * position within the photo list attached to that image.
     */
    private View.OnClickListener onPhotoClickListener = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View view) {
            // The position tag is set by both addPhoto overloads. A view with no such tag would
            // fail on the unboxing cast.
            int index = (int) view.getTag(R.id.tag_position);
            Intent intent = new Intent(ProductDetailActivity.this, BrowserPhotoActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("module", -1);
            // The list tag holds the same list object for every image of one panel, so by the time
            // an image is tapped it contains all of that panel's photos.
            if (view.getTag(R.id.tag_value) != null) {
                intent.putParcelableArrayListExtra("photos", (ArrayList) view.getTag(R.id.tag_value));
            }
            startActivity(intent);
            overridePendingTransition(R.anim.photo_page_in, R.anim.photo_page_exit);
        }
    };
    /**
     * Banner height in pixels. initBaseInfo sets it to 40% of the screen height, and it stays 0
     * until then.
     */
    private int imageHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_detail);
        super.onCreate(savedInstanceState);
        activityName = "商品预订--商品详情";
        initView();
        dao = new CommonPreferenceDAO(this);
        adapter = new SaleItemOptionAdapter(this, new ArrayList<SaleItemDetailBean.SaleItemBean.OptionsEntity>());
        // The presenter gets the product id from the launching intent. Similar-product taps start
        // a new instance of this activity with another id in the same extra.
        presenter = new ProductDetailPresenter(this, getIntent().getStringExtra("jump_to_platform"));
        // Starts the first load. detailRequestStart, detailRequestSuccess and detailRequestError
        // then drive the waiting layout.
        presenter.detailRequest();
    }

    private void initView() {
        // For example, at density 3 this is 144 px.
        titleBarHeight = DensityUtil.dip2px(this, 48);
        tvSaleItemName = (TextView) findView(R.id.tvSaleItemName);
        tvDate = (TextView) findView(R.id.tvDate);
        lvOption = (NoScrollListview) findView(R.id.lvSaleItem);
        llItemChoose = findView(R.id.llSaleItemChoose);
        llDateChoose = findView(R.id.llDateChoose);

        scrollMain = (ObservableScrollView) findView(R.id.scrollMain);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        lvDetail = (LinearLayout) findViewById(R.id.lvDetail);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        // The title bar starts fully transparent over the banner and becomes opaque as the page
        // scrolls (see the scroll listener).
        topDrawable = titleBar.getBackground().mutate();
        topDrawable.setAlpha(0);

        backImage = (ImageView) findViewById(R.id.back_image);
        backImage.setOnClickListener(this);

        homeImage = (ImageView) findViewById(R.id.home_image);
        homeImage.setOnClickListener(this);
        backDrawable = backImage.getBackground().mutate();
        homeDrawable = homeImage.getBackground().mutate();
        // The back and home buttons start with backgrounds at 180 of 255 so they stay visible on
        // the photo, and these fade to 0 as the title bar fills in.
        backDrawable.setAlpha(180);
        homeDrawable.setAlpha(180);

        titleText = (TextView) findViewById(R.id.title);
        llItemChoose.setOnClickListener(this);
        llDateChoose.setOnClickListener(this);
        findViewById(R.id.serviceLayout).setOnClickListener(this);
        findViewById(R.id.btnOrder).setOnClickListener(this);
        // The error screen's retry action re-runs the same detail request.
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                presenter.detailRequest();
            }
        });

        initCategoryTabCheck();

    }

    /**
     * Sets up the two tab rows that share one adapter, the tab tap that scrolls the page, and the
     * page scroll listener that fades the title bar, pins the tab row and keeps the selected tab
     * in step with the scroll position.
     */
    private void initCategoryTabCheck() {
        categoryRecycler = (RecyclerView) findView(R.id.category_recycler);
        topCategoryRecycler = (RecyclerView) findView(R.id.category_recycler_top);

        // Both rows use the slow smooth-scroll speed so the pair move together when a tab changes.
        layoutManager = new ScrollSpeedLinearLayoutManger(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSpeedSlow();
        topLayoutManager = new ScrollSpeedLinearLayoutManger(this);
        topLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topLayoutManager.setSpeedSlow();

        categoryRecycler.setLayoutManager(layoutManager);
        topCategoryRecycler.setLayoutManager(topLayoutManager);

        // 分类标签适配器，上下两个 RecyclerView 共用
        categoryAdapter = new ProductCategoryAdapter(categoryRecycler);
        categoryAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                // heights may be null after new content or an image load, so it is rebuilt before
                // heights[position] is read below.
                initHeights();
                // 防止动画过程中 联动上下两个RecyclerView
                isScrolling = true;
                if (scrollFinishRunnable == null) {
                    scrollFinishRunnable = new Runnable() {
                        @Override
                        public void run() {
                            isScrolling = false;
                        }
                    };
                }
                // Each tap posts the runnable again, so with quick taps isScrolling is cleared by
                // the first posting that runs, 500 ms after the earliest of those taps.
                mHandler.postDelayed(scrollFinishRunnable, 500);

                // 点击首尾可见项时 左右移动 cards
                if (topLayoutManager.findFirstVisibleItemPosition() == position ||
                        layoutManager.findFirstVisibleItemPosition() == position) {
                    // Tapping the first visible tab shifts both rows back by three. For example,
                    // with 6 tabs, tapping position 4 while it is first visible scrolls to 1, and
                    // tapping position 2 scrolls to 0.
                    if (categoryAdapter.getItemCount() >= 4 && position >= 3) {
                        categoryRecycler.smoothScrollToPosition(position - 3);
                        topCategoryRecycler.smoothScrollToPosition(position - 3);
                    } else {
                        categoryRecycler.smoothScrollToPosition(0);
                        topCategoryRecycler.smoothScrollToPosition(0);
                    }

                } else if (topLayoutManager.findLastVisibleItemPosition() == position ||
                        layoutManager.findLastVisibleItemPosition() == position) {
                    // Tapping the last visible tab shifts both rows forward by three. For example,
                    // with 6 tabs, tapping position 2 gives 6 − 2 = 4 ≥ 3, so the rows scroll to
                    // 5. When fewer than 3 tabs remain, the rows go to the last tab.
                    if (categoryAdapter.getItemCount() >= 4 && categoryAdapter.getItemCount() - position >= 3) {
                        categoryRecycler.smoothScrollToPosition(position + 3);
                        topCategoryRecycler.smoothScrollToPosition(position + 3);
                    } else {
                        categoryRecycler.smoothScrollToPosition(categoryAdapter.getItemCount() - 1);
                        topCategoryRecycler.smoothScrollToPosition(categoryAdapter.getItemCount() - 1);
                    }
                }

                // 选中改变
                categoryAdapter.setSelectedPos(position);

                // 上下联动
                scrollMain.smoothScrollTo(0, (int) heights[position]);
            }
        });

        // 绑定适配器
        categoryRecycler.setAdapter(categoryAdapter);
        // The selection lives in the one adapter, so both rows always show the same selected tab.
        topCategoryRecycler.setAdapter(categoryAdapter);
        // The pinned row stays hidden until the page has scrolled past the base info (heights[0]).
        topCategoryRecycler.setVisibility(View.GONE);

        // 滚动事件
        scrollMain.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            // Called on every scroll step. It fades the title bar, swaps which tab row is shown,
            // and selects the tab for the current section unless a tab tap's scroll is still
            // running.
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                        int oldx, int oldy) {
                //更改标题栏背景透明度
                if (y <= ProductDetailActivity.this.imageHeight - ProductDetailActivity.this.titleBarHeight && y >= 0) {
                    // Fraction of the fade range scrolled. For example, with imageHeight 768 and
                    // titleBarHeight 144 the range is 624, so y = 312 gives ff = 0.5, the bar
                    // alpha is floor(127.5) = 127 and the button alpha is floor(90) = 90.
                    float ff = ((float) y) / (ProductDetailActivity.this.imageHeight - ProductDetailActivity.this.titleBarHeight);
                    double topD = Math.floor(255 * ff);
                    double bottomD = Math.floor(180 * (1 - ff));
                    ProductDetailActivity.this.topDrawable.setAlpha((int) topD);
                    ProductDetailActivity.this.backDrawable.setAlpha((int) bottomD);
                    ProductDetailActivity.this.homeDrawable.setAlpha((int) bottomD);
                    ProductDetailActivity.this.titleText.setVisibility(View.GONE);
                    if (backImage.isSelected())
                        backImage.setSelected(false);
                    if (homeImage.isSelected())
                        homeImage.setSelected(false);
                } else if (y > ProductDetailActivity.this.imageHeight - ProductDetailActivity.this.titleBarHeight) {
                    // Past the fade range, the bar is fully opaque, the title shows, and the
                    // selected state presumably switches the buttons to their on-bar look.
                    ProductDetailActivity.this.titleText.setVisibility(View.VISIBLE);
                    if (!backImage.isSelected())
                        backImage.setSelected(true);
                    if (!homeImage.isSelected())
                        homeImage.setSelected(true);
                    ProductDetailActivity.this.topDrawable.setAlpha(255);
                    ProductDetailActivity.this.backDrawable.setAlpha(0);
                    ProductDetailActivity.this.homeDrawable.setAlpha(0);
                }

                // 初始化 Heights
                initHeights();

                // 上下 Cards 显示 与 隐藏
                if (y >= heights[0]) {
                    topCategoryRecycler.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the inline row's space, so the content
                    // below does not jump when the pinned row takes over.
                    categoryRecycler.setVisibility(View.INVISIBLE);
                } else {
                    categoryRecycler.setVisibility(View.VISIBLE);
                    topCategoryRecycler.setVisibility(View.GONE);
                }

                // 滚动时上下 cards 选中联动
                if (!isScrolling) {
                    // Picks the tab whose section the scroll position is in. For example, with
                    // heights {520, 820, 1220}, y = 900 falls between heights[1] and heights[2]
                    // and gives 1, y = 1300 is past the last offset and gives 2, and y = 600 is
                    // below heights[1] and gives 0.
                    int targetPos = 0;
                    if (heights.length >= 1 && y > heights[heights.length - 1]) {
                        // 超出最后一项
                        targetPos = heights.length - 1;
                    } else if (heights.length >= 2 && y < heights[1]) {
                        // 没过第一项 等于 0 情况
                        targetPos = 0;
                    } else {
                        // Looks for the interval heights[i] < y < heights[i + 1]. If none matches,
                        // targetPos keeps its starting value of 0.
                        for (int i = 1; i < heights.length - 1; i++) {
                            if (y > heights[i]
                                    && y < heights[i + 1]) {
                                targetPos = i;
                                break;
                            }
                        }
                    }
                    // Only an actual change moves the rows. Otherwise every scroll step would
                    // restart the smooth scroll.
                    if (targetPos != categoryAdapter.getSelectedPos()) {
                        categoryRecycler.smoothScrollToPosition(targetPos);
                        topCategoryRecycler.smoothScrollToPosition(targetPos);
                        categoryAdapter.setSelectedPos(targetPos);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Some of these ids belong to views created at run time: content is the insurance info
        // icon, insur_more and more are the section "more" links, and descCancel is in the
        // overlay.
        switch (view.getId()) {
            case R.id.content:
                // The tag is the inner section that initInsurDesc attached to this icon. Its title
                // and content fill the dialog.
                FullDetailBean.SectionEntity.InnerSectionEntity innerSectionEntity = (FullDetailBean.SectionEntity.InnerSectionEntity) view.getTag();
                showDialog(innerSectionEntity);
                break;

            case R.id.insur_more:
                // The tag is the insurance section set by initInsurContent. Only sections marked
                // as "more" get this listener.
                ContentBean contentBean = (ContentBean) view.getTag();
                initInsurDesc(contentBean);
                break;

            case R.id.serviceLayout:
                // With no session id, login is opened first and this "service" intent is handed
                // over. Otherwise onLoginSuccess opens the chat screen at once.
                Intent intent = new Intent();
                intent.putExtra("from_type", "service");
                if (TextUtils.isEmpty(dao.getSessionId())) {
                    intent.setClass(this, LoginActivity.class);
                    IntentUtils.gotoLogin(this, intent);
                } else {
                    onLoginSuccess(intent);
                }
                break;

            case R.id.btnOrder:
                EventManager.getInstance().onEvent(this, "product_detail_click_order");
                // Passes the date text, which is empty when no date has been chosen yet, to the
                // presenter, which decides the next order step.
                presenter.startOrder(tvDate.getText().toString());
                break;

            case R.id.llSaleItemChoose:
                EventManager.getInstance().onEvent(this, "product_detail_click_saleitem");
                // With one sale item or none there is nothing to choose, so the tap does nothing
                // (oneItemSize also hides this row).
                if (presenter.getSaleItems() != null && presenter.getSaleItems().size() > 1) {
                    Intent selectIntent = new Intent(this, ProductSaleItemActivity.class);
                    Bundle data = new Bundle();
                    data.putSerializable("list", (Serializable) presenter.getSaleItems());
                    data.putInt("firstPos", firstPos);
                    data.putInt("secondPos", secondPos);
                    // Wifi products show pick-up way and equipment count as the picker's two
                    // levels. Other modules keep the picker's default titles.
                    switch (presenter.getProductBean().getModule()) {
                        case "wifi":
                            data.putString("title", getString(R.string.pickup_way));
                            data.putString("subTitle", getString(R.string.equipment_number));
                            break;
                        default:
                            break;
                    }
                    selectIntent.putExtras(data);
                    startActivityForResult(selectIntent, REQUEST_ITEM_CHOOSE);
                }
                break;

            case R.id.llDateChoose:
                EventManager.getInstance().onEvent(this, "product_detail_click_date");
                // goToDateChoose reads the booking flag from the item, so the presenter must
                // already hold a sale item when the date row is tapped.
                goToDateChoose(presenter.getSaleItemBean());
                break;
            case R.id.back_image:
                finish();
                break;
            case R.id.home_image:
                // Goes to the main screen and closes this one.
                startActivity(new Intent(this, TravelActivity.class));
                finish();
                break;

            case R.id.more:
                // The tag is the DetailBean whose shown text was cut at 500 characters; the
                // overlay shows it in full.
                DetailBean detailBean = (DetailBean) view.getTag();
                initDesc(detailBean);
                break;
            case R.id.descCancel:
                // Closes the overlay without clearing it. The next initDesc or initInsurDesc
                // rebuilds its contents.
                rlDesc.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * One builder is kept and reused. Each call overwrites its title and message, and show()
     * builds a new dialog from it.
     */
    private void showDialog(FullDetailBean.SectionEntity.InnerSectionEntity innerSectionEntity) {
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(innerSectionEntity.getTitle());
        builder.setMessage(innerSectionEntity.getContent());
        // With a null listener, the positive button just dismisses the dialog.
        builder.setPositiveButton(getString(R.string.tips_sure), null);
        builder.show();
    }

    /**
     * 保险产品详情
     */
    private void initInsurDesc(ContentBean contentBean) {
        // Returns without showing the overlay when the section has no inner sections.
        if (contentBean == null || contentBean.getSectionList() == null || contentBean.getSectionList().size() < 1) {
            return;
        }
        // The ViewStub can be inflated only once, so the overlay views are looked up on first use
        // and kept. initDesc shares the same fields.
        if (rlDesc == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.rlDesc);
            rlDesc = viewStub.inflate();
            llContainer = (LinearLayout) rlDesc.findViewById(R.id.llContainer);
            topLinearLayout = (LinearLayout) rlDesc.findViewById(R.id.top_linearLayout);
            descScrollView = (ScrollView) rlDesc.findViewById(R.id.scrollView);
            rlDesc.findViewById(R.id.descCancel).setOnClickListener(this);
        }

        // The same overlay is reused for different sections, so it is scrolled to the top and both
        // containers are emptied before new content is added.
        descScrollView.fullScroll(ScrollView.FOCUS_UP);
        llContainer.removeAllViews();
        topLinearLayout.removeAllViews();
        rlDesc.setVisibility(View.VISIBLE);

        // 第一部分 标题
        List<FullDetailBean.SectionEntity.InnerSectionEntity> list = contentBean.getSectionList();
        // An "introduction" section is shown as plain paragraphs. Any other title is shown as a
        // term/compensation table.
        if (getString(R.string.product_introduce).equals(contentBean.getTitle())) {
            addText(getString(R.string.product_introduce), 18, "#434343", 14, true);
            if (list != null) {
                for (FullDetailBean.SectionEntity.InnerSectionEntity innerSectionEntity : list) {
                    if (!TextUtils.isEmpty(innerSectionEntity.getContent())) {
                        // Each non-blank line becomes its own text view. For example, "a\n\nb"
                        // gives two paragraphs, because the empty middle line is dropped.
                        String[] mDescString = innerSectionEntity.getContent().split("\n");
                        List<String> descList = new ArrayList<>();
                        for (String s : mDescString) {
                            if (!StringUtils.isEmpty(s)) {
                                descList.add(s);
                            }
                        }
                        for (String str : descList) {
                            addText(str, 14, "#565656", 10, false);
                        }
                        // A blank line separates the text of one inner section from the next.
                        addText(" ", 14, "#565656", 0, false);
                    }
                }
            }

        } else {
            // This branch iterates the list directly. The guard at the top has already made sure
            // it is non-null and not empty.
            addText(contentBean.getTitle(), 18, "#434343", 14, true);

            View view = getLayoutInflater().inflate(R.layout.activity_insur_product_insurdetail_items, llContainer, false);
            TextView mTypeName_insurdetail = (TextView) view.findViewById(R.id.name);
            TextView mPrice_insurdetail = (TextView) view.findViewById(R.id.price);
            ImageView mContent_insurdetail = (ImageView) view.findViewById(R.id.content);

            // The header row reuses the item layout with its info icon hidden and fixed column
            // labels.
            mContent_insurdetail.setVisibility(View.GONE);
            mTypeName_insurdetail.setText(R.string.tips_insurance_term);
            mPrice_insurdetail.setText(R.string.tips_insurance_compensation);
            llContainer.addView(view);
            // list
            for (FullDetailBean.SectionEntity.InnerSectionEntity bean : list) {
                // One table row per inner section. The row's info icon carries the section as its
                // tag, and onClick's content case opens it as a dialog.
                view = getLayoutInflater().inflate(R.layout.activity_insur_product_insurdetail_items, llContainer, false);
                TextView mTypeName = (TextView) view.findViewById(R.id.name);
                TextView mPrice = (TextView) view.findViewById(R.id.price);
                ImageView mContent = (ImageView) view.findViewById(R.id.content);

                mTypeName.setText(bean.getTitle());
                mPrice.setText(bean.getPriceinfo());
                mContent.setTag(bean);
                mContent.setOnClickListener(this);

                llContainer.addView(view);

            }
        }

    }

    /**
     * 普通产品详情
     */
    private void initDesc(DetailBean detail) {

        // Returns when there are no sections. The name of the first section decides how the whole
        // overlay is built.
        if (detail == null || detail.getSection() == null || detail.getSection().size() < 1) {
            return;
        }
        if (rlDesc == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.rlDesc);
            rlDesc = viewStub.inflate();
            llContainer = (LinearLayout) rlDesc.findViewById(R.id.llContainer);
            topLinearLayout = (LinearLayout) rlDesc.findViewById(R.id.top_linearLayout);
            descScrollView = (ScrollView) rlDesc.findViewById(R.id.scrollView);
            rlDesc.findViewById(R.id.descCancel).setOnClickListener(this);
        }

        descScrollView.fullScroll(ScrollView.FOCUS_UP);
        llContainer.removeAllViews();
        topLinearLayout.removeAllViews();
        rlDesc.setVisibility(View.VISIBLE);
        // One list is shared by every image in the panel, and photoIndex gives each image its
        // place in it, so the photo browser can page through all of them.
        List<PhotoBean.PhotosEntity> photosEntityList = new ArrayList<>();

        int photoIndex = 0;
        if ("productDesc".equals(detail.getSection().get(0).getName())) {
            addText(getString(R.string.product_introduce), 18, "#434343", 14, true);
            // This branch takes its text from the product's descriptions, not from the tapped
            // DetailBean.
            List<ContentBean> content = presenter.getProductBean().getDescriptions();
            if (content != null) {
                for (ContentBean contentBean : content) {
                    if (!TextUtils.isEmpty(contentBean.getContent())) {
                        String[] mDescString = contentBean.getContent().split("\n");
                        List<String> descList = new ArrayList<>();
                        for (String s : mDescString) {
                            if (!StringUtils.isEmpty(s)) {
                                descList.add(s);
                            }
                        }
                        for (String str : descList) {
                            addText(str, 14, "#999999", 10, false);
                        }
                    }
                    if (!TextUtils.isEmpty(contentBean.getImage())) {
                        PhotoBean.PhotosEntity photosEntity = new PhotoBean.PhotosEntity();
                        photosEntity.setUrl(contentBean.getImage());
                        photosEntityList.add(photosEntity);
                        // The index is taken before the increment, so the first image is 0,
                        // matching its position in photosEntityList.
                        addPhoto(contentBean.getImage(), 15, photosEntityList, photoIndex++);
                    }
                }
            }
        } else if ("pickup".equals(detail.getSection().get(0).getName())) {
            // Wifi pick-up sections show a pick-up/drop-off table instead of text. Each flag is
            // true only for a list that is non-null and not empty.
            addWifiShow(presenter.getProductBean().getPickups() != null && presenter.getProductBean().getPickups().size() > 0,
                    presenter.getProductBean().getDropoffs() != null && presenter.getProductBean().getDropoffs().size() > 0);

        } else {
            // A generic section: a title, then for each sub-section its title followed by either
            // its inner items (title, image, text) or its own HTML content.
            addText(detail.getTitle(), 18, "#434343", 14, true);

            List<ContentBean> sectionList = detail.getSection();
            for (ContentBean contentBean : sectionList) {
                addText(contentBean.getTitle(), 15, "#434343", 10, false);

                List<FullDetailBean.SectionEntity.InnerSectionEntity> list = contentBean.getSectionList();
                if (list != null && list.size() > 0) {
                    for (FullDetailBean.SectionEntity.InnerSectionEntity bean : list) {
                        if (!TextUtils.isEmpty(bean.getTitle())) {
                            addText(bean.getTitle(), 13, "#666666", 15, false, 1.3f);
                        }
                        if (!TextUtils.isEmpty(bean.getImage())) {
                            PhotoBean.PhotosEntity photosEntity = new PhotoBean.PhotosEntity();
                            photosEntity.setUrl(bean.getImage());
                            photosEntityList.add(photosEntity);
                            addPhoto(bean.getImage(), 15, photosEntityList, photoIndex++);
                        }
                        if (!TextUtils.isEmpty(bean.getContent())) {
                            addText(bean.getContent(), 13, "#999999", 15, false, 1.3f);
                        }
                    }
                } else {
                    // The HTML is rendered to plain text here, so tags are dropped and markup such
                    // as bold is not kept.
                    addText(Html.fromHtml(contentBean.getContent()).toString(), 13, "#999999", 15, false, 1.3f);
                }
            }

        }

    }

    @Override
    public void onLoginSuccess(Intent mIntent) {
        // Continues the action that needed a login. The "from_type" extra tells an order apart
        // from a customer-service chat.
        String fromType = mIntent.getStringExtra("from_type");
        if ("order".equals(fromType)) {
            // Hands the order back to the presenter with the current date text.
            presenter.next(tvDate.getText().toString());

        } else if ("service".equals(fromType)) {
            // The chat is opened with product details (cover, name, id, price and a product page
            // address) so the support side can see which product is meant.
            Bundle bundle = new Bundle();
            bundle.putString("image", presenter.getIntentCover());
            bundle.putString("title", presenter.getIntentName());
            bundle.putString("id", "商品ID：" + presenter.getProductId());
            bundle.putString("price", "商品价格：" + getString(R.string.RMB_char) + presenter.getIntentPrice());
            bundle.putString("url", "http://m.shop.example/product?productId=" + presenter.getProductId());
            UdeskSDKManager.getInstance().toLanuchChatAcitvity(this, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and empty results, so the earlier selection stays.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_ITEM_CHOOSE:
                    packageName = data.getStringExtra("selectName");
                    subPackageName = data.getStringExtra("subName");
                    firstPos = data.getIntExtra("firstPos", 0);
                    secondPos = data.getIntExtra("secondPos", 0);
                    // Shows the second-level name when the picker returned one, otherwise the
                    // first-level name.
                    if (!TextUtils.isEmpty(subPackageName)) {
                        tvSaleItemName.setText(subPackageName);
                    } else {
                        tvSaleItemName.setText(packageName);
                    }
                    // Both flags are set before getOptions so that the callback it leads to can
                    // open the calendar or scroll to the options.
                    isOpenCalender = true;
                    isClick = true;
                    // When "selectId" is missing, 0 is passed.
                    presenter.getOptions(data.getIntExtra("selectId", 0));
                    break;
                case REQUEST_DATE_CHOOSE:
                    Bundle bundle = data.getExtras();
                    if (null != bundle) {
                        // The chosen availability and date go to the presenter, which answers with
                        // initSaleItems or saleItemChange-style callbacks.
                        presenter.analyzeOptions((AvailBean.AvailEntity) bundle.getSerializable("avail"), bundle.getString("date"));
                    }
                    break;
            }

        }
    }

    /**
     * Scrolls the page to the top or bottom 500 ms later, which gives newly set option rows time
     * to be laid out first, so FOCUS_DOWN reaches the real bottom.
     */
    private void scroll(final boolean isTop) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isTop) {
                    scrollMain.fullScroll(ScrollView.FOCUS_UP);
                } else {
                    scrollMain.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        }, 500);
    }

    @Override
    public void detailRequestStart() {
        waitingLayout.startLoading();
    }

    @Override
    public void postRequestStart() {
        waitingLayout.postLoading();
    }

    @Override
    public void detailRequestSuccess() {
        waitingLayout.successfulLoading();
    }

    @Override
    public void detailRequestError() {
        waitingLayout.showNoWifi();
    }

    /**
     * Renames the sale-item headings for wifi rentals.
     */
    @Override
    public void moduleWifi() {
        ((TextView) findViewById(R.id.saleItemTitle)).setText(getString(R.string.hiring_setting));
        ((TextView) findViewById(R.id.choosePackageTitle)).setText(getString(R.string.choose_equipment_number));
    }

    @Override
    public void moduleInsur() {
        ((TextView) findViewById(R.id.saleItemTitle)).setText(getString(R.string.policy_setting));
    }

    /**
     * Rebuilds the detail area and the category tabs. Each category added must match one offset in
     * heights (see initHeights), so tab taps land on the right section.
     */
    @Override
    public void initContent(List<DetailBean> detailBeanList, final List<SearchBean.SearchEntity> recommendList,
                            final List<MainInfoBean.PlaceBean.ProductsBean> similar_products, String nearName) {
        List<String> categoryList;

        // Clears old sections so a reload does not stack them twice, and drops the cached offsets
        // that belonged to them.
        lvDetail.removeAllViews();
        heights = null;

        if ("insur".equals(presenter.getProductBean().getModule())) {
            categoryList = initInsurContent(detailBeanList);
        } else {
            categoryList = initNormalContent(detailBeanList, recommendList, similar_products, nearName);
        }

        categoryAdapter.setDatas(categoryList);
    }

    /**
     * 保险产品title + content
     */
    private List<String> initInsurContent(List<DetailBean> detailBeanList) {
        // Adds one card per section of the first DetailBean and one tab per card, then a last tab
        // for the policy settings block. Other DetailBeans are not shown.
        List<String> categoryList = new ArrayList<>();
        if (detailBeanList != null && !detailBeanList.isEmpty() && detailBeanList.get(0) != null && detailBeanList.get(0).getSection() != null) {
            List<ContentBean> contentBeans = detailBeanList.get(0).getSection();
            for (final ContentBean bean : contentBeans) {
                View view = getLayoutInflater().inflate(R.layout.activity_insur_product_items, lvDetail, false);
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                TextView mMore = (TextView) view.findViewById(R.id.insur_more);
                TextView mSubName = (TextView) view.findViewById(R.id.sub_name);
                TextView mPrice = (TextView) view.findViewById(R.id.price);
                TextView mContent = (TextView) view.findViewById(R.id.content);
                tvTitle.setText(bean.getTitle());

                List<FullDetailBean.SectionEntity.InnerSectionEntity> list = bean.getSectionList();
                // A card gets a "more" link when it has more than one inner section or when its
                // first text is longer than 100 characters.
                if (list == null || list.size() <= 0) {
                    bean.setMore(false);
                } else {
                    if (list.size() > 1) {
                        bean.setMore(true);
                    } else {
                        bean.setMore(false);
                    }
                    FullDetailBean.SectionEntity.InnerSectionEntity innerSectionEntity = list.get(0);
                    mSubName.setText(innerSectionEntity.getTitle());
                    if (!StringUtils.isEmpty(innerSectionEntity.getPriceinfo())) {
                        mPrice.setText(getString(R.string.tips_sum_insured, innerSectionEntity.getPriceinfo()));
                    } else {
                        mPrice.setText("");
                    }
                    String info = innerSectionEntity.getContent();
                    if (info != null) {
                        // For example, a 250-character text shows its first 100 characters and
                        // turns on "more", and the overlay then shows the full text.
                        if (info.length() > 100) {
                            info = info.substring(0, 100);
                            bean.setMore(true);
                        }
                        mContent.setText(info);
                    }
                }

                if (bean.isMore()) {
                    mMore.setVisibility(View.VISIBLE);
                    mMore.setTag(bean);
                    mMore.setOnClickListener(this);
                } else {
                    mMore.setVisibility(View.GONE);
                }
                lvDetail.addView(view);
                categoryList.add(bean.getTitle());
            }
        }
        // This last tab matches the extra offset initHeights adds after the last card.
        categoryList.add(getString(R.string.policy_setting));
        return categoryList;
    }

    /**
     * 普通产品列表
     * recommendList + title + content
     * similar_product
     * SaleItem
     */
    private List<String> initNormalContent(List<DetailBean> detailBeanList, final List<SearchBean.SearchEntity> recommendList,
                                           final List<MainInfoBean.PlaceBean.ProductsBean> similarProducts, String nearName) {
        // Adds, in order, the nearby-places block, one card per DetailBean, the similar-products
        // strip and the sale-item tab. The tab list is built in the same order, so tab i points at
        // section i.
        List<String> categoryList = new ArrayList<>();
        //周边玩乐
        if (recommendList != null && recommendList.size() != 0) {
            View mPoiView = getLayoutInflater().inflate(R.layout.activity_product_detail_poi_layout, lvDetail, false);
            ((TextView) mPoiView.findViewById(R.id.relativeTitle)).setText(nearName);
            final NoScrollListview mRelativeListView = (NoScrollListview) mPoiView.findViewById(R.id.relativeRecyclerView);
            // The adapter gets the full list here. When there are more than two entries, the list
            // is cut to two further down.
            final ProductRelativePoiAdapter poiAdapter = new ProductRelativePoiAdapter(this, (ArrayList) recommendList);

            mRelativeListView.setAdapter(poiAdapter);
            mRelativeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EventManager.getInstance().onEvent(ProductDetailActivity.this, "product_detail_relative_poi");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    SearchBean.SearchEntity searchEntity = poiAdapter.getItem(position);
                    bundle.putSerializable("entity", searchEntity);
                    intent.putExtras(bundle);
                    // Each of the five modules opens its own detail screen with the entity in the
                    // "entity" extra.
                    switch (searchEntity.getModule()) {
                        case "hotel":
                            intent.setClass(ProductDetailActivity.this, HotelDetailActivity.class);
                            break;
                        case "attraction":
                            intent.setClass(ProductDetailActivity.this, AttractionDetailActivity.class);
                            break;
                        case "restaurant":
                            intent.setClass(ProductDetailActivity.this, RestaurantDetailActivity.class);
                            break;
                        case "shopping":
                            intent.setClass(ProductDetailActivity.this, ShoppingDetailActivity.class);
                            break;
                        case "activity":
                            intent.setClass(ProductDetailActivity.this, ActivityDetailActivity.class);

                            break;
                    }
                    startActivity(intent);
                }
            });

            // With more than two places only two are shown, and the toggle switches between the
            // short and the full list.
            if (recommendList.size() > 2) {
                final List<SearchBean.SearchEntity> shortPoiList = recommendList.subList(0, 2);
                poiAdapter.setList(shortPoiList);
                TextView mMore = (TextView) mPoiView.findViewById(R.id.tv_read_more);
                mMore.setVisibility(View.VISIBLE);
                mMore.setSelected(false);
                mMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView mMore = (TextView) view;
                        if (mMore.isSelected()) {
                            mMore.setSelected(false);
                            mMore.setText(getString(R.string.hotel_read_more));
                            poiAdapter.setList(shortPoiList);
                            // On collapse, the page scrolls back to the start of the detail area,
                            // which is the same offset as heights[0], so the user is not left
                            // below the shrunken list.
                            scrollMain.smoothScrollTo(0, baseLayout.getMeasuredHeight() - DensityUtil.dip2px(ProductDetailActivity.this, 40));
                        } else {
                            mMore.setSelected(true);
                            mMore.setText("收起");
                            poiAdapter.setList(recommendList);
                        }
                        // The block's height changes in both directions, so the section offsets
                        // are rebuilt on next use.
                        heights = null;
                    }
                });
            }
            lvDetail.addView(mPoiView);
            categoryList.add(nearName);
        }

        // 详情内容加载
        if (detailBeanList != null) {
            // One photo list and index are shared by all cards, so the photo browser can page
            // across images from every section.
            List<PhotoBean.PhotosEntity> photosEntityList = new ArrayList<>();
            int photoIndex = 0;
            for (DetailBean bean : detailBeanList) {
                View view = getLayoutInflater().inflate(R.layout.item_product_detail, lvDetail, false);
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                // This local container is the card's own container, not the overlay's llContainer
                // field. The helpers called below take it as a parameter, unlike addText.
                LinearLayout llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
                View mMore = view.findViewById(R.id.more);
                tvTitle.setText(bean.getTitle());
                categoryList.add(bean.getTitle());

                List<ContentBean> contentBeans = bean.getSection();
                // Counts the characters shown so far in this card. Each card has a 500-character
                // budget.
                int count = 0;
                boolean flag = false;
                if (contentBeans.size() > 0) {
                    for (ContentBean contentBean : contentBeans) {
                        if (!TextUtils.isEmpty(contentBean.getTitle())) {
                            addSubTitle(llContainer, contentBean.getTitle());
                        }
                        List<FullDetailBean.SectionEntity.InnerSectionEntity> list = contentBean.getSectionList();

                        // A section with no inner list shows either its text or, when the text is
                        // empty, its image.
                        if (list == null) {
                            String content = contentBean.getContent() == null ? "" : contentBean.getContent();
                            // Cuts the text to the remaining budget. For example, after 300
                            // characters shown, a 250-character text shows its first 200
                            // characters plus "..." and turns on "more".
                            if (content.length() > 500 - count) {
                                addContent(llContainer, content.substring(0, 500 - count) + "...");
                                bean.setIsMore(true);
                                flag = true;
                            } else {
                                if (!StringUtils.isEmpty(content)) {
                                    addContent(llContainer, content);
                                    count += content.length();
                                } else {
                                    // An empty text means the section is shown as an image, with
                                    // the section's image URL.
                                    PhotoBean.PhotosEntity photosEntity = new PhotoBean.PhotosEntity();
                                    photosEntity.setUrl(contentBean.getImage());
                                    photosEntityList.add(photosEntity);
                                    addPhoto(llContainer, contentBean.getImage(), photosEntityList, photoIndex++);
                                }
                            }

                        } else {
                            for (FullDetailBean.SectionEntity.InnerSectionEntity innerSectionEntity : list) {
                                if (!TextUtils.isEmpty(innerSectionEntity.getTitle())) {
                                    addThirdTitle(llContainer, innerSectionEntity.getTitle());
                                }

                                String content = innerSectionEntity.getContent();
                                if (content != null && content.length() > 0) {
                                    // Same 500-character budget for inner items. Once the budget
                                    // is used up, the rest of this section's items are skipped.
                                    if (content.length() > 500 - count) {
                                        addContent(llContainer, content.substring(0, 500 - count) + "...");
                                        bean.setIsMore(true);
                                        flag = true;
                                        break;
                                    } else {
                                        addContent(llContainer, content);
                                        count += content.length();
                                    }
                                }
                                if (!TextUtils.isEmpty(innerSectionEntity.getImage())) {
                                    PhotoBean.PhotosEntity photosEntity = new PhotoBean.PhotosEntity();
                                    photosEntity.setUrl(innerSectionEntity.getImage());
                                    photosEntityList.add(photosEntity);
                                    addPhoto(llContainer, innerSectionEntity.getImage(), photosEntityList, photoIndex++);
                                }
                            }
                        }
                        // After a cut, the remaining sections of this card are skipped too, and
                        // the "more" link leads to the full text.
                        if (flag) {
                            break;
                        }

                    }
                }

                // Only cards cut short get the "more" link. Its tag is the whole DetailBean for
                // initDesc.
                if (bean.isMore()) {
                    mMore.setVisibility(View.VISIBLE);
                    mMore.setTag(bean);
                    mMore.setOnClickListener(this);
                } else {
                    mMore.setVisibility(View.GONE);
                }
                lvDetail.addView(view);
            }
        }

        // 猜你喜欢
        if (similarProducts != null && similarProducts.size() > 0) {
            // Once set, similarLayout stays non-null, and initHeights then adds one more offset
            // for this strip.
            similarLayout = findViewById(R.id.similarLayout);
            similarLayout.setVisibility(View.VISIBLE);
            RecyclerView similarRecyclerView = (RecyclerView) findView(R.id.similarProductRecycler);
            similarRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            similarRecyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.HORIZONTAL,
                    DensityUtil.dip2px(this, 8), Color.WHITE));

            ProductAdapter productAdapter = new ProductAdapter(similarRecyclerView);
            productAdapter.setDatas(similarProducts);
            productAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
                @Override
                public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                    MainInfoBean.PlaceBean.ProductsBean productBean = similarProducts.get(position);
                    // Products with isApi 1 open in another copy of this screen. Others open their
                    // page in a web view with their name and supplier info.
                    if (productBean.getIsApi() == 1) {
                        Intent intent = new Intent(ProductDetailActivity.this, ProductDetailActivity.class);
                        intent.putExtra("jump_to_platform", productBean.getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ProductDetailActivity.this, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("jump_to_platform", productBean.getUrl());

                        String title = StringUtils.getLanguageString(productBean.getName_cn(), productBean.getName());
                        bundle.putString("jump_to_platform_name", title);
                        if (productBean.getSupplier() != null) {
                            bundle.putString("jump_to_platform_sitename", StringUtils.getLanguageString(productBean.getSupplier().getName_cn(),
                                    productBean.getSupplier().getName()));
                            bundle.putString("jump_to_platform_id", productBean.getSupplier().getLogo());
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            similarRecyclerView.setAdapter(productAdapter);
            categoryList.add(getString(R.string.similar_product));
        }

        // 套餐选择
        switch (presenter.getProductBean().getModule()) {
            // The last tab always points at the sale-item block. Its label depends on the module,
            // matching the module headings.
            case "wifi":
                categoryList.add(getString(R.string.hiring_setting));
                break;
            default:
                categoryList.add(getString(R.string.package_choose));
                break;
        }
        return categoryList;

    }

    /**
     * A 14sp heading inside a card, with a 10dp gap below.
     */
    private void addSubTitle(LinearLayout container, String title) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dip2px(this, 10);
        textView.setLayoutParams(params);
        textView.setTextSize(14f);
        textView.setTextColor(Color.parseColor("#434343"));
        textView.setText(title);
        container.addView(textView);
    }

    /**
     * A 13sp heading for inner items, with a 10dp gap below.
     */
    private void addThirdTitle(LinearLayout container, String title) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dip2px(this, 10);
        textView.setLayoutParams(params);
        textView.setTextSize(13f);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setText(title);
        container.addView(textView);
    }

    /**
     * A 13sp gray paragraph with 1.3 line spacing. The text is treated as HTML.
     */
    private void addContent(LinearLayout container, String content) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dip2px(this, 15);
        textView.setLayoutParams(params);
        textView.setTextSize(13f);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setLineSpacing(0, 1.3f);
        // Newlines become <br> because HTML rendering collapses raw newlines into spaces.
        textView.setText(Html.fromHtml(content.replaceAll("\n", "<br>")));
        container.addView(textView);
    }

    /**
     * Adds a tappable image to a card, at full card width, with its height taken from the image's
     * aspect ratio.
     */
    private void addPhoto(LinearLayout container, String url, List<PhotoBean.PhotosEntity> photosEntityList, int index) {
        ImageView imageView = new ImageView(this);
        // The width is the screen width minus 28dp of side padding. For example, 1080 px at
        // density 3 gives 1080 − 84 = 996 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 28),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dip2px(this, 15);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);

        SingleImageLoader.getInstance().setNormalImage(imageView, url, ImageView.ScaleType.FIT_XY);
        container.addView(imageView);
        imageView.setTag(R.id.tag_value, photosEntityList);
        imageView.setTag(R.id.tag_position, index);
        imageView.setOnClickListener(onPhotoClickListener);
    }


    /**
     * 基本信息
     */
    @Override
    public void initBaseInfo(List<ProductDetailBean.ProductBean.UrlBean> urlBeanList, String productNameString, String simpleDescription,
                             String address, double price, double lat, double lng, List<String> tags,String credits) {

        // Inflates the banner, name, description, price, tags, address and map into
        // base_info_layout. Its measured height gives heights[0].
        baseLayout = (LinearLayout) findViewById(R.id.base_info_layout);
        View baseInfoView = getLayoutInflater().inflate(R.layout.activity_product_detail_base_info, baseLayout, false);
        TagFlowLayout tagFlowLayout = (TagFlowLayout) baseInfoView.findViewById(R.id.tagFlowLayout);

        TextView tvId = (TextView) baseInfoView.findViewById(R.id.tvId);
        // The sold count is shown after a fixed prefix, as given.
        tvId.setText("已售"+credits);
        if (tags == null || tags.size() == 0) {
            tagFlowLayout.setVisibility(View.GONE);
        } else {
            ProductTagsAdapter adapter = new ProductTagsAdapter(this, tags);
            tagFlowLayout.setAdapter(adapter);
        }

        Banner mBanner = (Banner) baseInfoView.findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
        // The banner is 40% of the screen height (for example 768 px on a 1920 px screen). The
        // title-bar fade uses the same value.
        imageHeight = (int) (ScreenUtils.getScreenHeight(this)*0.4);
        layoutParams.height = imageHeight;
        mBanner.setAdapter(new Banner.Adapter<ProductDetailBean.ProductBean.UrlBean>() {
            @Override
            public void fillBannerItem(Banner banner, View itemView, ProductDetailBean.ProductBean.UrlBean model, int position) {
                Glide.with(banner.getContext())
                        .load(model.getUrl())
                        .placeholder(R.drawable.hotel_bac)
                        .error(R.drawable.hotel_bac)
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .into((ImageView) itemView);
            }
        });
        // A single image (or none) does not auto-play.
        if (urlBeanList.size() <= 1) {
            mBanner.setAutoPlayAble(false);
        }
        mBanner.setData(urlBeanList, null);
        this.productNameString = productNameString;
        ((TextView) baseInfoView.findViewById(R.id.tvProductName)).setText(productNameString);
        if (!TextUtils.isEmpty(simpleDescription)) {
            TextView tvShortDesc = (TextView) baseInfoView.findViewById(R.id.tvShortDesc);
            tvShortDesc.setText(Html.fromHtml(simpleDescription));
            tvShortDesc.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(address)) {
            baseInfoView.findViewById(R.id.address_tip).setVisibility(View.GONE);
            baseInfoView.findViewById(R.id.tvAddress).setVisibility(View.GONE);
        } else {
            ((TextView) baseInfoView.findViewById(R.id.tvAddress)).setText(address);
        }
        ((TextView) baseInfoView.findViewById(R.id.tvPrice)).setText(getString(R.string.RMB_char) + price);
        StaticMapView mMapView = (StaticMapView) baseInfoView.findViewById(R.id.map_view);
        // A location of exactly 0,0 is treated as having no location, and the map is hidden.
        if (0.0 == lat && 0.0 == lng) {
            mMapView.setVisibility(View.GONE);
        } else {
            final ArrayList<SearchBean.SearchEntity> list = new ArrayList<>();
            final SearchBean.SearchEntity entity = new SearchBean.SearchEntity();
            entity.setLat(lat + "");
            entity.setLng(lng + "");
            entity.setName_cn(productNameString);
            list.add(entity);
            mMapView.setCenter(lat, lng);
            mMapView.setMarkers(list);
            baseInfoView.findViewById(R.id.map_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProductDetailActivity.this, DetailMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ATTRACTIONLDETAIL", entity);
                    bundle.putInt("page", 9);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        // Calling measure with 0 for both specs measures with no size limit.
        baseLayout.measure(0, 0);
        baseLayout.addView(baseInfoView);
    }

    /**
     * Builds heights once per layout: heights[0] is where the detail area starts (base height
     * minus 40dp), each next offset adds the height of the section before it, and extra offsets
     * follow for the similar strip and the sale-item block. For example, base 600 px with 40dp =
     * 80 px gives 520, and sections of 300 and 400 px give {520, 820, 1220}.
     */
    private void initHeights() {
        if (heights == null) {
            boolean isHasSimiliar = similarLayout != null;
            // There is one offset per detail child, plus one for the sale-item tab, plus one for
            // similar products when that strip exists. This matches the number of category tabs
            // built in initContent.
            heights = new float[lvDetail.getChildCount() + (isHasSimiliar ? 2 : 1)];
            heights[0] = baseLayout.getMeasuredHeight() - DensityUtil.dip2px(this, 40);
            for (int i = 1; i < lvDetail.getChildCount(); i++) {
                // Uses measured heights from the last layout pass. heights is reset when content
                // or images change so these values do not go stale.
                heights[i] = heights[i - 1] + lvDetail.getChildAt(i - 1).getMeasuredHeight();
            }
            if (lvDetail.getChildCount() > 0) {
                heights[lvDetail.getChildCount()] = heights[lvDetail.getChildCount() - 1]
                        + lvDetail.getChildAt(lvDetail.getChildCount() - 1).getMeasuredHeight();
            }
            if (isHasSimiliar) {
                heights[lvDetail.getChildCount() + 1] = heights[lvDetail.getChildCount()]
                        + similarLayout.getMeasuredHeight();
            }
        }
    }

    @Override
    public void showToast(String message) {
        // Shows the message as a toast through the app's toast helper.
        T.show(this, message);
    }

    @Override
    public void showToast(int resId) {
        T.show(this, resId);
    }

    /**
     * 所有品类项，去选择
     */
    @Override
    public void chooseSale(List<SaleItemDetailBean.SaleItemBean> saleItemBeans) {
        // Opens the picker with all sale items, restoring the last positions. Unlike the row tap,
        // it does not change the picker's titles for wifi.
        Intent intent = new Intent(this, ProductSaleItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) saleItemBeans);
        bundle.putInt("firstPos", firstPos);
        bundle.putInt("secondPos", secondPos);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_ITEM_CHOOSE);

    }

    /**
     * 进入日期选择
     */
    @Override
    public void goToDateChoose(SaleItemDetailBean.SaleItemBean saleItemBean) {
        // Opens the calendar for one sale item. "isRequestNet" is true only when the item's
        // booking flag is 1.
        Intent intent = new Intent(this, ProductCalendarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.date_choice));
        bundle.putSerializable("jump_to_platform", saleItemBean);
        bundle.putBoolean("isRequestNet", saleItemBean.getBookingRequired() == 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_DATE_CHOOSE);
    }

    @Override
    public void goNext() {
        // An order needs at least one unit chosen in the option rows. With a total of 0 a hint is
        // shown and nothing else happens.
        if (adapter.getTotalNum() == 0) {
            T.showShort(this, R.string.product_choice_person_please);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("from_type", "order");
        // Without a session id, login opens with the "order" intent. After a login, or with a
        // session already there, onLoginSuccess calls presenter.next.
        if (TextUtils.isEmpty(dao.getSessionId())) {
            intent.setClass(this, LoginActivity.class);
            IntentUtils.gotoLogin(this, intent);
        } else {
            onLoginSuccess(intent);
        }
    }

    /**
     * 不需要预定时
     */
    @Override
    public void withoutBookingRequest(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> optionsEntityList) {
        // Without a booking date the date row is hidden and the options are shown at once.
        llDateChoose.setVisibility(View.GONE);
        adapter.setList(optionsEntityList);
        lvOption.setAdapter(adapter);
        // Scrolls down only after a pick made by the user, not on the first load.
        if (isClick) {
            scroll(false);
        }
    }

    /**
     * 需要预定时
     * @param saleItemBean
     */
    @Override
    public void withBookingRequest(SaleItemDetailBean.SaleItemBean saleItemBean) {
        // Clears any earlier date, because it belonged to the previous sale item.
        tvDate.setText("");
        llDateChoose.setVisibility(View.VISIBLE);
        if (isOpenCalender) {
            goToDateChoose(saleItemBean);
        }
    }

    /**
     * 初始化各品类项
     */
    @Override
    public void initSaleItems(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> optionsEntityList, String dateString) {
        // Unlike withoutBookingRequest, this always scrolls to the options, since it follows a
        // date choice.
        tvDate.setText(dateString);
        adapter.setList(optionsEntityList);
        lvOption.setAdapter(adapter);
        scroll(false);
    }

    /**
     * 价格发生变化
     */
    @Override
    public void saleItemChange(CheckPriceBean.CheckEntity checkEntity) {
        // The price changed on check, so the user confirms the new total before the order
        // continues.
        cancelAlert(checkEntity);
    }

    /**
     * 进入填写信息页
     */
    @Override
    public void goInfoFillIn(CheckPriceBean.CheckEntity checkEntity) {

        // Opens the fill-in screen for the module, with the chosen item, options, date, product
        // name and total. A checked total, when present, takes the place of the adapter's sum.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("saleItem", presenter.getSaleItemBean());
        bundle.putBoolean("singleOption", presenter.getOptions().size() == 1);
        bundle.putString("module", presenter.getProductBean().getModule());
        bundle.putString("optionString", presenter.getOptionString());
        bundle.putString("dateString", tvDate.getText().toString());
        bundle.putString("productNameString", productNameString);
        if (checkEntity == null) {
            bundle.putDouble("totalPrice", adapter.getTotalPrice());
        } else {
            bundle.putDouble("totalPrice", checkEntity.getTotalPrice());
        }
        bundle.putString("module", presenter.getProductBean().getModule());
        // Wifi orders pass the two picker names as pick-up way and equipment count, and the first
        // option's count as the number of days.
        if ("wifi".equals(presenter.getProductBean().getModule())) {
            bundle.putString("pickUpWay", packageName);
            bundle.putString("equipCount", subPackageName);
            bundle.putInt("useDay", presenter.getOptions().get(0).getNum());
            bundle.putSerializable("pickups", (Serializable) presenter.getProductBean().getPickups());
            bundle.putSerializable("dropoffs", (Serializable) presenter.getProductBean().getDropoffs());
            intent.setClass(this, WifiBlankActivity.class);
        } else if ("insur".equals(presenter.getProductBean().getModule())) {
            bundle.putInt("people", presenter.getOptions().get(0).getNum());
            // Insurance orders need the first option's id to be a decimal number string, because
            // Integer.parseInt throws NumberFormatException otherwise.
            bundle.putInt("day", Integer.parseInt(presenter.getOptions().get(0).getId()));
            intent.setClass(this, InsurBlankActivity.class);
        } else {
            // The checked cancellation text takes priority. Otherwise the first option row's text
            // is used.
            if (checkEntity != null && !StringUtils.isEmpty(checkEntity.getCancellation())) {
                bundle.putString("cancellation", checkEntity.getCancellation());
            } else {
                bundle.putString("cancellation", adapter.getItem(0).getCancellation());
            }
            intent.setClass(this, ProductFillActivity.class);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        EventManager.getInstance().onEvent(this, "orderProductOrder");
    }

    /**
     * 无多项的隐藏
     */
    @Override
    public void oneItemSize() {
        // With a single sale item there is nothing to choose, so the row is hidden and the
        // calendar does not open on its own.
        llItemChoose.setVisibility(View.GONE);
        isOpenCalender = false;
    }

    /**
     * 无品类项时的处理
     */
    @Override
    public void noSaleItems() {
        // With no sale items the product cannot be booked, so the screen closes.
        finish();
    }

    private void cancelAlert(final CheckPriceBean.CheckEntity checkEntity) {
        // The dialog and its OK listener are created once. The listener uses the checkEntity from
        // the latest call, and the message text is refreshed on every call.
        lastCheckEntity = checkEntity;
        if (normalDialog == null) {
            normalDialog = new NormalDialog(this);
            normalDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked() {
                    goInfoFillIn(lastCheckEntity);
                }

                @Override
                public void onCancelClicked() {
                }
            });
            normalDialog.setOkText(getString(R.string.tips_sure));
        }
        // Both totals show two decimals. For example, 120 shows as "120.00" and 99.5 as "99.50".
        DecimalFormat df = new DecimalFormat("0.00");
        normalDialog.setText(getString(R.string.order_price_change, df.format(adapter.getTotalPrice()), df.format(checkEntity.getTotalPrice())));
        normalDialog.show();
    }

    /**
     * Shortcut with normal line spacing.
     */
    private void addText(String content, int textSize, String color, int bottomMargin, boolean isCenter) {
        addText(content, textSize, color, bottomMargin, isCenter, 1);
    }

    /**
     * Appends a text view to the overlay's llContainer field, so the overlay must already be
     * inflated; initDesc and initInsurDesc do that first. The margin is given in dp.
     */
    private void addText(String content, int textSize, String color, int bottomMargin, boolean isCenter, float lineSpacingMultiplier) {
        TextView textView = new TextView(this);

        if (isCenter) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dip2px(this, bottomMargin);

        textView.setLayoutParams(params);
        textView.setText(content);
        textView.setTextSize(textSize);
        textView.setLineSpacing(0, lineSpacingMultiplier);
        textView.setTextColor(Color.parseColor(color));

        llContainer.addView(textView);
    }

    /**
     * Adds a full-width overlay image. When it finishes loading, heights is set to null so the
     * next tab tap or scroll recomputes the offsets.
     */
    private void addPhoto(String url, int bottomMargin, List<PhotoBean.PhotosEntity> photosEntityList, int index) {
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dip2px(this, bottomMargin);
        imageView.setLayoutParams(params);

        // The two drawables are passed as the placeholder and fallback images, and the image is
        // drawn with FIT_XY.
        SingleImageLoader.getInstance().setImage(imageView, url, R.drawable.hotel_bac, R.drawable.places_bac, ImageView.ScaleType.FIT_XY, new MyBitmapImageViewTarget.OnImageLoadFinishListener() {
            @Override
            public void onImageLoadFinish() {
                heights = null;
            }
        });

        llContainer.addView(imageView);
        imageView.setTag(R.id.tag_value, photosEntityList);
        imageView.setTag(R.id.tag_position, index);
        imageView.setOnClickListener(onPhotoClickListener);
    }

    private void addWifiShow(boolean hasPickUpAddress, boolean hasDropOffAddress) {

        // Fills the overlay's top area with the pick-up/drop-off switch and a table listing the
        // addresses of the chosen kind.
        View view = getLayoutInflater().inflate(R.layout.wifi_pick_drop, null);
        topLinearLayout.addView(view);

        // The table view is created once. The overlay has already cleared topLinearLayout, so
        // adding it again does not give it a second parent.
        if (recyclerView == null) {
            recyclerView = new RecyclerView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.bottomMargin = DensityUtil.dip2px(this, 30);
            params.topMargin = DensityUtil.dip2px(this, 15);
            recyclerView.setLayoutParams(params);
        }
        topLinearLayout.addView(recyclerView);

        wifiTableAdapter = new WifiTableAdapter(recyclerView, presenter.getProductBean().getPickup_display());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(wifiTableAdapter);

        RadioGroup mRGroup = (RadioGroup) view.findViewById(R.id.pick_drop_group);
        RadioButton mPickUp = (RadioButton) view.findViewById(R.id.pick_up);
        RadioButton mDropOff = (RadioButton) view.findViewById(R.id.drop_off);

        // With both lists the switch is centred and shows pick-ups first. With only one list, the
        // other button is hidden and the remaining one is styled as a plain label. With neither
        // list the table gets no data.
        if (hasPickUpAddress) {
            if (hasDropOffAddress) {
                mRGroup.setGravity(Gravity.CENTER_HORIZONTAL);
                mPickUp.setChecked(true);
                wifiTableAdapter.setDatas(presenter.getProductBean().getPickups());
            }
        }

        if (!hasPickUpAddress) {
            if (hasDropOffAddress) {
                mRGroup.setGravity(Gravity.START);
                mPickUp.setVisibility(View.GONE);
                mDropOff.setChecked(true);
                mDropOff.setTextColor(getResources().getColor(R.color.text_green_color));
                mDropOff.setBackgroundColor(getResources().getColor(R.color.transparent));
                wifiTableAdapter.setDatas(presenter.getProductBean().getDropoffs());
            }
        }

        if (!hasDropOffAddress) {
            if (hasPickUpAddress) {
                mRGroup.setGravity(Gravity.START);
                mDropOff.setVisibility(View.GONE);
                mPickUp.setChecked(true);
                mPickUp.setTextColor(getResources().getColor(R.color.text_green_color));
                mPickUp.setBackgroundColor(getResources().getColor(R.color.transparent));
                wifiTableAdapter.setDatas(presenter.getProductBean().getPickups());
            }
        }

        // The listener is attached after the initial setChecked calls, so setting the starting
        // button does not reload the table a second time.
        mRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.pick_up:
                        wifiTableAdapter.setDatas(presenter.getProductBean().getPickups());
                        recyclerView.scrollToPosition(0);
                        break;
                    case R.id.drop_off:
                        wifiTableAdapter.setDatas(presenter.getProductBean().getDropoffs());
                        recyclerView.scrollToPosition(0);
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key closes the detail overlay first; a second press leaves the screen.
        if (rlDesc != null && rlDesc.getVisibility() == View.VISIBLE) {
            rlDesc.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


}
