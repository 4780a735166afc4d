/*
 * Holds a single StoryReplysBean.ReplysBean named reply in a BaseEntity subclass, with a plain
 * getter and setter that do no checks.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class StoryCheckBean extends BaseEntity {

	private StoryReplysBean.ReplysBean reply;

	public StoryReplysBean.ReplysBean getReply() {
		return reply;
	}

	public void setReply(StoryReplysBean.ReplysBean reply) {
		this.reply = reply;
	}
	
}
