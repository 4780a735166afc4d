/*
 * Shows a picker of telephone area codes as an alphabet-indexed list with a side bar and an
 * on-demand search overlay. onCreate binds views, wires listeners, then asks CountryCodePresenter
 * for data. The presenter drives the loading states and finally calls showList, which fills the
 * adapter and side bar. Picking from either the list or the search results stores the choice in
 * history through the presenter. The screen then finishes with RESULT_OK and the area code in the
 * "code" extra.
 */
package com.travel.koubei.activity.transfer.code;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.adapter.AlphabetAdapter;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.CodeAreaBean;
import com.travel.koubei.structure.presentation.ui.IBaseListView;
import com.travel.koubei.widget.SideBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.searchview.SearchView;

import java.util.List;

/**
 * 电话区号选择
 */
public class CountryCodeActivity extends NewBaseActivity implements IBaseListView<CodeAreaBean> {


    private WaitingLayout waitingLayout;
    private SideBar sideBar;
    private CountryCodeAdapter adapter;
    private CountryCodePresenter presenter;
    /**
     * Kept so the side bar can scroll the list to a letter's position.
     */
    private LinearLayoutManager manager;
    /**
     * Stays null until the search box is first touched.
     */
    private SearchView<CodeAreaBean> searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName ="接送机--电话区号";
        setContentView(R.layout.activity_country_code);
        // findViewById must run before initView, which sets a listener on waitingLayout. initView
        // must run before initData so the adapter exists when the presenter delivers the list.
        findViewById();
        initView();
        initData();
    }

    private void initData() {
        presenter = new CountryCodePresenter(this);
        presenter.getData();
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(manager = new LinearLayoutManager(this));
        adapter = new CountryCodeAdapter(recyclerView);
        adapter.setOnTextClickListener(new AlphabetAdapter.OnTextClickListener<CodeAreaBean>() {

            @Override
            public void onTextClick(CodeAreaBean bean) {
                // The choice is added to history before finish, so it appears in the history group
                // the next time the list loads.
                presenter.addData(bean);
                Intent intent = new Intent();
                intent.putExtra("code",""+bean.getArea());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // Retrying after a load failure runs the full local-then-network load again.
                presenter.getData();
            }
        });
        findViewById(R.id.title_left_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditText editText = (EditText) findView(R.id.searchHint);
        editText.setHint(R.string.input_country);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The search view comes from a ViewStub inflated on the first touch. The null
                // check matters because a ViewStub cannot be inflated twice.
                if (searchView==null) {
                    searchView = (SearchView<CodeAreaBean>) ((ViewStub) findViewById(R.id.searchView)).inflate();
                    searchView.setVisibility(View.GONE);
                    searchView.bindEditText((EditText) v);
                    searchView.setBlurredView(findViewById(android.R.id.content), null);
                    searchView.setSearchPresenter(new CountryCodeSearchPresenter(searchView));
                    searchView.setAdapter(new SearchView.OnSetAdapterListener<CodeAreaBean>() {
                        @Override
                        public RecyclerViewAdapter<CodeAreaBean> onSetAdapter(RecyclerView recyclerView) {
                            return new CodeSearchAdapter(recyclerView);
                        }
                    });
                    searchView.setEmptyTip(getString(R.string.trip_country_search_no_result));
                    searchView.setOnSingleClickListener(new SearchView.OnSingleClickListener<CodeAreaBean>() {
                        @Override
                        public void onSingleClick(CodeAreaBean data) {
                            // Same result as picking from the main list.
                            presenter.addData(data);
                            Intent intent = new Intent();
                            intent.putExtra("code",""+data.getArea());
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                    searchView.setClickHide(false);
                }
                // Returning false leaves the touch unconsumed, so the EditText still gets focus
                // and handles the event normally.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible search overlay and only leaves the screen when none is
        // shown.
        if (searchView!=null&&searchView.getVisibility()==View.VISIBLE) {
            searchView.hide();
        }else {
            super.onBackPressed();
        }
    }

    private void findViewById() {
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        sideBar = (SideBar) findView(R.id.sideBar);
    }

    @Override
    public void startLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void successfulLoading() {
        waitingLayout.successfulLoading();
    }

    @Override
    public void showNoWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showList(List<CodeAreaBean> list) {
        adapter.setData(list);
        // Side bar letters come from the adapter's groups of the loaded list. Touching a letter
        // scrolls to the position the adapter reports for it, aligned at the top with offset 0.
        sideBar.setStrings(adapter.getCharList());
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                manager.scrollToPositionWithOffset(adapter.getCharPosition(s),0);
            }
        });
    }
}
