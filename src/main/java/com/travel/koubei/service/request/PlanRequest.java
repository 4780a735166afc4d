/*
 * Builds a GET URL that fetches one plan by inserting planId into a fixed query string.
 */
package com.travel.koubei.service.request;

public class PlanRequest extends BaseGetRequest{
	private String planId;
	public PlanRequest(){}
	
	public PlanRequest(String planId) {
		super();
		this.planId = planId;
	}

	@Override
	public String executeToREST() {
		return String.format("http://www.service.example/plan?planId=%s",planId);
	}

}
