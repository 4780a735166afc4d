/*
 * Holds four Strings per currency (id, name, nameCn and pre), with plain accessors and no checks.
 */
package com.travel.koubei.bean.entity;

/**
 * A currency of the rate tool: code (name, e.g. "USD"), Chinese name and the first pinyin letter
 * of the Chinese name (pre) by which the list is sorted and indexed.
 */
public class ExchangeNameEntity extends BaseEntity {

    private String id;
    private String name;
    private String nameCn;
    /**
     * pre is a String, not a char, so sorting by it compares strings: "B" comes before "C", and a
     * comparator must handle a null pre.
     */
    private String pre;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getPre() {
        return pre;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }
}
