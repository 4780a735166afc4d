/*
 * Wraps the list of coupons, each a CouponsEntity of ten string fields. An entry is both
 * Serializable and Parcelable, so it can go into an Android Bundle either way. The Parcel path
 * writes and reads the fields one by one in a fixed order. The list getter hands back the stored
 * list itself.
 */
package com.travel.koubei.bean;

import android.os.Parcel;
import android.os.Parcelable;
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

    public static class CouponsEntity implements Serializable, Parcelable {

        private String id;
        private String module;
        private String moduleCns;
        /**
         * val and threshold are strings, so any sum or comparison needs the caller to parse them
         * first.
         */
        private String val;
        private String threshold;
        private String desc;
        private String expire;
        private String status;
        private String productIds;
        private String saleitemIds;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getModuleCns() {
            return moduleCns;
        }

        public void setModuleCns(String moduleCns) {
            this.moduleCns = moduleCns;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }

        public String getThreshold() {
            return threshold;
        }

        public void setThreshold(String threshold) {
            this.threshold = threshold;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getExpire() {
            return expire;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getProductIds() {
            return productIds;
        }

        public void setProductIds(String productIds) {
            this.productIds = productIds;
        }

        public String getSaleitemIds() {
            return saleitemIds;
        }

        public void setSaleitemIds(String saleitemIds) {
            this.saleitemIds = saleitemIds;
        }

        /**
         * Leaves every field null, for building an entry through the setters.
         */
        public CouponsEntity() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. If a field is added,
         * removed or moved, both must change, or every later field is read into the wrong place.
         */
        protected CouponsEntity(Parcel in) {
            id = in.readString();
            module = in.readString();
            moduleCns = in.readString();
            val = in.readString();
            threshold = in.readString();
            desc = in.readString();
            expire = in.readString();
            status = in.readString();
            productIds = in.readString();
            saleitemIds = in.readString();
        }

        /**
         * Writes all ten strings, nulls included, in the order the Parcel constructor reads them
         * back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(module);
            dest.writeString(moduleCns);
            dest.writeString(val);
            dest.writeString(threshold);
            dest.writeString(desc);
            dest.writeString(expire);
            dest.writeString(status);
            dest.writeString(productIds);
            dest.writeString(saleitemIds);
        }

        /**
         * 0 means the entry holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android rebuilds entries from a Parcel through this static CREATOR; it must stay public
         * static final and keep the name CREATOR.
         */
        public static final Creator<CouponsEntity> CREATOR = new Creator<CouponsEntity>() {
            @Override
            public CouponsEntity createFromParcel(Parcel in) {
                return new CouponsEntity(in);
            }

            // Makes an empty array of the given size, for reading arrays of entries from a Parcel.
            @Override
            public CouponsEntity[] newArray(int size) {
                return new CouponsEntity[size];
            }
        };
    }
}
