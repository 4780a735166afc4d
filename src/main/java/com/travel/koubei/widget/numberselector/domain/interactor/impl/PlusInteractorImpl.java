/*
 * Runs the plus logic against the shared Bean and posts the resulting value to the callback. When
 * the logic reports no change, it also posts a notice that the maximum was reached. Both messages
 * go through mMainThread.
 */
package com.travel.koubei.widget.numberselector.domain.interactor.impl;

import com.travel.koubei.structure.domain.executor.IExecutor;
import com.travel.koubei.structure.domain.executor.IMainThread;
import com.travel.koubei.structure.domain.interactor.AbstractInteractor;
import com.travel.koubei.widget.numberselector.domain.interactor.IPlusInteractor;
import com.travel.koubei.widget.numberselector.domain.logic.IPlusLogic;
import com.travel.koubei.widget.numberselector.domain.model.Bean;

public class PlusInteractorImpl extends AbstractInteractor implements IPlusInteractor {
    private CallBack mCallBack;
    private IPlusLogic mLogic;
    private Bean mBean;

    public PlusInteractorImpl(IExecutor threadExecutor, IMainThread mainThread, CallBack callBack,
                              Bean bean, IPlusLogic logic) {
        super(threadExecutor, mainThread);
        mCallBack = callBack;
        mBean = bean;
        mLogic = logic;
    }

    /**
     * value is final so the anonymous Runnable can capture it; notifyReachTop does the same with
     * top.
     */
    private void changeValue(final int value) {
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onDataChanged(value);
            }
        });
    }

    private void notifyReachTop(final int top) {
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onReachMax(top);
            }
        });
    }

    @Override
    public void run() {
        int result = mLogic.getData(mBean);
        // The change flag is read after getData. When it is false, the same result is reported as
        // the top value.
        boolean isChanged = mLogic.isDataChanged();
        // The value update is posted before the boundary notice. For example, if getData returns
        // 10 and the flag is false, onDataChanged(10) is posted, then onReachMax(10).
        changeValue(result);
        if (!isChanged) {
            notifyReachTop(result);
        }
    }
}
