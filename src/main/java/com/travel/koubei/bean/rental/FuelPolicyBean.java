/*
 * Serializable pair of strings, a policy title and its content, both null until set.
 */
package com.travel.koubei.bean.rental;

import java.io.Serializable;

public class FuelPolicyBean implements Serializable {

	private String policyTitle;
	private String content;

	public void setPolicyTitle(String policyTitle) {
		this.policyTitle = policyTitle;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPolicyTitle() {
		return policyTitle;
	}

	public String getContent() {
		return content;
	}

}
