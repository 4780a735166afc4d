/*
 * Callbacks through which a presenter drives the transfer order form: product details, which
 * sections show, the loading state, the hotel country code and the move to confirmation.
 */
package com.travel.koubei.activity.transfer.blank;

import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.widget.TwoColumnTable;

import java.util.List;

public interface ITransferBlankView {
    void onFillData(String productName, String saleItemName, String similarities, List<TwoColumnTable.Item> otherItems);
    void showDropoffLayout();
    void hidePlacardLayout();
    void setPlacardLayout(String fee);
    void postLoading();
    void successfulLoading();
    void gotoConfirm(TransferOrderBean transferOrderEntity);
    /**
     * Report the result of a country code lookup for the hotel phone.
     */
    void onCountryCodeRetrieved(String code);
    void onCountryCodeRetrieveFailed();
    void hidePickupArea();
}
