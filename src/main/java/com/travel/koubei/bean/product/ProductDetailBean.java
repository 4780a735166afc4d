/*
 * Models a product detail. ProductDetailBean wraps one ProductBean, which gathers the product's
 * names, coordinates, price, source site, photos, descriptions, sale items, tags, similar
 * products, a pois list with its poiTitle, and pickup and dropoff points. Pickups and dropoffs
 * share the PickUpBean type, and PickupDisplayBean holds one boolean per PickUpBean field from
 * address to remark. The classes hold data only: each method reads or writes one field, so fields
 * keep Java defaults until set, which means null for objects and lists, 0.0 for numbers and false
 * for flags. PickUpBean and PickupDisplayBean implement Serializable themselves, while ProductBean
 * and UrlBean do not declare it.
 */
package com.travel.koubei.bean.product;

import com.travel.koubei.bean.DetailBean;
import com.travel.koubei.bean.FullDetailBean;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.rental.ContentBean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level wrapper holding a single ProductBean under product.
 */
public class ProductDetailBean extends BaseEntity {

    private ProductBean product;

    /**
     * Returns null until setProduct runs.
     */
    public ProductBean getProduct() {
        return product;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    /**
     * One product; its list getters return the stored list itself, so edits by a caller change
     * this bean.
     */
    public static class ProductBean {

        private String id;
        private String name;
        private String name_cn;

        /**
         * module is a free string; nothing here restricts its values.
         */
        private String module;
        /**
         * pois and poiTitle are stored independently; nothing keeps the title in step with the
         * list.
         */
        private List<SearchBean.SearchEntity> pois;
        private String poiTitle;

        /**
         * lat and lng are primitives, so they read 0.0 when never set rather than null.
         */
        private double lat;
        private double lng;
        private String address;
        private String contact;
        private String cover;
        /**
         * price is a double here, whereas the hotel site beans keep price as a String.
         */
        private double price;
        private String info;
        private String sold;
        private String siteName;
        private String siteFeedId;
        private String url;
        private List<ContentBean> descriptions;
        private List<UrlBean> photos;
        private List<DetailBean> details;
        /**
         * Each entry is a SaleItemDetailBean.SaleItemBean; AvailBean's options use that class's
         * nested OptionsEntity.
         */
        private List<SaleItemDetailBean.SaleItemBean> saleitems;
        private List<String> tags;
        private List<MainInfoBean.PlaceBean.ProductsBean> similar_products;
        private PickupDisplayBean pickup_display;
        /**
         * pickups and dropoffs share PickUpBean, so one item type serves both lists.
         */
        private List<PickUpBean> pickups;
        private List<PickUpBean> dropoffs;
        /**
         * fulldetails is a separate list of FullDetailBean and is not derived from details.
         */
        private List<FullDetailBean> fulldetails;

        /**
         * Tag strings as given; null if never set.
         */
        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        /**
         * Returns the stored list of similar products, or null when unset.
         */
        public List<MainInfoBean.PlaceBean.ProductsBean> getSimilar_products() {
            return similar_products;
        }

        public String getSold() {
            return sold;
        }

        public void setSold(String sold) {
            this.sold = sold;
        }

        public void setSimilar_products(List<MainInfoBean.PlaceBean.ProductsBean> similar_products) {
            this.similar_products = similar_products;
        }

        public PickupDisplayBean getPickup_display() {
            return pickup_display;
        }

        public void setPickup_display(PickupDisplayBean pickup_display) {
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

        /**
         * Returns 0.0 when unset; lat and lng are set independently of each other.
         */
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
         * Pickup list, null until setPickups; kept apart from dropoffs even though both hold
         * PickUpBean.
         */
        public List<PickUpBean> getPickups() {
            return pickups;
        }

        public void setPickups(List<PickUpBean> pickups) {
            this.pickups = pickups;
        }

        public List<PickUpBean> getDropoffs() {
            return dropoffs;
        }

        public void setDropoffs(List<PickUpBean> dropoffs) {
            this.dropoffs = dropoffs;
        }

        /**
         * Wraps a single url string for each photo entry.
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
         * One pickup or dropoff point. Every field is a String, including opentime, and productId
         * is stored as given with no check against the enclosing product.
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

            /**
             * airport is a String here, while PickupDisplayBean.isAirport is the matching boolean.
             */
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
         * Seven flags, one for each PickUpBean field from address to remark; id and productId have
         * none. The setters and getters only store and return them.
         */
        public static class PickupDisplayBean implements Serializable {
            /**
             * address : true
             * city : false
             * contact : false
             * airport : false
             * opentime : false
             * mobile : false
             * remark : false
             */

            private boolean address;
            /**
             * Unset flags read false, as in the sample above where only address is true.
             */
            private boolean city;
            private boolean contact;
            private boolean airport;
            private boolean opentime;
            private boolean mobile;
            private boolean remark;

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

            /**
             * Flag paired with PickUpBean's address field.
             */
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
