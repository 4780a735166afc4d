/*
 * Callbacks through which a presenter drives the product detail screen: loading states, the base
 * info and detail sections, then the sale item, date and option steps that end in order fill or
 * submission. The interface holds no state; the screen decides how each call is shown.
 */
package com.travel.koubei.activity.order.newproduct.detail.contract;

import com.travel.koubei.bean.DetailBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.product.ProductDetailNewBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;

import java.util.List;

/**
 * The product detail screen (newproduct) as its ProductDetailPresenter drives it.
 */
public interface ProductDetailView {

    void showLoading();

    void showLoadingPending();

    void showLoadSuccess();

    void showNoNetworkView();

    /**
     * Wifi products name the sale item rows after pickup way and equipment.
     */
    void setSaleItemTitles();

    /**
     * Gets the detail sections together with a search entity list and one extra string, in a
     * single call.
     */
    void showDetailSections(List<DetailBean> sections, List<SearchBean.SearchEntity> searchEntityList, String string);

    /**
     * Price, latitude and longitude arrive as doubles; the pictures come as the product bean's url
     * entries.
     */
    void showBaseInfo(List<ProductDetailNewBean.ProductBean.UrlBean> url, String productName, String title, String address,
                      double price, double lat, double lng);

    void showToast(String msg);

    void showToastRes(int resId);

    void openSaleItemPicker(List<SaleItemDetailBean.SaleItemBean> saleItems);

    void openDatePicker(SaleItemDetailBean.SaleItemBean saleItemBean);

    /**
     * Everything is chosen: the screen checks the count and the login, then submits.
     */
    void checkBeforeOrder();

    void showSaleOptions(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options);

    void onSaleItemSelected(SaleItemDetailBean.SaleItemBean saleItem);

    /**
     * Same option list as showSaleOptions, with the chosen date string beside it.
     */
    void showSaleOptionsWithDate(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options, String date);

    /**
     * Gets the recomputed price for the current choice.
     */
    void showPriceChange(double newPrice);

    /**
     * -1 keeps the price of the chosen options.
     */
    void goToOrderFill(double newPrice);

    void hideSaleItemChoose();

    void closePage();

    void submitOrderRequest();
}
