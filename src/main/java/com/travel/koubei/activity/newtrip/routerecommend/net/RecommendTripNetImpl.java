/*
 * Fetches a recommended trip route from the server using the values captured at construction, and
 * reports the outcome through the list callback. All parsing happens in isSpecial. A ret of 1
 * yields the route list, and a ret of 2 yields a list whose first item is a day followed by that
 * day's places. Any other code is turned into a failure with an empty message.
 */
package com.travel.koubei.activity.newtrip.routerecommend.net;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.bean.DeletePlaceBean;
import com.travel.koubei.bean.RouteRecommendBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class RecommendTripNetImpl implements IListAsyncRepository {
    /**
     * Passed unchanged to TravelApi.recommendTrip; they are set only in the constructor, so every
     * getData call sends the same request.
     */
    private String citys, hotels, planlist;
    private String order, day, pref_attraction, pref_restaurant, pref_hotel, star,
            compat, has_restaurant, has_shopping, id, cityList;

    public RecommendTripNetImpl(String citys, String hotels, String planlist, String order, String day,
                                String pref_attraction, String pref_restaurant, String pref_hotel, String star,
                                String compat, String has_restaurant, String has_shopping, String id, String cityList) {
        this.citys = citys;
        this.hotels = hotels;
        this.planlist = planlist;
        this.order = order;
        this.day = day;
        this.pref_attraction = pref_attraction;
        this.pref_restaurant = pref_restaurant;
        this.pref_hotel = pref_hotel;
        this.star = star;
        this.compat = compat;
        this.has_restaurant = has_restaurant;
        this.has_shopping = has_shopping;
        this.id = id;
        this.cityList = cityList;
    }

    @Override
    public void getData(CallBack callBack) {
        TravelApi.recommendTrip(citys, hotels, planlist, order, day, pref_attraction, pref_restaurant, pref_hotel, star,
                compat, has_restaurant, has_shopping, id, cityList, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        callBack.onListRetrievingStarted();
                    }

                    @Override
                    public void onSuccess(String baseEntity) {
                    }

                    @Override
                    public boolean isSpecial(String responseString) {
                        // The response is parsed twice: first as BaseEntity only to read ret, then
                        // into the bean type that ret selects.
                        int ret = JSON.parseObject(responseString, BaseEntity.class).getRet();
                        if (ret == 1) {
                            RouteRecommendBean entity = JSON.parseObject(responseString, RouteRecommendBean.class);
                            callBack.onListRetrievedSuccess(entity.getList());

                        } else if (ret == 2) {
                            // ret 2: the day must be trimmed; the first item is the day, followed by its places without the hotel
                            DeletePlaceBean bean = JSON.parseObject(responseString, DeletePlaceBean.class);
                            // Only the first item whose module equals "hotel" is removed; the
                            // break right after remove also keeps the loop from skipping the
                            // element that shifts into slot i.
                            for (int i = 0; i < bean.getList().size(); i++) {
                                if (bean.getList().get(i).getModule().equals("hotel")) {
                                    bean.getList().remove(i);
                                    break;
                                }
                            }
                            List<Object> list = new ArrayList<>();
                            // The day goes first so that RouteRecommendPresenter can tell this
                            // shape apart from the ret 1 route list by checking the type of item
                            // 0.
                            list.add(bean.getDay());
                            list.addAll(bean.getList());
                            callBack.onListRetrievedSuccess(list);
                        } else {
                            // Any other ret value goes down the failure path, so the callback
                            // receives onListRetrievedFailed with an empty message.
                            onException(new Exception());
                        }
                        // Returns true for every ret value, including the failure branch.
                        return true;
                    }

                    @Override
                    public void onException(Throwable e) {
                        callBack.onListRetrievedFailed("");
                    }
                });
    }
}
