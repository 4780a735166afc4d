/*
 * A string ArrayAdapter that starts empty, built from a context and a row layout resource.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class EditTextArrayAdapter extends ArrayAdapter<String> {
	public EditTextArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
}
