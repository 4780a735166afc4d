/*
 * Builds a GET URL for review tags of one record within a module, using the inherited review-tag
 * template.
 */
package com.travel.koubei.service.request;

public class ReviewTagRequest extends BaseGetRequest {
	private String recordId;
	private String module;
	private String countryId;

	public ReviewTagRequest() {
	}

	public ReviewTagRequest(String recordId, String module) {
		super();
		this.recordId = recordId;
		this.module = module;
		this.countryId = countryId;
	}

	@Override
	public String executeToREST() {
		// Only recordId and module are formatted into the URL. countryId is not passed to the
		// template.
		return String.format(TRAVEL517_MTA_REVIEW_TAG, recordId, module);
	}

}
