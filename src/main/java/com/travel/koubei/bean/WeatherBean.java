package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a city's weather, one entry a day from today.
 */
public class WeatherBean extends BaseEntity {

    private List<WeatherEntity> list;

    public List<WeatherEntity> getList() {
        return list;
    }

    public void setList(List<WeatherEntity> list) {
        this.list = list;
    }

    public static class WeatherEntity implements Serializable {
    }
}
