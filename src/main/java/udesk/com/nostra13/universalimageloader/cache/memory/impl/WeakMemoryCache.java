package udesk.com.nostra13.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import udesk.com.nostra13.universalimageloader.cache.memory.BaseMemoryCache;

/**
 * Memory cache with {@link WeakReference weak references} to {@linkplain Bitmap bitmaps}
 */
public class WeakMemoryCache extends BaseMemoryCache {

	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		// A weakly held bitmap can be reclaimed once nothing else references it, so a cached entry
		// may disappear at any time.
		return new WeakReference<Bitmap>(value);
	}
}
