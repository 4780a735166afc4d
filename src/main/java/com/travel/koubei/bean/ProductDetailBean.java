/*
 * Holds a product's detail record as a tree of plain mutable fields: the outer wrapper, extending
 * BaseEntity, carries one ProductEntity, which owns lists of photo URLs, description blocks and
 * sale items, each a nested static class. No method computes or checks anything. Each getter
 * returns what the matching setter last stored, or the Java default if it was never set: null for
 * references, 0.0 for the three doubles and 0 for a sale item's count. Callers fill the tree
 * top-down through setters and read it back through getters in any order.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

/**
 * Adds a single product reference to what BaseEntity provides; getProduct returns null until
 * setProduct is called, and the setter stores whatever reference it is given, null included.
 */
public class ProductDetailBean extends BaseEntity {

    private ProductEntity product;

    public void setProduct(ProductEntity product) {
        this.product = product;
    }

    public ProductEntity getProduct() {
        return product;
    }

    /**
     * Static nested, so instances can be created and passed around without an enclosing
     * ProductDetailBean. Every text attribute is kept as an unparsed String, including times,
     * opening hours, inclusions and itineraries, so turning these into dates, numbers or lists is
     * left to whoever reads them.
     */
    public static class ProductEntity {

        private String id;
        private String placeId;
        private String placeFeedId;
        private String module;
        private String recordId;
        private String name;
        /**
         * name and name_cn are separate fields and neither falls back to the other when null, so
         * code choosing a display name has to check both itself.
         */
        private String name_cn;
        private String address;
        private String url;
        private String contact;
        private String cover;
        private String info;
        private String terms;
        private String category;
        /**
         * The duration is split over three strings, a type and two parts; nothing here joins,
         * parses or validates them, so a reader must combine them itself and handle any of the
         * three being null.
         */
        private String duration_type;
        private String duration_part1;
        private String duration_part2;
        private String short_description;
        private String departure_time;
        private String departure_point;
        private String departure_remark;
        private String drop_off_time;
        private String drop_off_point;
        private String drop_off_remark;
        private String sale_points;
        private String inclusions;
        private String exclusions;
        private String opening_hours;
        private String attentions;
        private String specifications;
        private String itineraries;
        /**
         * siteName and siteFeedId exist both here and on each SaleitemsEntity, and the two levels
         * are set independently, so a sale item's site is not inherited from its product.
         */
        private String siteName;
        private String siteFeedId;
        private String status;
        /**
         * The three lists stay null until set. Setters keep the caller's list reference rather
         * than a copy, so changes made to that list afterwards show through the getters, and
         * changes to a list got from a getter alter the bean.
         */
        private List<UrlBean> photos;
        private List<DescriptionsEntity> descriptions;
        private List<SaleitemsEntity> saleitems;

        /**
         * lat and lng are primitives declared further down, which Java allows inside a method
         * body. A coordinate that was never set reads as 0.0 and cannot be told apart from a real
         * zero.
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

        /**
         * For example, a product whose coordinates were never set reports 0.0 from both getLat and
         * getLng, so placing it by these values would put it at latitude 0, longitude 0.
         */
        private double lat;
        private double lng;
        /**
         * The product price is a double defaulting to 0.0, whereas SaleitemsEntity keeps its price
         * as a String, so comparing the two needs parsing first.
         */
        private double price;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setPhotos(List<UrlBean> photos) {
            this.photos = photos;
        }

        /**
         * Takes a String, but the matching getter hands it back typed as Object.
         */
        public void setItineraries(String itineraries) {
            this.itineraries = itineraries;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public void setPlaceFeedId(String placeFeedId) {
            this.placeFeedId = placeFeedId;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setName_cn(String name_cn) {
            this.name_cn = name_cn;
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

        public void setTerms(String terms) {
            this.terms = terms;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setDuration_type(String duration_type) {
            this.duration_type = duration_type;
        }

        public void setDuration_part1(String duration_part1) {
            this.duration_part1 = duration_part1;
        }

        public void setDuration_part2(String duration_part2) {
            this.duration_part2 = duration_part2;
        }

        public void setShort_description(String short_description) {
            this.short_description = short_description;
        }

        public void setDeparture_time(String departure_time) {
            this.departure_time = departure_time;
        }

        public void setDeparture_point(String departure_point) {
            this.departure_point = departure_point;
        }

        public void setDeparture_remark(String departure_remark) {
            this.departure_remark = departure_remark;
        }

        public void setDrop_off_time(String drop_off_time) {
            this.drop_off_time = drop_off_time;
        }

        public void setDrop_off_point(String drop_off_point) {
            this.drop_off_point = drop_off_point;
        }

        public void setDrop_off_remark(String drop_off_remark) {
            this.drop_off_remark = drop_off_remark;
        }

        public void setSale_points(String sale_points) {
            this.sale_points = sale_points;
        }

        public void setInclusions(String inclusions) {
            this.inclusions = inclusions;
        }

        public void setExclusions(String exclusions) {
            this.exclusions = exclusions;
        }

        public void setOpening_hours(String opening_hours) {
            this.opening_hours = opening_hours;
        }

        public void setAttentions(String attentions) {
            this.attentions = attentions;
        }

        public void setSpecifications(String specifications) {
            this.specifications = specifications;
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

        public void setStatus(String status) {
            this.status = status;
        }

        public void setDescriptions(List<DescriptionsEntity> descriptions) {
            this.descriptions = descriptions;
        }

        public void setSaleitems(List<SaleitemsEntity> saleitems) {
            this.saleitems = saleitems;
        }

        public String getId() {
            return id;
        }

        public String getPlaceId() {
            return placeId;
        }

        public String getPlaceFeedId() {
            return placeFeedId;
        }

        public String getModule() {
            return module;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getName() {
            return name;
        }

        public String getName_cn() {
            return name_cn;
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

        public String getInfo() {
            return info;
        }

        public String getTerms() {
            return terms;
        }

        public String getCategory() {
            return category;
        }

        public String getDuration_type() {
            return duration_type;
        }

        public String getDuration_part1() {
            return duration_part1;
        }

        public String getDuration_part2() {
            return duration_part2;
        }

        public String getShort_description() {
            return short_description;
        }

        public String getDeparture_time() {
            return departure_time;
        }

        public String getDeparture_point() {
            return departure_point;
        }

        public String getDeparture_remark() {
            return departure_remark;
        }

        public String getDrop_off_time() {
            return drop_off_time;
        }

        public String getDrop_off_point() {
            return drop_off_point;
        }

        public String getDrop_off_remark() {
            return drop_off_remark;
        }

        public String getSale_points() {
            return sale_points;
        }

        public String getInclusions() {
            return inclusions;
        }

        public String getExclusions() {
            return exclusions;
        }

        public String getOpening_hours() {
            return opening_hours;
        }

        public String getAttentions() {
            return attentions;
        }

        public String getSpecifications() {
            return specifications;
        }

        /**
         * Returns the stored List<UrlBean> typed as Object, so a caller must cast it to List
         * before iterating; only setPhotos writes the field and it accepts nothing but a
         * List<UrlBean>, so that cast matches whatever was stored, including null.
         */
        public Object getPhotos() {
            return photos;
        }

        /**
         * Returns the itineraries String typed as Object, so callers need a cast or toString to
         * treat it as text; a null field comes back as null.
         */
        public Object getItineraries() {
            return itineraries;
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

        public String getStatus() {
            return status;
        }

        public List<DescriptionsEntity> getDescriptions() {
            return descriptions;
        }

        public List<SaleitemsEntity> getSaleitems() {
            return saleitems;
        }

        /**
         * One photo entry, reduced to a single URL string that reads null until setUrl is called.
         */
        public static class UrlBean {

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * One description block holding free text in content; the order of blocks is whatever
         * order the list given to setDescriptions has.
         */
        public static class DescriptionsEntity {

            private String content;

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * One purchasable option of the product, carrying its own id, names, price, source site
         * and link. Its price is a String, unlike the double on the outer product, and nothing
         * converts or checks it.
         */
        public static class SaleitemsEntity {

            private String id;
            private String name;
            private String name_cn;
            private String price;
            private String siteName;
            private String siteFeedId;
            private String url;
            /**
             * number is a primitive int, so an item never given a count reads 0; nothing bounds
             * it, so a negative value is stored as given.
             */
            private int number;

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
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

            public void setPrice(String price) {
                this.price = price;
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

            public String getPrice() {
                return price;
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
        }
    }
}
