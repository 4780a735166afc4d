/*
 * Contract for the review list screen: a waiting indicator and showing or hiding a tag label.
 */
package com.travel.koubei.activity.main.review;

import com.travel.koubei.structure.presentation.ui.IBaseRefreshView;

public interface IReviewView extends IBaseRefreshView{
	
	void postWaiting();
	
	void showLabel(String tag);
	
	void hideLabel();
	
}
