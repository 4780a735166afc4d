/*
 * Builds a form-encoded UTF-8 POST to the delfavour endpoint. Like the add-favour request, it
 * sends a session id, module and record id, so a favourite is identified by its module and record
 * id together. The no-argument constructor is private.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class DeleteFavourRequest extends BasePostRequest {
	private String sessionId;
	private String module;
	private String recordId;
	
	@SuppressWarnings("unused")
	private DeleteFavourRequest(){}

	public DeleteFavourRequest(String sessionId, String module, String recordId) {
		super();
		this.sessionId = sessionId;
		this.module = module;
		this.recordId = recordId;
	}

	@Override
	public HttpPost executeToEntity() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost("http://www.travelguide.example/delfavour");
		// Three pairs with the same keys and order as the add-favour request, sent to the delete
		// endpoint.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>(3);
		paramList.add(new BasicNameValuePair("sessionId", sessionId));
		paramList.add(new BasicNameValuePair("module", module));
		paramList.add(new BasicNameValuePair("recordId", recordId));
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return httpPost;
	}

}
