package com.travel.koubei.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.utils.T;

public class MarketRecommendDialog implements View.OnClickListener {

    private AlertDialog dialog;
    private Context context;

    public MarketRecommendDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.setting_add_comment_view, null);
        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view, 0, 0, 0, 0);
        view.findViewById(R.id.returnRelativeLayout).setOnClickListener(this);
        view.findViewById(R.id.cancelRelativeLayout).setOnClickListener(this);
        view.findViewById(R.id.okRelativeLayout).setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch means the return and cancel buttons, which have no case,
        // only close the dialog.
        dialog.dismiss();
        switch (v.getId()) {
            case R.id.okRelativeLayout:         //添加评论
                try {
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent mIntent = new Intent();
                    mIntent.setData(uri);
                    // The new-task flag lets startActivity work when context is not an Activity.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                } catch (Exception e) {
                    T.show(context, context.getString(R.string.setting_no_market_app));
                    e.printStackTrace();
                }
                break;
        }
    }
}
