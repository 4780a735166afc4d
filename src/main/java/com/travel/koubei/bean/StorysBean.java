package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a story list.
 */
public class StorysBean extends BaseEntity {

    private List<StoryBean> storys;

    public List<StoryBean> getStorys() {
        return storys;
    }

    public void setStorys(List<StoryBean> storys) {
        this.storys = storys;
    }

    public static class StoryBean implements Serializable {
    }
}
