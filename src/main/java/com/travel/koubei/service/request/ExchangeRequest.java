/*
 * Builds the GET address for one currency pair by formatting fromTo into a fixed JSON query, so
 * "USDCNY" ends the address with pair=USDCNY&format=json.
 */
package com.travel.koubei.service.request;

/**
 * The exchange rate of a currency pair (fromTo, e.g. "USDCNY") from the finance service.
 */
public class ExchangeRequest extends BaseGetRequest {
	private String fromTo;

	public ExchangeRequest(String fromTo) {
		super();
		this.fromTo = fromTo;
	}

	@Override
	public String executeToREST() {
		return String.format("http://finance.yahoo.com/webservice/v1/xchange?pair=%s&format=json", fromTo);
	}
}
