/*
 * Holds one review label (id, category, group_id, tag, property, num) and carries it between
 * Android components as a Parcelable. The Parcel constructor reads the six fields in exactly the
 * order writeToParcel writes them, and CREATOR is what the platform calls to rebuild the label or
 * to make typed arrays of it.
 */
package com.travel.koubei.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReviewLabelEntity extends BaseEntity implements Parcelable{

    private int id;
    private String category;
    private String group_id;
    private String tag;
    private int property;
    /**
     * Starts as an empty string for objects built with the no-arg constructor; a Parcel read
     * replaces it with whatever string was written, including null.
     */
    private String num = "";

    public ReviewLabelEntity(){

    }

    /**
     * Reads ints and strings by position, so adding or reordering a field here without the same
     * change in writeToParcel shifts every later value.
     */
    protected ReviewLabelEntity(Parcel in) {
        id = in.readInt();
        category = in.readString();
        group_id = in.readString();
        tag = in.readString();
        property = in.readInt();
        num = in.readString();
    }

    public static final Creator<ReviewLabelEntity> CREATOR = new Creator<ReviewLabelEntity>() {
        @Override
        public ReviewLabelEntity createFromParcel(Parcel in) {
            return new ReviewLabelEntity(in);
        }

        @Override
        public ReviewLabelEntity[] newArray(int size) {
            return new ReviewLabelEntity[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setProperty(int property) {
        this.property = property;
    }
    public void setNum(String num) {
        this.num = num;
    }
    public int getId() {
        return id;
    }
    public String getCategory() {
        return category;
    }
    public String getGroup_id() {
        return group_id;
    }
    public String getTag() {
        return tag;
    }
    public int getProperty() {
        return property;
    }
    public String getNum() {
        return num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(category);
        dest.writeString(group_id);
        dest.writeString(tag);
        dest.writeInt(property);
        dest.writeString(num);
    }
}
