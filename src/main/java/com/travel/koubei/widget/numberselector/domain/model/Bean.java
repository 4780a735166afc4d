/*
 * A plain serializable holder of three ints, all starting at zero. Nothing in it keeps value
 * between minValue and maxValue.
 */
package com.travel.koubei.widget.numberselector.domain.model;

import java.io.Serializable;

/**
 * Value of a NumberSelectorView and the range it may take.
 */
public class Bean implements Serializable {

    private int value;
    private int minValue;
    private int maxValue;

    public int getValue() {
        return value;
    }

    /**
     * Stored as given, even outside the range; any clamping is left to callers.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
