/*
 * Provides a search panel that looks up places as the user types and pages through the results.
 * Each text change restarts a Timer. When it fires, the work is posted back through mHandler, and
 * startSearch builds a presenter for the current word, module filter and page. The radio buttons
 * change the module filter and re-run the current word. Pull-to-refresh and load-more reuse
 * lastWord and currentPage, whose values the presenter callbacks read to decide between replacing
 * and appending. Tapping a result opens a detail screen picked by its module, while selecting one
 * stores it for getSearchedPlaceBean; show and hide toggle the panel and the soft keyboard.
 */
package com.travel.koubei.activity.newtrip.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.activity.newtrip.add.presetation.presenter.SearchPlacePresenter;
import com.travel.koubei.activity.newtrip.add.presetation.ui.ISearchPlaceView;
import com.travel.koubei.adapter.recycler.TripContentSearchListAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.utils.ApkUtils;
import com.travel.koubei.widget.blurview.RelativeBlurView;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener, XRecyclerView.OnLoadMoreListener, XRecyclerView.OnRefreshListener {

    /**
     * Radio buttons cached by view id, filled lazily by getRadioButton.
     */
    private Map<Integer, RadioButton> radioButtonMap;
    private ProgressBar searchProgressBar;
    /**
     * Place currently marked selected in the adapter, or null after it is deselected.
     */
    private SearchedPlaceBean searchedPlaceBean;
    private XRecyclerView recyclerView;
    private OnDismissListener onDismissListener;
    private EditText edtSearch;
    private TripContentSearchListAdapter adapter;
    private Context context;
    /**
     * Word of the latest search that actually ran. It is empty when none has run, is used to skip
     * unchanged text, and is reused by refresh, load-more and filter changes.
     */
    private String lastWord = "";
    /**
     * Module filter sent with each search; the empty string stands for the "all" button.
     */
    private String module = "";
    private InputMethodManager imm;
    private RadioButton lastSelectedButton;
    private Handler mHandler;
    /**
     * One-based page of the latest request: reset to 1 for a new word or a refresh, raised by
     * load-more, and lowered again when a later page fails.
     */
    private int currentPage = 1;
    /**
     * Serves both as the typing debounce delay and as the delay before the keyboard is shown.
     */
    private static final long KEYBOARD_DELAY = 500; // milliseconds
    private RelativeBlurView blurView;
    protected Timer timer;
    /**
     * True only while a search started by the debounce timer is loading its first page; it makes
     * the callbacks swap the list for the progress bar.
     */
    private boolean isStart = false;

    public SearchView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        // Inflated with attachToRoot true, so parent is this view and the layout's children live
        // inside it.
        View parent = LayoutInflater.from(context).inflate(R.layout.view_add_trip_place_search, this, true);
        recyclerView = (XRecyclerView) parent.findViewById(R.id.searchPlaceListView);
        manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        searchProgressBar = (ProgressBar) parent.findViewById(R.id.searchProgressBar);
        edtSearch = (EditText) parent.findViewById(R.id.searchPlaceEditText);
        blurView = (RelativeBlurView) parent.findViewById(R.id.blurring_view);
        RadioGroup radioGroup = (RadioGroup) parent.findViewById(R.id.radio_group);
        radioButtonMap = new HashMap<>();
        // The "all" filter starts checked before the listener is registered, so no search runs
        // here; the active button is marked with text size 16 and the others with 14.
        lastSelectedButton = (RadioButton) radioGroup.findViewById(R.id.all);
        lastSelectedButton.setChecked(true);
        lastSelectedButton.setTextSize(16);
        radioGroup.setOnCheckedChangeListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String word = s.toString().trim();

                // An emptied field cancels any pending search and clears results. Resetting
                // lastWord lets retyping the same word search again.
                if (word.length() == 0) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    adapter.clear();
                    lastWord = "";
                } else {
                    addDelay(word);
                }
            }
        });
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        parent.findViewById(R.id.search_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                hide();
            }
        });
        mHandler = new Handler();
        adapter = new TripContentSearchListAdapter(recyclerView);
        adapter.setOnSelectedListener(new TripContentSearchListAdapter.OnSelectedListener() {
            @Override
            public void onSelected(SearchedPlaceBean entity, int position, boolean isSelected) {
                // Tracks the adapter's selection so getSearchedPlaceBean reflects the latest
                // toggle.
                if (!isSelected) {
                    searchedPlaceBean = null;
                } else {
                    searchedPlaceBean = entity;
                }
            }
        });
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                // Click positions include XRecyclerView header rows, so the header count is
                // subtracted to index the data; with one header, position 3 maps to item 2.
                position = position - SearchView.this.recyclerView.getHeaderSize();
                SearchedPlaceBean placeBean = adapter.getItem(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The module picks the detail screen; any other module, including "city", returns
                // without opening anything.
                switch (placeBean.getModule()) {
                    case "attraction":
                        intent.setClass(getContext(), AttractionDetailActivity.class);
                        break;
                    case "restaurant":
                        intent.setClass(getContext(), RestaurantDetailActivity.class);
                        break;
                    case "hotel":
                        intent.setClass(getContext(), HotelDetailActivity.class);
                        break;
                    case "shopping":
                        intent.setClass(getContext(), ShoppingDetailActivity.class);
                        break;
                    case "activity":
                        intent.setClass(getContext(), ActivityDetailActivity.class);
                        break;
                    default:
                        return;
                }
                // The result is copied into a SearchEntity and passed as the serializable "entity"
                // extra, with the numeric ids turned into strings by concatenation.
                SearchBean.SearchEntity userTripContentEntity = new SearchBean.SearchEntity();
                userTripContentEntity.setId("" + placeBean.getRecordId());
                userTripContentEntity.setCountryId("" + placeBean.getCountryId());
                userTripContentEntity.setCityId(placeBean.getCityId());
                userTripContentEntity.setName(placeBean.getName());
                userTripContentEntity.setName_cn(placeBean.getName_cn());
                userTripContentEntity.setLat(placeBean.getLat());
                userTripContentEntity.setLng(placeBean.getLng());
                userTripContentEntity.setReviewCount(placeBean.getReviewCount());
                userTripContentEntity.setModule(placeBean.getModule());
                userTripContentEntity.setCover(placeBean.getCover());
                userTripContentEntity.setParent(placeBean.getParent());
                userTripContentEntity.setCityName(placeBean.getCityName());
                userTripContentEntity.setScore(placeBean.getScore());
                bundle.putSerializable("entity", userTripContentEntity);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private LinearLayoutManager manager;

    private void addDelay(final String word) {
        // Text that trims to the current lastWord starts no new search; typing "rome " after a
        // search for "rome" does nothing.
        if (word.length() > 0 && !word.equals(lastWord)) {
            radioClick(word);
        }
    }

    /**
     * Cancels any pending timer before scheduling a new one, so only the last change within
     * KEYBOARD_DELAY searches. The Timer thread posts to mHandler, created in the constructor, so
     * the search and the UI updates run there.
     */
    private void radioClick(final String word) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        isStart = true;
                        // lastWord changes only when the search really starts, and the page is
                        // reset to 1 for the new word.
                        startSearch(lastWord = word, currentPage = 1);
                    }
                });
            }
        }, KEYBOARD_DELAY);
    }

    public void hide() {

        setVisibility(GONE);

        // Any exception from hiding the keyboard is swallowed, so the dismiss listener still runs.
        try {
            imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

        if (onDismissListener != null) {

            onDismissListener.onDismiss();
        }
    }


    /**
     * Builds a new presenter for each request and starts it with get(). The callbacks read the
     * currentPage field rather than the page argument.
     */
    private void startSearch(String word, final int page) {

        new SearchPlacePresenter(new ISearchPlaceView() {

            @Override
            public void onSearchStart() {
                // Only debounced searches reset the list and show the spinner; refresh and
                // load-more keep the list on screen.
                if (isStart) {
                    recyclerView.reset();
                    recyclerView.setVisibility(GONE);
                    searchProgressBar.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onSearchListRetrieved(List<SearchedPlaceBean> list) {
                // Page 1 replaces the data and scrolls to the top if the list is not already
                // there; later pages append.
                if (currentPage == 1) {
                    adapter.setDatas(list);
                    if (adapter.getItemCount() > 0 && manager.findFirstVisibleItemPosition() != 0)
                        manager.scrollToPosition(0);
                } else
                    adapter.addMoreDatas(list);

                if (currentPage == 1) {
                    // isStart is cleared once the first page arrives, so later callbacks do not
                    // toggle the spinner.
                    if (isStart) {
                        isStart = false;
                        searchProgressBar.setVisibility(GONE);
                        recyclerView.setVisibility(VISIBLE);
                    }
                    recyclerView.refreshComplete();
                }
                // A page of fewer than 20 items, or a null list, marks the end of the results: 20
                // items keep load-more enabled, while 13 stop it.
                if (list != null && list.size() >= 20)
                    recyclerView.loadMoreComplete();
                else
                    recyclerView.noMoreLoading();
            }

            @Override
            public void onSearchFailed(String msg) {
                // On a first-page failure the data is cleared and the spinner is swapped back, or
                // the refresh is shown as failed. On a later page the counter is rolled back, for
                // example from 3 to 2, so the next load-more asks for page 3 again.
                if (currentPage == 1) {
                    adapter.setDatas(null);
                    if (isStart) {
                        searchProgressBar.setVisibility(GONE);
                        recyclerView.setVisibility(VISIBLE);
                    } else
                        recyclerView.refreshError();
                } else {
                    currentPage--;
                    recyclerView.loadMoreError();
                }

            }

        }, word, module, page).get();
    }

    /**
     * Id of the filter last handled here; it starts at 0, not R.id.all.
     */
    private int lastCheckedId;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Repeated callbacks for the already handled id are ignored.
        if (lastCheckedId != checkedId) {
            if (lastSelectedButton != null) {
                lastSelectedButton.setTextSize(14);
            }

            lastCheckedId = checkedId;
            // Maps each radio id to the module string sent to the presenter.
            switch (checkedId) {
                case R.id.all:
                    module = "";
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
            lastSelectedButton = getRadioButton(group, checkedId);
            lastSelectedButton.setTextSize(16);
            // An active word is searched again under the new filter through the debounce, clearing
            // the selection first. Without an active word only the filter is stored.
            if (lastWord.length() > 0) {
                adapter.clearSelected();
                radioClick(lastWord);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Pre-increment, so the request asks for the page after the last one loaded.
        startSearch(lastWord, ++currentPage);
    }

    @Override
    public void onRefresh() {
        // Refresh reloads page 1 without the spinner, since isStart stays false. With no word it
        // just ends the refresh indicator.
        if (lastWord.length() > 0)
            startSearch(lastWord, currentPage = 1);
        else
            recyclerView.refreshComplete();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {


        setVisibility(VISIBLE);


        // Clearing the text fires afterTextChanged with an empty word, which cancels any pending
        // search and empties the adapter.
        edtSearch.setText("");
        lastWord = "";
        showKeyboardDelay(edtSearch, KEYBOARD_DELAY);
    }

    private void showKeyboardDelay(final EditText editText, long delay) {
        // Runs on mHandler after the delay, giving the now-visible panel time before focus and the
        // keyboard are requested.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showKeyboard(editText);
            }
        }, delay);
    }

    private void showKeyboard(EditText editText) {
        editText.requestFocus();
        imm.showSoftInput(editText, 0);
    }

    /**
     * Null when nothing is selected or the last selection was toggled off.
     */
    public SearchedPlaceBean getSearchedPlaceBean() {
        return searchedPlaceBean;
    }

    private RadioButton getRadioButton(RadioGroup radioGroup, int id) {
        RadioButton radioButton = radioButtonMap.get(id);
        if (radioButton == null) {
            radioButton = (RadioButton) radioGroup.findViewById(id);
            radioButtonMap.put(id, radioButton);
        }
        return radioButton;
    }

    public void setBlurredView(View blurredView, Drawable windowBackground) {
        if (!ApkUtils.isArmeabi()) {
        }
    }

    /**
     * Called by hide after the panel is hidden and the keyboard dismissed.
     */
    public interface OnDismissListener {

        void onDismiss();
    }
}
