/*
 * Currency picker that lists popular and all currencies with a letter side bar, plus a search
 * overlay over the same entity type. initData creates RateChoosePresenter with the caller's flag,
 * calls checkRateDb and then getNameList, and the presenter sends the lists back through
 * onExchangeNameListRetrieved, which builds the list adapter. A pick from either the list or the
 * search goes to presenter.choiceFinish, and pageFinish returns the launching intent with
 * RESULT_OK. The caller can then read back the flag it sent. Back closes an open search overlay
 * before leaving the screen.
 */
package com.travel.koubei.activity.tools.ratechoose;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.tools.ratechoose.presenter.RateChoosePresenter;
import com.travel.koubei.activity.tools.ratechoose.presenter.SearchPresenter;
import com.travel.koubei.activity.tools.ratechoose.view.IRateChooseView;
import com.travel.koubei.adapter.recycler.ExchangeCurrencySearchAdapter;
import com.travel.koubei.adapter.recycler.RateChooseAdapter;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.entity.ExchangeNameEntity;
import com.travel.koubei.widget.SideBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.searchview.SearchView;

import java.util.List;

/**
 * 币种选择
 */
public class ExchangeRateChooseActivity extends NewBaseActivity implements IRateChooseView, View.OnClickListener {

    private RecyclerView recyclerView;
    private SideBar sideBar;
    /**
     * Null until the presenter delivers the name lists, and replaced by a new adapter on each
     * delivery.
     */
    private RateChooseAdapter adapter;
    private RateChoosePresenter presenter;
    private WaitingLayout waitingLayout;
    private SearchView<ExchangeNameEntity> searchView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "工具箱--币种选择";
        setContentView(R.layout.exchange_rate_choice_view);
        findViewById();
        initView();
        initClick();
        initData();
    }

    private void initClick() {
        findViewById(R.id.currencySearchRel).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.currencySearchRel:
                searchView.show();
                break;
            default:
                break;
        }
    }

    private void findViewById() {
        recyclerView = (RecyclerView) findView(R.id.currencyListview);
        sideBar = (SideBar) findView(R.id.sideBar);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        // The cast is unchecked; the layout's search view is assumed to hold ExchangeNameEntity
        // items.
        searchView = (SearchView<ExchangeNameEntity>) findView(R.id.searchView);
    }

    private void initView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                layoutManager.scrollToPositionWithOffset(adapter.getCharPosition(s), 0);
            }
        });
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                presenter.updateRate(true);
            }
        });

        //搜索
        searchView.setBlurredView(findViewById(android.R.id.content), null);
        // The search overlay gets its own SearchPresenter and an adapter factory, separate from
        // the main list's presenter and adapter.
        searchView.setSearchPresenter(new SearchPresenter(searchView));
        searchView.setAdapter(new SearchView.OnSetAdapterListener<ExchangeNameEntity>() {

            @Override
            public RecyclerViewAdapter<ExchangeNameEntity> onSetAdapter(RecyclerView recyclerView) {
                return new ExchangeCurrencySearchAdapter(recyclerView);
            }
        });
        searchView.setEmptyTip(getString(R.string.trip_country_search_no_result));
        searchView.setHint(getString(R.string.tool_bar_rate_choice_currency_search));
        searchView.setOnSingleClickListener(new SearchView.OnSingleClickListener<ExchangeNameEntity>() {
            @Override
            public void onSingleClick(final ExchangeNameEntity bean) {
                // bean is final so the delayed Runnable can use it; the choice is passed on 500 ms
                // after the tap.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.choiceFinish(bean.getNameCn(), bean.getName());
                    }
                }, 500);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The flag tells the presenter which side of the converter is being chosen; 1 is used when
        // the caller sent none.
        presenter = new RateChoosePresenter(this, getIntent().getIntExtra("flag", 1));
        presenter.checkRateDb();
        presenter.getNameList();
    }

    @Override
    public void onExchangeNameListRetrieved(List<ExchangeNameEntity> hotNameList, List<ExchangeNameEntity> allNameList) {
        // Selections in the list call back through OnRateNameSelectListener with the Chinese and
        // English names, the same pair the search path passes.
        adapter = new RateChooseAdapter(recyclerView);
        adapter.setData(hotNameList, allNameList);
        adapter.setOnRateNameSelectListener(new OnRateNameSelectListener() {
            @Override
            public void onRateNameSelect(String nameCn, String nameEn) {
                presenter.choiceFinish(nameCn, nameEn);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void startLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void closeLoading() {
        waitingLayout.successfulLoading();
    }

    @Override
    public void showNoWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void pageFinish() {
        // getIntent() is returned as is, so the flag the caller put in comes back with the result.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is visible, Back only hides it.
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Implemented here and passed to RateChooseAdapter, which reports a picked currency by its
     * Chinese name and English code.
     */
    public interface OnRateNameSelectListener {
        void onRateNameSelect(String nameCn, String nameEn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's network work when the picker is destroyed.
        presenter.cancelNet();
    }

}
