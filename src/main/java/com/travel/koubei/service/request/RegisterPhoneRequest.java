/*
 * Builds an HTTP POST that registers an account by phone number. The cell, password and name are
 * sent as a UTF-8 URL-encoded form.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RegisterPhoneRequest extends BasePostRequest {
	private String cell;
	private String password;
	private String name;

	/**
	 * This constructor is private, so a request always carries the three values.
	 */
	private RegisterPhoneRequest() {
	}

	/**
	 * The parameter order is cell, name, password, while the form sends cell, password, name.
	 * Callers must follow the constructor's order.
	 */
	public RegisterPhoneRequest(String cell, String name, String password) {
		super();
		this.cell = cell;
		this.password = password;
		this.name = name;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.service.example/reg");

		List<NameValuePair> paramList = new ArrayList<NameValuePair>(3);

		paramList.add(new BasicNameValuePair("cell", cell));
		paramList.add(new BasicNameValuePair("password", password));
		paramList.add(new BasicNameValuePair("name", name));

		// UTF-8 keeps a non-ASCII name intact.
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));

		return httpPost;
	}

}
