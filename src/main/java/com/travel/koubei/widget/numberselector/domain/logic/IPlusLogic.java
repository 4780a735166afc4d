/*
 * Contract for raising a Bean's value and reporting whether the most recent call changed it.
 */
package com.travel.koubei.widget.numberselector.domain.logic;

import com.travel.koubei.widget.numberselector.domain.model.Bean;

public interface IPlusLogic {
    int getData(Bean bean);
    boolean isDataChanged();
}
