/*
 * Builds a GET URL for one collect item by inserting its id into a shared template.
 */
package com.travel.koubei.service.request;

public class CollectRequest extends BaseGetRequest {
	private String collectId;
	
	@SuppressWarnings("unused")
	public CollectRequest(){}
	
	public CollectRequest(String collectId) {
		super();
		this.collectId = collectId;
	}

	@Override
	public String executeToREST() {
		// The single collectId argument fills the template's only placeholder; after the
		// no-argument constructor it is "null".
		return String.format(TRAVEL517_MTA_COLLECT, collectId);
	}
}
