/*
 * Drives a product list with page-by-page loading and a city list for a view: requests go through
 * TravelApi, and the two callbacks report back to WellChosenView. setPlaceModule must run before
 * either product load, since both pass the stored placeId and module. The page counter is shared
 * by the two load methods and the product failure callback.
 */
package com.travel.koubei.activity.order.product.wellchosen;

import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.SerializableUtils;

public class WellChosenPresenter {

    private WellChosenView wellChosenView;
    private String placeId;
    private String module;
    private int page = 1;

    private RequestCallBack<PlaceProductBean> requestCallBack = new RequestCallBack<PlaceProductBean>() {
        @Override
        public void onStart() {
            wellChosenView.start();
        }

        @Override
        public void onSuccess(PlaceProductBean placeProductBean) {
            wellChosenView.success(placeProductBean);
        }

        @Override
        public void onException(Throwable e) {
            // Rolls back the increment so a retry asks for the same page: with page 3 loaded, a
            // failed page 4 leaves page at 3, and the next getMoreProducts requests 4 again.
            page--;
            wellChosenView.error();
        }
    };

    private RequestCallBack<PlaceCitysBean> cityRequest = new RequestCallBack<PlaceCitysBean>() {
        @Override
        public void onSuccess(PlaceCitysBean placeCitysBean) {
            PlaceCitysBean.ContinentsBean hotCity = new PlaceCitysBean.ContinentsBean();
            hotCity.setCountrys(placeCitysBean.getRecommendplaces());
            hotCity.setId("-1");
            hotCity.setName("Hot City");
            hotCity.setName_cn("热门城市");
            // Puts a pseudo-continent with id -1 holding the recommended places at index 0, then
            // caches the whole result before handing the list to the view.
            placeCitysBean.getContinents().add(0, hotCity);
            SerializableUtils.putPlaceCitys(placeCitysBean);
            wellChosenView.onCityRequestSuccess(placeCitysBean.getContinents());
        }

        @Override
        public void onException(Throwable e) {
            // A failure reuses the success callback and passes null.
            wellChosenView.onCityRequestSuccess(null);
        }
    };

    public WellChosenPresenter(WellChosenView view) {
        wellChosenView = view;
    }

    /**
     * 获取商品
     */
    public void getProducts() {
        page = 1;
        TravelApi.placeProducts(placeId, module, "", 1, requestCallBack);
    }

    /**
     * 获取更多商品
     */
    public void getMoreProducts() {
        TravelApi.placeProducts(placeId, module, "", ++page, requestCallBack);
    }

    /**
     * 设置产品的信息
     *
     * @param placeId 城市的ID
     * @param module  模块的type
     */
    public void setPlaceModule(String placeId, String module) {
        this.placeId = placeId;
        this.module = module;
    }

    /**
     * 获取城市
     */
    public void getCitys() {
        TravelApi.placeCitys(cityRequest);
    }
}
