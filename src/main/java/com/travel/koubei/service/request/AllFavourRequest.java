/*
 * Builds the GET URL for a paged favours listing from a session id, module, page size and page
 * number.
 */
package com.travel.koubei.service.request;

public class AllFavourRequest extends BaseGetRequest {

	private String sessionId;
	private String module;
	private int rows;
	private int page;

	public AllFavourRequest() {
		super();
	}

	public AllFavourRequest(String sessionId, String module, int rows, int page) {
		super();
		this.sessionId = sessionId;
		this.module = module;
		this.rows = rows;
		this.page = page;
	}

	@Override
	public String executeToREST() {
		// The ints render in decimal, so rows 20 and page 1 end the URL with "&rows=20&page=1". A
		// null sessionId or module is inserted as the text "null", and no value is URL-encoded.
		return String.format("http://www.travelguide.example/favours?sessionId=%s&module=%s&rows=%s&page=%s", sessionId,
				module, rows, page);
	}

}
