/*
 * Shows the rental vehicle search results, with bars for pickup and drop-off place and time, a
 * filter popup and a pull-to-refresh list. The intent extras are handed to RentalListPresenter,
 * which holds the search state and calls back through IRentalListView. Taps on the bars open
 * ChooseActivity or RentalTimeDialog, and their results flow back into the presenter. Filter
 * choices, retries and refreshes also go back into the presenter. A tap on a supplier price in
 * RentalListAdapter reaches onClick(int, int), goes to presenter.initAppendix, and returns as
 * onRentalDetail, which opens RentalDetailActivity.
 */
package com.travel.koubei.activity.rental.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.RentalCompanyActivity;
import com.travel.koubei.activity.main.RentalDetailActivity;
import com.travel.koubei.activity.main.poi.filter.FilterBean;
import com.travel.koubei.activity.main.poi.filter.FilterPopup;
import com.travel.koubei.activity.rental.place.ChooseActivity;
import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.bean.rental.appendix.AppendixBean;
import com.travel.koubei.dialog.RentalTimeDialog;
import com.travel.koubei.http.DataStatus;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * 租车列表页
 *
 */
public class RentalListActivity extends BaseActivity implements IRentalListView, View.OnClickListener, RentalListAdapter.OnRentalItemClickListener, XRecyclerView.OnRefreshListener {
    /**
     * Request code that lets onActivityResult pick out the result of ChooseActivity from any other
     * result.
     */
    private static final int REQUEST_RENTAL_PLACE = 666;

    private TitleBar titleBar;
    private WaitingLayout waitingLayout;
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RentalListAdapter adapter;
    private LinearLayout filterLayout;
    private FilterPopup filterPopup;
    private RentalTimeDialog timeDialog;
    private RentalListPresenter presenter;

    private TextView tvPickUpCity, tvPickUpTime, tvDropOffCity, tvDropOffTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityName = "租车预订--租车列表";
        setContentView(R.layout.activity_rental_list);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no search to show, so the screen closes. The return skips
        // initViews and the presenter, so neither is ever created.
        if (bundle == null) {
            finish();
            return;
        }
        // Views are built before the presenter exists, so every widget a view callback touches is
        // already in place.
        initViews();
        presenter = new RentalListPresenter(bundle, this);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                Intent intent = new Intent(RentalListActivity.this, RentalCompanyActivity.class);
                // The company page is keyed only by the pickup place id.
                intent.putExtra("placeId", presenter.getPickupPlaceId());
                startActivity(intent);
            }
        });
        waitingLayout = (WaitingLayout) findViewById(R.id.wait_layout);
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // A retry from the error screen calls start(false), while pull-to-refresh in
                // onRefresh calls start(true).
                presenter.start(false);
            }
        });

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RentalListAdapter(recyclerView);
        // Taps on supplier price rows come back to this activity through onClick(int, int).
        adapter.setOnRentalItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // 筛选栏
        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        filterLayout.setOnClickListener(this);

        // 地点与时间栏
        tvPickUpCity = (TextView) findViewById(R.id.tvPickUpCity);
        tvPickUpTime = (TextView) findViewById(R.id.tvPickUpTime);
        tvDropOffCity = (TextView) findViewById(R.id.tvDropOffCity);
        tvDropOffTime = (TextView) findViewById(R.id.tvDropOffTime);

        // Both city labels lead to the same place chooser, and both time labels open the same time
        // dialog.
        tvPickUpCity.setOnClickListener(this);
        tvPickUpTime.setOnClickListener(this);
        tvDropOffCity.setOnClickListener(this);
        tvDropOffTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPickUpTime:
            case R.id.tvDropOffTime:
                showRentalTimeDialog();
                break;

            case R.id.filter_layout:
                showFilterPopup();
                break;

            case R.id.tvPickUpCity:
            case R.id.tvDropOffCity:
                goToPlaceChooseActivity();
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void showRentalTimeDialog() {
        // The dialog and its listener are created only once. Each time it opens, it is reloaded
        // from the presenter, so it shows the times chosen since it was last opened.
        if (null == timeDialog) {
            timeDialog = new RentalTimeDialog(this);
            timeDialog
                    .setOnOkClickedListener(new RentalTimeDialog.OnOkClickedListener() {
                        @Override
                        public void onOkClicked(Calendar calendar1,
                                                String time1, Calendar calendar2, String time2) {
                            // The dialog hands over calendar, time, calendar, time, but setTime
                            // takes both calendars first and then both times, so the arguments are
                            // reordered here.
                            presenter.setTime(calendar1, calendar2, time1, time2);
                        }
                    });
        }
        timeDialog.setPickUpCalendar(presenter.getPickUpCalendar(), presenter.getPickUpTime());
        timeDialog.setDropOffCalendar(presenter.getDropOffCalendar(), presenter.getDropOffTime());
        timeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for this request changes the place. A cancelled chooser leaves
        // the current search as it was.
        if (requestCode == REQUEST_RENTAL_PLACE && resultCode == RESULT_OK && data != null) {
            // The chooser returns names under the keys take and back. They map to pickup and
            // drop-off in that order, and the landmarks may be absent, which initPlaceBar allows
            // for.
            presenter.setPlace(
                    data.getExtras().getString("takeCityName"),
                    data.getExtras().getString("backCityName"),
                    data.getExtras().getString("takeCountryName"),
                    data.getExtras().getString("backCountryName"),
                    data.getExtras().getString("pickUpCityId"),
                    data.getExtras().getString("dropOffCityId"),
                    (LandMarkBean) data.getExtras().getSerializable("pickUpLandmark"),
                    (LandMarkBean) data.getExtras().getSerializable("dropOffLandmark"));
        }
    }

    private void goToPlaceChooseActivity() {
        Intent intent = new Intent(this, ChooseActivity.class);
        // The current search is sent so the chooser opens on it. The keys sent here differ from
        // the keys read back in onActivityResult.
        intent.putExtra("pickUpCityName",
                presenter.getPickupPlaceName());
        intent.putExtra("dropOffCityName",
                presenter.getDropoffPlaceName());
        intent.putExtra("pickUpCountry",
                presenter.getPickupCountryName());
        intent.putExtra("dropOffCountry",
                presenter.getDropoffCountryName());
        intent.putExtra("pickUpCityId",
                presenter.getPickupPlaceId());
        intent.putExtra("dropOffCityId",
                presenter.getDropoffPlaceId());
        intent.putExtra("pickUpLandmark",
                presenter.getPickUpMark());
        intent.putExtra("dropOffLandmark",
                presenter.getDropOffMark());
        startActivityForResult(intent, REQUEST_RENTAL_PLACE);
    }

    @Override
    public void showTranWaitting() {
        waitingLayout.postLoading();
    }

    @Override
    public void showWaitting() {
        waitingLayout.startLoading();
    }

    @Override
    public void showErrorWaitting() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void hideWaitting() {
        waitingLayout.successfulLoading();
    }

    @Override
    public void showNoData() {
        waitingLayout.showNoData();
        // Clearing the adapter keeps rows from the previous search from staying under the empty
        // state.
        adapter.setDatas(null);
    }

    @Override
    public void onRentalRequestSuccess(List<RentalItemBean> rentalList) {
        // The list jumps back to the top only when it already has rows and is scrolled down. For
        // example, if the first visible position is 5, it scrolls to position 0 with offset 0
        // before the rows are replaced.
        if (adapter.getItemCount() > 0 && layoutManager.findFirstVisibleItemPosition() != 0) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
        adapter.setDatas(rentalList);
        // A successful request replaces the whole list, and the list is then marked as having
        // nothing more to load.
        recyclerView.noMoreLoading();
    }

    @Override
    public void onRentalRefreshComplete(DataStatus dataStatus, List<RentalItemBean> data) {
        // The refresh header is closed first, so it closes for every status, including the ones
        // the default branch ignores.
        recyclerView.refreshComplete();
        switch (dataStatus) {
            // With no data the old list leaves the adapter too, so no tap through 暂无数据 opens it.
            case NO_DATA:
                showNoData();
                break;

            // There is no break here on purpose. NO_MORE_DATA also marks the end of loading, then
            // shares the FULL_DATA steps that hide the waiting view, scroll to the top and replace
            // the rows.
            case NO_MORE_DATA:
                recyclerView.noMoreLoading();
            case FULL_DATA:
                hideWaitting();
                if (adapter.getItemCount() > 0 && layoutManager.findFirstVisibleItemPosition() != 0) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                adapter.setDatas(data);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化租车时间栏
     */
    @Override
    public void initTimeBar(Calendar pickDate, Calendar dropDate, String pickTime, String dropTime) {
        // Each label shows the month and day, two spaces, then the time text kept by the
        // presenter.
        tvPickUpTime.setText(getDateStrCn(pickDate) + "  " + pickTime);
        tvDropOffTime.setText(getDateStrCn(dropDate) + "  " + dropTime);
    }

    /**
     * 得到月、日组成的日期字符串
     *
     * @param calendar 日期时间
     * @return 日期str
     */
    private String getDateStrCn(Calendar calendar) {
        // Calendar.MONTH counts from zero, so one is added. A date in March gives MONTH 2, which
        // is passed as 3.
        return StringUtils.getDateString(calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE), true);
    }

    @Override
    public void initPlaceBar(String pickCityName, String dropCityName, LandMarkBean pickMark, LandMarkBean dropMark) {
        // The title always uses the pickup city name, even when a landmark is shown in the bar.
        titleBar.setTitle(pickCityName + "租车");
        // A chosen landmark takes the place of the city name. StringUtils chooses between its
        // Chinese and English names.
        if (pickMark != null) {
            tvPickUpCity.setText(StringUtils.getLanguageString(pickMark.getLandmarkNameCn(), pickMark.getLandmarkNameEn()));
        } else {
            tvPickUpCity.setText(pickCityName);
        }
        if (dropMark != null) {
            tvDropOffCity.setText(StringUtils.getLanguageString(dropMark.getLandmarkNameCn(), dropMark.getLandmarkNameEn()));
        } else {
            tvDropOffCity.setText(dropCityName);
        }
    }

    @Override
    public void onRentalDetail(RentalItemBean.SupplierPrice supplierPrice, RentalItemBean rentalEntity, AppendixBean data) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The detail page gets the vehicle, the chosen supplier price and the appendix data. It
        // also gets each date and time joined by one space, and the presenter's location and fuel
        // policy maps, cast to Serializable so they fit the bundle.
        bundle.putSerializable("RENTALDETAIL", rentalEntity);
        bundle.putString("pickUpTime", presenter.getPickUpDate() + " " + presenter.getPickUpTime());
        bundle.putString("dropOffTime", presenter.getDropOffDate() + " " + presenter.getDropOffTime());
        bundle.putSerializable("locations", (Serializable) presenter.getLocationBeanMap());
        bundle.putSerializable("fuelPolicy", (Serializable) presenter.getFuelPolicyMap());
        bundle.putSerializable("appendix", data);
        bundle.putSerializable("supplierPrice", supplierPrice);
        bundle.putString("pickUpCity", presenter.getPickupPlaceName());
        bundle.putString("dropOffCity", presenter.getDropoffPlaceName());
        intent.putExtras(bundle);
        intent.setClass(this, RentalDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefreshError() {
        recyclerView.refreshError();
    }

    /**
     * 显示筛选框
     */
    private void showFilterPopup() {
        // The popup is built once. The anonymous subclass links the popup's confirm, show and
        // dismiss events back to this screen.
        if (null == filterPopup) {
            filterPopup = new FilterPopup(this, findViewById(R.id.line)) {
                @Override
                protected void onFilterOk(FilterBean filterBean) {
                    // Only a filter whose module is rental sets the presenter's id-refresh flag.
                    // The list is reset before filterRental runs, so the new results start from a
                    // fresh list.
                    if ("rental".equals(filterBean.getModule())) {
                        presenter.setIdRefresh(true);
                    }
                    recyclerView.reset();
                    presenter.filterRental(filterBean);
                }

                @Override
                protected void onDismissed() {
                    // The filter bar is drawn as selected exactly while the popup is open.
                    filterLayout.setSelected(false);
                }

                @Override
                protected void onShow() {
                    filterLayout.setSelected(true);
                }
            };
        }
        // The popup is redrawn on every tap from the presenter's current filter and pickup place
        // id.
        filterPopup.drawView(presenter.getRentalFilter(), presenter.getPickupPlaceId(), 0.0, 0.0, "", false);
    }

    @Override
    public void onClick(int vehicleItem, int supplierItem) {
        RentalItemBean entity = adapter.getItem(vehicleItem);
        // A stale tap is dropped if the row or the supplier index no longer exists. For example,
        // if a vehicle has 2 suppliers, supplierItem 2 fails the size check and nothing happens.
        if (entity != null) {
            List<RentalItemBean.SupplierPrice> list = entity.getSupplierPriceList();
            if (list != null && list.size() > supplierItem) {
                RentalItemBean.SupplierPrice supplierPrice = list.get(supplierItem);
                presenter.initAppendix(supplierPrice, entity);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks the presenter to reload, and the answer arrives in
        // onRentalRefreshComplete or onRefreshError.
        presenter.start(true);
    }
}
