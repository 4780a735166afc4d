/*
 * Holds name parts, adult and child counts, badType and its id, and a room count, all as Strings.
 * The full name is either set directly through setName(String) or built from lastName then
 * firstName through setName(), and toString packs the main fields into one semicolon-separated
 * line.
 */
package com.travel.koubei.bean;

public class ConnectBean {
    private String adaltNum;
    private String badType;
    private String badTypeId;//床位id
    private String childNum;
    /**
     * Name parts start empty rather than null, so setName() and toString never print the text null
     * for an unset first or last name.
     */
    private String firstName = "";
    private String lastName = "";
    private String name = "";
    private String numbers = "2"; //房间数量

    public String getBadTypeId() {
        return badTypeId;
    }

    public void setBadTypeId(String badTypeId) {
        this.badTypeId = badTypeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBadType() {
        return badType;
    }

    public void setBadType(String badType) {
        this.badType = badType;
    }

    public String getChildNum() {
        return childNum;
    }

    public void setChildNum(String childNum) {
        this.childNum = childNum;
    }

    public String getAdaltNum() {
        return adaltNum;
    }

    public void setAdaltNum(String adaltNum) {
        this.adaltNum = adaltNum;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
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

    public String getName() {
        return name;
    }

    /**
     * Overload with no argument: builds name as lastName followed by firstName with no separator,
     * e.g. last "Wang" and first "Fang" give "WangFang". Call it after both parts are set; name
     * does not follow later changes to them.
     */
    public void setName() {
        this.name = lastName + firstName;
    }

    /**
     * Joins lastName, firstName, adaltNum, childNum and badTypeId with semicolons, in that order;
     * unset count or id fields print as null, e.g. "Wang;Fang;2;null;null". badType, name and
     * numbers are left out.
     */
    @Override
    public String toString() {
        return lastName + ";" + firstName + ";" + adaltNum + ";" + childNum + ";" + badTypeId;
    }
}
