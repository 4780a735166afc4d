/*
 * Holds a fine, kept as a String, and a boolean telling whether cancelling is allowed, both on top
 * of BaseEntity.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class CancelTipsBean extends BaseEntity {

	private String fine;
	/**
	 * 是否能取消
	 */
	private boolean isCancelable;

	public String getFine() {
		return fine;
	}

	public void setFine(String fine) {
		this.fine = fine;
	}

	public boolean isCancelable() {
		return isCancelable;
	}

	/**
	 * The setter keeps the Is prefix in its name, unlike the getter isCancelable().
	 */
	public void setIsCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}
}
