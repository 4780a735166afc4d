/*
 * Builds a form-encoded POST to WeChat's public userinfo endpoint with an access token and open id
 * pair; the request is returned unsent for the caller to execute.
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
 * The WeChat account (nickname, sex, head image) of an access token and open id.
 */
public class WXRequest extends BasePostRequest {
	private String accessToken;
	private String openId;

	public WXRequest(String accessToken, String openId) {
		super();
		this.accessToken = accessToken;
		this.openId = openId;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("https://api.weixin.qq.com/sns/userinfo");
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// WeChat expects the field names access_token and openid exactly, so they differ from the
		// Java field names.
		paramList.add(new BasicNameValuePair("access_token", accessToken));
		paramList.add(new BasicNameValuePair("openid", openId));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}
}
