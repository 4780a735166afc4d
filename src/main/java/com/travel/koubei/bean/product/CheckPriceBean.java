package com.travel.koubei.bean.product;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;

/**
 * Answer of the price check of a product sale item.
 */
public class CheckPriceBean extends BaseEntity {

    private CheckEntity data;

    public CheckEntity getData() {
        return data;
    }

    public void setData(CheckEntity data) {
        this.data = data;
    }

    public static class CheckEntity implements Serializable {
    }
}
