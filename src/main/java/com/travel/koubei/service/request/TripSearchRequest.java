/*
 * Builds the GET URL for a city's places that match keywords, on the same search path as the paged
 * trip search.
 */
package com.travel.koubei.service.request;

/**
 * The places of a city matching keywords (URL-encoded by the callers), of one module or of all.
 */
public class TripSearchRequest extends BaseGetRequest {
	private String keywords;
	private String placeId;
	private String module;

	public TripSearchRequest(String keywords, String placeId, String module) {
		super();
		this.keywords = keywords;
		this.placeId = placeId;
		this.module = module;
	}

	@Override
	public String executeToREST() {
		// The keywords go out as kw; no value is encoded here, and a null value appears as the
		// text "null".
		return String.format(TRAVEL517_MTA_HOST + "search?kw=%s&placeId=%s&module=%s", keywords, placeId, module);
	}
}
