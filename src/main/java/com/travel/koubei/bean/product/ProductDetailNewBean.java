/*
 * Models a product detail answer: the top-level bean wraps one ProductBean. ProductBean gathers id
 * and name strings, coordinates and price as doubles, text and link fields, and lists of
 * descriptions, photos, detail rows, full detail rows, sale items, points of interest, and pickup
 * and dropoff points. Nested UrlBean wraps one url string per photo, while PickUpBean and
 * PickupDisplayBean model a pickup point's text fields and a matching set of boolean flags. Every
 * field stays null, false or zero until its setter runs, and getters hand back the stored
 * references, so callers share the lists and can change them.
 */
package com.travel.koubei.bean.product;

import com.travel.koubei.bean.DetailBean;
import com.travel.koubei.bean.FullDetailBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.rental.ContentBean;

import java.io.Serializable;
import java.util.List;

public class ProductDetailNewBean extends BaseEntity {

    /**
     * Null until setProduct runs; getProduct then returns that same instance, not a copy.
     */
    private ProductBean product;

    public ProductDetailNewBean.ProductBean getProduct() {
        return product;
    }

    public void setProduct(ProductDetailNewBean.ProductBean product) {
        this.product = product;
    }

    /**
     * Plain value holder with a setter and a getter for each field. No setter checks or copies its
     * argument, so a list passed in stays shared with the caller.
     */
    public static class ProductBean {
        /**
         * id is a String while lat, lng and price are doubles. An unset id reads null, but unset
         * numbers read 0.0, so a real 0.0 cannot be told apart from a missing value.
         */
        private String id;
        private String name;
        /**
         * The accessors keep the underscore (getName_cn), so JavaBeans introspection names the
         * property name_cn, matching the field.
         */
        private String name_cn;
        private String module;
        private double lat;
        private double lng;
        private String address;
        private String contact;
        private String cover;
        private double price;
        private String info;
        private String siteName;
        private String siteFeedId;
        private String url;
        /**
         * Descriptions reuse ContentBean from the rental package.
         */
        private List<ContentBean> descriptions;
        private List<UrlBean> photos;
        private List<DetailBean> details;
        /**
         * details and fulldetails are two separate lists of different types, DetailBean and
         * FullDetailBean, each with its own accessor pair.
         */
        private List<FullDetailBean> fulldetails;
        /**
         * Sale items use the SaleItemBean type nested in SaleItemDetailBean.
         */
        private List<SaleItemDetailBean.SaleItemBean> saleitems;
        /**
         * pois holds SearchBean.SearchEntity items. poiTitle is a separate string kept next to
         * them and set on its own.
         */
        private List<SearchBean.SearchEntity> pois;
        private String poiTitle;
        /**
         * pickups and dropoffs share ProductDetailBean's PickUpBean type (the same answer as the product
         * detail's), so both lists carry the same fields.
         */
        private List<ProductDetailBean.ProductBean.PickUpBean> pickups;
        private List<ProductDetailBean.ProductBean.PickUpBean> dropoffs;
        /**
         * Typed as the PickupDisplayBean nested in ProductDetailBean.ProductBean, the same outer
         * type that pickups and dropoffs use. Its getter and setter keep the underscore in their
         * names.
         */
        private ProductDetailBean.ProductBean.PickupDisplayBean pickup_display;

        public ProductDetailBean.ProductBean.PickupDisplayBean getPickup_display() {
            return pickup_display;
        }

        public void setPickup_display(ProductDetailBean.ProductBean.PickupDisplayBean pickup_display) {
            this.pickup_display = pickup_display;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setName_cn(String name_cn) {
            this.name_cn = name_cn;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public void setSiteFeedId(String siteFeedId) {
            this.siteFeedId = siteFeedId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getName_cn() {
            return name_cn;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public String getAddress() {
            return address;
        }

        public String getContact() {
            return contact;
        }

        public String getCover() {
            return cover;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getInfo() {
            return info;
        }

        public String getSiteName() {
            return siteName;
        }

        public String getSiteFeedId() {
            return siteFeedId;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the stored list itself, so a caller's edits change this bean. It is null until
         * setDescriptions runs.
         */
        public List<ContentBean> getDescriptions() {
            return descriptions;
        }

        public void setDescriptions(List<ContentBean> descriptions) {
            this.descriptions = descriptions;
        }

        public List<UrlBean> getPhotos() {
            return photos;
        }

        public void setPhotos(List<UrlBean> photos) {
            this.photos = photos;
        }

        public List<DetailBean> getDetails() {
            return details;
        }

        public void setDetails(List<DetailBean> details) {
            this.details = details;
        }

        public List<SaleItemDetailBean.SaleItemBean> getSaleitems() {
            return saleitems;
        }

        public void setSaleitems(List<SaleItemDetailBean.SaleItemBean> saleitems) {
            this.saleitems = saleitems;
        }

        public List<SearchBean.SearchEntity> getPois() {
            return pois;
        }

        public void setPois(List<SearchBean.SearchEntity> pois) {
            this.pois = pois;
        }

        public String getPoiTitle() {
            return poiTitle;
        }

        public void setPoiTitle(String poiTitle) {
            this.poiTitle = poiTitle;
        }

        public List<FullDetailBean> getFulldetails() {
            return fulldetails;
        }

        public void setFulldetails(List<FullDetailBean> fulldetails) {
            this.fulldetails = fulldetails;
        }

        /**
         * Elements are ProductDetailBean.ProductBean.PickUpBean. The PickUpBean declared further
         * down in this class is a different type with the same simple name.
         */
        public List<ProductDetailBean.ProductBean.PickUpBean> getPickups() {
            return pickups;
        }

        public void setPickups(List<ProductDetailBean.ProductBean.PickUpBean> pickups) {
            this.pickups = pickups;
        }

        /**
         * Uses the same element type as pickups and is set separately, so either list may be null
         * while the other is filled.
         */
        public List<ProductDetailBean.ProductBean.PickUpBean> getDropoffs() {
            return dropoffs;
        }

        public void setDropoffs(List<ProductDetailBean.ProductBean.PickUpBean> dropoffs) {
            this.dropoffs = dropoffs;
        }

        /**
         * Wraps one url string per photo. Unlike the two pickup classes below, it does not
         * implement Serializable.
         */
        public static class UrlBean {
            private String url;

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Holds nine strings, all null until set. Seven of them share names with the flags of
         * PickupDisplayBean below; id and productId have no matching flag.
         */
        public static class PickUpBean implements Serializable {
            private String id;
            private String productId;
            private String city;
            private String address;
            private String opentime;
            private String contact;
            private String remark;
            private String airport;
            private String mobile;

            public void setId(String id) {
                this.id = id;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setOpentime(String opentime) {
                this.opentime = opentime;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getId() {
                return id;
            }

            public String getProductId() {
                return productId;
            }

            public String getCity() {
                return city;
            }

            public String getAddress() {
                return address;
            }

            public String getOpentime() {
                return opentime;
            }

            public String getContact() {
                return contact;
            }

            public String getRemark() {
                return remark;
            }

            public String getAirport() {
                return airport;
            }

            public void setAirport(String airport) {
                this.airport = airport;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }

        /**
         * Holds one boolean for each PickUpBean text field of the same name: city, airport,
         * address, opentime, mobile, contact and remark. All default to false, so a bean built
         * without setter calls has every flag off.
         */
        public static class PickupDisplayBean implements Serializable {
            private boolean city;
            private boolean airport;
            private boolean address;
            private boolean opentime;
            private boolean mobile;
            private boolean contact;
            private boolean remark;

            /**
             * Boolean getters use the is prefix, so JavaBeans introspection still names the
             * property remark, matching the field.
             */
            public boolean isRemark() {
                return remark;
            }

            public void setRemark(boolean remark) {
                this.remark = remark;
            }

            public boolean isCity() {
                return city;
            }

            public void setCity(boolean city) {
                this.city = city;
            }

            public boolean isAirport() {
                return airport;
            }

            public void setAirport(boolean airport) {
                this.airport = airport;
            }

            public boolean isAddress() {
                return address;
            }

            public void setAddress(boolean address) {
                this.address = address;
            }

            public boolean isOpentime() {
                return opentime;
            }

            public void setOpentime(boolean opentime) {
                this.opentime = opentime;
            }

            public boolean isMobile() {
                return mobile;
            }

            public void setMobile(boolean mobile) {
                this.mobile = mobile;
            }

            public boolean isContact() {
                return contact;
            }

            public void setContact(boolean contact) {
                this.contact = contact;
            }
        }
    }
}
