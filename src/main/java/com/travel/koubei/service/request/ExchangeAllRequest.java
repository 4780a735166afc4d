/*
 * Supplies a fixed GET URL for an all-currencies quote feed in JSON and takes no parameters.
 */
package com.travel.koubei.service.request;

public class ExchangeAllRequest extends BaseGetRequest {

	@Override
	public String executeToREST() {
		return String.format("http://finance.yahoo.com/webservice/v1/symbols/allcurrencies/quote?format=json&");
	}

}
