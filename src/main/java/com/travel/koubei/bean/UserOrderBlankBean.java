/*
 * Carries the contact record of a user order as one Serializable object. The outer bean holds a
 * single ContactEntity, which adds names, contact details, main-driver and licence data, and
 * payment-card data to the fields it inherits from ContactBean.ContactsBean. Callers fill it
 * through setters and read it back through getters, and no method ties one field to another.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;

public class UserOrderBlankBean extends BaseEntity implements Serializable  {
	
	/**
	 * Fixed here so that serialized copies of this bean stay readable after recompiling; if the
	 * value changes, Java rejects data written under the old value with InvalidClassException.
	 */
	private static final long serialVersionUID = 5835588917331379033L;
	/**
	 *联系人信息
	 */
	private ContactEntity contact;
	/**
	 * Stores the reference as passed and keeps no copy, so later changes to the same ContactEntity
	 * show through getContact, and passing null clears the contact.
	 */
	public void setContact(ContactEntity contact) {
		this.contact = contact;
	}
	public ContactEntity getContact() {
		return contact;
	}

	/**
	 * Has its own fixed serialVersionUID so it serializes together with the outer bean. Every
	 * field is a plain String, and no setter checks its format or range. For example,
	 * expirationYear and expirationMonth accept any text, and driverAges is not parsed as a
	 * number. Unset fields read as null.
	 */
	// a ContactsBean too: the traveller screen (ProductTravellerActivity) reads the contact it is handed as one
	public static class ContactEntity extends ContactBean.ContactsBean implements Serializable{
		/**
		 * Has its own value, unrelated to the outer one; keep it unchanged when editing this
		 * class, for the same reason as the outer serialVersionUID.
		 */
		private static final long serialVersionUID = 6259976816659742843L;

		/**
		 * Names are kept twice, in English and Chinese form, as four independent fields; nothing
		 * derives one pair from the other.
		 */
		private String userId;// 用户id
		private String firstName;// 名（英文）
		private String lastName;// 姓（英文）
		private String firstNameCn;// 名（中文）
		private String lastNameCn;// 姓（中文）
		private String contactMobile;// 手机号码
		private String contactEmail;// 电子邮箱
		/**
		 * Driver data is held apart from the contact names above, so a main driver other than the
		 * contact can be recorded; nothing copies the contact names into these fields.
		 */
		private String driverGender;// 主驾驶员性别
		private String driverSurname;// 主驾驶员姓
		private String driverGivenname;// 主驾驶员名
		private String driverAges;// 主驾驶员年龄
		/**
		 * The field and accessor names keep this spelling; renaming either one changes the
		 * property name that callers use.
		 */
		private String drivingLineceCode;// 驾驶证编号
		private String drivingLineceType;// 驾驶证类型
		/**
		 * Card number, expiry, holder name and holder ID are plain fields that are not transient,
		 * so default Java serialization writes them out with the rest of the object.
		 */
		private String cardNo;
		private String expirationYear;// 信用卡的过期年
		private String expirationMonth;// 信用卡的过期月
		private String holderName;// 信用卡的持卡人姓名
		private String identificationNo;// 信用卡的持卡人身份证号

		/**
		 * Each setter assigns its argument directly and each getter returns the field, so a null
		 * stays null and an empty string stays empty.
		 */
		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		public void setFirstNameCn(String firstNameCn) {
			this.firstNameCn = firstNameCn;
		}

		public void setLastNameCn(String lastNameCn) {
			this.lastNameCn = lastNameCn;
		}

		public void setContactMobile(String contactMobile) {
			this.contactMobile = contactMobile;
		}

		public void setContactEmail(String contactEmail) {
			this.contactEmail = contactEmail;
		}

		public void setDriverGender(String driverGender) {
			this.driverGender = driverGender;
		}

		public void setDriverSurname(String driverSurname) {
			this.driverSurname = driverSurname;
		}

		public void setDriverGivenname(String driverGivenname) {
			this.driverGivenname = driverGivenname;
		}

		public void setDriverAges(String driverAges) {
			this.driverAges = driverAges;
		}

		public void setDrivingLineceCode(String drivingLineceCode) {
			this.drivingLineceCode = drivingLineceCode;
		}

		public void setDrivingLineceType(String drivingLineceType) {
			this.drivingLineceType = drivingLineceType;
		}

		public void setCardNo(String cardNo) {
			this.cardNo = cardNo;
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

		public void setIdentificationNo(String identificationNo) {
			this.identificationNo = identificationNo;
		}

		public String getUserId() {
			return userId;
		}

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public String getFirstNameCn() {
			return firstNameCn;
		}

		public String getLastNameCn() {
			return lastNameCn;
		}

		public String getContactMobile() {
			return contactMobile;
		}

		public String getContactEmail() {
			return contactEmail;
		}

		public String getDriverGender() {
			return driverGender;
		}

		public String getDriverSurname() {
			return driverSurname;
		}

		public String getDriverGivenname() {
			return driverGivenname;
		}

		public String getDriverAges() {
			return driverAges;
		}

		public String getDrivingLineceCode() {
			return drivingLineceCode;
		}

		public String getDrivingLineceType() {
			return drivingLineceType;
		}

		public String getCardNo() {
			return cardNo;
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

		public String getIdentificationNo() {
			return identificationNo;
		}
	}
}
