/*
 * Holds one flat list of TopicBean items; getTopics hands back the same list reference that
 * setTopics stored, or null if it was never set.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

/**
 * Answer of the topic list.
 */
public class TopicsBean extends BaseEntity {

    private List<TopicBean> topics;

    public List<TopicBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicBean> topics) {
        this.topics = topics;
    }
}
