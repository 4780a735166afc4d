/*
 * Airport picker for the transfer flow: a grouped airport list with a letter side bar, plus a
 * search overlay, both leading to the transfer entry screen. onCreate caches views, wires the
 * list, retry, back button and search hint, then creates AirportPresenter and asks it for data.
 * The presenter answers through the IBaseListView methods. Picking an airport from either the list
 * or the search results first records it in the recent-airport history, then starts
 * EntranceActivity with the airport and mode "airport".
 */
package com.travel.koubei.activity.transfer.airport;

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
import com.travel.koubei.activity.transfer.entrance.EntranceActivity;
import com.travel.koubei.adapter.AlphabetAdapter;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.AirportBean;
import com.travel.koubei.structure.presentation.ui.IBaseListView;
import com.travel.koubei.widget.SideBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.searchview.SearchView;

import java.util.List;

public class AirportActivity extends NewBaseActivity implements IBaseListView<AirportBean> {
    private WaitingLayout waitingLayout;
    private SearchView<AirportBean> searchView;

    private SideBar sideBar;
    private LinearLayoutManager manager;
    private AirportAdapter adapter;
    private AirportPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "接送机--机场选择";
        setContentView(R.layout.activity_country_code);

        // Must run before initView, which sets the restart listener on the waitingLayout cached
        // here.
        findViewById();
        initView();
        // Runs last, so the adapter and waitingLayout exist before the presenter calls back into
        // the view.
        initData();
    }

    private void initData() {
        presenter = new AirportPresenter(this);
        presenter.getData();
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new AirportAdapter(recyclerView);
        adapter.setOnTextClickListener(new AlphabetAdapter.OnTextClickListener<AirportBean>() {
            @Override
            public void onTextClick(AirportBean entity) {
                // The pick is saved to history first, so it appears in the history group the next
                // time the list is built.
                presenter.addData(entity);
                Intent intent = new Intent(mContext, EntranceActivity.class);
                intent.putExtra("entity", entity);
                intent.putExtra("mode", "airport");
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // A retry from the no-network state reruns the whole load, including the cache
                // check.
                presenter.getData();
            }
        });
        findViewById(R.id.title_left_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findView(R.id.searchHint).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The search overlay sits in a ViewStub and is inflated only on the first touch of
                // the hint; later touches skip this block.
                if (searchView == null) { //先创建一次view
                    searchView = (com.travel.koubei.widget.searchview.SearchView<AirportBean>)
                            ((ViewStub) findViewById(R.id.searchView)).inflate();
                    searchView.setVisibility(View.GONE);
                    // The touched hint view is cast to EditText, so R.id.searchHint has to be an
                    // EditText in this layout.
                    searchView.bindEditText((EditText) v);
                    searchView.setBlurredView(findViewById(android.R.id.content), null);
                    searchView.setSearchPresenter(new AirportSearchPresenter(searchView));

                    searchView.setAdapter(new com.travel.koubei.widget.searchview.SearchView.OnSetAdapterListener<AirportBean>() {
                        @Override
                        public RecyclerViewAdapter<AirportBean> onSetAdapter(RecyclerView recyclerView) {
                            return new AirportSearchAdapter(recyclerView);
                        }
                    });
                    searchView.setEmptyTip(getString(R.string.trip_country_search_no_result));
                    searchView.setOnSingleClickListener(new com.travel.koubei.widget.searchview.SearchView.OnSingleClickListener<AirportBean>() {
                        @Override
                        public void onSingleClick(AirportBean entity) {
                            // Same history-then-open sequence as a tap in the main list.
                            presenter.addData(entity);
                            Intent intent = new Intent(mContext, EntranceActivity.class);
                            intent.putExtra("entity", entity);
                            intent.putExtra("mode", "airport");
                            startActivity(intent);
                        }
                    });
                    searchView.setClickHide(false);
                }
                // Returning false leaves the touch unconsumed, so the hint still receives it as
                // normal input.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible search overlay, and only leaves the screen when no overlay
        // is showing.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE)
            searchView.hide();
        else
            super.onBackPressed();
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
    public void showList(List<AirportBean> list) {
        adapter.setData(list);
        // The side bar letters are read from the adapter after its data is set. A touched letter
        // scrolls to the position the adapter reports for that letter, aligned to the top with
        // offset 0.
        sideBar.setStrings(adapter.getCharList());
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                manager.scrollToPositionWithOffset(adapter.getCharPosition(s), 0);
            }
        });
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showNoWifi() {
        waitingLayout.showNoWifi();
    }
}
