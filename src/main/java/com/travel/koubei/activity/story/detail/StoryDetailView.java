package com.travel.koubei.activity.story.detail;

import com.travel.koubei.bean.StoryReplysBean;

import java.util.List;

/**
 * 旅行帖子View接口
 * 
 */
public interface StoryDetailView {

	/**
	 * 获取评论列表开始
	 */
	void reviewsStart();

	/**
	 * 获取评论列表成功
	 */
	void reviewsSuccess(List<StoryReplysBean.ReplysBean> dataList, int count);

	/**
	 * 无评论
	 */
	void reviewsNodata();

	/**
	 * 加载完成
	 */
	void completeLoading();

	/**
	 * 获取评论列表失败
	 */
	void reviewsError();

	/**
	 * 发表评论开始
	 */
	void commentStart();

	/**
	 * 发表评论成功
	 */
	void commentSuccess();

	/**
	 * 发表评论失败
	 */
	void commentError();

	/**
	 * 回复开始
	 */
	void replyStart();

	/**
	 * 回复成功
	 */
	void replySuccess();

	/**
	 * 回复评论失败
	 */
	void replyError();

	/**
	 * 删除评论开始
	 */
	void deleteStart();

	/**
	 * 删除成功
	 * 
	 * @param isCurrent
	 *            是否是当前帖子
	 */
	void deleteSuccess(boolean isCurrent);

	/**
	 * 删除评论失败
	 */
	void deleteError();

	/**
	 * 删除帖子开始
	 */
	void deleteStoryStart();

	/**
	 * 删除帖子成功
	 */
	void deleteStorySuccess();

	/**
	 * 删除帖子失败
	 */
	void deleteStoryError();
}
