/*
 * Builds an HTTP POST that submits user feedback. The content, session id and device are sent as a
 * UTF-8 URL-encoded form.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackRequest extends BasePostRequest {
	
	
	private String sessionId;
	private String content;
	private String device;
	/**
	 * This constructor is private, so feedback can only be built with all three values.
	 */
	private FeedBackRequest(){}
	
	
	public FeedBackRequest(String sessionId, String content, String device) {
		super();
		this.sessionId = sessionId;
		this.content = content;
		this.device = device;
	}



	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.service.example/feedback");
		
		// The list uses the default capacity, and only three pairs are added.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();  
        
        // Content is added first. Form order does not change how the values are looked up by name.
        paramList.add(new BasicNameValuePair("content", content));
        paramList.add(new BasicNameValuePair("sessionId", sessionId));
        paramList.add(new BasicNameValuePair("device", device));
        
        httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8")); 
		
		return httpPost;
	}

}
