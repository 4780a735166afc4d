/*
 * Builds a GET URL for an item's tags from place id, module, coordinates and country id. The
 * coordinates stay strings and are inserted exactly as given.
 */
package com.travel.koubei.service.request;

public class ItemtagsRequest extends BaseGetRequest{
	private String placeId;
	private String module;
	private String lat;
	private String lng;
	private String countryId;

	public ItemtagsRequest() {
	}

	public ItemtagsRequest(String placeId, String module, String lat,
			String lng, String countryId) {
		this.placeId = placeId;
		this.module = module;
		this.lat = lat;
		this.lng = lng;
		this.countryId = countryId;
	}

	@Override
	public String executeToREST() {
		// The five values fill the template positionally, placeId first and countryId last.
		return String.format(TRAVEL517_MTA_ITEM_TAGS, placeId, module, lat,
				lng, countryId);
	}
}
