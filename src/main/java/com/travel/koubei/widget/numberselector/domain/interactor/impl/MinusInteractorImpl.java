/*
 * Runs the minus logic against the shared Bean. The result goes to the callback through
 * mMainThread.post rather than being delivered directly from run().
 */
package com.travel.koubei.widget.numberselector.domain.interactor.impl;

import com.travel.koubei.structure.domain.executor.IExecutor;
import com.travel.koubei.structure.domain.executor.IMainThread;
import com.travel.koubei.structure.domain.interactor.AbstractInteractor;
import com.travel.koubei.widget.numberselector.domain.interactor.IMinusInteractor;
import com.travel.koubei.widget.numberselector.domain.logic.IMinusLogic;
import com.travel.koubei.widget.numberselector.domain.model.Bean;

public class MinusInteractorImpl extends AbstractInteractor implements IMinusInteractor {

    private CallBack mCallBack;
    private IMinusLogic mLogic;
    private Bean mBean;

    public MinusInteractorImpl(IExecutor threadExecutor, IMainThread mainThread, CallBack callBack,
                               Bean bean, IMinusLogic logic) {
        super(threadExecutor, mainThread);
        mCallBack = callBack;
        mBean = bean;
        mLogic = logic;
    }

    /**
     * The parameter is final so the anonymous Runnable can capture it.
     */
    private void changeValue(final int value) {
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onDataChanged(value);
            }
        });
    }

    /**
     * Each run posts exactly one onDataChanged, carrying whatever getData returned; if getData
     * throws, nothing is posted.
     */
    @Override
    public void run() {
        int result = mLogic.getData(mBean);
        changeValue(result);
    }
}
