/*
 * Root of the connector classes, holding the HTTP method names as string constants.
 */
package com.travel.koubei.service.net;

public abstract class BaseHttpConnector {
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
}
