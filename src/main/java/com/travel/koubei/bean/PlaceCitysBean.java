package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the city chooser: continents with their countries and cities, and the recommended places.
 */
public class PlaceCitysBean extends BaseEntity {

    private List<ContinentsBean> continents;
    private List<ContinentsBean.CountrysBean> recommendplaces;

    public List<ContinentsBean> getContinents() {
        return continents;
    }

    public void setContinents(List<ContinentsBean> continents) {
        this.continents = continents;
    }

    public List<ContinentsBean.CountrysBean> getRecommendplaces() {
        return recommendplaces;
    }

    public void setRecommendplaces(List<ContinentsBean.CountrysBean> recommendplaces) {
        this.recommendplaces = recommendplaces;
    }

    public static class ContinentsBean implements Serializable {

        private List<CountrysBean> countrys;

        public List<CountrysBean> getCountrys() {
            return countrys;
        }

        public void setCountrys(List<CountrysBean> countrys) {
            this.countrys = countrys;
        }

        public static class CountrysBean implements Serializable {

            private List<CitysBean> citys;

            public List<CitysBean> getCitys() {
                return citys;
            }

            public void setCitys(List<CitysBean> citys) {
                this.citys = citys;
            }

            public static class CitysBean implements Serializable {
            }
        }
    }
}
