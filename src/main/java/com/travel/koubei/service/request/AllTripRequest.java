/*
 * Builds the GET URL that lists trips for one session id.
 */
package com.travel.koubei.service.request;

public class AllTripRequest extends BaseGetRequest {
	
	private String sessionId;
	
	@SuppressWarnings("unused")
	public AllTripRequest(){}
	
	public AllTripRequest(String sessionId) {
		super();
		this.sessionId = sessionId;
	}

	@Override
	public String executeToREST() {
		// A null sessionId, which is the case after the no-argument constructor, yields
		// "sessionId=null".
		return String.format("http://www.travelguide.example/trips?sessionId=%s", sessionId);
	}
}
