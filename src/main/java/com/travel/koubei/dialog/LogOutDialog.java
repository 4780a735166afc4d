/*
 * Wraps an AlertDialog around an inflated message-and-two-button layout and turns button clicks
 * and dismissals into callbacks. The constructor wires both buttons to onClick and the dismiss
 * listener to the isOK flag. onClick notifies the OK listener or runs onCancel, sets the flag and
 * closes the dialog. The dismiss handler then runs onCancel only when the flag is unset.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;

/**
 * LogOutDialog
 * 退出登录Dialog
 */
public class LogOutDialog implements View.OnClickListener {

	/**
	 * 设置点击监听器
	 */
	public interface OnOkClickedListener {

		void onOkClicked(View view);

	}

	private AlertDialog dialog;
	private OnOkClickedListener onOkClickedListener;
	/**
	 * True after an OK click with a listener set, or a Cancel click that has already run
	 * onCancel; the dismiss handler reads it to tell those from every other way of closing.
	 */
	private boolean isOK;

	private TextView textView;
	private View btnOk;
	private View btnCancel;

	public LogOutDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.log_out_dialog_view, null);
		dialog = new AlertDialog.Builder(context).create();
		// The four zero spacing arguments place the inflated layout without the spacing
		// AlertDialog otherwise adds around a custom view.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal not flagged by a button, such as back press or an outside touch,
				// runs onCancel.
				if (!isOK) {
					onCancel();
				}
			}
		});
		textView = (TextView) view.findViewById(R.id.tvText);
		btnOk = view.findViewById(R.id.okSetTextView);
		btnOk.setOnClickListener(this);
		btnCancel = view.findViewById(R.id.cancelSetTextView);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Null or empty strings leave the layout's current message in place.
	 */
	public LogOutDialog setText(String string) {
		if (!TextUtils.isEmpty(string)) {
			textView.setText(string);
		}
		return this;
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public void show() {
		// Clearing the flag on each show lets one instance be shown again; a true left from the
		// last click would otherwise stop onCancel for a back press.
		isOK = false;
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// With no OK listener this branch is skipped and isOK stays false, so the dismissal below
		// runs onCancel and OK acts like Cancel.
		if (v.getId() ==R.id.okSetTextView && onOkClickedListener != null) {
			onOkClickedListener.onOkClicked(v);
			isOK = true;
		} else if (v.getId() == R.id.cancelSetTextView) {
			// Cancel calls onCancel here, so the flag keeps the dismiss handler from calling it
			// again.
			onCancel();
			isOK = true;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Empty here; a subclass can override it to react to Cancel, back press, an outside touch, or
	 * OK with no listener.
	 */
	public void onCancel() {
	}

	public void setOkTag(Object object) {
		btnOk.setTag(object);
	}

	public void setOkTag(int key, Object obj) {
		btnOk.setTag(key, obj);
	}

	public LogOutDialog setOnOkClickedListener(OnOkClickedListener onOkClickedListener) {
		this.onOkClickedListener = onOkClickedListener;
		return this;
	}

	public LogOutDialog hideOk() {
		if (null != btnOk) {
			btnOk.setVisibility(View.GONE);
		}
		return this;
	}

	public LogOutDialog hideCancel() {
		if (null != btnCancel) {
			btnCancel.setVisibility(View.GONE);
		}
		return this;
	}

	public LogOutDialog setOkText(String string) {
		// btnOk itself carries the id okSetTextView, and a view's findViewById returns the view
		// itself when its own id matches, so this casts btnOk; the other text and colour setters
		// rely on the same self-lookup.
		TextView textView = (TextView) btnOk.findViewById(R.id.okSetTextView);
		textView.setText(string);
		return this;
	}

	public LogOutDialog setOkTextColor(int color) {
		TextView okTextView = (TextView) btnOk.findViewById(R.id.okSetTextView);
		okTextView.setTextColor(color);
		return this;
	}

	public LogOutDialog setCancelText(String string) {
		TextView textView = (TextView) btnCancel.findViewById(R.id.cancelSetTextView);
		textView.setText(string);
		return this;
	}

	public LogOutDialog setCancelBac(int resId) {
		View cancleSetView = btnCancel.findViewById(R.id.cancelSetTextView);
		cancleSetView.setBackgroundResource(resId);
		return this;
	}

	public LogOutDialog setCancelTextColor(int color) {
		TextView textView = (TextView) btnCancel.findViewById(R.id.cancelSetTextView);
		textView.setTextColor(color);
		return this;
	}

}
