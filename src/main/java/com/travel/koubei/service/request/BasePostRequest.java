/*
 * Base for requests that produce a ready HttpPost, entity included, from their fields.
 */
package com.travel.koubei.service.request;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;

public abstract class BasePostRequest extends BaseRequest{
	/**
	 * Subclasses declare UnsupportedEncodingException because they build UTF-8 form entities.
	 */
	public abstract HttpPost executeToEntity() throws UnsupportedEncodingException;
}
