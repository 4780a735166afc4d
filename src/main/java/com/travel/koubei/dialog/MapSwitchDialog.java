/*
 * Keeps isSatellite as the map type last reported and marks that row: initText selects it and
 * appends currentType to its label. One click handler serves both rows and cancel. It always
 * dismisses, and only a tap on the row that is not current flips isSatellite, refreshes the labels
 * and calls the listener. setSatellite lets the caller match the marks to the real map without a
 * callback.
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
 * Bottom sheet to switch the map between the normal (traffic) map and the satellite map. The
 * current one is marked; picking the other tells the listener.
 */
public class MapSwitchDialog extends BottomPopDialog implements View.OnClickListener {

    public interface OnSwitchListener {
        void onSwitch(boolean isSatellite);
    }

    private final TextView normalView;
    private final TextView satelliteView;
    private final String currentText;
    private final String normalText;
    private final String satelliteText;
    /**
     * Starts false, so a new sheet marks the normal map until setSatellite is called.
     */
    private boolean isSatellite;
    private OnSwitchListener onSwitchListener;

    public MapSwitchDialog(Context context, Window window, Handler handler) {
        View view = LayoutInflater.from(context).inflate(R.layout.map_switch_view, null);
        normalView = (TextView) view.findViewById(R.id.tv_normal_map);
        satelliteView = (TextView) view.findViewById(R.id.tv_satellite_map);
        normalView.setOnClickListener(this);
        satelliteView.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        currentText = context.getString(R.string.currentType);
        normalText = context.getString(R.string.map_normal);
        satelliteText = context.getString(R.string.map_satellite);
        // WRAP_CONTENT makes the sheet exactly as tall as its rows.
        dialog = new BottomPopUpWindow(view, window, FrameLayout.LayoutParams.WRAP_CONTENT, handler);
        initText();
    }

    public void setSatellite(boolean isSatellite) {
        this.isSatellite = isSatellite;
        initText();
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    public void showDialog() {
        show();
    }

    private void initText() {
        normalView.setSelected(!isSatellite);
        // Example: when isSatellite is false, the normal row reads normalText followed by
        // currentText, and the satellite row reads just satelliteText.
        normalView.setText(isSatellite ? normalText : normalText + currentText);
        satelliteView.setSelected(isSatellite);
        satelliteView.setText(isSatellite ? satelliteText + currentText : satelliteText);
    }

    @Override
    public void onClick(View v) {
        // Cancel's id is not the satellite id, so satellite is false for cancel; the id check
        // below keeps cancel from switching to the normal map.
        boolean satellite = v.getId() == R.id.tv_satellite_map;
        if (v.getId() != R.id.tv_cancel && satellite != isSatellite) {
            isSatellite = satellite;
            initText();
            if (onSwitchListener != null) {
                onSwitchListener.onSwitch(satellite);
            }
        }
        dismiss();
    }
}
