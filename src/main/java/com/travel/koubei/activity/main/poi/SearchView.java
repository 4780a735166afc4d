/*
 * Provides a search overlay. Typing schedules a debounced remote place search through
 * TravelApi.searchAllPlace, and the results are paged into an XRecyclerView through
 * CommonListSearchAdapter. The radio group chooses the module filter and restarts the search for
 * the current keyword; setModule instead fixes the module and hides the group. The keyword,
 * module, page number and isStart flag are shared by the text watcher, the radio listener, the
 * refresh and load-more callbacks, and a single reused request callback. A tapped result is
 * converted to a SearchBean.SearchEntity and passed to the OnJumpListener, while show and hide
 * reset the field and handle the soft keyboard.
 */
package com.travel.koubei.activity.main.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.travel.koubei.adapter.recycler.CommonListSearchAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.SearchContinentBean;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.ApkUtils;
import com.travel.koubei.widget.blurview.BlurView;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchView extends RelativeLayout implements XRecyclerView.OnLoadMoreListener, XRecyclerView.OnRefreshListener {
    /**
     * Milliseconds used both as the typing debounce before a search and as the delay before show
     * requests the keyboard.
     */
    private static final long KEYBOARD_DELAY = 500;
    /**
     * Pending debounce timer, or null. It is cancelled when a new keyword arrives or the field is
     * emptied.
     */
    protected Timer timer;
    private EditText edtSearch;
    private InputMethodManager imm;
    /**
     * One-based page of the current search. It is reset to 1 for a new keyword or module and
     * incremented for load-more.
     */
    private int currentPage = 1;
    private String searchKw = "";
    private Context context;
    private OnDismissListener onDismissListener;
    private XRecyclerView recyclerView;
    private CommonListSearchAdapter adapter;
    private String module;
    private OnJumpListener onJumpListener;
    private RequestCallBack<SearchContinentBean> requestCallBack;
    /**
     * Keyword of the last scheduled search; search() skips scheduling again while the trimmed text
     * equals it.
     */
    private String lastWord = "";
    private Handler mHandler;
    private ProgressBar searchProgressBar;
    private RadioGroup radioGroup;
    private Map<Integer, RadioButton> radioButtonMap;
    private BlurView blurView;
    private RadioButton lastSelectedButton;
    /**
     * Starts at 0 and holds the id last handled by the radio listener.
     */
    private int lastCheckedId;
    private LinearLayoutManager manager;
    private String placeId;
    /**
     * True while a fresh search started by typing or by a filter change is running, as opposed to
     * pull-to-refresh or load-more. In that case onStart swaps the list for the progress bar and
     * onException shows no refresh error.
     */
    private boolean isStart;

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_add_place_search, this, true);

        recyclerView = (XRecyclerView) view.findViewById(R.id.searchPlaceListView);
        manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        searchProgressBar = (ProgressBar) view.findViewById(R.id.searchProgressBar);

        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        radioButtonMap = new HashMap<>();

        blurView = (BlurView) view.findViewById(R.id.blur_view);

        edtSearch = (EditText) view.findViewById(R.id.searchPlaceEditText);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyword is trimmed, so typing "paris " after "paris" leaves it unchanged,
                // and search() schedules nothing new.
                searchKw = s.toString().trim();
                if (searchKw.length() > 0) {
                    search();
                } else {
                    // Emptying the field cancels a pending search and clears the results. It also
                    // resets lastWord, so retyping the same word searches again.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    lastWord = "";
                    adapter.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        view.findViewById(R.id.search_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mHandler = new Handler();

        adapter = new CommonListSearchAdapter(recyclerView);
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                if (onJumpListener != null) {
                    // XRecyclerView positions include its header rows, so the header count is
                    // subtracted: with one header, position 3 is item 2.
                    onJumpListener.onJump(getEntity(adapter.getItem(position - ((XRecyclerView) parent).getHeaderSize())));
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A repeated notification for the id already handled is ignored. The previous
                // button goes back to text size 14 and the new one gets 16.
                if (lastCheckedId != checkedId) {
                    lastCheckedId = checkedId;
                    if (lastSelectedButton != null){
                        lastSelectedButton.setTextSize(14);
                    }
                    // The "all" button maps to an empty module, meaning no filter.
                    switch (checkedId) {
                        case R.id.all:
                            module = "";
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
                    adapter.module = module;
                    // The adapter's module is updated first; a non-empty keyword is then searched
                    // again from page 1 as a fresh search.
                    if (searchKw.length() > 0) {
                        isStart = true;
                        startSearch(currentPage = 1);
                    }
                }
            }
        });
    }

    private SearchBean.SearchEntity getEntity(SearchedPlaceBean place) {
        SearchBean.SearchEntity entity = new SearchBean.SearchEntity();
        // Only these fields are copied, and every other entity field keeps its default. Record and
        // country ids become strings by concatenation with "".
        entity.setId(place.getRecordId() + "");
        entity.setCountryId(place.getCountryId() + "");
        entity.setCityId(place.getCityId());
        entity.setName(place.getName());
        entity.setName_cn(place.getName_cn());
        entity.setLat(place.getLat());
        entity.setLng(place.getLng());
        entity.setReviewCount(place.getReviewCount());
        entity.setModule(place.getModule());
        entity.setCover(place.getCover());
        entity.setParent(place.getParent());
        entity.setCityName(place.getCityName());
        entity.setScore(place.getScore());
        return entity;
    }

    public void hide() {
        this.setVisibility(GONE);
        // Errors from hiding the keyboard are ignored, so the dismiss listener still runs.
        try {
            imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void setBlurredView(View blurredView, Drawable windowBackground) {
        if (!ApkUtils.isArmeabi()) {
        }
    }

    private void search() {
        // Each new keyword cancels the pending timer and the in-flight request, then schedules a
        // search KEYBOARD_DELAY later. Typing "p", "pa", "par" less than 500 ms apart therefore
        // sends one request, for "par".
        if (!searchKw.equals(lastWord)) {
            if (timer != null){
                timer.cancel();
                timer = null;
            }
            if (requestCallBack != null){
                requestCallBack.cancelRequest();
            }
            // debounce typing: only search after input has paused
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread. The search is therefore posted to
                    // mHandler, which was built in the constructor and so runs work on the looper
                    // of the thread that created this view.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isStart = true;
                            startSearch(currentPage = 1);
                        }
                    });
                }
            }, KEYBOARD_DELAY);
        }
        // lastWord is updated even when nothing was scheduled.
        lastWord = searchKw;
    }

    private void startSearch(final int page) {
        // The callback is created once and reused for every request, so cancelRequest in search()
        // acts on whichever request used it last. Its methods read currentPage and isStart when
        // the response arrives, not the page that was passed in.
        if (requestCallBack == null) {
            requestCallBack = new RequestCallBack<SearchContinentBean>() {
                @Override
                public void onStart() {
                    if (isStart) {
                        recyclerView.reset();
                        recyclerView.setVisibility(GONE);
                        searchProgressBar.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onSuccess(SearchContinentBean result) {
                    List<SearchedPlaceBean> mData = result.getList();
                    // Page 1 replaces the list and scrolls to the top if it is not already there;
                    // later pages are appended.
                    if (currentPage == 1) {
                        adapter.setDatas(mData);
                        if (adapter.getItemCount() > 0) {
                            if (manager.findFirstVisibleItemPosition() != 0) {
                                manager.scrollToPosition(0);
                            }
                        }
                    } else {
                        adapter.addMoreDatas(mData);
                    }
                    if (currentPage == 1) {
                        if (isStart) {
                            isStart = false;
                        }
                        recyclerView.refreshComplete();
                    }
                    // A page of 20 or more results keeps load-more enabled. Fewer results, or a
                    // null list, mark the last page; for example, 7 results switch to
                    // no-more-loading.
                    if (mData != null && mData.size() >= 20) {
                        recyclerView.loadMoreComplete();
                    } else {
                        recyclerView.noMoreLoading();
                    }
                }

                @Override
                public void onException(Throwable t) {
                    // A failed first page empties the list, and the refresh error appears only for
                    // pull-to-refresh. A failed later page steps currentPage back, so if page 3
                    // fails, the next load-more asks for page 3 again.
                    if (currentPage == 1) {
                        adapter.setDatas(null);
                        if (isStart) {
                            isStart = false;
                        } else {
                            recyclerView.refreshError();
                        }
                    } else {
                        currentPage--;
                        recyclerView.loadMoreError();
                    }
                }

                @Override
                public void onFinish() {
                    // Shows the list again and hides the progress bar that onStart showed for
                    // fresh searches.
                    recyclerView.setVisibility(VISIBLE);
                    searchProgressBar.setVisibility(GONE);
                }

                @Override
                public boolean isMsgToast() {
                    return false;
                }
            };
        }
        // Every request bypasses the cache and passes placeId, which stays null unless setPlaceId
        // was called.
        TravelApi.searchAllPlace(searchKw, module, page, placeId, requestCallBack.setCacheTime(RequestCallBack.NO_CACHE));
    }

    @Override
    public void onLoadMore() {
        // The next page number is stored before the request; onException undoes it on failure.
        startSearch(++currentPage);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh leaves isStart false, so the list stays visible and no progress bar
        // replaces it. With no keyword it simply ends the refresh.
        if (searchKw.length() > 0) {
            startSearch(currentPage = 1);
        } else {
            recyclerView.refreshComplete();
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setStartPage(int mode) {
        // Modes 0 to 4 select attraction, restaurant, hotel, shopping or activity; other values
        // change nothing. Checking a button fires the radio listener, which sets the module and
        // searches if a keyword exists.
        switch (mode) {
            case 0:
                radioGroup.check(R.id.view);
                break;
            case 1:
                radioGroup.check(R.id.res);
                break;
            case 2:
                radioGroup.check(R.id.hotel);
                break;
            case 3:
                radioGroup.check(R.id.shop);
                break;
            case 4:
                radioGroup.check(R.id.activity);
                break;
        }
    }

    public void setStartPage(String m) {
        // Uses the same mapping by module string. Unknown strings do nothing, and a null string
        // throws NullPointerException from the switch.
        switch (m) {
            case "attraction":
                radioGroup.check(R.id.view);
                break;
            case "restaurant":
                radioGroup.check(R.id.res);
                break;
            case "hotel":
                radioGroup.check(R.id.hotel);
                break;
            case "shopping":
                radioGroup.check(R.id.shop);
                break;
            case "activity":
                radioGroup.check(R.id.activity);
                break;
        }
    }

    public void show() {
        this.setVisibility(VISIBLE);
        // Setting empty text goes through the text watcher, which cancels any pending search. The
        // keyboard is then requested KEYBOARD_DELAY later through mHandler.
        edtSearch.setText("");
        lastWord = "";
        adapter.clear();
        showKeyboardDelay(edtSearch, KEYBOARD_DELAY);
    }

    private void showKeyboardDelay(final EditText editText, long delay) {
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

    public void setOnJumpListener(OnJumpListener onJumpListener) {
        this.onJumpListener = onJumpListener;
    }

    private RadioButton getRadioButton(RadioGroup group, int id) {
        // Each button is looked up in the group once, then served from the map by id.
        RadioButton button = radioButtonMap.get(id);
        if (button == null) {
            button = (RadioButton) group.findViewById(id);
            radioButtonMap.put(id, button);
        }
        return button;
    }

    public void setModule(String m){
        // Fixes the module from outside and hides the radio group, so the filter can no longer be
        // switched there.
        this.module = m;
        radioGroup.setVisibility(GONE);
    }

    public interface OnDismissListener {
        public void onDismiss();
    }

    /**
     * Receives the tapped result after getEntity has converted it.
     */
    public interface OnJumpListener {
        public void onJump(SearchBean.SearchEntity entity);
    }
}
