/*
 * setEdit only flips the inherited slidable flag, which onRequireTouchEvent checks both while
 * moving and on release.
 */
package com.travel.koubei.views;

import android.content.Context;

/**
 * 行程内容列表的可左滑行：type 是行的种类（地点、天、Day+），setEdit(true) 的行不能滑开删除
 */
public class SlideView extends SlideTripView {

	public SlideView(Context context, int type) {
		super(context);
	}

	public void setEdit(boolean edit) {
		slidable = !edit;
	}
}
