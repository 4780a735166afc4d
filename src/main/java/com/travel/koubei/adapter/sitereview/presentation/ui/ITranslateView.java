/*
 * Callback pair a view implements to receive either translated text or a failure message.
 */
package com.travel.koubei.adapter.sitereview.presentation.ui;

public interface ITranslateView {
	/**
	 * 获取翻译结果
	 */
	void onTranslateTextRetrieved(String translatedContent);

	/**
	 * 获取翻译错误
	 */
	void onTranslateFailed(String errorMessage);

}
