/*
 * Extends the press-tracking list with long-press reordering. The long-press listener starts a
 * drag by hiding the pressed row and recording its position. onTouchEvent then takes over the
 * gesture, reports each step to a new row, and on release shows the row again and reports the
 * final position. canDrag and canDrop hold the position rules, and a drag starts only after a
 * change listener is set.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 行程的天数列表（Day1、Day2 …… 最后一项是 Day+）：长按一天后拖动可以调整顺序。
 * 拖过另一行时回调 onChange(from, to)，松手时回调 onChangeConfig(to)。
 */
public class TripDayListView extends ListViewTrip {

	public interface OnTripDayChanageListener {
		void onChange(int from, int to);

		void onChangeConfig(int to);
	}

	private OnTripDayChanageListener changeListener;
	/** 正在拖动的行，不拖动时为 INVALID_POSITION */
	private int dragPosition = INVALID_POSITION;
	/** 拖动开始时被隐藏的行 */
	private View dragView;

	public TripDayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false leaves the long press unconsumed when no listener is set or the
				// row cannot move.
				if (changeListener == null || !canDrag(position)) {
					return false;
				}
				dragPosition = position;
				dragView = view;
				// The row is made invisible rather than removed, so it keeps its space in the
				// list.
				view.setVisibility(View.INVISIBLE);
				return true;
			}
		});
	}

	public void setOnChangeListener(OnTripDayChanageListener listener) {
		changeListener = listener;
	}

	/** 能否长按拖动这一行；最后一项 Day+ 不能拖动 */
	protected boolean canDrag(int position) {
		return canDrop(position);
	}

	/** 能否拖到这一行的位置；最后一项 Day+ 始终留在最后 */
	protected boolean canDrop(int position) {
		// Excludes INVALID_POSITION and the last position: with 5 items, positions 0..3 can move
		// and 4 cannot.
		return position != INVALID_POSITION && position < getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a drag the list scrolls and clicks as usual. During a drag every event is
		// consumed here, so the list does not scroll.
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition((int) event.getX(), (int) event.getY());
			// Reports one step each time the finger enters a new droppable row. A drag from 1 to 3
			// gives onChange(1,2) and then onChange(2,3), because dragPosition follows the finger.
			if (to != dragPosition && canDrop(to)) {
				int from = dragPosition;
				dragPosition = to;
				changeListener.onChange(from, to);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int end = dragPosition;
			dragPosition = INVALID_POSITION;
			if (dragView != null) {
				dragView.setVisibility(View.VISIBLE);
				dragView = null;
			}
			// Receives the last row reached, which is the starting row if the finger never crossed
			// another row.
			changeListener.onChangeConfig(end);
			break;
		}
		return true;
	}
}
