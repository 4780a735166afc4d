/*
 * Declares the screen operations the transfer order detail presenter calls: loading-state changes,
 * status-dependent buttons, order number and price text, the header block built from the order
 * bean, and five two-column tables filled in one call.
 */
package com.travel.koubei.activity.transfer.detail;

import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.widget.TwoColumnTable;

import java.util.List;

public interface ITransferOrderDetailView {

    void startLoading();

    void postLoading();

    void successfulLoading();

    void showNoWifi();

    void handleStatus(int status);

    void setOrderNo(String orderNo);

    void showPrice(String price);

    void showTableItems(List<TwoColumnTable.Item> baseItems,
                        List<TwoColumnTable.Item> driverItems,
                        List<TwoColumnTable.Item> contactItems,
                        List<TwoColumnTable.Item> infoItems,
                        List<TwoColumnTable.Item> consultItems);

    void initBaseInfo(TransferOrderBean entity);
}
