/*
 * Shows a hotel's phone numbers in a list and opens the system dialer for the one tapped. The
 * phone string is split on commas into one row per part. Both a row tap and the cancel area close
 * the dialog through cancel.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.DetailPhoneAdapter;

/**
 * 酒店详情电话弹出框
 */
public class DetailPhoneDialog {
    private AlertDialog dialog;
    public DetailPhoneDialog(final Context context,String phone){
        View parent = LayoutInflater.from(context).inflate(R.layout.hotel_detail_phone_view,null);

        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(parent, 0, 0, 0, 0);

        ListView phoneListView = (ListView) parent.findViewById(R.id.phoneListView);

        parent.findViewById(R.id.cancelRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // For example "123,456" gives two rows, and a string without commas gives one row holding
        // the whole string.
        final String[] numbers = phone.split(",");
        DetailPhoneAdapter adapter = new DetailPhoneAdapter(context,numbers);
        phoneListView.setAdapter(adapter);

        phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String num = numbers[position];

                //跳转到拨号页面
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                intent.setData(Uri.parse("tel:" + num));
                context.startActivity(intent);

                dialog.cancel();
            }
        });
    }

    public void show(){
        dialog.show();
    }
}
