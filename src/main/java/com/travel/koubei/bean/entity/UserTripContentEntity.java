/*
 * Describes one stop of a trip, such as a hotel, restaurant, attraction, shopping place or
 * activity, with its place data, review counts, day and position, traffic settings and selection
 * flags, and carries it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same 34 fields in the same order, with play_time last. getModuleType
 * derives the category code from the module string and falls back to the moduleType field only
 * when that string is empty. clone copies through super.clone and returns null if that call
 * throws.
 */
package com.travel.koubei.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTripContentEntity extends BaseEntity implements Cloneable, Parcelable {
    /**
     * Category codes returned by getModuleType; 0 is returned for a non-empty module string that
     * matches none of them.
     */
    public static final int MODULE_HOTEL = 1;
    public static final int MODULE_RESTAURANT = 2;
    public static final int MODULE_ATTRACTION = 3;
    public static final int MODULE_SHOPPING = 4;
    public static final int MODULE_ACTIVITY = 5;
    /**
     * Review counts are kept as strings and start at "0", not null, for objects made with the
     * no-arg constructor.
     */
    private String positiveReviewCount = "0";
    private String neutralReviewCount = "0";
    private String negativeReviewCount = "0";
    private String id = "";
    /**
     * Starts at "0"; the int overload of setRecordId stores its argument as a decimal string, e.g.
     * 42 becomes "42".
     */
    private String recordId = "0";
    private String name = "";
    private String name_cn = "";
    private String lat = "";
    private String lng = "";
    private String parent = "";
    private String module = "";
    private String cityId = "";
    private String cityName = "";
    private String score = "";
    private int price;
    private int type = 0;
    private double play_time;//停留时间
    /**
     * Stop position within the trip; defaults to 0 and is parceled as an int right after type.
     */
    private int num = 0;//第几站
    private String pic = "";
    private String recpic = "";
    private String icon = "";
    private int day = 0;
    private String cover = "";
    private String trafficInfo = "";
    private int newTag = 0;
    /**
     * Defaults to 1, unlike newTag, which defaults to 0.
     */
    private int selectTag = 1;//是否选中
    /**
     * Defaults to "TRANSIT"; it is parceled as plain text, so any string set here survives a
     * Parcel round trip unchanged.
     */
    private String trafficMode = "TRANSIT";
    /**
     * Read by getModuleType only when module is empty; the Parcel stores this raw field, not the
     * derived value.
     */
    private int moduleType = 1;//1hotel，2restaurant，3attraction，4shopping，5activity
    private String dis = "";
    private String reviewCount;
    private String countryName;
    private String countryId;
    private int placeId;
    private boolean isEquals;


    /**
     * Leaves every field at its declared default: empty strings for most text, "0" for recordId
     * and the three review counts, "TRANSIT" for trafficMode, 1 for selectTag and moduleType, and
     * null for reviewCount, countryName and countryId.
     */
    public UserTripContentEntity() {

    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }


    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }


    public String getPositiveReviewCount() {
        return positiveReviewCount;
    }

    public void setPositiveReviewCount(String positiveReviewCount) {
        this.positiveReviewCount = positiveReviewCount;
    }

    public String getNeutralReviewCount() {
        return neutralReviewCount;
    }

    public void setNeutralReviewCount(String neutralReviewCount) {
        this.neutralReviewCount = neutralReviewCount;
    }

    public String getNegativeReviewCount() {
        return negativeReviewCount;
    }

    public void setNegativeReviewCount(String negativeReviewCount) {
        this.negativeReviewCount = negativeReviewCount;
    }

    public boolean isEquals() {
        return isEquals;
    }

    public void setIsEquals(boolean isEquals) {
        this.isEquals = isEquals;
    }

    /**
     * Returns dis unchanged; the getter and setter names differ in case (getDIs, setDis).
     */
    public String getDIs() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public int getSelectTag() {
        return selectTag;
    }

    public void setSelectTag(int selectTag) {
        this.selectTag = selectTag;
    }


    public String getRecordId() {
        return recordId;
    }


    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /** The older trip code (service.entity.UserTripEntity, older screens) gives the id as a number. */
    public void setRecordId(int recordId) {
        this.recordId = String.valueOf(recordId);
    }


    public int getNewTag() {
        return newTag;
    }


    public void setNewTag(int newTag) {
        this.newTag = newTag;

    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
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

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Trace: module "restaurant" gives 2 whatever moduleType holds; module "" gives the moduleType
     * field, which is 1 by default; module "bar" gives 0. The comparison is exact and
     * case-sensitive, so "Hotel" also gives 0. module must be non-null, because equals is called
     * on it.
     */
    public int getModuleType() {
        return module.equals("") ? moduleType : module.equals("hotel") ? MODULE_HOTEL :
                module.equals("restaurant") ? MODULE_RESTAURANT :
                        module.equals("attraction") ? MODULE_ATTRACTION :
                                module.equals("shopping") ? MODULE_SHOPPING :
                                        module.equals("activity") ? MODULE_ACTIVITY : 0;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRecPic() {
        return recpic;
    }

    public void setRecPic(String recPic) {
        this.recpic = recPic;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTrafficInfo() {
        return trafficInfo;
    }

    public void setTrafficInfo(String trafficInfo) {
        this.trafficInfo = trafficInfo;
    }

    public String getTrafficMode() {
        return trafficMode;
    }

    public void setTrafficMode(String trafficMode) {
        this.trafficMode = trafficMode;
    }

    /**
     * Copies through super.clone(); if that throws CloneNotSupportedException, the stack trace is
     * printed and null is returned, so callers must handle a null result.
     */
    public UserTripContentEntity clone() {
        UserTripContentEntity model = null;
        try {
            model = (UserTripContentEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 34 instance fields in a fixed order, and the Parcel constructor reads them back
     * one for one. A new field needs a write here and a read at the same position there, or every
     * later value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.recordId);
        dest.writeString(this.name);
        dest.writeString(this.name_cn);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeString(this.parent);
        dest.writeString(this.module);
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.countryName);
        dest.writeString(this.score);
        dest.writeInt(this.type);
        dest.writeInt(this.num);
        dest.writeString(this.pic);
        dest.writeString(this.recpic);
        dest.writeString(this.icon);
        dest.writeInt(this.day);
        dest.writeString(this.cover);
        dest.writeString(this.trafficInfo);
        dest.writeInt(this.newTag);
        dest.writeInt(this.selectTag);
        dest.writeString(this.reviewCount);
        dest.writeInt(this.price);
        dest.writeString(this.trafficMode);
        // Stores the raw moduleType field; after unparceling, getModuleType still prefers the
        // module string written above.
        dest.writeInt(this.moduleType);
        dest.writeString(this.dis);
        // The flag goes as one byte, 1 or 0, and the constructor maps any non-zero byte back to
        // true.
        dest.writeByte(this.isEquals ? (byte) 1 : (byte) 0);
        dest.writeString(this.positiveReviewCount);
        dest.writeString(this.neutralReviewCount);
        dest.writeString(this.negativeReviewCount);
        dest.writeString(this.countryId);
        dest.writeInt(this.placeId);
        dest.writeDouble(play_time);

    }

    /**
     * Rebuilds a stop by reading the same 34 values in writeToParcel's order. Strings come back as
     * written, so a field written as null stays null instead of keeping its declared default.
     */
    protected UserTripContentEntity(Parcel in) {
        this.id = in.readString();
        this.recordId = in.readString();
        this.name = in.readString();
        this.name_cn = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
        this.parent = in.readString();
        this.module = in.readString();
        this.cityId = in.readString();
        this.cityName = in.readString();
        this.countryName = in.readString();
        this.score = in.readString();
        this.type = in.readInt();
        this.num = in.readInt();
        this.pic = in.readString();
        this.recpic = in.readString();
        this.icon = in.readString();
        this.day = in.readInt();
        this.cover = in.readString();
        this.trafficInfo = in.readString();
        this.newTag = in.readInt();
        this.selectTag = in.readInt();
        this.reviewCount = in.readString();
        this.price = in.readInt();
        this.trafficMode = in.readString();
        this.moduleType = in.readInt();
        this.dis = in.readString();
        this.isEquals = in.readByte() != 0;
        this.positiveReviewCount = in.readString();
        this.neutralReviewCount = in.readString();
        this.negativeReviewCount = in.readString();
        this.countryId = in.readString();
        this.placeId = in.readInt();
        // play_time is read last to match its position at the end of writeToParcel.
        play_time = in.readDouble();
    }

    /**
     * Used by the platform to rebuild stops, and by UserTripEntity to read its planLists and
     * unPlanLists back from a Parcel.
     */
    public static final Creator<UserTripContentEntity> CREATOR = new Creator<UserTripContentEntity>() {
        @Override
        public UserTripContentEntity createFromParcel(Parcel source) {
            return new UserTripContentEntity(source);
        }

        @Override
        public UserTripContentEntity[] newArray(int size) {
            return new UserTripContentEntity[size];
        }
    };

    public void setPlay_time(double play_time) {
        this.play_time = play_time;
    }

    public double getPlay_time() {
        return play_time;
    }

}
