/*
 * Remembers the booking form a user last filled in, one string per key, in the private
 * shared-preferences file HotelBlankDao. The form covers contact names in two forms, phone, email,
 * driver details, card fields and an identification number. Each field has a setter that commits
 * at once and a getter that falls back to "" when the key is absent. setUserContact copies a
 * ContactEntity into the file field by field, and getUserContact builds a new ContactEntity from
 * it. The two stay inverse only while every field is listed in both.
 */
package com.travel.koubei.service.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.travel.koubei.bean.UserOrderBlankBean;

public class HotelBlankDao {
    /**
     * These values are the stored keys themselves (FIRSTNAME and LASTNAME upper case, the rest
     * camel case), so changing one string loses whatever was saved under the old key.
     */
    private final String FIRSTNAME = "FIRSTNAME";
    private final String LASTNAME = "LASTNAME";
    private final String CONTACTMOBILE = "contactMobile";
    private final String CONTACTEMAIL = "contactEmail";
    private final String FIRSTNAMECN = "firstNameCn";
    private final String LASTNAMECN = "lastNameCn";
    private final String DRIVERGENDER = "driverGender";
    private final String DRIVERSURNAME = "driverSurname";
    private final String DRIVERGIVENNAME = "driverGivenname";
    private final String DRIVERAGES = "driverAges";
    private final String DRIVINGLINECECODE = "drivingLineceCode";
    private final String DRIVINGLINECETYPE = "drivingLineceType";
    private final String CARDNO = "cardNo";
    private final String EXPIRATIONYEAR = "expirationYear";
    private final String EXPIRATIONMONTH = "expirationMonth";
    private final String HOLDERNAME = "holderName";
    private final String IDENTIFICATIONNO = "identificationNo";
    private final String USERID = "userId";
    private SharedPreferences preference;
    /**
     * One editor is created in the constructor and shared by all setters, and since every setter
     * commits, no edit waits for a batch.
     */
    private SharedPreferences.Editor editor;




    public HotelBlankDao(Context context) {
        // Every HotelBlankDao instance opens this same file, so values written through one
        // instance are seen by the others.
        preference = context.getSharedPreferences("HotelBlankDao",Context.MODE_PRIVATE);
        editor = preference.edit();
    }




    public void setFirstName(String firstName) {
        // putString with a null value removes the key, so a null field later reads back as ""
        // rather than null.
        editor.putString(FIRSTNAME, firstName);
        // commit writes synchronously, so each setter blocks the calling thread until the value is
        // on disk.
        editor.commit();
    }
    public String getFirstName() {
        return preference.getString(FIRSTNAME,"");
    }



    public void setLastName(String lastName) {
        editor.putString(LASTNAME, lastName);
        editor.commit();
    }
    public String getLastName() {
        return preference.getString(LASTNAME,"");
    }



    /**
     * The phone is kept under the contactMobile key, named after the ContactEntity field it is
     * copied from.
     */
    public void setPhone(String phone) {
        editor.putString(CONTACTMOBILE, phone);
        editor.commit();
    }
    public String getPhone() {
        return preference.getString(CONTACTMOBILE,"");
    }



    /**
     * The email is likewise kept under contactEmail, the name of its ContactEntity field.
     */
    public void setEmail(String email) {
        editor.putString(CONTACTEMAIL, email);
        editor.commit();
    }
    public String getEmail() {
        return preference.getString(CONTACTEMAIL,"");
    }



    /**
     * The Cn names use keys separate from FIRSTNAME and LASTNAME, so both forms of each name are
     * kept side by side.
     */
    public void setFirstnamecn(String firstNameCn) {
        editor.putString(FIRSTNAMECN, firstNameCn);
        editor.commit();
    }
    public String getFirstnamecn() {
        return preference.getString(FIRSTNAMECN,"");
    }



    public void setLastnamecn(String lastNameCn) {
        editor.putString(LASTNAMECN, lastNameCn);
        editor.commit();
    }
    public String getLastnamecn() {
        return preference.getString(LASTNAMECN,"");
    }



    /**
     * The driver fields are stored as given, with no check on their content; driverAges, for
     * instance, stays a string.
     */
    public void setDrivergender(String driverGender) {
        editor.putString(DRIVERGENDER, driverGender);
        editor.commit();
    }
    public String getDrivergender() {
        return preference.getString(DRIVERGENDER,"");
    }



    public void setDriversurname(String driverSurname) {
        editor.putString(DRIVERSURNAME, driverSurname);
        editor.commit();
    }
    public String getDriversurname() {
        return preference.getString(DRIVERSURNAME,"");
    }



    public void setDrivergivenname(String driverGivenname) {
        editor.putString(DRIVERGIVENNAME, driverGivenname);
        editor.commit();
    }
    public String getDrivergivenname() {
        return preference.getString(DRIVERGIVENNAME,"");
    }



    public void setDriverages(String driverAges) {
        editor.putString(DRIVERAGES, driverAges);
        editor.commit();
    }
    public String getDriverages() {
        return preference.getString(DRIVERAGES,"");
    }



    /**
     * Key and method keep the spelling drivingLinece, and renaming the key string would strand
     * values already saved.
     */
    public void setDrivinglinececode(String drivingLineceCode) {
        editor.putString(DRIVINGLINECECODE, drivingLineceCode);
        editor.commit();
    }
    public String getDrivinglinececode() {
        return preference.getString(DRIVINGLINECECODE,"");
    }



    public void setDrivinglinecetype(String drivingLineceType) {
        editor.putString(DRIVINGLINECETYPE, drivingLineceType);
        editor.commit();
    }
    public String getDrivinglinecetype() {
        return preference.getString(DRIVINGLINECETYPE,"");
    }



    /**
     * Card number, expiry and holder name are plain strings, and expiry year and month use
     * separate keys with no range check.
     */
    public void setCardno(String cardNo) {
        editor.putString(CARDNO, cardNo);
        editor.commit();
    }
    public String getCardno() {
        return preference.getString(CARDNO,"");
    }



    public void setExpirationyear(String expirationYear) {
        editor.putString(EXPIRATIONYEAR, expirationYear);
        editor.commit();
    }
    public String getExpirationyear() {
        return preference.getString(EXPIRATIONYEAR,"");
    }



    public void setExpirationmonth(String expirationMonth) {
        editor.putString(EXPIRATIONMONTH, expirationMonth);
        editor.commit();
    }
    public String getExpirationmonth() {
        return preference.getString(EXPIRATIONMONTH,"");
    }



    public void setHoldername(String holderName) {
        editor.putString(HOLDERNAME, holderName);
        editor.commit();
    }
    public String getHoldername() {
        return preference.getString(HOLDERNAME,"");
    }



    public void setIdentificationno(String identificationNo) {
        editor.putString(IDENTIFICATIONNO, identificationNo);
        editor.commit();
    }
    public String getIdentificationno() {
        return preference.getString(IDENTIFICATIONNO,"");
    }



    /**
     * setUserContact writes the user id first, alongside the contact fields it belongs to.
     */
    public void setUserid(String userId) {
        editor.putString(USERID, userId);
        editor.commit();
    }

    public String getUserid() {
        return preference.getString(USERID,"");
    }


    /**
     * Makes eighteen separate commits, one per field, each writing the whole file; a null
     * contactEntity throws on the first line, before any field is stored.
     */
    public void setUserContact(UserOrderBlankBean.ContactEntity contactEntity){
        // Because each setter commits on its own, a failure partway leaves the earlier fields
        // updated and the later ones holding their previous values.
        setUserid(contactEntity.getUserId());
        setFirstName(contactEntity.getFirstName());
        setLastName(contactEntity.getLastName());
        setFirstnamecn(contactEntity.getFirstNameCn());
        setLastnamecn(contactEntity.getLastNameCn());
        setPhone(contactEntity.getContactMobile());
        setEmail(contactEntity.getContactEmail());
        setDrivergender(contactEntity.getDriverGender());
        setDriversurname(contactEntity.getDriverSurname());
        setDrivergivenname(contactEntity.getDriverGivenname());
        setDriverages(contactEntity.getDriverAges());
        setDrivinglinececode(contactEntity.getDrivingLineceCode());
        setDrivinglinecetype(contactEntity.getDrivingLineceType());
        setCardno(contactEntity.getCardNo());
        setExpirationmonth(contactEntity.getExpirationMonth());
        setExpirationyear(contactEntity.getExpirationYear());
        setHoldername(contactEntity.getHolderName());
        setIdentificationno(contactEntity.getIdentificationNo());
    }

    /**
     * Always returns a new entity with all eighteen fields set, where fields never saved, or saved
     * as null, come back as "".
     */
    public UserOrderBlankBean.ContactEntity getUserContact(){
        UserOrderBlankBean.ContactEntity contactEntity = new UserOrderBlankBean.ContactEntity();
        contactEntity.setUserId(getUserid());
        contactEntity.setFirstName(getFirstName());
        contactEntity.setLastName(getLastName());
        contactEntity.setFirstNameCn(getFirstnamecn());
        contactEntity.setLastNameCn(getLastnamecn());
        contactEntity.setContactMobile(getPhone());
        contactEntity.setContactEmail(getEmail());
        contactEntity.setDriverGender(getDrivergender());
        contactEntity.setDriverSurname(getDriversurname());
        contactEntity.setDriverGivenname(getDrivergivenname());
        contactEntity.setDriverAges(getDriverages());
        contactEntity.setDrivingLineceCode(getDrivinglinececode());
        contactEntity.setDrivingLineceType(getDrivinglinecetype());
        contactEntity.setCardNo(getCardno());
        contactEntity.setExpirationMonth(getExpirationmonth());
        contactEntity.setExpirationYear(getExpirationyear());
        contactEntity.setHolderName(getHoldername());
        contactEntity.setIdentificationNo(getIdentificationno());
        return contactEntity;
    }

}
