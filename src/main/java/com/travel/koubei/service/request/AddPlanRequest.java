/*
 * Builds a form-encoded UTF-8 POST to the addplan endpoint from seven string values given at
 * construction. The private no-argument constructor forces callers to supply every value.
 * Coordinates and day stay strings and are sent exactly as given, with no parsing or range checks.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class AddPlanRequest extends BasePostRequest {
	private String sessionId;
	private String placeId;
	private String type;
	private String day;
	private String content;
	/**
	 * lat and lng are sent as the lat and lng form fields, in whatever text form the caller
	 * formatted them.
	 */
	private String lat;
	private String lng;
	
	@SuppressWarnings("unused")
	private AddPlanRequest(){}

	public AddPlanRequest(String sessionId, String placeId, String type, String day, String content, String lat, String lng) {
		super();
		this.sessionId = sessionId;
		this.placeId = placeId;
		this.type = type;
		this.day = day;
		this.content = content;
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.travelguide.example/addplan");
		// Seven pairs in constructor order; the form field names match the field names one to one.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>(7);
		paramList.add(new BasicNameValuePair("sessionId", sessionId));
		paramList.add(new BasicNameValuePair("placeId", placeId));
		paramList.add(new BasicNameValuePair("type", type));
		paramList.add(new BasicNameValuePair("day", day));
		paramList.add(new BasicNameValuePair("content", content));
		paramList.add(new BasicNameValuePair("lat", lat));
		paramList.add(new BasicNameValuePair("lng", lng));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}

}
