/*
 * Binds DetailBean sections to rows of item_product_detail. getView sets the title, rebuilds the
 * container with at most one TextView holding the HTML of the first section entry, and wires the
 * row's "more" view to itemListener. The listener is read only when a click happens, so it may be
 * set or replaced after the list is shown.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.DetailBean;
import com.travel.koubei.bean.rental.ContentBean;

import java.util.List;

/**
 * Detail sections of a product for a list view: each row shows the section title and the text of
 * its first entry; "more" reports the section so the whole of it can be shown.
 */
public class DetailAdapter extends CusAdapter<DetailBean> {

    public interface DetailItemListener {
        void onDetailClick(DetailBean bean);
    }

    private DetailItemListener itemListener;

    public DetailAdapter(Context context, List<DetailBean> list) {
        super(context, list);
    }

    public void setDatas(List<DetailBean> datas) {
        setData(datas);
    }

    public void setItemListener(DetailItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_detail, parent, false);
        }
        final DetailBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getTitle());
        LinearLayout container = (LinearLayout) convertView.findViewById(R.id.llContainer);
        // Rows are recycled, so the container is emptied first; otherwise a reused row would keep
        // the text views of an earlier item.
        container.removeAllViews();
        List<ContentBean> sections = item.getSection();
        // No text is added when there are no sections or the first one has null content; the row
        // then shows only its title.
        if (sections != null && sections.size() > 0 && sections.get(0).getContent() != null) {
            TextView text = new TextView(mContext);
            text.setText(Html.fromHtml(sections.get(0).getContent()));
            container.addView(text);
        }
        // Set again on every bind, so a recycled row reports its current item rather than the one
        // it first showed.
        convertView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onDetailClick(item);
                }
            }
        });
        return convertView;
    }
}
