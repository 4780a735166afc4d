/*
 * Holds the newest version's string, download address, size and notes as plain fields.
 */
package com.travel.koubei.service.entity;

/**
 * The newest version as the older update check (VersionParser) reads it.
 */
public class VersionEntity extends BaseEntity {

    /**
     * Unlike the other entities here these fields have no initializer, so the strings are null and
     * size 0 until set; callers must check for null.
     */
    private String version;
    private String url;
    private int size;
    private String info;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
