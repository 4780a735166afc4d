/*
 * A place search panel. An edit box drives keyword searches through SearchPlacesPresenter, with a
 * result list below and a footer grid of recommended places loaded when the view is built. Each
 * text change is trimmed and searched unless it equals the last word, and an empty field clears
 * the list. Tapping a result or a recommended place goes through the presenter's duplicate check.
 * That check calls back onPlaceAdded to hide the panel and notify the listener, or
 * onPlaceDuplicate to show a message. setIdList must be called before any tap so the presenter has
 * ids to check against.
 */
package com.travel.koubei.activity.center.trackoperate.searchView;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.activity.center.trackoperate.presenter.SearchPlacesPresenter;
import com.travel.koubei.activity.center.trackoperate.view.ITrackPlaceSearchView;
import com.travel.koubei.adapter.HotSearchAdapter;
import com.travel.koubei.adapter.recycler.CitySearchAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.List;

public class PlaceSearchView extends RelativeLayout implements View.OnClickListener, ITrackPlaceSearchView {

    /**
     * Milliseconds to wait after show before asking for the soft keyboard.
     */
    private static final long KEYBOARD_DELAY = 500;

    private XRecyclerView recyclerView;
    private EditText edtSearch;
    private View waitingLayout;

    private SearchPlacesPresenter searchPresenter;
    private CitySearchAdapter searchAdapter;
    private Context context;
    private Handler mHandler;

    /**
     * The last keyword sent to the presenter; it starts empty and is reset whenever the field is
     * cleared.
     */
    private String lastWord;

    private OnPlaceSelectListener onPlaceSelectListener;

    public PlaceSearchView(Context context) {
        super(context);
        initView(context);
    }

    public PlaceSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context cxt) {
        lastWord = "";
        context = cxt;
        mHandler = new Handler();
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_continent_search, this, true);
        edtSearch = (EditText) contentView.findViewById(R.id.searchPlaceEditText);

        recyclerView = (XRecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        waitingLayout = contentView.findViewById(R.id.searchProgressBar);

        searchAdapter = new CitySearchAdapter(recyclerView);
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View clickView, int clickPos) {
                // The adapter item index is the click position minus one, so position 1 selects
                // the first result.
                searchPresenter.checkPlace(searchAdapter.getItem(clickPos - 1));
            }
        });

        contentView.findViewById(R.id.search_remove).setOnClickListener(this);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchKeyword(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchPresenter = new SearchPlacesPresenter(this);
        // Loads the recommended places right away, so the footer grid is added once for each view
        // instance.
        searchPresenter.getRecommendList();
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        // Emptying the field passes through the text watcher, which resets lastWord and clears the
        // result list, so each show starts fresh.
        edtSearch.setText("");
        // The keyboard request is posted on the view's handler and runs after KEYBOARD_DELAY
        // milliseconds.
        showKeyboardDelay(context, edtSearch, KEYBOARD_DELAY);
    }

    public void hide() {
        this.setVisibility(View.GONE);
        hideKeyboard(context, edtSearch);
    }


    private void searchKeyword(String word) {
        if (TextUtils.isEmpty(word)) {
            lastWord = "";
            clear();
        } else {
            // Skips repeating the same trimmed keyword, e.g. "paris " followed by "paris". If the
            // presenter is still busy with another search, it searches the latest word when that
            // one ends.
            if (!lastWord.equals(word)) {
                lastWord = word;
                searchPresenter.search(word);
            }
        }
    }

    // 清空
    private void clear() {
        // 清空数据源
        searchAdapter.clear();
    }

    @Override
    public void onSearchStart() {
        waitingLayout.setVisibility(View.VISIBLE);
        // The result list is hidden while the progress view shows; each result callback below
        // brings it back.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onPlaceListRetrieved(List<SearchedPlaceBean> destinationList) {
        waitingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        searchAdapter.setDatas(destinationList);
    }

    @Override
    public void onNoResult() {
        waitingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        searchAdapter.clear();
    }

    /**
     * Leaves the previous results in the adapter and only swaps the progress view back to the
     * list.
     */
    @Override
    public void onPlaceListRetrieveFailed(String errorMsg) {
        waitingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled; tapping it hides the panel without choosing a place.
        switch (v.getId()) {
            case R.id.search_remove:
                hide();
                break;
        }
    }

    private void showKeyboard(Context ctx, EditText edt) {
        edt.requestFocus();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edt, 0);
    }

    private void showKeyboardDelay(final Context ctx, final EditText edt, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(ctx, edt);
            }
        }, delay);
    }

    private void hideKeyboard(Context ctx, EditText edt) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onRecommendPlaceRetrived(final List<SearchedPlaceBean> list) {
        HotSearchAdapter hotSearchCityAdapter = new HotSearchAdapter(context, list);
        View v = LayoutInflater.from(context).inflate(R.layout.hotsearch_footview, null);
        GridView gv_hotsearch = (GridView) v.findViewById(R.id.gv_hotsearch);
        gv_hotsearch.setAdapter(hotSearchCityAdapter);
        gv_hotsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchPresenter.checkPlace(list.get(position));
            }
        });
        recyclerView.addFootView(v);
    }

    @Override
    public void onPlaceAdded(SearchedPlaceBean bean) {
        // Hides the panel and its keyboard before the listener receives the chosen place.
        hide();

        if (onPlaceSelectListener != null) {
            onPlaceSelectListener.onPlaceSelect(bean);
        }
    }

    @Override
    public void onPlaceDuplicate() {
        T.show(R.string.user_info_track_add_same);
    }

    public void setOnPlaceSelectListener(OnPlaceSelectListener onPlaceSelectListener) {
        this.onPlaceSelectListener = onPlaceSelectListener;
    }

    /**
     * @param idList 当前已经添加的轨迹id列表（用于判断是否在搜索之后添加了相同的城市）
     */
    public void setIdList(List<String> idList) {
        // The list is stored on the presenter by reference and checkPlace reads it at tap time, so
        // later changes to the same list are seen.
        searchPresenter.recordIdList = idList;
    }


    public interface OnPlaceSelectListener {
        void onPlaceSelect(SearchedPlaceBean bean);
    }
}
