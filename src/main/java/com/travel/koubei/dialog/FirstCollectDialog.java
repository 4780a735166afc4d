/*
 * After an item is collected, shows a bottom pop-up whose message and button text come from string
 * resources. Tapping the button opens MyCollectionsActivity and then closes the pop-up. The
 * constructor assigns the inherited dialog field with a BottomPopUpWindow built from the inflated
 * view, the given window and handler, and a fixed height.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.center.collection.MyCollectionsActivity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.widget.BottomPopUpWindow;

/**
 * 收藏后弹出的dialog，可跳转到我的收藏
 */
public class FirstCollectDialog extends BottomPopDialog{

    public FirstCollectDialog(final Context context, Window window, Handler handler){
        View parent = LayoutInflater.from(context).inflate(R.layout.mine_collect_view,null);

        TextView collectTextView = (TextView)parent.findViewById(R.id.collectTextView);
        TextView collectOkTextView = (TextView)parent.findViewById(R.id.collectOkTextView);
        collectTextView.setText(context.getResources().getString(R.string.collect_ok_login));
        collectOkTextView.setText(context.getResources().getString(R.string.collect_chankan));
        collectOkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MyCollectionsActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });
        // The height is DensityUtil.dip2px(context, 90), a fixed size rather than the WRAP_CONTENT
        // used by the other bottom dialogs here.
        this.dialog = new BottomPopUpWindow(parent,window, DensityUtil.dip2px(context,90), handler);
    }
}
