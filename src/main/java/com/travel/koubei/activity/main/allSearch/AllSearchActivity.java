/*
 * Implements a search screen where the user types a keyword and sees hot places and their recent
 * picks until text appears, then a paged list of results fetched from TravelApi. Each text change
 * swaps the two panels and starts a 500 ms debounce timer; when it fires, the search runs from
 * page 1. The radio tabs pick the module filter and re-run the search. The pull-to-refresh,
 * load-more and single shared callback all share currentPage and isStart. Tapping any place first
 * upserts it into the local history with the current time, then opens the screen that matches its
 * module.
 */
package com.travel.koubei.activity.main.allSearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.SetSupposeLocationActivity;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.activity.main.places.PlacesActivity;
import com.travel.koubei.adapter.SearchHisToryAdapter;
import com.travel.koubei.adapter.SearchHotAdapter;
import com.travel.koubei.adapter.recycler.SearchAllAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.HotSearchBean;
import com.travel.koubei.bean.SearchContinentBean;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.entity.ContientEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContientHistoryDAO;
import com.travel.koubei.service.dao.HotSearchDao;
import com.travel.koubei.utils.ApkUtils;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.blurview.RelativeBlurView;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for clicks, tab changes and the list's refresh and load-more events, so
 * all of them read and write the same paging fields.
 */
public class AllSearchActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, XRecyclerView.OnLoadMoreListener, XRecyclerView.OnRefreshListener {

    private EditText searchEdit;
    private GridView hotGrid;
    private GridView recentGrid;
    private View beforeSearch;
    private LinearLayout afterSearch;

    private SearchHotAdapter hotAdapter;
    private SearchHisToryAdapter hisToryAdapter;
    private ContientHistoryDAO placeHistoryDAO;
    private CommonPreferenceDAO commonPreferenceDAO;
    private List<SearchedPlaceBean> hisList;

    /**
     * Holds only the pending debounce task; addDelay cancels and replaces it on each new keyword.
     */
    protected Timer timer;
    /**
     * Keyword that last scheduled a search; reset to empty when the box is cleared, so retyping
     * the same word searches again.
     */
    protected String lastSearchKw = "";
    protected String searchKw = "";

    private Map<Integer, RadioButton> radioButtonMap;

    private RadioButton lastSelectedButton;

    private int lastCheckedId;

    private SearchAllAdapter searchAllAdapter;
    private LinearLayoutManager manager;

    private XRecyclerView recyclerView;

    /**
     * Page of the latest request, 1-based; load-more increments it before the call and a failed
     * load-more decrements it back.
     */
    private int currentPage = 1;

    /**
     * True while the next page-1 request is a fresh search (new keyword or tab), not a
     * pull-to-refresh; it controls resetting the list and how a first-page error is reported.
     */
    private boolean isStart = true;

    /**
     * Module filter sent with each search; stays null until a tab change assigns it, and the all
     * tab sets it to empty.
     */
    private String module;

    /**
     * Single callback reused for every page, so each handler branches on currentPage to tell a
     * first page from a load-more.
     */
    private RequestCallBack<SearchContinentBean> requestCallBack = new RequestCallBack<SearchContinentBean>() {

        @Override
        public void onStart() {
            // Only a fresh search resets the list's loading state; a pull-to-refresh keeps its own
            // header running.
            if (isStart)
                recyclerView.reset();
        }

        @Override
        public void onSuccess(SearchContinentBean resultInfo) {
            List<SearchedPlaceBean> datas = resultInfo.getList();
            //添加数据
            if (currentPage == 1) {
                searchAllAdapter.setDatas(datas);
                if (searchAllAdapter.getItemCount() > 0 && (manager.findFirstVisibleItemPosition() != 0)) {
                    manager.scrollToPosition(0);
                }
            } else {
                searchAllAdapter.addMoreDatas(datas);
            }
            if (currentPage == 1) {
                // Clears the fresh-search flag once its first page has arrived, so later page-1
                // loads count as refreshes.
                if (isStart) {
                    isStart = false;
                }
                recyclerView.refreshComplete();
            }

            // A page shorter than 20 is taken as the last one: 13 results turn off load-more,
            // while exactly 20 leave it on for the next page.
            if (datas == null || datas.size() < 20) {
                recyclerView.noMoreLoading();
            } else {
                recyclerView.loadMoreComplete();
            }

        }

        @Override
        public void onException(Throwable e) {
            if (currentPage == 1) {
                // A failed first page empties the list; a fresh search only clears its flag, while
                // a pull-to-refresh shows the refresh error.
                searchAllAdapter.setDatas(null);
                if (isStart) {
                    isStart = false;
                } else {
                    recyclerView.refreshError();
                }
            } else {
                // Rolls the page back so the next load-more asks for the same page again: if page
                // 3 fails, currentPage returns to 2 and the retry increments it to 3.
                currentPage--;
                recyclerView.loadMoreError();
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        // Name for this screen, kept in the field inherited from the base activity.
        activityName = "首页--" + "搜索";

        commonPreferenceDAO = new CommonPreferenceDAO(AllSearchActivity.this);
        initViews();
        initData();
    }

    /**
     * Loads the hot places from the local store into the hot grid, then creates the history store
     * and fills the recent grid.
     */
    private void initData() {
        HotSearchDao searchDao = new HotSearchDao();
        List<HotSearchBean.PlacesBean> list = searchDao.query(null, "", new String[]{}, null);
        hotAdapter = new SearchHotAdapter(AllSearchActivity.this, list);
        hotGrid.setAdapter(hotAdapter);
            /* 初始化历史数据 */
        placeHistoryDAO = new ContientHistoryDAO();
        initHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the history on every resume, so a place whose time was just renewed by a tap
        // moves to the front when the user comes back.
        initHistory();
    }

    /**
     * Sorts the stored history newest first and keeps at most 5 entries; for example, 8 stored
     * places show the 5 most recent. The list is sorted only when there are at least two entries.
     */
    private void initHistory() {
        List<SearchedPlaceBean> placeEntities = placeHistoryDAO.query(null, "", new String[]{}, null);
        if (placeEntities.size() > 1) {
            Collections.sort(placeEntities, descComparator);
        }
        hisList = new ArrayList<>();
        if (placeEntities.size() > 5) {
            for (int i = 0; i < 5; i++) {
                hisList.add(placeEntities.get(i));
            }
        } else {
            hisList.addAll(placeEntities);
        }
        hisToryAdapter = new SearchHisToryAdapter(AllSearchActivity.this, hisList);
        recentGrid.setAdapter(hisToryAdapter);
    }

    private void initViews() {
        RelativeBlurView blurView = (RelativeBlurView) findView(R.id.blur_view);
        if (!ApkUtils.isArmeabi()) {  //不是CPU arm架构
        }
        searchEdit = (EditText) findView(R.id.search_edit);
        hotGrid = (GridView) findView(R.id.hot_grid);
        recentGrid = (GridView) findView(R.id.recent_grid);
        beforeSearch = findView(R.id.before_search);

        findView(R.id.cancel).setOnClickListener(this);
        findView(R.id.clear).setOnClickListener(this);

        findViewById(R.id.supposeAddress).setOnClickListener(this);


        // Focuses the box and opens the keyboard 500 ms after setup, on the handler, when the view
        // is able to take input focus.
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                imm.showSoftInput(searchEdit, 0);
            }
        }, 500);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Inflates the results ViewStub on the first keystroke; searchAllAdapter is
                // created there, so the clear() below relies on this running first.
                if (afterSearch == null) {
                    initAfterSearch();
                }
                if (s.length() > 0) {
                    afterSearch.setVisibility(View.VISIBLE);
                    beforeSearch.setVisibility(View.GONE);
                } else {
                    // Emptying the box drops the last keyword and the old results and shows the
                    // hot/history panel again.
                    lastSearchKw = "";
                    searchAllAdapter.clear();
                    afterSearch.setVisibility(View.GONE);
                    beforeSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is what gets searched; whitespace-only input gives an empty
                // keyword and addDelay ignores it.
                searchKw = s.toString().trim();
                addDelay();
            }
        });
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotSearchBean.PlacesBean entity = (HotSearchBean.PlacesBean) hotAdapter.getItem(position);
                String currentTime = System.currentTimeMillis() + "";
                // Upserts by recordId: a new hot place is stored as module city with the current
                // time, and one already stored only gets its time renewed.
                SearchedPlaceBean placeEntity = placeHistoryDAO.getOne(null, "recordId = ?", new String[]{entity.getId() + ""});
                if (placeEntity == null) {
                    SearchedPlaceBean placeBean = new SearchedPlaceBean();
                    placeBean.setcTime(currentTime);
                    placeBean.setName(entity.getName());
                    placeBean.setName_cn(entity.getName_cn());
                    placeBean.setRecordId(entity.getId());
                    placeBean.setModule("city");
                    placeHistoryDAO.insert(placeBean);
                } else {
                    placeEntity.setcTime(currentTime);
                    placeHistoryDAO.update(placeEntity, "recordId = ?", new String[]{entity.getId() + ""});
                }
                gotoCity(((HotSearchBean.PlacesBean) hotAdapter.getItem(position)).getId(), ((HotSearchBean.PlacesBean) hotAdapter.getItem(position)).getName_cn(), ((HotSearchBean.PlacesBean) hotAdapter.getItem(position)).getName(), ((HotSearchBean.PlacesBean) hotAdapter.getItem(position)).getCover());
            }
        });
        recentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History entries go through gotoNext, which renews their time and routes them by
                // their stored module.
                gotoNext((SearchedPlaceBean) hisToryAdapter.getItem(position));
            }
        });
    }


    /**
     * Runs once, from the first text change: inflates the results panel and wires the list,
     * adapter and tab group.
     */
    private void initAfterSearch() {
        afterSearch = (LinearLayout) ((ViewStub) findViewById(R.id.after_search)).inflate();
        radioButtonMap = new HashMap<>();
        recyclerView = (XRecyclerView) afterSearch.findViewById(R.id.recycler_view);

        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        searchAllAdapter = new SearchAllAdapter(recyclerView);
        searchAllAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                // Subtracts one from the clicked position before reading the adapter, so position
                // 1 maps to the adapter's first item.
                gotoNext(searchAllAdapter.getItem(position - 1));
            }
        });
        recyclerView.setAdapter(searchAllAdapter);

        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);

        RadioGroup radioGroup = (RadioGroup) afterSearch.findViewById(R.id.radio_group);
        // The module tabs are hidden when Constants.IS_ZH is false, so those searches keep the
        // default module.
        if (!Constants.IS_ZH) {
            radioGroup.setVisibility(View.GONE);
        }
        lastSelectedButton = (RadioButton) radioGroup.findViewById(R.id.all);
        // Checks the all tab before the listener is attached, so this initial selection does not
        // trigger a search.
        lastSelectedButton.setChecked(true);
        lastSelectedButton.setTextSize(16f);
        radioGroup.setOnCheckedChangeListener(this);


    }

    /**
     * Orders by comparing the cTime strings, newest first: for "1234" and "1200", compareTo is
     * positive, so -1 is returned and "1234" comes first.
     */
    private Comparator<SearchedPlaceBean> descComparator = new Comparator<SearchedPlaceBean>() {

        @Override
        public int compare(SearchedPlaceBean info1, SearchedPlaceBean info2) {
            return info1.getcTime().compareTo(
                    info2.getcTime()) > 0 ? -1 : (info1.getcTime().compareTo(info2.getcTime())) == 0 ? 0 : 1;
        }
    };

    /**
     * Stores the place in history with the current time, or renews the time if its recordId is
     * already stored, then opens the page for its module type. Module types that no case matches
     * are still recorded, but no screen opens.
     */
    private void gotoNext(SearchedPlaceBean entity) {
        String currentTime = System.currentTimeMillis() + "";
        SearchedPlaceBean placeEntity = placeHistoryDAO.getOne(null, "recordId = ?", new String[]{entity.getRecordId() + ""});
        if (placeEntity == null) {
            entity.setcTime(currentTime);
            placeHistoryDAO.insert(entity);
        } else {
            placeEntity.setcTime(currentTime);
            placeHistoryDAO.update(placeEntity, "recordId = ?", new String[]{entity.getRecordId() + ""});
        }
        switch (entity.getModuleType()) {
            case ContientEntity.MODULE_HOTEL:
                gotoActivity(entity, HotelDetailActivity.class);
                break;
            case ContientEntity.MODULE_RESTAURANT:
                gotoActivity(entity, RestaurantDetailActivity.class);
                break;
            case ContientEntity.MODULE_ATTRACTION:
                gotoActivity(entity, AttractionDetailActivity.class);
                break;
            case ContientEntity.MODULE_SHOPPING:
                gotoActivity(entity, ShoppingDetailActivity.class);
                break;
            case ContientEntity.MODULE_ACTIVITY:
                gotoActivity(entity, ActivityDetailActivity.class);
                break;
            case ContientEntity.MODULE_COUNTRY:
                int countryId = entity.getRecordId();
                String title = entity.getName_cn();
                // A country's title uses the Chinese name only when Constants.IS_ZH is true and
                // that name is non-empty; otherwise it uses the plain name.
                if (!Constants.IS_ZH || TextUtils.isEmpty(title)) {
                    title = entity.getName();
                }
                gotoPlaces(countryId + "", title);
                HashMap<String, String> map = new HashMap<>();
                map.put("country", title);
                EventManager.getInstance().onEvent(this, "search_country", map);
                break;
            case ContientEntity.MODULE_CITY:
            case ContientEntity.MODULE_HOT_SEARCH_CITY:
                gotoCity(entity.getRecordId(), entity.getName_cn(), entity.getName(), entity.getCover());
                break;
        }
    }

    /**
     * Detail screens receive only the record id, as a string extra named recordId.
     */
    private void gotoActivity(SearchedPlaceBean entity, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(AllSearchActivity.this, cls);
        Bundle bundle = new Bundle();
        bundle.putString("recordId", entity.getRecordId() + "");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Saves the country id in preferences before opening the places list for it.
     */
    private void gotoPlaces(String countryId, String title) {
        commonPreferenceDAO.setCountryId(countryId);
        Intent intent = new Intent();
        intent.putExtra("countryName", title);
        intent.putExtra("countryId", countryId);
        intent.setClass(AllSearchActivity.this, PlacesActivity.class);
        startActivity(intent);
    }

    /**
     * @param id 城市id
     */
    private void gotoCity(int id, String nameCn, String nameEn, String image) {
        // Broadcasts a finish action to other screens, opens the city screen from the application
        // context and closes this search; the analytics event is sent afterwards with the name
        // picked by language.
        sendBroadcast(new Intent("FINISH_RE_NOSLIDE"));
        String nameString = StringUtils.getLanguageString(nameCn, nameEn);
        Intent intent = new Intent();
        intent.setClass(AllSearchActivity.this.getApplicationContext(), TravelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cityId", String.valueOf(id));
        bundle.putString("imageUrl", image);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        HashMap<String, String> map = new HashMap<>();
        map.put("city", nameString);
        EventManager.getInstance().onEvent(this, "search_city", map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                AllSearchActivity.this.finish();
                break;
            case R.id.supposeAddress://假设地址
                EventManager.getInstance().onEvent(this, "search_hypothesis");
                startActivity(new Intent(AllSearchActivity.this, SetSupposeLocationActivity.class));
                break;
            case R.id.clear:
                // Clears the shown history and deletes every stored entry, using an empty where
                // clause.
                hisToryAdapter.setData(null);
                placeHistoryDAO.delete("", new String[]{});
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // lastCheckedId starts at 0, so the first real tab change always gets through, and a
        // repeated id is ignored.
        if (lastCheckedId == checkedId) {
            return;
        }
        lastCheckedId = checkedId;
        if (lastSelectedButton != null) {
            lastSelectedButton.setTextSize(14f);
        }

        switch (checkedId) {
            case R.id.all:
                module = "";
                break;
            case R.id.country:
                module = "country";
                break;
            case R.id.city:
                module = "city";
                break;
            case R.id.view:
                module = "attraction";
                break;
            case R.id.res:
                module = "restaurant";
                break;
            case R.id.hotel:
                module = "hotel";
                break;
            case R.id.shop:
                module = "shopping";
                break;
            case R.id.activity:
                module = "activity";
                break;
        }
        // Shrinks the previous tab's label to 14 and enlarges the new one to 16, so the 16-point
        // label always marks the active filter.
        lastSelectedButton = getRadioButton(group, checkedId);
        lastSelectedButton.setTextSize(16f);
        // A tab change only re-queries when there is a keyword, and it does so as a fresh search
        // from page 1.
        if (searchKw.length() > 0) {
            isStart = true;
            currentPage = 1;
            startSearch(1);
        }
    }


    private void addDelay() {

        // Copies the field so the check and the later save use the keyword read at call time.
        final String searchKw = this.searchKw;
        if (searchKw.length() > 0) {
            // An unchanged keyword schedules nothing, so repeated text events for the same word do
            // not re-query.
            if (!searchKw.equals(lastSearchKw)) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                // The timer thread cannot touch views, so the task posts the search to the
                // handler; it starts a fresh search and sets currentPage back to 1.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                isStart = true;
                                startSearch(currentPage = 1);
                            }
                        });
                    }
                }, 500);
            }
            this.lastSearchKw = searchKw;
        }
    }

    private void startSearch(int page) {
        // Every request bypasses the cache and sends the current keyword and module, so results
        // follow the latest text and tab.
        TravelApi.searchAllPlace(searchKw, module, page, "", requestCallBack.setCacheTime(RequestCallBack.NO_CACHE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running when the screen is destroyed.
        requestCallBack.cancelRequest();
    }

    @Override
    public void onLoadMore() {
        // Increments the page before asking for it; onException decrements it if the request
        // fails.
        startSearch(++currentPage);
    }

    @Override
    public void onRefresh() {
        // With no keyword there is nothing to reload, so the refresh indicator is stopped right
        // away.
        if (searchKw.length() > 0) {
            currentPage = 1;
            startSearch(1);
        } else {
            recyclerView.refreshComplete();
        }
    }

    /**
     * Caches tab buttons by view id, so each id is looked up in the group only once.
     */
    private RadioButton getRadioButton(RadioGroup radioGroup, int id) {
        RadioButton radioButton = radioButtonMap.get(id);

        if (radioButton == null) {
            radioButton = (RadioButton) radioGroup.findViewById(id);
            radioButtonMap.put(id, radioButton);
        }
        return radioButton;
    }
}
