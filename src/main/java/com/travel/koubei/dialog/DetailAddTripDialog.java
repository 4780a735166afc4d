/*
 * Lets the user pick one of their trips from a list, or ask to create a new one. Row taps store
 * the chosen index in checkPos and highlight that row through DetailAddTripAdapter. OK closes the
 * dialog and passes the chosen entity to OnAddTripListener, while the add-trip button only
 * notifies the listener and leaves the dialog open. setList swaps in a new list and scrolls to its
 * end.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.DetailAddTripAdapter;
import com.travel.koubei.bean.entity.UserTripEntity;

import java.util.List;

/**
 *详情页加入行程弹出的dialog
 */
public class DetailAddTripDialog implements View.OnClickListener{
    private AlertDialog dialog;
    private OnAddTripListener onAddTripListener;
    private ListView listView;
    private DetailAddTripAdapter addTripAdapter;
    /**
     * Same list given to the adapter. onClick reads the chosen trip from it, so it must stay in
     * step with what the adapter shows.
     */
    private List<UserTripEntity> list;

    /**
     * Starts at 0, so OK with no row tapped selects the first trip; with an empty list, OK
     * only closes the dialog.
     */
    private int checkPos;
    public DetailAddTripDialog(Context context,List<UserTripEntity> list){
        View parent = LayoutInflater.from(context).inflate(R.layout.detail_add_trip_dialog_view,null);

        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(parent,0,0,0,0);

        this.list = list;

        listView = (ListView)parent.findViewById(R.id.tripListView);
        parent.findViewById(R.id.tripAddTextView).setOnClickListener(this);
        parent.findViewById(R.id.okSetTextView).setOnClickListener(this);
        parent.findViewById(R.id.cancelSetTextView).setOnClickListener(this);

        addTripAdapter = new DetailAddTripAdapter(context,list);
        listView.setAdapter(addTripAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is kept here for OK and also passed to the adapter so it marks the row
                // as checked.
                checkPos = position;
                addTripAdapter.setCheckItem(position);
            }
        });
    }


    public void show(){
        dialog.show();
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.okSetTextView:
                // Closes first, then reports. The size check skips the callback when checkPos is
                // past the end, e.g. checkPos 2 after setList gave a 2-item list.
                dialog.dismiss();
                if(onAddTripListener != null && checkPos < list.size()){
                    onAddTripListener.onOkClick(list.get(checkPos));
                }
                break;
            case R.id.cancelSetTextView:
                dialog.dismiss();
                break;
            // Does not dismiss, so the dialog stays open while the listener handles the request.
            case R.id.tripAddTextView:
                if(onAddTripListener != null){
                    onAddTripListener.onTripAdd();
                }
                break;
        }
    }

    public void setOnAddTripListener(OnAddTripListener onAddTripListener) {
        this.onAddTripListener = onAddTripListener;
    }

    public interface OnAddTripListener{
        void onOkClick(UserTripEntity entity);
        void onTripAdd();
    }

    public List<UserTripEntity> getList() {
        return list;
    }

    /**
     * Replaces both the field and the adapter's data, then scrolls to the last row. checkPos is
     * not reset, so OK still uses the old index into the new list.
     */
    public void setList(List<UserTripEntity> list) {
        this.list = list;
        addTripAdapter.setUserTripLists(list);
        if(list != null && list.size()>0){
            listView.setSelection(list.size() -1 );
        }
    }
}
