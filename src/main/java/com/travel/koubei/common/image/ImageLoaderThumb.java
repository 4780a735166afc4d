/*
 * A Runnable that downloads an image and decodes it at full size. When both sides exceed 200
 * pixels it shrinks the image so the shorter side becomes 200, then passes the result to its
 * Observer. The result is never cached.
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

public class ImageLoaderThumb extends Observable implements Runnable {

	private String imageUrl;

	private ImageLoaderThumb() {

	}

	public ImageLoaderThumb(String imageUrl, Observer observer) {
		addObserver(observer);
		this.imageUrl = imageUrl;
	}

	@Override
	public void run() {
		BaseGetRequest request = new ImageRequest(imageUrl);
		BaseHttpGetConnector connector = new HttpGetConnector(request, false);
		InputStream in = connector.getGetResponse();
		Bitmap bitmap = BitmapFactoryInstrumentation.decodeStream(in);
		// On a failed download or decode the observer is never notified, so a caller waiting on it
		// gets no callback at all.
		if (bitmap == null) {
			return;
		}
		
		int maxWidth = 200; 
		int maxHeight = 200; 
        float scale = 1.0F;
        // Decoding succeeded here, so bitmap is not null.
        int actualWidth = bitmap.getWidth(); 
        int actualHeight = bitmap.getHeight(); 
        
        // Then compute the dimensions we would ideally like to decode to. 
        if(actualWidth > maxWidth && actualHeight > maxHeight){
        	// Scale so that the shorter side reaches 200.
        	// For 1000x600, scale = 3 and the result is 333x200.
        	if (((float) maxWidth / actualWidth) > ((float) maxHeight / actualHeight)){ 
        		scale = (float) actualWidth / maxWidth; 
        	}else{ 
        		scale = (float) actualHeight / maxHeight; 
        	} 
        }
        
        // When scale stays 1.0, as for a 300x150 image, the output keeps its original size. Widths
        // are truncated, so 1000/3 gives 333. The false flag asks for no bilinear filtering.
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, (int)(actualWidth/scale), (int)(actualHeight/scale), false); 
		// The changed flag must be set here or the observer is skipped.
		setChanged();
		notifyObservers(bitmap2);

	}

}
