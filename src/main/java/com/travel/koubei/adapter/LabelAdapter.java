/*
 * Keeps the selection as positions in items, not as tag objects, so a selection stays meaningful
 * only while the tag list keeps its order. Each selection method changes selectedIds and then
 * redraws. getView marks a label activated when its position is selected. getSelectedIds hands out
 * a copy, so callers cannot change the adapter's state through it.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of one filter group as a grid of labels. The selection is kept as positions in the tag
 * list. While the group is folded (setExpanded(true), which the filter screen's "全部" label
 * offers to undo) only the first FOLDED_COUNT tags are shown.
 */
public class LabelAdapter extends BaseAdapter {

    private static final int FOLDED_COUNT = 15;

    private final Context context;
    private final List<ItemtagsEntity> items;
    private final ArrayList<Integer> selectedIds = new ArrayList<>();
    private boolean expanded;

    public LabelAdapter(Context context, ArrayList<ItemtagsEntity> items) {
        this.context = context;
        this.items = items;
    }

    public List<ItemtagsEntity> getItems() {
        return items;
    }

    public List<Integer> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    /**
     * Keeps only non-null ids from 0 to items.size() - 1. For example, with 5 tags, [1, 7, -1,
     * null, 3] becomes [1, 3]. Duplicates are kept as given.
     */
    public void setSelectedIds(ArrayList<Integer> ids) {
        selectedIds.clear();
        for (Integer id : ids) {
            if (id != null && id >= 0 && id < items.size()) {
                selectedIds.add(id);
            }
        }
        notifyDataSetChanged();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /** Selects this position alone; a second tap on it clears it. */
    public void selectSingle(int position) {
        boolean was = selectedIds.contains(position);
        selectedIds.clear();
        if (!was) {
            selectedIds.add(position);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // remove(Integer) removes by value, whereas remove(int) would remove the element at that
        // index. When the value was absent it is appended instead, so repeated taps toggle.
        if (!selectedIds.remove(Integer.valueOf(position))) {
            selectedIds.add(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With the flag set, at most FOLDED_COUNT rows are reported: 20 tags give 15, and 8 tags
        // give 8. With the flag cleared, all 20 show. Selected positions past the shown rows stay
        // selected but are not drawn.
        return expanded ? Math.min(FOLDED_COUNT, items.size()) : items.size();
    }

    @Override
    public ItemtagsEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.filter_label_view, parent, false);
        }
        TextView label = (TextView) convertView;
        ItemtagsEntity tag = getItem(position);
        label.setText(StringUtils2.localize(tag.getName_cn(), tag.getName()));
        label.setActivated(selectedIds.contains(position));
        return convertView;
    }
}
