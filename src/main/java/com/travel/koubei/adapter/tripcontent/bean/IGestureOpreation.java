/*
 * Three flags that list items report to say which gestures they permit.
 */
package com.travel.koubei.adapter.tripcontent.bean;

public interface IGestureOpreation {

	boolean isDraggable();

	boolean isChangeable();

	boolean isSwapable();

}
