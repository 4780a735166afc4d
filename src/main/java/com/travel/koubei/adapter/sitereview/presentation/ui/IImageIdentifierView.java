/*
 * Callback through which a view receives an image identification result.
 */
package com.travel.koubei.adapter.sitereview.presentation.ui;

public interface IImageIdentifierView {
	/**
	 * 获得识别结果
	 */
	void onIdentifierRetrieved(int identifier);
}
