/*
 * Shows a grid of test options, each with a bundled drawable chosen by name, a label, and a frame
 * that is highlighted for the selected position. The caller picks the selection with setCheck and
 * turns a rotation animation on or off with setIsFirst. Each getView call then either starts the
 * animation on the cell content or clears it, depending on that flag.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.GridViewCountrySyncImageLoader;
import com.travel.koubei.service.entity.DNATestEntity;

import java.util.ArrayList;

public class DNATestGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DNATestEntity> DNATestList;
	private GridViewCountrySyncImageLoader gridViewSyncImageLoader;
	private GridView gridView;
	private Handler handler;
	/**
	 * Starts true. While it stays true, every bound cell starts the rotation animation.
	 */
	private boolean isFirst = true;
	/**
	 * Shared by all cells; it holds the most recently loaded animation and is set to null once it
	 * is canceled.
	 */
	private Animation animation;
	/**
	 * Position whose frame uses the pressed drawable; it defaults to 0, the first cell.
	 */
	private int check = 0;

	public DNATestGridAdapter(Context context, Handler handler, ArrayList<DNATestEntity> DNATestList, GridView gridView) {
		this.context = context;
		this.handler = handler;
		this.DNATestList = DNATestList;
		this.gridView = gridView;
		gridViewSyncImageLoader = new GridViewCountrySyncImageLoader(context, gridView);

	}

	public void setDataSource(ArrayList<DNATestEntity> dataList) {

		// Takes the caller's list object itself rather than copying its entries into the current
		// list.
		DNATestList = dataList;
		this.isFirst = isFirst;
	}

	public ArrayList<DNATestEntity> getDataSource() {
		return DNATestList;
	}
	
	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public void setCheck(int checkId) {
		this.check = checkId;
	}
	
	@Override
	public int getCount() {
		return DNATestList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dna_test_grid_item, null);
		}

		holder.coverImageView = (ImageView) convertView
				.findViewById(R.id.coverImageView);
		holder.coverRelativeLayout = (RelativeLayout) convertView
				.findViewById(R.id.coverRelativeLayout);
		holder.contentRelativeLayout = (RelativeLayout) convertView
				.findViewById(R.id.contentRelativeLayout);
		holder.nameTextView = (TextView) convertView
				.findViewById(R.id.nameTextView);

		// The cell is tagged with its position, and the holder is rebuilt on every call rather
		// than stored.
		convertView.setTag(position);

		final DNATestEntity item = DNATestList.get(position);

		String nameString = item.getName();
		holder.nameTextView.setText(nameString);

		String imageUrl = item.getCover();

		// Here cover holds a drawable resource name, not a URL. It is resolved against this app's
		// package, and getIdentifier returns 0 when no drawable has that name.
		ApplicationInfo appInfo = context.getApplicationInfo();
		int resID = context.getResources().getIdentifier(imageUrl, "drawable",
				appInfo.packageName);
		holder.coverImageView.setImageResource(resID);
		
		// For example, check 2 gives the third cell the pressed frame and every other cell the
		// plain one. setCheck alone does not redraw, so the caller has to notify the grid.
		if (position == check) {
			
			holder.coverRelativeLayout.setBackgroundResource(R.drawable.dna_xiangkuang_press);
		} else {
			holder.coverRelativeLayout.setBackgroundResource(R.drawable.dna_xiangkuang);
		}
		
		// Each cell bound while isFirst is true loads its own animation instance. fillAfter keeps
		// the rotated end state once the animation finishes.
		if (isFirst) {
			animation = AnimationUtils.loadAnimation(context, R.anim.xuanzhuan);
			holder.contentRelativeLayout.startAnimation(animation);
			animation.setFillAfter(true);
		} else {
			if (animation != null) {
				holder.contentRelativeLayout.clearAnimation();
				animation.cancel();
				animation = null;

			}
		}
		
		
		return convertView;
	}

	GridViewCountrySyncImageLoader.OnImageLoadListener imageLoadListener = new GridViewCountrySyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			View view = gridView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view
						.findViewById(R.id.countryImageLoadView);
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		}

		@Override
		public void onError(Integer t) {

		}

	};

	private class ViewHolder {
		public ImageView coverImageView;
		public RelativeLayout coverRelativeLayout;
		public TextView nameTextView;
		public RelativeLayout contentRelativeLayout;
	}
}
