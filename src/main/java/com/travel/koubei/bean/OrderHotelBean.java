/*
 * Holds a list of hotel order records, each carrying booking, pricing, guest contact, payment card
 * and identification values as strings, plus nested supplier and hotel records. OrdersEntity,
 * SupplierEntity and HotelEntity implement Android Parcelable. Each writeToParcel writes its
 * fields one by one, and the matching protected Parcel constructor reads them back in the same
 * sequence. Each CREATOR calls that constructor. An order's parcel embeds its supplier and hotel
 * through writeParcelable, so their own write and read methods run inside the order's. Apart from
 * the parse in getStatus, every accessor stores or returns its field unchanged.
 */
package com.travel.koubei.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.rental.ContentBean;

import java.util.List;

/**
 * Its own state is only the order list; whatever else the response carries comes from BaseEntity.
 */
public class OrderHotelBean extends BaseEntity {

    /**
     * Stored exactly as passed to setOrders and returned as is, so it stays null until set and
     * callers iterating getOrders must allow for that.
     */
    private List<OrdersEntity> orders;


    public void setOrders(List<OrdersEntity> orders) {
        this.orders = orders;
    }

    public List<OrdersEntity> getOrders() {
        return orders;
    }

    /**
     * One hotel order. Every scalar is a String, including prices, dates, room count and status,
     * so any arithmetic or comparison has to parse at the call site; getStatus is the only
     * accessor here that converts its value.
     */
    public static class OrdersEntity implements Parcelable {

        private String id;
        private String userId;
        private String hotelId;
        private String siteName;
        private String siteHotelId;
        private String siteOrderId;
        private String selfservice;
        private String productId;
        private String roomName;
        private String checkInDate;
        private String checkOutDate;
        /**
         * price, tax, fees, totalPrice and couponPrice are only stored and returned; nothing in
         * this class adds them up or checks that totalPrice matches the parts.
         */
        private String price;
        private String tax;
        private String fees;
        private String totalPrice;
        private String couponId;
        private String couponPrice;
        private String arriveHotelTime;
        private String firstName;
        private String lastName;
        private String contactMobile;
        private String contactEmail;
        private String breakfast;
        private String internet;
        private String facility;
        private String rooms;
        private String invoiceTitle;
        private String cardType;
        private String cardNo;
        private String cvv;
        private String expirationYear;
        private String expirationMonth;
        private String holderName;
        private String identificationType;
        private String identificationNo;
        private String cTime;
        private String pTime;
        /**
         * Raw status text, read back through getStatus as an int, so it must hold a base-10
         * integer whenever getStatus is called.
         */
        private String status;
        private SupplierEntity supplier;
        private HotelEntity hotel;
        /**
         * surcharges is the last value writeToParcel writes; details, notices and cancellation
         * below it are not written, so an order rebuilt from a Parcel has those three as null.
         */
        private String surcharges;
        private List<ContentBean> details;
        private List<NoticeBean> notices;
        private String cancellation;

        /**
         * details and notices are returned and stored by reference with no copy, so changes made
         * through the returned list show up in this order.
         */
        public List<ContentBean> getDetails() {
            return details;
        }

        public void setDetails(List<ContentBean> details) {
            this.details = details;
        }

        public List<NoticeBean> getNotices() {
            return notices;
        }

        public void setNotices(List<NoticeBean> notices) {
            this.notices = notices;
        }

        public String getSurcharges() {
            return surcharges;
        }

        public void setSurcharges(String surcharges) {
            this.surcharges = surcharges;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setHotelId(String hotelId) {
            this.hotelId = hotelId;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public void setSiteHotelId(String siteHotelId) {
            this.siteHotelId = siteHotelId;
        }

        public void setSiteOrderId(String siteOrderId) {
            this.siteOrderId = siteOrderId;
        }

        public void setSelfservice(String selfservice) {
            this.selfservice = selfservice;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setCheckInDate(String checkInDate) {
            this.checkInDate = checkInDate;
        }

        public void setCheckOutDate(String checkOutDate) {
            this.checkOutDate = checkOutDate;
        }


        public void setPrice(String price) {
            this.price = price;
        }

        public void setTax(String tax) {
            this.tax = tax;
        }

        public void setFees(String fees) {
            this.fees = fees;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setArriveHotelTime(String arriveHotelTime) {
            this.arriveHotelTime = arriveHotelTime;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setContactMobile(String contactMobile) {
            this.contactMobile = contactMobile;
        }

        public void setContactEmail(String contactEmail) {
            this.contactEmail = contactEmail;
        }

        public void setBreakfast(String breakfast) {
            this.breakfast = breakfast;
        }

        public void setInternet(String internet) {
            this.internet = internet;
        }

        public void setFacility(String facility) {
            this.facility = facility;
        }

        public void setRooms(String rooms) {
            this.rooms = rooms;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            this.invoiceTitle = invoiceTitle;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setCvv(String cvv) {
            this.cvv = cvv;
        }

        public void setExpirationYear(String expirationYear) {
            this.expirationYear = expirationYear;
        }

        public void setExpirationMonth(String expirationMonth) {
            this.expirationMonth = expirationMonth;
        }

        public void setHolderName(String holderName) {
            this.holderName = holderName;
        }

        public void setIdentificationType(String identificationType) {
            this.identificationType = identificationType;
        }

        public void setIdentificationNo(String identificationNo) {
            this.identificationNo = identificationNo;
        }

        public void setCTime(String cTime) {
            this.cTime = cTime;
        }

        public void setPTime(String pTime) {
            this.pTime = pTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSupplier(SupplierEntity supplier) {
            this.supplier = supplier;
        }

        public void setHotel(HotelEntity hotel) {
            this.hotel = hotel;
        }

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getHotelId() {
            return hotelId;
        }

        public String getSiteName() {
            return siteName;
        }

        public String getSiteHotelId() {
            return siteHotelId;
        }

        public String getSiteOrderId() {
            return siteOrderId;
        }

        public String getSelfservice() {
            return selfservice;
        }

        public String getProductId() {
            return productId;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getCheckInDate() {
            return checkInDate;
        }

        public String getCheckOutDate() {
            return checkOutDate;
        }

        public String getPrice() {
            return price;
        }

        public String getTax() {
            return tax;
        }

        public String getFees() {
            return fees;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getArriveHotelTime() {
            return arriveHotelTime;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getContactMobile() {
            return contactMobile;
        }

        public String getContactEmail() {
            return contactEmail;
        }

        public String getBreakfast() {
            return breakfast;
        }

        public String getInternet() {
            return internet;
        }

        public String getFacility() {
            return facility;
        }

        public String getRooms() {
            return rooms;
        }

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public String getCardType() {
            return cardType;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getCvv() {
            return cvv;
        }

        public String getExpirationYear() {
            return expirationYear;
        }

        public String getExpirationMonth() {
            return expirationMonth;
        }

        public String getHolderName() {
            return holderName;
        }

        public String getIdentificationType() {
            return identificationType;
        }

        public String getIdentificationNo() {
            return identificationNo;
        }

        public String getCTime() {
            return cTime;
        }

        public String getPTime() {
            return pTime;
        }

        /**
         * Parses the stored text on each call instead of caching it: "3" gives 3, while null,
         * empty or text such as "3a" makes Integer.parseInt throw NumberFormatException. It is
         * also the only pair whose getter type (int) differs from its setter type (String).
         */
        public int getStatus() {
            return Integer.parseInt(status);
        }

        public SupplierEntity getSupplier() {
            return supplier;
        }

        public HotelEntity getHotel() {
            return hotel;
        }

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getCouponPrice() {
            return couponPrice;
        }

        public void setCouponPrice(String couponPrice) {
            this.couponPrice = couponPrice;
        }

        /**
         * Returns 0 because no field holds a file descriptor, so no special content flag applies.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes values by position with no names or tags, so this sequence must match the Parcel
         * constructor exactly. Inserting a field in one place but not the other shifts every later
         * read; for example, hotel would then be read from the bytes written for supplier. A null
         * string is written as a null marker and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.userId);
            dest.writeString(this.hotelId);
            dest.writeString(this.siteName);
            dest.writeString(this.siteHotelId);
            dest.writeString(this.siteOrderId);
            dest.writeString(this.selfservice);
            dest.writeString(this.productId);
            dest.writeString(this.roomName);
            dest.writeString(this.checkInDate);
            dest.writeString(this.checkOutDate);
            dest.writeString(this.price);
            dest.writeString(this.tax);
            dest.writeString(this.fees);
            dest.writeString(this.totalPrice);
            dest.writeString(this.couponId);
            dest.writeString(this.couponPrice);
            dest.writeString(this.arriveHotelTime);
            dest.writeString(this.firstName);
            dest.writeString(this.lastName);
            dest.writeString(this.contactMobile);
            dest.writeString(this.contactEmail);
            dest.writeString(this.breakfast);
            dest.writeString(this.internet);
            dest.writeString(this.facility);
            dest.writeString(this.rooms);
            dest.writeString(this.invoiceTitle);
            dest.writeString(this.cardType);
            dest.writeString(this.cardNo);
            dest.writeString(this.cvv);
            dest.writeString(this.expirationYear);
            dest.writeString(this.expirationMonth);
            dest.writeString(this.holderName);
            dest.writeString(this.identificationType);
            dest.writeString(this.identificationNo);
            dest.writeString(this.cTime);
            dest.writeString(this.pTime);
            dest.writeString(this.status);
            // writeParcelable records the nested object's class name before its data and accepts
            // null by writing a null marker; flags is passed on so the nested write sees the same
            // context.
            dest.writeParcelable(this.supplier, flags);
            dest.writeParcelable(this.hotel, flags);
            dest.writeString(this.surcharges);
        }

        public String getCancellation() {
            return cancellation;
        }

        public void setCancellation(String cancellation) {
            this.cancellation = cancellation;
        }

        /**
         * Public no-argument constructor for building an empty order through setters; every field
         * starts null.
         */
        public OrdersEntity() {
        }

        /**
         * Rebuilds an order by reading values in exactly the order writeToParcel wrote them;
         * CREATOR.createFromParcel is the caller.
         */
        protected OrdersEntity(Parcel in) {
            this.id = in.readString();
            this.userId = in.readString();
            this.hotelId = in.readString();
            this.siteName = in.readString();
            this.siteHotelId = in.readString();
            this.siteOrderId = in.readString();
            this.selfservice = in.readString();
            this.productId = in.readString();
            this.roomName = in.readString();
            this.checkInDate = in.readString();
            this.checkOutDate = in.readString();
            this.price = in.readString();
            this.tax = in.readString();
            this.fees = in.readString();
            this.totalPrice = in.readString();
            this.couponId = in.readString();
            this.couponPrice = in.readString();
            this.arriveHotelTime = in.readString();
            this.firstName = in.readString();
            this.lastName = in.readString();
            this.contactMobile = in.readString();
            this.contactEmail = in.readString();
            this.breakfast = in.readString();
            this.internet = in.readString();
            this.facility = in.readString();
            this.rooms = in.readString();
            this.invoiceTitle = in.readString();
            this.cardType = in.readString();
            this.cardNo = in.readString();
            this.cvv = in.readString();
            this.expirationYear = in.readString();
            this.expirationMonth = in.readString();
            this.holderName = in.readString();
            this.identificationType = in.readString();
            this.identificationNo = in.readString();
            this.cTime = in.readString();
            this.pTime = in.readString();
            this.status = in.readString();
            // Each nested type's class loader is passed so the class name stored by
            // writeParcelable can be resolved; where a null marker was written, readParcelable
            // returns null.
            this.supplier = in.readParcelable(SupplierEntity.class.getClassLoader());
            this.hotel = in.readParcelable(HotelEntity.class.getClassLoader());
            this.surcharges = in.readString();
        }

        /**
         * Android looks up this public static field named CREATOR when unparceling, so renaming or
         * removing it stops orders being read back. newArray only allocates an empty array of the
         * requested size.
         */
        public static final Creator<OrdersEntity> CREATOR = new Creator<OrdersEntity>() {
            @Override
            public OrdersEntity createFromParcel(Parcel source) {
                return new OrdersEntity(source);
            }

            @Override
            public OrdersEntity[] newArray(int size) {
                return new OrdersEntity[size];
            }
        };

        /**
         * Supplier attached to an order, parceled as five strings in the order id, name, name_cn,
         * contact, status. Unlike the order's status, this status is returned as text without
         * parsing.
         */
        public static class SupplierEntity implements Parcelable {

            private String id;
            private String name;
            private String name_cn;
            private String contact;
            private String status;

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

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Same positional rule as the order: this sequence must match the Parcel constructor
             * below.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.name);
                dest.writeString(this.name_cn);
                dest.writeString(this.contact);
                dest.writeString(this.status);
            }

            public SupplierEntity() {
            }

            /**
             * Reads the five strings back in the sequence writeToParcel wrote them; the order's
             * constructor reaches this through CREATOR via readParcelable.
             */
            protected SupplierEntity(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
                this.name_cn = in.readString();
                this.contact = in.readString();
                this.status = in.readString();
            }

            /**
             * Required by Android under this exact name so readParcelable can build a
             * SupplierEntity.
             */
            public static final Creator<SupplierEntity> CREATOR = new Creator<SupplierEntity>() {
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

        /**
         * Hotel summary attached to an order, parceled as four strings in the order id, name,
         * name_cn, cover.
         */
        public static class HotelEntity implements Parcelable {

            private String id;
            private String name;
            private String name_cn;
            private String cover;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setName_cn(String name_cn) {
                this.name_cn = name_cn;
            }

            public void setCover(String cover) {
                this.cover = cover;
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

            public String getCover() {
                return cover;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Must stay in step with the Parcel constructor below, field for field.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.name);
                dest.writeString(this.name_cn);
                dest.writeString(this.cover);
            }

            public HotelEntity() {
            }

            /**
             * Reads the four strings in the order writeToParcel wrote them.
             */
            protected HotelEntity(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
                this.name_cn = in.readString();
                this.cover = in.readString();
            }

            /**
             * Required under this exact name so readParcelable can build a HotelEntity.
             */
            public static final Creator<HotelEntity> CREATOR = new Creator<HotelEntity>() {
                @Override
                public HotelEntity createFromParcel(Parcel source) {
                    return new HotelEntity(source);
                }

                @Override
                public HotelEntity[] newArray(int size) {
                    return new HotelEntity[size];
                }
            };
        }
    }
}
