/*
 * Fetches one page of rental-company reviews through TravelApi.rentalReviews and relays start,
 * success and failure to an IListAsyncRepository callback. The constructor fixes the company, page
 * size, order, site and country. getData reads every field when it runs, so setReviewKind,
 * setReviewTag and setCurrentPage must be called before the request they should shape. Caching is
 * on by default until cancelCache is called.
 */
package com.travel.koubei.activity.main.review.net;

import com.travel.koubei.bean.RentalReviewBean;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

import java.util.ArrayList;

public class RentalReviewsNetImpl implements IListAsyncRepository<ReviewEntity> {

	/**
	 * Picks the cache time handed to each request: DEFAULT_CACHE_TIME while true, NO_CACHE after
	 * cancelCache.
	 */
	private boolean isCache = true;
	private String countryId;
	private String companyId;//租车公司id
	private int count;
	private String order;//排序方式
	private String siteName;//发送请求调用的平台
	private String reviewKind;
	private String reviewTag;//点评标签
	/**
	 * Stays 0 until setCurrentPage is called, and is sent unchanged as the page argument.
	 */
	private int currentPage;
	
	public RentalReviewsNetImpl(String companyId,int count, String order,
			String siteName,
			String countryId) {
		this.companyId =companyId;
		this.count = count;
		this.order = order;
		this.siteName = siteName;
		this.countryId = countryId;
		this.isCache = true;
	}
	
	/**
	 * Returns this so it can be chained straight onto the constructor.
	 */
	public RentalReviewsNetImpl cancelCache(){
		this.isCache = false;
		return this;
	}

	@Override
	public void getData(final CallBack<ReviewEntity> callBack) {
		// The callback is passed with its cache time set from isCache as it stands when getData
		// runs.
		TravelApi.rentalReviews(
				this.companyId,
				this.count,
				this.currentPage,
				this.order,
				this.siteName,
				this.reviewKind,
				this.reviewTag,
				this.countryId,
				 new RequestCallBack<RentalReviewBean>(){
			  	
					@Override
					public void onStart() {
						callBack.onListRetrievingStarted();
					}
					
					@Override
					public void onSuccess(RentalReviewBean rentalReviewBean) {
						callBack.onListRetrievedSuccess(rentalReviewBean.getReviews());
					}
		
					@Override
					public void onException(Throwable e) {
						// A RetZeroException is reported as a successful empty list, so callers
						// get no reviews rather than an error. Any other exception goes to
						// onListRetrievedFailed with an empty message.
						if(e instanceof RetZeroException){
							callBack.onListRetrievedSuccess(new ArrayList<ReviewEntity>());
						}else{
							callBack.onListRetrievedFailed("");
						}
					}
		}.setCacheTime(isCache ? RequestCallBack.DEFAULT_CACHE_TIME:RequestCallBack.NO_CACHE));
	}

	public void setReviewKind(String reviewKind) {
		this.reviewKind = reviewKind;
	}

	public void setReviewTag(String reviewTag) {
		this.reviewTag = reviewTag;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
}
