/*
 * Builds a form-encoded UTF-8 POST to the connect endpoint that links an account from an external
 * site to the current session. The site name, that site's user id, and the user's name, gender and
 * face image value are sent together with sessionId as six form fields.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ConnectRequest extends BasePostRequest{

	private String site;
	private String siteUserId;
	private String userName;
	private String gender;
	/**
	 * Sent under the userFace key exactly as given, without any check on its form.
	 */
	private String userFace;
	private String sessionId;
	
	@SuppressWarnings("unused")
	private ConnectRequest(){}
	
	public ConnectRequest(String site, String siteUserId, String userName,
			String gender, String userFace, String sessionId) {
		super();
		this.site = site;
		this.siteUserId = siteUserId;
		this.userName = userName;
		this.gender = gender;
		this.userFace = userFace;
		this.sessionId = sessionId;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
    	HttpPost httpPost = new HttpPost("http://www.travelguide.example/connect");
		// No initial capacity is given here, unlike the sibling requests; the list simply grows to
		// hold the six pairs.
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Pairs follow the constructor argument order, and each key matches its field name.
		paramList.add(new BasicNameValuePair("site",site));
		paramList.add(new BasicNameValuePair("siteUserId",siteUserId));
		paramList.add(new BasicNameValuePair("userName",userName));
		paramList.add(new BasicNameValuePair("gender",gender));
    	paramList.add(new BasicNameValuePair("userFace", userFace));
    	paramList.add(new BasicNameValuePair("sessionId", sessionId));
        httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
        return httpPost;
	}

}
