/*
 * Shows a place's discount products as swipeable module tabs, with a city picker behind the title
 * and a search overlay. onCreate reads placeId and title from the intent and asks
 * PlaceProductsPresenter for cities and modules; the presenter answers through the
 * PlaceProductView methods. showModules fills both the module grid and the ViewPager. The pager's
 * SectionsPagerAdapter caches one PlaceFragment per module in the shared fragments array. Picking
 * a country or city changes placeId and reloads the modules, which rebuilds every tab. Product
 * taps from the tabs and from search both go through openProductDetail, which chooses a native
 * screen or a web page.
 */
package com.travel.koubei.activity.order.placeproduct;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.order.WebViewActivity;
import com.travel.koubei.activity.order.insur.InsurProductActivity;
import com.travel.koubei.activity.order.newproduct.detail.ProductDetailActivity;
import com.travel.koubei.activity.order.placeproduct.search.SearchView;
import com.travel.koubei.adapter.OutProductTypeAdapter2;
import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.bean.product.PlaceModuleBean;
import com.travel.koubei.dialog.CityChoosePopup;
import com.travel.koubei.dialog.LoadingDialog;
import com.travel.koubei.utils.SerializableUtils;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.widget.PagerSlidingTabStrip;
import com.travel.koubei.widget.WaitingLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaceProductsActivity extends BaseActivity implements View.OnClickListener, PlaceProductView, PlaceFragment.ProductOpener {
    private PlaceProductsPresenter presenter;
    private LinearLayout titleLayout;
    private LinearLayout typeLayout;
    private RelativeLayout chooseLayout;
    private TextView titleView;
    private SectionsPagerAdapter sectionsAdapter;
    private SearchView searchView;
    private WaitingLayout waitingLayout;
    private String title;
    private LinearLayout contentLayout;
    private CityChoosePopup cityDialog;
    private LoadingDialog loadingDialog;
    /**
     * Cached continent list, filled from SerializableUtils on a title tap; showCities does not
     * write it.
     */
    private PlaceCitysBean citys;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private GridView typeGrid;
    private OutProductTypeAdapter2 moduleAdapter;
    /**
     * Created and replaced only by SectionsPagerAdapter, with one slot per module, each filled
     * lazily by getItem.
     */
    private Fragment[] fragments;
    /**
     * The current place. It starts from the intent extra, is changed by the city popup, and is
     * read by each tab when that tab is first built.
     */
    private int placeId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_product);
        pageName="特价商品";
        // Becomes 0 when the extra is absent.
        placeId = getIntent().getIntExtra("placeId", 0);
        title = getIntent().getStringExtra("title");
        initViews();
        presenter = new PlaceProductsPresenter(this);
        // The cities from this request open no popup, because showCities acts only once a title
        // tap has created loadingDialog.
        presenter.loadCitys();
        presenter.loadModules(placeId);
    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        typeGrid = (GridView) findView(R.id.type_grid);
        titleView = (TextView) findView(R.id.title);
        titleView.setText(title);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(this);

        typeLayout = (LinearLayout) findViewById(R.id.type_layout);
        chooseLayout = (RelativeLayout) findViewById(R.id.choose_layout);
        findViewById(R.id.all_layout).setOnClickListener(this);
        chooseLayout.setOnClickListener(this);
        findViewById(R.id.frame).setOnClickListener(this);


        // A retry from the waiting layout reloads only the modules, for whatever placeId is
        // current.
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                presenter.loadModules(placeId);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.tabsContent);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setShouldExpand(true);
        tabStrip.setAllCaps(false);
        initTabs();
    }

    private void initTabs() {
        // Starts empty and gets its modules in showModules. Grid positions match pager positions
        // because both come from the same modules list.
        moduleAdapter = new OutProductTypeAdapter2(this, new ArrayList<PlaceModuleBean.ModulesBean>());
        typeGrid.setAdapter(moduleAdapter);

        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a module closes the grid panel, jumps the pager to the same index and
                // reports the module key as an analytics event.
                moduleAdapter.setSelected(position);
                typeLayout.setVisibility(View.GONE);
                viewPager.setCurrentItem(position);
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("module",moduleAdapter.getItem(position).getModule());
                MobclickAgent.onEvent(PlaceProductsActivity.this, "place_product_module",map);

            }
        });

        // Keeps the grid's highlight in step when the user swipes between tabs.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                moduleAdapter.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The search view is inflated from its ViewStub on first use and kept. Later calls only update
     * its place and show it. The window's content view and decor background are handed over for
     * the blurred backdrop.
     */
    private void showSearch(int placeId) {
        if (searchView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.viewStub);
            searchView = (SearchView) stub.inflate();

            View decorView = getWindow().getDecorView();
            View topView = decorView.findViewById(android.R.id.content);
            Drawable bg = decorView.getBackground();
            searchView.setBlurredView(topView, bg);

            searchView.setOnItemClickListener(new SearchView.ProductClickListener() {
                @Override
                public void onClick(PlaceProductBean.ProductsBean item) {
                    openProductDetail(item);
                }
            });
        }
        // Set on every call, so a search after a city change uses the new place.
        searchView.setPlaceId(placeId);
        searchView.show();
    }

    /**
     * Logs the tap, then branches on getIsApi(). A value of 1 opens a native detail screen by
     * product id: InsurProductActivity for module "insur", ProductDetailActivity for any other
     * module. Any other value opens WebViewActivity with the product URL, a display name, and the
     * supplier's name and logo. For example, isApi 1 with module "insur" starts
     * InsurProductActivity with isPlace true.
     */
    @Override
    public void openProductDetail(PlaceProductBean.ProductsBean item) {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("module",item.getModule());
        // Sent as the text "true" or "false".
        map.put("isApi", "" + (item.getIsApi() == 1));
        map.put("siteName", item.getSiteName());
        map.put("isPlace", "true");
        MobclickAgent.onEvent(this, "place_product_detail",map);
        if(item.getIsApi()==1){
            Intent intent;
            if("insur".equals(item.getModule())){
                intent = new Intent(this, InsurProductActivity.class);
            }else{
                intent = new Intent(this, ProductDetailActivity.class);
            }
            intent.putExtra("isPlace", true);
            intent.putExtra("jump_to_platform", item.getId());
            startActivity(intent);
        }else{
            Intent intent =new Intent(this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("jump_to_platform", item.getUrl());
            bundle.putString("jump_to_platform_name", StringUtils2.pickName(item.getName_cn(), item.getName()));
            // getSupplier() is dereferenced here, so web products need a supplier.
            bundle.putString("jump_to_platform_sitename", StringUtils2.pickName(item.getSupplier().getName_cn(), item.getSupplier().getName()));
            bundle.putString("jump_to_platform_id", item.getSupplier().getLogo());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout:
                onTitleClick();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.search:
                showSearch(placeId);
                break;
            case R.id.choose_layout:
                // choose_layout opens the module grid panel; all_layout and frame close it.
                typeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.all_layout:
            case R.id.frame:
                typeLayout.setVisibility(View.GONE);
        }
    }

    private void onTitleClick() {

        // Cities are looked up first in the field, then through SerializableUtils. Only when both
        // come up empty does a progress dialog show while the presenter fetches them, and
        // showCities then opens the popup.
        if (citys == null) {
            citys = SerializableUtils.getPlaceCitys();
        }

        if (citys == null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.showProgress();
            presenter.loadCitys();
        } else {
            showCityDialog(citys.getContinents());
        }
    }

    /**
     * Null continents do nothing. The popup is built once from the first continents list and
     * reused, so later calls only show it. Any open module grid is closed so the two panels don't
     * overlap.
     */
    private void showCityDialog(List<PlaceCitysBean.ContinentsBean> continents) {
        if (continents != null) {
            if (cityDialog == null) {
                cityDialog = new CityChoosePopup(this, findViewById(R.id.top_line), continents) {
                    @Override
                    protected void onCountryCitySelected(PlaceCitysBean.ContinentsBean.CountrysBean countryBean) {
                        titleView.setText(StringUtils2.pickName(countryBean.getName_cn(), countryBean.getName()));
                        // A country maps to its capital's id, or to its own id when getCapitalId()
                        // is 0. For example, capital 0 and id 12 gives placeId 12, while capital
                        // 30 gives 30.
                        placeId = countryBean.getCapitalId() == 0 ? countryBean.getId() : countryBean.getCapitalId();
                        // The new modules arrive in showModules, which rebuilds all tabs for this
                        // place.
                        presenter.loadModules(placeId);
                    }

                    @Override
                    protected void onCitySelected(PlaceCitysBean.ContinentsBean.CountrysBean.CitysBean cityBean) {
                        titleView.setText(StringUtils2.pickName(cityBean.getName_cn(), cityBean.getName()));
                        placeId = cityBean.getId();
                        presenter.loadModules(placeId);
                    }

                    @Override
                    protected void onDismissed() {
                        // The title stays highlighted only while the popup is open.
                        titleLayout.setSelected(false);
                    }

                    @Override
                    protected void onShow() {
                        titleLayout.setSelected(true);
                    }
                };
            }
            cityDialog.show();

            if (typeLayout.getVisibility() == View.VISIBLE) {
                typeLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes an open search overlay first and leaves the screen only when no overlay is
        // open.
        if (searchView != null && searchView.isOpen()) {
            searchView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showModules(PlaceModuleBean module) {
        // Runs after every module load, the first one and each reload. The first call creates the
        // pager adapter and binds the tab strip. Later calls swap new data into the same adapter
        // and refresh the strip. Both views then reset to tab 0, the tab that receives the
        // preloaded products.
        waitingLayout.successfulLoading();
        moduleAdapter.setData(module.getModules());
        if (sectionsAdapter == null) {
            sectionsAdapter = new SectionsPagerAdapter(module.getModules(), module.getProducts());
            viewPager.setAdapter(sectionsAdapter);
            tabStrip.setViewPager(viewPager);

        } else {
            sectionsAdapter.updateData(module.getModules(), module.getProducts());
            tabStrip.notifyDataSetChanged();
        }
        viewPager.setCurrentItem(0);
        moduleAdapter.setSelected(0);
    }

    @Override
    public void showNoWifi() {
        waitingLayout.showNoWifi();
    }

    /**
     * Serves one page per module. Its fragments live in the activity's fragments array, which is
     * sized to the module count.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        private List<PlaceModuleBean.ModulesBean> modules;
        private List<PlaceProductBean.ProductsBean> products;



        public SectionsPagerAdapter(List<PlaceModuleBean.ModulesBean> modules, List<PlaceProductBean.ProductsBean> products) {
            super(getSupportFragmentManager());
            this.modules = modules;
            this.products = products;
            // A null module list gives an empty array, matching getCount's 0.
            fragments = new Fragment[modules == null ? 0 : modules.size()];
        }

        /**
         * Removes the old tab fragments from the fragment manager in a single transaction and then
         * replaces the array. After that, getItem builds fresh fragments for the new place and
         * modules when notifyDataSetChanged triggers the rebuild.
         */
        public void updateData(List<PlaceModuleBean.ModulesBean> modules, List<PlaceProductBean.ProductsBean> products) {
            if (fragments != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        ft.remove(fragment);
                    }
                }
                ft.commit();
            }
            this.modules = modules;
            this.products = products;
            fragments = new Fragment[modules == null ? 0 : modules.size()];
            notifyDataSetChanged();
        }


        @Override
        public Fragment getItem(int position) {
            // A slot is filled the first time the pager asks for that position, and the same
            // fragment is returned after that.
            Fragment fragment = fragments[position];
            if (fragment == null) {
                fragment = createFragment(position);
                fragments[position] = fragment;
            }
            return fragment;
        }

        private Fragment createFragment(int position) {
            // only the first tab gets the products loaded with the modules
            if (position == 0) {
                // placeId is the activity's value at the moment this tab is first built.
                return PlaceFragment.newInstance(placeId,modules.get(position).getModule(),products);
            }

            return PlaceFragment.newInstance(placeId,modules.get(position).getModule(),null);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is built again after updateData, the removed fragments included.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return modules == null ? 0 : modules.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is empty while no modules are loaded.
            return modules == null ? "" : modules.get(position).getTitle();
        }
    }

    @Override
    public void showCities(List<PlaceCitysBean.ContinentsBean> citys) {
        // The popup opens only when loadingDialog exists, which means a title tap found no cached
        // cities. A list that arrives before any such tap, like the one requested in onCreate, is
        // not shown, and the citys field is not updated here.
        if(loadingDialog != null) {
            loadingDialog.dismissProgress();
            showCityDialog(citys);
        }
    }

    @Override
    public void hideCities() {
        // Closes the progress dialog only if a title tap created one.
        if(loadingDialog != null) {
            loadingDialog.dismissProgress();
        }
    }
}
