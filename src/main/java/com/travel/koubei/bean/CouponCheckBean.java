/*
 * Wraps one DataBean holding a batch and an image, both strings. data stays null until set, so a
 * reader must check it before asking for batch or image.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;

/**
 * Answer of the coupon check at start: the gift batch that can be fetched and its picture.
 */
public class CouponCheckBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable, so it can be written out with the bean that holds it.
     */
    public static class DataBean implements Serializable {

        private String batch;
        private String image;

        public String getBatch() {
            return batch;
        }

        public void setBatch(String batch) {
            this.batch = batch;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
