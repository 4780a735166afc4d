/*
 * Builds an HTTP POST that edits a track by sending five values as a UTF-8 URL-encoded form. The
 * constructor stores the values, and executeToEntity turns them into form pairs.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class EditTrackRequest extends BasePostRequest{
	
	private String sessionId;
	private String trackId;
	private String day;
	private String score;
	private String content;
	/**
	 * Being private, this constructor prevents callers from building a request whose fields are
	 * all null.
	 */
	private EditTrackRequest(){}
	
	public EditTrackRequest(String sessionId, String trackId, String day,
			String score, String content) {
		super();
		this.sessionId = sessionId;
		this.trackId = trackId;
		this.day = day;
		this.score = score;
		this.content = content;
	}



	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.service.example/edittrack");
		
		// The capacity of 5 matches the five pairs added below.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>(5);  
		
		paramList.add(new BasicNameValuePair("sessionId", sessionId));
		paramList.add(new BasicNameValuePair("trackId", trackId));
		paramList.add(new BasicNameValuePair("day", day));  
		paramList.add(new BasicNameValuePair("score", score));
		paramList.add(new BasicNameValuePair("content", content));
		
		// UTF-8 keeps non-ASCII content intact when the form is encoded.
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		
		return httpPost;
	}
	
	
}
