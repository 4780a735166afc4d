/*
 * Builds a form-encoded UTF-8 POST to the delpost endpoint that carries a session id and the id of
 * the post to remove. Both values must come through the public constructor, because the
 * no-argument one is private.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class DelPostRequest extends BasePostRequest {
	private String sessionId;
	private String postId;
	
	@SuppressWarnings("unused")
	private DelPostRequest(){}
	
	public DelPostRequest(String sessionId, String postId) {
		super();
		this.sessionId = sessionId;
		this.postId = postId;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.travelguide.example/delpost");
		List<NameValuePair> paramList = new ArrayList<NameValuePair>(2);
		// sessionId is sent first and postId second; both are passed through as given.
		paramList.add(new BasicNameValuePair("sessionId", sessionId));
		paramList.add(new BasicNameValuePair("postId", postId));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}

}
