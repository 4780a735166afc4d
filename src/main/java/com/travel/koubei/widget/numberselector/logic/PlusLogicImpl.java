/*
 * Raises a Bean's value by one, clamped to its bounds, and writes it back. It remembers whether
 * the value moved, so isDataChanged reflects only the latest getData call.
 */
package com.travel.koubei.widget.numberselector.logic;

import com.travel.koubei.widget.numberselector.domain.logic.IPlusLogic;
import com.travel.koubei.widget.numberselector.domain.model.Bean;

public class PlusLogicImpl implements IPlusLogic {

    private boolean isDataChanged = false;

    @Override
    public int getData(Bean bean) {

        int value = bean.getValue();
        int start = value;
        int min = bean.getMinValue();
        int max = bean.getMaxValue();

        boolean isChanged = false;
        if (value < min){
            value = min;
            isChanged = true;
        }

        if (!isChanged){
            if (value < max){
                value ++;
            }else {
                value = max;
            }
        }

        bean.setValue(value);

        // With min 1 and max 5, the values 0, 3 and 9 become 1, 4 and 5, all counted as changed. A
        // value of 5 stays 5 and leaves the flag false.
        isDataChanged = (value != start);
        return value;
    }

    public boolean isDataChanged(){
        return isDataChanged;
    }
}
