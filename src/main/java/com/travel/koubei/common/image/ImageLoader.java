/*
 * A Runnable that downloads one image URL, decodes it, optionally stores it in the shared cache
 * and hands the result to the registered Observer. The observer is notified on whichever thread
 * runs it, with a null bitmap when the download or decoding fails.
 */
package com.travel.koubei.common.image;

import android.graphics.Bitmap;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.service.net.BaseHttpGetConnector;
import com.travel.koubei.service.net.HttpGetConnector;
import com.travel.koubei.service.request.BaseGetRequest;
import com.travel.koubei.service.request.ImageRequest;

import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

public class ImageLoader extends Observable implements Runnable {
	private String imageUrl;
	private ImageCacheManager cacheManager=null;

	private ImageLoader() {

	}

	public ImageLoader(String imageUrl, Observer observer) {
		addObserver(observer);
		this.imageUrl = imageUrl;
	}
	public ImageLoader(String imageUrl, Observer observer,ImageCacheManager cacheManager) {
		addObserver(observer);
		this.imageUrl = imageUrl;
		this.cacheManager=cacheManager;
	}

	@Override
	public void run() {
		BaseGetRequest request = new ImageRequest(imageUrl);
		BaseHttpGetConnector connector = new HttpGetConnector(request, false);
		InputStream in = connector.getGetResponse();
		Bitmap bitmap = BitmapFactoryInstrumentation.decodeStream(in);
		// With the two-argument constructor there is no cache manager, so the bitmap is delivered
		// but not cached.
		if (bitmap != null&&cacheManager!=null) {
			cacheManager.put(imageUrl, bitmap);
		}
		// notifyObservers does nothing unless setChanged has been called first.
		setChanged();
		notifyObservers(bitmap);

	}

}
