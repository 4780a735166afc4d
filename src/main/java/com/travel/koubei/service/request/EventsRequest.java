/*
 * Builds an HTTP POST to the events URL constant reached through the base class, sending the
 * channel name as the only form field.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class EventsRequest extends BasePostRequest {
	
	private String channelName;

	/**
	 * The public no-arg constructor leaves channelName null.
	 */
	public EventsRequest(){}
	
	public EventsRequest(String channelName) {
		super();
		this.channelName = channelName;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(TRAVEL517_MTA_EVEVTS);
		 
		// The capacity of 1 matches the single channel pair.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		
		paramList.add(new BasicNameValuePair("channel", channelName));
		// No charset is passed here, unlike the other form requests, so the library's default
		// charset is used to encode the channel value.
		httpPost.setEntity(new UrlEncodedFormEntity(paramList));
		
		return httpPost;
	}

}
