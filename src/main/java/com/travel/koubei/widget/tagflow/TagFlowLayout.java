/*
 * Lays out one view per item of a TagAdapter and keeps a set of selected positions in step with
 * each view's selected state. setAdapter registers this layout as the adapter's data listener, so
 * every data change rebuilds all views through changeAdapter. That rebuild drops the current
 * selection and starts again from the adapter's pre-checked set. A tap goes first to the tag click
 * listener, which can veto it, and then to doSelect, which applies the maxSelectCount rule and
 * reports a copy of the selection.
 */
package com.travel.koubei.widget.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout of the views of a TagAdapter whose tags can be selected by a tap (the tag view is
 * setSelected). maxSelectCount limits the selection: 1 makes a new tap replace the selected tag,
 * -1 means no limit. A tap on a selected tag unselects it.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    public interface OnTagClickListener {
        /**
         * @return true when the tap is handled here and the selection must not change
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mTagAdapter;
    /**
     * Any value below 1 means no limit, because doSelect only checks limits above 0.
     */
    private int mSelectedMax = -1;
    /**
     * Adapter positions of the selected tags; they are also child indices, since changeAdapter
     * adds one child per position in adapter order.
     */
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // Registering before the build means every later data change reaches onChanged and
        // rebuilds the views.
        mTagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public Set<Integer> getSelectedList() {
        // A copy, so callers cannot change the layout's selection through it.
        return new HashSet<>(mSelectedView);
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        // Taps made by the user are dropped; only the adapter's pre-checked positions carry over
        // into the rebuilt views.
        mSelectedView.clear();
        Set<Integer> preChecked = mTagAdapter.getPreCheckedList();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            // A final copy of i for the click listener, since i itself keeps changing.
            final int position = i;
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            boolean checked = preChecked.contains(i);
            tagView.setSelected(checked);
            if (checked) {
                mSelectedView.add(i);
            }
            tagView.setClickable(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener that returns true leaves the selection as it is and no select
                    // listener is called.
                    if (mOnTagClickListener != null && mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this)) {
                        return;
                    }
                    doSelect(tagView, position);
                }
            });
            addView(tagView);
        }
    }

    private void doSelect(View tagView, int position) {
        if (tagView.isSelected()) {
            tagView.setSelected(false);
            mSelectedView.remove(position);
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            int old = mSelectedView.iterator().next();
            getChildAt(old).setSelected(false);
            mSelectedView.clear();
            tagView.setSelected(true);
            mSelectedView.add(position);
        } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
            return;
        } else {
            tagView.setSelected(true);
            mSelectedView.add(position);
        }
        // Reached after every real change; the early return above skips it when nothing changed.
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }
}
