/*
 * Builds a city lookup GET URL by putting the coordinates and country id into a shared template.
 */
package com.travel.koubei.service.request;

public class CityRequest extends BaseGetRequest {
	
	private String lat;
	private String lng;
	private String countryId;
	
	@SuppressWarnings("unused")
	public CityRequest(){}
	
	public CityRequest(String lat, String lng, String countryId) {
		super();
		this.lat = lat;
		this.lng = lng;
		this.countryId = countryId;
	}

	@Override
	public String executeToREST() {
		// The arguments go in the order lat, lng, countryId and must match the template's
		// placeholder order; null values render as "null".
		return String.format(TRAVEL517_MTA_CITY, lat, lng, countryId);
	}
}
