/*
 * Fills a GridView of menu dishes, each cell showing a name, a recommend count, a price and an
 * image whose size is derived from the screen width. Images come from GridViewSyncImageLoader:
 * getView tags each cell with its position and passes a sized URL to the loader. When a bitmap
 * arrives, the listener looks the cell up by that tag, so a cell that now shows a different
 * position is not matched. setDate swaps the list and restarts the loader.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.GridViewSyncImageLoader;
import com.travel.koubei.service.entity.MenuEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class RestaurantMenuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MenuEntity> menuList;
    private Handler handler;
    private ImageLoadView foodImg;
 	private GridView mgridview;
    private int windowWidth;
    private TextView moneyTextViewS;
    private TextView moneyTextView;
    private TextView foodNameCN;
    private TextView foodNameEN;
    private TextView foodRecommand;
    private GridViewSyncImageLoader gridViewSyncImageLoader;
	
	public RestaurantMenuAdapter(Context c,Handler handler , ArrayList<MenuEntity> menuList, GridView gridview) {
		this.context = c;
		this.menuList = menuList;
        this.mgridview = gridview;
        this.handler = handler;
        
        WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The screen width is read once here and used for all cell and image sizing.
		windowWidth = wm.getDefaultDisplay().getWidth();
		
		gridViewSyncImageLoader = new GridViewSyncImageLoader(c, gridview);
	}
	
	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data, so callers cannot look up entities through them.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Empties the previously held list, which is the caller's own instance, then holds the given
	 * one; restore followed by load restarts the image loader.
	 */
	public void setDate(ArrayList<MenuEntity> menuList){
		this.menuList.clear();
		this.menuList = menuList;
		gridViewSyncImageLoader.restore();
		gridViewSyncImageLoader.load();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		
		// Cells are reused, but the child views are looked up again on each bind.
		if(convertView == null){
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.restaurant_menu_item, null);
        }
		// The Integer position tag is the key that onImageLoad uses with findViewWithTag.
		convertView.setTag(position);
		
		if(menuList.size() > 0){
			
			viewHolder.foodImg = (ImageLoadView) convertView.findViewById(R.id.foodImg);
			viewHolder.moneyTextViewS = (TextView) convertView.findViewById(R.id.moneyTextViewS);
			viewHolder.moneyTextView = (TextView) convertView.findViewById(R.id.moneyTextShowView);
			viewHolder.foodNameCN = (TextView) convertView.findViewById(R.id.foodNameCN);
			viewHolder.foodNameEN = (TextView) convertView.findViewById(R.id.foodNameEN);
			viewHolder.foodRecommand = (TextView) convertView.findViewById(R.id.foodRecommand);
			viewHolder.moneyLayout = (RelativeLayout) convertView.findViewById(R.id.moneyRelativeLayout);
			
			MenuEntity entity = menuList.get(position);
			
			viewHolder.foodNameCN.setText(entity.getName());
        	
			// The count is appended after the recommandNum string, and the line is hidden when the
			// count is 0.
			if(entity.getRecommends() != 0){
				viewHolder.foodRecommand.setVisibility(View.VISIBLE);
				viewHolder.foodRecommand.setText(new StringBuilder(context.getResources().getString(R.string.recommandNum)).append(entity.getRecommends()));	
			}else{
				viewHolder.foodRecommand.setVisibility(View.GONE);
			}
			
			// A zero price uses INVISIBLE rather than GONE, so the space stays and cells keep the
			// same layout.
			if(entity.getPrice() != 0){
				viewHolder.moneyLayout.setVisibility(View.VISIBLE);
				viewHolder.moneyTextView.setText(new StringBuilder().append(entity.getPrice()));	
			}else{
				viewHolder.moneyLayout.setVisibility(View.INVISIBLE);
			}
			
			// Worked example: if dip2px gives 30, 45 and 120 for 10, 15 and 40 on a 1080-pixel
			// screen, the request size is 495 by 480 while the shown square is 517 by 517.
			int imageWidth = (windowWidth - DensityUtil.dip2px(context, 10))/2-DensityUtil.dip2px(context, 10);
			int imageHeight = (windowWidth - DensityUtil.dip2px(context, 40))/2;
				
			int width = (windowWidth - DensityUtil.dip2px(context, 15))/2;
			int height = width;
        	FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(width, height);
			viewHolder.foodImg.setLayoutParams(lParams);
			 // The placeholder is set first so a reused cell never shows the previous dish, and
			 // running out of memory here is ignored.
			 try {
				 viewHolder.foodImg.setImageResource(R.drawable.default_food_img);
             } catch (OutOfMemoryError e) {
             }
			
			// Only a non-empty URL is loaded; converImageUrl builds the sized URL with mode "f".
			if (!TextUtils.isEmpty(entity.getUrl())) {
				String imageUrl = ImageUtils.converImageUrl(imageWidth,imageHeight,"f",entity.getUrl());			
    			gridViewSyncImageLoader.loadImage(position, imageUrl, imageLoadListener);
			}

			
		}
		return convertView;
	}
	
	
	private class ViewHolder
    {
		private ImageLoadView foodImg;
	    private TextView moneyTextViewS;
	    private TextView moneyTextView;
	    private TextView foodNameCN;
	    private TextView foodNameEN;
	    private TextView foodRecommand;
	    private RelativeLayout moneyLayout;
    }
	
	GridViewSyncImageLoader.OnImageLoadListener imageLoadListener = new GridViewSyncImageLoader.OnImageLoadListener() {
        @Override
        public void onImageLoad(Integer t, Bitmap bitmap) {
            // The view is null when no cell currently carries this position, and a null bitmap
            // keeps the placeholder.
            View view = mgridview.findViewWithTag(t);
            if (view != null) {
                ImageView iv = (ImageView) view.findViewById(R.id.foodImg);

                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        }

        // On error the placeholder set in getView stays.
        @Override
        public void onError(Integer t) {

        }
    };

}
