/*
 * Builds the GET URL for the plans endpoint from a session id, place id and coordinates.
 */
package com.travel.koubei.service.request;

public class AllPlansRequest extends BaseGetRequest {
	private String sessionId;
	private String placeId;
	private String lat;
	private String lng;
	
	@SuppressWarnings("unused")
	public AllPlansRequest(){}

	public AllPlansRequest(String sessionId, String placeId, String lat, String lng) {
		super();
		this.sessionId = sessionId;
		this.placeId = placeId;
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public String executeToREST() {
		// Values are inserted without URL encoding. After the public no-argument constructor, all
		// four are null and appear as "null".
		return String.format("http://www.travelguide.example/plans?sessionId=%s&placeId=%s&lat=%s&lng=%s", sessionId, placeId, lat, lng);
	}

}
