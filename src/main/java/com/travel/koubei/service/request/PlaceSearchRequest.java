/*
 * Builds a search GET URL by inserting the keyword and country id, in that order, into the
 * inherited template. The keyword is not URL-encoded here.
 */
package com.travel.koubei.service.request;

public class PlaceSearchRequest extends BaseGetRequest {
	private String keyword;
	private String countryId;
	

	public PlaceSearchRequest(String keyword, String countryId) {
		this.keyword = keyword;
		this.countryId = countryId;
	}

	@Override
	public String executeToREST() {
		return String.format(TRAVEL517_MTA_SEARCH_PLACES, keyword, countryId);
	}
}
