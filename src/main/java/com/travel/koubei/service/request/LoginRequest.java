package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Login with an account (phone or e-mail) and password; the answer is the session and its user.
 */
public class LoginRequest extends BasePostRequest {
	private String email;
	private String password;

	public LoginRequest(String email, String password) {
		super();
		this.email = email;
		this.password = password;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(TRAVEL517_MTA_HOST + "login");
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("email", email));
		paramList.add(new BasicNameValuePair("password", password));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}
}
