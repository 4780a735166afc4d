// Stand-in for the image loader bundled in the Udesk SDK: a memory cache whose subclasses choose how a
// bitmap is referenced.
package udesk.com.nostra13.universalimageloader.cache.memory;

import android.graphics.Bitmap;

import java.lang.ref.Reference;

public abstract class BaseMemoryCache {
    /**
     * The library's class also has get, put and remove.
     */
    protected abstract Reference<Bitmap> createReference(Bitmap value);
}
