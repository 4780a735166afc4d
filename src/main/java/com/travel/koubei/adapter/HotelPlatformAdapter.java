/*
 * Lists booking sites for one hotel and fetches each site's price on a four-thread pool while rows
 * are shown. getView submits a request for each site not yet loaded. The request callbacks post
 * through the supplied Handler to show a loading animation, then a price or error text. Because
 * rows are recycled, each callback first compares the price view's tag with its own site and drops
 * the update if the row now shows another site. Finished texts are cached in priceTexts, so a row
 * bound again later shows the price without another request.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.hotel.HotelPlatformBean;
import com.travel.koubei.bean.hotel.HotelPriceBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HotelPlatformAdapter extends CusAdapter<HotelPlatformBean.SitesEntity> {

	private String timeIn;
	private String timeOut;
	private int hotelId;
	private ExecutorService executorService;
	private Handler handler;
	/**
	 * Keyed by site entity; filled only on a successful response and read when a loaded site's row
	 * is bound again.
	 */
	private Map<HotelPlatformBean.SitesEntity, String> priceTexts = new HashMap<HotelPlatformBean.SitesEntity, String>();

	public HotelPlatformAdapter(Context context, Handler handler, List<HotelPlatformBean.SitesEntity> data, int hotelId, String timeIn, String timeOut) {
		super(context, data);
		this.hotelId = hotelId;
		this.timeIn = timeIn;
		this.timeOut = timeOut;
		executorService = Executors.newFixedThreadPool(4);
		this.handler = handler;
	}

	/**
	 * Only requests submitted after this call use the new dates; prices already loaded and cached
	 * are kept.
	 */
	public void setTime(String timeIn, String timeOut){
		this.timeIn = timeIn;
		this.timeOut = timeOut;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HotelPlatformBean.SitesEntity entity = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_hotel_platform_items, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		//显示平台对应的logo图像
		ViewGroup.LayoutParams lp = holder.platformImage.getLayoutParams();
		holder.platformImage.setLayoutParams(lp);

        SingleImageLoader.getInstance().setLogoImage(holder.platformImage, entity.getSupplier().getLogo(), ImageView.ScaleType.FIT_XY);

		//根据平台名称判断是否显示左边的icon
		if("haoqiao".equalsIgnoreCase(entity.getSiteName())){
			holder.koubeiIcon.setVisibility(View.VISIBLE);
		}else{
			holder.koubeiIcon.setVisibility(View.GONE);
		}
		// The loading image and price are hidden first, so a recycled row shows nothing from its
		// previous site until this site's state is applied.
		holder.loadImage.setVisibility(View.GONE);
		holder.koubeiPrice.setVisibility(View.GONE);
		holder.koubeiPrice.setTag(entity);
		// Captured views belong to whichever row holds them; callbacks check the row's tag before
		// writing.
		final TextView tv = holder.koubeiPrice;
		final AnimationDrawable animation = (AnimationDrawable)holder.loadImage.getBackground();
		final ImageView iv = holder.loadImage;

		//在线程池中请求价格，最多4个线程
		if(!entity.isLoad()){
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					TravelApi.getHotelPrice(hotelId, entity.getSiteName(), timeIn, timeOut, "" , new RequestCallBack<HotelPriceBean>() {

						@Override
						public void onStart() {
							handler.post(new Runnable() {

								@Override
								public void run() {
									if(tv.getTag() != entity) return;
									iv.setVisibility(View.VISIBLE);
									animation.start();
								}
							});
						}

						@Override
						public void onSuccess(final HotelPriceBean hotelPriceBean) {
							// This is set on the callback's thread before the UI post, so a bind
							// in between neither requests again nor finds a cached text.
							entity.setIsLoad(true);
							handler.post(new Runnable() {
								@Override
								public void run() {
									String text;
									// A price of "0", the text "null" or an empty value shows the
									// fallback string; any other price is formatted into
									// koubei_price.
									if("0".equals(hotelPriceBean.getSite().getPrice()) || "null".equals(hotelPriceBean.getSite().getPrice()) ||
											TextUtils.isEmpty(hotelPriceBean.getSite().getPrice())){
										text = mContext.getString(R.string.get_price_f);
									}else {
										text = mContext.getString(R.string.koubei_price, hotelPriceBean.getSite().getPrice());
									}
									// The text is cached before the tag check, so it survives even
									// when this row has moved on to another site.
									priceTexts.put(entity, text);
									if(tv.getTag() != entity) return;
									tv.setVisibility(View.VISIBLE);
									tv.setText(text);
								}
							});
						}

						@Override
						public void onException(Throwable e) {
							// Only RetZeroException supplies a message to show; other failures
							// leave the price hidden, and nothing is toasted because isToast
							// returns false.
							if(e instanceof RetZeroException){
								final RetZeroException exception = (RetZeroException)e;
								handler.post(new Runnable() {

									@Override
									public void run() {
										if(tv.getTag() != entity) return;
										tv.setVisibility(View.VISIBLE);
										tv.setText(exception.getMessage());
									}
								});
							}
						}

						@Override
						public void onFinish() {
				            
							// onFinish hides the animation whether the request succeeded or
							// failed.
							handler.post(new Runnable() {

								@Override
								public void run() {
									if(tv.getTag() != entity) return;
									iv.setVisibility(View.GONE);
									if(animation != null) {
										animation.stop();
									}
								}
							});
						}

						@Override
						public boolean isToast() {
							return false;
						}

					});
				}
			});
		}else if(priceTexts.get(entity) != null){
			tv.setVisibility(View.VISIBLE);
			tv.setText(priceTexts.get(entity));
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView platformImage;
		ImageView loadImage;
		TextView koubeiIcon;
		TextView koubeiPrice;
		ViewHolder(View v){
			platformImage = (ImageView) v.findViewById(R.id.platform_image);
			loadImage = (ImageView) v.findViewById(R.id.load_image);
			koubeiIcon = (TextView) v.findViewById(R.id.koubei_icon);
			koubeiPrice = (TextView) v.findViewById(R.id.koubei_price);
		}
	}

}
