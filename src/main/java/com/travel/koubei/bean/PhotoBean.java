package com.travel.koubei.bean;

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

    public static class PhotosEntity implements Serializable {
    }
}
