/*
 * Lists continents by Chinese name, showing a check mark and darker text on the selected position
 * and lighter text on the rest. setDataSource copies new entries into the list passed to the
 * constructor, and setCheck moves the selection. Neither call redraws the list, so the caller has
 * to notify it afterwards.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.entity.CountryEntity;

import java.util.ArrayList;

public class DeltaListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ContinentEntity> continentList;
    private Handler handler;
    /**
     * Position of the selected row; the first row is selected by default.
     */
    private int checkId = 0;
    
    public DeltaListAdapter(Context context, Handler handler, ArrayList<ContinentEntity> continentList) {
        this.continentList = continentList;
        this.context = context;
        this.handler = handler;
    }
    
    public void setDataSource(ArrayList<ContinentEntity> dataList){
        continentList.clear();
        continentList.addAll(dataList);
    }
    
    public ArrayList<ContinentEntity> getDataSource(){
        return continentList;
    }
    
    public void setCheck(int checkId) {
        this.checkId = checkId;
    }
    
    @Override
    public int getCount() {
        return continentList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is made once per inflated row and read back from the tag when the row is
        // recycled.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.choice_country_item, null);
            
            viewHolder = new ViewHolder();
            viewHolder.deltaNameText = (TextView) convertView.findViewById(R.id.deltaNameText);
            viewHolder.checkImageView = (ImageView) convertView.findViewById(R.id.checkImageView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        ContinentEntity entity = continentList.get(position);
        String nameCnString = entity.getNameCn();
        // Each continent must carry a non-null country list, because its size is read right below.
        ArrayList<CountryEntity> countryEntities = entity.getContryEntity();
        
        int countryEntitiesSize = countryEntities.size();
        
        viewHolder.deltaNameText.setText(nameCnString);
        
        // Both branches set the check mark's visibility and the text color, so a recycled row
        // never keeps another row's selected look.
        if(position == checkId) {
            viewHolder.checkImageView.setVisibility(View.VISIBLE);
            viewHolder.deltaNameText.setTextColor(Color.parseColor("#434343"));
        }else {
            viewHolder.checkImageView.setVisibility(View.GONE);
            viewHolder.deltaNameText.setTextColor(Color.parseColor("#a3a3a3"));
        }
        
        return convertView;
    }
    
    static private class ViewHolder {
    	ImageView checkImageView;
    	TextView deltaNameText;
    }
    
}
