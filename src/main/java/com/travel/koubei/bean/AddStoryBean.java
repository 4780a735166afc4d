/*
 * Holds a single StorysBean.StoryBean, with the rest of its fields inherited from BaseEntity,
 * behind a plain getter and setter.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class AddStoryBean extends BaseEntity {

    private StorysBean.StoryBean story;

    public StorysBean.StoryBean getStory() {
        return story;
    }

    public void setStory(StorysBean.StoryBean story) {
        this.story = story;
    }
}
