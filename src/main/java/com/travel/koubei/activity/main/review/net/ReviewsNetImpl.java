/*
 * Loads one page of reviews for a record in a given module through TravelApi.hotelReviews and
 * forwards start, success and failure to the list callback. The constructor and setters only store
 * query values; getData reads them at call time, so setters must run before the request they
 * should affect. Unlike the rental variant, no exception type is singled out: every one is
 * reported as a failure.
 */
package com.travel.koubei.activity.main.review.net;

import com.travel.koubei.bean.ReviewBean;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

/**
 * 根据模块标志获取点评信息类
 */
public class ReviewsNetImpl implements IListAsyncRepository<ReviewEntity> {

	/**
	 * Chooses DEFAULT_CACHE_TIME for requests while true and NO_CACHE after cancelCache.
	 */
	private boolean isCache = true;
	private String module;//模块标志 
	private String recordId;//模块点评的商品的id
	private int count;
	/**
	 * Defaults to 0 when setCurrentPage is never called.
	 */
	private int currentPage;
	private String order;//排序方式
	private String siteName;//发送请求调用的平台
	private String reviewKind;
	private String reviewTag;//点评标签
	private String countryId;
	
	public ReviewsNetImpl(String module,String recordId,
			int count, String order,
			String siteName,
			String countryId) {
		this.module = module;
		this.recordId = recordId;
		// count is passed to the request as the page size argument, alongside currentPage.
		this.count = count;
		this.order = order;
		this.siteName = siteName;
		this.countryId = countryId;
		this.isCache = true;
	}
	
	/**
	 * Returns this so it can be chained onto the constructor.
	 */
	public ReviewsNetImpl cancelCache(){
		this.isCache = false;
		return this;
	}
	
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setReviewTag(String reviewTag) {
		this.reviewTag = reviewTag;
	}

	public void setReviewKind(String reviewKind) {
		this.reviewKind = reviewKind;
	}

	@Override
	public void getData(final CallBack<ReviewEntity> callBack) {
		// Passes the fields as they stand now, with the callback's cache time taken from isCache.
		TravelApi.hotelReviews(module, recordId, count,
				currentPage, order, siteName, reviewKind,
				reviewTag, countryId,
				new RequestCallBack<ReviewBean>() {
					@Override
					public void onStart() {
						callBack.onListRetrievingStarted();
					}

					@Override
					public void onSuccess(ReviewBean reviewBean) {
						callBack.onListRetrievedSuccess(reviewBean.getReviews());
					}

					@Override
					public void onException(Throwable e) {
						// Every exception takes this path, including RetZeroException, and the
						// failure message is always empty.
						callBack.onListRetrievedFailed("");
					}

				}.setCacheTime(isCache ? RequestCallBack.DEFAULT_CACHE_TIME : RequestCallBack.NO_CACHE));
	}
	
}
