/*
 * Overrides enoughToFilter to always return true, so filtering runs and the dropdown can open even
 * when the field is empty.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 搜索输入框：输入为空时也能弹出下拉列表（显示历史/热门）
 */
public class MyAutoCompleteTextView extends AutoCompleteTextView {

	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}
}
