/*
 * Wraps one PlaceBean describing a city: its names, country, cover, position, currency and
 * language, a count and a cover for each of five kinds of place, its stories, nearby cities and
 * products. Nested NearCitysBean, ProductsBean and DetailsBean carry list items, while stories and
 * suppliers reuse classes from StorysBean and PlaceProductBean. The getters return stored objects
 * and lists as they are, without copies.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the main screen's city info.
 */
public class MainInfoBean extends BaseEntity {

    /**
     * place is null until set, so every read through getPlace must check it first.
     */
    private PlaceBean place;

    public PlaceBean getPlace() {
        return place;
    }

    public void setPlace(PlaceBean place) {
        this.place = place;
    }

    /**
     * Serializable, so the place with its lists can be handed on whole; NearCitysBean,
     * ProductsBean and DetailsBean are Serializable as well.
     */
    public static class PlaceBean implements Serializable {

        /**
         * id is a String here, while countryId is an int; each is kept in its own form.
         */
        private String id;
        private String name;
        private String name_cn;
        private int countryId;
        private String countryName;
        /**
         * cover is the city's own picture, apart from the five per-kind covers below.
         */
        private String cover;
        /**
         * lat and lng are strings, unlike the doubles of CitySelectBean, so a caller parses them,
         * for example "31.23" to 31.23, before using them as a position.
         */
        private String lat;
        private String lng;
        /**
         * currency and language are free text with no check on their form.
         */
        private String currency;
        private String language;
        /**
         * Five counts, one per kind of place; each is an int that reads 0 until set, so a 0 cannot
         * be told apart from a count that was never given.
         */
        private int attractionCount;
        private int restaurantCount;
        private int hotelCount;
        private int shoppingCount;
        private int activityCount;
        /**
         * The covers pair with the counts above by kind: attractionCover goes with
         * attractionCount, and so on; nothing here keeps a cover and its count in step.
         */
        private String attractionCover;
        private String restaurantCover;
        private String hotelCover;
        private String shoppingCover;
        private String activityCover;
        /**
         * storyCount is its own field and is not computed from storys.size(), so the two can
         * differ.
         */
        private int storyCount;
        /**
         * The items reuse StorysBean.StoryBean; the list is kept as given and is null until set.
         */
        private List<StorysBean.StoryBean> storys;
        /**
         * Nearby cities as NearCitysBean items; the list is null until set and is returned as the
         * stored list.
         */
        private List<NearCitysBean> near_citys;
        /**
         * Products use this class's own ProductsBean, not PlaceProductBean.ProductsBean, though
         * each one's supplier is a PlaceProductBean.ProductsBean.SupplierBean.
         */
        private List<ProductsBean> products;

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

        public int getCountryId() {
            return countryId;
        }

        public void setCountryId(int countryId) {
            this.countryId = countryId;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public int getAttractionCount() {
            return attractionCount;
        }

        public void setAttractionCount(int attractionCount) {
            this.attractionCount = attractionCount;
        }

        public int getRestaurantCount() {
            return restaurantCount;
        }

        public void setRestaurantCount(int restaurantCount) {
            this.restaurantCount = restaurantCount;
        }

        public int getHotelCount() {
            return hotelCount;
        }

        public void setHotelCount(int hotelCount) {
            this.hotelCount = hotelCount;
        }

        public int getShoppingCount() {
            return shoppingCount;
        }

        public void setShoppingCount(int shoppingCount) {
            this.shoppingCount = shoppingCount;
        }

        public int getActivityCount() {
            return activityCount;
        }

        public void setActivityCount(int activityCount) {
            this.activityCount = activityCount;
        }

        public String getAttractionCover() {
            return attractionCover;
        }

        public void setAttractionCover(String attractionCover) {
            this.attractionCover = attractionCover;
        }

        public String getRestaurantCover() {
            return restaurantCover;
        }

        public void setRestaurantCover(String restaurantCover) {
            this.restaurantCover = restaurantCover;
        }

        public String getHotelCover() {
            return hotelCover;
        }

        public void setHotelCover(String hotelCover) {
            this.hotelCover = hotelCover;
        }

        public String getShoppingCover() {
            return shoppingCover;
        }

        public void setShoppingCover(String shoppingCover) {
            this.shoppingCover = shoppingCover;
        }

        public String getActivityCover() {
            return activityCover;
        }

        public void setActivityCover(String activityCover) {
            this.activityCover = activityCover;
        }

        public int getStoryCount() {
            return storyCount;
        }

        public void setStoryCount(int storyCount) {
            this.storyCount = storyCount;
        }

        public List<StorysBean.StoryBean> getStorys() {
            return storys;
        }

        public void setStorys(List<StorysBean.StoryBean> storys) {
            this.storys = storys;
        }

        public List<NearCitysBean> getNear_citys() {
            return near_citys;
        }

        public void setNear_citys(List<NearCitysBean> near_citys) {
            this.near_citys = near_citys;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        /**
         * A nearby city as an id, names and a cover, all strings; it holds no position or counts
         * of its own.
         */
        public static class NearCitysBean implements Serializable {

            private String id;
            private String name;
            private String name_cn;
            private String cover;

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

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }
        }

        /**
         * A product offered in the city, with a price, a struck-through price, a site name, a
         * link, an isApi flag and a supplier.
         */
        public static class ProductsBean implements Serializable {

            private String id;
            private String name;
            private String name_cn;
            private String cover;
            /**
             * price and strike_through_price are doubles that read 0.0 until set; the second is
             * kept beside the first, and nothing here compares them.
             */
            private double price;
            private double strike_through_price;
            private String siteName;
            /**
             * url is stored as given; nothing here checks or builds it.
             */
            private String url;
            /**
             * isApi is an int flag rather than a boolean, so a caller compares it with a number;
             * it reads 0 until set.
             */
            private int isApi;
            /**
             * The supplier type comes from PlaceProductBean, so a supplier read here is the same
             * class as one read there.
             */
            private PlaceProductBean.ProductsBean.SupplierBean supplier;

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

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getStrike_through_price() {
                return strike_through_price;
            }

            public void setStrike_through_price(double strike_through_price) {
                this.strike_through_price = strike_through_price;
            }

            public String getSiteName() {
                return siteName;
            }

            public void setSiteName(String siteName) {
                this.siteName = siteName;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getIsApi() {
                return isApi;
            }

            public void setIsApi(int isApi) {
                this.isApi = isApi;
            }

            public PlaceProductBean.ProductsBean.SupplierBean getSupplier() {
                return supplier;
            }

            public void setSupplier(PlaceProductBean.ProductsBean.SupplierBean supplier) {
                this.supplier = supplier;
            }
        }

        /**
         * A title with a list of SectionBean, each a title and a content string, kept as its own
         * nested class inside PlaceBean.
         */
        public static class DetailsBean implements Serializable {

            private String title;
            /**
             * section is the stored list itself, so edits through getSection change this
             * DetailsBean.
             */
            private List<SectionBean> section;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<SectionBean> getSection() {
                return section;
            }

            public void setSection(List<SectionBean> section) {
                this.section = section;
            }

            /**
             * The innermost level: two strings, both null until set, with no check on their
             * content.
             */
            public static class SectionBean implements Serializable {

                private String title;
                private String content;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
