/*
 * Every load goes through request, which first cancels the running list request and then
 * dispatches on requestType. setCarModule and setProductModule reload at once. resetCar and
 * resetProduct only clear the filter for the next load. Each ListCallBack registers itself as
 * current when it is built, so cancelRequest reaches the latest list request. Delete callbacks are
 * never registered, so cancelRequest does not touch them.
 */
package com.travel.koubei.activity.order.orderlist;

import com.travel.koubei.bean.CarOrderListBean;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.bean.ProductListBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.TransferOrderAllEntity;
import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.rental.OrderDataBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's orders of one kind for the order list: 1 hotel, 3 products (narrowed by the
 * product module, "" for all), 2 or 4 cars (transfer and rental orders, narrowed by the car
 * module: 0 all, 1 to 4 the transfer order types, 5 rental), and deletes orders.
 */
public class OrderListPresenter {

    /**
     * Car filter for rental orders only: transfer orders are skipped entirely.
     */
    private static final int CAR_RENTAL = 5;

    private final IOrderListView view;
    private final String sessionId;
    /**
     * Stays 0 until startRequestType is called; for any kind other than 1 to 4, request loads
     * nothing.
     */
    private int requestType;
    /**
     * 0 lists both transfer and rental orders.
     */
    private int carModule;
    private String productModule = "";
    /**
     * The latest list callback; the delete callbacks never land here.
     */
    private RequestCallBack<?> current;

    public OrderListPresenter(IOrderListView view, String sessionId) {
        this.view = view;
        this.sessionId = sessionId;
    }

    public void startRequestType(int type) {
        requestType = type;
        request(false);
    }

    /**
     * Loads the shown kind again (pull to refresh, or back from a detail screen).
     */
    public void refreshQuest() {
        request(true);
    }

    /**
     * Reloads whatever kind is currently set, not just the car orders.
     */
    public void setCarModule(int carModule) {
        this.carModule = carModule;
        request(false);
    }

    public void setProductModule(String productModule) {
        this.productModule = productModule == null ? "" : productModule;
        request(false);
    }

    /**
     * Clears the filter without reloading, unlike setCarModule.
     */
    public void resetCar() {
        carModule = 0;
    }

    public void resetProduct() {
        productModule = "";
    }

    public void cancelRequest() {
        if (current != null) {
            current.cancelRequest();
        }
    }

    /**
     * position is handed back unchanged so the view can drop that row.
     */
    public void orderDelete(String orderId, String module, final int position) {
        TravelApi.orderDelete(sessionId, module, orderId, new RequestCallBack<BaseEntity>() {
            @Override
            public void onStart() {
                view.onDeleteStart();
            }

            @Override
            public void onSuccess(BaseEntity baseEntity) {
                view.onDeleteSuccess(position);
            }

            @Override
            public void onException(Throwable e) {
                view.onDeleteError();
            }
        });
    }

    private void request(boolean isRefresh) {
        // The earlier list request is cancelled first, so only the newest one is meant to report
        // to the view.
        cancelRequest();
        switch (requestType) {
            case 1:
                requestHotel(isRefresh);
                break;
            case 3:
                requestProduct(isRefresh);
                break;
            case 2:
            case 4:
                requestCar(isRefresh);
                break;
            default:
                break;
        }
    }

    /**
     * Each answer goes to the view as a list, or as no data when empty; a refresh also ends the
     * pull-to-refresh animation.
     */
    private abstract class ListCallBack<T> extends RequestCallBack<T> {
        private final boolean isRefresh;

        ListCallBack(boolean isRefresh) {
            this.isRefresh = isRefresh;
            // Registered while it is built, before TravelApi gets it, so cancelRequest reaches it
            // while it runs.
            current = this;
        }

        @Override
        public void onStart() {
            view.onRequeststart(isRefresh);
        }

        @Override
        public void onSuccess(T t) {
            // A refresh is closed before the list is shown.
            if (isRefresh) {
                view.onRefreshSuccess();
            }
            show(t);
        }

        abstract void show(T t);

        @Override
        public void onException(Throwable e) {
            // A failed refresh is also closed, and the error is reported after that.
            if (isRefresh) {
                view.onRefreshSuccess();
            }
            view.onRequestError();
        }
    }

    private void requestHotel(boolean isRefresh) {
        TravelApi.hotelOrders(sessionId, new ListCallBack<OrderHotelBean>(isRefresh) {
            @Override
            void show(OrderHotelBean bean) {
                List<OrderHotelBean.OrdersEntity> list = bean.getOrders();
                if (list == null || list.isEmpty()) {
                    // The kind number passed to onNoData matches the hotel request type.
                    view.onNoData(1);
                } else {
                    view.onHotelRequestSuccess(list);
                }
            }
        });
    }

    private void requestProduct(boolean isRefresh) {
        TravelApi.productOrders(sessionId, productModule, new ListCallBack<ProductListBean>(isRefresh) {
            @Override
            void show(ProductListBean bean) {
                List<ProductOrderBean.OrderEntity> list = bean.getOrders();
                if (list == null || list.isEmpty()) {
                    view.onNoData(3);
                } else {
                    view.onProductRequestSuccess(list);
                }
            }
        });
    }

    /**
     * carModule is read when the answer arrives, not when the request is sent.
     */
    private void requestCar(boolean isRefresh) {
        TravelApi.transferOrders(sessionId, new ListCallBack<TransferOrderAllEntity>(isRefresh) {
            @Override
            void show(TransferOrderAllEntity bean) {
                List<CarOrderListBean> list = new ArrayList<>();
                // Transfers are listed before rentals. carModule 2 keeps only transfers of order
                // type 2 and no rentals; 0 keeps everything; 5 keeps only rentals.
                if (bean.getOrders() != null && carModule != CAR_RENTAL) {
                    for (TransferOrderBean transfer : bean.getOrders()) {
                        if (carModule == 0 || transfer.getOrderType() == carModule) {
                            CarOrderListBean row = new CarOrderListBean();
                            row.transferEntity = transfer;
                            list.add(row);
                        }
                    }
                }
                if (bean.getRentalorders() != null && (carModule == 0 || carModule == CAR_RENTAL)) {
                    for (OrderDataBean.OrderBean rental : bean.getRentalorders()) {
                        CarOrderListBean row = new CarOrderListBean();
                        row.rentalEntity = rental;
                        list.add(row);
                    }
                }
                if (list.isEmpty()) {
                    // Reports 4 as the kind even when requestType is 2.
                    view.onNoData(4);
                } else {
                    view.onCarRequestSuccess(list);
                }
            }
        });
    }
}
