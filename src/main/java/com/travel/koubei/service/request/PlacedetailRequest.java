/*
 * Builds a GET URL for one place's details from its id. The no-arg constructor leaves placeId
 * null, and String.format renders it as "null".
 */
package com.travel.koubei.service.request;

public class PlacedetailRequest extends BaseGetRequest {

	private String placeId;

	public PlacedetailRequest() {
	}

	public PlacedetailRequest(String placeId) {
		super();
		this.placeId = placeId;
	}

	@Override
	public String executeToREST() {
		return String.format(TRAVEL517_MTA_PLACE_DETAIL, placeId);
	}

}
