/*
 * Builds a GET URL for one item's info by filling an inherited template. The no-arg constructor
 * leaves all three values null.
 */
package com.travel.koubei.service.request;

public class ItemInfoRequest extends BaseGetRequest {

	private String recordId;
	private String module;
	private String countryId;

	public ItemInfoRequest() {
	}

	public ItemInfoRequest(String recordId, String module, String countryId) {
		super();
		this.recordId = recordId;
		this.module = module;
		this.countryId = countryId;
	}

	@Override
	public String executeToREST() {
		// The values fill the template's placeholders in the order recordId, module, countryId, so
		// the template must match that order.
		return String.format(TRAVEL517_MTA_ITEM_INFO, recordId, module,
				countryId);
	}

}
