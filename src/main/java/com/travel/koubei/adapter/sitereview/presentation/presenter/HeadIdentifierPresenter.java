/*
 * Runs RandomUserHeadLogicImpl through a synchronous interactor and passes the drawable id it
 * returns to the current view. Callers set the view and the id before calling get(); one instance
 * is reused by resetting both.
 */
package com.travel.koubei.adapter.sitereview.presentation.presenter;

import com.travel.koubei.adapter.sitereview.logic.RandomUserHeadLogicImpl;
import com.travel.koubei.adapter.sitereview.presentation.ui.IImageIdentifierView;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

public class HeadIdentifierPresenter extends AndroidPresenter implements IObjectInteractor.CallBack
{
    private IImageIdentifierView mView;
    private ObjectSyncInteractorImpl objectSyncInteractor;
    private RandomUserHeadLogicImpl randomUserHeadLogic;

    public HeadIdentifierPresenter()
    {
        // No initializer sets the field, so this check always creates a new logic object.
        if (randomUserHeadLogic == null)
        {
            randomUserHeadLogic = new RandomUserHeadLogicImpl();
        }
        // mExecutor and mMainThread are inherited from AndroidPresenter.
        objectSyncInteractor = new ObjectSyncInteractorImpl<Integer>(mExecutor, mMainThread, this, randomUserHeadLogic);
        objectSyncInteractor.setInteractorName("头像设置为本地头像");
    }

    public void setView(IImageIdentifierView view)
    {
        mView = view;
    }

    public void setId(int id)
    {
        // Writes straight into the logic object's field, which its next getData call reads.
        randomUserHeadLogic.commentId = id;
    }

    public void get()
    {
        objectSyncInteractor.execute();
    }

    @Override
    public void onObjectRetrievingStarted()
    {

    }

    @Override
    public void onObjectRetrievedSuccess(Object object)
    {
        // Unboxes the Integer result; setView must have been called first. Failure is ignored, so
        // the view gets no callback when the lookup fails.
        mView.onIdentifierRetrieved((int) object);

    }

    @Override
    public void onObjectRetrievedFailed(String message)
    {

    }
}
