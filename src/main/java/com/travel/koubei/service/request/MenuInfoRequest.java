/*
 * Builds a GET URL for a hotel's menu info by inserting hotelId into the inherited menu template.
 */
package com.travel.koubei.service.request;

public class MenuInfoRequest extends BaseGetRequest {

	private String hotelId;

	public MenuInfoRequest(String hotelId) {
		this.hotelId = hotelId;
	}

	@Override
	public String executeToREST() {
		return String.format(TRAVEL517_MTA_MENU,hotelId);
	}

}
