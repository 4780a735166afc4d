/*
 * Carries a list of AirportBean in a public field, read and written directly.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class AirportsEntity extends BaseEntity {
    public List<AirportBean> airports;
}
