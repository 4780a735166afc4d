/*
 * Presenter for a number selector. plus and minus each run their own interactor, and both
 * interactors are built around the same Bean, so a change made by one is seen by the other. The
 * interactors report back through the two callbacks, which forward the value to the view. The
 * executor and main-thread objects passed in come from the AndroidPresenter base class.
 */
package com.travel.koubei.widget.numberselector.presentation.presenter;

import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.widget.numberselector.domain.interactor.IMinusInteractor;
import com.travel.koubei.widget.numberselector.domain.interactor.IPlusInteractor;
import com.travel.koubei.widget.numberselector.domain.interactor.impl.MinusInteractorImpl;
import com.travel.koubei.widget.numberselector.domain.interactor.impl.PlusInteractorImpl;
import com.travel.koubei.widget.numberselector.domain.model.Bean;
import com.travel.koubei.widget.numberselector.logic.MinusLogicImpl;
import com.travel.koubei.widget.numberselector.logic.PlusLogicImpl;
import com.travel.koubei.widget.numberselector.presentation.ui.IView;

public class ViewPresenter extends AndroidPresenter implements IPlusInteractor.CallBack, IMinusInteractor.CallBack {

    private IView mView;
    private PlusInteractorImpl mPlusInteractor;
    private MinusInteractorImpl mMinusInteractor;

    /**
     * isSupportZero goes only to the minus logic; the plus logic has no zero rule.
     */
    public ViewPresenter(IView view, Bean bean, boolean isSupportZero) {
        mView = view;

        mPlusInteractor = new PlusInteractorImpl(mExecutor, mMainThread, this, bean, new PlusLogicImpl());
        mMinusInteractor = new MinusInteractorImpl(mExecutor, mMainThread, this, bean, new MinusLogicImpl(isSupportZero));
    }

    /**
     * Computes nothing itself; the result comes back later through the callbacks below.
     */
    public void plus() {
        mPlusInteractor.execute();
    }

    public void minus() {
        mMinusInteractor.execute();
    }

    @Override
    public void onDataChanged(int afterValue) {
        mView.onResultRetrieved(afterValue);
    }

    @Override
    public void onReachMax(int max) {
        // Passes the bound reported by the interactor to the view unchanged.
        mView.onBoundReached(max);
    }

}
