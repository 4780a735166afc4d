/*
 * Holds the detail record of one item: ItemInfoBean extends BaseEntity and carries a single
 * ItemEntity, which nests lists of ReviewsEntity, DimensionScoresEntity, SiteReviewsEntity and
 * ProductBean.ProductsEntity. Nearly every member is a plain getter/setter pair over a private
 * field, and the objects share no state beyond what a caller sets on them. Values are kept as set,
 * with a few exceptions. getLat and getLng fall back to "0.0" for null or empty text. The review
 * counts, photo count, review id and translate value are parsed with Integer.parseInt on every
 * call, so those fields must hold whole-number text before they are read.
 */
package com.travel.koubei.bean;

import android.text.TextUtils;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.SiteReviewsEntity;

import java.util.List;

public class ItemInfoBean extends BaseEntity {
    /**
     * The only field of the wrapper; it is null until setItem runs, so code calling getItem must
     * allow for null.
     */
    private ItemEntity item;

    /**
     * Replaces the held entity by reference; the previous one, if any, is simply dropped.
     */
    public void setItem(ItemEntity item) {
        this.item = item;
    }

    public ItemEntity getItem() {
        return item;
    }

    /**
     * Getters that return lists hand back the stored instance, so edits through them change this
     * entity; setters store the reference they are given without copying.
     */
    public static class ItemEntity {
        private String id;
        private String countryId;
        private String cityId;
        /**
         * Starts as an empty string rather than null, so getName returns "" until setName is
         * called with something else.
         */
        private String name = "";
        /**
         * Each *_cn field here is separate from its unsuffixed partner (name, info, opening_time,
         * duration, tag, facility, cuisines); no getter falls back from one to the other when one
         * is empty.
         */
        private String name_cn;
        /**
         * Default "0.0" until set; getLat and getLng put this same value back whenever the field
         * is found null or empty.
         */
        private String lat = "0.0";
        private String lng = "0.0";
        private String address;
        private String contact;
        private String cover;
        private String path;
        private String coverPhotoId;
        private String price;
        private String score;
        private String overall;

        /**
         * Stored as text but read as int: getReviewCount parses it on each call, so it must hold
         * whole-number text such as "42" by the time it is read.
         */
        private String reviewCount;


        private int star;// 评星

        private String category;// 分类

        private String facility;// 设施

        private String facility_cn;// 设施

        /**
         * Kept as an int, not a boolean, and never converted here; it reads 0 until setFavoured is
         * called.
         */
        private int favoured;// 是否收藏

        private String info;
        private String info_cn;
        private String status;
        
        private String opening_time;
        private String opening_time_cn;
        private String tip;
        private String traffic;
        private String priceinfo;
        private String duration;
        private String duration_cn;
        private String tag;
        private String tag_cn;
        private String photoCount;
        private String covermore;
        private String parent;
        private String cityName;
        private String countryName;
        /**
         * These four start as empty strings, so their getters return "" rather than null until
         * set.
         */
        private String check_in = "";
        private String check_out = "";
        private String children = "";
        private String pets = "";
        /**
         * Like reviewCount, these three are parsed to int in their getters; nothing here checks
         * that they add up to reviewCount.
         */
        private String positiveReviewCount;
        private String neutralReviewCount;
        private String negativeReviewCount;
        /**
         * An int that reads 0 until setReservable is called; nothing here limits its range.
         */
        private int reservable;
        /**
         * The explicit 0 matches the int default; each of these five counts changes only through
         * its own setter.
         */
        private int hotelCount = 0;
        private int restaurantCount = 0;
        private int attractionCount = 0;
        private int shoppingCount = 0;
        private int activityCount = 0;
        /**
         * A wildcard list: setMenus takes a list of any element type and getMenus returns it as
         * List<?>, so readers must cast elements to whatever type was stored.
         */
        private List<?> menus;       // 菜单列表
        private String cuisines;        // 精选菜
        private String cuisines_cn;     // 精选菜
        /**
         * Unlike the review and photo counts, menuCount is handed back as the raw String by
         * getMenuCount, with no parsing.
         */
        private String menuCount;       // 菜单数量
        private List<DimensionScoresEntity> dimensionScores;
        private List<SiteReviewsEntity> sites;
        /**
         * The review objects here are the nested ReviewsEntity type, while sites uses
         * SiteReviewsEntity from the entity package.
         */
        private List<ReviewsEntity> reviews;
        private List<ProductBean.ProductsEntity> relate_products;

        public List<ProductBean.ProductsEntity> getRelate_products() {
            return relate_products;
        }

        public void setRelate_products(List<ProductBean.ProductsEntity> relate_products) {
            this.relate_products = relate_products;
        }

        public static class RelateProduct {

        }

        public String getChildren() {
            return children;
        }

        public void setChildren(String children) {
            this.children = children;
        }

        public String getPets() {
            return pets;
        }

        public void setPets(String pets) {
            this.pets = pets;
        }

        public String getCheck_in() {
            return check_in;
        }

        public void setCheck_in(String check_in) {
            this.check_in = check_in;
        }

        public String getCheck_out() {
            return check_out;
        }

        public void setCheck_out(String check_out) {
            this.check_out = check_out;
        }

        /**
         * Stores the text as given; no getter on ItemEntity converts the id, unlike
         * ReviewsEntity.getId.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setCountryId(String countryId) {
            this.countryId = countryId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setName_cn(String name_cn) {
            this.name_cn = name_cn;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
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

        public void setPath(String path) {
            this.path = path;
        }

        public void setCoverPhotoId(String coverPhotoId) {
            this.coverPhotoId = coverPhotoId;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setOverall(String overall) {
            this.overall = overall;
        }

        public void setReviewCount(String reviewCount) {
            this.reviewCount = reviewCount;
        }

        public void setPositiveReviewCount(String positiveReviewCount) {
            this.positiveReviewCount = positiveReviewCount;
        }

        public void setNeutralReviewCount(String neutralReviewCount) {
            this.neutralReviewCount = neutralReviewCount;
        }

        public void setNegativeReviewCount(String negativeReviewCount) {
            this.negativeReviewCount = negativeReviewCount;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setInfo_cn(String info_cn) {
            this.info_cn = info_cn;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setOpening_time(String opening_time) {
            this.opening_time = opening_time;
        }

        public void setOpening_time_cn(String opening_time_cn) {
            this.opening_time_cn = opening_time_cn;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setTraffic(String traffic) {
            this.traffic = traffic;
        }

        public void setPriceinfo(String priceinfo) {
            this.priceinfo = priceinfo;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setDuration_cn(String duration_cn) {
            this.duration_cn = duration_cn;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTag_cn(String tag_cn) {
            this.tag_cn = tag_cn;
        }

        public void setPhotoCount(String photoCount) {
            this.photoCount = photoCount;
        }

        public void setCovermore(String covermore) {
            this.covermore = covermore;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public void setReservable(int reservable) {
            this.reservable = reservable;
        }

        public void setDimensionScores(List<DimensionScoresEntity> dimensionScores) {
            this.dimensionScores = dimensionScores;
        }

        public void setSites(List<SiteReviewsEntity> sites) {
            this.sites = sites;
        }

        public void setReviews(List<ReviewsEntity> reviews) {
            this.reviews = reviews;
        }

        public String getId() {
            return id;
        }

        public String getCountryId() {
            return countryId;
        }

        public String getCityId() {
            return cityId;
        }

        public String getName() {
            return name;
        }

        public String getName_cn() {
            return name_cn;
        }

        /**
         * Returns "0.0" when the field is null or empty and also writes that value back, so
         * reading changes stored state: after setLat(""), getLat() returns "0.0" and lat now holds
         * "0.0". Any non-empty text, numeric or not, comes back unchanged.
         */
        public String getLat() {
            if (TextUtils.isEmpty(lat)) {
                // Assigning here rather than returning a literal means the fallback sticks: the
                // next read finds "0.0" already stored.
                lat = "0.0";
            }
            return lat;
        }

        /**
         * Follows the getLat rule: a null or empty lng becomes "0.0" in both the field and the
         * result, e.g. setLng(null) then getLng() gives "0.0".
         */
        public String getLng() {
            if (TextUtils.isEmpty(lng)) {
                lng = "0.0";
            }
            return lng;
        }
        public int getHotelCount() {
            return hotelCount;
        }

        public void setHotelCount(int hotelCount) {
            this.hotelCount = hotelCount;
        }

        public int getRestaurantCount() {
            return restaurantCount;
        }

        public void setRestaurantCount(int restaurantCount) {
            this.restaurantCount = restaurantCount;
        }

        public int getAttractionCount() {
            return attractionCount;
        }

        public void setAttractionCount(int attractionCount) {
            this.attractionCount = attractionCount;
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

        public String getAddress() {
            return address;
        }

        public String getContact() {
            return contact;
        }

        public String getCover() {
            return cover;
        }

        public String getPath() {
            return path;
        }

        public String getCoverPhotoId() {
            return coverPhotoId;
        }

        public String getPrice() {
            return price;
        }

        public String getScore() {
            return score;
        }

        public String getOverall() {
            return overall;
        }

        /**
         * Parses reviewCount on every call: "128" gives 128, while null, "" or "12.5" make
         * Integer.parseInt throw NumberFormatException, so the setter must have received
         * whole-number text first.
         */
        public int getReviewCount() {
            return Integer.parseInt(reviewCount);
        }

        /**
         * Same parsing as getReviewCount: positiveReviewCount "30" gives 30, and null, empty or
         * non-integer text throws NumberFormatException.
         */
        public int getPositiveReviewCount() {
            return Integer.parseInt(positiveReviewCount);
        }

        /**
         * Parsed like the other review counts; a neutralReviewCount that was never set is null and
         * throws NumberFormatException here.
         */
        public int getNeutralReviewCount() {
            return Integer.parseInt(neutralReviewCount);
        }

        /**
         * Parsed like the other review counts; text beyond the int range, such as "3000000000",
         * also throws NumberFormatException.
         */
        public int getNegativeReviewCount() {
            return Integer.parseInt(negativeReviewCount);
        }

        public String getInfo() {
            return info;
        }

        public String getInfo_cn() {
            return info_cn;
        }

        public String getStatus() {
            return status;
        }

        public String getOpening_time() {
            return opening_time;
        }

        public String getOpening_time_cn() {
            return opening_time_cn;
        }

        public String getTip() {
            return tip;
        }

        public String getTraffic() {
            return traffic;
        }

        public String getPriceinfo() {
            return priceinfo;
        }

        public String getDuration() {
            return duration;
        }

        public String getDuration_cn() {
            return duration_cn;
        }

        public String getTag() {
            return tag;
        }

        public String getTag_cn() {
            return tag_cn;
        }

        /**
         * Parses photoCount on each call, e.g. "7" gives 7; a missing or empty value throws
         * NumberFormatException instead of returning 0.
         */
        public int getPhotoCount() {
            return Integer.parseInt(photoCount);
        }

        public String getCovermore() {
            return covermore;
        }

        public String getParent() {
            return parent;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountryName() {
            return countryName;
        }

        public int getReservable() {
            return reservable;
        }

        public List<DimensionScoresEntity> getDimensionScores() {
            return dimensionScores;
        }

        public List<SiteReviewsEntity> getSites() {
            return sites;
        }

        public List<ReviewsEntity> getReviews() {
            return reviews;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setFacility(String facility) {
            this.facility = facility;
        }

        public void setFacility_cn(String facility_cn) {
            this.facility_cn = facility_cn;
        }

        public void setFavoured(int favoured) {
            this.favoured = favoured;
        }

        public int getStar() {
            return star;
        }

        public String getCategory() {
            return category;
        }

        public String getFacility() {
            return facility;
        }

        public String getFacility_cn() {
            return facility_cn;
        }

        public int getFavoured() {
            return favoured;
        }

        public void setCuisines(String cuisines) {
            this.cuisines = cuisines;
        }

        public void setCuisines_cn(String cuisines_cn) {
            this.cuisines_cn = cuisines_cn;
        }

        public void setMenuCount(String menuCount) {
            this.menuCount = menuCount;
        }

        public void setMenus(List<?> menus) {
            this.menus = menus;
        }

        public String getCuisines() {
            return cuisines;
        }

        public String getCuisines_cn() {
            return cuisines_cn;
        }

        public String getMenuCount() {
            return menuCount;
        }

        public List<?> getMenus() {
            return menus;
        }

        /**
         * One review entry; fields are held as set, and only getId and getTranslate convert on
         * read, both through Integer.parseInt.
         */
        public static class ReviewsEntity {
            private String id;
            private String attractionId;
            private String feedId;
            private String siteId;
            private String siteName;
            /**
             * Kept as an int, unlike most fields of this class, so getSiteRank returns it with no
             * parsing.
             */
            private int siteRank;
            private String author;
            private String location;
            private String time;
            /**
             * The accessors for this field are setCTime and getCTime with a capital C, so they do
             * not match the field name letter for letter.
             */
            private String cTime;
            private String price;
            private String score;
            private String title;
            private String pros;
            private String cons;
            private String comment;
            private String userface;
            /**
             * The _cn fields sit beside author, title and comment; neither getter of a pair looks
             * at the other, so choosing between them is left to the caller.
             */
            private String author_cn;
            private String title_cn;
            private String comment_cn;
            private String translate;

            public void setId(String id) {
                this.id = id;
            }

            public void setAttractionId(String attractionId) {
                this.attractionId = attractionId;
            }

            public void setFeedId(String feedId) {
                this.feedId = feedId;
            }

            public void setSiteId(String siteId) {
                this.siteId = siteId;
            }

            public void setSiteName(String siteName) {
                this.siteName = siteName;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setCTime(String cTime) {
                this.cTime = cTime;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setUserface(String userface) {
                this.userface = userface;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setPros(String pros) {
                this.pros = pros;
            }

            public void setCons(String cons) {
                this.cons = cons;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public void setAuthor_cn(String author_cn) {
                this.author_cn = author_cn;
            }

            public void setTitle_cn(String title_cn) {
                this.title_cn = title_cn;
            }

            public void setComment_cn(String comment_cn) {
                this.comment_cn = comment_cn;
            }

            public void setTranslate(String translate) {
                this.translate = translate;
            }

            public void setSiteRank(int siteRank) {
                this.siteRank = siteRank;
            }

            /**
             * The id goes in as a String and comes out as an int: "305" gives 305, while null,
             * non-numeric text or a value past Integer.MAX_VALUE throws NumberFormatException.
             */
            public int getId() {
                return Integer.parseInt(id);
            }

            public String getAttractionId() {
                return attractionId;
            }

            public String getFeedId() {
                return feedId;
            }

            public String getSiteId() {
                return siteId;
            }

            public String getSiteName() {
                return siteName;
            }

            public String getAuthor() {
                return author;
            }

            public String getLocation() {
                return location;
            }

            public String getTime() {
                return time;
            }

            public String getCTime() {
                return cTime;
            }

            public String getPrice() {
                return price;
            }

            public String getScore() {
                return score;
            }

            public String getUserface() {
                return userface;
            }

            public String getTitle() {
                return title;
            }

            public String getPros() {
                return pros;
            }

            public String getCons() {
                return cons;
            }

            public String getComment() {
                return comment;
            }

            public String getAuthor_cn() {
                return author_cn;
            }

            public String getTitle_cn() {
                return title_cn;
            }

            public String getComment_cn() {
                return comment_cn;
            }

            /**
             * Parses translate on each call, e.g. "1" gives 1; an unset or empty value throws
             * NumberFormatException rather than yielding 0.
             */
            public int getTranslate() {
                return Integer.parseInt(translate);
            }

            public int getSiteRank() {
                return siteRank;
            }
        }

        /**
         * A named score row: tag, name and score are all kept as strings and score is never parsed
         * here, so any numeric use is up to the reader.
         */
        public static class DimensionScoresEntity {
            private String tag;
            private String name;
            private String score;

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getTag() {
                return tag;
            }

            public String getName() {
                return name;
            }

            public String getScore() {
                return score;
            }
        }
    }
}
