/*
 * Shows the user's orders in one list with hotel, car and local-product tabs, and serves as the
 * view for OrderListPresenter. onCreate reads the starting tab from the intent, builds the views
 * and asks the presenter for that type. The presenter answers through onRequeststart, the per-type
 * success methods, onNoData or onRequestError, which fill the single shared adapter and switch the
 * waiting layout. Tapping a tab clears the other tabs' filters in the presenter before requesting;
 * tapping the car or product tab again once its list has loaded opens a filter popup instead. Item
 * taps open detail screens for a result, and coming back triggers a refresh; deletes go through a
 * confirm dialog.
 */
package com.travel.koubei.activity.order.orderlist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.order.hotel.HotelOrderDetailActivity;
import com.travel.koubei.activity.order.product.ProductOrderDetailActivity;
import com.travel.koubei.activity.order.rental.RentalOrderDetailActivity;
import com.travel.koubei.activity.transfer.detail.TransferOrderDetailActivity;
import com.travel.koubei.bean.CarOrderListBean;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.bean.rental.OrderDataBean;
import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.dialog.ServiceTypePopup;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.DividerItemDecoration;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements IOrderListView, XRecyclerView.OnRefreshListener,
        View.OnClickListener, OrderListAdapter.OnOrderItemClickListener {

    /**
     * Request code shared by every detail screen opened from the list; onActivityResult refreshes
     * on this code whatever the resultCode is.
     */
    public static final int REQUEST_REFRESH = 100;

    /**
     * When true, leaving through the back key or the title bar's left button first starts
     * TravelActivity, so the user lands there rather than on whatever screen opened this one.
     */
    private boolean isNotFromMain;
    private OrderListAdapter orderListAdapter;
    private XRecyclerView recyclerView;
    private TitleBar titleBar;
    private OrderListPresenter presenter;
    private WaitingLayout waitingLayout;
    private LinearLayoutManager manager;
    private TextView hotelText;
    private TextView carText;
    private TextView productText;
    private ImageView carImage;
    private ImageView productImage;
    private ServiceTypePopup carTypePopup;
    private ServiceTypePopup productTypePopup;
    /**
     * Built on the first delete tap and then reused; each later tap only updates the tags on its
     * OK button.
     */
    private LogOutDialog logOutDialog;
    //初始显示的订单类型
    private int moduleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "订单列表";
        setContentView(R.layout.activity_order_list);
        // The tab defaults to 1, the hotel case in initViews, when the launcher passes no
        // moduleType.
        isNotFromMain = getIntent().getBooleanExtra("isNotFromMain", false);
        moduleType = getIntent().getIntExtra("moduleType",1);
        // Must run after moduleType is read, because initViews picks the selected tab from it, and
        // before titleBar is used on the next line.
        initViews();
        titleBar.setTitle("我的订单");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void leftClick() {
                if (isNotFromMain)
                    startActivity(new Intent(OrderListActivity.this, TravelActivity.class));
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO(this);
        // The presenter is created only after the views exist, because its callbacks write
        // straight into the adapter and waiting layout.
        presenter = new OrderListPresenter(this, commonPreferenceDAO.getSessionId());
        presenter.startRequestType(moduleType);
    }

    @Override
    public void onBackPressed() {
        if (isNotFromMain) {
            startActivity(new Intent(this, TravelActivity.class));
        }
        super.onBackPressed();
    }

    private void initViews() {
        findViewById(R.id.hotel_layout).setOnClickListener(this);
        findViewById(R.id.car_layout).setOnClickListener(this);
        findViewById(R.id.local_layout).setOnClickListener(this);
        hotelText = findView(R.id.hotel_text);
        carText = findView(R.id.car_text);
        productText = findView(R.id.local_text);
        carImage = findView(R.id.car_image);
        // Both arrows start hidden. Their visibility later doubles as a flag that onClick reads to
        // decide between requesting a tab and opening its filter popup.
        carImage.setVisibility(View.GONE);
        productImage = findView(R.id.local_image);
        productImage.setVisibility(View.GONE);
        titleBar = findView(R.id.titleBar);
        recyclerView = findView(R.id.recycler_view);
        waitingLayout = findView(R.id.waitingLayout);
        // Types 2 and 4 both select the car tab, 3 selects product and 1 selects hotel; any other
        // value leaves every tab unselected while the presenter is still asked for it.
        switch (moduleType){
            case 1:
                hotelText.setSelected(true);
                break;
            case 2:
            case 4:
                carText.setSelected(true);
                carImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                productText.setSelected(true);
                productImage.setVisibility(View.VISIBLE);
                break;
        }
        orderListAdapter = new OrderListAdapter(this);
        orderListAdapter.setOnOrderItemClickListener(this);
        recyclerView.setAdapter(orderListAdapter);
        // Adds a white 5dp divider between rows, with the width converted from dp to pixels for
        // the screen density.
        recyclerView.addItemDecoration(new DividerItemDecoration(1, DensityUtil.dip2px(this, 5)
                , Color.parseColor("#ffffff")));
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnRefreshListener(this);
    }

    @Override
    public void onRequeststart(boolean isRefresh) {
        // A pull-to-refresh already shows the recycler's own indicator, so the full-screen loading
        // state is shown only for tab loads.
        if (!isRefresh)
            waitingLayout.startLoading();
    }

    @Override
    public void onHotelRequestSuccess(List<OrderHotelBean.OrdersEntity> ordersEntities) {
        // Runs before the new list is set, so switching tabs does not keep the old tab's scroll
        // offset.
        resetRecycler();
        orderListAdapter.setHotelList(ordersEntities);
        waitingLayout.successfulLoading();
    }

    @Override
    public void onProductRequestSuccess(List<ProductOrderBean.OrderEntity> orderEntities) {
        resetRecycler();
        // Showing the arrow marks the product tab as loaded, so the next tap on it opens the
        // filter popup instead of requesting again.
        productImage.setVisibility(View.VISIBLE);
        orderListAdapter.setProductList(orderEntities);
        waitingLayout.successfulLoading();
    }

    @Override
    public void onCarRequestSuccess(List<CarOrderListBean> carOrderBeans) {
        resetRecycler();
        carImage.setVisibility(View.VISIBLE);
        orderListAdapter.setCarList(carOrderBeans);
        waitingLayout.successfulLoading();
    }

    private void resetRecycler() {
        // Scrolls only when the current list has rows and is not already at the top; an empty
        // adapter has nothing to scroll.
        if (orderListAdapter.getItemCount() > 0 && manager.findFirstVisibleItemPosition() != 0) {
            manager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void onRequestError() {
        // Every request failure ends in the no-network state, whatever the cause.
        waitingLayout.showNoWifi();
    }

    @Override
    public void onNoData(int type) {
        waitingLayout.showNoData();
        // Passing null clears the matching list so rows from the previous tab do not stay under
        // the empty view. Type 4 clears the car list and reveals its arrow; any type other than 1,
        // 3 or 4 only shows the empty view.
        switch (type) {
            case 1:
                orderListAdapter.setHotelList(null);
                break;
            case 3:
                orderListAdapter.setProductList(null);
                productImage.setVisibility(View.VISIBLE);
                break;
            case 4:
                orderListAdapter.setCarList(null);
                carImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRefreshSuccess() {
        // Ends the pull-to-refresh animation started by onRefresh.
        recyclerView.refreshComplete();
    }

    @Override
    public void onDeleteStart() {
        // Blocks the screen while the delete runs; both the success and error callbacks end it
        // with successfulLoading.
        waitingLayout.postLoading();
    }

    @Override
    public void onDeleteSuccess(int position) {
        waitingLayout.successfulLoading();
        // Removes the row locally by its adapter position instead of reloading the list.
        orderListAdapter.deleteOrder(position);
    }

    @Override
    public void onDeleteError() {
        // On failure the list is left as it was and only the loading state is cleared.
        waitingLayout.successfulLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is assigned at the end of onCreate, so this check covers a destroy that
        // follows an onCreate that never got that far.
        if (presenter != null)
            presenter.cancelRequest();
    }

    @Override
    public void onRefresh() {
        // Delegates the pull-to-refresh to the presenter, which calls onRefreshSuccess to stop the
        // indicator.
        presenter.refreshQuest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The hotel tab has no popup. It resets any car or product selection, including the
            // label, the arrow, the presenter's filter and the popup's choice ("0" and "" are the
            // keys of their 全部 entries), then requests type 1 on every tap.
            case R.id.hotel_layout:
                if (carText.isSelected()) {
                    carImage.setVisibility(View.GONE);
                    carText.setSelected(false);
                    carText.setText("用车");
                    presenter.resetCar();
                    if (carTypePopup != null) {
                        carTypePopup.setSelected("0");
                    }
                }
                if (productText.isSelected()) {
                    productImage.setVisibility(View.GONE);
                    productText.setSelected(false);
                    productText.setText("当地游");
                    presenter.resetProduct();
                    if (productTypePopup != null) {
                        productTypePopup.setSelected("");
                    }
                }
                hotelText.setSelected(true);
                presenter.startRequestType(1);
                break;
            // The car filter is not reset here, so an earlier car choice stays in effect while
            // product and hotel are cleared.
            case R.id.car_layout:
                if (productText.isSelected()) {
                    productImage.setVisibility(View.GONE);
                    productText.setSelected(false);
                    productText.setText("当地游");
                    presenter.resetProduct();
                    if (productTypePopup != null) {
                        productTypePopup.setSelected("");
                    }
                }
                if (hotelText.isSelected()) {
                    hotelText.setSelected(false);
                }
                carText.setSelected(true);
                // Example: tapping car while hotel is shown finds the arrow hidden and requests
                // type 4; onCarRequestSuccess shows the arrow, so a second tap opens the car
                // popup.
                if (carImage.getVisibility() == View.VISIBLE) {
                    showCarDialog();
                } else
                    presenter.startRequestType(4);
                break;
            // Mirrors the car branch for the product tab and type 3, resetting the car label,
            // filter and popup to "0".
            case R.id.local_layout:
                if (carText.isSelected()) {
                    carImage.setVisibility(View.GONE);
                    carText.setSelected(false);
                    carText.setText("用车");
                    presenter.resetCar();
                    if (carTypePopup != null) {
                        carTypePopup.setSelected("0");
                    }
                }
                if (hotelText.isSelected()) {
                    hotelText.setSelected(false);
                }
                productText.setSelected(true);
                if (productImage.getVisibility() == View.VISIBLE) {
                    showProductDialog();
                } else
                    presenter.startRequestType(3);
                break;
        }
    }

    private void showCarDialog() {
        // The popup is built once and kept, so it remembers the chosen entry between showings; it
        // starts on "0", the 全部 entry.
        if (carTypePopup == null) {
            List<Pair<String, String>> carTypeList = new ArrayList<>();
            carTypeList.add(new Pair<>("0", "全部"));
            carTypeList.add(new Pair<>("1", "接机"));
            carTypeList.add(new Pair<>("2", "送机"));
            carTypeList.add(new Pair<>("3", "定制包车游"));
            carTypeList.add(new Pair<>("4", "单次接送"));
            carTypeList.add(new Pair<>("5", "租车"));
            carTypePopup = new ServiceTypePopup(this, "0", findViewById(R.id.line), carTypeList) {
                @Override
                protected void onDismissed() {
                    carImage.setSelected(false);
                }

                @Override
                protected void onShow() {
                    // The arrow's selected state follows the popup, turning on when it opens and
                    // off in onDismissed.
                    carImage.setSelected(true);
                }

                @Override
                protected void onSelected(String module, String title) {
                    // Choosing 全部 restores the tab's default label; any other choice shows that
                    // entry's title on the tab.
                    if ("全部".equals(title)) {
                        carText.setText("用车");
                    } else {
                        carText.setText(title);
                    }
                    // The key is parsed to an int for the presenter; all six keys in carTypeList
                    // are digit strings, so the parse succeeds.
                    presenter.setCarModule(Integer.valueOf(module));
                }
            };
        }
        carTypePopup.show();
    }

    private void showProductDialog() {
        if (productTypePopup == null) {
            List<Pair<String, String>> productTypeList = new ArrayList<>();
            // The 全部 entry uses an empty key, and that empty string is passed to setProductModule
            // unchanged.
            productTypeList.add(new Pair<>("", "全部"));
            productTypeList.add(new Pair<>("attraction", "景点门票"));
            productTypeList.add(new Pair<>("activity", "娱乐活动"));
            productTypeList.add(new Pair<>("restaurant", "美食"));
            productTypeList.add(new Pair<>("shopping", "购物"));
            productTypeList.add(new Pair<>("wifi", "Wi-Fi"));
            productTypeList.add(new Pair<>("insur", "保险"));
            productTypeList.add(new Pair<>("pickup", "当地专线"));
            productTypeList.add(new Pair<>("tour", "一日游"));
            productTypePopup = new ServiceTypePopup(this, "", findViewById(R.id.line), productTypeList) {
                @Override
                protected void onDismissed() {
                    productImage.setSelected(false);
                }

                @Override
                protected void onShow() {
                    productImage.setSelected(true);
                }

                @Override
                protected void onSelected(String module, String title) {
                    if ("全部".equals(title)) {
                        productText.setText("当地游");
                    } else {
                        productText.setText(title);
                    }
                    // Product filters stay strings, unlike the car filter, which is converted to
                    // an int.
                    presenter.setProductModule(module);
                }
            };
        }
        productTypePopup.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a detail screen reloads the list, since an order may have changed or
        // been removed there.
        if (requestCode == REQUEST_REFRESH) {
            presenter.refreshQuest();
        }
    }

    @Override
    public void onHotelClick(OrderHotelBean.OrdersEntity orderHotelBean) {
        Intent hotelDetailIntent = new Intent(this, HotelOrderDetailActivity.class);
        Bundle args = new Bundle();
        // The order id travels under "jump_to_platform", with "jump_to_platform_id" false beside
        // it; name and cover are added only when the order has hotel data.
        args.putString("jump_to_platform", orderHotelBean.getId());
        args.putBoolean("jump_to_platform_id", false);
        if (orderHotelBean.getHotel()!=null) {
            args.putString("name",
                    StringUtils.getLanguageString(orderHotelBean.getHotel().getName_cn(),orderHotelBean.getHotel().getName()));
            args.putString("cover", orderHotelBean.getHotel().getCover());
        }
        // The hotel total arrives as a string and is parsed with Double.valueOf before being
        // stored as a double.
        args.putDouble("price", Double.valueOf(orderHotelBean.getTotalPrice()));
        hotelDetailIntent.putExtras(args);
        startActivityForResult(hotelDetailIntent, REQUEST_REFRESH);
    }

    @Override
    public void onProductClick(ProductOrderBean.OrderEntity orderProductBean) {
        Intent productDetailIntent = new Intent(this, ProductOrderDetailActivity.class);
        Bundle args = new Bundle();
        args.putString("jump_to_platform", orderProductBean.getId());
        args.putBoolean("jump_to_platform_id", false);
        if(orderProductBean.getProduct()!=null) {
            args.putString("name",
                    StringUtils.getLanguageString(orderProductBean.getProduct().getName_cn(),orderProductBean.getProduct().getName()));
            args.putString("cover", orderProductBean.getProduct().getCover());
        }
        args.putDouble("price", orderProductBean.getTotalPrice());
        productDetailIntent.putExtras(args);
        startActivityForResult(productDetailIntent, REQUEST_REFRESH);
    }

    @Override
    public void onCarClick(TransferOrderBean carOrderbean) {
        // The car order id is converted to a string so it fits the same "jump_to_platform" key
        // that the other detail screens read.
        String id = String.valueOf(carOrderbean.getId());
        Intent carDetailIntent = new Intent(this, TransferOrderDetailActivity.class);
        Bundle args = new Bundle();
        args.putString("jump_to_platform", id);
        args.putBoolean("jump_to_platform_id", false);
        args.putString("name", carOrderbean.getName());
        args.putString("cover", carOrderbean.getCover());
        args.putDouble("price", carOrderbean.getTotalPrice());
        carDetailIntent.putExtras(args);
        startActivityForResult(carDetailIntent, REQUEST_REFRESH);
    }

    @Override
    public void onRentalClick(OrderDataBean.OrderBean carOrderBean) {
        // Unlike the other three handlers, this one puts no "jump_to_platform_id" flag, and name
        // and cover depend on the vehicle info being present.
        String id = carOrderBean.getId();
        Intent carDetailIntent = new Intent(this, RentalOrderDetailActivity.class);
        Bundle args = new Bundle();
        args.putString("jump_to_platform", id);
        if(carOrderBean.getVehicleInfo()!=null) {
            args.putString("name", carOrderBean.getVehicleInfo().getVehicleName());
            args.putString("cover", carOrderBean.getVehicleInfo().getImagePath());
        }
        // The rental total is read in RMB as a string and parsed with Double.valueOf.
        args.putDouble("price", Double.valueOf(carOrderBean.getTotalPriceRMB()));
        carDetailIntent.putExtras(args);
        startActivityForResult(carDetailIntent, REQUEST_REFRESH);
    }

    @Override
    public void onDeleteClick(String orderId, String module, int position) {
        if (logOutDialog == null) {
            logOutDialog = new LogOutDialog(this);
            logOutDialog.setText("确认删除该订单吗？");
            logOutDialog.setOnOkClickedListener(new LogOutDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked(View v) {
                    String orderId = (String) v.getTag();
                    String module = (String) v.getTag(R.id.okSetTextView);
                    int position = (int) v.getTag(R.id.order_delete);
                    presenter.orderDelete(orderId, module, position);
                }
            });
        }
        logOutDialog.setOkTag(orderId);
        logOutDialog.setOkTag(R.id.okSetTextView, module);
        logOutDialog.setOkTag(R.id.order_delete, position);
        logOutDialog.show();
    }
}
