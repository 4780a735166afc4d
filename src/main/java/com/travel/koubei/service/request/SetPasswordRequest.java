/*
 * Builds a form-encoded POST to the backend's setpassword path with the phone number and the new
 * password; nothing is sent here.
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
 * A new password for a phone verified by an SMS code.
 */
public class SetPasswordRequest extends BasePostRequest {
	private String cell;
	private String password;

	public SetPasswordRequest(String cell, String password) {
		super();
		this.cell = cell;
		this.password = password;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(TRAVEL517_MTA_HOST + "setpassword");
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("cell", cell));
		// The password travels in the request body as a UTF-8 form field rather than in the URL.
		paramList.add(new BasicNameValuePair("password", password));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}
}
