/*
 * Builds a paged collects GET URL from a count, a page number and a session id put into a shared
 * template.
 */
package com.travel.koubei.service.request;

public class CollectsRequest extends BaseGetRequest {
	
	private int count;
	private int page;
	private String sessionId;
	
	@SuppressWarnings("unused")
	public CollectsRequest(){}
	
	public CollectsRequest(int count, int page, String sessionId) {
		super();
		this.count = count;
		this.page = page;
		this.sessionId = sessionId;
	}

	@Override
	public String executeToREST() {
		// The order is count, page, sessionId, unlike the page-last order of the other paged
		// requests, so the template must match it.
		return String.format(TRAVEL517_MTA_COLLECTS, count, page ,sessionId);
	}
}
