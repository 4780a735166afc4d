/*
 * Removes the item from favourites through TravelApi.deleteFavour. It reports true on any success
 * response, and every exception collapses into one localized failure string. Unlike the add
 * operation, it touches no stored preference, so the Boolean carries no extra meaning.
 */
package com.travel.koubei.activity.main.detail.storage.network;

import android.content.Context;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IObjectAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

public class DeleteFavourNetImpl implements IObjectAsyncRepository<Boolean> {
    private Context context;
    private String module;
    private String recordId;
    private String sessionId;

    public DeleteFavourNetImpl(String module, String recordId, String sessionId) {
        this.module = module;
        this.recordId = recordId;
        this.sessionId = sessionId;
        this.context = MtaTravelApplication.getInstance();
    }

    @Override
    public void getData(final CallBack<Boolean> callBack) {
        TravelApi.deleteFavour(sessionId, module, recordId, new RequestCallBack<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                // The BaseEntity body is not checked; reaching onSuccess alone counts as deleted.
                callBack.onObjectRetrievedSuccess(true);
            }

            @Override
            public boolean isToast() {
                return false;
            }

            @Override
            public void onException(Throwable e) {
                // The Throwable is dropped, so receivers cannot tell a network error from a server
                // refusal.
                callBack.onObjectRetrievedFailed(context.getResources()
                        .getString(R.string.hotel_detail_delete_collect_fail));
            }
        });
    }
}
