/*
 * Holds one policy result: an int id plus card number, name, state code, error description,
 * premium, two policy numbers and a file path, all as strings. It implements Serializable, and its
 * accessors store and return values with no checks.
 */
package com.travel.koubei.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a member changes it and makes copies serialized earlier fail to
 * deserialize.
 */
public class PolicyBean implements Serializable {

    /**
     * Primitive int, so an unset id reads as 0 rather than null and cannot be told apart from a
     * real id of 0. The other fields stay null until set.
     */
    private int PolicyId;
    private String CardNumber;
    private String Name;
    private String StateCode;
    private String ErrDes;
    private String PayPrem;
    private String PolicyNumber;
    private String MbPolicyNumber;
    private String PolicyFilePath;

    public void setPolicyId(int PolicyId) {
        this.PolicyId = PolicyId;
    }

    public void setCardNumber(String CardNumber) {
        this.CardNumber = CardNumber;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setStateCode(String StateCode) {
        this.StateCode = StateCode;
    }

    public void setErrDes(String ErrDes) {
        this.ErrDes = ErrDes;
    }

    public void setPayPrem(String PayPrem) {
        this.PayPrem = PayPrem;
    }

    public void setPolicyNumber(String PolicyNumber) {
        this.PolicyNumber = PolicyNumber;
    }

    public void setMbPolicyNumber(String MbPolicyNumber) {
        this.MbPolicyNumber = MbPolicyNumber;
    }

    public void setPolicyFilePath(String PolicyFilePath) {
        this.PolicyFilePath = PolicyFilePath;
    }

    public int getPolicyId() {
        return PolicyId;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public String getName() {
        return Name;
    }

    public String getStateCode() {
        return StateCode;
    }

    public String getErrDes() {
        return ErrDes;
    }

    public String getPayPrem() {
        return PayPrem;
    }

    public String getPolicyNumber() {
        return PolicyNumber;
    }

    public String getMbPolicyNumber() {
        return MbPolicyNumber;
    }

    public String getPolicyFilePath() {
        return PolicyFilePath;
    }
}
