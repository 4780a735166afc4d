/*
 * Search panel that debounces typing in an EditText, asks an ISearch to run the query and shows
 * the results it gets back through the ISearchView callbacks in a RecyclerView. Each text change
 * records the current word. A new, non-empty word cancels any pending and in-flight search and
 * schedules a new one 500 ms later, while empty text drops the pending search and empties the
 * list. setSearchPresenter and setAdapter must be called before any text is entered, since the
 * listeners use both. Through bindEditText the panel can instead follow an external EditText,
 * appearing and hiding with its text.
 */
package com.travel.koubei.widget.searchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.utils.ApkUtils;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.blurview.RelativeBlurView;

import java.util.List;
import java.util.Timer;

public class SearchView<E> extends RelativeLayout implements View.OnClickListener, ISearchView<E> {

    /**
     * Debounce delay in milliseconds between the last keystroke and the search request.
     */
    private static final long KEYBOARD_DELAY = 500;

    /**
     * When true, which initView sets as the default, picking a result also hides the panel.
     */
    private boolean clickHide;

    private EditText edtSearch;
    private OnSingleClickListener<E> onSingleClickListener;
    private OnDismissListener onDismissListener;
    private RecyclerViewAdapter<E> searchAdapter;
    private RecyclerView recyclerView;
    private View waitingLayout;
    private Handler mHandler;
    private InputMethodManager imm;
    private ISearch searchPresenter;
    private Timer timer;
    private View topView;
    private RelativeBlurView mBlurringView;
    /**
     * Screen height minus 80 dp, set only by the two-argument constructor. With the one-argument
     * constructor it stays 0, so the drag check below never hides the keyboard.
     */
    private int height;
    /**
     * Last word a search was scheduled for. delaySearch compares against it so repeated text does
     * not restart the timer. It is reset to empty when the text is cleared, so retyping the same
     * word searches again.
     */
    private String lastWord;
    private String emptyTip;
    /**
     * Latest text of the edit text, read by the runnable when it fires.
     */
    private String currentWord;

    /**
     * Reads currentWord when it runs, not when it was posted, so the search uses the text as it
     * stands after the delay.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            searchPresenter.search(currentWord);
        }
    };

    private Context context;

    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        this.height = ScreenUtils.getScreenHeight(context) - DensityUtil.dip2px(context, 80);
    }

    /**
     * Inflates the layout into this view and wires the built-in edit text. Both constructors call
     * it before anything else touches the child views.
     */
    private void initView(Context context) {
        lastWord = "";
        this.context = context;
        mHandler = new Handler();
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        View parent = LayoutInflater.from(context).inflate(R.layout.view_continent_search, this, true);

        edtSearch = (EditText) parent.findViewById(R.id.searchPlaceEditText);
        topView = parent.findViewById(R.id.topView);
        recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        waitingLayout = parent.findViewById(R.id.searchProgressBar);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Hides the keyboard on a drag only when the list is shorter than height.
                        if (recyclerView.getHeight() < SearchView.this.height){
                            hideKeyboard(edtSearch);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        mBlurringView = (RelativeBlurView) findViewById(R.id.blurring_view);

        parent.findViewById(R.id.search_remove).setOnClickListener(this);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SearchView.this.currentWord = s.toString();
                // Empty text drops the queued search without calling cancelRequest, so a reply
                // already in flight can still arrive later.
                if (currentWord.length() > 0) {
                    delaySearch();
                } else {
                    lastWord = "";
                    mHandler.removeCallbacks(runnable);
                    clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clickHide = true;
    }

    /**
     * Switches the panel to follow an external EditText, so later hint, keyboard and hide calls go
     * to it. The top bar is hidden, and the panel shows itself on non-empty text and hides on
     * empty text. The built-in edit text keeps its own listener.
     */
    public void bindEditText(EditText editText) {
        edtSearch = editText;
        topView.setVisibility(INVISIBLE);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SearchView.this.currentWord = s.toString();
                if (currentWord.length() > 0) {
                    setVisibility(VISIBLE);
                    delaySearch();
                } else {
                    lastWord = "";
                    mHandler.removeCallbacks(runnable);
                    setVisibility(GONE);
                    clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setBlurredView(View blurredView, Drawable windowBackground) {
        if (!ApkUtils.isArmeabi()) {
        }
    }

    /**
     * Setting empty text goes through the text listener's empty branch, which drops any pending
     * search and empties the list. The keyboard is then requested 500 ms later through the
     * handler.
     */
    public void show() {
        setVisibility(VISIBLE);
        edtSearch.setText("");
        showKeyboardDelay(edtSearch, 500);
    }

    public void hide() {
        hideKeyboard(edtSearch);
        // Only a bound external edit text is cleared here, told apart by its id differing from the
        // built-in one; the built-in field keeps its text while hidden.
        if (edtSearch.getId() != R.id.searchPlaceEditText){
            edtSearch.setText("");
        }

        setVisibility(View.GONE);

        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * Example: typing a, ab, abc within 500 ms removes each earlier runnable, so only abc is
     * searched, 500 ms after the last key. A repeat of the same word leaves the already scheduled
     * search alone. Removing before posting keeps at most one search queued.
     */
    private void delaySearch() {
        if (!currentWord.equals(lastWord)) {
            mHandler.removeCallbacks(runnable);
            searchPresenter.cancelRequest();
            mHandler.postDelayed(runnable, KEYBOARD_DELAY);
        }
        lastWord = currentWord;
    }

    private void clear() {
        searchAdapter.clear();
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    private void showKeyboard(EditText editText) {
        editText.requestFocus();
        imm.showSoftInput(editText, 0);
    }

    private void showKeyboardDelay(final EditText editText, long delay) {
        // Uses the same handler as the search, so the delayed call runs on the thread that created
        // the view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(editText);
            }
        }, delay);
    }

    private void hideKeyboard(EditText editText) {
        // Any exception from the input method manager is ignored, so a failed hide does nothing.
        try{
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){

        }
    }

    //*********************************************搜索********************************************//

    @Override
    public void startSearch() {
        // Shows the progress indicator in place of the list while a search runs.
        waitingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void searchSuccess(List<E> datas) {
        waitingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // An answer that comes after the word was cleared leaves the list empty.
        if (currentWord.length() > 0) {
            searchAdapter.setDatas(datas);
        }
    }

    @Override
    public void searchEmpty() {
        // Unlike searchSuccess, the empty and failed results clear the list whatever currentWord
        // holds.
        waitingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        searchAdapter.clear();
        T.show(context, emptyTip);
    }

    @Override
    public void searchFailed() {
        waitingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        searchAdapter.clear();
    }

    //*********************************************参数********************************************//

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnSingleClickListener(OnSingleClickListener<E> onSingleClickListener) {
        this.onSingleClickListener = onSingleClickListener;
    }

    public void setSearchPresenter(ISearch searchPresenter) {
        this.searchPresenter = searchPresenter;
    }

    public void setAdapter(OnSetAdapterListener<E> onSetAdapter) {
        // The listener builds the adapter for the list. The item listener fetches position-1 from
        // it and hands that item to the single-click listener if one is set. It then hides the
        // panel when clickHide is true and hides the keyboard in every case.
        searchAdapter = onSetAdapter.onSetAdapter(recyclerView);
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                E bean = searchAdapter.getItem(position-1);
                if (onSingleClickListener != null) {
                    onSingleClickListener.onSingleClick(bean);
                }
                if (clickHide){
                    hide();
                }
                hideKeyboard(edtSearch);
            }
        });
    }

    public void setHint(String hint) {
        edtSearch.setHint(hint);
    }

    public void setEmptyTip(String emptyTip) {
        this.emptyTip = emptyTip;
    }

    /**
     * Pass false to keep the panel open after a result is picked.
     */
    public void setClickHide(boolean clickHide) {
        this.clickHide = clickHide;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnSingleClickListener<E> {
        void onSingleClick(E bean);
    }

    public interface OnSetAdapterListener<M> {
        RecyclerViewAdapter<M> onSetAdapter(RecyclerView recyclerView);
    }

}
