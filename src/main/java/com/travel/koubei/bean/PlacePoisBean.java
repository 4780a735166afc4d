/*
 * Holds one object that splits a place's points of interest into five lists by kind: hotel,
 * restaurant, attraction, shopping and activity. All five lists use the search result entry type
 * from SearchBean, so they share one element type. Each list is separate and may be null when the
 * data omits that kind, so callers check each before use.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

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

    /**
     * Fixed fields, not a map keyed by kind, so adding a sixth kind means a new field with its own
     * getter and setter.
     */
    public static class PoisBean implements Serializable {

        private List<SearchBean.SearchEntity> hotel;
        private List<SearchBean.SearchEntity> restaurant;
        private List<SearchBean.SearchEntity> attraction;
        private List<SearchBean.SearchEntity> shopping;
        private List<SearchBean.SearchEntity> activity;

        public List<SearchBean.SearchEntity> getHotel() {
            return hotel;
        }

        public void setHotel(List<SearchBean.SearchEntity> hotel) {
            this.hotel = hotel;
        }

        public List<SearchBean.SearchEntity> getRestaurant() {
            return restaurant;
        }

        public void setRestaurant(List<SearchBean.SearchEntity> restaurant) {
            this.restaurant = restaurant;
        }

        public List<SearchBean.SearchEntity> getAttraction() {
            return attraction;
        }

        public void setAttraction(List<SearchBean.SearchEntity> attraction) {
            this.attraction = attraction;
        }

        public List<SearchBean.SearchEntity> getShopping() {
            return shopping;
        }

        public void setShopping(List<SearchBean.SearchEntity> shopping) {
            this.shopping = shopping;
        }

        public List<SearchBean.SearchEntity> getActivity() {
            return activity;
        }

        public void setActivity(List<SearchBean.SearchEntity> activity) {
            this.activity = activity;
        }
    }
}
