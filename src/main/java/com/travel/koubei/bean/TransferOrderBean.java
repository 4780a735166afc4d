/*
 * Carries one transfer order as plain fields: identity and state (id, siteOrderId, orderType,
 * status), when and what (serviceTime, cTime, carDesc, flightNo), the route from and to, passenger
 * and luggage counts, and the contact's name, mobile, email and area code. It also holds the
 * driver and service phone, the cancellation text, two prices, a nested supplier and a list of
 * notices. No method derives or checks anything; each getter returns the field as last set. Two
 * accessor pairs, getCTime/setCTime and getcTime/setcTime, both reach the single cTime field.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A transfer (car) order: route, passengers, contact, driver, supplier and prices.
 */
public class TransferOrderBean extends BaseEntity {

    private int id;
    /**
     * siteOrderId is a String kept beside the int id; the two are independent, and setting one
     * never touches the other.
     */
    private String siteOrderId;
    private String name;
    private String cover;
    private int orderType;
    /**
     * orderType and status are bare ints with no constants here, so an order that was never given
     * one reads 0.
     */
    private int status;
    /**
     * serviceTime and cTime are Strings, held as given with no parsing or format check.
     */
    private String serviceTime;
    private String cTime;
    private String carDesc;
    private String flightNo;
    private String fromName;
    private String fromAddress;
    private String toName;
    private String toAddress;
    /**
     * adultNum and luggageNum default to 0, so an order whose counts were never set shows zero
     * passengers and zero bags.
     */
    private int adultNum;
    private int luggageNum;
    /**
     * firstName and lastName are kept apart; any full name has to be joined by the caller.
     */
    private String firstName;
    private String lastName;
    private String contactMobile;
    private String contactEmail;
    /**
     * userAreaCode is its own field beside contactMobile, and serviceAreaCode sits beside
     * serviceTel, so a caller showing a full number joins the code and the number itself.
     */
    private String userAreaCode;
    private String userRemark;
    private String driverName;
    private String driverMobile;
    private String serviceTel;
    private String serviceAreaCode;
    private String cancellation;
    /**
     * totalPrice and couponPrice are doubles set independently, and nothing here subtracts one
     * from the other. Double arithmetic on them can show binary rounding: for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double totalPrice;
    private double couponPrice;
    /**
     * supplier and notices are null until set, so callers reading supplier.getName() or iterating
     * notices must handle an order that lacks them.
     */
    private SupplierBean supplier;
    private List<NoticeBean> notices;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSiteOrderId() {
        return siteOrderId;
    }

    public void setSiteOrderId(String siteOrderId) {
        this.siteOrderId = siteOrderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    public String getCarDesc() {
        return carDesc;
    }

    public void setCarDesc(String carDesc) {
        this.carDesc = carDesc;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public int getAdultNum() {
        return adultNum;
    }

    public void setAdultNum(int adultNum) {
        this.adultNum = adultNum;
    }

    public int getLuggageNum() {
        return luggageNum;
    }

    public void setLuggageNum(int luggageNum) {
        this.luggageNum = luggageNum;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getUserAreaCode() {
        return userAreaCode;
    }

    public void setUserAreaCode(String userAreaCode) {
        this.userAreaCode = userAreaCode;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public String getServiceAreaCode() {
        return serviceAreaCode;
    }

    public void setServiceAreaCode(String serviceAreaCode) {
        this.serviceAreaCode = serviceAreaCode;
    }

    public String getCancellation() {
        return cancellation;
    }

    public void setCancellation(String cancellation) {
        this.cancellation = cancellation;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public SupplierBean getSupplier() {
        return supplier;
    }

    public void setSupplier(SupplierBean supplier) {
        this.supplier = supplier;
    }

    public List<NoticeBean> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeBean> notices) {
        this.notices = notices;
    }

    /**
     * This is a second accessor pair for cTime, with a lowercase c; a value set through setCTime
     * is read back here and the reverse, since both use one field.
     */
    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    /**
     * A nested static Serializable holder of the supplier's name, name_cn and contact, all Strings
     * and all null until set.
     */
    public static class SupplierBean implements Serializable {

        private String name;
        private String name_cn;
        private String contact;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName_cn() {
            return name_cn;
        }

        public void setName_cn(String name_cn) {
            this.name_cn = name_cn;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }
    }
}
