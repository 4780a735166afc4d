/*
 * Runs the home screen for one destination city and acts as the view half of a presenter pair.
 * initView wires the header and scroll fade, shows the stored city names, then reads the launch
 * Intent kept in the arguments, picks the city id and asks MainPresenter to load it. The presenter
 * answers through requestStart, requestSuccess, requestError and refreshStory. On success the
 * place is saved to CommonPreferenceDAO, the cover is loaded, the city name flips with a rotation,
 * and the stacked sections in gridViewList are rebuilt. The service icons sit in a paged grid with
 * dot indicators, and mHandler runs the delayed name flip and the ten-second retry after a failed
 * load.
 */
package com.travel.koubei.activity.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.center.TopicActivity;
import com.travel.koubei.activity.center.topics.TopicsActivity;
import com.travel.koubei.activity.fragment.main.nearCity.NearCityActivity;
import com.travel.koubei.activity.main.allSearch.AllSearchActivity;
import com.travel.koubei.activity.main.cityChoice.CountryActivity;
import com.travel.koubei.activity.main.cityguide.CityGuideActivity;
import com.travel.koubei.activity.main.poi.POIListActivity;
import com.travel.koubei.activity.main.top.TopActivity;
import com.travel.koubei.activity.order.WebViewActivity;
import com.travel.koubei.activity.rental.fill.RentalFillActivity;
import com.travel.koubei.activity.story.detail.StoryDetailActivity;
import com.travel.koubei.activity.story.list.StoryListActivity;
import com.travel.koubei.activity.VoiceTranslateActivity;
import com.travel.koubei.activity.tools.ratechoose.ExchangeRateActivity;
import com.travel.koubei.activity.transfer.charter.CharterActivity;
import com.travel.koubei.activity.transfer.entrance.EntranceActivity;
import com.travel.koubei.activity.traveller.UserPlansActivity;
import com.travel.koubei.adapter.MainItemAdapter;
import com.travel.koubei.adapter.MainItemViewPagerAdapter;
import com.travel.koubei.adapter.recycler.IndexStoryAdapter;
import com.travel.koubei.adapter.recycler.TopicsAdapter;
import com.travel.koubei.base.AbstractFragment;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.MainItemBean;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.bean.TopicBean;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.image.MyBitmapImageViewTarget;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.ObservableScrollView;
import com.travel.koubei.widget.RotateAnimation;
import com.travel.koubei.widget.xRecyclerView.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the presenter's IMainView, as the click handler for the header views, and as the
 * listener that swaps the city name text halfway through the flip animation.
 */
public class MainFragment extends AbstractFragment implements IMainView, View.OnClickListener, RotateAnimation.InterpolatedTimeListener {
    private Activity mContext;
    private View rootView;
    private TextView cityNameCn;
    private TextView cityName;
    private TextView title;
    private ImageView searchView;
    private ImageView backgrouImageLoadView;
    private ObservableScrollView scrollView;
    private LinearLayout gridViewList;
    /**
     * Pixel size of one dp, set in getRootView. Adapters multiply dp sizes by it, so with density
     * 3 a 150 dp card is 450 px wide.
     */
    private float density;
    /**
     * Each pager page holds columns * rows items. With 5 and 1 a page holds five icons, so the
     * five default services fill exactly one page.
     */
    private int columns = 5;
    private int rows = 1;
    private ViewPager mViewPager;
    private LinearLayout mLinearLayout;
    /**
     * One inflated grid page per pager page. initViewPager clears and refills it on every rebuild.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * City whose data is on screen, set only from a successful response or from preferences.
     * requestCityId below can point elsewhere while a request is pending, so clicks keep using the
     * old city until the new one arrives.
     */
    private String cityId;
    private String countryName;
    /**
     * Bottom edge of the large city name, refreshed on every layout pass. It is the scroll
     * distance over which the header background fades from clear to solid.
     */
    private int height;
    /**
     * Header background after mutate(), so changing its alpha does not change the shared state of
     * the same drawable used elsewhere.
     */
    private Drawable topDrawable;
    private View topLine;
    private MainPresenter mainPresenter;
    private Handler mHandler;
    /**
     * Kept as a single instance so requestError can cancel a pending retry before posting another.
     * It reads requestCityId when it runs, so it always retries the most recently requested city.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            mainPresenter.start(requestCityId);
        }
    };
    /**
     * One-shot guard for the text swap. applyPlaceName sets it and interpolatedTime clears it
     * after the first swap.
     */
    private boolean enableRefresh = true;
    private CommonPreferenceDAO commonPreferenceDAO;
    private String requestCityId;
    private String cityImage;
    /**
     * True when the shown place comes from the device position. When it is true, requestSuccess
     * leaves the stored coordinates alone.
     */
    private boolean isLocation = false;
    private double currentLat = 0;
    private double currentLng = 0;
    private String cityNameCnStr, cityNameEnStr;
    private boolean isSetLocation;
    private IndexStoryAdapter storyAdapter;
    private List<TopicBean> showTopics;
    private String homeStayUrl;

    /**
     * Request codes for the story detail and story list screens. onActivityResult refreshes the
     * stories when either returns result code 666.
     */
    private final int STORY_REQUEST = 123;
    private final int STORY_LIST_REQUEST = 124;

    /**
     * Stores the launch Intent as a Parcelable argument so it survives fragment re-creation.
     * initView reads it back and passes it to getIntentData.
     */
    public static MainFragment newInstance(Intent intent) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", intent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentName = "Main-home";
        mContext = getActivity();
        fragmentName = "主页--城市";
        // dip2px of 1 dp gives the pixels per dp that the adapters scale their sizes by.
        density = DensityUtil.dip2px(mContext, 1);
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void initView(View rootView) {
        this.rootView = rootView;
        mainPresenter = new MainPresenter(this);
        commonPreferenceDAO = new CommonPreferenceDAO(mContext);
        FrameLayout topLayout = (FrameLayout) rootView.findViewById(R.id.top_layout);
        FrameLayout top2Layout = (FrameLayout) rootView.findViewById(R.id.top2Layout);
        // Starts fully transparent, so at the top of the scroll the cover image shows through the
        // header.
        topDrawable =  topLayout.getBackground().mutate();
        topDrawable.setAlpha(0);
        ScreenUtils.moveStatus(top2Layout);
        ScreenUtils.moveStatus(topLayout);
        topLine = rootView.findViewById(R.id.top_line);
        title = (TextView) rootView.findViewById(R.id.title);
        title.setOnClickListener(this);
        searchView = (ImageView) rootView.findViewById(R.id.search);
        searchView.setOnClickListener(this);
        backgrouImageLoadView = (ImageView) rootView.findViewById(R.id.backgrouImageLoadView);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        mLinearLayout = (LinearLayout) rootView.findViewById(R.id.bottom_dots);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll_view);
        cityNameCn = (TextView) rootView.findViewById(R.id.mian_apk_name);
        gridViewList = (LinearLayout) rootView.findViewById(R.id.gridViewList);

        // The listener is never removed, so height tracks the label's bottom after each layout,
        // including after the name text changes.
        ViewTreeObserver vto = cityNameCn.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                height = cityNameCn.getBottom();
            }
        });
        ScreenUtils.moveStatusMargin(cityNameCn);
        cityNameCn.setOnClickListener(this);

        cityName = (TextView) rootView.findViewById(R.id.mian_apk_name_en);
        cityName.setOnClickListener(this);
        mHandler = new Handler();
        rootView.findViewById(R.id.search_enter).setOnClickListener(this);
        rootView.findViewById(R.id.arrow).setOnClickListener(this);

        // Set before initViewPager so the dot selection follows page swipes from the first build.
        mViewPager.setOnPageChangeListener(new PageChange());
        initViewPager();

        // Fades the header in over the first height pixels of scroll. Example: height 300 and y
        // 200 give scale 0.667 and alpha floor(170.0) = 170, and since 200 > 150 the title, search
        // icon and line are shown. Past height the alpha stays at 255 and visibility keeps its
        // last value. Negative y changes nothing.
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y <= height && y >= 0) {
                    // Before the first layout height is 0, so y 0 gives 0/0 = NaN, and the int
                    // cast of NaN yields alpha 0.
                    float scale = (float) y / height;
                    double alpha = Math.floor(255 * scale);
                    topDrawable.setAlpha((int) alpha);
                    if (y > (height / 2)) {
                        title.setVisibility(View.VISIBLE);
                        searchView.setVisibility(View.VISIBLE);
                        topLine.setVisibility(View.VISIBLE);
                    } else {
                        title.setVisibility(View.INVISIBLE);
                        searchView.setVisibility(View.INVISIBLE);
                        topLine.setVisibility(View.INVISIBLE);
                    }
                } else if (y > height) {
                    topDrawable.setAlpha(255);
                }
            }
        });
        // Shows the last stored names at once, so the header is not blank while the network
        // request runs.
        cityNameCnStr = commonPreferenceDAO.getPlaceNameHis();
        cityNameEnStr = commonPreferenceDAO.getPlaceNameEnHis();
        isLocation = commonPreferenceDAO.isLocation();
        setTextName();
        Intent mIntent = getArguments().getParcelable("intent");
        getIntentData(mIntent);
    }

    /**
     * Chooses which city to load. If the Intent has extras, the city id, cover, location flag and
     * coordinates come from it and the location data is saved. Otherwise every value is restored
     * from preferences. In both cases the request starts, and a known cover is drawn before the
     * response so the background does not stay empty.
     */
    public void getIntentData(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            requestCityId = bundle.getString("cityId");
            cityImage = bundle.getString("imageUrl");
            isLocation = bundle.getBoolean("location");
            MtaTravelApplication.trueLocation = bundle.getBoolean("trueLocation");
            // Missing coordinates default to 0. They are saved as strings, which is the form the
            // else branch parses back with Double.valueOf.
            currentLat = intent.getDoubleExtra("lat", 0);
            currentLng = intent.getDoubleExtra("lng", 0);
            commonPreferenceDAO.setPlaceLat(String.valueOf(currentLat));
            commonPreferenceDAO.setPlaceLng(String.valueOf(currentLng));
            commonPreferenceDAO.setIsLocation(isLocation);
        } else {
            cityId = commonPreferenceDAO.getSupposePlaceId();
            requestCityId = cityId;
            cityNameCnStr = commonPreferenceDAO.getPlaceNameHis();
            cityNameEnStr = commonPreferenceDAO.getPlaceNameEnHis();
            countryName = commonPreferenceDAO.getCountryNameHis();
            cityImage = commonPreferenceDAO.getPlaceCover();
            isLocation = commonPreferenceDAO.isLocation();
            currentLat = Double.valueOf(commonPreferenceDAO.getPlaceLat());
            currentLng = Double.valueOf(commonPreferenceDAO.getPlaceLng());
        }
        // requestStart is reached through the presenter first, so each load begins with the page
        // scrolled to the top.
        mainPresenter.start(requestCityId);
        if (!TextUtils.isEmpty(cityImage)) {
            setMainBacImage(backgrouImageLoadView, cityImage);
        }
    }

    /**
     * Posts the name flip 100 ms later on mHandler. applyPlaceName uses the labels' current width
     * and height as the rotation centres. onDestroyView drops the callback if the view goes away
     * first.
     */
    private void initData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyPlaceName();
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
            case R.id.arrow:
            case R.id.mian_apk_name:
            case R.id.mian_apk_name_en:
                EventManager.getInstance().onEvent(this, "destination_city_choice");
                startActivity(new Intent(mContext, CountryActivity.class));
                break;
            case R.id.search_enter:
            case R.id.search:
                EventManager.getInstance().onEvent(this, "destination_search");
                startActivity(new Intent(mContext, AllSearchActivity.class));
                break;
        }
    }

    @Override
    public void requestStart() {
        scrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public void requestSuccess(MainInfoBean.PlaceBean place, List<TopicBean> topics) {
        cityId = place.getId();
        cityNameCnStr = place.getName_cn();
        cityNameEnStr = place.getName();
        countryName = place.getCountryName();
        cityImage = place.getCover();
        // The country id is concatenated with an empty string to turn it into the string the
        // preference setter takes.
        commonPreferenceDAO.setCountryId(place.getCountryId() + "");
        commonPreferenceDAO.setPlaceNameHis(cityNameCnStr);
        commonPreferenceDAO.setPlaceNameEnHis(cityNameEnStr);
        commonPreferenceDAO.setPlaceCover(cityImage);
        commonPreferenceDAO.setCountryNameHis(countryName);
        commonPreferenceDAO.setExchangeToEn(place.getCurrency());
        // The translation target is overwritten only by a non-empty language, so a place without
        // one keeps the previous setting.
        if (!TextUtils.isEmpty(place.getLanguage())) {
            commonPreferenceDAO.setTranslatorTo(place.getLanguage());
        }
        // Without device location, the city's own coordinates become the stored position that
        // later launches restore.
        if (!isLocation) {
            commonPreferenceDAO.setPlaceLat(place.getLat());
            commonPreferenceDAO.setPlaceLng(place.getLng());
        }
        if (isSetLocation) {
            commonPreferenceDAO.setIsSupposeLocation(false);
            MtaTravelApplication.trueLocation = true;
        }
        // Saved so that a later launch with no extras restores this city through the else branch
        // of getIntentData.
        commonPreferenceDAO.setSupposePlaceId(cityId);
        setMainBacImage(backgrouImageLoadView, cityImage);
        initData();
        // Index order in both arrays is attraction, restaurant, hotel, shopping, activity.
        // addKoubei reads counts and covers by these positions.
        initGridViews(new int[]{place.getAttractionCount(), place.getRestaurantCount(),
                        place.getHotelCount(), place.getShoppingCount(),
                        place.getActivityCount()},
                new String[]{place.getAttractionCover(), place.getRestaurantCover(),
                        place.getHotelCover(), place.getShoppingCover(), place.getActivityCover()},
                place.getProducts(),
                place.getNear_citys(),
                topics, place.getStoryCount(), place.getStorys());
    }

    private void initHomeStay(String homestay) {
        homeStayUrl = homestay;
        if (!TextUtils.isEmpty(homestay) && list.size() == 11) {
            MainItemBean bean = new MainItemBean();
            bean.setImageRes(R.drawable.home_icon_minsu);
            bean.setStringRes(R.string.tips_homestay);
            list.add(8, bean);
            initViewPager();
        } else if (TextUtils.isEmpty(homestay) && list.size() == 12) {
            list.remove(8);
            initViewPager();
        }
    }

    /**
     * Rebuilds every section below the pager. When there are more than 100 attractions the order
     * is rankings, tools, stories, topics. Otherwise the rankings are dropped and the order is
     * stories, tools, topics. Nearby cities always come last. Example: counts[0] = 80 gives
     * stories, tools, topics, nearby.
     */
    public void initGridViews(int[] counts, String covers[], List<MainInfoBean.PlaceBean.ProductsBean> products, List<MainInfoBean.PlaceBean.NearCitysBean> nearCitys, List<TopicBean> topics, int storyCount, List<StorysBean.StoryBean> storys) {
        gridViewList.removeAllViews();
        if (counts[0] > 100) {
            addKoubei(counts, covers);
            addHelper();
            addStorys(storyCount, storys);
            addTopics(topics);
        } else {
            addStorys(storyCount, storys);
            addHelper();
            addTopics(topics);
        }
        addCityNear(nearCitys);
    }

    /**
     * The story section is always added, even with no stories, so the adapter can still show the
     * total count. A null list is treated as empty and at most two stories are shown.
     */
    private void addStorys(int storyCount, List<StorysBean.StoryBean> storys) {
        if (storys == null) {
            storys = new ArrayList<>();
        }
        // subList is a view over the first two elements. With five stories the adapter gets
        // stories 0 and 1.
        List<StorysBean.StoryBean> list = storys.size() > 2 ? storys.subList(0, 2) : storys;
        View productView = LayoutInflater.from(mContext).inflate(R.layout.main_grid_tab, null);
        TextView productText = (TextView) productView.findViewById(R.id.title);
        productText.setText("旅行墙");
        RecyclerView productRecycler = (RecyclerView) productView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        productRecycler.setLayoutManager(linearLayoutManager);
        productRecycler.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(mContext, 8), Color.WHITE));
        // Kept in a field for refreshStory. Each rebuild replaces it, so refreshes go to the
        // section currently shown.
        storyAdapter = new IndexStoryAdapter(mContext, list, storyCount, cityNameCnStr);
        productRecycler.setAdapter(storyAdapter);
        // The fragment's own startActivityForResult is used so the result comes back to this
        // fragment's onActivityResult.
        final MainFragment fragment = this;
        storyAdapter.setOnItemClickListener(new IndexStoryAdapter.OnItemClickListener() {
            @Override
            public void onAllClick() {
                jumpStory();
            }
            @Override
            public void onItemClick(StorysBean.StoryBean storyBean) {
                Intent intent = new Intent(mContext, StoryDetailActivity.class);
                intent.putExtra("story", storyBean);
                fragment.startActivityForResult(intent, STORY_REQUEST);
            }
        });
        productView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpStory();
            }
        });
        gridViewList.addView(productView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == STORY_REQUEST||requestCode == STORY_LIST_REQUEST) && resultCode == 666) {
            mainPresenter.refreshStory();
        }
    }

    @Override
    public void refreshStory(int count, List<StorysBean.StoryBean> storys) {
        storyAdapter.refresh(count, storys);
    }

    /**
     * Adds nothing when the topic list is null or empty. Otherwise it shows at most the first five
     * topics, and the item, all and more clicks open the topic screens.
     */
    private void addTopics(List<TopicBean> topics) {
        if (topics == null || topics.size() == 0) {
            return;
        }
        if (topics.size() > 5) {
            showTopics = topics.subList(0, 5);
        } else {
            showTopics = topics;
        }
        List<TopicBean> list = topics.size() > 5 ? topics.subList(0, 5) : topics;
        View productView = LayoutInflater.from(mContext).inflate(R.layout.main_grid_tab, null);
        TextView productText = (TextView) productView.findViewById(R.id.title);
        productText.setText("旅行专题");
        RecyclerView productRecycler = (RecyclerView) productView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        productRecycler.setLayoutManager(linearLayoutManager);
        productRecycler.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(mContext, 8), Color.WHITE));
        TopicsAdapter topicAdapter = new TopicsAdapter(mContext, list);
        topicAdapter.setOnItemClickListener(new TopicsAdapter.OnItemClickListener() {
            @Override
            public void onAllClick() {
                Intent intent = new Intent(mContext, TopicsActivity.class);
                startActivity(intent);
            }
            @Override
            public void onItemClick(TopicBean topicBean) {
                Intent intent = new Intent(mContext, TopicActivity.class);
                intent.putExtra("id", topicBean.getId());
                intent.putExtra("title",topicBean.getName());
                startActivity(intent);
            }
        });
        productRecycler.setAdapter(topicAdapter);
        productView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TopicsActivity.class);
                startActivity(intent);
            }
        });
        gridViewList.addView(productView);
    }

    /**
     * Builds the ranking cards. Attractions always get a card, because the caller checked for more
     * than 100. The other kinds get one only with more than 10 entries. Example: counts {150, 8,
     * 40, 0, 11} give attraction, hotel and activity cards. Each entry is ((cover url, fallback
     * drawable id), label).
     */
    private void addKoubei(final int[] counts, String covers[]) {
        View productView = LayoutInflater.from(mContext).inflate(R.layout.main_grid_tab, null);
        TextView productText = (TextView) productView.findViewById(R.id.title);
        productText.setText("口碑榜单");
        RecyclerView productRecycler = (RecyclerView) productView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        productRecycler.setLayoutManager(linearLayoutManager);
        productRecycler.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(mContext, 8), Color.WHITE));
        final RecyclerViewAdapter<Pair<Pair<String, Integer>, String>> productAdapter = new RecyclerViewAdapter<Pair<Pair<String, Integer>, String>>(productRecycler, R.layout.activity_scan_gridview_item) {
            @Override
            protected void fillData(ViewHolderHelper setter, int position, Pair<Pair<String, Integer>, String> entity) {
                // Item views get wrap-content params so each card keeps its own size in the
                // horizontal list.
                setter.getConvertView().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView imageView = setter.getImageView(R.id.mainattractionImagebutton);
                // Card image fixed at 150 x 185 dp converted to pixels.
                imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (150 * density), (int) (185 * density)));
                imageLoader.setImage(imageView, entity.first.first, R.drawable.hotel_bac, entity.first.second);
                ((LinearLayout) setter.getConvertView()).setGravity(Gravity.LEFT);
                setter.setText(R.id.attractionPlaceName, entity.second);
            }
        };
        final List<Pair<Pair<String, Integer>, String>> list = new ArrayList<Pair<Pair<String, Integer>, String>>();
        list.add(new Pair<Pair<String, Integer>, String>(new Pair<String, Integer>(covers[0], R.drawable.beiyong_top_jingdian), "景点口碑TOP50"));
        if (counts[1] > 10) {
            list.add(new Pair<Pair<String, Integer>, String>(new Pair<String, Integer>(covers[1], R.drawable.beiyong_top_canting), "餐厅口碑TOP50"));
        }
        if (counts[2] > 10) {
            list.add(new Pair<Pair<String, Integer>, String>(new Pair<String, Integer>(covers[2], R.drawable.beiyong_top_jiudian), "酒店口碑TOP50"));
        }
        if (counts[3] > 10) {
            list.add(new Pair<Pair<String, Integer>, String>(new Pair<String, Integer>(covers[3], R.drawable.beiyong_top_gouwu), "购物口碑TOP50"));
        }
        if (counts[4] > 10) {
            list.add(new Pair<Pair<String, Integer>, String>(new Pair<String, Integer>(covers[4], R.drawable.beiyong_top_huodong), "活动口碑TOP50"));
        }
        productAdapter.setDatas(list);
        productAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                // Dispatches on the drawable id, not the position, because skipped kinds shift
                // positions. In the example above, position 1 is the hotel card.
                switch (list.get(position).first.second) {
                    case R.drawable.beiyong_top_jingdian:
                        toTop("attraction", counts);
                        break;
                    case R.drawable.beiyong_top_canting:
                        toTop("restaurant", counts);
                        break;
                    case R.drawable.beiyong_top_jiudian:
                        toTop("hotel", counts);
                        break;
                    case R.drawable.beiyong_top_gouwu:
                        toTop("shopping", counts);
                        break;
                    case R.drawable.beiyong_top_huodong:
                        toTop("activity", counts);
                        break;
                }
            }
        });
        // The section's more link always opens the attraction ranking.
        productView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTop("attraction", counts);
            }
        });
        productRecycler.setAdapter(productAdapter);
        gridViewList.addView(productView);
    }

    /**
     * Passes the full counts array along with the module, so the ranking screen receives all five
     * counts.
     */
    private void toTop(String module, int[] counts) {
        Intent intent = new Intent(mContext, TopActivity.class);
        intent.putExtra("module", module);
        intent.putExtra("placeId", cityId);
        intent.putExtra("placeName", StringUtils.getLanguageString(cityNameCnStr, cityNameEnStr));
        intent.putExtra("counts", counts);
        startActivity(intent);
    }

    /**
     * Shows nearby cities, or nothing when the list is empty. Tapping one reloads this screen for
     * that city instead of opening a new screen.
     */
    private void addCityNear(List<MainInfoBean.PlaceBean.NearCitysBean> nearCitys) {
        if (nearCitys == null || nearCitys.size() == 0) {
            return;
        }
        View productView = LayoutInflater.from(mContext).inflate(R.layout.main_grid_tab, null);
        TextView productText = (TextView) productView.findViewById(R.id.title);
        productText.setText("附近城市");
        RecyclerView productRecycler = (RecyclerView) productView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        productRecycler.setLayoutManager(linearLayoutManager);
        final RecyclerViewAdapter<MainInfoBean.PlaceBean.NearCitysBean> productAdapter = new RecyclerViewAdapter<MainInfoBean.PlaceBean.NearCitysBean>(productRecycler, R.layout.activity_country_detail_item) {
            @Override
            protected void fillData(ViewHolderHelper setter, int position, MainInfoBean.PlaceBean.NearCitysBean entity) {
                ImageView imageView = setter.getImageView(R.id.image);
                // Cards are fixed at 100 x 155 dp, and the item width matches so cards line up
                // edge to edge apart from the divider.
                setter.getView(R.id.card).setLayoutParams(new RelativeLayout.LayoutParams((int) (100 * density), (int) (155 * density)));
                setter.getConvertView().setLayoutParams(new RecyclerView.LayoutParams((int) (100 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
                SingleImageLoader.getInstance().setNormalImage(imageView, entity.getCover());
                setter.setText(R.id.name_cn, entity.getName_cn());
                setter.getTextView(R.id.name_cn).setTextSize(14);
                ((RelativeLayout.LayoutParams) setter.getTextView(R.id.name_cn).getLayoutParams()).topMargin = (int) (8 * density);
                setter.setText(R.id.name, entity.getName());
                setter.getTextView(R.id.name).setTextSize(10);
            }
        };
        productAdapter.setDatas(nearCitys);
        productRecycler.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.HORIZONTAL, (int) (8 * density), Color.WHITE));
        productAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                scrollView.fullScroll(View.FOCUS_UP);
                // Only requestCityId and cityImage change here. cityId and the names update in
                // requestSuccess, so a failed request leaves the shown city intact while retries
                // target the tapped one.
                requestCityId = productAdapter.getItem(position).getId();
                cityImage = productAdapter.getItem(position).getCover();
                mainPresenter.start(requestCityId);
            }
        });
        productRecycler.setAdapter(productAdapter);
        View more = productView.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nearIntent = new Intent(mContext, NearCityActivity.class);
                // Uses cityId, the city on screen, not a pending request.
                nearIntent.putExtra("placeId", cityId);
                startActivity(nearIntent);
            }
        });
        gridViewList.addView(productView);
    }

    /**
     * Four fixed tools in a four-column grid, so they fill a single row. The section has no more
     * link.
     */
    private void addHelper() {
        View productView = LayoutInflater.from(mContext).inflate(R.layout.main_grid_tab, null);
        TextView productText = (TextView) productView.findViewById(R.id.title);
        productText.setText("实用工具");
        RecyclerView productRecycler = (RecyclerView) productView.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,4);
        productRecycler.setLayoutManager(gridLayoutManager);
        final RecyclerViewAdapter<Pair<Integer, String>> productAdapter = new RecyclerViewAdapter<Pair<Integer, String>>(productRecycler, R.layout.activity_scan_gridview_item) {
            @Override
            protected void fillData(ViewHolderHelper setter, int position, Pair<Integer, String> entity) {
                setter.setImageResource(R.id.mainattractionImagebutton, entity.first);
                setter.setText(R.id.attractionPlaceName, entity.second);
            }
        };
        final List<Pair<Integer, String>> list = new ArrayList<Pair<Integer, String>>();
        list.add(new Pair<Integer, String>(R.drawable.main_yuyin, "语音翻译"));
        list.add(new Pair<Integer, String>(R.drawable.main_huilv, "汇率换算"));
        list.add(new Pair<Integer, String>(R.drawable.main_chengshi, "城市攻略"));
        list.add(new Pair<Integer, String>(R.drawable.main_yueban, "旅行约伴"));
        productAdapter.setDatas(list);
        productAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                // Dispatch is by position, so the case numbers must stay in the same order as the
                // entries added to the list above.
                switch (position){
                    case 0:
                        EventManager.getInstance().onEvent(MainFragment.this, "my_translate");
                        startActivity(new Intent(mContext, VoiceTranslateActivity.class));
                        break;
                    case 1:
                        EventManager.getInstance().onEvent(MainFragment.this, "my_exchange");
                        startActivity(new Intent(mContext, ExchangeRateActivity.class));
                        break;
                    case 2:
                        EventManager.getInstance().onEvent(MainFragment.this, "destination_guide");
                        Intent intent = new Intent();
                        intent.putExtra("id", cityId);
                        intent.putExtra("nameCn", cityNameCnStr);
                        intent.putExtra("nameEn", cityNameEnStr);
                        intent.putExtra("cover", cityImage);
                        intent.setClass(mContext, CityGuideActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        // The name chosen by StringUtils.getLanguageString from the two city names
                        // is passed to the trip plans screen.
                        String nameString = StringUtils.getLanguageString(cityNameCnStr, cityNameEnStr);
                        Intent toMonth = new Intent();
                        toMonth.putExtra("placeId", cityId);
                        toMonth.putExtra("placeName", nameString);
                        toMonth.setClass(mContext, UserPlansActivity.class);
                        startActivity(toMonth);
                        EventManager.getInstance().onEvent(MainFragment.this, "destination_date");
                        break;
                }
            }
        });
        productRecycler.setAdapter(productAdapter);
        productView.findViewById(R.id.more).setVisibility(View.GONE);
        gridViewList.addView(productView);
    }

    @Override
    public void requestError() {
        mHandler.removeCallbacks(retryRunnable);
        mHandler.postDelayed(retryRunnable, 1000 * 10);
    }

    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void showToast(int messageId) {
        T.show(mContext, messageId);
    }

    /**
     * When Constants.IS_ZH is true and a Chinese name exists, the large label and title show it
     * and the small label shows the English name. Otherwise the English name fills both, and the
     * small label is hidden with INVISIBLE so it still takes up its space.
     */
    private void setTextName() {
        if (Constants.IS_ZH && !TextUtils.isEmpty(cityNameCnStr)) {
            title.setText(cityNameCnStr);
            cityNameCn.setText(cityNameCnStr);
            cityName.setText(cityNameEnStr);
            cityName.setVisibility(View.VISIBLE);
        } else {
            title.setText(cityNameEnStr);
            cityNameCn.setText(cityNameEnStr);
            cityName.setText("");
            cityName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Flips both labels around their own centres. Only the first animation reports progress back
     * to this class, so one animation controls when the text changes. setFillAfter keeps the final
     * transform.
     */
    private void applyPlaceName() {
        final float cX = cityNameCn.getWidth() / 2.0f;
        final float cY = cityNameCn.getHeight() / 2.0f;
        final float cX1 = cityName.getWidth() / 2.0f;
        final float cY1 = cityName.getHeight() / 2.0f;
        // Re-armed on each flip so the next animation can swap the text once.
        enableRefresh = true;
        com.travel.koubei.widget.RotateAnimation rotateAnim = new com.travel.koubei.widget.RotateAnimation(cX, cY, false);
        rotateAnim.setInterpolatedTimeListener(this);
        rotateAnim.setFillAfter(true);
        cityNameCn.startAnimation(rotateAnim);
        RotateAnimation rotateAnim1 = new RotateAnimation(cX1, cY1, false);
        rotateAnim1.setFillAfter(true);
        cityName.startAnimation(rotateAnim1);
    }

    /**
     * Rebuilds the pages and one dot per page, then selects page 0. getPagerCount also creates
     * list on first use, so it must run before viewPagerItem reads list. getChildAt(0) relies on
     * at least one page, which the five default items guarantee.
     */
    private void initViewPager() {
        views.clear();
        mLinearLayout.removeAllViews();
        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            mLinearLayout.addView(dotsItem(i));
        }
        MainItemViewPagerAdapter mVpAdapter =
                new MainItemViewPagerAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
        mViewPager.setCurrentItem(0);
        mLinearLayout.getChildAt(0).setSelected(true);
    }

    private ImageView dotsItem(int position) {
        ImageView iv = new ImageView(mContext);
        iv.setPadding(10, 0, 10, 0);
        iv.setImageResource(R.drawable.main_dots);
        // The dot's view id is set to its page index.
        iv.setId(position);
        return iv;
    }

    /**
     * Ceiling division of item count by page size. Five items give one page and twelve give three.
     */
    private int getPagerCount() {
        setMainItem();
        int count = list.size();
        return count % (columns * rows) == 0 ? count / (columns * rows) : count / (columns * rows) + 1;
    }

    /**
     * Service items for the pager, created on first use from the two parallel arrays below. Entry
     * i of imageRes goes with entry i of stringRes, so both arrays must keep the same length and
     * order.
     */
    private List<MainItemBean> list;
    int[] imageRes = new int[]{R.drawable.button_click_attraction,
            R.drawable.button_click_restaurant,
            R.drawable.button_click_hotel,
            R.drawable.button_click_shopping,
            R.drawable.button_click_activity};
    int[] stringRes = new int[]{R.string.tips_attraction,
            R.string.tips_restaurant,
            R.string.tips_hotel,
            R.string.tips_shopping,
            R.string.tips_activity};

    /**
     * Fills list only on the first call, so later pager rebuilds keep any items added since.
     */
    private void setMainItem() {
        if (list == null) {
            list = new ArrayList<MainItemBean>();
            for (int i = 0; i < imageRes.length; i++) {
                MainItemBean mainItemBean = new MainItemBean();
                mainItemBean.setImageRes(imageRes[i]);
                mainItemBean.setStringRes(stringRes[i]);
                list.add(mainItemBean);
            }
        }
    }

    /**
     * Page page shows items page*5 up to min((page+1)*5, size). With 12 items, page 2 shows items
     * 10 and 11. The slice is copied into a new list before it goes to the adapter.
     */
    private View viewPagerItem(int page) {
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_scan_gridview, mViewPager, false);
        GridView gridview = (GridView) layout.findViewById(R.id.main_item_gv);
        List<MainItemBean> subList = new ArrayList<MainItemBean>();
        subList.addAll(list.subList(page * (columns * rows), (columns * rows) * (page + 1) > list.size() ? list.size()
                : (columns * rows) * (page + 1)));
        MainItemAdapter mGvAdapter = new MainItemAdapter(mContext, subList, page);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        mGvAdapter.setOnClick(new MainItemAdapter.OnClick() {
            @Override
            public void imageClick(int moduleType) {
                gvOnItemClick(moduleType);
            }
        });
        return layout;
    }

    /**
     * The module type is the item's string resource id, so each case matches one label. Each of
     * the five base services opens the place list through gotoServiceActivity.
     */
    private void gvOnItemClick(int moduleType) {
        switch (moduleType) {
            case R.string.tips_attraction:
                gotoServiceActivity("attraction", false, false);
                break;
            case R.string.tips_hotel:
                gotoServiceActivity("hotel", false, false);
                break;
            case R.string.tips_shopping:
                gotoServiceActivity("shopping", false, false);
                break;
            case R.string.tips_restaurant:
                gotoServiceActivity("restaurant", false, false);
                break;
            case R.string.tips_activity:
                gotoServiceActivity("activity", false, false);
                break;
            case R.string.tips_rental:
                // Rental needs a known country name, which comes from a response or from
                // preferences. Without one the tap does nothing.
                if (countryName != null) {
                    Intent rentalIntent = new Intent(mContext, RentalFillActivity.class);
                    rentalIntent.putExtra("placeId", cityId);
                    rentalIntent.putExtra("placeName", StringUtils.getLanguageString(cityNameCnStr, cityNameEnStr));
                    rentalIntent.putExtra("countryName", countryName);
                    startActivity(rentalIntent);
                }
                break;
            case R.string.tips_transfer:
                startActivity(new Intent(mContext, EntranceActivity.class));
                break;
            case R.string.tips_baoche:
                Intent intent = new Intent(mContext, CharterActivity.class);
                // cityId must be a decimal integer string here, because Integer.valueOf throws
                // NumberFormatException otherwise.
                intent.putExtra("id", Integer.valueOf(cityId));
                intent.putExtra("name", cityNameEnStr);
                intent.putExtra("nameCn", cityNameCnStr);
                startActivity(intent);
                break;
            case R.string.tips_homestay:
                Intent webView = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("jump_to_platform", homeStayUrl);
                bundle.putString("jump_to_platform_name", cityNameCnStr+"民宿");
                bundle.putBoolean("skip", true);
                webView.putExtras(bundle);
                startActivity(webView);
                break;
        }
    }

    /**
     * Started for result so that a 666 result from the list screen refreshes the home stories.
     */
    private void jumpStory() {
        Intent intent = new Intent(mContext, StoryListActivity.class);
        intent.putExtra("placeId", cityId);
        intent.putExtra("coverUrl", cityImage);
        intent.putExtra("city", cityNameCnStr);
        startActivityForResult(intent, STORY_LIST_REQUEST);
    }


    /**
     * Maps each module to a tab index: hotel 0, restaurant 1, attraction 2, shopping 3, activity
     * 4. Any other module returns without navigating, after its event is already logged. The local
     * isLocation hides the field and comes from the stored suppose-location flag instead.
     */
    private void gotoServiceActivity(String module, boolean showMap, boolean showAllMap) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("module", module);
        EventManager.getInstance().onEvent(this, "destination_service", map);
        Intent intent = new Intent();
        intent.putExtra("module", module);
        switch (module) {
            case "hotel":
                intent.putExtra("page", 0);
                break;
            case "restaurant":
                intent.putExtra("page", 1);
                break;
            case "attraction":
                intent.putExtra("page", 2);
                break;
            case "shopping":
                intent.putExtra("page", 3);
                break;
            case "activity":
                intent.putExtra("page", 4);
                break;
            default:
                return;
        }
        boolean isLocation = commonPreferenceDAO.getIsSupposeLocation();
        intent.setClass(mContext, POIListActivity.class);
        intent.putExtra("showMap", showMap);
        intent.putExtra("showAllMap", showAllMap);
        intent.putExtra("placeId", cityId);
        intent.putExtra("location", isLocation);
        intent.putExtra("countryName", countryName);
        // With that flag set, the screen gets the current coordinates and the name under
        // locationPlaceName. Without it, only the name is sent, under placeName.
        if (isLocation) {
            intent.putExtra("locationPlaceName", StringUtils.getLanguageString(cityNameCnStr, cityNameEnStr));
            intent.putExtra("lat", currentLat);
            intent.putExtra("lng", currentLng);
        } else {
            intent.putExtra("placeName", StringUtils.getLanguageString(cityNameCnStr, cityNameEnStr));
        }
        startActivity(intent);
    }

    /**
     * Keeps exactly one dot selected, the one whose index matches the shown page.
     */
    class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                mLinearLayout.getChildAt(i).setSelected(false);
            }
            mLinearLayout.getChildAt(position).setSelected(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void interpolatedTime(float interpolatedTime) {
        if (enableRefresh && interpolatedTime > 0.5) {
            setTextName();
            enableRefresh = false;
        }
    }

    /**
     * Normalises the url with ImageUtils, then loads it as a bitmap through Glide using the
     * application context, caching both source and decoded data. The background drawable is shown
     * while loading and on error, and the target crops the image to fill the view.
     */
    public void setMainBacImage(ImageView imageView, String url) {
        url = ImageUtils.converImageUrl(url);
        L.e("Image", url);
        Glide.with(MtaTravelApplication.getInstance())
                .load(url).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存原始数据和解码后的数据
                .placeholder(R.drawable.background).error(R.drawable.background)
                .into(new MyBitmapImageViewTarget(imageView, ImageView.ScaleType.CENTER_CROP));
    }

}
