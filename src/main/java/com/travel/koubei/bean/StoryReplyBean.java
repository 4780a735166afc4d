/*
 * Carries one StoryReplysBean.ReplysBean in the field reply, matching StoryCheckBean field for
 * field; the setter stores the reference unchanged.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class StoryReplyBean extends BaseEntity {

	private StoryReplysBean.ReplysBean reply;

	public StoryReplysBean.ReplysBean getReply() {
		return reply;
	}

	public void setReply(StoryReplysBean.ReplysBean reply) {
		this.reply = reply;
	}
	
}
