/*
 * Contract for lowering the value held in a Bean and returning the result.
 */
package com.travel.koubei.widget.numberselector.domain.logic;

import com.travel.koubei.widget.numberselector.domain.model.Bean;

public interface IMinusLogic {
    int getData(Bean bean);
}
