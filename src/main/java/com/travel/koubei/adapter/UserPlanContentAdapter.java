/*
 * Binds plan entries to ListView rows, giving the entry at position 0 a header layout and every
 * later entry an item layout. Each row first shows a default avatar, then starts a circular image
 * load through the shared Handler when the entry has a face URL. It fills in the user name, the
 * content and a short month/day/time text cut from the creation-time string. Tapping an avatar
 * hands the row position to the owning activity. setDataSource refills the held list in place and
 * does not notify the view itself.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.plus.DensityUtil;
import com.travel.koubei.R;
import com.travel.koubei.activity.UserPlanContentActivity;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.PlanEntity;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

/**
 * 用户行程内容适配器
 */
public class UserPlanContentAdapter extends BaseAdapter {
	
	private UserPlanContentActivity activity;
	
	private Handler handler;
	
	/** 图片异步加载 **/
	private SyncImageLoader syncLogoImageLoader;
	
	private CommonPreferenceDAO preferenceDAO;
	
	/** 屏幕宽度 **/
	private int windowWidth;
	
	private int maxValue = 0;
	
	private int MAXPERCENT = 1000;
	/** 图标异步加载监听 **/
	SyncImageLoader.OnImageLoadListener imageLogoLoadListener = new SyncImageLoader.OnImageLoadListener() {
		// Looks up the view in mListView whose tag equals t; when no such view is found the result
		// is dropped, and a null bitmap falls back to the default head drawable.
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			View view = mListView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.faceImageLoadView);
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				} else {
					// An OutOfMemoryError while loading the fallback drawable is swallowed, so the
					// ImageView keeps whatever it showed before.
					try {
						iv.setImageResource(R.drawable.head_sculpture);
					} catch (OutOfMemoryError e) {
					}
				}
			}
		}

		@Override
		public void onError(Integer t) {
			
		}
	};
	
	/** 需要显示的数据集合 **/
	private ArrayList<PlanEntity> planList;
	
	private ListView mListView;
	
	/**
	 * 构造函数
	 * @param activity
	 */
	public UserPlanContentAdapter(UserPlanContentActivity activity,Handler handler,ArrayList<PlanEntity> list,ListView listView) {
		this.activity = activity;
		this.handler = handler;
		this.planList = list;
		// The loader is tied to the same list view that onImageLoad searches by tag.
		syncLogoImageLoader = new SyncImageLoader(activity,listView);
		mListView = listView;
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels from the default display, read once at construction.
		windowWidth = wm.getDefaultDisplay().getWidth();
		preferenceDAO = new CommonPreferenceDAO(activity);
	}

	@Override
	public int getCount() {
		return planList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the entity; callers reach the entry through
		// getDataSource().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 添加数据源
	 * @param dataList
	 */
	public void setDataSource(ArrayList<PlanEntity> dataList) {
		// The list object passed to the constructor is cleared and refilled, so the caller's list
		// changes too; if dataList is that same object, clear() empties it before addAll and the
		// adapter ends up empty.
		planList.clear();
		planList.addAll(dataList);
	}
	
	/**
	 * 获取数据源
	 * @return planList
	 */
	public ArrayList<PlanEntity> getDataSource() {
		// Returns the live list, so changes made to it show up on the next redraw.
		return planList;
	}
	
	private class ViewHolder {
		public ImageLoadView faceImageLoadView;
		public ImageView messageImageView;
		public TextView userNameTextView;
		public TextView userContentTextView;
		public TextView userDateTextView;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is always replaced by a fresh inflation, so a row built with one layout is
		// never reused for a position that needs the other.
		ViewHolder holder = new ViewHolder();
		final PlanEntity entity = planList.get(position);
		if(position == 0) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.older_user_plan_content_first_view, null);
			ImageLoadView faceImageLoadView = (ImageLoadView) convertView.findViewById(R.id.faceImageLoadView);
			TextView dayTextView = (TextView) convertView.findViewById(R.id.dayTextView);
			TextView contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
			TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			// 52dp is converted to device pixels, and those pixel sizes go into the avatar URL
			// built below.
			int imageWidth = DensityUtil.dip2px(activity,52);
			int imageHeight = DensityUtil.dip2px(activity,52);

			// 图标
			try {
				// The placeholder is set first, so a row whose face is empty, or whose load has
				// not finished, still shows the default head.
				faceImageLoadView.setImageResource(R.drawable.head_sculpture);
			} catch (OutOfMemoryError e) {
			}
			if (!TextUtils.isEmpty(entity.getUserFace())) {
				String imageUrl = ImageUtils.converImageUrl(imageWidth, imageHeight,"f",entity.getUserFace());
				faceImageLoadView.setImageUrlCircle(imageUrl,handler);
			}
			
			titleTextView.setText(entity.getUserName());
			
			contentTextView.setText(entity.getContent());
			
			// getCTime must not return null, or split throws. For "YYYY-MM-DD hh:mm:ss" the result
			// is "MM月DD日 hh:mm". With no space in the string, day stays empty. With fewer than
			// three time parts, the time is left off.
			String date = entity.getCTime();
			String[] dateArray = date.split(" ");
			String day = "";
			if(dateArray.length > 1) {
				String dateString = dateArray[0];
				String timeString = dateArray[1];
				String[] dayArray = dateString.split("-");
				String[] timeArray = timeString.split(":");
				if(dayArray.length > 2) {
					day = dayArray[1] + "月" + dayArray[2] + "日";
				}
				
				if(timeArray.length > 2) {
					day = day + " " + timeArray[0] + ":" + timeArray[1];
				}
			}
			
			dayTextView.setText(day);
			
			// A final copy of position lets the anonymous listener capture it, and the activity's
			// gotoSiliao receives it.
			final int pos = position;
			faceImageLoadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					activity.gotoSiliao(pos);
				}
			});
			
		} else {
			// Rows after the first use the item layout and are filled the same way as the header,
			// through a holder that is built fresh on each call.
			convertView = LayoutInflater.from(activity).inflate(R.layout.older_user_plan_content_item, null);
			holder.faceImageLoadView = (ImageLoadView) convertView.findViewById(R.id.faceImageLoadView);
			holder.messageImageView = (ImageView) convertView.findViewById(R.id.messageImageView);
			holder.userNameTextView = (TextView) convertView.findViewById(R.id.userNameTextView);
			holder.userContentTextView = (TextView) convertView.findViewById(R.id.userContentTextView);
			holder.userDateTextView = (TextView) convertView.findViewById(R.id.userDateTextView);
			
			int imageWidth = DensityUtil.dip2px(activity,52);
			int imageHeight = DensityUtil.dip2px(activity,52);

			// 图标
			try {
				holder.faceImageLoadView.setImageResource(R.drawable.head_sculpture);
			} catch (OutOfMemoryError e) {
			}
			if (!TextUtils.isEmpty(entity.getUserFace())) {
				String imageUrl = ImageUtils.converImageUrl(imageWidth, imageHeight,"f",entity.getUserFace());
				holder.faceImageLoadView.setImageUrlCircle(imageUrl,handler);
			}
			
			holder.userNameTextView.setText(entity.getUserName());
			
			holder.userContentTextView.setText(entity.getContent());
			
			// Same date trimming as the header row, with the same empty-string results when the
			// parts are missing.
			String date = entity.getCTime();
			String[] dateArray = date.split(" ");
			String day = "";
			if(dateArray.length > 1) {
				String dateString = dateArray[0];
				String timeString = dateArray[1];
				String[] dayArray = dateString.split("-");
				String[] timeArray = timeString.split(":");
				if(dayArray.length > 2) {
					day = dayArray[1] + "月" + dayArray[2] + "日";
				}
				
				if(timeArray.length > 2) {
					day = day + " " + timeArray[0] + ":" + timeArray[1];
				}
			}
			
			holder.userDateTextView.setText(day);
			
			final int pos = position;
			holder.faceImageLoadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					activity.gotoSiliao(pos);
				}
			});
		}

		return convertView;
	}
}
