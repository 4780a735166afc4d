/*
 * Holds a list of products, each with ids and names as strings, a cover, a price and a
 * struck-through price, a sold figure, a site name and url, an isApi int, a title for its point of
 * interest, and nested objects for that point and its supplier. MallBean's entries reuse the same
 * product type, so its fields must suit both lists. Prices and sold are text, so callers that
 * compute with them parse them first and must handle null or non-numeric text.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a place's product list.
 */
public class PlaceProductBean extends BaseEntity {

    private List<ProductsBean> products;

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public static class ProductsBean implements Serializable {

        private String id;
        private String module;
        private String name;
        private String name_cn;
        private String cover;
        /**
         * price and strike_through_price are separate strings; nothing here checks that the
         * struck-through value is the larger one.
         */
        private String price;
        private String strike_through_price;
        private String sold;
        private String siteName;
        private String url;
        /**
         * isApi is an int, not a boolean; it defaults to 0 when the data leaves it out.
         */
        private int isApi;
        /**
         * poiTitle is held apart from poi, so it can be present when poi is null and the two names
         * can differ.
         */
        private String poiTitle;
        /**
         * poi and supplier are nested objects that stay null when absent, so callers check them
         * before reading names or the logo.
         */
        private PoiBean poi;
        private SupplierBean supplier;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStrike_through_price() {
            return strike_through_price;
        }

        public void setStrike_through_price(String strike_through_price) {
            this.strike_through_price = strike_through_price;
        }

        public String getSold() {
            return sold;
        }

        public void setSold(String sold) {
            this.sold = sold;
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

        public String getPoiTitle() {
            return poiTitle;
        }

        public void setPoiTitle(String poiTitle) {
            this.poiTitle = poiTitle;
        }

        public PoiBean getPoi() {
            return poi;
        }

        public void setPoi(PoiBean poi) {
            this.poi = poi;
        }

        public SupplierBean getSupplier() {
            return supplier;
        }

        public void setSupplier(SupplierBean supplier) {
            this.supplier = supplier;
        }

        public static class PoiBean implements Serializable {

            private String name;
            private String name_cn;
            /**
             * score is a double that reads 0.0 when absent, the same as a real score of zero.
             */
            private double score;
            /**
             * reviewCount is an int here, while MapBean stores it as a String behind an int
             * getter.
             */
            private int reviewCount;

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

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public int getReviewCount() {
                return reviewCount;
            }

            public void setReviewCount(int reviewCount) {
                this.reviewCount = reviewCount;
            }
        }

        /**
         * The supplier carries names in two languages and a logo string; nothing ties it to
         * siteName above.
         */
        public static class SupplierBean implements Serializable {

            private String name;
            private String name_cn;
            /**
             * logo is kept as given; nothing here checks or loads it.
             */
            private String logo;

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

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }
        }
    }
}
