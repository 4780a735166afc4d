/*
 * For each chapter, getView fills the title and rebuilds the section list from
 * place_detail_section_item views. Each section view gets a JumpListener with the chapter and the
 * section's index, and the row itself gets one for index 0. onJumpDetailListener is a public field
 * read only at click time, so it can be assigned after the list is shown; while it is null, taps
 * do nothing.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.MainInfoBean;

import java.util.List;

/**
 * The chapters of a city guide, one row each with the titles of its sections below the chapter
 * title. A tap on a section hands the chapter and the section's index to onJumpDetailListener; a
 * tap elsewhere on the row opens the first section.
 */
public class PlaceDetailListAdapter extends BaseAdapter {

    public interface OnJumpDetailListener {
        void onJumpDetail(MainInfoBean.PlaceBean.DetailsBean detail, int position);
    }

    public OnJumpDetailListener onJumpDetailListener;

    private final Context context;
    private List<MainInfoBean.PlaceBean.DetailsBean> details;

    public PlaceDetailListAdapter(Context context, List<MainInfoBean.PlaceBean.DetailsBean> details) {
        this.context = context;
        this.details = details;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     * A null list shows as empty.
     */
    public void setDataSource(List<MainInfoBean.PlaceBean.DetailsBean> details) {
        this.details = details;
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public MainInfoBean.PlaceBean.DetailsBean getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.place_detail_list_item, parent, false);
        }
        MainInfoBean.PlaceBean.DetailsBean detail = getItem(position);
        ((TextView) convertView.findViewById(R.id.titleTextView)).setText(detail.getTitle());
        LinearLayout sections = (LinearLayout) convertView.findViewById(R.id.sectionLayout);
        // Rows are recycled, so the old section views are removed first; otherwise a reused row
        // would show an earlier chapter's sections after its own.
        sections.removeAllViews();
        // A null section list counts as zero sections, which leaves the row with only its title.
        int count = detail.getSection() == null ? 0 : detail.getSection().size();
        for (int i = 0; i < count; i++) {
            TextView section = (TextView) LayoutInflater.from(context).inflate(R.layout.place_detail_section_item, sections, false);
            section.setText(detail.getSection().get(i).getTitle());
            section.setOnClickListener(new JumpListener(detail, i));
            sections.addView(section);
        }
        // A row tap reports index 0 even for a chapter with no sections, so the listener must cope
        // with an empty section list.
        convertView.setOnClickListener(new JumpListener(detail, 0));
        return convertView;
    }

    /**
     * Captures the chapter and index at bind time; every bind creates new listeners, so a recycled
     * row always reports its current chapter.
     */
    private class JumpListener implements View.OnClickListener {
        private final MainInfoBean.PlaceBean.DetailsBean detail;
        private final int section;

        JumpListener(MainInfoBean.PlaceBean.DetailsBean detail, int section) {
            this.detail = detail;
            this.section = section;
        }

        @Override
        public void onClick(View v) {
            if (onJumpDetailListener != null) {
                onJumpDetailListener.onJumpDetail(detail, section);
            }
        }
    }
}
