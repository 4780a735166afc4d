/*
 * Pairs a nested VersionBean with a download flag. VersionBean carries an int code, a String ver,
 * info text, a url and a local path, size and currentSize, an inc flag and a verCode string; all
 * of these are plain get/set.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;

/**
 * Answer of the update check: the newest version, and whether its package is already downloaded.
 */
public class VersionEntity extends BaseEntity {

    private VersionBean version;
    /**
     * download reads false until set, so an answer that omits it counts as not downloaded.
     */
    private boolean download;

    public VersionBean getVersion() {
        return version;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public static class VersionBean implements Serializable {

        /**
         * code is an int and verCode a String, set separately; nothing here keeps them equal.
         */
        private int code;
        private String ver;
        private String info;
        private String url;
        private String path;
        /**
         * size and currentSize are ints, so neither can hold more than 2147483647, and both read 0
         * until set. A caller computing a share such as currentSize * 100 / size must handle a
         * size of 0, which throws ArithmeticException; for example, 500 * 100 / 2000 gives 25.
         */
        private int size;
        private int currentSize;
        private boolean inc;
        private String verCode;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getCurrentSize() {
            return currentSize;
        }

        public void setCurrentSize(int currentSize) {
            this.currentSize = currentSize;
        }

        public boolean isInc() {
            return inc;
        }

        public void setInc(boolean inc) {
            this.inc = inc;
        }

        public String getVerCode() {
            return verCode;
        }

        public void setVerCode(String verCode) {
            this.verCode = verCode;
        }
    }
}
