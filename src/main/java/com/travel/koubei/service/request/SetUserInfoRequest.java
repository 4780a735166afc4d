/*
 * Builds one form-encoded POST to the backend's setuserinfo path with the session and all four
 * account fields; every field is always added, set or not, in a fixed order, and the request is
 * returned unsent.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Edits the session's account: name, e-mail, sex and phone.
 */
public class SetUserInfoRequest extends BasePostRequest {
	private String sessionId;
	private String name;
	private String email;
	private String sex;
	private String cell;

	public SetUserInfoRequest(String sessionId, String name, String email, String sex, String cell) {
		super();
		this.sessionId = sessionId;
		this.name = name;
		this.email = email;
		this.sex = sex;
		this.cell = cell;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(TRAVEL517_MTA_HOST + "setuserinfo");
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("sessionId", sessionId));
		paramList.add(new BasicNameValuePair("name", name));
		paramList.add(new BasicNameValuePair("email", email));
		paramList.add(new BasicNameValuePair("sex", sex));
		paramList.add(new BasicNameValuePair("cell", cell));
		// UTF-8 form encoding keeps non-ASCII values intact, e.g. a Chinese name arrives as
		// percent-encoded UTF-8 bytes.
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}
}
