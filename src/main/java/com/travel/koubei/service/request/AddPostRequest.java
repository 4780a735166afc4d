/*
 * Builds a form-encoded UTF-8 POST to the addpost endpoint with a session id, plan id, content and
 * reply id.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class AddPostRequest extends BasePostRequest {
	private String sessionId;
	private String planId;
	private String replyId;
	private String content;
	
	@SuppressWarnings("unused")
	private AddPostRequest(){}
	
	/**
	 * The constructor takes content before replyId. Swapping these two arguments at a call site
	 * would send the text as the reply id, because both are plain strings.
	 */
	public AddPostRequest(String sessionId, String planId ,String content, String replyId) {
		super();
		this.sessionId = sessionId;
		this.planId = planId;
		this.replyId = replyId;
		this.content = content;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.travelguide.example/addpost");
		// Pairs go out as sessionId, planId, content, replyId, which is not the constructor's
		// argument order.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>(4);
		paramList.add(new BasicNameValuePair("sessionId", sessionId));
		paramList.add(new BasicNameValuePair("planId", planId));
		paramList.add(new BasicNameValuePair("content", content));
		paramList.add(new BasicNameValuePair("replyId", replyId));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}

}
