/*
 * Shows a bottom popup listing the pay classifications of one quote and passes the tapped one to
 * the subclass through onOrderClicked. The list starts with the quote's own pay classification,
 * followed by every entry of its pay classify list. getPayClassifyList must therefore return a
 * non-null list for addAll.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.PackageChooseAdapter;
import com.travel.koubei.bean.rental.CompactQuoteBean;
import com.travel.koubei.widget.BottomPopUpWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class PackageChooseDialog extends BottomPopDialog {
    public PackageChooseDialog(Context context, Window window, Handler handler, CompactQuoteBean quoteBean) {
        ListView listView = (ListView) LayoutInflater.from(context).inflate(R.layout.listview_no_scroll, null);
        dialog = new BottomPopUpWindow(listView, window, FrameLayout.LayoutParams.WRAP_CONTENT, handler);
        List<CompactQuoteBean.PayClassifyBean> list = new ArrayList<>();
        list.add(quoteBean.getPayClassifyBean());
        list.addAll(quoteBean.getPayClassifyList());
        // The cast holds because list was created as an ArrayList.
        PackageChooseAdapter packageChooseAdapter = new PackageChooseAdapter(context, (ArrayList<CompactQuoteBean.PayClassifyBean>) list);
        packageChooseAdapter.setOnOrderClickListener(new PackageChooseAdapter.OnOrderClickListener() {
            @Override
            public void onOrderClick(CompactQuoteBean.PayClassifyBean payClassifyBean) {
                // The popup is closed and its reference cleared before the callback, so after a
                // pick this instance has no popup left to show.
                dialog.dismiss();
                dialog = null;
                onOrderClicked(payClassifyBean);
            }
        });
        listView.setAdapter(packageChooseAdapter);
    }

    protected abstract void onOrderClicked(CompactQuoteBean.PayClassifyBean payClassifyBean);
}
