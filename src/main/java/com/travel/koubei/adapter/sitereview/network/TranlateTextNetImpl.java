/*
 * Asks TravelApi.translate to translate one text, given at construction, from "auto" to "zh". It
 * hands the translated result, or an empty failure message, to the interactor's callback.
 */
package com.travel.koubei.adapter.sitereview.network;

import com.travel.koubei.bean.TranslateBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IObjectAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

public class TranlateTextNetImpl implements IObjectAsyncRepository<String>
{
    private String fromString;

    public TranlateTextNetImpl(String fromString)
    {
        this.fromString = fromString;
    }

    @Override
    public void getData(final CallBack<String> callBack)
    {
        TravelApi.translate(fromString, "auto", "zh",
                new RequestCallBack<TranslateBean>()
                {
                    @Override
                    public void onSuccess(TranslateBean translateBean)
                    {
                    }

                    @Override
                    public boolean isSpecial(TranslateBean translateBean)
                    {
                        callBack.onObjectRetrievedSuccess(translateBean.getTranslatedResult());
                        return true;
                    }

                    @Override
                    public void onException(Throwable e)
                    {
                        // Only a RetZeroException reports failure, with an empty message; any
                        // other exception calls neither callback method, so the caller gets no
                        // answer.
                        if (e instanceof RetZeroException)
                        {
                            callBack.onObjectRetrievedFailed("");
                        }
                    }

                    @Override
                    public boolean isMsgToast()
                    {
                        return false;
                    }
                });
    }
}
