/*
 * A search overlay for places in one country. Each edit sends the trimmed keyword to a
 * PlacesSearchPresenter, which reports back through the IPlacesSearchView callbacks to switch
 * between the waiting layout and a list of names. setData must run before the user types or taps a
 * result, because the text and item listeners call the presenter it creates. A tapped row is
 * resolved to a place by the presenter and passed on through goMainActivity to the OnJumpListener.
 * Closing through the remove button or hide() notifies the OnDismissListener.
 */
package com.travel.koubei.activity.main.places;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.utils.T;

import java.util.List;

public class HotPlaceSearchView extends RelativeLayout implements IPlacesSearchView {
    /**
     * Milliseconds to wait after show() before focusing the search box and asking for the soft
     * keyboard.
     */
    private static final long KEYBOARD_DELAY = 500;
    private View waitingLayout;
    private Handler mHandler;
    private EditText edtSearch;
    private ListView resultListView;
    private ArrayAdapter<String> adapter;
    private PlacesSearchPresenter presenter;
    private Context context;
    private OnDismissListener onDismissListener;
    private OnJumpListener onJumpListener;
    /**
     * Last keyword sent to the presenter, used to skip a second search for the same trimmed text.
     */
    private String lastWord;
    private InputMethodManager imm;

    public HotPlaceSearchView(Context context) {
        super(context);
        initView(context);
    }

    public HotPlaceSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 展示输入法键盘
     */
    private void showKeyboard(EditText editText) {
        editText.requestFocus();
        imm.showSoftInput(editText, 0);
    }

    /**
     * 键盘延时展示
     */
    private void showKeyboardDelay(final EditText editText, long delay) {
        // The focus and keyboard request are posted through mHandler, so they run after show() has
        // returned, not inside it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(editText);
            }
        }, delay);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(EditText editText) {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initView(Context context) {
        lastWord = "";
        this.context = context;
        // The no-argument Handler binds to the looper of the thread that builds this view, so the
        // delayed keyboard task runs on that thread.
        mHandler = new Handler();
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With attachToRoot true, inflate returns this view, so parent is this layout and the
        // found views are its descendants.
        View parent = LayoutInflater.from(context).inflate(R.layout.view_hot_place_search, this, true);
        edtSearch = (EditText) parent.findViewById(R.id.searchPlaceEditText);
        resultListView = (ListView) parent.findViewById(R.id.searchListView);
        waitingLayout = parent.findViewById(R.id.searchProRelativeLayout);
        adapter = new ArrayAdapter<String>(getContext(), R.layout.place_sug_item);
        resultListView.setAdapter(adapter);
        parent.findViewById(R.id.search_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        resultListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list holds names in the same order as the presenter's result entities, so
                // the clicked position picks the matching place.
                presenter.jump(position);
                hideKeyboard(edtSearch);
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. searchKeyword decides whether a request is sent.
                searchKeyword(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 显示搜索视图
     */
    public void show() {
        setVisibility(View.VISIBLE);
        // Clearing the box fires onTextChanged with an empty string, which empties the old result
        // list and resets lastWord before the overlay is used again.
        edtSearch.setText("");
        showKeyboardDelay(edtSearch, KEYBOARD_DELAY);
    }

    /**
     * 隐藏搜索视图
     */
    public void hide() {
        hideKeyboard(edtSearch);
        setVisibility(View.GONE);
        if (onDismissListener != null)
            onDismissListener.onDismiss();
    }

    /**
     * 搜索关键词
     *
     * @param keyword 字词
     */
    private void searchKeyword(String keyword) {
        // An empty keyword clears the list without a request and resets lastWord, so typing the
        // previous word again searches again. Example: "rome" followed by "rome " trims to the
        // same word, so no second request is sent.
        if (TextUtils.isEmpty(keyword)) {
            lastWord = "";
            adapter.clear();
            adapter.notifyDataSetChanged();
        } else if (!lastWord.equals(keyword)) {
            lastWord = keyword;
            presenter.search(keyword);
        }
    }

    public void setData(String countryId) {
        presenter = new PlacesSearchPresenter(this, countryId);
    }


    private void setListData(List<String> list) {
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStartRetrieve() {
        // The list is hidden behind the waiting layout until one of the three result callbacks
        // swaps them back.
        waitingLayout.setVisibility(VISIBLE);
        resultListView.setVisibility(GONE);
    }

    @Override
    public void onResultRetrieved(List<String> list) {
        waitingLayout.setVisibility(GONE);
        resultListView.setVisibility(VISIBLE);
        setListData(list);
    }

    @Override
    public void onResultEmpty() {
        waitingLayout.setVisibility(GONE);
        resultListView.setVisibility(VISIBLE);
        adapter.clear();
        adapter.notifyDataSetChanged();
        T.show(context, context.getString(R.string.trip_country_search_no_result));
    }

    @Override
    public void onRetrieveFailed() {
        waitingLayout.setVisibility(GONE);
        resultListView.setVisibility(VISIBLE);
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnJumpListener {
        void onJumpMain(PlaceEntity entity);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnJumpListener(OnJumpListener onJumpListener) {
        this.onJumpListener = onJumpListener;
    }

    @Override
    public void goMainActivity(PlaceEntity entity) {
        if (onJumpListener != null)
            onJumpListener.onJumpMain(entity);
    }
}
