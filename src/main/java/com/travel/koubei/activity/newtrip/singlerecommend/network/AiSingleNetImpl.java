/*
 * Asynchronously fetches recommended trip items through TravelApi.aiSingle. The constructor only
 * stores the sixteen request strings. getData passes them unchanged to the request and maps its
 * callbacks onto the list callback. Start is forwarded and a non-empty result list is delivered,
 * while an empty result or an exception is reported as failure.
 */
package com.travel.koubei.activity.newtrip.singlerecommend.network;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.SingleRecommendBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

import java.util.List;

public class AiSingleNetImpl implements IListAsyncRepository {

    private String citys;
    private String cityList;
    private String hotels;
    private String planlist;
    private String order;
    private String day;
    private String module;
    private String recordId;
    private String pref_attraction;
    private String pref_restaurant;
    private String pref_hotel;
    private String star;
    private String style_hotel;
    private String price;
    private String play_time;
    private String distance;

    /**
     * Each value is stored as given; none is checked or defaulted here.
     */
    public AiSingleNetImpl(String citys, String cityList, String hotels, String planlist, String order, String day, String module, String recordId, String pref_attraction, String pref_restaurant, String pref_hotel, String star, String style_hotel, String price, String play_time, String distance) {
        this.citys = citys;
        this.cityList = cityList;
        this.hotels = hotels;
        this.planlist = planlist;
        this.order = order;
        this.day = day;
        this.module = module;
        this.recordId = recordId;
        this.pref_attraction = pref_attraction;
        this.pref_restaurant = pref_restaurant;
        this.pref_hotel = pref_hotel;
        this.star = star;
        this.style_hotel = style_hotel;
        this.price = price;
        this.play_time = play_time;
        this.distance = distance;
    }

    @Override
    public void getData(final CallBack callBack) {
        // Read once before the request is sent, so the message is ready when the callback fires.
        final String LIST_EMPTY = MtaTravelApplication.getInstance().getString(R.string.error_get_recommenttrip);

        TravelApi.aiSingle(citys, cityList, hotels, planlist, order, day, module, recordId, pref_attraction, pref_restaurant, pref_hotel, star, style_hotel, price, play_time, distance, new RequestCallBack<SingleRecommendBean>() {
            @Override
            public void onStart() {
                callBack.onListRetrievingStarted();
            }

            @Override
            public void onSuccess(SingleRecommendBean singleRecommendBean) {
                List list = singleRecommendBean.getList();
                // A null or empty list counts as failure with a user-facing message, so success
                // always carries at least one item.
                if (list != null && list.size() > 0) {
                    callBack.onListRetrievedSuccess(list);
                } else {
                    callBack.onListRetrievedFailed(LIST_EMPTY);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // Exceptions report an empty message, which lets the receiver tell them apart from
                // an empty result.
                callBack.onListRetrievedFailed("");
            }
        });
    }
}
