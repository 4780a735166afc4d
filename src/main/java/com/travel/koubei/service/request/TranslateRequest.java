/*
 * Builds the GET URL of the public translation API from the text and the two language codes.
 */
package com.travel.koubei.service.request;

/**
 * A text translated by the translation service (Baidu); q comes URL-encoded from the callers, from and
 * to are language codes ("auto", "zh"...).
 */
public class TranslateRequest extends BaseGetRequest {
	private String q;
	private String from;
	private String to;

	public TranslateRequest(String q, String from, String to) {
		super();
		this.q = q;
		this.from = from;
		this.to = to;
	}

	@Override
	public String executeToREST() {
		// No value is encoded here, so a q that still holds spaces or & would break the query
		// string.
		return String.format("http://api.fanyi.baidu.com/api/trans/vip/translate?q=%s&from=%s&to=%s", q, from, to);
	}
}
