/*
 * Builds a form-encoded UTF-8 POST to the deltrack endpoint that carries a session id and the id
 * of the track to remove. The private no-argument constructor makes both values mandatory at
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

public class DelTrackRequest extends BasePostRequest {
	private String sessionId;
	private String trackId;
	
	@SuppressWarnings("unused")
	private DelTrackRequest(){}
	
	public DelTrackRequest(String sessionId, String trackId) {
		super();
		this.sessionId = sessionId;
		this.trackId = trackId;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.travelguide.example/deltrack");
		List<NameValuePair> paramList = new ArrayList<NameValuePair>(2);
		// The two pairs keep the constructor's order, sessionId then trackId, and are sent
		// unchanged.
		paramList.add(new BasicNameValuePair("sessionId", sessionId));
		paramList.add(new BasicNameValuePair("trackId", trackId));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}
}
