/*
 * Bottom pop-up that offers to open the trip list. The return area and the OK text both go to
 * onClick, which starts AllTripActivity only for OK and closes the pop-up in both cases.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.all.AllTripActivity;
import com.travel.koubei.widget.BottomPopUpWindow;

/**
 * 提示前往行程列表的dialog
 */
public class GotoTripDialog extends BottomPopDialog implements View.OnClickListener{
    /**
     * Kept so onClick can start AllTripActivity.
     */
    private Context context;
    public GotoTripDialog(Context context, Window window,Handler handler){
        this.context = context;
        View parent = LayoutInflater.from(context).inflate(R.layout.detail_goto_trip_view,null);

        parent.findViewById(R.id.returnRelativeLayout).setOnClickListener(this);
        parent.findViewById(R.id.tripOkTextView).setOnClickListener(this);

        this.dialog = new BottomPopUpWindow(parent,window,ViewGroup.LayoutParams.WRAP_CONTENT,handler);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tripOkTextView){
            Intent intent = new Intent(context, AllTripActivity.class);
            context.startActivity(intent);
        }
        dismiss();
    }
}
