/*
 * Models a single hotel booking site with its price and supplier, wrapped in HotelPriceBean.
 * SiteEntity and its nested SupplierEntity implement Parcelable so a site can be handed between
 * Android components, with the supplier written as a nested parcelable. The Parcel constructors
 * read fields in exactly the order writeToParcel writes them. These nested types are distinct
 * classes from the same-named ones in HotelPlatformBean, so a parcel written by one cannot be read
 * back as the other even though the supplier fields match.
 */
package com.travel.koubei.bean.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.travel.koubei.bean.entity.BaseEntity;

public class HotelPriceBean extends BaseEntity {

    /**
     * Holds one site rather than a list; null until setSite is called.
     */
    private SiteEntity site;

    public void setSite(SiteEntity site) {
        this.site = site;
    }

    public SiteEntity getSite() {
        return site;
    }

    public static class SiteEntity implements Parcelable {

        private String id;
        private String siteName;
        private String siteFeedId;
        private String url;
        private String price;
        /**
         * isApi and hasTax are raw ints, copied into and out of the parcel unchanged; this class
         * checks no range.
         */
        private int isApi;
        private int hasTax;
        private SupplierEntity supplier;

        public void setId(String id) {
            this.id = id;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public void setSiteFeedId(String siteFeedId) {
            this.siteFeedId = siteFeedId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setIsApi(int isApi) {
            this.isApi = isApi;
        }

        public void setSupplier(SupplierEntity supplier) {
            this.supplier = supplier;
        }

        public String getId() {
            return id;
        }

        public String getSiteName() {
            return siteName;
        }

        public String getSiteFeedId() {
            return siteFeedId;
        }

        public String getUrl() {
            return url;
        }

        public String getPrice() {
            return price;
        }

        public int getIsApi() {
            return isApi;
        }

        /**
         * Reads 0 until setHasTax is called.
         */
        public int getHasTax() {
            return hasTax;
        }

        public void setHasTax(int hasTax) {
            this.hasTax = hasTax;
        }

        public SupplierEntity getSupplier() {
            return supplier;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order: five strings, isApi, hasTax, then the supplier; changing it requires the same
            // change in the Parcel constructor.
            dest.writeString(this.id);
            dest.writeString(this.siteName);
            dest.writeString(this.siteFeedId);
            dest.writeString(this.url);
            dest.writeString(this.price);
            dest.writeInt(this.isApi);
            dest.writeInt(this.hasTax);
            // A null supplier is written as a null marker and comes back as null.
            dest.writeParcelable(this.supplier, flags);
        }

        /**
         * Declared because the Parcel constructor would otherwise suppress Java's implicit no-arg
         * constructor; all fields start null or 0.
         */
        public SiteEntity() {
        }

        /**
         * Mirrors writeToParcel field for field; a mismatch would shift later values into the
         * wrong fields.
         */
        protected SiteEntity(Parcel in) {
            this.id = in.readString();
            this.siteName = in.readString();
            this.siteFeedId = in.readString();
            this.url = in.readString();
            this.price = in.readString();
            this.isApi = in.readInt();
            this.hasTax = in.readInt();
            // Uses SupplierEntity's class loader so the class name recorded by writeParcelable can
            // be resolved.
            this.supplier = in.readParcelable(SupplierEntity.class.getClassLoader());
        }

        /**
         * Android reads this public static CREATOR field to rebuild SiteEntity objects and
         * null-filled arrays.
         */
        public static final Parcelable.Creator<SiteEntity> CREATOR = new Parcelable.Creator<SiteEntity>() {
            @Override
            public SiteEntity createFromParcel(Parcel source) {
                return new SiteEntity(source);
            }

            @Override
            public SiteEntity[] newArray(int size) {
                return new SiteEntity[size];
            }
        };

        /**
         * Same six string fields as HotelPlatformBean's supplier type, but a separate class as far
         * as parceling is concerned.
         */
        public static class SupplierEntity implements Parcelable {
            private String id;
            private String name;
            private String name_cn;
            private String contact;
            private String status;
            private String logo;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setName_cn(String name_cn) {
                this.name_cn = name_cn;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getName_cn() {
                return name_cn;
            }

            public String getContact() {
                return contact;
            }

            public String getStatus() {
                return status;
            }

            public String getLogo() {
                return logo;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes id, name, name_cn, contact, status, logo in the order the Parcel
                // constructor reads them.
                dest.writeString(this.id);
                dest.writeString(this.name);
                dest.writeString(this.name_cn);
                dest.writeString(this.contact);
                dest.writeString(this.status);
                dest.writeString(this.logo);
            }

            /**
             * No-arg constructor kept next to the Parcel one; fields start null.
             */
            public SupplierEntity() {
            }

            protected SupplierEntity(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
                this.name_cn = in.readString();
                this.contact = in.readString();
                this.status = in.readString();
                this.logo = in.readString();
            }

            /**
             * Lets Android create SupplierEntity instances when SiteEntity calls readParcelable.
             */
            public static final Parcelable.Creator<SupplierEntity> CREATOR = new Parcelable.Creator<SupplierEntity>() {
                @Override
                public SupplierEntity createFromParcel(Parcel source) {
                    return new SupplierEntity(source);
                }

                @Override
                public SupplierEntity[] newArray(int size) {
                    return new SupplierEntity[size];
                }
            };
        }
    }
}
