/*
 * Adapts a list of tag strings for a tag flow layout. It inflates one TextView per tag from the
 * product tag layout using the stored context, and sets the tag text on it.
 */
package com.travel.koubei.activity.order.product.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.widget.tagflow.FlowLayout;
import com.travel.koubei.widget.tagflow.TagAdapter;

import java.util.List;

public class ProductTagsAdapter extends TagAdapter<String> {
    private Context mContext;

    public ProductTagsAdapter(Context context, List<String> datas) {
        super(datas);
        mContext = context;
    }

    public ProductTagsAdapter(String[] datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, String t) {

        // Inflates against the parent for layout parameters but does not attach, leaving the
        // caller to add the view.
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.activity_product_detail_tag,
                parent, false);
        tv.setText(t);
        return tv;
    }
}
