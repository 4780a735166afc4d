/*
 * Builds an HTTP POST that registers an account by email. It uses the same endpoint as phone
 * registration and sends email instead of cell in a UTF-8 URL-encoded form.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RegisterRequest extends BasePostRequest {

	private String email;
	private String password;
	private String name;

	/**
	 * This constructor is private, so a request always carries the three values.
	 */
	private RegisterRequest() {
	}

	/**
	 * The parameter order is email, name, password, while the form sends email, password, name.
	 * Callers must follow the constructor's order.
	 */
	public RegisterRequest(String email, String name, String password) {
		super();
		this.email = email;
		this.password = password;
		this.name = name;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.service.example/reg");

		List<NameValuePair> paramList = new ArrayList<NameValuePair>(3);

		paramList.add(new BasicNameValuePair("email", email));
		paramList.add(new BasicNameValuePair("password", password));
		paramList.add(new BasicNameValuePair("name", name));

		// UTF-8 keeps a non-ASCII name intact.
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));

		return httpPost;
	}

}
