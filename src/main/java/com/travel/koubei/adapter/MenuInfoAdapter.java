/*
 * Shows menu entries using two row layouts: one with an image for entries that have a URL, and a
 * plain one for entries without. Images load through SyncImageLoader, which is bound to the list
 * view. Each row's plain tag is set to position + 1, and the same number is passed to loadImage as
 * the key. When the image arrives, the listener finds the row by that tag, so a row that has
 * scrolled away or been reused for another position is not matched. setDataResource refills the
 * held list in place and then calls restore and load on the loader, in that order.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.entity.MenuEntity;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class MenuInfoAdapter extends BaseAdapter {
	/**
	 * This is the caller's list; setDataResource clears and refills this same object rather than
	 * replacing it.
	 */
	private ArrayList<MenuEntity> menuItemList;
	private Context context;
	private Handler handler;
	/**
	 * The list view is kept so the image callback can search its child rows by tag.
	 */
	private ListView mlist;
	private SyncImageLoader syncImageLoader;

	public MenuInfoAdapter(Context context, Handler handler,
			ArrayList<MenuEntity> menuItemList, ListView listView) {
		this.context = context;
		this.handler = handler;
		this.menuItemList = menuItemList;
		mlist = listView;
		syncImageLoader = new SyncImageLoader(context, listView);
	}

	@Override
	public int getCount() {
		return menuItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return TextUtils.isEmpty(menuItemList.get(position).getUrl()) ? 1 : 0;
	}

	/**
	 * The argument must not be the held list itself, because clear() would empty it before addAll
	 * copies anything. No notifyDataSetChanged is called here.
	 */
	public void setDataResource(ArrayList<MenuEntity> menuItemList) {
		this.menuItemList.clear();
		this.menuItemList.addAll(menuItemList);

		syncImageLoader.restore();
		syncImageLoader.load();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is only kept for a new row; for a recycled row it is replaced by the holder
		// stored under the keyed tag.
		ViewHolder viewHolder = new ViewHolder();
		MenuEntity menuEntity = menuItemList.get(position);

		// Rows are inflated only when no convertView is given; every row is filled for its item.
		if (convertView == null) {
			// The layout is chosen by the item; getItemViewType keeps recycled views of one kind.
			if (!TextUtils.isEmpty(menuEntity.getUrl())) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.detail_menu_item, null);
				viewHolder.menuItemImg = (ImageLoadView) convertView
						.findViewById(R.id.menuItemImg);
				viewHolder.menuImgLayout = (RelativeLayout) convertView
						.findViewById(R.id.menuImgLayout);
				viewHolder.menuItemName = (TextView) convertView
						.findViewById(R.id.menuItemName);
				viewHolder.moneyRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.moneyRelativeLayout);
				viewHolder.moneyTextView = (TextView) convertView
						.findViewById(R.id.moneyTextView);
				viewHolder.moneyTextViewS = (TextView) convertView
						.findViewById(R.id.moneyTextViewS);
				viewHolder.recommendNum = (TextView) convertView
						.findViewById(R.id.recommendNum);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.detail_menu_item_noimg, null);
				viewHolder.menuItemName = (TextView) convertView
						.findViewById(R.id.menuItemName);
				viewHolder.moneyRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.moneyRelativeLayout);
				viewHolder.moneyTextViewS = (TextView) convertView
						.findViewById(R.id.moneyTextViewS);
				viewHolder.moneyTextView = (TextView) convertView
						.findViewById(R.id.moneyTextView);
				viewHolder.recommendNum = (TextView) convertView
						.findViewById(R.id.recommendNum);

			}
			// The holder is stored under the R.id.menuItemName key so the plain tag is left free
			// for the position key.
			convertView.setTag(R.id.menuItemName, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.menuItemName);
			// A recycled image row is cleared so it does not show the previous item's picture
			// while the new one loads; rows without an image have a null menuItemImg.
			if (viewHolder.menuItemImg != null) {
				viewHolder.menuItemImg.setImageDrawable(null);
			}
		}
			// The plain tag is position + 1 (the holder sits under a keyed tag); the image
			// callback finds the row by this same value, so both must stay in step.
			convertView.setTag(position + 1);

			// A price of 0 hides the whole price block; a price of 25 shows it with the text "25".
			if (menuEntity.getPrice() == 0) {
				viewHolder.moneyRelativeLayout.setVisibility(View.GONE);
			} else {
				viewHolder.moneyRelativeLayout.setVisibility(View.VISIBLE);
				viewHolder.moneyTextView.setVisibility(View.VISIBLE);

				viewHolder.moneyTextView.setText(menuEntity.getPrice() + "");

			}
			viewHolder.menuItemName.setText(menuEntity.getName());
			// A count of 3 shows the recommandNum string followed by "3". INVISIBLE is used
			// instead of GONE so the empty slot still takes space.
			if (menuEntity.getRecommends() != 0) {
				viewHolder.recommendNum.setVisibility(View.VISIBLE);
				viewHolder.recommendNum.setText(new StringBuilder(context
						.getResources().getString(R.string.recommandNum))
						.append(menuEntity.getRecommends()).toString());
			} else {
				viewHolder.recommendNum.setVisibility(View.INVISIBLE);
			}

			if (!TextUtils.isEmpty(menuEntity.getUrl())) {
				String url = ImageUtils.converImageUrl(menuEntity.getUrl());
				// The key matches the row tag set above: position 0 loads under key 1, position 4
				// under key 5.
				syncImageLoader.loadImage(position + 1, url, imageLoadListener);
			}

		return convertView;

	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		public void onImageLoad(Integer tag, Bitmap bitmap) {
			// findViewWithTag compares tags with equals, so the boxed Integer matches the tag set
			// in getView. If no visible row holds that tag any more, the bitmap is dropped.
			View view = mlist.findViewWithTag(tag);
			if (view != null) {
				ImageView iv = (ImageView) view
						.findViewById(R.id.menuItemImg);
				// A null bitmap leaves the row's cleared image as it is.
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		}

		// On a load error the row keeps the cleared or empty image it already has.
		public void onError(Integer tag) {

		}

	};

	/**
	 * menuItemImg and menuImgLayout are only set for the image layout and stay null in holders of
	 * the plain layout.
	 */
	private class ViewHolder {

		public ImageLoadView menuItemImg;
		public RelativeLayout menuImgLayout;
		public TextView menuItemName;
		public RelativeLayout moneyRelativeLayout;
		public TextView moneyTextView;
		public TextView recommendNum;
		public TextView moneyTextViewS;
	}

}
