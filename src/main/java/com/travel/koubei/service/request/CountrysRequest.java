/*
 * Builds the fixed GET URL for the country list.
 */
package com.travel.koubei.service.request;

public class CountrysRequest extends BaseGetRequest {
	
	public CountrysRequest(){}

	@Override
	public String executeToREST() {
		// No format arguments are passed, so the template must contain no argument placeholders.
		return String.format(TRAVEL517_MTA_COUNTRYS);
	}
}
