/*
 * Declares the contract between the product detail screen and its presenter. View lists the
 * callbacks through which loading states, product data, sale item choices and order steps reach
 * the screen. Presenter declares one call, startOrder, which takes a date string. Data reaches the
 * screen only through View's methods, so a new screen state needs a method here and an
 * implementation in every class that implements View.
 */
package com.travel.koubei.activity.order.product.detail;

import com.travel.koubei.bean.DetailBean;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.product.CheckPriceBean;
import com.travel.koubei.bean.product.ProductDetailBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;

import java.util.List;

/**
 * The product detail screen (View) and what drives its loading and ordering (Presenter).
 */
public interface ProductDetailContract {

    interface View {
        void detailRequestStart();

        void postRequestStart();

        void detailRequestSuccess();

        void detailRequestError();

        void moduleWifi();

        void moduleInsur();

        void initContent(List<DetailBean> detailBeanList, List<SearchBean.SearchEntity> recommendList,
                         List<MainInfoBean.PlaceBean.ProductsBean> similar_products, String nearName);

        /**
         * Carries the header data as separate values rather than one bean: images, name,
         * description, address, price as a double, a latitude and longitude pair, tags and credits
         * as a string.
         */
        void initBaseInfo(List<ProductDetailBean.ProductBean.UrlBean> urlBeanList, String productNameString, String simpleDescription,
                          String address, double price, double lat, double lng, List<String> tags, String credits);

        void showToast(String message);

        void showToast(int resId);

        void chooseSale(List<SaleItemDetailBean.SaleItemBean> saleItemBeans);

        void goToDateChoose(SaleItemDetailBean.SaleItemBean saleItemBean);

        void goNext();

        void withoutBookingRequest(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> optionsEntityList);

        void withBookingRequest(SaleItemDetailBean.SaleItemBean saleItemBean);

        void initSaleItems(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> optionsEntityList, String dateString);

        void saleItemChange(CheckPriceBean.CheckEntity checkEntity);

        void goInfoFillIn(CheckPriceBean.CheckEntity checkEntity);

        void oneItemSize();

        void noSaleItems();
    }

    interface Presenter {
        /**
         * The only call the presenter declares; everything it produces comes back through View.
         */
        void startOrder(String date);
    }
}
