package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the flight search.
 */
public class FlightInfoBean extends BaseEntity {

    private List<FlightInfoEntity> list;

    public List<FlightInfoEntity> getList() {
        return list;
    }

    public void setList(List<FlightInfoEntity> list) {
        this.list = list;
    }

    public static class FlightInfoEntity implements Serializable {
    }
}
