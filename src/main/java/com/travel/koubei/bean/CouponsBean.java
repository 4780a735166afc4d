package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the coupon list.
 */
public class CouponsBean extends BaseEntity {

    private List<CouponsEntity> coupons;

    public List<CouponsEntity> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponsEntity> coupons) {
        this.coupons = coupons;
    }

    public static class CouponsEntity implements Serializable {
    }
}
