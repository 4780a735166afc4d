// Stand-in for Umeng social's slideshow view: a square of the given width showing one of the bitmaps.
package com.umeng.socialize.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

public class SlideshowView extends View {
    private final int width;
    private final List<Bitmap> bitmaps;
    private volatile int frame;

    public SlideshowView(Context context, int width, List<Bitmap> bitmaps) {
        super(context);
        this.width = width;
        this.bitmaps = bitmaps;
    }

    void showFrame(int frame) {
        this.frame = frame;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = frame < bitmaps.size() ? bitmaps.get(frame) : null;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, width), null);
        }
    }
}
