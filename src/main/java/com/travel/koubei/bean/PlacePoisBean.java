package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;

/**
 * Answer of a place's points of interest for the main screen.
 */
public class PlacePoisBean extends BaseEntity {

    private PoisBean pois;

    public PoisBean getPois() {
        return pois;
    }

    public void setPois(PoisBean pois) {
        this.pois = pois;
    }

    public static class PoisBean implements Serializable {
    }
}
