/*
 * Backs a grid of filter tags in which selected rows are drawn white on a green button and the
 * others grey on a grey rectangle. The selection is a list of row positions; singleSelect,
 * singleSelectWithoutClear, multiSelect, addCheck, setCheck and reset change it, and getView only
 * reads it. setIsHide caps the grid at SHOW_COUNT rows when there are more. setDataSource,
 * setCheck and addCheck don't redraw, so callers call notifyDataSetChanged after them.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;

public class FilterLabelGridAdapter extends BaseAdapter {
    private String UNCHECKCOLORW = "#666666";
    private String CHECKCOLORW = "#ffffff";
    /**
     * Rows shown while hidden: with 20 tags getCount returns 15, and with 10 tags it returns 10.
     */
    public static final int SHOW_COUNT = 15;
    private Context context;
    private ArrayList<ItemtagsEntity> labelList;
    private boolean isHide;
    /**
     * Positions of selected rows, held by reference: setCheck shares the caller's list and
     * getCheckList hands this one out.
     */
    private ArrayList<Integer> checkList;

    public FilterLabelGridAdapter(Context context, ArrayList<ItemtagsEntity> labelList) {
        this.context = context;
        this.labelList = labelList;
        checkList = new ArrayList<>();
    }

    /**
     * The older filter screens' form; the handler is not needed.
     */
    public FilterLabelGridAdapter(Context context, android.os.Handler handler, ArrayList<ItemtagsEntity> labelList) {
        this(context, labelList);
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
        notifyDataSetChanged();
    }

    public void setDataSource(ArrayList<ItemtagsEntity> dataList) {
        labelList = dataList;
    }

    public ArrayList<ItemtagsEntity> getDataSource() {
        return labelList;
    }

    @Override
    public int getCount() {
        if (isHide && labelList.size() > SHOW_COUNT) {
            return SHOW_COUNT;
        } else {
            return labelList.size();
        }
    }

    public void setCheck(ArrayList<Integer> checkList) {
        this.checkList = checkList;
    }

    public void addCheck(int check) {
        checkList.add(check);
    }

    public ArrayList<Integer> getCheckList() {
        return checkList;
    }

    @Override
    public Object getItem(int position) {
        return labelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ResourceAsColor", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.filter_label_view, parent, false);
        }

        TextView nameTextView = (TextView) convertView;
        ItemtagsEntity itemtagsEntity = labelList.get(position);
        String label = StringUtils.getLanguageString(itemtagsEntity.getNameCn(), itemtagsEntity.getName());

        boolean isCheck = false;
        // Scans the whole list, so a position added twice still reads as one selection.
        for (int i = 0; i < checkList.size(); i++) {
            if (position == checkList.get(i)) {
                isCheck = true;
            }
        }
        if (isCheck) {
            nameTextView.setTextColor(Color.parseColor(CHECKCOLORW));
            int currentapiVersion = Build.VERSION.SDK_INT;
            // setBackground exists from API 16 on; older versions use setBackgroundDrawable.
            if (currentapiVersion < 16) {
                nameTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                        .btn_green));
            } else {
                nameTextView.setBackground(context.getResources().getDrawable(R.drawable.btn_green));
            }
        } else {
            nameTextView.setTextColor(Color.parseColor(UNCHECKCOLORW));
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion < 16) {
                nameTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                        .gray_rectangle));
            } else {
                nameTextView.setBackground(context.getResources().getDrawable(R.drawable.gray_rectangle));
            }
        }
        nameTextView.setText(label);
        return convertView;
    }

    public void reset() {
        checkList.clear();
        notifyDataSetChanged();
    }

    /**
     * Toggles a single selection: tapping the selected row clears it, and any other row becomes
     * the only selection. The entity at position is returned either way.
     */
    public ItemtagsEntity singleSelect(Integer position) {
        if (checkList.contains(position)) {
            checkList.clear();
        } else {
            checkList.clear();
            checkList.add(position);
        }
        notifyDataSetChanged();
        return labelList.get(position);
    }

    /**
     * Like singleSelect, except that a tap on the selected row keeps it selected and skips the
     * redraw.
     */
    public ItemtagsEntity singleSelectWithoutClear(int position){
        ItemtagsEntity itemtagsEntity;
        if(checkList.contains(position)){
            itemtagsEntity = labelList.get(position);
        }else{
            checkList.clear();
            checkList.add(position);
            notifyDataSetChanged();
            itemtagsEntity = labelList.get(position);
        }
        return itemtagsEntity;
    }

    /**
     * The Integer parameter makes remove(Object) drop that value; with an int, remove(int) would
     * drop the element at that index. Only the first copy of a duplicated position is removed.
     */
    public void multiSelect(Integer position) {
        if (checkList.contains(position)) {
            checkList.remove(position);
        } else {
            checkList.add(position);
        }
        notifyDataSetChanged();
    }
}
