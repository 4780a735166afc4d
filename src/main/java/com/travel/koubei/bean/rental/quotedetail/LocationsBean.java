package com.travel.koubei.bean.rental.quotedetail;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;

/**
 * The pick-up and drop-off desks of a rental quote.
 */
public class LocationsBean extends BaseEntity {

    private LocationBean pickup;
    private LocationBean dropoff;

    public LocationBean getPickup() {
        return pickup;
    }

    public void setPickup(LocationBean pickup) {
        this.pickup = pickup;
    }

    public LocationBean getDropoff() {
        return dropoff;
    }

    public void setDropoff(LocationBean dropoff) {
        this.dropoff = dropoff;
    }

    public static class LocationBean implements Serializable {
    }
}
