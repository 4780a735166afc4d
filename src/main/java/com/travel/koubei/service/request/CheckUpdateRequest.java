/*
 * Builds the check-update GET URL by filling the cat value into a shared URL template.
 */
package com.travel.koubei.service.request;

public class CheckUpdateRequest extends BaseGetRequest {
	private String cat;
	
	public CheckUpdateRequest(String cat){
		this.cat = cat;
	}
	
	@Override
	public String executeToREST() {
		// cat is the only format argument, so the template must hold exactly one placeholder.
		return String.format(TRAVEL517_MTA_CHECKUPDATE, cat);
	}
}
