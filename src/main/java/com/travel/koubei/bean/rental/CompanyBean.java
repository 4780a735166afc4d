/*
 * Holds a rental desk's details as four text fields with plain accessors, plus whatever BaseEntity
 * carries.
 */
package com.travel.koubei.bean.rental;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A rental company's desk: name, address, phone and opening time.
 */
public class CompanyBean extends BaseEntity {

    private String name;
    private String address;
    private String phone;
    /**
     * The opening time is free text and is never parsed here, so any format the answer sends is
     * shown as it is.
     */
    private String openingTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }
}
