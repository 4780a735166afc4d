/*
 * Builds the GET login address from the account and password, URL-encoding each so characters such
 * as @ or & cannot break the query.
 */
package com.travel.koubei.service.request;

import java.net.URLEncoder;

/**
 * Login with an account (phone or e-mail) and password; the answer is the session and its user.
 */
public class LoginRequest extends BaseGetRequest {
	private String email;
	private String password;

	public LoginRequest(String email, String password) {
		super();
		this.email = email;
		this.password = password;
	}

	@Override
	public String executeToREST() {
		return String.format(TRAVEL517_MTA_HOST + "login?email=%s&password=%s", URLEncoder.encode(email), URLEncoder.encode(password));
	}
}
