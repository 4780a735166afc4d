/*
 * Holds a version string and a list of PlacesBean. Each is a place with an id, names, descriptions
 * in two forms, a cover and a path. version is kept as text and never compared here, and the
 * places getter returns the stored list itself.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the hot search places, with the version of the list.
 */
public class HotSearchBean extends BaseEntity {

    private String version;
    private List<PlacesBean> places;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<PlacesBean> getPlaces() {
        return places;
    }

    public void setPlaces(List<PlacesBean> places) {
        this.places = places;
    }

    /**
     * Serializable, so a place can be passed on whole; its int id reads 0 until set.
     */
    public static class PlacesBean implements Serializable {

        private int id;
        private String name;
        private String name_cn;
        private String desc;
        /**
         * desc_cn sits beside desc as its own field; setting one never fills the other.
         */
        private String desc_cn;
        private String cover;
        /**
         * path is plain text with no check on its form.
         */
        private String path;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc_cn() {
            return desc_cn;
        }

        public void setDesc_cn(String desc_cn) {
            this.desc_cn = desc_cn;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
