/*
 * Shows a list of strings in the share_text layout, hiding the separator line on the first row so
 * lines appear only between items.
 */
package com.travel.koubei.activity.story.detail;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;

public class ShareAdapter extends RecyclerViewAdapter<String> {

	public ShareAdapter(RecyclerView mRecyclerView) {
		super(mRecyclerView, R.layout.share_text);
	}

	@Override
	protected void fillData(ViewHolderHelper viewHolderHelper, int position, String model) {
		if (position == 0) {
			viewHolderHelper.goneView(R.id.line);
		} else {
			viewHolderHelper.showView(R.id.line);
		}
		viewHolderHelper.setText(R.id.text, model);
	}

}
