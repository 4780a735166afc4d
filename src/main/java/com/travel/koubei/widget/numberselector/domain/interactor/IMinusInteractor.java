/*
 * Minus use case, whose callback receives the value after it has changed.
 */
package com.travel.koubei.widget.numberselector.domain.interactor;

import com.travel.koubei.structure.domain.interactor.Interactor;

public interface IMinusInteractor extends Interactor {
    interface CallBack {
        /**
         * 数字变化后回调
         *
         * @param value 结果值
         */
        void onDataChanged(int value);
    }
}
