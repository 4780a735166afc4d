/*
 * Builds a GET URL by filling the inherited hot-places template with the country id. After the
 * no-arg constructor, String.format writes "null".
 */
package com.travel.koubei.service.request;

public class HotPlacesRequest extends BaseGetRequest {

	private String countryId;

	public HotPlacesRequest() {
	}

	public HotPlacesRequest(String countryId) {
		super();
		this.countryId = countryId;
	}

	@Override
	public String executeToREST() {
		return String.format(TRAVEL517_MTA_HOT_PLACES, countryId);
	}

}
