/*
 * Builds the continent search GET URL by putting a keyword into a shared template.
 */
package com.travel.koubei.service.request;

public class ContientSearchRequest extends BaseGetRequest {

	private String keyword;
	
	public ContientSearchRequest(String keyword) {
		super();
		this.keyword = keyword;
	}

	@Override
	public String executeToREST() {
		// The keyword is not URL-encoded, so spaces or "&" in it go into the query unchanged.
		return String.format(TRAVEL517_MTA_SEARCH_CONTIENT, keyword);
	}
}
