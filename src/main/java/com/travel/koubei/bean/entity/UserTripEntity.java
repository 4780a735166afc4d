/*
 * Holds one trip: its ids, owner, name, times, sync flag, counts of countries, cities,
 * destinations and days, preference strings, and its planned and unplanned stops as
 * UserTripContentEntity lists. writeToParcel and the Parcel constructor move only the fields
 * declared in this class, in one fixed order. The stop lists are parceled through
 * UserTripContentEntity.CREATOR, so that class's Parcel layout is part of this one's.
 */
package com.travel.koubei.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.travel.koubei.bean.TripCityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A trip. It is the older trip of service.entity (its plan lists as JSON text, unplanlist, and the
 * converters between lists and that text) with the newer fields, so the older screens, parsers and
 * UserTripDAO share one type.
 */
public class UserTripEntity extends com.travel.koubei.service.entity.UserTripEntity implements Parcelable {
    /**
     * Trip state codes 0 to 7 as plain int constants; NET is 0 and LOCAL is 1, the same two values
     * that the isSync field uses for network and local data.
     */
    public static final int STATE_NET = 0x00;
    public static final int STATE_LOCAL = 0x01;
    public static final int STATE_UPDATE = 0x02;
    public static final int STATE_DELETE = 0x03;
    public static final int STATE_RECOMMEND = 0x04;
    public static final int STATE_WORLD = 0x05;
    public static final int STATE_PLACE = 0x06;  //目的地列表
    public static final int STATE_DOWNLOAD = 0x07;  //是否下载
    /**
     * Starts as an empty string, unlike id and the other strings, which start null.
     */
    private String localId = "";
    private String id;
    private String userId;
    private String name;
    private String planlist;
    private String cTime;
    private String mTime;
    private int isSync = 0;//0网络数据，1本地数据
    private int countryCount;
    private int cityCount;
    private int mddCount;
    /**
     * dayCount, cityCount and mddCount are parceled together as three ints, while countryCount is
     * written separately near the end.
     */
    private int dayCount;
    private String departure;
    private String citys;//美国；加利福尼亚；沙拉曼德
    private String countrys;
    private String cover;
    private String citylist;
    private String hotels;
    private String order;
    private String compat;
    private String pref_attraction;
    private String pref_restaurant;
    private String pref_hotel;
    private String star;
    private String has_restaurant;
    private String has_shopping;
    private boolean hot = false;
    /**
     * Not written to a Parcel, so it is null on a trip rebuilt by CREATOR even if it was set
     * before.
     */
    private List<TripCityBean> cityBeens;
    private boolean isTip;//是否计算行程小贴士
    private boolean isMyTrip;
    /**
     * Has no declared default, so it is 0 until setStatus is called; it is parceled after hot and
     * before countryCount.
     */
    private int status;
    /**
     * Both lists start empty rather than null. After a Parcel round trip they hold whatever
     * createTypedArrayList returns, which is null if a null list was written.
     */
    private ArrayList<UserTripContentEntity> unPlanLists = new ArrayList<>();
    private ArrayList<UserTripContentEntity> planLists = new ArrayList<>();
    private boolean isAddTrip = false;


    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public List<TripCityBean> getCityBeens() {
        return cityBeens;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getCityBeens.
     */
    public void setCityBeens(List<TripCityBean> cityBeens) {
        this.cityBeens = cityBeens;
    }

    public boolean isAddTrip() {
        return isAddTrip;
    }

    /**
     * setAddTrip and setIsAddTrip write the same field, so either name gives the same result
     * through isAddTrip().
     */
    public void setAddTrip(boolean isAddTrip){
        this.isAddTrip=isAddTrip;
    }

    public void setIsAddTrip(boolean isAddTrip) {
        this.isAddTrip = isAddTrip;
    }

    public boolean isTip() {
        return isTip;
    }

    public void setTip(boolean tip) {
        isTip = tip;
    }

    public boolean isMyTrip() {
        return isMyTrip;
    }

    public void setMyTrip(boolean myTrip) {
        isMyTrip = myTrip;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public int getCityCount() {
        return cityCount;
    }

    public void setCityCount(int cityCount) {
        this.cityCount = cityCount;
    }

    public int getMddCount() {
        return mddCount;
    }

    public void setMddCount(int mddCount) {
        this.mddCount = mddCount;
    }

    /**
     * Leaves localId empty, isSync 0, hot and isAddTrip false, both stop lists empty and the other
     * strings null.
     */
    public UserTripEntity() {

    }

    /**
     * Reads fields by position in writeToParcel's order and maps any non-zero byte to true for the
     * four flags; planLists and unPlanLists are rebuilt element by element by
     * UserTripContentEntity.CREATOR.
     */
    protected UserTripEntity(Parcel in) {
        this.localId = in.readString();
        this.isSync = in.readInt();
        this.isAddTrip = in.readByte() != 0;
        this.id = in.readString();
        this.userId = in.readString();
        this.name = in.readString();
        this.isTip = in.readByte() != 0;
        this.isMyTrip = in.readByte() != 0;
        this.departure = in.readString();
        this.countrys = in.readString();
        this.citys = in.readString();
        this.dayCount = in.readInt();
        this.cityCount = in.readInt();
        this.mddCount = in.readInt();
        this.cover = in.readString();
        this.citylist = in.readString();
        this.hotels = in.readString();
        this.planlist = in.readString();
        this.order = in.readString();
        this.compat = in.readString();
        this.pref_attraction = in.readString();
        this.pref_restaurant = in.readString();
        this.pref_hotel = in.readString();
        this.star = in.readString();
        this.has_restaurant = in.readString();
        this.has_shopping = in.readString();
        this.cTime = in.readString();
        this.mTime = in.readString();
        this.hot = in.readByte() != 0;
        this.status = in.readInt();
        this.countryCount = in.readInt();
        // unPlanLists is read before planLists to match the write order; swapping them would put
        // each list's stops into the other.
        this.unPlanLists = in.createTypedArrayList(UserTripContentEntity.CREATOR);
        this.planLists = in.createTypedArrayList(UserTripContentEntity.CREATOR);
    }

    /**
     * Rebuilds trips for the platform and makes typed arrays when Parcelable arrays are read.
     */
    public static final Creator<UserTripEntity> CREATOR = new Creator<UserTripEntity>() {
        @Override
        public UserTripEntity createFromParcel(Parcel source) {
            return new UserTripEntity(source);
        }

        @Override
        public UserTripEntity[] newArray(int size) {
            return new UserTripEntity[size];
        }
    };

    /**
     * Returns this class's own id field, which starts null for a new trip.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored planlist string as is; it is not derived from planLists, and setPlanlist
     * does not change planLists.
     */
    public String getPlanlist() {
        return planlist;
    }

    public void setPlanlist(String planlist) {
        this.planlist = planlist;
    }

    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    public String getMTime() {
        return mTime;
    }

    public void setMTime(String mTime) {
        this.mTime = mTime;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getCitys() {
        return citys;
    }

    public void setCitys(String citys) {
        this.citys = citys;
    }

    public String getCountrys() {
        return countrys;
    }

    public void setCountrys(String countrys) {
        this.countrys = countrys;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public void setHotels(String hotels) {
        this.hotels = hotels;
    }

    public String getHotels() {
        return hotels;
    }

    public void setCitylist(String citylist) {
        this.citylist = citylist;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setCompat(String compat) {
        this.compat = compat;
    }

    public void setPref_attraction(String attraction) {
        this.pref_attraction = attraction;
    }

    public void setPref_restaurant(String restaurant) {
        this.pref_restaurant = restaurant;
    }

    public void setPref_hotel(String hotel) {
        this.pref_hotel = hotel;
    }

    public void setHas_restaurant(String restaurant) {
        this.has_restaurant = restaurant;
    }

    public void setHas_shopping(String shopping) {
        this.has_shopping = shopping;
    }

    public String getCitylist() {
        return citylist;
    }

    public String getOrder() {
        return order;
    }

    public String getCompat() {
        return compat;
    }

    public String getPref_attraction() {
        return pref_attraction;
    }

    public String getPref_restaurant() {
        return pref_restaurant;
    }

    public String getPref_hotel() {
        return pref_hotel;
    }

    public String getHas_restaurant() {
        return has_restaurant;
    }

    public String getHas_shopping() {
        return has_shopping;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setCountryCount(int countryCount) {
        this.countryCount = countryCount;
    }

    public int getCountryCount() {
        return countryCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only this class's fields and makes no call into the superclass, so any state the
     * superclass holds is not carried in the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localId);
        dest.writeInt(this.isSync);
        dest.writeByte(this.isAddTrip ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeByte(this.isTip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMyTrip ? (byte) 1 : (byte) 0);
        dest.writeString(this.departure);
        dest.writeString(this.countrys);
        dest.writeString(this.citys);
        dest.writeInt(this.dayCount);
        dest.writeInt(this.cityCount);
        dest.writeInt(this.mddCount);
        dest.writeString(this.cover);
        dest.writeString(this.citylist);
        dest.writeString(this.hotels);
        // planlist is carried as a string in addition to the planLists objects written at the end,
        // so both survive a round trip independently.
        dest.writeString(this.planlist);
        dest.writeString(this.order);
        dest.writeString(this.compat);
        dest.writeString(this.pref_attraction);
        dest.writeString(this.pref_restaurant);
        dest.writeString(this.pref_hotel);
        dest.writeString(this.star);
        dest.writeString(this.has_restaurant);
        dest.writeString(this.has_shopping);
        dest.writeString(this.cTime);
        dest.writeString(this.mTime);
        dest.writeByte(this.hot ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeInt(this.countryCount);
        // Each typed list is written as its size followed by each element's own writeToParcel
        // output, so changing UserTripContentEntity's layout changes this Parcel too; a null list
        // is written as -1 and read back as null.
        dest.writeTypedList(this.unPlanLists);
        dest.writeTypedList(this.planLists);
    }
}
