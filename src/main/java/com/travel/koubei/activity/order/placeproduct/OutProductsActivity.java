/*
 * Shows a place's products, grouped by module, and lets the user switch module, page through
 * results, search and change place. OutPresenter does the loading and reports back through the
 * IOutView callbacks. onFirst* callbacks drive the full-screen WaitingLayout, while onSuccess,
 * onFinish and onError drive the XRecyclerView's refresh and load-more footer. The page, module
 * and placeId fields are shared by every request path and are changed in place before each call.
 * The noData and noMore flags are set by the success callbacks and read afterwards by the finish
 * callbacks, so a success callback must come before its finish callback.
 */
package com.travel.koubei.activity.order.placeproduct;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.order.WebViewActivity;
import com.travel.koubei.activity.order.placeproduct.search.SearchAdapter;
import com.travel.koubei.activity.order.placeproduct.search.SearchPresenter;
import com.travel.koubei.activity.order.product.detail.ProductDetailActivity;
import com.travel.koubei.adapter.OutProductTypeAdapter1;
import com.travel.koubei.adapter.OutProductTypeAdapter2;
import com.travel.koubei.adapter.recycler.PlaceProductAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.ModuleBean;
import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.bean.product.PlaceModuleBean;
import com.travel.koubei.dialog.CityChoosePopup;
import com.travel.koubei.dialog.WaitingDialog;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.SerializableUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.searchview.SearchView;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OutProductsActivity extends BaseActivity implements IOutView, View.OnClickListener,
        XRecyclerView.OnLoadMoreListener, XRecyclerView.OnRefreshListener {
    private String placeId;
    private String titleStr;
    private PlaceProductAdapter placeProductAdapter;
    private XRecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private OutPresenter outPresenter;
    private String module;
    private SearchPresenter searchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_out_product2);
        activityName = "特价商品";
        // placeId, title and module come from the launching Intent; module may be empty, and
        // initModules then falls back to the first module.
        placeId = getIntent().getStringExtra("placeId");
        titleStr = getIntent().getStringExtra("title");
        module = getIntent().getStringExtra("module");
        outPresenter = new OutPresenter(this);
        initViews();

        // When the caller already passes the module list, the module request is skipped and page 1
        // of products is requested directly; otherwise the module request is made, and its
        // response also carries the first products.
        ArrayList<ModuleBean.ModulesBean> modulesBeen = getIntent().getParcelableArrayListExtra("modules");
        if (modulesBeen == null) {
            outPresenter.getPlaceModule(placeId, module);
        } else {
            initModules(modulesBeen);
            outPresenter.getProductData(placeId, module, page);
        }
        // The city list is requested up front so the place chooser can usually open without
        // waiting; onCityRequestSucccess only acts if the user is already waiting for it.
        outPresenter.getCitys();
    }

    private RecyclerView hoRecyclerView;
    private GridView gridView;
    private TextView title;
    private WaitingLayout waitingLayout;
    private LinearLayout typeChooseLayout;

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mRecyclerView = findView(R.id.recycler);
        manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        placeProductAdapter = new PlaceProductAdapter(mRecyclerView);
        mRecyclerView.setAdapter(placeProductAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);

        searchView = findView(R.id.search_view);
        searchView.setBlurredView(findViewById(android.R.id.content),null);
        // The SearchPresenter is kept in a field because it holds its own placeId, which the place
        // chooser updates whenever the place changes.
        searchView.setSearchPresenter(searchPresenter = new SearchPresenter(searchView, placeId));
        searchView.setAdapter(new SearchView.OnSetAdapterListener<PlaceProductBean.ProductsBean>() {
            @Override
            public RecyclerViewAdapter<PlaceProductBean.ProductsBean> onSetAdapter(RecyclerView recyclerView) {
                return new SearchAdapter(recyclerView);
            }
        });
        searchView.setEmptyTip(getString(R.string.trip_country_search_no_result));
        searchView.setHint(getString(R.string.input_kw));
        // A tap on a search result opens the same product destination as a tap in the main list.
        searchView.setOnSingleClickListener(new SearchView.OnSingleClickListener<PlaceProductBean.ProductsBean>() {
            @Override
            public void onSingleClick(PlaceProductBean.ProductsBean bean) {
                gotoNext(bean);
            }
        });

        title = findView(R.id.title);
        title.setText(titleStr);
        waitingLayout = findView(R.id.waitingLayout);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        typeChooseLayout = findView(R.id.type_choose_layout);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(this);
        typeLayout = (LinearLayout) findViewById(R.id.type_layout);
        chooseLayout = (RelativeLayout) findViewById(R.id.choose_layout);
        findViewById(R.id.all_layout).setOnClickListener(this);
        chooseLayout.setOnClickListener(this);
        findViewById(R.id.frame).setOnClickListener(this);
        hoRecyclerView = findView(R.id.recycler_view);
        gridView = findView(R.id.type_grid);
        initChooseType();
        initLinsenter();
    }

    private void initLinsenter() {
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // A visible module bar means the modules already loaded, so a retry only
                // re-requests the current product page; otherwise the module request itself failed
                // and is repeated.
                if (typeChooseLayout.getVisibility() == View.VISIBLE) {
                    outPresenter.setFirst(true);
                    outPresenter.getProductData(placeId, module, page);
                } else {
                    outPresenter.getPlaceModule(placeId, module);
                }
            }
        });
        placeProductAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                // Adapter positions count the XRecyclerView header rows, so the header count is
                // subtracted; with one header, tapped position 3 maps to list item 2.
                PlaceProductBean.ProductsBean entity = placeProductAdapter.getItem(position - mRecyclerView.getHeaderSize());
                gotoNext(entity);
            }
        });
    }

    private void gotoNext(PlaceProductBean.ProductsBean entity) {
        HashMap<String, String> map = new HashMap<>();
        map.put("module", entity.getModule());
        // isApi is logged as the string "true" or "false", from whether the int flag equals 1.
        map.put("isApi", (entity.getIsApi() == 1) + "");
        map.put("siteName", entity.getSiteName());
        map.put("isPlace", "true");
        EventManager.getInstance().onEvent(OutProductsActivity.this, "place_product_detail", map);

        // Products with isApi equal to 1 open the in-app detail screen by product id; any other
        // value opens the product URL in a WebView, with the display name, the supplier name and
        // the supplier logo as extras.
        if (entity.getIsApi() == 1) {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            intent.putExtra("isPlace", true);
            intent.putExtra("jump_to_platform", entity.getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("jump_to_platform", entity.getUrl());

            String nameString = StringUtils.getLanguageString(
                    entity.getName_cn(), entity.getName());
            bundle.putString("jump_to_platform_name", nameString);
            bundle.putString("jump_to_platform_sitename", StringUtils.getLanguageString(
                    entity.getSupplier().getName_cn(), entity.getSupplier().getName()));
            bundle.putString("jump_to_platform_id", entity.getSupplier().getLogo());
            intent.putExtras(bundle);

            startActivity(intent);
        }
    }

    private OutProductTypeAdapter1 hAdapter;
    private OutProductTypeAdapter2 gAdapter;
    private LinearLayoutManager hoManger;

    /**
     * The horizontal strip and the drop-down grid show the same module list, so a position means
     * the same module in both, and each click handler sets the selection in both adapters.
     */
    private void initChooseType() {
        hoManger = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        hoRecyclerView.setLayoutManager(hoManger);
        hAdapter = new OutProductTypeAdapter1(hoRecyclerView);

        // The grid adapter starts empty and gets its modules in initModules.
        gAdapter = new OutProductTypeAdapter2(this, new ArrayList<ModuleBean.ModulesBean>());
        hoRecyclerView.setAdapter(hAdapter);
        gridView.setAdapter(gAdapter);
        hAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                // Choosing a tab sets the shared module, marks it in both adapters, logs the
                // choice, and restarts paging by assigning page = 1 inside the request call.
                module = hAdapter.getItem(position).getModule();
                outPresenter.setFirst(true);
                hAdapter.setSelected(position);
                gAdapter.setSelected(position);
                HashMap<String, String> map = new HashMap<>();
                map.put("module", module);
                EventManager.getInstance().onEvent(OutProductsActivity.this, "place_product_module", map);
                outPresenter.getProductData(placeId, module, page = 1);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                module = gAdapter.getItem(position).getModule();
                outPresenter.setFirst(true);
                hAdapter.setSelected(position);
                gAdapter.setSelected(position);
                typeLayout.setVisibility(View.GONE);
                // The strip is scrolled only when the chosen module is off screen: with items 0 to
                // 3 visible, choosing 6 scrolls to 6, while choosing 2 leaves the strip as it is.
                if (hAdapter.getItemCount() > 0) {
                    if (position < hoManger.findFirstVisibleItemPosition() || position > hoManger.findLastVisibleItemPosition()) {
                        hoManger.scrollToPosition(position);
                    }
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("module", module);
                EventManager.getInstance().onEvent(OutProductsActivity.this, "place_product_module", map);
                outPresenter.getProductData(placeId, module, page = 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The all_layout and frame areas both close the drop-down module grid, and choose_layout
        // opens it.
        switch (v.getId()) {
            case R.id.title_layout:
                showCityPopup();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.search:
                searchView.show();
                break;
            case R.id.all_layout:
            case R.id.frame:
                typeLayout.setVisibility(View.GONE);
                break;
            case R.id.choose_layout:
                typeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onFirstLoadstart() {
        // A first load hides the list and shows the spinner in the WaitingLayout until
        // onFirstFinish decides what to show.
        waitingLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        waitingLayout.startLoading();
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onFirstSuccess(List<PlaceProductBean.ProductsBean> itemEntities) {
        // The list is replaced, not appended, and the flags are worked out from the raw response:
        // 0 items sets both noData and noMore, 7 items sets only noMore, and null sets only
        // noData.
        placeProductAdapter.setDatas(itemEntities);
        mRecyclerView.reset();
        if (placeProductAdapter.getItemCount() > 0) {
            // Scrolls back to the top only when the list has rows and is not already at the top.
            if (manager.findFirstVisibleItemPosition() != 0)
                manager.scrollToPosition(0);
        }
        noData = false;
        noMore = false;
        if (itemEntities == null || itemEntities.size() == 0) {
            noData = true;
        }
        // fewer than a full page of 10 means there is nothing more to load
        if (itemEntities != null && itemEntities.size() < 10) {
            noMore = true;
        }
    }

    @Override
    public void onSuccess(List<PlaceProductBean.ProductsBean> itemEntities) {
        // page above 1 means this response answers a load-more, so rows are appended; page 1 means
        // a refresh or a module change, so the rows are replaced and the list returns to the top.
        if (page > 1) {
            placeProductAdapter.addMoreDatas(itemEntities);
            mRecyclerView.loadMoreComplete();
        } else {
            placeProductAdapter.setDatas(itemEntities);
            mRecyclerView.reset();
            if (placeProductAdapter.getItemCount() > 0) {
                if (manager.findFirstVisibleItemPosition() != 0)
                    manager.scrollToPosition(0);
            }
        }
        noData = false;
        noMore = false;
        if (itemEntities == null || itemEntities.size() == 0) {
            noData = true;
        }
        if (itemEntities != null && itemEntities.size() < 10) {
            noMore = true;
        }
    }

    @Override
    public void onFirstFinish() {
        // With no data the WaitingLayout shows its empty state and the list stays hidden;
        // otherwise the list replaces the spinner, and a short first page turns off load-more at
        // once.
        if (noData) {
            waitingLayout.showNoData();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            waitingLayout.setVisibility(View.GONE);
            if (noMore) {
                mRecyclerView.noMoreLoading();
            }
        }
    }

    @Override
    public void onFinish() {
        // Either flag ends paging, so a short or empty page stops further load-more calls.
        if (noMore || noData) {
            mRecyclerView.noMoreLoading();
        }
    }

    @Override
    public void onFirstError() {
        // A failed first load shows the no-network state, and its restart listener retries the
        // same request.
        waitingLayout.showNoWifi();
        mRecyclerView.refreshError();
    }

    @Override
    public void onError() {
        // onLoadMore has already incremented page, so a failed load-more steps it back: if loading
        // page 3 fails, page returns to 2 and the next load-more asks for 3 again.
        if (page > 1) {
            page--;
            mRecyclerView.loadMoreError();
        } else {
            mRecyclerView.refreshError();
        }
    }

    private WaitingDialog waitingDialog;
    private CityChoosePopup cityChoosePopup;
    @Override
    public void onCityRequestSucccess(List<PlaceCitysBean.ContinentsBean> continents) {
        // A non-null dialog means showCityPopup found no cached cities and is waiting, so the
        // result is shown; with no dialog the result is dropped. The field is never cleared, so
        // once the dialog exists, every later result also opens the chooser.
        if (waitingDialog != null) {
            waitingDialog.dismissDialog();
        } else {
            return;
        }
        showChoose(continents);
    }

    @Override
    public void onModuleStart() {
        // The module bar is hidden while modules load, and the restart listener reads its
        // visibility to tell which request failed.
        typeChooseLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.VISIBLE);
        waitingLayout.startLoading();
    }

    @Override
    public void onModuleSuccess(PlaceModuleBean moduleBean) {
        // initModules runs first so that module is resolved before the products are shown.
        // setFirst(false) then makes later requests behave as non-first loads, and page restarts at
        // 1.
        initModules(moduleBean.getModules());
        // The products delivered with the modules fill the list straight away, with no separate
        // product request.
        placeProductAdapter.setDatas(moduleBean.getProducts());
        if (placeProductAdapter.getItemCount() > 0) {
            if (manager.findFirstVisibleItemPosition() != 0)
                manager.scrollToPosition(0);
        }
        outPresenter.setFirst(false);
        // page is reset because the module response stands for page 1 of the newly chosen module.
        page = 1;
        waitingLayout.setVisibility(View.GONE);
    }

    /**
     * Needs a non-empty list, because modules.get(0) is read when no module matches. Index 0 is
     * selected first; then, if the current module appears in the list, that index is selected and
     * scrolled to instead.
     */
    private void initModules(List<ModuleBean.ModulesBean> modules) {
        hAdapter.setDatas(modules);
        gAdapter.setData(modules);

        hAdapter.setSelected(0);
        gAdapter.setSelected(0);
        // Resets the list's load-more state so paging for the new module list starts fresh.
        mRecyclerView.reset();
        hoManger.scrollToPosition(0);
        boolean selected = false;
        if (!TextUtils.isEmpty(module)) {
            for (int i = 0; i < modules.size(); i++) {
                if (module.equals(modules.get(i).getModule())) {
                    gAdapter.setSelected(i);
                    hAdapter.setSelected(i);
                    hoManger.scrollToPosition(i);
                    selected = true;
                    break;
                }
            }
        }
        // With no match, for example after moving to a place that lacks the previous module, the
        // first module becomes current so later product requests use a module this place offers.
        if (!selected)
            module = modules.get(0).getModule();

        typeChooseLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onModuleError() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: from page 1 this requests page 2, and page keeps that value unless
        // onError steps it back.
        outPresenter.getProductData(placeId, module, ++page);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh keeps the current module and place and restarts at page 1.
        outPresenter.getProductData(placeId, module, page = 1);
    }

    /**
     * Set by onFirstSuccess and onSuccess and read by the matching finish callback, so they only
     * describe the most recent response.
     */
    boolean noData;
    boolean noMore;
    private boolean showArrow;
    private RelativeLayout chooseLayout;
    private LinearLayout titleLayout;
    private SearchView<PlaceProductBean.ProductsBean> searchView;
    /**
     * The last page requested. Refresh, module changes and module loads set it to 1, onLoadMore
     * raises it, and onError lowers it after a failed load-more.
     */
    private int page = 1;
    private LinearLayout typeLayout;
    private LinearLayout contentLayout;

    /**
     * Cached city tree, filled on first use from SerializableUtils; a null result leaves it null,
     * so the next tap tries again.
     */
    PlaceCitysBean placeCitysBean;

    private void showCityPopup() {
        if (placeCitysBean == null) {
            placeCitysBean = SerializableUtils.getPlaceCitys();
        }
        // With no cached cities a waiting dialog is shown, and onCityRequestSucccess later
        // dismisses it and opens the chooser.
        if (placeCitysBean == null) {
            if (waitingDialog == null) {
                waitingDialog = new WaitingDialog(this);
            }
            waitingDialog.showDialog();
        } else {
            showChoose(placeCitysBean.getContinents());
        }
    }

    private void showChoose(List<PlaceCitysBean.ContinentsBean> continents) {
        if (continents == null) {
            return;
        }
        // The popup is built once, with the continents passed on that first call, and reused
        // afterwards; later calls with another list still show the first one.
        if (cityChoosePopup == null) {
            cityChoosePopup = new CityChoosePopup(this, findViewById(R.id.top_line), continents) {
                @Override
                protected void onCountryCitySelected(PlaceCitysBean.ContinentsBean.CountrysBean placeBean) {
                    title.setText(StringUtils.getLanguageString(placeBean.getName_cn(),
                            placeBean.getName()));
                    // A country with capitalId 0 uses its own id, so capitalId 0 and id 12 give
                    // "12"; otherwise the capital city's id is used.
                    placeId = String.valueOf(placeBean.getCapitalId() == 0 ? placeBean.getId() : placeBean.getCapitalId());
                    searchPresenter.setPlaceId(placeId);
                    // The current module is passed on, so initModules keeps it selected if the new
                    // place also offers it.
                    outPresenter.getPlaceModule(placeId, module);
                }

                @Override
                protected void onCitySelected(PlaceCitysBean.ContinentsBean.CountrysBean.CitysBean placeBean) {
                    title.setText(
                            StringUtils.getLanguageString(placeBean.getName_cn(),
                            placeBean.getName()));
                    // Both the product list and the search are moved to the chosen city by
                    // updating the shared placeId.
                    placeId = String.valueOf(placeBean.getId());
                    searchPresenter.setPlaceId(placeId);
                    outPresenter.getPlaceModule(placeId, module);
                }

                @Override
                protected void onDismissed() {
                    // The title's selected state follows the popup, set on show and cleared on
                    // dismiss.
                    titleLayout.setSelected(false);
                }

                @Override
                protected void onShow() {
                    titleLayout.setSelected(true);
                }
            };
        }
        cityChoosePopup.show();
        // The module grid is closed so it does not stay open behind the place chooser.
        if (typeLayout.getVisibility() == View.VISIBLE)
            typeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search overlay; only when the overlay is hidden does it leave
        // the activity.
        if(searchView.getVisibility() == View.VISIBLE){
            searchView.hide();
        }else {
            super.onBackPressed();
        }
    }
}
