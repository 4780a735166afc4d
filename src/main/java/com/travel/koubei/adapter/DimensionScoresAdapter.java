/*
 * Shows one row per rating dimension: its name, its score rounded to one decimal, and a bar whose
 * width grows with the score. The full bar is 205dp wide, which corresponds to a score of 10, so
 * scores are treated as out of 10. Rows are recycled through a holder stored in each row's tag.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.entity.DimensionScoresEntity;
import com.travel.koubei.utils.DensityUtil;

import java.util.ArrayList;

public class DimensionScoresAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DimensionScoresEntity> dimensionScoresList;
    private Handler handler;
    private int checkId = 0;
    protected int windowWidth = 0;
    /**
     * Divisor for the bar width: the score times 10 is a percentage of the full bar.
     */
    private int MAXPERCENT = 100;
    
    public DimensionScoresAdapter(Context context, Handler handler, ArrayList<DimensionScoresEntity> dimensionScoresList) {
        this.dimensionScoresList = dimensionScoresList;
        this.context = context;
        this.handler = handler;
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowWidth = wm.getDefaultDisplay().getWidth();

    }
    
    public void setDataSource(ArrayList<DimensionScoresEntity> dataList){
        dimensionScoresList.clear();
        dimensionScoresList.addAll(dataList);
    }
    
    public ArrayList<DimensionScoresEntity> getDataSource(){
        return dimensionScoresList;
    }
    
    public void setCheck(int checkId) {
        this.checkId = checkId;
    }
    
    @Override
    public int getCount() {
        return dimensionScoresList.size();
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hotel_detail_dimension_scores, null);
            
            viewHolder = new ViewHolder();
            viewHolder.valueImageView = (ImageView) convertView.findViewById(R.id.valueImageView);
            viewHolder.nameTextView   = (TextView) convertView.findViewById(R.id.nameTextView);
            viewHolder.scoreTextView  = (TextView) convertView.findViewById(R.id.scoreTextView);            
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        DimensionScoresEntity entity = dimensionScoresList.get(position);
        String nameString = entity.getName();
        viewHolder.nameTextView.setText(nameString);
        
        String scoreString = entity.getScore();
        // Stays 0 when the string is null or not a number, which shows "0.0" and a zero-width bar.
        double score = 0;
        try {
        	score = Double.parseDouble(scoreString);
        	// Rounds to one decimal place: 8.46 becomes 84.6, rounds to 85, and divides back to
        	// 8.5.
        	score = (double) (Math.round(score * 10))/10;
        }catch(Exception e) {
        	
        }
        viewHolder.scoreTextView.setText(new StringBuilder(String.valueOf(score)).toString());
        // For example, 8.5 gives 85. A score above 10 would make the bar wider than 205dp.
        int statusValue = (int) (score * 10);
        
        //评价条的最大宽度为205dp
        int progressWidth = DensityUtil.dip2px(context, 205.0F);
        // Multiplying before dividing keeps integer precision; for example, 410 px times 85
        // divided by 100 gives 348 px, with the fraction truncated.
        int newScoreViewWidth = progressWidth * statusValue / MAXPERCENT;
        
        // The width is set on every bind because a recycled row still has the previous row's
        // width.
        ViewGroup.LayoutParams lParams = viewHolder.valueImageView.getLayoutParams();
        lParams.width = newScoreViewWidth;             
        viewHolder.valueImageView.setLayoutParams(lParams);
        
        return convertView;
    }
    
    static private class ViewHolder {
    	ImageView valueImageView;
    	TextView nameTextView;
    	TextView scoreTextView;
    }
}
