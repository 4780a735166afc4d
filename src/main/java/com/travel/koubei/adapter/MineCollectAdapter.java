/*
 * Shows favourite entries as grid cells containing a cover image, score, review count with a
 * suffix, creation date and a name. The entry list belongs to the caller and is refilled in place
 * by setDataSource. getItem returns the position, not the entity, so callers read the entity
 * through getDataSource. The display width is read once when the adapter is built.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class MineCollectAdapter extends BaseAdapter {
	private int pageCount = 5;

	private ArrayList<FavourEntity> favourList;
	private int windowWidth;


	private Context context;
	private Handler handler;
	private Typeface texTypefaceNormal;
	private Typeface texTypefaceXiBlack;

	public MineCollectAdapter(Context context, Handler handler,
			ArrayList<FavourEntity> favourList) {
		this.context = context;
		this.handler = handler;
		this.favourList = favourList;
		// The width comes from the default display at construction time and is not read again
		// afterwards.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		return favourList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the FavourEntity at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clears and then copies into the held list, so passing that same list in would leave it
	 * empty. The adapter is not notified.
	 */
	public void setDataSource(ArrayList<FavourEntity> dataList) {
		favourList.clear();
		favourList.addAll(dataList);
	}

	public ArrayList<FavourEntity> getDataSource() {
		return favourList;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Views are looked up and typefaces set only when a cell is first inflated; recycled cells
		// reuse the holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mine_detail_grid_item, null);
			holder.mineImageLoadView = (ImageLoadView) convertView
					.findViewById(R.id.mineImageLoadView);
			holder.scoreTextView = (TextView) convertView
					.findViewById(R.id.scoreTextView);
			holder.reviewCountTextView = (TextView) convertView
					.findViewById(R.id.reviewCountTextView);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.nameTextView);
			holder.scoreTextView.setTypeface(texTypefaceNormal);
			holder.nameTextView.setTypeface(texTypefaceNormal);
			holder.reviewCountTextView.setTypeface(texTypefaceXiBlack);
			holder.timeTextView.setTypeface(texTypefaceXiBlack);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FavourEntity entity = favourList.get(position);
		int imgWidth = 306;
		int imgHeight = 230;
		try {
			// The placeholder is set on every bind so a recycled cell never shows the previous
			// cover. An OutOfMemoryError while loading it is caught, and the cell keeps whatever
			// drawable it had.
			holder.mineImageLoadView.setImageResource(R.drawable.hotel_bac);
		} catch (OutOfMemoryError e) {

		}
		if (!TextUtils.isEmpty(entity.getCover())) {
			// The cover is requested at 306 by 230 with the "f" option; entries with an empty or
			// null cover keep the placeholder.
			String coverUrl = ImageUtils.converImageUrl(imgWidth, imgHeight, "f", entity.getCover());
			holder.mineImageLoadView.setTag(coverUrl);
			holder.mineImageLoadView.setImageUrl(coverUrl, handler);
		}
		holder.scoreTextView.setText(entity.getScore());
		// A review count of 12 shows as "12" followed by the mine_end string.
		holder.reviewCountTextView.setText(new StringBuilder()
				.append(entity.getReviewCount()).append(context.getResources().getString(R.string.mine_end)).toString());
		String timString = entity.getCTime();
		// keep only the date part before the space
		if (timString != null && timString.length() > 0 && timString.indexOf(" ") >= 0) {
			timString = timString.substring(0, timString.indexOf(" "));
		}
		holder.timeTextView.setText(timString);
		// The Chinese name is preferred; the plain name is used only when nameCn is empty or null.
		String nameString = TextUtils.isEmpty(entity.getNameCn()) ? entity
				.getName() : entity.getNameCn();
		holder.nameTextView.setText(nameString);

		return convertView;
	}

	private class ViewHolder {
		public ImageLoadView mineImageLoadView;
		public TextView scoreTextView;
		public TextView reviewCountTextView;
		public TextView timeTextView;
		public TextView nameTextView;
	}

	private int getDefaultColor() {
		int color = Color.parseColor("#F4F4F4");
		return color;
	}

}
