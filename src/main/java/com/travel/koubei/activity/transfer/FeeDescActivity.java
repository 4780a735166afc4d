/*
 * Shows the transfer fee description from a fixed layout; its only behavior is a title-bar button
 * that opens the customer service dialog.
 */
package com.travel.koubei.activity.transfer;

import android.os.Bundle;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.dialog.TransferServiceDialog;
import com.travel.koubei.widget.TitleView;

public class FeeDescActivity extends NewBaseActivity {

    private TransferServiceDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "接送机--费用说明";
        setContentView(R.layout.activity_transfer_cost);
        initTitleView();
    }

    private void initTitleView() {
        TitleView titleView = (TitleView) findView(R.id.titleView);
        titleView.setTitleRightTextButton(R.string.contact_customer_service, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on the first tap with the window and the inherited handler, then reused
                // for later taps.
                if (dialog == null)
                    dialog = new TransferServiceDialog(mContext, getWindow(), mHandler);
                dialog.show();
            }
        });
    }

}
