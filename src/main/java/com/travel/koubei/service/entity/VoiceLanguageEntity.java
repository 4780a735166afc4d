/*
 * Holds one language's display name, two pictures and three service codes as strings, each empty
 * until set.
 */
package com.travel.koubei.service.entity;

/**
 * A language of the voice translator: its name, pictures and the codes of the speech and
 * translation services.
 */
public class VoiceLanguageEntity extends BaseEntity {

	private String name = "";
	private String pic = "";
	private String cicloPic = "";
	/**
	 * speech, text and translate are independent strings: setting one leaves the others empty, so
	 * each service must read its own field.
	 */
	private String speech = "";
	private String text = "";
	private String translate = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCicloPic() {
		return cicloPic;
	}

	public void setCicloPic(String cicloPic) {
		this.cicloPic = cicloPic;
	}

	public String getSpeech() {
		return speech;
	}

	public void setSpeech(String speech) {
		this.speech = speech;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}
}
