/*
 * For each insurance section, getView fills the title and a preview of its first inner entry. It
 * then decides whether the section has more to show, stores that on the section through setMore,
 * and shows the "more" view only in that case. The flag lives on the bean and is rewritten on
 * every bind, so code that reads it later sees the result of the last bind.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.FullDetailBean;

import java.util.List;

/**
 * Insurance detail sections: each row previews the section's first entry (title, sum insured and
 * at most 100 characters of content); "more" opens the whole section.
 */
public class SectionAdapter extends CusAdapter<FullDetailBean.SectionEntity> {

    public interface OnSectionClickListener {
        void onSectionClick(FullDetailBean.SectionEntity section);
    }

    private OnSectionClickListener onSectionClickListener;

    public SectionAdapter(Context context, List<FullDetailBean.SectionEntity> list) {
        super(context, list);
    }

    public void setOnSectionClickListener(OnSectionClickListener onSectionClickListener) {
        this.onSectionClickListener = onSectionClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_insur_product_items, parent, false);
        }
        final FullDetailBean.SectionEntity section = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(section.getTitle());
        TextView subName = (TextView) convertView.findViewById(R.id.sub_name);
        TextView price = (TextView) convertView.findViewById(R.id.price);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        List<FullDetailBean.SectionEntity.InnerSectionEntity> inner = section.getSection();
        // More is set when there is a second entry, or below when the first entry's content
        // exceeds 100 characters. For example, one entry of 250 characters shows its first 100 and
        // sets more, while one entry of 80 characters leaves it false.
        boolean more = inner != null && inner.size() > 1;
        if (inner != null && inner.size() > 0) {
            FullDetailBean.SectionEntity.InnerSectionEntity first = inner.get(0);
            subName.setText(first.getTitle());
            // A null or empty priceinfo clears the text instead of filling tips_sum_insured with
            // nothing.
            price.setText(first.getPriceinfo() == null || first.getPriceinfo().isEmpty() ? ""
                    : mContext.getString(R.string.tips_sum_insured, first.getPriceinfo()));
            String info = first.getContent() == null ? "" : first.getContent();
            if (info.length() > 100) {
                info = info.substring(0, 100);
                more = true;
            }
            content.setText(info);
        } else {
            // All three texts are cleared so a recycled row does not keep an earlier section's
            // preview.
            subName.setText("");
            price.setText("");
            content.setText("");
        }
        section.setMore(more);
        View moreView = convertView.findViewById(R.id.insur_more);
        moreView.setVisibility(more ? View.VISIBLE : View.GONE);
        // Set on every bind, so a recycled row hands its current section to the listener.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSectionClickListener != null) {
                    onSectionClickListener.onSectionClick(section);
                }
            }
        });
        return convertView;
    }
}
