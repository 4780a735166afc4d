/*
 * Holds one topic as a String id, name and cover plus a list of static nested MddsBean items. Each
 * MddsBean keeps a recordId and a module String next to its names, cover, desc, score and
 * reviewCount, all as Strings. Nothing in these classes interprets module or recordId; they are
 * stored and returned as given.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A topic (a themed list of destinations) with its cover and the destinations in it.
 */
public class TopicBean extends BaseEntity {

    private String id;
    private String name;
    private String cover;
    /**
     * Null until set; setMdds keeps the given list itself, so later changes to that list show
     * here.
     */
    private List<MddsBean> mdds;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<MddsBean> getMdds() {
        return mdds;
    }

    public void setMdds(List<MddsBean> mdds) {
        this.mdds = mdds;
    }

    public static class MddsBean implements Serializable {

        private String recordId;
        /**
         * module is a free String with no checked set of values; any branching on it happens
         * outside this class.
         */
        private String module;
        private String name;
        /**
         * name_cn keeps its underscore in both the field and the accessor names.
         */
        private String name_cn;
        private String cover;
        private String desc;
        /**
         * score and reviewCount are Strings, so ordering destinations by them needs parsing, and a
         * missing value reads null.
         */
        private String score;
        private String reviewCount;

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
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

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getReviewCount() {
            return reviewCount;
        }

        public void setReviewCount(String reviewCount) {
            this.reviewCount = reviewCount;
        }
    }
}
