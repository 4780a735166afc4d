/*
 * Builds the mall page: a four-column grid of service modules fetched for the current place and,
 * below it, one horizontal product row per hot-product group. The place ID and the city and
 * country names are read from the preference store in initView. They are read again in onResume
 * and onHiddenChanged, which refetch modules only when the stored place ID no longer matches the
 * field. Both requests drive one shared waiting layout, whose retry reruns them. Grid clicks open
 * a booking or listing screen chosen by the module code and log an analytics event; product clicks
 * open a detail or web screen, and the top bar fades in as the page scrolls.
 */
package com.travel.koubei.activity.fragment.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.fragment.main.ProductAdapter;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.poi.POIListActivity;
import com.travel.koubei.activity.order.WebViewActivity;
import com.travel.koubei.activity.order.placeproduct.OutProductsActivity;
import com.travel.koubei.activity.order.product.detail.ProductDetailActivity;
import com.travel.koubei.activity.rental.fill.RentalFillActivity;
import com.travel.koubei.activity.transfer.charter.CharterActivity;
import com.travel.koubei.activity.transfer.entrance.EntranceActivity;
import com.travel.koubei.base.AbstractFragment;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.MallBean;
import com.travel.koubei.bean.ModuleBean;
import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.ObservableScrollView;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.DividerGridItemDecoration;
import com.travel.koubei.widget.xRecyclerView.DividerItemDecoration;
import com.travel.koubei.widget.xRecyclerView.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 主页--商城
 */

public class ShopFragment extends AbstractFragment {

    private RecyclerView moduleRecycler;
    private LinearLayout productLayout;
    private TextView title;

    /**
     * Modules from the last module response, plus blank padding entries appended so the grid
     * always fills whole rows of four.
     */
    private List<ModuleBean.ModulesBean> moduleList;
    private ShopItemAdapter shopItemAdapter;

    /**
     * Mutated background of the top bar; its alpha, from 0 to 255, follows the scroll offset.
     */
    private Drawable topDrawable;
    private View topLine;
    /**
     * Scroll distance in pixels at which the top bar becomes fully opaque; set from 120dp in
     * initView.
     */
    private int height;

    private WaitingLayout waitingLayout;

    /**
     * Both callbacks are created on first use and reused for every later request.
     */
    private RequestCallBack<MallBean> mallRequest;
    private RequestCallBack<ModuleBean> moduleRequest;

    private CommonPreferenceDAO preferenceDAO;

    /**
     * Place whose modules are shown; compared with the stored place ID to decide whether to
     * refetch.
     */
    private String placeId = "";
    private String cityNameEnStr;
    private String cityNameCnStr;
    private String countryName;

    /**
     * Modules from index 4 onward of the last response, passed to the product-list screen. It is
     * null while a module request runs or before one succeeds, and grid clicks that need it then
     * show an error toast instead.
     */
    private ArrayList<ModuleBean.ModulesBean> modules;

    public static ShopFragment newInstance() {
        ShopFragment fragment = new ShopFragment();
        return fragment;
    }

    /**
     * A value that differs from the stored place ID makes the next onResume or onHiddenChanged
     * refetch modules; setting the stored value prevents that refetch.
     */
    public void setPlaceId(String placeId){
        this.placeId = placeId;
    }

    private Context mContext;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context and preference store are set here because initView, onResume and onHiddenChanged
        // all read them.
        mContext = getActivity();
        fragmentName = "主页--商城";
        preferenceDAO = new CommonPreferenceDAO(mContext);
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Acts only when the stored place ID differs from the one shown; modules is cleared first
        // so product-list clicks cannot use the old place's list before the new response arrives.
        // This runs on both hide and show.
        if(preferenceDAO.getSupposePlaceId().equals(placeId)){}else{
            modules = null;
            placeId = preferenceDAO.getSupposePlaceId();
            cityNameEnStr = preferenceDAO.getPlaceNameEnHis();
            cityNameCnStr = preferenceDAO.getPlaceNameHis();
            countryName = preferenceDAO.getCountryNameHis();
            getModules();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Same place check as onHiddenChanged, but for the fragment being resumed rather than
        // shown or hidden.
        if(preferenceDAO.getSupposePlaceId().equals(placeId)){}else{
            modules = null;
            placeId = preferenceDAO.getSupposePlaceId();
            cityNameEnStr = preferenceDAO.getPlaceNameEnHis();
            cityNameCnStr = preferenceDAO.getPlaceNameHis();
            countryName = preferenceDAO.getCountryNameHis();
            getModules();
        }
    }

    @Override
    public void initView(View rootView) {
        // Place values are loaded before any request so the first module request sends the current
        // place ID.
        placeId = preferenceDAO.getSupposePlaceId();
        cityNameEnStr = preferenceDAO.getPlaceNameEnHis();
        cityNameCnStr = preferenceDAO.getPlaceNameHis();
        countryName = preferenceDAO.getCountryNameHis();
        moduleRecycler = (RecyclerView) rootView.findViewById(R.id.module_recycler);
        productLayout = (LinearLayout) rootView.findViewById(R.id.product_layout);

        // Four columns; the padding added in the module response handler depends on this count.
        final FullyGridLayoutManager moduleLayoutManager = new FullyGridLayoutManager(mContext, 4);
        moduleRecycler.setLayoutManager(moduleLayoutManager);
        moduleRecycler.addItemDecoration(new DividerGridItemDecoration(mContext, R.drawable.divider_main_mall_item));
        shopItemAdapter = new ShopItemAdapter(moduleRecycler);
        shopItemAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                ModuleBean.ModulesBean moduleEntity = shopItemAdapter.getItem(position);
                // Blank padding tiles carry no module code, so clicks on them do nothing.
                if (StringUtils.isEmpty(moduleEntity.getModule())) return;

                Intent intent = new Intent();
                // Each case opens the screen for that service with the extras it needs and logs an
                // event prefixed with mall_.
                switch (moduleEntity.getModule()){
                    case "hotel":
                        intent.setClass(mContext, POIListActivity.class);
                        intent.putExtra("module", "hotel");
                        intent.putExtra("page", 0);
                        intent.putExtra("showMap", false);
                        intent.putExtra("showAllMap", false);
                        intent.putExtra("placeId",placeId);
                        intent.putExtra("countryName",countryName);
                        intent.putExtra("isFromMall", true);
                        // Both the Chinese and English city names go to getLanguageString, which
                        // returns the name passed as the place name.
                        intent.putExtra("placeName", StringUtils.getLanguageString(cityNameCnStr, cityNameEnStr));
                        startActivity(intent);
                        EventManager.getInstance().onEvent(ShopFragment.this, "mall_hotel");
                        break;
                    case "car":
                        intent.setClass(mContext, CharterActivity.class);
                        intent.putExtra("id", Integer.valueOf(placeId));
                        intent.putExtra("name",cityNameEnStr);
                        intent.putExtra("nameCn", cityNameCnStr);
                        startActivity(intent);
                        EventManager.getInstance().onEvent(ShopFragment.this, "mall_charter");

                        break;
                    case "pickup":
                        intent.setClass(mContext, EntranceActivity.class);
                        startActivity(intent);
                        EventManager.getInstance().onEvent(ShopFragment.this, "mall_transfer");

                        break;
                    case "rental":
                        intent.setClass(mContext, RentalFillActivity.class);
                        intent.putExtra("placeId", placeId);
                        intent.putExtra("placeName", StringUtils.getLanguageString(cityNameCnStr, cityNameEnStr));
                        intent.putExtra("countryName", countryName);
                        startActivity(intent);
                        EventManager.getInstance().onEvent(ShopFragment.this, "mall_rental");
                        break;

                    // These seven codes share one product-list screen, which gets the module list
                    // from index 4 onward plus the clicked code.
                    case "attraction":
                    case "restaurant":
                    case "activity":
                    case "tour":
                    case "wifi":
                    case "visa":
                    case "insur":
                        // Without a module list nothing is opened and only a toast is shown.
                        if (modules == null || modules.size() == 0) {
                            T.show("网络请求发生错误，请稍候再试！");
                            return;
                        }

                        intent.setClass(mContext, OutProductsActivity.class);
                        intent.putParcelableArrayListExtra("modules", modules);
                        intent.putExtra("placeId", placeId);
                        intent.putExtra("title", StringUtils.getLanguageString(cityNameCnStr, cityNameEnStr));
                        intent.putExtra("module",moduleEntity.getModule());
                        startActivity(intent);

                        // Four codes are logged under other words: attraction as mall_ticket,
                        // restaurant as mall_food, tour as mall_journey, activity as mall_amuse;
                        // wifi, visa and insur keep their own names.
                        String tmp = moduleEntity.getModule();
                        if (tmp.equals("attraction")){
                            tmp = "ticket";
                        } else if(tmp.equals("restaurant")){
                            tmp = "food";
                        } else if(tmp.equals("tour")){
                            tmp = "journey";
                        } else if(tmp.equals("activity")){
                            tmp = "amuse";
                        }
                        EventManager.getInstance().onEvent(ShopFragment.this, "mall_"+tmp);
                        break;
                }
            }
        });
        moduleRecycler.setAdapter(shopItemAdapter);

        FrameLayout topLayout = (FrameLayout) rootView.findViewById(R.id.top_layout);
        // mutate() gives this view its own drawable state, so changing the alpha does not alter
        // other views that share the same background resource. Starting at 0 makes the bar
        // transparent at the top of the page.
        topDrawable = topLayout.getBackground().mutate();
        topDrawable.setAlpha(0);
        topLine = rootView.findViewById(R.id.top_line);
        title = (TextView) rootView.findViewById(R.id.title);

        ObservableScrollView myScrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll_view);
        //顶部栏完全不透明时的滚动距离
        height = DensityUtil.dip2px(mContext, 120);
        myScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Between 0 and height the alpha rises linearly: with height 360 px and y 180,
                // scale is 0.5, 255 × 0.5 = 127.5, and the floor gives 127. Title and divider
                // appear once y passes two thirds of height, 240 px in this example.
                if (y <= height&& y >= 0) {
                    float scale = (float) y / height;
                    double number = 255 * scale;
                    double alpha = Math.floor(number);
                    topDrawable.setAlpha((int) alpha);

                    if (y > (height * 2 / 3)) {
                        title.setVisibility(View.VISIBLE);
                        topLine.setVisibility(View.VISIBLE);
                    } else {
                        title.setVisibility(View.INVISIBLE);
                        topLine.setVisibility(View.INVISIBLE);
                    }
                } else if (y > height) {
                    topDrawable.setAlpha(255);
                }
            }
        });

        ViewStub waitingLayoutStub = (ViewStub) rootView.findViewById(R.id.waitingLayout);
        // The stub is inflated here so the loading, error and retry states exist before the first
        // request's onStart uses them.
        waitingLayout = (WaitingLayout) waitingLayoutStub.inflate();
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // Retry reruns both the module request and the hot-product request.
                initData();
            }
        });

        initData();
    }

    /**
     * Starts the module request and the hot-product request; they run independently and both
     * update the same waiting layout.
     */
    private void initData() {
        getModules();
        if (mallRequest == null) {
            mallRequest = new RequestCallBack<MallBean>() {
                @Override
                public void onStart() {
                    waitingLayout.startLoading();
                }

                @Override
                public void onSuccess(MallBean mallBean) {
                    waitingLayout.successfulLoading();

                    // The product sections are rebuilt from the response's data groups.
                    productsReceiver(mallBean.getData());
                }

                @Override
                public void onException(Throwable e) {
                    waitingLayout.showNoWifi();
                }
            };
        }
        // The hot-product request takes no place argument, and onResume and onHiddenChanged call
        // only getModules, so a place change leaves the product rows unchanged.
        TravelApi.hotProducts(mallRequest);
    }

    /**
     * Sends the module request for the current placeId. The callback is built once, so every later
     * call, including the ones made after a place change, reuses it.
     */
    private void getModules() {
        {
            if (moduleRequest == null) {
                moduleRequest = new RequestCallBack<ModuleBean>() {
                    @Override
                    public void onStart() {
                        // Clearing modules when the request starts blocks product-list clicks
                        // until the new list is built.
                        modules = null;
                        waitingLayout.postLoading();
                    }

                    @Override
                    public void onSuccess(ModuleBean moduleBean) {
                        waitingLayout.successfulLoading();
                        moduleList = moduleBean.getModules();

                        // Maps each module code to a local tile icon; an unknown code keeps
                        // whatever image value its bean already has.
                        for (int i = 0; i < moduleList.size(); i++) {
                            ModuleBean.ModulesBean moduleEntity = moduleList.get(i);
                            switch (moduleEntity.getModule()) {
                                case "hotel":
                                    moduleEntity.setImageRes(R.drawable.mall_module_hotel);
                                    break;
                                case "car":
                                    moduleEntity.setImageRes(R.drawable.mall_module_baoche);
                                    break;
                                case "pickup":
                                    moduleEntity.setImageRes(R.drawable.mall_module_plane);
                                    break;
                                case "rental":
                                    moduleEntity.setImageRes(R.drawable.mall_module_rental);
                                    break;
                                case "attraction":
                                    moduleEntity.setImageRes(R.drawable.mall_module_view);
                                    break;
                                case "restaurant":
                                    moduleEntity.setImageRes(R.drawable.mall_module_food);
                                    break;
                                case "activity":
                                    moduleEntity.setImageRes(R.drawable.mall_module_activity);
                                    break;
                                case "tour":
                                    moduleEntity.setImageRes(R.drawable.mall_module_daytrip);
                                    break;
                                case "wifi":
                                    moduleEntity.setImageRes(R.drawable.mall_module_wifi);
                                    break;
                                case "visa":
                                    moduleEntity.setImageRes(R.drawable.mall_module_qianzheng);
                                    break;
                                case "insur":
                                    moduleEntity.setImageRes(R.drawable.mall_module_insur);
                                    break;
                            }
                        }

                        // The first four modules are left out of the list handed to the
                        // product-list screen: with 10 modules, it gets entries 4 to 9. It is
                        // built before padding, so blank tiles never reach it.
                        modules = new ArrayList<>();
                        for(int i=4;i<moduleList.size();i++)
                        {
                            modules.add(moduleList.get(i));
                        }

                        // Pads to a multiple of four so the last grid row is full: with 10
                        // modules, 10 % 4 = 2, so 4 − 2 = 2 blanks are added for 12 tiles; with 8
                        // modules none are added.
                        int number = (moduleList.size()) % 4;
                        if (number != 0) {
                            for (int i = 0; i < (4 - number % 4); i++) {
                                ModuleBean.ModulesBean entity = new ModuleBean.ModulesBean();
                                moduleList.add(entity);
                            }
                        }
                        // The adapter gets the padded list; ShopItemAdapter skips binding the
                        // blanks because they have no title.
                        shopItemAdapter.setDatas(moduleList);
                    }

                    @Override
                    public void onException(Throwable e) {
                        waitingLayout.showNoWifi();
                    }
                };
            }
        }
        // Sent on every call, including from initView and retry, even when placeId has not
        // changed.
        TravelApi.productModules(placeId, moduleRequest);
    }

    /**
     * Replaces all product sections: for each data group it inflates a section with the group's
     * title and a horizontal list, then handles clicks according to that group's module.
     */
    public void productsReceiver(List<MallBean.DataBean> data) {
        productLayout.removeAllViews();

        for (final MallBean.DataBean dataBean : data) {
            View productItemView = LayoutInflater.from(mContext).inflate(R.layout.fragment_shop_product_layout, productLayout, false);
            TextView title = (TextView) productItemView.findViewById(R.id.title);
            title.setText(dataBean.getTitle());

            final RecyclerView recycler = (RecyclerView) productItemView.findViewById(R.id.recycler);
            recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // Items are separated by an 8dp white gap.
            recycler.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(mContext, 8), Color.WHITE));
            final ProductAdapter productAdapter = new ProductAdapter(recycler);
            recycler.setAdapter(productAdapter);
            productAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
                @Override
                public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                    MainInfoBean.PlaceBean.ProductsBean entity = productAdapter.getItem(position);

                    Map<String, String> eventMap = new HashMap<String, String>();
                    // The clicked position is logged as the index parameter of the analytics
                    // event.
                    eventMap.put("index",""+position);

                    // Hotel groups open the hotel detail screen by record ID. Any other group logs
                    // mall_hot_ plus its code, renamed for three codes (attraction as ticket,
                    // restaurant as food, activity as amuse), and then opens a screen chosen by
                    // isApi.
                    if ("hotel".equals(productAdapter.getModule())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, HotelDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("recordId", entity.getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        EventManager.getInstance().onEvent(ShopFragment.this, "mall_hot_hotel",eventMap);
                    } else {
                        String tmp = dataBean.getModule();
                        if (tmp.equals("attraction")){
                            tmp = "ticket";
                        } else if(tmp.equals("restaurant")){
                            tmp = "food";
                        } else if(tmp.equals("activity")){
                            tmp = "amuse";
                        }
                        EventManager.getInstance().onEvent(ShopFragment.this, "mall_hot_"+tmp,eventMap);
                        // isApi equal to 1 opens the in-app product detail with the product ID;
                        // any other value opens the web view with the product URL, display name
                        // and site name.
                        if (entity.getIsApi() == 1) {
                            Intent mIntent = new Intent(mContext, ProductDetailActivity.class);
                            mIntent.putExtra("jump_to_platform", entity.getId());
                            startActivity(mIntent);
                        } else {
                            Intent mIntent = new Intent(mContext, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("jump_to_platform", entity.getUrl());
                            String name = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
                            bundle.putString("jump_to_platform_name", name);
                            bundle.putString("jump_to_platform_sitename", entity.getSiteName());
                            bundle.putBoolean("skip", true);
                            mIntent.putExtras(bundle);
                            startActivity(mIntent);
                        }
                    }
                }
            });
            // The module is set after the listener is attached but before any click can occur, so
            // the hotel check inside the listener sees it.
            productAdapter.setModule(dataBean.getModule());
            // ProductAdapter takes the home page's product bean type, so each group's products are
            // converted first.
            productAdapter.setDatas(toHotProducts(dataBean.getProducts()));

            productLayout.addView(productItemView);
        }
    }

    /**
     * The mall answer's products are the place product beans; the hot-product adapter shows the
     * home page's product beans, which carry the same fields (prices as numbers).
     */
    private static List<MainInfoBean.PlaceBean.ProductsBean> toHotProducts(List<PlaceProductBean.ProductsBean> products) {
        List<MainInfoBean.PlaceBean.ProductsBean> hot = new ArrayList<MainInfoBean.PlaceBean.ProductsBean>();
        // A null product list gives an empty list, so the section still appears, just with no
        // items.
        if (products == null) {
            return hot;
        }
        for (PlaceProductBean.ProductsBean product : products) {
            MainInfoBean.PlaceBean.ProductsBean item = new MainInfoBean.PlaceBean.ProductsBean();
            item.setId(product.getId());
            item.setName(product.getName());
            item.setName_cn(product.getName_cn());
            item.setCover(product.getCover());
            // Prices arrive as text and are parsed; unreadable prices become 0 through toNumber.
            item.setPrice(toNumber(product.getPrice()));
            item.setStrike_through_price(toNumber(product.getStrike_through_price()));
            item.setSiteName(product.getSiteName());
            item.setUrl(product.getUrl());
            item.setIsApi(product.getIsApi());
            item.setSupplier(product.getSupplier());
            hot.add(item);
        }
        return hot;
    }

    /**
     * Parses a price such as "12.50" to 12.5; null, empty or non-numeric text makes parseDouble
     * throw, and since every exception is caught, the result is 0.
     */
    private static double toNumber(String price) {
        try {
            return Double.parseDouble(price);
        } catch (Exception e) {
            return 0;
        }
    }
}
