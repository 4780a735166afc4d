/*
 * Builds a form-encoded POST to the backend's setdefaultface path with the session and the chosen
 * face's id; the request is returned unsent for the caller to execute.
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
 * Makes one of the default faces (faceId) the session user's face; the answer is its url.
 */
public class SetDefaultFaceRequest extends BasePostRequest {
	private String sessionId;
	private String faceId;

	public SetDefaultFaceRequest(String sessionId, String faceId) {
		super();
		this.sessionId = sessionId;
		this.faceId = faceId;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(TRAVEL517_MTA_HOST + "setdefaultface");
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("sessionId", sessionId));
		// The face id goes out under the field name "id", not "faceId".
		paramList.add(new BasicNameValuePair("id", faceId));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}
}
