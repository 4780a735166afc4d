/*
 * Holds a three-level tree of continents, countries and cities, plus a flat list of recommended
 * places. recommendplaces reuses the country type, so each recommendation carries a country id,
 * capital id, names and its own nested city list. Continent ids are Strings while country and city
 * ids are ints, so code that walks the tree compares ids differently at each level. Any list may
 * be null if the data did not carry it.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the city chooser: continents with their countries and cities, and the recommended places.
 */
public class PlaceCitysBean extends BaseEntity {

    private List<ContinentsBean> continents;
    /**
     * Typed as countries, not cities, so a recommendation offers country fields and reaches cities
     * only through getCitys.
     */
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

        /**
         * A String id, unlike the int ids of countries and cities below.
         */
        private String id;
        private String name;
        private String name_cn;
        private List<CountrysBean> countrys;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName_cn() {
            return name_cn;
        }

        public void setName_cn(String name_cn) {
            this.name_cn = name_cn;
        }

        public List<CountrysBean> getCountrys() {
            return countrys;
        }

        public void setCountrys(List<CountrysBean> countrys) {
            this.countrys = countrys;
        }

        public static class CountrysBean implements Serializable {

            /**
             * An int id that defaults to 0 when absent, so 0 cannot be told apart from a missing
             * value.
             */
            private int id;
            /**
             * Nothing here checks that capitalId matches the id of an entry in citys.
             */
            private int capitalId;
            private String name;
            private String name_cn;
            /**
             * Each country owns its own city list, and a city belongs to a country only through
             * this nesting, since CitysBean holds no country id.
             */
            private List<CitysBean> citys;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getCapitalId() {
                return capitalId;
            }

            public void setCapitalId(int capitalId) {
                this.capitalId = capitalId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName_cn() {
                return name_cn;
            }

            public void setName_cn(String name_cn) {
                this.name_cn = name_cn;
            }

            public List<CitysBean> getCitys() {
                return citys;
            }

            public void setCitys(List<CitysBean> citys) {
                this.citys = citys;
            }

            public static class CitysBean implements Serializable {

                /**
                 * Cities carry just an id and two names; a missing id reads as 0.
                 */
                private int id;
                private String name;
                private String name_cn;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getName_cn() {
                    return name_cn;
                }

                public void setName_cn(String name_cn) {
                    this.name_cn = name_cn;
                }
            }
        }
    }
}
