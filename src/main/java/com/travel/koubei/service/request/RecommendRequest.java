/*
 * Builds a GET URL for recommendations by inserting the category into the inherited recommend
 * template.
 */
package com.travel.koubei.service.request;

public class RecommendRequest extends BaseGetRequest {
	
	
	private String category;
	
	public RecommendRequest(){}
	
	public RecommendRequest(String category) {
		super();
		this.category = category;
	}

	
	@Override
	public String executeToREST() {
		return String.format(TRAVEL517_MTA_RECOMMEND,category);
	}
	

}
