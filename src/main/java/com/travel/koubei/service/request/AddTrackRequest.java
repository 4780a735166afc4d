/*
 * Builds a form-encoded UTF-8 POST to the addtrack endpoint from six strings: session, record,
 * module, day, score and content. Score and day are strings here, so any numeric formatting is the
 * caller's job.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class AddTrackRequest extends BasePostRequest{
	private String sessionId;
	private String recordId;
	private String module;
	private String day;
	/**
	 * Sent as text under the score key with no range check.
	 */
	private String score;
	private String content;
	
	@SuppressWarnings("unused")
	private AddTrackRequest(){}
	
	
	public AddTrackRequest(String sessionId, String recordId, String module,
			String day, String score, String content) {
		super();
		this.sessionId = sessionId;
		this.recordId = recordId;
		this.module = module;
		this.day = day;
		this.score = score;
		this.content = content;
	}


	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.travelguide.example/addtrack");
   		// Six pairs, in the same order as the constructor arguments.
   		List<NameValuePair> paramList = new ArrayList<NameValuePair>(6);
    	paramList.add(new BasicNameValuePair("sessionId", sessionId));
    	paramList.add(new BasicNameValuePair("recordId", recordId));
    	paramList.add(new BasicNameValuePair("module", module));
    	paramList.add(new BasicNameValuePair("day", day));
    	paramList.add(new BasicNameValuePair("score", score));
    	paramList.add(new BasicNameValuePair("content", content));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}

}
