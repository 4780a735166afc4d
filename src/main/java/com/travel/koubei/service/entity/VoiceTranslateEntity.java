/*
 * Holds one translated sentence as four strings, all empty until set.
 */
package com.travel.koubei.service.entity;

/**
 * One sentence of the voice translator: the text said (from), the translation (to) and the code of
 * the language translated to (toText); kept in TABLE_VOICE_TRANSLATE by VoiceTranslateDAO.
 */
public class VoiceTranslateEntity extends BaseEntity {

	/**
	 * The id is a String, not an int as in the other entities, so it must be compared with equals
	 * rather than ==, and its empty default reads as unset.
	 */
	private String id = "";
	private String from = "";
	private String to = "";
	private String toText = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getToText() {
		return toText;
	}

	public void setToText(String toText) {
		this.toText = toText;
	}
}
