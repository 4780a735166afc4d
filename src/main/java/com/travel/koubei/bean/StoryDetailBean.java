/*
 * Has the same shape as StoryBean: one StorysBean.StoryBean field named story, read and written
 * through a plain getter and setter.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class StoryDetailBean extends BaseEntity {

	private StorysBean.StoryBean story;

	public StorysBean.StoryBean getStory() {
		return story;
	}

	public void setStory(StorysBean.StoryBean story) {
		this.story = story;
	}
	
}
