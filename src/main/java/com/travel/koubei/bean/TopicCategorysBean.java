/*
 * Holds a list of named categories, each carrying its own list of TopicBean items, so topics come
 * grouped two levels deep: first categorys, then each CategoryBean's topics.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the topic categories.
 */
public class TopicCategorysBean extends BaseEntity {

    private List<CategoryBean> categorys;

    public List<CategoryBean> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<CategoryBean> categorys) {
        this.categorys = categorys;
    }

    /**
     * A nested static class that implements Serializable itself; name and topics stay null until
     * set, so an entry without topics gives null from getTopics, not an empty list.
     */
    public static class CategoryBean implements Serializable {

        private String name;
        private List<TopicBean> topics;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<TopicBean> getTopics() {
            return topics;
        }

        public void setTopics(List<TopicBean> topics) {
            this.topics = topics;
        }
    }
}
