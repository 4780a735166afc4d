/*
 * Wraps the list of a user's contacts. Each is a ContactsBean with its id, owner, names in two
 * forms, mobile, email, address and default mark. The list getter returns the stored list itself,
 * not a copy, and the list is null until set.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the contact list: the user's saved contacts.
 */
public class ContactBean extends BaseEntity {

    private List<ContactsBean> contacts;

    public List<ContactsBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactsBean> contacts) {
        this.contacts = contacts;
    }

    /**
     * Serializable, so one contact can be passed or stored whole; every field is a String,
     * including the ids and the default mark.
     */
    public static class ContactsBean implements Serializable {

        private String id;
        /**
         * userId is stored apart from id; nothing here links or checks the two.
         */
        private String userId;
        private String firstName;
        private String lastName;
        /**
         * firstNameCn and lastNameCn are separate fields: setting firstName never fills them, nor
         * the reverse.
         */
        private String firstNameCn;
        private String lastNameCn;
        private String contactMobile;
        private String contactEmail;
        private String address;
        /**
         * isDefault is text, not a boolean, so callers compare its value as a string; an unset
         * value is null, not false.
         */
        private String isDefault;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public String getFirstNameCn() {
            return firstNameCn;
        }

        public void setFirstNameCn(String firstNameCn) {
            this.firstNameCn = firstNameCn;
        }

        public String getLastNameCn() {
            return lastNameCn;
        }

        public void setLastNameCn(String lastNameCn) {
            this.lastNameCn = lastNameCn;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }
    }
}
