/*
 * Models a list of hotel booking sites, each carrying a price, a link, ranking values and a
 * supplier record. HotelPlatformBean only wraps the list. SitesEntity and its nested
 * SupplierEntity implement Parcelable, so a single site can be passed between Android components.
 * SitesEntity writes its supplier as a nested parcelable, so unmarshalling a site rebuilds the
 * supplier too. In both classes writeToParcel and the Parcel constructor must list fields in the
 * same order, because a Parcel is read back by position.
 */
package com.travel.koubei.bean.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class HotelPlatformBean extends BaseEntity {

    /**
     * Null until setSites is called; the getter hands out this same list, so changes a caller
     * makes to it show up here.
     */
    private List<SitesEntity> sites;

    public void setSites(List<SitesEntity> sites) {
        this.sites = sites;
    }

    public List<SitesEntity> getSites() {
        return sites;
    }

    /**
     * One site entry, filled either by the plain setters or by the Parcel constructor from data
     * written by writeToParcel.
     */
    public static class SitesEntity implements Parcelable {
        /**
         * Starts false and only changes through setIsLoad; it travels through the parcel as a
         * single byte.
         */
        private boolean isLoad = false;

        private String id;
        private String siteName;
        private String siteFeedId;
        private String url;
        private String price;
        private int isApi;
        private int rank;
        private SupplierEntity supplier;

        /**
         * Declared explicitly because the Parcel constructor removes Java's implicit no-arg one;
         * it leaves strings and supplier null, ints 0 and isLoad false.
         */
        public SitesEntity() {
        }

        public boolean isLoad() {
            return isLoad;
        }

        public void setIsLoad(boolean load) {
            isLoad = load;
        }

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

        public void setRank(int rank) {
            this.rank = rank;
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

        public int getRank() {
            return rank;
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
            // Write order is five strings, two ints, the isLoad byte, then the supplier; the
            // constructor below reads in exactly this order.
            dest.writeString(this.id);
            dest.writeString(this.siteName);
            dest.writeString(this.siteFeedId);
            dest.writeString(this.url);
            dest.writeString(this.price);
            dest.writeInt(this.isApi);
            dest.writeInt(this.rank);
            // Encoded as 1 or 0; the reader treats any nonzero byte as true.
            dest.writeByte(this.isLoad ? (byte) 1 : (byte) 0);
            // writeParcelable stores the class name ahead of the supplier's own fields, and writes
            // a null marker when supplier is null, which readParcelable turns back into null.
            dest.writeParcelable(this.supplier, flags);
        }

        /**
         * Reading a field out of order would shift every later value, for example isApi would
         * receive the int meant for rank.
         */
        protected SitesEntity(Parcel in) {
            this.id = in.readString();
            this.siteName = in.readString();
            this.siteFeedId = in.readString();
            this.url = in.readString();
            this.price = in.readString();
            this.isApi = in.readInt();
            this.rank = in.readInt();
            this.isLoad = in.readByte() != 0;
            // SupplierEntity's class loader lets readParcelable resolve the class name that
            // writeParcelable recorded.
            this.supplier = in.readParcelable(SupplierEntity.class.getClassLoader());
        }

        /**
         * Android looks up this public static field by the name CREATOR to rebuild SitesEntity
         * objects and arrays from a parcel.
         */
        public static final Parcelable.Creator<SitesEntity> CREATOR = new Parcelable.Creator<SitesEntity>() {
            @Override
            public SitesEntity createFromParcel(Parcel source) {
                return new SitesEntity(source);
            }

            @Override
            public SitesEntity[] newArray(int size) {
                // Returns an array of the given size whose slots are all null.
                return new SitesEntity[size];
            }
        };

        /**
         * Supplier details as six strings, any of which may be null.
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
                // Same six-string order the Parcel constructor reads: id, name, name_cn, contact,
                // status, logo.
                dest.writeString(this.id);
                dest.writeString(this.name);
                dest.writeString(this.name_cn);
                dest.writeString(this.contact);
                dest.writeString(this.status);
                dest.writeString(this.logo);
            }

            /**
             * Kept alongside the Parcel constructor so plain construction still works; all fields
             * start null.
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
