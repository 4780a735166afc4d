/*
 * Shows a three-column grid of places near the place id passed in the launching intent.
 * NearCityPresenter fetches the pages and reports back through the NearCityView methods here.
 * onCreate builds the presenter, wires the views, then starts the first load. The title popup
 * reloads the list with a chosen sort key, and reaching the end of the list asks the presenter for
 * the next page. Tapping a city stores it in UserDao as the current city, opens TravelActivity
 * with its details and closes this screen.
 */
package com.travel.koubei.activity.homepage.nearCity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.adapter.recycler.PlaceListAdapter;
import com.travel.koubei.base.recycleradapter.OnItemClickListener;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.dialog.ServiceTypePopup;
import com.travel.koubei.http.DataStatus;
import com.travel.koubei.service.dao.UserDao;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NearCityActivity extends BaseActivity
        implements View.OnClickListener,NearCityView, XRecyclerView.OnLoadMoreListener {

    private TextView titleView;
    private WaitingLayout waitingLayout;
    private PlaceListAdapter adapter;
    private XRecyclerView recyclerView;
    /**
     * Built on the first tap of the title and kept, so later taps show the same popup instance.
     */
    private ServiceTypePopup sortDialog;
    private LinearLayout titleLayout;

    private NearCityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_near_city);

        String placeId = getIntent().getStringExtra("placeId");

        presenter = new NearCityPresenter(this, placeId);

        initViews();

        // Loading starts only after initViews, so the waiting layout, grid and adapter that the
        // view callbacks touch are already assigned. The first load and the retry both pass an
        // empty value rather than one of the popup's sort keys.
        presenter.loadData("");
    }

    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        // Starts with the same label as the popup's "distance" option; onSelected later replaces
        // it with the chosen option's label.
        titleView.setText("附近城市");

        waitingLayout = (WaitingLayout) findViewById(R.id.waitingLayout);
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                presenter.loadData("");
            }
        });

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setOnLoadMoreListener(this);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        // Header and footer rows sit around the adapter's items, so with n items the grid has
        // positions 0 to n + 1. For n = 5, positions 0 and 6 span all 3 columns, and positions 1
        // to 5 take one column each.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header and footer take the full row
                if (position == 0 || position == adapter.getItemCount() + 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        adapter = new PlaceListAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnRVItemClickListener(new OnItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                // Click positions count the header row, so position 1 maps to the adapter's item
                // 0.
                PlaceEntity entity = adapter.getItem(position - 1);
                Intent intent = buildPlaceIntent(entity);
                // The target class is set on the intent that buildPlaceIntent returns. This screen
                // then finishes, so it is removed from the back stack.
                intent.setClass(NearCityActivity.this, TravelActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Records the chosen city in UserDao as the current city, clears the country fields and marks
     * it neither located nor overseas. It then returns an intent with no target, whose extras
     * carry the id, names and cover as strings. Each value is concatenated with an empty string,
     * so a null field becomes the text "null" rather than a missing extra.
     */
    public Intent buildPlaceIntent(PlaceEntity tempEntity) {
        UserDao userDao = new UserDao(this);
        userDao.setCityId(tempEntity.getId() + "");
        userDao.setCityNameCn(tempEntity.getNameCn());
        userDao.setCityNameEn(tempEntity.getName());
        userDao.setCountryId("");
        userDao.setCountryName("");

        userDao.setLocatedCity(false);
        userDao.setOverseas(false);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("cityId", tempEntity.getId() + "");
        bundle.putString("nameCn", tempEntity.getName_cn() + "");
        bundle.putString("nameEn", tempEntity.getName() + "");
        bundle.putString("imageUrl", tempEntity.getCover() + "");
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout:
                showSortDialog();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void showSortDialog() {
        if (sortDialog == null) {
            List<Pair<String, String>> items = new ArrayList<>();
            items.add(new Pair<>("distance", "附近城市"));
            items.add(new Pair<>("hot", "热门城市"));
            sortDialog = new ServiceTypePopup(
                    NearCityActivity.this,"distance",
                    findViewById(R.id.title_layout),items) {
                @Override
                protected void onDismissed() {
                    // The title layout's selected state follows whether the popup is showing:
                    // onShow sets it and onDismissed clears it.
                    titleLayout.setSelected(false);
                }

                @Override
                protected void onShow() {
                    titleLayout.setSelected(true);
                }

                @Override
                protected void onSelected(String moduleValue, String moduleLabel) {
                    titleView.setText(moduleLabel);
                    // Reloads the list with the chosen key, "distance" or "hot".
                    presenter.loadData(moduleValue);
                }
            };
        }
        sortDialog.show();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }


    @Override
    public void showLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void showLoadState(DataStatus status) {
        // Any status other than NO_DATA, NO_MORE_DATA included, counts as a successful load and
        // reveals the list.
        if (status != DataStatus.NO_DATA) {
            waitingLayout.successfulLoading();
        } else {
            waitingLayout.showNoData();
        }
    }

    @Override
    public void showNoWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void showData(DataStatus status, List<PlaceEntity> data) {
        // Replaces the whole list and calls reset() before the status is applied. Statuses other
        // than NO_DATA and NO_MORE_DATA lead to no further call.
        adapter.setDatas(data);
        recyclerView.reset();
        switch (status) {
            case NO_DATA:
                recyclerView.showNoData();
                break;
            case NO_MORE_DATA:
                recyclerView.setNoMore(true);
                break;
        }
    }

    @Override
    public void appendData(DataStatus status, List<PlaceEntity> data) {
        // Adds the page to the end. FULL_DATA completes this load-more round, while NO_DATA and
        // NO_MORE_DATA both call noMoreLoading, so an empty page is handled the same as the last
        // page.
        adapter.addMoreDatas(data);
        switch (status) {
            case FULL_DATA:
                recyclerView.loadMoreComplete();
                break;
            case NO_DATA:
            case NO_MORE_DATA:
                recyclerView.noMoreLoading();
                break;
        }
    }

    @Override
    public void showRefreshError() {
        recyclerView.refreshError();
    }

    @Override
    public void showLoadMoreError() {
        recyclerView.loadMoreError();
    }

}
