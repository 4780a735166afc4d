/*
 * Searches place products as the user types and shows the paged results in a list with
 * pull-to-refresh and load-more. Typing goes through a 500 ms debounce, while the keyboard search
 * action searches at once; both reset page to 1 and call loadPage. Scrolling to the end raises
 * page and fetches the next page. A single HttpAsync callback handles every response. It reads the
 * page field to choose between replacing and appending results, and the searchLoading flag to
 * choose between the progress bar and the list's own refresh indicators.
 */
package com.travel.koubei.activity.order.placeproduct.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.OnItemClickListener;
import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.widget.blurview.RelativeBlurView;
import com.travel.koubei.widget.blurview.RenderScriptBlur;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchView extends RelativeLayout implements View.OnClickListener, XRecyclerView.OnLoadMoreListener, XRecyclerView.OnRefreshListener {

    private Context context;
    private int placeId;
    private String keyword;
    /**
     * Keyword last seen by delaySearch; a keyword equal to it schedules no new search.
     */
    private String lastKeyword;
    private EditText searchEditText;
    private XRecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeBlurView blurView;
    private SearchAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Timer timer;
    private Handler handler;
    private ProductClickListener itemClickListener;
    /**
     * One-based number of the page last requested; the callback reads it when a response arrives.
     */
    private int page;
    /**
     * Set for searches started by typing or the search key, so the callback swaps the list for the
     * progress bar instead of using the pull-to-refresh indicator.
     */
    private boolean searchLoading;

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_place_product_search,
                this, true);
        blurView = (RelativeBlurView) findViewById(R.id.blurring_view);
        searchEditText = (EditText) view.findViewById(R.id.searchPlaceEditText);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
        view.findViewById(R.id.search_remove).setOnClickListener(this);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        handler = new Handler();
        progressBar = (ProgressBar) view.findViewById(R.id.searchProgressBar);

        adapter = new SearchAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        adapter.setOnRVItemClickListener(new OnItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                if (itemClickListener != null) {
                    // Subtracts one before the adapter lookup, so a click at position 1 yields
                    // item 0.
                    itemClickListener.onClick(adapter.getItem(position - 1));
                }
            }
        });

        view.findViewById(R.id.search_remove).setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit stores the new text; non-empty text goes through the debounce, while
                // empty text only empties the list.
                keyword = s.toString();
                if (keyword.length() > 0) {
                    delaySearch();
                } else {
                    adapter.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // The search key hides the soft keyboard and searches at once without the
                // debounce; returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    keyword = v.getText().toString();
                    if (keyword.length() > 0) {
                        searchLoading = true;
                        // Assigns 1 to the page field and passes it in one step, so the callback
                        // sees page 1.
                        loadPage(page = 1);
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    public void setBlurredView(View blurredView, Drawable windowBackground) {
        blurView.setupWith(blurredView)
                .windowBackground(windowBackground)
                .blurAlgorithm(new RenderScriptBlur(context, true))
                .blurRadius(20f);
    }

    private void loadPage(int page) {
        TravelApi.fetchPlaceProducts(placeId, "", keyword, page, httpCallback);
    }

    /**
     * Each changed keyword cancels the callback's current request and any pending timer, then
     * schedules a fresh search. For example, typing "a" then "b" within 500 ms cancels the first
     * timer, so only "ab" is sent, 500 ms after the last keystroke.
     */
    private void delaySearch() {
        if (!keyword.equals(this.lastKeyword)) {
            httpCallback.cancel();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs on a background thread; posting to the handler created in
                    // init moves the search back to that thread before fields and views are
                    // touched.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            searchLoading = true;
                            loadPage(page = 1);
                        }
                    });
                }
            }, 500);
        }
        // Recorded whether or not a search was scheduled, so repeating the same text does nothing.
        lastKeyword = keyword;
    }

    @Override
    public void onLoadMore() {
        // Pre-increments, so after page 1 this requests page 2; exception() steps page back down
        // if that load fails.
        loadPage(++page);
    }

    @Override
    public void onRefresh() {
        // With no keyword there is nothing to reload, so the indicator is simply closed.
        if (keyword.length() > 0) {
            loadPage(page = 1);
        } else {
            recyclerView.refreshComplete();
        }
    }

    private HttpAsync httpCallback = new HttpAsync() {
        @Override
        public void httpStart() {
            // Only searches swap the list for the spinner; refreshes and load-more keep the list
            // showing.
            if (searchLoading) {
                recyclerView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
            }
        }

        @Override
        public void loadSuccess(BaseEntity baseEntity) {
            PlaceProductBean data = (PlaceProductBean) baseEntity;
            // A null body is treated as the end of the results.
            if (data == null) {
                recyclerView.noMoreLoading();
            } else {
                List<PlaceProductBean.ProductsBean> datas = data.getProducts();
                // A first page replaces the list, and the view scrolls back to the top when it
                // holds items and is not already at the first position.
                if (page == 1) {
                    adapter.setDatas(datas);
                    // 当adapter不为空，并且不是在第一个位置，定位到第一个位置
                    if (adapter.getItemCount() > 0
                            && layoutManager.findFirstVisibleItemPosition() != 0) {
                        layoutManager.scrollToPosition(0);
                    }
                } else {
                    adapter.addMoreDatas(datas);
                }

                // Only a first-page response ends a search or a pull-to-refresh.
                if (page == 1) {
                    if (searchLoading) {
                        searchLoading = false;
                        recyclerView.setVisibility(VISIBLE);
                        progressBar.setVisibility(GONE);
                    }
                    recyclerView.refreshComplete();
                }
                // A page of fewer than 10 items ends paging. For example, 7 items disable
                // load-more, while 10 items allow another request.
                if (datas == null || datas.size() < 10) {
                    recyclerView.noMoreLoading();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        }

        @Override
        public void exception() {
            // On a first-page failure the list is emptied. A search failure restores the list,
            // while a refresh failure is shown through refreshError.
            if (page == 1) {
                adapter.setDatas(null);
                if (searchLoading) {
                    searchLoading = false;
                    recyclerView.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                } else {
                    recyclerView.refreshError();
                }
            } else {
                // Rolls page back so the next load-more asks for the same page again: a failed
                // page 3 leaves page at 2, and the retry requests 3.
                page--;
                recyclerView.loadMoreError();
            }
        }

        @Override
        public void handleMessage(String message) {
            // A server message is handled the same way as a failed request.
            exception();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_remove:
                hide();
                break;
        }
    }

    public void hide() {
        // Hiding only changes visibility; results and typed text stay until show() clears them.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            // Clearing lastKeyword lets a retyped earlier keyword search again. setText("") also
            // fires onTextChanged with empty text, which clears the adapter.
            lastKeyword = "";
            setVisibility(VISIBLE);
            adapter.clear();
            recyclerView.reset();
            searchEditText.setText("");
        }
    }

    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public void setOnItemClickListener(ProductClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public interface ProductClickListener {
        void onClick(PlaceProductBean.ProductsBean data);
    }
}
