/*
 * Builds a GET URL for place info from place id, country id and an opt value. The no-arg
 * constructor leaves all three values null.
 */
package com.travel.koubei.service.request;

public class PlaceInfoRequest extends BaseGetRequest{
	
	

	private String placeId;
	private String countryId;
	private String opt;
	
	public PlaceInfoRequest(){
		super();
	}
	
	
	

	public PlaceInfoRequest(String placeId, String countryId, String opt) {
		super();
		this.placeId = placeId;
		this.countryId = countryId;
		this.opt = opt;
	}




	@Override
	public String executeToREST() {
		// The values fill the inherited template positionally: placeId, then countryId, then opt.
		return String.format(TRAVEL517_MTA_PLACEINFO, placeId,countryId,opt);
	}

}
