/*
 * General message dialog with a tip image, message text, a main button, an optional second button
 * and an optional close icon, set up through chainable setters that return this. The main button
 * and the close icon share onClick, which calls their listener if one is set and then dismisses.
 * The second button gets the caller's listener directly. setCancelable(false) stops the back key
 * and outside taps from closing the dialog.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;

public class KoubeiDialog implements View.OnClickListener {
    private AlertDialog dialog;
    private Context mContext;
    private TextView messageText;
    private TextView button;
    private TextView button2;
    private OnButtonClickListener onButtonClickListener;
    private OnCancelClickListener onCancelClickListener;
    private ImageView cancelImage;
    private ImageView tipImage;

    public KoubeiDialog(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_koubei, null);

        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view, 0, 0, 0, 0);

        cancelImage = (ImageView) view.findViewById(R.id.cancel_image);
        tipImage = (ImageView) view.findViewById(R.id.tip_image);
        messageText = (TextView) view.findViewById(R.id.message);
        button = (TextView) view.findViewById(R.id.button);
        button2 = (TextView) view.findViewById(R.id.button2);
        cancelImage.setOnClickListener(this);
        // button2 gets no listener here; setButton2 installs the caller's.
        button.setOnClickListener(this);
        dialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_image:
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick();
                }
                dialog.dismiss();
                break;
            case R.id.button:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClick();
                }
                dialog.dismiss();
                break;
        }
    }

    public KoubeiDialog setOnButtonClickListener(String text, OnButtonClickListener onButtonClickListener) {
        button.setText(text);
        this.onButtonClickListener = onButtonClickListener;
        return this;
    }

    /**
     * Also shows the close icon, so a later setCancelVisibility(false) is needed to hide it again.
     */
    public KoubeiDialog setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        cancelImage.setVisibility(View.VISIBLE);
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }

    public KoubeiDialog setCancelVisibility(boolean show) {
        if (show) {
            cancelImage.setVisibility(View.VISIBLE);
        } else {
            cancelImage.setVisibility(View.GONE);
        }
        return this;
    }

    public KoubeiDialog setTipImage(int imageId) {
        tipImage.setImageResource(imageId);
        return this;
    }

    public KoubeiDialog setTextMessage(String message) {
        messageText.setText(message);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * The caller's listener replaces this class's handling, so this button does not close the
     * dialog unless the listener calls dismiss().
     */
    public KoubeiDialog setButton2(String text, View.OnClickListener listener) {
        button2.setVisibility(View.VISIBLE);
        button2.setText(text);
        button2.setOnClickListener(listener);
        return this;
    }

    /**
     * Lets button2 listeners and other callers close the dialog, since back and outside taps
     * cannot.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnCancelClickListener {
        void onClick();
    }

    public interface OnButtonClickListener {
        void onClick();
    }
}
