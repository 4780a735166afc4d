/*
 * Builds a paged GET URL for reviews of one record, with ordering, site, rating and tag filters
 * and a country id.
 */
package com.travel.koubei.service.request;

public class ReviewsRequest extends BaseGetRequest {
	
	
	private String module;
	private String recordId;
	private int count;
	private int page;
	private String order;
	private String siteName;
	private String good;
	private String tag;
	private String countryId;
	
	
	/**
	 * The parameters arrive in the same order in which they fill the template, so each argument
	 * lines up with a placeholder.
	 */
	public ReviewsRequest(String module, String recordId, int count,
			int page, String order, String siteName, String good, String tag,
			String countryId) {
		super();
		this.module = module;
		this.recordId = recordId;
		this.count = count;
		this.page = page;
		this.order = order;
		this.siteName = siteName;
		this.good = good;
		this.tag = tag;
		this.countryId = countryId;
	}
	
	/**
	 * The no-arg constructor leaves the strings null and the ints at 0, and these still get
	 * formatted into the URL.
	 */
	public ReviewsRequest(){}

	@Override
	public String executeToREST() {
		// The nine values fill the inherited template positionally, module first and countryId
		// last. count and page are ints.
		return String.format(TRAVEL517_MTA_REVIEWS, module,recordId,count,page, order, siteName,good,tag,countryId);
	}
	
	
}
