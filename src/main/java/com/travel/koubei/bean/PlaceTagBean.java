/*
 * Holds a list of tag records for a place; each record keeps its place id, module, tag id,
 * position, record ids, cover and name as strings. Both classes implement Serializable, and
 * getTags is the only accessor that never returns null.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a member changes that value, and copies serialized earlier then fail to
 * deserialize.
 */
public class PlaceTagBean extends BaseEntity implements Serializable {

    private List<TagsBean> tags;

    /**
     * When no list has been set, a new empty ArrayList is returned on each call and is not stored,
     * so items added to it are lost; setTags is the way to attach a list that persists.
     */
    public List<TagsBean> getTags() {
        return tags == null ? new ArrayList<TagsBean>() : tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    /**
     * Must stay Serializable because the enclosing bean's tags list holds these objects. pos is
     * kept as text, so any ordering by position must parse it first.
     */
    public static class TagsBean implements Serializable {

        private String placeId;
        private String module;
        private String tagId;
        private String pos;
        private String recordIds;
        private String cover;
        private String name;

        public String getPlaceId() {
            return placeId;
        }

        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public String getRecordIds() {
            return recordIds;
        }

        public void setRecordIds(String recordIds) {
            this.recordIds = recordIds;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
