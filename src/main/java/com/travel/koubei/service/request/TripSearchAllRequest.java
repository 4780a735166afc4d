/*
 * Builds the GET URL for one module's places in a city, paged and ordered.
 */
package com.travel.koubei.service.request;

/**
 * The places of a module in a city for adding to a trip, paged (rows, page) and ordered by sortType.
 */
public class TripSearchAllRequest extends BaseGetRequest {
	private String placeId;
	private String module;
	private int count;
	private int page;
	private String sortType;

	public TripSearchAllRequest(String placeId, String module, int count, int page, String sortType) {
		super();
		this.placeId = placeId;
		this.module = module;
		this.count = count;
		this.page = page;
		this.sortType = sortType;
	}

	@Override
	public String executeToREST() {
		// count goes out as rows and sortType as order; e.g. count 10 and page 2 give
		// rows=10&page=2. Ints print in plain decimal.
		return String.format(TRAVEL517_MTA_HOST + "search?placeId=%s&module=%s&rows=%s&page=%s&order=%s", placeId, module, count, page, sortType);
	}
}
