/*
 * Builds a form-encoded UTF-8 POST to the deltrip endpoint that carries a trip id and a session
 * id.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class DeleteTripRequest extends BasePostRequest{
	private String sessionId;
	private String tripId;
	
	@SuppressWarnings("unused")
	private DeleteTripRequest(){}
	
	/**
	 * The trip id comes first and the session id second, the reverse of the other delete requests.
	 * Both are strings, so swapping them at a call site still compiles.
	 */
	public DeleteTripRequest(String tripId, String sessionId) {
		super();
		this.sessionId = sessionId;
		this.tripId = tripId;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.travelguide.example/deltrip");
		// The initial capacity of 6 is only a hint; two pairs are added, tripId first.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>(6);
		paramList.add(new BasicNameValuePair("tripId", tripId));
		paramList.add(new BasicNameValuePair("sessionId", sessionId));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}
}
