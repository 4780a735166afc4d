/*
 * Shows a full-screen popup listing rental quotes over the window's decor view and hands a tapped
 * quote to the subclass through onSelected. Tapping the view_bac or hiding_view area closes the
 * popup. Selecting a quote does not close it, and with popupWindow private, no method here closes
 * it after a pick.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.travel.koubei.R;
import com.travel.koubei.adapter.RentalPriceAdapter;
import com.travel.koubei.bean.rental.CompactQuoteBean;

import java.util.ArrayList;

public abstract class RentalPackageDialog {
    private ListView listView;
    private PopupWindow popupWindow;
    private RentalPriceAdapter rentalPriceAdapter;
    private View mRootView;
    private Window window;

    public RentalPackageDialog(Context context, Window window, ArrayList<CompactQuoteBean> compactQuoteBeen) {
        this.window = window;
        mRootView = window.getDecorView();
        View rentalDetailPackage = LayoutInflater.from(context).inflate(R.layout.view_rental_detail_more_meal, null);
        rentalDetailPackage.findViewById(R.id.view_bac).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        rentalDetailPackage.findViewById(R.id.hiding_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        listView = (ListView) rentalDetailPackage.findViewById(R.id.lv_more_package);
        rentalPriceAdapter = new RentalPriceAdapter(context, compactQuoteBeen);
        rentalPriceAdapter.setOnOrderClickListener(new RentalPriceAdapter.OnOrderClickListener() {
            @Override
            public void onOrderClick(CompactQuoteBean compactQuoteBean) {
                onSelected(compactQuoteBean);
            }
        });
        listView.setAdapter(rentalPriceAdapter);
        // MATCH_PARENT on both sides and focusable true make the popup cover the window and take
        // input. Outside touches are not used to close it, so the two views above are the way out.
        popupWindow = new PopupWindow(rentalDetailPackage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    protected abstract void onSelected(CompactQuoteBean compactQuoteBean);


    public void show() {
        // mRootView is the decor view saved in the constructor, so the popup is centred on the
        // whole window.
        popupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);

    }
}
