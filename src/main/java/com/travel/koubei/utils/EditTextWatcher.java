/*
 * Sets up an input field with a length limit, an optional clear button that shows only while there
 * is text, and an optional extra text watcher. The button's first visibility is taken from the
 * text present at call time.
 */
package com.travel.koubei.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框：限制最大长度，有内容时显示清除按钮，点击清除按钮清空输入。
 */
public class EditTextWatcher {

    /**
     * @param maxLength  the most characters the field takes
     * @param removeView the clear button, shown only while the field holds text (may be null)
     * @param watcher    a further watcher of the field (may be null)
     */
    public static void setWatcher(final EditText editText, int maxLength, final View removeView, TextWatcher watcher) {
        // setFilters replaces any filters the field already had, such as a maxLength from the
        // layout, with this single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (removeView != null) {
            // Set here because the watcher below fires only on later changes.
            removeView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires afterTextChanged, which in turn hides the button.
                    editText.setText("");
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    removeView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            });
        }
        if (watcher != null) {
            // Added after the clear-button watcher, alongside it rather than in its place.
            editText.addTextChangedListener(watcher);
        }
    }
}
