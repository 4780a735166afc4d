/*
 * Shows a plain ListView of names inside an AlertDialog. A row tap dismisses the dialog first and
 * then calls the listener, if one is set, with the name at that position, the row view and the
 * position. The click reads the listener field when it fires, so the listener can be set after
 * construction.
 */
package com.travel.koubei.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.travel.koubei.R;

import java.util.List;

/**
 * A list of names to pick one from; the pick closes the dialog and is handed to the listener
 * with its row and position.
 */
public class ListDialog {

    public interface OnListItemClickListener {
        void onClick(String name, View view, int pos);
    }

    private final AlertDialog dialog;
    private OnListItemClickListener listener;

    public ListDialog(Context context, final List<String> names) {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.list_dialog_item, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dialog is assigned below the listener, but it is read only when a row is tapped,
                // and by then it is set.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(names.get(position), view, position);
                }
            }
        });
        dialog = new AlertDialog.Builder(context).setView(listView).create();
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
