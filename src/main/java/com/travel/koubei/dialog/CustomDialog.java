/*
 * Builds one dialog view with a title, icon, message and two buttons, and makes each piece visible
 * only when it is given. The instance setters change that dialog directly: the left (negative)
 * button closes it before calling back, and the right (positive) button passes the click to the
 * caller as is. Builder collects texts, sizes, color and listeners. create makes a new
 * CustomDialog, copies them into its views and binds each button to a DialogInterface listener
 * with its BUTTON_ constant.
 */
package com.travel.koubei.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;

/**
 * 提示对话框：标题、图标、消息和一到两个按钮。由 Builder 组装（setPositiveButton / setNegativeButton
 * 的监听收到 DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE），或直接构造后用 setMessage、
 * setCallbackButton、setClickButton 设置，再 showDialog / dismissDialog。
 */
public class CustomDialog extends Dialog {

    /** 回调按钮的点击；对话框先关闭再回调。 */
    public interface OnDialogClickListener {
        void onClick();
    }

    /**
     * These fields are private, but Builder.create writes them directly, which a nested class is
     * allowed to do.
     */
    private TextView titleView;
    private ImageView iconView;
    private TextView messageView;
    private TextView negativeView;
    private TextView positiveView;

    public CustomDialog(Context context) {
        super(context, R.style.dialogstyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        iconView = (ImageView) view.findViewById(R.id.dialog_icon);
        messageView = (TextView) view.findViewById(R.id.dialog_message);
        negativeView = (TextView) view.findViewById(R.id.dialog_negative);
        positiveView = (TextView) view.findViewById(R.id.dialog_positive);
        setContentView(view);
    }

    public CustomDialog setIcon(int resId) {
        iconView.setImageResource(resId);
        // The icon is made visible only here, so a dialog without setIcon keeps what the layout
        // sets.
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * false stops both back and a tap outside from cancelling the dialog.
     */
    public CustomDialog setCanCancel(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /** 左侧按钮：关闭对话框，listener 不为 null 时再回调。 */
    public CustomDialog setCallbackButton(String text, final OnDialogClickListener listener) {
        negativeView.setText(text);
        negativeView.setVisibility(View.VISIBLE);
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        return this;
    }

    /** 右侧按钮：只调用 listener，由它决定是否关闭。 */
    public CustomDialog setClickButton(String text, View.OnClickListener listener) {
        positiveView.setText(text);
        positiveView.setVisibility(View.VISIBLE);
        positiveView.setOnClickListener(listener);
        return this;
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * 0 means unset: create applies only sizes above 0, so otherwise the layout's size stays.
         */
        private int messageSize;
        /**
         * Integer rather than int, so null can mark an unset color; any int, even 0, is a valid
         * color.
         */
        private Integer messageColor;
        private int positiveSize;
        /**
         * A null text hides the button in create; an empty string still shows it.
         */
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** 消息字号，单位 sp。 */
        public Builder setMessageSize(int sp) {
            this.messageSize = sp;
            return this;
        }

        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        /** 确定按钮字号，单位 sp。 */
        public Builder setPositiveSize(int sp) {
            this.positiveSize = sp;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a fresh dialog, so one Builder can create several separate dialogs with
         * the same settings.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            if (!TextUtils.isEmpty(title)) {
                dialog.titleView.setText(title);
                dialog.titleView.setVisibility(View.VISIBLE);
            }
            // The message is set even when it is null, which clears any text from the layout.
            dialog.messageView.setText(message);
            if (messageSize > 0) {
                dialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);
            }
            if (messageColor != null) {
                dialog.messageView.setTextColor(messageColor);
            }
            if (positiveSize > 0) {
                dialog.positiveView.setTextSize(TypedValue.COMPLEX_UNIT_SP, positiveSize);
            }
            // Example: setPositiveButton with a text and listener l, and no negative button, gives
            // a visible right button that calls l with BUTTON_POSITIVE, and a hidden left button.
            bind(dialog, dialog.positiveView, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, dialog.negativeView, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bind(final CustomDialog dialog, TextView button, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open unless the listener dismisses it
                    // through the DialogInterface it receives; without one, a tap just closes it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
