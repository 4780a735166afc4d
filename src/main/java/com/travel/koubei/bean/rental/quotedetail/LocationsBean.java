/*
 * Pairs the pick-up desk and the drop-off desk of a quote. Both are instances of the nested
 * LocationBean, which is a different class from vehicle.LocationBean, so the import decides which
 * shape a caller gets. Either field stays null until the answer or a setter fills it.
 */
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

    /**
     * Serializable, so a single desk can go into an Intent or Bundle on its own. All its fields
     * are strings, and nothing checks them.
     */
    public static class LocationBean implements Serializable {

        private String locationName;
        private String address;
        private String howToReach;
        private String openTime;
        private String phone;
        /**
         * phone and telephone are separate fields that nothing here merges, so a caller that shows
         * one must fall back to the other itself.
         */
        private String telephone;
        /**
         * Coordinates are strings here, unlike the doubles of vehicle.LocationBean.
         * Double.parseDouble throws on a null or malformed value, so check a value before
         * converting it.
         */
        private String latitude;
        private String longitude;

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getHowToReach() {
            return howToReach;
        }

        public void setHowToReach(String howToReach) {
            this.howToReach = howToReach;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
