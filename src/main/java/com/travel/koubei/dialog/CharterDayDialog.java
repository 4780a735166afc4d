/*
 * Shows a bottom pop-up for choosing a number of charter days, from 1 to 30 or a half day, and
 * reports the choice when the user confirms. The selectDay field is shared by the row renderer,
 * the row and half-day click handlers, and the confirm button. Each tap updates it and repaints
 * the list, so only the matching row is green.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.widget.BottomPopUpWindow;

import java.util.ArrayList;
import java.util.List;

public class CharterDayDialog extends BottomPopDialog{
    /**
     * Holds 1 to 30 for a whole-day count, or 999 for a half day; it starts at 2, which is
     * reported if the user confirms without tapping.
     */
    private int selectDay = 2;
    public CharterDayDialog(Context mContext, Window window, Handler handler,
                            final OnCharterDayListener onCharterDayListener) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_charter_day, null);
        dialog = new BottomPopUpWindow(contentView, window, -2,
                handler);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        List<Integer> numberList = new ArrayList<>();
        // Row position i holds day i + 1, which the row click handler relies on.
        for (int i=1;i<=30;i++){
            numberList.add(i);
        }

        final int green = mContext.getResources().getColor(R.color.text_green_color);
        final int blank = mContext.getResources().getColor(R.color.c33);

        final RecyclerViewAdapter<Integer> adapter = new RecyclerViewAdapter<Integer>(recyclerView,R.layout.item_charter_day) {
            @Override
            protected void fillData(ViewHolderHelper setter, int position, Integer entity) {
                // entity is unboxed for the comparison, so rows compare by value; when selectDay
                // is 999 no row matches, and every row stays in the default color.
                if(entity == selectDay ){
                    setter.setTextColor(R.id.text,green);
                }else {
                    setter.setTextColor(R.id.text,blank);
                }
                setter.setText(R.id.text,""+entity);
            }
        };
        adapter.setDatas(numberList);

        final TextView halfDay = (TextView) contentView.findViewById(R.id.halfDay);
        halfDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDay = 999;
                // Repaints every row so the previously green day turns back to the default color.
                adapter.notifyDataSetChanged();
                ((TextView)view).setTextColor(green);
            }
        });

        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup viewGroup, View view, int i) {
                // Converts the zero-based position to a day count, so position 0 becomes 1, and
                // resets the half-day label so only one choice looks selected.
                selectDay = i+1;
                adapter.notifyDataSetChanged();
                halfDay.setTextColor(blank);
            }
        });

        recyclerView.setAdapter(adapter);

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCharterDayListener.onCharterDay(selectDay);
                dismiss();
            }
        });

    }

    public interface OnCharterDayListener{
        void onCharterDay(int day);
    }
}
