/*
 * Builds a form-encoded UTF-8 POST to the delplan endpoint that names the plan to remove and the
 * session making the call. The private no-argument constructor makes both values mandatory at
 * construction.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class DelPlanRequest extends BasePostRequest {
	private String sessionId;
	private String planId;
	
	@SuppressWarnings("unused")
	private DelPlanRequest(){}

	public DelPlanRequest(String sessionId, String planId) {
		super();
		this.sessionId = sessionId;
		this.planId = planId;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.travelguide.example/delplan");
		List<NameValuePair> paramList = new ArrayList<NameValuePair>(2);
		// Two pairs, in the same order as the constructor arguments: sessionId, then planId.
		paramList.add(new BasicNameValuePair("sessionId", sessionId));
		paramList.add(new BasicNameValuePair("planId", planId));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}
}
