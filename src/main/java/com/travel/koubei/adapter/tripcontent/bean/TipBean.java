/*
 * A text-only title row that refuses every gesture; setTitle returns this so creation and titling
 * can be chained.
 */
package com.travel.koubei.adapter.tripcontent.bean;

public class TipBean implements IGestureOpreation {
	private String title;

	public String getTitle() {
		return title;
	}

	public TipBean setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	public boolean isDraggable() {
		return false;
	}

	@Override
	public boolean isChangeable() {
		return false;
	}

	@Override
	public boolean isSwapable() {
		return false;
	}
}
