/*
 * Wraps a list of photo entries, each only a url string, which can be passed as Serializable or as
 * Parcelable. The parcel form writes just the url, so the write and read sides stay matched as
 * long as both handle that single string.
 */
package com.travel.koubei.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a place's photo list.
 */
public class PhotoBean extends BaseEntity {

    private List<PhotosEntity> photos;

    public List<PhotosEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosEntity> photos) {
        this.photos = photos;
    }

    public static class PhotosEntity implements Serializable, Parcelable {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public PhotosEntity() {
        }

        /**
         * Restores url from the parcel; any added field must be read here in the same order
         * writeToParcel writes it.
         */
        protected PhotosEntity(Parcel in) {
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PhotosEntity> CREATOR = new Creator<PhotosEntity>() {
            @Override
            public PhotosEntity createFromParcel(Parcel in) {
                return new PhotosEntity(in);
            }

            @Override
            public PhotosEntity[] newArray(int size) {
                return new PhotosEntity[size];
            }
        };
    }
}
