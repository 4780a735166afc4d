/*
 * Plus use case; its callback adds a notice when the maximum is reached.
 */
package com.travel.koubei.widget.numberselector.domain.interactor;

import com.travel.koubei.structure.domain.interactor.Interactor;

public interface IPlusInteractor extends Interactor {
    interface CallBack extends IMinusInteractor.CallBack {
        void onReachMax(int value);
    }
}
