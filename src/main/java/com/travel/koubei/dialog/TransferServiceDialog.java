/*
 * Shows a bottom popup with a domestic and a foreign service phone number. Tapping a number opens
 * the phone dialer with that number filled in, and cancel closes the popup.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.widget.BottomPopUpWindow;

public class TransferServiceDialog extends BottomPopDialog {

    public static final String DOMESTIC_PHONE_NUMBER = "400-000-0000";
    public static final String FOREIGN_PHONE_NUMBER = "+86 10-00000000";

    public TransferServiceDialog(final Context context, Window window, Handler handler) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_transfer_phone, null);
        dialog = new BottomPopUpWindow(view, window, ViewGroup.LayoutParams.WRAP_CONTENT, handler);
        TextView domestic = (TextView) view.findViewById(R.id.domestic);
        // Each number is appended after the label text already in the layout, with a space between
        // them.
        domestic.append(" ");
        domestic.append(DOMESTIC_PHONE_NUMBER);
        domestic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialing does not dismiss the popup; only the cancel view does.
                callPhone(DOMESTIC_PHONE_NUMBER, context);
            }
        });
        TextView foreign = (TextView) view.findViewById(R.id.foreign);
        foreign.append(" ");
        foreign.append(FOREIGN_PHONE_NUMBER);
        foreign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(FOREIGN_PHONE_NUMBER, context);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not place
     * the call. The given context must be able to start an activity.
     */
    private void callPhone(String number, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);//打开手机拨号键盘，输入手机号码
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }
}
