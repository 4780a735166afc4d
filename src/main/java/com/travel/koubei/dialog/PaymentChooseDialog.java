/*
 * Shows a bottom popup with two payment rows and a cancel row, maps a payment tap to a channel
 * string for the listener, and closes after any tap.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.travel.koubei.R;
import com.travel.koubei.widget.BottomPopUpWindow;

public class PaymentChooseDialog extends BottomPopDialog implements View.OnClickListener {

    public interface OnPayWayClickListener {
        void onPayWayClick(String payWay);
    }

    private OnPayWayClickListener onPayWayClickListener;

    public PaymentChooseDialog(Context context, Window window, Handler handler) {
        View view = LayoutInflater.from(context).inflate(R.layout.payway_dialog, null);
        View alipTextView = view.findViewById(R.id.tvAliPay);
        alipTextView.setOnClickListener(this);
        View wechatTextView = view.findViewById(R.id.tvWechat);
        wechatTextView.setOnClickListener(this);
        View cancelTextView = view.findViewById(R.id.tvCancel);
        cancelTextView.setOnClickListener(this);
        dialog = new BottomPopUpWindow(view, window, FrameLayout.LayoutParams.WRAP_CONTENT, handler);

    }

    @Override
    public void onClick(View v) {
        // payWay stays null for cancel or any other id, and a null payWay skips the callback; the
        // two payment rows map to alipay and wx.
        String payWay = null;
        switch (v.getId()) {
            case R.id.tvCancel:
                break;
            case R.id.tvAliPay:
                payWay = "alipay";
                break;

            case R.id.tvWechat:
                payWay = "wx";
                break;

            default:
                break;
        }

        // The listener is optional; without one, a payment tap just closes the popup.
        if (payWay != null && onPayWayClickListener != null)
            onPayWayClickListener.onPayWayClick(payWay);

        // The popup closes on every tap and its reference is then cleared, leaving nothing for a
        // later show on this instance.
        dialog.dismiss();
        dialog = null;
    }

    public void setOnPayWayClickListener(OnPayWayClickListener onPayWayClickListener) {
        this.onPayWayClickListener = onPayWayClickListener;
    }

}
