/*
 * Runs a TranlateTextNetImpl for one text through an asynchronous interactor and forwards success
 * or failure to the ITranslateView. The text is fixed at construction, so each request needs a new
 * presenter.
 */
package com.travel.koubei.adapter.sitereview.presentation.presenter;

import com.travel.koubei.adapter.sitereview.network.TranlateTextNetImpl;
import com.travel.koubei.adapter.sitereview.presentation.ui.ITranslateView;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectAsyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

public class TranslatePresenter extends AndroidPresenter implements IObjectInteractor.CallBack
{
    private ITranslateView mView;
    private ObjectAsyncInteractorImpl objectAsyncInteractor;

    public TranslatePresenter(ITranslateView view, String fromString)
    {
        this.mView = view;
        objectAsyncInteractor = new ObjectAsyncInteractorImpl<String>(mExecutor, mMainThread, this, new TranlateTextNetImpl(fromString));
        objectAsyncInteractor.setInteractorName("网络获取翻译");
    }

    public void get()
    {
        objectAsyncInteractor.execute();
    }

    @Override
    public void onObjectRetrievingStarted()
    {

    }

    @Override
    public void onObjectRetrievedSuccess(Object object)
    {
        // The interactor delivers the translated text as an Object, which is cast back to a
        // String.
        mView.onTranslateTextRetrieved((String) object);
    }

    @Override
    public void onObjectRetrievedFailed(String message)
    {
        // For a RetZeroException the message is empty, so the view should not rely on it.
        mView.onTranslateFailed(message);
    }
}
