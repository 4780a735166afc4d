/*
 * Draws option labels for one preference group in a grid, highlighting exactly one of them.
 * textList and valueList are matched by index, and the highlighted cell is the one whose value
 * equals the string given to setSelectValue.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;

import java.util.List;

public class PreferenceLabelAdapter extends BaseAdapter{
	private List<String> textList; 
    private List<String> valueList; 
    private Context context;//上下文
    private String selectValue ="";
    public PreferenceLabelAdapter(Context context,List<String> textList,List<String> valueList) {
        this.context=context;
        this.textList=textList;
        this.valueList=valueList;
    }
	@Override
	public int getCount() {
		return textList.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setSelectValue(String value){
		selectValue=value;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=new ViewHolder();
        if(null==convertView){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_preference_text, null);
            viewHolder.tv_preference_value=(TextView)convertView.findViewById(R.id.tv_preference_value);
            convertView.setTag(viewHolder);
        }else{
        	viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.tv_preference_value.setText(textList.get(position));
        int index=0;
        // index starts at 0, so a selection that is not among the values highlights the first
        // option. For valueList [p, q] and selectValue "q", index becomes 1. A null selection
        // becomes the string "null" through String.valueOf and normally falls back to 0.
        if(valueList.contains(String.valueOf(selectValue))){
        	index=valueList.indexOf(String.valueOf(selectValue));
        }
        // Both branches set the background and text colour, because a recycled cell would
        // otherwise keep the look it had as the selected option.
        if(index == position){
        	viewHolder.tv_preference_value.setBackgroundResource(R.drawable.preference_press);
        	viewHolder.tv_preference_value.setTextColor(context.getResources().getColor(R.color.white));
        }else{
        	viewHolder.tv_preference_value.setBackgroundResource(R.drawable.preference_normal);
        	viewHolder.tv_preference_value.setTextColor(context.getResources().getColor(R.color.hotel_top_bar));
        }
        return convertView;
    }
    private class ViewHolder{
    	public TextView tv_preference_value;
    }
   

}
