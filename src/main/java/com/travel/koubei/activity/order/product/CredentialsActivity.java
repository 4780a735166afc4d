/*
 * Shows the consumption voucher codes passed in the "context" extra as a comma-separated string,
 * one inflated row per code, stacked into the layout container.
 */
package com.travel.koubei.activity.order.product;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

public class CredentialsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credentials);

        activityName = "商品预订--消费凭证";

        String context = getIntent().getStringExtra("context");

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout);

        List<String> list = StringUtils.stringAnalyList(context, ",");

        for (int i = 0; i < list.size(); i++) {
            // Each row gets the voucher-code label plus a one-based index, so two codes are
            // labeled with suffixes 1 and 2, with the code itself beside the label.
            View view = getLayoutInflater().inflate(R.layout.activity_credentials_items, null);
            ((TextView) view.findViewById(R.id.tag)).setText(getString(R.string.consumption_voucher_code) + (i + 1));
            ((TextView) view.findViewById(R.id.credentials)).setText(list.get(i));
            linearLayout.addView(view);
        }
    }

}
