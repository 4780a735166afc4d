/*
 * Callback that receives a WheelView together with its previous and new values.
 */
package com.travel.koubei.views;

import com.travel.koubei.widget.WheelView;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
