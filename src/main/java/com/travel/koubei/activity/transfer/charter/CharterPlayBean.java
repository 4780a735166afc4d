/*
 * Holds one itinerary day: whether its row is enabled, the chosen city, and a type code (1 to 3).
 */
package com.travel.koubei.activity.transfer.charter;

import com.travel.koubei.bean.CarCityBean;

import java.io.Serializable;

public class CharterPlayBean implements Serializable {
    public boolean isEnable;
    public CarCityBean city;
    public int type;

    public CharterPlayBean(boolean enable) {
        isEnable = enable;
    }

    public CharterPlayBean() {
    }
}
