/*
 * Lowers a Bean's value by one within its bounds, writes the result back into the Bean and returns
 * it. A value above the maximum is clamped to the maximum instead of being decremented.
 */
package com.travel.koubei.widget.numberselector.logic;

import com.travel.koubei.widget.numberselector.domain.logic.IMinusLogic;
import com.travel.koubei.widget.numberselector.domain.model.Bean;

public class MinusLogicImpl implements IMinusLogic {

    private boolean isSupportZero = false;

    public MinusLogicImpl(boolean isSupportZero) {
        this.isSupportZero = isSupportZero;
    }

    @Override
    public int getData(Bean bean) {

        int value = bean.getValue();
        int min = bean.getMinValue();
        int max = bean.getMaxValue();

        boolean isChanged = false;
        if (value > max){
            value = max;
            isChanged = true;
        }

        if (!isChanged){
            // With min 1 and max 5, a value of 3 becomes 2. A value of 1 stays 1, or becomes 0
            // when zero is supported.
            if (value > min){
                value--;
            }else if (isSupportZero){
                value = 0;
            }
        }

        bean.setValue(value);
        return value;
    }
}
