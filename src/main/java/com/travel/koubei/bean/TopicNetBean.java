/*
 * Holds a single TopicBean in a BaseEntity subclass, exposed through a plain getter and setter.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class TopicNetBean extends BaseEntity {

	private TopicBean topic;

	public TopicBean getTopic() {
		return topic;
	}

	public void setTopic(TopicBean topic) {
		this.topic = topic;
	}
	
}
