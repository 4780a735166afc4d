/*
 * Fetches one item's detail through TravelApi.itemInfo and forwards start, success and failure to
 * the repository callback. The API takes recordId, module, countryId and sessionId in that order,
 * which differs from the constructor's order. Unlike the favourite repositories, it forwards
 * onStart and does not override isToast.
 */
package com.travel.koubei.activity.main.detail.storage.network;

import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IObjectAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

public class DetailDataNetImpl implements IObjectAsyncRepository<ItemInfoBean.ItemEntity> {

    private String countryId;
    private String module;
    private String recordId;
    private String sessionId;

    public DetailDataNetImpl(String countryId, String module, String recordId, String sessionId) {
        this.countryId = countryId;
        this.module = module;
        this.recordId = recordId;
        this.sessionId = sessionId;
    }

    @Override
    public void getData(final CallBack<ItemInfoBean.ItemEntity> callBack) {
        TravelApi.itemInfo(recordId, module, countryId, sessionId, new RequestCallBack<ItemInfoBean>() {

            @Override
            public void onStart() {
                callBack.onObjectRetrievingStarted();
            }

            @Override
            public void onSuccess(ItemInfoBean bean) {
                // Only the inner item is forwarded, and the wrapper bean is dropped.
                callBack.onObjectRetrievedSuccess(bean.getItem());
            }

            @Override
            public void onException(Throwable t) {
                // A failure carries an empty message, and the cause is not passed on.
                callBack.onObjectRetrievedFailed("");
            }
        });
    }
}
