/*
 * Adds the item to the user's favourites through TravelApi.addFavour and reports a Boolean through
 * the repository callback. The Boolean is not the request outcome but whether this was the user's
 * first collect. The stored first-collect flag is read and then cleared on success, so later
 * successful adds report false. Failures become localized strings, with a separate message for an
 * item that is already favourited.
 */
package com.travel.koubei.activity.main.detail.storage.network;

import android.content.Context;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.FavourBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IObjectAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

public class AddFavourNetImpl implements IObjectAsyncRepository<Boolean> {
    private Context context;
    private String module;
    private String recordId;
    private String sessionId;

    public AddFavourNetImpl(String module, String recordId, String sessionId) {
        this.module = module;
        this.recordId = recordId;
        this.sessionId = sessionId;
        // The application instance supplies the context, so the repository keeps no reference to
        // an activity.
        this.context = MtaTravelApplication.getInstance();
    }

    @Override
    public void getData(final CallBack<Boolean> callBack) {
        TravelApi.addFavour(sessionId, module, recordId, new RequestCallBack<FavourBean>() {

            @Override
            public void onSuccess(FavourBean entity) {
                CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO(context);
                // The flag is read before it is cleared so the callback still gets true on the
                // first collect. Clearing it first would always report false.
                boolean isFixed = commonPreferenceDAO.getFirstCollect();
                if (isFixed) {
                    commonPreferenceDAO.setFirstCollect(false);
                }
                // The returned FavourBean is not inspected; reaching onSuccess is enough to report
                // success.
                callBack.onObjectRetrievedSuccess(isFixed);
            }

            @Override
            public boolean isToast() {
                // isToast is answered false, and the failure text is delivered through the
                // callback instead.
                return false;
            }

            @Override
            public void onException(Throwable t) {
                // RetZeroException is mapped to its server message; any other failure reports
                // the generic collect-failure text.
                if (t instanceof RetZeroException) {
                    RetZeroException exception = (RetZeroException) t;
                    // The server message is compared exactly, including case and spacing. Only the
                    // text "already favoured" maps to hotel_detail_intent_alcollect; any other
                    // RetZeroException message falls to the generic failure string.
                    if (exception.getMessage().equals("already favoured")) {
                        callBack.onObjectRetrievedFailed(context.getResources().getString(
                                R.string.hotel_detail_intent_alcollect));
                    } else {
                        callBack.onObjectRetrievedFailed(context.getString(R.string.hotel_detail_intent_collect_fail));
                    }
                } else {
                    callBack.onObjectRetrievedFailed(context.getString(R.string.hotel_detail_intent_collect_fail));
                }
            }
        });
    }
}
