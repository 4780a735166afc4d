/*
 * Builds a GET URL that lists companies for one place id, using a shared template.
 */
package com.travel.koubei.service.request;

public class CompanyRequest extends BaseGetRequest {
	
	private String placeId;
	
	@SuppressWarnings("unused")
	public CompanyRequest(){}
	
	public CompanyRequest(String placeId) {
		super();
		this.placeId = placeId;
	}

	@Override
	public String executeToREST() {
		// placeId is inserted without URL encoding; a null value renders as "null".
		return String.format(TRAVEL517_MTA_COMPANYS, placeId);
	}
}
