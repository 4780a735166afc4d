/*
 * Base for requests that are fully described by a URL string built from their fields.
 */
package com.travel.koubei.service.request;

public abstract class BaseGetRequest extends BaseRequest{
	public abstract String executeToREST();
}
