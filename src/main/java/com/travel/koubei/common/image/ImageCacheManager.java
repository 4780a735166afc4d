/*
 * A two-level bitmap cache keyed by image URL. The first level is an in-memory LruCache sized from
 * the app's memory class, and the second is a DiskLruCache in a disk_cache directory capped at 100
 * MB. The first getInstance call creates one shared instance. put writes to both levels on a
 * background task, get checks memory then disk and copies disk hits into memory, and getThumb
 * builds 200-pixel thumbnails under a separate "_thumb" key from the disk-cached full image or a
 * local file. remove and clear touch only the memory level.
 */
package com.travel.koubei.common.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.service.net.HttpTaskManager;

import java.io.File;

public class ImageCacheManager {
	private LruCache<String, Bitmap> memoryCaches;
	private DiskLruCache diskCaches;
	private static ImageCacheManager imageManager;
	private static final String DISK_CACHE_SUBDIR = "disk_cache";
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 100;// 100 MB 磁盘缓存容量
	private Context context;

	private ImageCacheManager() {

	}

	private ImageCacheManager(final Context context) {
		if (memoryCaches == null) {
			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			int memClass = manager.getMemoryClass();
			// The size is one eighth of the memory class in bytes, so a memory class of 64 gives
			// 64 * 1048576 / 8 = 8388608 bytes.
			int cacheSize = 1024 * 1024 * memClass / 8;
			Log.i("msg", "cacheSize  = " + cacheSize + "memClass" + memClass);
			memoryCaches = new LruCache<String, Bitmap>(cacheSize) {

				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Entries are weighed in bytes, so the limit above is a byte budget. A 200x200
					// ARGB_8888 bitmap has 800 row bytes and weighs 160000.
					return value.getRowBytes() * value.getHeight();
				}

			};
			File cacheDir = DiskLruCache.getDiskCacheDir(context,
					DISK_CACHE_SUBDIR);
			diskCaches = DiskLruCache.openCache(context, cacheDir,
					DISK_CACHE_SIZE);
		}

	}

	/**
	 * Only the first call uses the context; later calls return the existing instance whatever
	 * context they pass. The method is synchronized so that two racing first calls cannot build
	 * two caches.
	 */
	public synchronized static ImageCacheManager getInstance(Context context) {
		if (imageManager == null) {
			imageManager = new ImageCacheManager(context);
		}

		return imageManager;
	}

	public void put(final String imageUrl, final Bitmap bitmap) {
		// Both writes run on the task pool, so a get right after put may still miss. An existing
		// disk entry for the URL is not replaced.
		HttpTaskManager.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				memoryCaches.put(imageUrl, bitmap);
				if (!containsDiskLruKey(imageUrl)) {
					diskCaches.put(imageUrl, bitmap);
				}

			}
		});

	}

	public Bitmap get(String imageUrl) {
		Bitmap bitmap = memoryCaches.get(imageUrl);
		if (bitmap == null) {
			Bitmap bit = null;
			try {
				// Any disk read exception is dropped and treated as a miss, so callers only ever
				// see null.
				bit = diskCaches.get(imageUrl);
			} catch (Exception e) {

			}// 本地缓存文件
			if (bit != null) {
				// The disk hit is promoted so the next lookup is served from memory.
				memoryCaches.put(imageUrl, bit);
				return bit;
			}
			return null;
		}
		return bitmap;
	}
	
	public Bitmap getThumb(String imageUrl) {
		// Thumbnails are keyed by the URL plus "_thumb", so they never collide with the full image
		// entry.
		Bitmap bitmap = memoryCaches.get(imageUrl+"_thumb");
		if (bitmap == null) {
			Bitmap bit = null;
			
				// Unlike in get, an exception from this disk read reaches the caller.
				bit = diskCaches.get(imageUrl+"_thumb");
			
			if (bit != null) {
				memoryCaches.put(imageUrl+"_thumb", bit);
				return bit;
			}else{
				//需要压缩
				String imagePath=imageUrl;
				// A remote URL is read from the disk cache file of its full image, so the full
				// image must already have been put and written to disk. Any other string is
				// decoded as a local file path.
				if(imagePath.startsWith("http://") || imagePath.startsWith("https://")){
					//网络图片，转化成本地缓存路径
					imagePath=getPath(imagePath);
				}
				int maxWidth = 200; 
				int maxHeight = 200; 
		        float scale = 1.0F; 
		        // If we have to resize this image, first get the natural bounds. 
		        BitmapFactory.Options decodeOptions = new BitmapFactory.Options(); 
		        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
		        decodeOptions.inJustDecodeBounds = true; 
		        BitmapFactoryInstrumentation.decodeFile(imagePath,decodeOptions); 
		        int actualWidth = decodeOptions.outWidth; 
		        int actualHeight = decodeOptions.outHeight; 
		        
		        // Then compute the dimensions we would ideally like to decode to. 
		        if(actualWidth > maxWidth && actualHeight > maxHeight){
		        	// Scale so that the shorter side reaches 200. For 1000x600, scale = 600/200 = 3.
		        	if (((float) maxWidth / actualWidth) > ((float) maxHeight / actualHeight)){ 
		        		scale = (float) actualWidth / maxWidth; 
		        	}else{ 
		        		scale = (float) actualHeight / maxHeight; 
		        	} 
		            // If only one side or neither side exceeds 200, the sample size stays unset
		            // and the image decodes at full size. The decoder rounds the sample size down
		            // to a power of two, so a value of 3 decodes 1000x600 as 500x300.
		            decodeOptions.inSampleSize = (int)Math.ceil(scale); 
		        }
		        
		        decodeOptions.inJustDecodeBounds = false; 
		        bit = BitmapFactoryInstrumentation.decodeFile(imagePath,decodeOptions);
		        
				if (bit != null){
					// This writes to disk synchronously, unlike put, and then to memory.
					diskCaches.put(imageUrl+"_thumb", bit);//缓存到disk
					memoryCaches.put(imageUrl+"_thumb", bit);
					return bit;
				}
				return null;
			}
		}
		return bitmap;
	}

	public String getPath(String imageUrl){
		String path=diskCaches.getPath(imageUrl);
		return path;
	}
	
	public void remove(String imageUrl) {
		// Only the memory entry goes, so the disk copy still serves later get calls.
		memoryCaches.remove(imageUrl);
	}

	public void clear() {
		// Disk entries survive, so get repopulates memory from disk after this.
		memoryCaches.evictAll();
	}

	public boolean containsDiskLruKey(String key) {
		return diskCaches.containsKey(key);
	}
}
