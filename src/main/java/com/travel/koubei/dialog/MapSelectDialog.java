/*
 * Shows a bottom popup with an OSM row and a Google map row, marking the current one as selected
 * and appending the current-type label to it. isGoogle starts false, so a new dialog shows OSM as
 * current until setIsGoogle stores the choice and refreshes the rows through initText. A tap
 * reports a choice only when it differs from the current one, then closes the popup. The dialog
 * never changes isGoogle itself, so the caller calls setIsGoogle to show the new choice.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.widget.BottomPopUpWindow;

/**
 * 选择地图的Dialog
 */
public class MapSelectDialog extends BottomPopDialog implements View.OnClickListener {

    /**
     * 设置地图
     */
    public interface OnMapClickListener {
        /**
         * 选择地图
         * @param isGoogle true为谷歌地图
         */
        void onMapClick(boolean isGoogle);
    }

    private TextView osTextView;
    private TextView googleTextView;
    private OnMapClickListener onMapClickListener;

    private String osText;
    private String googleText;
    private String currentText;

    private boolean isGoogle;          //选择当前正在使用的是否为google

    public void setIsGoogle(boolean isGoogle) {
        this.isGoogle = isGoogle;
        initText();
    }

    public MapSelectDialog(Context context, Window window, Handler handler) {
        View view = LayoutInflater.from(context).inflate(R.layout.map_select_view, null);
        osTextView = (TextView) view.findViewById(R.id.tv_osmap);
        osTextView.setOnClickListener(this);
        googleTextView = (TextView) view.findViewById(R.id.tv_googlemap);
        googleTextView.setOnClickListener(this);
        // dialog is the field inherited from BottomPopDialog that the later dismiss() call belongs
        // to.
        dialog = new BottomPopUpWindow(view, window, FrameLayout.LayoutParams.WRAP_CONTENT, handler);
        osText = context.getString(R.string.map_osm);
        googleText = context.getString(R.string.map_google);
        currentText = context.getString(R.string.currentType);
        initText();
    }

    private void initText() {
        if (isGoogle) {                       //当前为谷歌地图
            osTextView.setSelected(false);
            osTextView.setText(osText);
            googleTextView.setSelected(true);
            googleTextView.setText(googleText + currentText);
        } else {                             //当前为OSM地图
            osTextView.setSelected(true);
            osTextView.setText(osText + currentText);
            googleTextView.setSelected(false);
            googleTextView.setText(googleText);
        }
    }

    @Override
    public void onClick(View v) {
        // Any id other than tv_osmap takes the Google branch. Example: with isGoogle true, tapping
        // OSM calls onMapClick(false) while tapping Google only closes the popup. The listener is
        // called without a null check, so it must be set before a tap that changes the map.
        switch (v.getId()) {
            case R.id.tv_osmap:         //点击OSM 如果当前为谷歌地图
                if (isGoogle) {
                    onMapClickListener.onMapClick(false);
                }
                break;

            default:                   //点击谷歌
                if (!isGoogle) {       //没有设置为谷歌
                    onMapClickListener.onMapClick(true);
                }
                break;
        }
        dismiss();
    }

    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
    }

}
