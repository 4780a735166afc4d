/*
 * Builds a paged GET URL for places that match a keyword within a country, using the inherited
 * places template.
 */
package com.travel.koubei.service.request;

import java.net.URLEncoder;

public class PlacesRequest extends BaseGetRequest {

	private String keyword;
	private int count;
	private int page;
	private String kw;
	private String countryId;

	public PlacesRequest() {
	}

	public PlacesRequest(int count, int page, String kw, String countryId) {
		this.count = count;
		this.page = page;
		// The keyword is URL-encoded once here, so it can go straight into the formatted URL. A
		// null kw throws at this line.
		this.kw = URLEncoder.encode(kw);
		this.countryId = countryId;
	}

	@Override
	public String executeToREST() {
		// count and page are ints, so the template's first two placeholders must accept numbers.
		return String.format(TRAVEL517_MTA_PLACES, count, page, kw, countryId);
	}

}
