/*
 * Drives the story detail screen: it loads reply pages, posts comments and replies, and deletes
 * replies or the whole story through TravelApi, reporting each request's start, success and
 * failure to the StoryDetailView. currentPage is shared paging state: getReplys increments it
 * before each request and rolls it back on failure, and reSetPage returns it to 0. Every request
 * reads the stored sessionId, so a setSessionId call applies to all later calls.
 */
package com.travel.koubei.activity.story.detail;

import com.travel.koubei.bean.StoryReplysBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

import java.util.ArrayList;
import java.util.List;

public class StoryDetailPresenter {

	private StoryDetailView storyDetailView;

	private String storyId;

	private String sessionId;

	private String deviceId;

	/**
	 * Holds the ids of replies still in flight; the same id is refused until its request succeeds
	 * or fails.
	 */
	private List<String> commentList = new ArrayList<String>();

	/**
	 * Created once and reused for every page request, so it always sees the current currentPage.
	 */
	private RequestCallBack<StoryReplysBean> replysRequest;

	private RequestCallBack<BaseEntity> deleteStoryRequest;

	private int currentPage = 0;

	public StoryDetailPresenter(StoryDetailView storyDetailView, String storyId, String sessionId, String deviceId) {
		this.storyDetailView = storyDetailView;
		this.storyId = storyId;
		this.sessionId = sessionId;
		this.deviceId = deviceId;
	}
	
	public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

	public void reSetPage() {
		currentPage = 0;
	}

	public void getReplys() {
		if (replysRequest == null) {
			replysRequest = new RequestCallBack<StoryReplysBean>() {
				@Override
				public void onStart() {
					storyDetailView.reviewsStart();
				}

				@Override
				public void onSuccess(StoryReplysBean entity) {
					List<StoryReplysBean.ReplysBean> list = entity.getReplys();
					// An empty first page means the story has no replies; an empty later page goes
					// to reviewsSuccess and then completeLoading, since 0 < 10.
					if (currentPage == 1 && list.size() == 0) {
						storyDetailView.reviewsNodata();
					} else {
						storyDetailView.reviewsSuccess(list, entity.getReplyCount());
						// A page with fewer than 10 items is taken as the last one; for example 7
						// replies end the paging.
						if (list.size() < 10) {
							storyDetailView.completeLoading();
						}
					}
				}

				@Override
				public void onException(Throwable e) {
					// Undoes the increment so the next call asks for the same failed page again.
					currentPage--;
					storyDetailView.reviewsError();
				}
			};
		}
		// Pre-increment: after reSetPage the first call asks for page 1, the next for page 2.
		TravelApi.storyReplys(storyId, sessionId, deviceId, ++currentPage, replysRequest);
	}

	public void reply(final String replyId, final String replyContent) {
		// Top-level comments all share the same empty replyId key, so only one comment can be in
		// flight at a time.
		if (commentList.contains(replyId)) {
			T.show("回复频繁，请稍候回复");
		} else {
			commentList.add(replyId);
			TravelApi.storyReply(storyId, sessionId, replyId, replyContent, new RequestCallBack<BaseEntity>() {

				@Override
				public void onStart() {
					// An empty replyId means a comment on the story itself; otherwise it is a
					// reply to that id.
					if (StringUtils.isEmpty(replyId)) {
						storyDetailView.commentStart();
					} else {
						storyDetailView.replyStart();
					}
				}

				@Override
				public void onSuccess(BaseEntity entity) {
					commentList.remove(replyId);
					if (StringUtils.isEmpty(replyId)) {
						storyDetailView.commentSuccess();
					} else {
						storyDetailView.replySuccess();
					}
				}

				@Override
				public void onException(Throwable e) {
					commentList.remove(replyId);
					if (StringUtils.isEmpty(replyId)) {
						storyDetailView.commentError();
					} else {
						storyDetailView.replyError();
					}
				}
			});
		}
	}

	/**
	 * 删除评论
	 */
	public void deleteReply(String replyId, final boolean isCurrent) {
		TravelApi.storyReplyDelete(sessionId, replyId, new RequestCallBack<BaseEntity>() {

			@Override
			public void onStart() {
				storyDetailView.deleteStart();
			}

			@Override
			public void onSuccess(BaseEntity entity) {
				// isCurrent is passed through unchanged so the view decides what to refresh after
				// deletion.
				storyDetailView.deleteSuccess(isCurrent);
			}

			@Override
			public void onException(Throwable e) {
				storyDetailView.deleteError();
			}
		});
	}

	public void deleteStory() {
		if (deleteStoryRequest == null) {
			deleteStoryRequest = new RequestCallBack<BaseEntity>() {
				@Override
				public void onStart() {
					storyDetailView.deleteStoryStart();
				}

				@Override
				public void onSuccess(BaseEntity entity) {
					storyDetailView.deleteStorySuccess();
				}

				@Override
				public void onException(Throwable e) {
					storyDetailView.deleteStoryError();
				}
			};
		}
		TravelApi.storyDelete(sessionId, storyId, deleteStoryRequest);
	}

}
