/*
 * Abstract bottom pop-up with add and delete buttons, where subclasses supply what each button
 * does. Each tap closes the pop-up first and then calls onAdd or onDelete, so the action runs with
 * the pop-up already dismissed.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.travel.koubei.R;
import com.travel.koubei.widget.BottomPopUpWindow;

public abstract class ImportMuchDialog extends BottomPopDialog {

    public ImportMuchDialog(Context context, Window window, Handler handler) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_import_much, null);
        parent.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onAdd();
            }
        });
        parent.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onDelete();
            }
        });
        dialog = new BottomPopUpWindow(parent, window, ViewGroup.LayoutParams.WRAP_CONTENT, handler);
    }

    protected abstract void onAdd();

    protected abstract void onDelete();
}
