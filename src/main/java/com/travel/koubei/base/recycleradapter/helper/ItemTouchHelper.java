/*
 * Adds a GestureDetector fed by an item touch listener that sees every touch on the list but never
 * consumes it. On a long press it finds the row under the finger and starts a drag only if the
 * press falls inside that row's longTouchId view. The callback turns off the platform's long-press
 * drag, so this is the only path that starts a drag. Start and stop are reported through the
 * callback's onDragItemListener field.
 */
package com.travel.koubei.base.recycleradapter.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The support library's ItemTouchHelper whose drag starts on a long press of the row's view with
 * id longTouchId (the row itself when it has none), and which reports the start and the end of
 * each drag to an OnDragItemListener.
 */
public class ItemTouchHelper extends android.support.v7.widget.helper.ItemTouchHelper {

    /**
     * Id of the view inside a row that starts a drag on long press.
     */
    public static int longTouchId;

    private final SimpleItemTouchHelperCallback callback;
    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;
    private RecyclerView.OnItemTouchListener longPressListener;

    public ItemTouchHelper(SimpleItemTouchHelperCallback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // The touch listener is removed from the previous list first, so re-attaching or detaching
        // leaves no old detector still starting drags there.
        if (this.recyclerView != null && longPressListener != null) {
            this.recyclerView.removeOnItemTouchListener(longPressListener);
            longPressListener = null;
        }
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Passing null only detaches, and no detector is created.
        if (recyclerView == null) {
            return;
        }
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDragAt(e.getX(), e.getY());
            }
        });
        longPressListener = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                // Returning false never intercepts, so taps and scrolls still reach the rows and
                // the list while the detector only watches.
                return false;
            }
        };
        recyclerView.addOnItemTouchListener(longPressListener);
    }

    private void startDragAt(float x, float y) {
        View child = recyclerView.findChildViewUnder(x, y);
        if (child == null) {
            return;
        }
        // longTouchId is static and shared by every instance. If the row has no view with that id,
        // or the row itself carries it, the whole row acts as the handle.
        View handle = child.findViewById(longTouchId);
        if (handle != null && handle != child) {
            Rect rect = new Rect();
            // getHitRect gives the handle's bounds in its parent's coordinates. Adding each
            // ancestor's left and top up to the row turns them into row coordinates: a handle at
            // (10,5) inside a container at (100,20) ends up at (110,25).
            handle.getHitRect(rect);
            View parent = (View) handle.getParent();
            while (parent != null && parent != child) {
                rect.offset(parent.getLeft(), parent.getTop());
                parent = (View) parent.getParent();
            }
            // The touch point is moved from list to row coordinates by subtracting the row's left
            // and top. A press outside the handle starts nothing.
            if (!rect.contains((int) x - child.getLeft(), (int) y - child.getTop())) {
                return;
            }
        }
        // The callback's getMovementFlags can still refuse this row.
        startDrag(recyclerView.getChildViewHolder(child));
    }

    public void setOnDragItemListener(OnDragItemListener onDragItemListener) {
        // This writes into the callback's package-visible field, and that field is where the drag
        // events are sent from.
        callback.onDragItemListener = onDragItemListener;
    }

    public interface OnDragItemListener {
        void onStartDrag(int pos);

        void onStopDrag(int position);
    }
}
