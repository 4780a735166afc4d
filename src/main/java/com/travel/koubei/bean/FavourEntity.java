/*
 * Models one favourite: who saved it, which module it belongs to as text such as hotel or
 * restaurant, the record's id, time, country and city, plus an ItemEntity with the record's own
 * details. Flat accessors such as getName, getState or getCover read and write through the item,
 * creating an empty ItemEntity first if none is set, so they never meet a null item. The whole
 * object travels between Android components as a Parcelable, and equality goes by recordId alone.
 * getModuleType maps the module text to one of the MODULE_ constants.
 */
package com.travel.koubei.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.travel.koubei.bean.entity.BaseEntity;

public class FavourEntity extends BaseEntity implements Parcelable {

    //收藏状态：本地，网络
    public static final int STATE_NET = 0;
    /**
     * Status codes run 0 to 6 and go into the item's status through setState; the value 0 of
     * STATE_NET is also getModuleType's fallback.
     */
    public static final int STATE_LOCAL = 1;
    public static final int STATE_UPDATE = 2;
    public static final int STATE_DELETE = 3;
    public static final int STATE_RECOMMEND = 4;
    public static final int STATE_WORLD = 5;
    public static final int STATE_PLACE = 6;

    /**
     * Module codes run 1 to 9; getModuleType returns only 1 to 6 of these, or 0 when the text
     * matches none.
     */
    public static final int MODULE_HOTEL = 1;
    public static final int MODULE_RESTAURANT = 2;
    public static final int MODULE_ATTRACTION = 3;
    public static final int MODULE_SHOPPING = 4;
    public static final int MODULE_ACTIVITY = 5;
    public static final int MODULE_RENTAL = 6;
    public static final int MODULE_TRIP = 7;
    public static final int MODULE_PLACE = 8;
    public static final int MODULE_DETAIL_PAGE = 9;


    /**
     * id : 555
     * userId :
     * module : restaurant
     * recordId : 26721
     * cTime : 2016-11-10 20:34:45
     * item : {"id":"26721","countryId":"303","cityId":"1864","name":"橘皮汁P'tit Suzette","name_cn":"轻松小商店","lat":"47.365138","lng":"8.535331","address":"Altstetten","contact":"","cover":"807615","path":"/p/96","coverPhotoId":"807615","price":"$$$$","score":"4.6","overall":"Very good","reviewCount":0,"positiveReviewCount":"0","neutralReviewCount":"0","negativeReviewCount":"0","info":"","info_cn":""}
     * countryId : 303
     * countryName :
     * countryNameCn : 美国
     * cityId : 1864
     * cityName : Chicago
     * cityNameCn : 芝加哥
     */

    private int id;
    private int userId;
    private String module;
    private int recordId;
    private String cTime;
    /**
     * May be null after parsing or parcelling; the flat accessors go through item(), which creates
     * an empty one, while getItem returns it as it is.
     */
    private ItemEntity item;
    private int countryId;
    private String countryName;
    private String countryNameCn;
    private int cityId;
    private String cityName;
    private String cityNameCn;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public void setItem(ItemEntity item) {
        this.item = item;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryNameCn(String countryNameCn) {
        this.countryNameCn = countryNameCn;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityNameCn(String cityNameCn) {
        this.cityNameCn = cityNameCn;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getModule() {
        return module;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getcTime() {
        return cTime;
    }

    public ItemEntity getItem() {
        return item;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryNameCn() {
        return countryNameCn;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityNameCn() {
        return cityNameCn;
    }

    /*
     * The older screens and parsers (service.TravelService favours) read and write the favourite
     * flat: state, name, cover, score... are the item's fields (FavourDAO stores them from the
     * item, state from its status), and the place of the module comes as its older entity.
     */
    private com.travel.koubei.service.entity.HotelEntity hotelEntity;
    /**
     * Like hotelEntity above, these older entity fields are left out of writeToParcel and equals,
     * so a copy rebuilt from a Parcel has all five null.
     */
    private com.travel.koubei.service.entity.RestaurantEntity restaurantEntity;
    private com.travel.koubei.service.entity.AttractionEntity attractionEntity;
    private com.travel.koubei.service.entity.ShoppingEntity shoppingEntity;
    private com.travel.koubei.service.entity.ActivityEntity activityEntity;

    /**
     * Creates an empty ItemEntity on first use so the flat accessors below work when no item was
     * set; even a getter such as getName therefore assigns item. A new ItemEntity has name "",
     * other text fields null, and status and reviewCount 0.
     */
    private ItemEntity item() {
        if (item == null) {
            item = new ItemEntity();
        }
        return item;
    }

    /**
     * Same field as getcTime and setcTime under a capitalised name; both pairs read and write
     * cTime.
     */
    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    /**
     * Reads the item's status; with no item yet it creates one and returns 0, the value of
     * STATE_NET.
     */
    public int getState() {
        return item().getStatus();
    }

    public void setState(int state) {
        item().setStatus(state);
    }

    /**
     * Returns "" rather than null when no item exists, because a new ItemEntity starts its name as
     * an empty string.
     */
    public String getName() {
        return item().getName();
    }

    public void setName(String name) {
        item().setName(name);
    }

    /**
     * Reads name_cn from the item, which is null until set, unlike name.
     */
    public String getNameCn() {
        return item().getName_cn();
    }

    public void setNameCn(String nameCn) {
        item().setName_cn(nameCn);
    }

    public String getLat() {
        return item().getLat();
    }

    public void setLat(String lat) {
        item().setLat(lat);
    }

    public String getLng() {
        return item().getLng();
    }

    public void setLng(String lng) {
        item().setLng(lng);
    }

    public String getCover() {
        return item().getCover();
    }

    public void setCover(String cover) {
        item().setCover(cover);
    }

    public String getScore() {
        return item().getScore();
    }

    public void setScore(String score) {
        item().setScore(score);
    }

    public String getPrice() {
        return item().getPrice();
    }

    public void setPrice(String price) {
        item().setPrice(price);
    }

    /**
     * An int in the item, so it reads 0 when the count was never set.
     */
    public int getReviewCount() {
        return item().getReviewCount();
    }

    public void setReviewCount(int reviewCount) {
        item().setReviewCount(reviewCount);
    }

    public com.travel.koubei.service.entity.HotelEntity getHotelEntity() {
        return hotelEntity;
    }

    public void setHotelEntity(com.travel.koubei.service.entity.HotelEntity hotelEntity) {
        this.hotelEntity = hotelEntity;
    }

    public com.travel.koubei.service.entity.RestaurantEntity getRestaurantEntity() {
        return restaurantEntity;
    }

    public void setRestaurantEntity(com.travel.koubei.service.entity.RestaurantEntity restaurantEntity) {
        this.restaurantEntity = restaurantEntity;
    }

    public com.travel.koubei.service.entity.AttractionEntity getAttractionEntity() {
        return attractionEntity;
    }

    public void setAttractionEntity(com.travel.koubei.service.entity.AttractionEntity attractionEntity) {
        this.attractionEntity = attractionEntity;
    }

    public com.travel.koubei.service.entity.ShoppingEntity getShoppingEntity() {
        return shoppingEntity;
    }

    public void setShoppingEntity(com.travel.koubei.service.entity.ShoppingEntity shoppingEntity) {
        this.shoppingEntity = shoppingEntity;
    }

    public com.travel.koubei.service.entity.ActivityEntity getActivityEntity() {
        return activityEntity;
    }

    public void setActivityEntity(com.travel.koubei.service.entity.ActivityEntity activityEntity) {
        this.activityEntity = activityEntity;
    }

    /**
     * Compares module against six fixed lowercase texts, e.g. "restaurant" gives 2,
     * MODULE_RESTAURANT. A null, unknown or differently cased module such as "Hotel" falls through
     * to STATE_NET, 0, which matches no MODULE_ constant. Putting the literal first keeps a null
     * module from throwing.
     */
    public int getModuleType() {
        return "hotel".equals(module) ? MODULE_HOTEL : ("restaurant".equals(module) ? MODULE_RESTAURANT
                : ("rental".equals(module) ? MODULE_RENTAL : ("activity".equals(module) ? MODULE_ACTIVITY :
                ("shopping".equals(module) ? MODULE_SHOPPING : ("attraction".equals(module) ? MODULE_ATTRACTION
                        : STATE_NET)))));
    }

    /**
     * Details of the favourited record itself, parcelled field by field; id and the positive,
     * neutral and negative counts are kept as text, while reviewCount and status are ints, status
     * holding the STATE_ code the outer accessors set.
     */
    public static class ItemEntity implements Parcelable {
        /**
         * id : 26721
         * countryId : 303
         * cityId : 1864
         * name : 轻松小商店
         * name_cn : 轻松小商店
         * lat : 47.365138
         * lng : 8.535331
         * address : Altstetten
         * contact :
         * cover : 807615
         * path : /p/96
         * coverPhotoId : 807615
         * price : $$$$
         * score : 4.6
         * overall : Very good
         * reviewCount : 0
         * positiveReviewCount : 0
         * neutralReviewCount : 0
         * negativeReviewCount : 0
         * info :
         * info_cn :
         */

        private String id;
        private String countryId;
        private String cityId;
        private String name_cn;
        private String lat;
        private String lng;
        private String address;
        private String contact;
        private String cover;
        private String path;
        private String coverPhotoId;
        private String price;
        private String score;
        private String overall;
        /**
         * Unlike the other three counts this is an int, so it is written with writeInt and read
         * with readInt.
         */
        private int reviewCount;
        private String positiveReviewCount;
        private String neutralReviewCount;
        private String negativeReviewCount;
        private String info;
        private String info_cn;
        /**
         * Absent from the sample above; FavourEntity.getState and setState read and write it.
         */
        private int status;
        private String opening_time;
        private String opening_time_cn;
        private String tip;
        private String traffic;
        private String priceinfo;
        private String duration;
        private String duration_cn;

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

        public void setReviewCount(int reviewCount) {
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

        public void setStatus(int status) {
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

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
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

        public int getReviewCount() {
            return reviewCount;
        }

        public String getPositiveReviewCount() {
            return positiveReviewCount;
        }

        public String getNeutralReviewCount() {
            return neutralReviewCount;
        }

        public String getNegativeReviewCount() {
            return negativeReviewCount;
        }

        public String getInfo() {
            return info;
        }

        public String getInfo_cn() {
            return info_cn;
        }

        public int getStatus() {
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

        /**
         * Declared down here but set to "", so getName on a new item never returns null; reading
         * from a Parcel can still leave it null if null was written.
         */
        private String name = "";

        /**
         * No-argument constructor kept beside the Parcel one, so item() can create an empty
         * ItemEntity.
         */
        public ItemEntity() {
        }

        /**
         * Returns 0 because no file descriptors are written into the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 29 fields in a fixed order; ItemEntity(Parcel) must read them back in exactly
         * this order and with the same types, so any new field goes into both at the same
         * position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.countryId);
            dest.writeString(this.cityId);
            dest.writeString(this.name);
            dest.writeString(this.name_cn);
            dest.writeString(this.lat);
            dest.writeString(this.lng);
            dest.writeString(this.address);
            dest.writeString(this.contact);
            dest.writeString(this.cover);
            dest.writeString(this.path);
            dest.writeString(this.coverPhotoId);
            dest.writeString(this.price);
            dest.writeString(this.score);
            dest.writeString(this.overall);
            // The int reviewCount sits between the overall and positiveReviewCount strings, and
            // the reader uses readInt at the same slot.
            dest.writeInt(this.reviewCount);
            dest.writeString(this.positiveReviewCount);
            dest.writeString(this.neutralReviewCount);
            dest.writeString(this.negativeReviewCount);
            dest.writeString(this.info);
            dest.writeString(this.info_cn);
            // The int status sits between info_cn and opening_time, mirrored by readInt in the
            // reading constructor.
            dest.writeInt(this.status);
            dest.writeString(this.opening_time);
            dest.writeString(this.opening_time_cn);
            dest.writeString(this.tip);
            dest.writeString(this.traffic);
            dest.writeString(this.priceinfo);
            dest.writeString(this.duration);
            dest.writeString(this.duration_cn);
        }

        /**
         * Reads back in the order writeToParcel wrote; a mismatch would shift every later field
         * and put one field's value into another.
         */
        protected ItemEntity(Parcel in) {
            this.id = in.readString();
            this.countryId = in.readString();
            this.cityId = in.readString();
            this.name = in.readString();
            this.name_cn = in.readString();
            this.lat = in.readString();
            this.lng = in.readString();
            this.address = in.readString();
            this.contact = in.readString();
            this.cover = in.readString();
            this.path = in.readString();
            this.coverPhotoId = in.readString();
            this.price = in.readString();
            this.score = in.readString();
            this.overall = in.readString();
            this.reviewCount = in.readInt();
            this.positiveReviewCount = in.readString();
            this.neutralReviewCount = in.readString();
            this.negativeReviewCount = in.readString();
            this.info = in.readString();
            this.info_cn = in.readString();
            this.status = in.readInt();
            this.opening_time = in.readString();
            this.opening_time_cn = in.readString();
            this.tip = in.readString();
            this.traffic = in.readString();
            this.priceinfo = in.readString();
            this.duration = in.readString();
            this.duration_cn = in.readString();
        }

        /**
         * Static CREATOR that Android uses to rebuild an ItemEntity from a Parcel and to make
         * typed arrays; FavourEntity's readParcelable finds it through the class loader.
         */
        public static final Creator<ItemEntity> CREATOR = new Creator<ItemEntity>() {
            @Override
            public ItemEntity createFromParcel(Parcel source) {
                return new ItemEntity(source);
            }

            @Override
            public ItemEntity[] newArray(int size) {
                return new ItemEntity[size];
            }
        };
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 12 fields; the item goes through writeParcelable, which records its class name so
     * readParcelable can find ItemEntity's CREATOR, and a null item is written as null. The five
     * older entity fields are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.module);
        dest.writeInt(this.recordId);
        dest.writeString(this.cTime);
        dest.writeParcelable(this.item, flags);
        dest.writeInt(this.countryId);
        dest.writeString(this.countryName);
        dest.writeString(this.countryNameCn);
        dest.writeInt(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.cityNameCn);
    }

    /**
     * Public no-argument constructor for an empty favourite; the Parcel constructor below is
     * protected and reached through CREATOR.
     */
    public FavourEntity() {
    }

    /**
     * Must mirror writeToParcel's order; the item is read with ItemEntity's class loader so its
     * CREATOR can be found, and comes back null if null was written.
     */
    protected FavourEntity(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.module = in.readString();
        this.recordId = in.readInt();
        this.cTime = in.readString();
        this.item = in.readParcelable(ItemEntity.class.getClassLoader());
        this.countryId = in.readInt();
        this.countryName = in.readString();
        this.countryNameCn = in.readString();
        this.cityId = in.readInt();
        this.cityName = in.readString();
        this.cityNameCn = in.readString();
    }

    /**
     * Static CREATOR Android uses to rebuild a FavourEntity from a Parcel and to make arrays of
     * it.
     */
    public static final Creator<FavourEntity> CREATOR = new Creator<FavourEntity>() {
        @Override
        public FavourEntity createFromParcel(Parcel source) {
            return new FavourEntity(source);
        }

        @Override
        public FavourEntity[] newArray(int size) {
            return new FavourEntity[size];
        }
    };

    /**
     * Two favourites are equal when their recordIds match, whatever their module or id, e.g. a
     * hotel and a restaurant both with recordId 26721 compare equal. So list remove or contains
     * with a FavourEntity finds any entry with that recordId.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        return o instanceof FavourEntity && ((FavourEntity) o).getRecordId() == recordId;
    }
}
