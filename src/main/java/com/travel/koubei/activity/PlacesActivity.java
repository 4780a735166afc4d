/*
 * Shows a paged list of places for the country stored in CommonPreferenceDAO, plus a search bar
 * whose typed text feeds an autocomplete dropdown of matching places. Page requests go through
 * TravelService on httpManager's worker, and every outcome, success or failure, ends in a
 * LOAD_MORE message to the UI handler, which appends the page to placeList and updates the list
 * footer. The flags isLoading, isloadmore and isHasData, together with currentPage and rstList,
 * are shared between those worker tasks and the handler. Choosing a place from either list writes
 * it into CommonPreferenceDAO and opens MainActivity or NoSlideMainActivity, depending on the
 * "type" extra.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.PlaceListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.EditTextWatcher;
import com.travel.koubei.utils.ForeignStringUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PlacesActivity extends BaseActivity {
    private XListView hotPlaceListView;
    private TextView hotelName;
    private ImageButton hotelCollect;
    private ImageView hotelDetailBack;
    /**
     * Read from the "isSearchGo" intent extra; it only chooses the "from" label sent with the
     * city-choice analytics event.
     */
    private boolean isSearchGo = false;
    private RelativeLayout returnRelativeLayout;
    private RelativeLayout topRelativeLayout;
    private RelativeLayout searchRelativeLayout;
    private RelativeLayout noWifiRelativeLayout;
    private RelativeLayout noWifiView;
    private PlaceListAdapter contentAdapter;
    private RelativeLayout placeprocessRelativeLayout;
    private ProgressBar placeprogressbar;
    private ImageView progressImageView;
    private AnimationDrawable placeAnimaition;
    private AutoCompleteTextView searchPlaceEditText;
    /**
     * Replaced by each search response. Its order matches placeSugList, so a dropdown position
     * maps straight back to an entity.
     */
    private ArrayList<PlaceEntity> searchPlaceList;
    /**
     * Dropdown labels built from searchPlaceList, using the Chinese name and falling back to the
     * plain name when that is empty.
     */
    private ArrayList<String> placeSugList;
    private ArrayAdapter<String> aAdapter;
    private CommonPreferenceDAO commonPreferenceDAO;
    /**
     * Distinct cover URLs of every place shown so far, handed to ImageUtils.recycleBitmap in
     * onDestroy.
     */
    private ArrayList<String> imageUrlList;
    /**
     * Guards both refresh and load-more. Worker tasks set it to true, and the LOAD_MORE handler
     * clears it.
     */
    private boolean isLoading = false;
    /**
     * True from the start of a load-more until its LOAD_MORE message is handled. While it is
     * false, the handler scrolls the list back to the top.
     */
    private boolean isloadmore = false;
    /**
     * Cleared when a load-more gets error code 0. This makes the handler show FOOTER_NO_MORE,
     * after which the handler sets it back to true.
     */
    private boolean isHasData = true;
    /**
     * Last page fetched. A refresh resets it to 1, and a load-more asks for currentPage + 1.
     */
    private int currentPage = 1;

    private int type = 0;

    /**
     * From the "type" intent extra, defaulting to 1. A value of 0 routes a chosen place to
     * MainActivity and finishes this screen; any other value routes to NoSlideMainActivity.
     */
    private int typeFrom = 1;
    /**
     * The only message code the handler acts on. Refresh and load-more both send it.
     */
    private final int LOAD_MORE = 0;

    /**
     * Latest page returned by a worker, passed to the handler as msg.obj.
     */
    private ArrayList<PlaceEntity> rstList = new ArrayList<PlaceEntity>();
    /**
     * Accumulated list shown by contentAdapter. The handler appends each page to it, and a refresh
     * clears it.
     */
    private ArrayList<PlaceEntity> placeList;

    /**
     * Module name from preferences. In gotoActivity it selects the "page" extra.
     */
    private String module = "";
    /**
     * Country scope passed to both the place list request and the search request.
     */
    private String countryId = "";

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate, so the value is already in place when the base class's
    	// onCreate runs.
    	activityName = "PlacesActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.older_places_view);
        commonPreferenceDAO = new CommonPreferenceDAO(this);

        hotPlaceListView = (XListView) findViewById(R.id.hotPlaceListView);
        hotelName = (TextView) findViewById(R.id.hotelName);
        hotelCollect = (ImageButton) findViewById(R.id.hotelCollect);
        hotelDetailBack = (ImageView) findViewById(R.id.hotelDetailBack);
        progressImageView = (ImageView) findViewById(R.id.progressImageView);
        placeprogressbar = (ProgressBar) findViewById(R.id.placeprogressbar);
        placeprocessRelativeLayout = (RelativeLayout) findViewById(R.id.placeprocessRelativeLayout);
        returnRelativeLayout = (RelativeLayout) findViewById(R.id.returnRelativeLayout);
        topRelativeLayout = (RelativeLayout) findViewById(R.id.topRelativeLayout);
        searchRelativeLayout = (RelativeLayout) findViewById(R.id.searchRelativeLayout);
        noWifiRelativeLayout = (RelativeLayout) findViewById(R.id.noWifiRelativeLayout);
        noWifiView = (RelativeLayout) findViewById(R.id.noWifiView);
        searchPlaceEditText = (AutoCompleteTextView) findViewById(R.id.searchPlaceEditText);
        hotPlaceListView.setXListViewListener(xlistener);
        placeList = new ArrayList<PlaceEntity>();
        searchPlaceList = new ArrayList<PlaceEntity>();
        placeSugList = new ArrayList<String>();
        imageUrlList = new ArrayList<String>();
        // The adapter is built on placeList itself, the same list the handler later appends to and
        // passes back through setDataSource.
        contentAdapter = new PlaceListAdapter(this.getApplicationContext(), mHandler, placeList, hotPlaceListView);
        hotPlaceListView.setAdapter(contentAdapter);

        // Preferences are read before initviews and the first refresh, because the first request
        // needs countryId.
        type = commonPreferenceDAO.getType();
        module = commonPreferenceDAO.getModule();
        countryId = commonPreferenceDAO.getCountryId();
        isSearchGo = getIntent().getBooleanExtra("isSearchGo", false);
        typeFrom = getIntent().getIntExtra("type", 1);
        initviews();
        onRefreshRecommendData();
    }

    public static void SetKwString(String kw) {

    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        // Collapses the search bar on every resume. Clearing its text fires afterTextChanged, and
        // addDelay then schedules startSearch, which skips the request because the text is empty.
        HideSearch();

        // The flag is cleared first, so the reload runs once per request. The adapter then gets a
        // new empty list so that getCount() is 0, which makes onRefreshRecommendData show the
        // loading animation.
        if (commonPreferenceDAO.getPlaceNeedFresh()) {
            commonPreferenceDAO.setPlaceNeedFresh(false);
            type = commonPreferenceDAO.getType();
            module = commonPreferenceDAO.getModule();
            countryId = commonPreferenceDAO.getCountryId();
            isSearchGo = getIntent().getBooleanExtra("isSearchGo", false);
            hotelName.setText(ForeignStringUtil.HOT_PLACE_TITLE);
            contentAdapter.setDataSource(new ArrayList<PlaceEntity>());
            contentAdapter.notifyDataSetChanged();
            onRefreshRecommendData();
        }

        // Restores the title if it is still empty after the reload check.
        if (TextUtils.isEmpty(hotelName.getText().toString())) {
            hotelName.setText(ForeignStringUtil.HOT_PLACE_TITLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
      
    }

    @Override
    public void onBackClick(View v) {
        // Only the back area with id hotelBackRelativeLayout closes the screen.
        if (v.getId() == R.id.hotelBackRelativeLayout) {
            animationFinish();
        }
    }

    private void initviews() {
        EditTextWatcher.setWatcher(searchPlaceEditText, 64, findViewById(R.id.search_remove), null);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The screen size is used below so that the suggestion dropdown spans the whole display.
        windowWidth = wm.getDefaultDisplay().getWidth();
        windowHeight = wm.getDefaultDisplay().getHeight();
        searchPlaceEditText.setDropDownWidth(windowWidth);
        searchPlaceEditText.setDropDownHeight(windowHeight);

        hotelName.setText(ForeignStringUtil.HOT_PLACE_TITLE);
        hotelCollect.setImageResource(R.drawable.button_click);
        searchPlaceEditText.setOnKeyListener(new View.OnKeyListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key starts the search
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    // Enter hides the keyboard and searches at once, without waiting for the 500
                    // ms delay in addDelay. Returning false lets the key event continue to the
                    // default handling.
                    InputMethodManager imm = (InputMethodManager) searchPlaceEditText.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(PlacesActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    startSearch();
                }
                return false;
            }
        });

        hotelCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the title bar into search mode: the search layout and field are shown,
                // and the title and search button are hidden.
                searchRelativeLayout.setVisibility(View.VISIBLE);
                topRelativeLayout.setVisibility(View.GONE);
                hotelCollect.setVisibility(View.GONE);
                hotelName.setVisibility(View.GONE);
                searchPlaceEditText.setVisibility(View.VISIBLE);
                searchPlaceEditText.requestFocus();
                // The keyboard is requested 500 ms later on a Timer thread, after the field has
                // been made visible and focused.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        methodManager.showSoftInput(searchPlaceEditText, 0);
                    }

                }, 500);
                returnRelativeLayout.setVisibility(View.VISIBLE);
            }
        });
        hotPlaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // XListView positions from 1 upward are shifted down by one before indexing the
                // data, so position 3 reads index 2; position 0 stays 0.
                int curPosition = position;
                if (curPosition >= 1)
                    curPosition = curPosition - 1;
                final PlaceEntity entity = contentAdapter.getDataSource().get(curPosition);
                // Display name for the analytics event: the Chinese name, or the plain name when
                // that is empty.
                String nameString = entity.getNameCn();
                if (TextUtils.isEmpty(nameString)) {
                    nameString = entity.getName();
                }
                Intent intent = new Intent();
                // With typeFrom 0 this screen finishes itself and opens MainActivity; otherwise it
                // stays in the back stack under NoSlideMainActivity.
                if(typeFrom == 0){
	                intent.setClass(getApplicationContext(), MainActivity.class);
	                finish();
                }else{
                	 intent.setClass(getApplicationContext(), NoSlideMainActivity.class);
                }
                // Stores the choice in preferences before launching: slide index 0 with its
                // refresh flag set, the id as a string, the Chinese and English names, empty
                // coordinates, and the supposed-location and foreign flags set to false.
                commonPreferenceDAO.setSlideNum(0);
                commonPreferenceDAO.setSlideNeedFresh(true);
                commonPreferenceDAO.setPlaceId("" + entity.getId());
                commonPreferenceDAO.setPlaceName(entity.getNameCn());
                commonPreferenceDAO.setPlaceNameEn(entity.getName());
                commonPreferenceDAO.setLatitude("");
                commonPreferenceDAO.setLongitude("");
                commonPreferenceDAO.setIsSupposeLocation(false);
                commonPreferenceDAO.setIsForeign(false);
                startActivity(intent);
                String where = "";
                // The analytics "from" value tells whether the screen was opened from search or
                // from the continent list.
                if (isSearchGo) {
                	where = "搜索选择的城市";
                } else {
                	where = "六大洲选择的城市";
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("city", nameString);
                map.put("device", Build.MODEL);
                map.put("from", where);
                // Sends a "chioceCity" event carrying the city name, the device model and the
                // source label.
                MobclickAgent.onEvent(com.travel.koubei.activity.PlacesActivity.this, "chioceCity", map);
               
            }
        });

        returnRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideSearch();
            }
        });

        findViewById(R.id.cancelTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideSearch();
            }
        });

        searchPlaceEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit goes through addDelay, so a search starts only after typing pauses.
                addDelay(s.toString());
            }
        });

        searchPlaceEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because placeSugList was built from searchPlaceList in the same order, so
                // the dropdown position is also the entity index.
                PlaceEntity entity = searchPlaceList.get(position);
                String nameString = entity.getNameCn();
                if (TextUtils.isEmpty(nameString)) {
                    nameString = entity.getName();
                }
                Intent intent = new Intent();
                // Same routing and preference writes as the hot list, but no analytics event is
                // sent.
                if(typeFrom == 0){
	                intent.setClass(getApplicationContext(), MainActivity.class);
	                finish();
                }else{
                	 intent.setClass(getApplicationContext(), NoSlideMainActivity.class);
                }
                commonPreferenceDAO.setSlideNum(0);
                commonPreferenceDAO.setSlideNeedFresh(true);
                commonPreferenceDAO.setPlaceId("" + entity.getId());
                commonPreferenceDAO.setPlaceName(entity.getNameCn());
                commonPreferenceDAO.setPlaceNameEn(entity.getName());
                commonPreferenceDAO.setLatitude("");
                commonPreferenceDAO.setLongitude("");
                commonPreferenceDAO.setIsSupposeLocation(false);
                commonPreferenceDAO.setIsForeign(false);
                startActivity(intent);
            }
        });
        // Tapping the no-network view retries the first page.
        noWifiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshRecommendData();
            }
        });

    }

    /**
     * Debounces searching. Typing "a" and then "b" within 500 ms cancels the first timer, so
     * startSearch runs once, 500 ms after "ab". Text equal to lastSearchKw leaves any running
     * timer alone.
     */
    private void addDelay(String kw) {

        // 关键词变化时重新计时，延迟后开始搜索
        if (!kw.equals(lastSearchKw)) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            TimerTask task = new TimerTask() {
                // 500毫秒
                public void run() {
                    startSearch();
                }
            };
            timer.schedule(task, 500);
        }
        lastSearchKw = kw;

    }

    /**
     * Runs from the key listener on the UI thread or from addDelay's timer thread. It reads the
     * field, skips empty text, and lets a worker fetch matches that are then shown in the dropdown
     * on mHandler.
     */
    private void startSearch() {
        placeSugList.clear();
        final String content = searchPlaceEditText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            httpManager.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        TravelService service = new TravelService();
                        // The keyword is URL-encoded with DensityUtil.toURLEncoder and scoped to
                        // countryId. On success, searchPlaceList is replaced.
                        searchPlaceList = service.invokeSearchPlace(DensityUtil.toURLEncoder(content), countryId);
                    } catch (ServiceException e) {
                        if (e.getErrorCode() == 0) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                    } finally {
                        // The finally block runs after both success and failure. After a failure,
                        // searchPlaceList still holds the previous results, and the dropdown shows
                        // those.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                placeSugList.clear();

                                for (int i = 0; i < searchPlaceList.size(); i++) {
                                    PlaceEntity entity = searchPlaceList.get(i);
                                    String nameString = entity.getNameCn();
                                    if (TextUtils.isEmpty(nameString)) {
                                        nameString = entity.getName();
                                    }
                                    placeSugList.add(nameString);
                                }

                                // A new ArrayAdapter is created for every response and set on the
                                // field, so the dropdown always reflects the rebuilt placeSugList.
                                aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.place_sug_item,
                                        placeSugList);
                                searchPlaceEditText.setAdapter(aAdapter);
                                aAdapter.notifyDataSetChanged();
                                searchPlaceEditText.setDropDownBackgroundResource(R.drawable.white_bg);
                                // Any exception from showDropDown is caught and ignored, leaving
                                // the suggestions unshown.
                                try {
                                	searchPlaceEditText.showDropDown();
                                } catch(Exception e) {
                                	
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns the title bar to normal mode and clears the query. Hiding the keyboard sits in a try
     * block because getCurrentFocus can return null, which would throw there.
     */
    private void HideSearch() {
        hotelCollect.setVisibility(View.VISIBLE);
        hotelName.setVisibility(View.VISIBLE);
        searchPlaceEditText.setVisibility(View.GONE);
        searchPlaceEditText.setText("");
        returnRelativeLayout.setVisibility(View.GONE);
        searchRelativeLayout.setVisibility(View.GONE);
        topRelativeLayout.setVisibility(View.VISIBLE);
        try {
	        InputMethodManager imm = (InputMethodManager) searchPlaceEditText.getContext().getSystemService(
	                Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(PlacesActivity.this.getCurrentFocus().getWindowToken(),
	                InputMethodManager.HIDE_NOT_ALWAYS);
        } catch(Exception e) {
        	
        }

    }

    /**
     * Opens ServiceCommonListActivity with the current module, page 1 and the place's id and
     * display name.
     */
    @SuppressLint("NewApi")
    private void gotoServiceActivity(PlaceEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("module", module);
        intent.putExtra("page", 1);
        intent.setClass(this, ServiceCommonListActivity.class);
        // The id is turned into a string by concatenation. The name falls back from the Chinese
        // name to the plain name.
        String placeId = "" + entity.getId();
        if (!TextUtils.isEmpty(placeId)) {
            String placeName = entity.getNameCn();
            if (TextUtils.isEmpty(placeName)) {
                placeName = entity.getName();
            }
            intent.putExtra("pagemodule", 1);
            intent.putExtra("placeId", placeId);
            intent.putExtra("placeName", placeName);
            intent.putExtra("recordType", 1);
        }
        this.startActivity(intent);

    }

    /**
     * Maps the module to a list page: hotel is 0, restaurant 1, shopping 3, activity 4, and any
     * other value 2. The place extras match gotoServiceActivity. module must not be null here.
     */
    @SuppressLint("NewApi")
    private void gotoActivity(PlaceEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("module", module);
        if (module.equals("hotel")) {
            intent.putExtra("page", 0);
            intent.setClass(this, ServiceCommonListActivity.class);
        } else if (module.equals("restaurant")) {
            intent.putExtra("page", 1);
            intent.setClass(this, ServiceCommonListActivity.class);
        } else if (module.equals("shopping")) {
            intent.putExtra("page", 3);
            intent.setClass(this, ServiceCommonListActivity.class);
        } else if (module.equals("activity")) {
            intent.putExtra("page", 4);
            intent.setClass(this, ServiceCommonListActivity.class);
        } else {
            intent.putExtra("page", 2);
            intent.setClass(this, ServiceCommonListActivity.class);
        }

        String placeId = "" + entity.getId();
        if (!TextUtils.isEmpty(placeId)) {
            String placeName = entity.getNameCn();
            if (TextUtils.isEmpty(placeName)) {
                placeName = entity.getName();
            }
            intent.putExtra("pagemodule", 1);
            intent.putExtra("placeId", placeId);
            intent.putExtra("placeName", placeName);
            intent.putExtra("recordType", 1);
        }
        this.startActivity(intent);

    }



    /**
     * Handler with UI
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created in a field initializer while the activity is constructed, so it handles
            // messages on that thread's looper, the UI thread.
            switch (msg.what) {
                case LOAD_MORE: {
                    // The same message ends both a pull refresh and a load-more, so both
                    // indicators are stopped.
                    hotPlaceListView.stopRefresh();
                    hotPlaceListView.stopLoadMore();
                    placeprogressbar.setVisibility(View.GONE);
                    placeprocessRelativeLayout.setVisibility(View.GONE);
                    if (placeAnimaition != null) {
                        placeAnimaition.stop();
                    }
                    hotPlaceListView.setVisibility(View.VISIBLE);
                    // msg.obj is whatever rstList held when the worker finished. A load-more
                    // empties it before its request. After a failed refresh it is still the list
                    // from the previous request, or the initial empty list.
                    ArrayList<PlaceEntity> tempList = (ArrayList<PlaceEntity>) msg.obj;

                    // A null or empty page adds nothing; the existing placeList is still rebound
                    // and redrawn.
                    if (tempList != null && tempList.size() > 0) {
                        placeList.addAll(tempList);
                    }

                    
                    contentAdapter.setDataSource(placeList);
                    contentAdapter.notifyDataSetChanged();

                    // After a refresh the list jumps to its first row. After a load-more the
                    // scroll position is kept.
                    if (!isloadmore) {
                        hotPlaceListView.setSelection(0);
                    }
                    // Footer rule by total count: 0 places gives FOOTER_NO_DATA. A count that is
                    // not a multiple of 10, such as 23 (23 % 10 = 3), or isHasData being false
                    // gives FOOTER_NO_MORE. In both cases load-more is turned off. At exactly 20
                    // with isHasData true the footer is left as it is.
                    int hotelCountDB = placeList.size();
                    if (hotelCountDB <= 0) {
                        hotPlaceListView.setFooterState(XListView.FOOTER_NO_DATA);
                        hotPlaceListView.setIsLoadMore(false);
                    } else if (hotelCountDB % 10 > 0 || !isHasData) {// 最后一页，不足10个下面不显示点击加载
                        hotPlaceListView.setFooterState(XListView.FOOTER_NO_MORE);
                        hotPlaceListView.setIsLoadMore(false);
                    }

                    // Collects each new cover URL once, for recycling in onDestroy.
                    for( int i=0; i< placeList.size();i++){
                      PlaceEntity entity = placeList.get(i);
                        if( !imageUrlList.contains(entity.getCover()) ){
                            imageUrlList.add(entity.getCover());
                        }
                    }

                    // All three flags are reset only here, so the next refresh or load-more is
                    // allowed only after this message is handled.
                    isHasData = true;
                    isloadmore = false;
                    isLoading = false;
                }
                    break;

            }
        }
    };

	

    ///////////////////////////////////////////////////////////////////////////
    // Listener
    private XListView.IXListViewListener xlistener = new XListView.IXListViewListener() {
        // Pull-to-refresh has no effect; only load-more from hotPlaceListView starts a request.
        @Override
        public void onRefresh(XListView view) {
        }

        @Override
        public void onLoadMore(XListView view) {
            if (view.getId() == R.id.hotPlaceListView) {
                onLoadMoreRecommendData();
            }
        }

    };

    /**
     * Ignored while a load is in flight. It resets paging to page 1 and turns load-more back on.
     * The full-screen animation replaces the list only when the adapter is empty, which happens on
     * the first load or after onResume has reset it.
     */
    void onRefreshRecommendData() {
        if (!isLoading) {
            noWifiRelativeLayout.setVisibility(View.GONE);
            hotPlaceListView.setIsLoadMore(true);
            currentPage = 1;
            if (contentAdapter.getCount() == 0) {
                placeprocessRelativeLayout.setVisibility(View.VISIBLE);
                progressImageView.setBackgroundResource(R.anim.process_anim);
                placeAnimaition = (AnimationDrawable) progressImageView.getBackground();
                placeAnimaition.setOneShot(false);
                placeAnimaition.start();
                hotPlaceListView.setVisibility(View.GONE);
            }

            // The worker clears placeList before requesting, so the handler's addAll leaves only
            // the new first page.
            httpManager.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        placeList.clear();
                        isLoading = true;
                        TravelService service = new TravelService();
                        // Requests page 1 with 10 places per page for countryId.
                        rstList = service.invokePlaces(10, 1, "", countryId);
                    } catch (final ServiceException e) {
                    	e.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Error code 0 shows the no-data toast; any other service error
                                // code shows the bad-network toast.
                                if (e.getErrorCode() == 0) {
                                    Toast.makeText(PlacesActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(PlacesActivity.this, R.string.network_bad, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }catch(Exception e1){
                        // Any other exception shows the no-network view, which can be tapped to
                        // retry.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                noWifiRelativeLayout.setVisibility(View.VISIBLE);
                                hotPlaceListView.setVisibility(View.GONE);
                            }
                        });
                    }finally {
                        // Runs in every case, so the handler always stops the indicators and
                        // resets isLoading.
                        Message message = new Message();
                        message.what = LOAD_MORE;
                        message.obj = rstList;
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * isloadmore is set on the UI thread before the worker starts, so the handler keeps the scroll
     * position for this page.
     */
    private void onLoadMoreRecommendData() {
        if (!isLoading) {
        	isloadmore = true;
        	 httpManager.submit(new Runnable() {
 				@Override
 				public void run() {
 					try {
 						isLoading = true;
 						TravelService service = new TravelService();
 						// currentPage is advanced only after the request succeeds.
 						rstList = new ArrayList<PlaceEntity>();
 						rstList = service.invokePlaces(10, currentPage + 1, "", countryId);
 						currentPage++;

 					} catch (ServiceException e) {
 						 // Error code 0 marks the end of the data: a toast is shown, isHasData is
 						 // cleared so the handler switches load-more off, and the footer is set to
 						 // FOOTER_NO_MORE on mHandler.
 						 if(e.getErrorCode()==0){
 				              showNoData();
 				              isHasData = false;
 				              mHandler.post(new Runnable() {
 								
 								@Override
 								public void run() {
 									 hotPlaceListView.setFooterState(XListView.FOOTER_NO_MORE);
 								}
 							});
 				  
 				          }
 					}catch( Exception e ){
 						
 					}finally {
 						Message message = new Message();
 						message.what = LOAD_MORE;
 						message.obj = rstList;
 						handler.sendMessage(message);
 					}
 				}
 			});
        }
    }

    @Override
    protected void showNoData() {
        // Shows the toast through mHandler, so it can be called from the worker thread in
        // onLoadMoreRecommendData.
        ToastUtil.threadShow(this, mHandler, R.string.no_more_data);
    }

    /**
     * Close the activity on the back key
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            animationFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Close the activity
     */
    private void animationFinish() {
        finish();
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmaps for every cover URL collected while the list was shown.
		ImageUtils.recycleBitmap(imageUrlList, getApplicationContext());
	}

}
