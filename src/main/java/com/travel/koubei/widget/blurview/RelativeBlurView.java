package com.travel.koubei.widget.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose background is a blurred copy of what the root view given to setupWith
 * shows behind it. The copy is scaled down by SCALE before blurring and redrawn before each frame.
 */
public class RelativeBlurView extends RelativeLayout {
    /**
     * An 800x1600 view is blurred from a 100x200 bitmap.
     */
    private static final float SCALE = 8f;

    private View rootView;
    private Drawable windowBackground;
    private BlurAlgorithm blurAlgorithm;
    private float blurRadius = 16f;
    private Bitmap bitmap;
    private Bitmap blurredBitmap;
    /**
     * True only while rootView draws into the bitmap. draw() then paints nothing and the pre-draw
     * listener skips.
     */
    private boolean isDrawingSelf;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Hidden views do no blur work. Returning true never cancels the frame.
            if (!isDrawingSelf && isShown()) {
                updateBlur();
            }
            return true;
        }
    };

    public RelativeBlurView(Context context) {
        super(context);
        // A ViewGroup skips onDraw unless this is cleared, and the blurred bitmap would never be
        // painted.
        setWillNotDraw(false);
    }

    public RelativeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * @param rootView the view whose content is blurred, usually android.R.id.content
     */
    public RelativeBlurView setupWith(View rootView) {
        if (this.rootView != null) {
            // Only the latest root view drives updates; the old one stops calling the listener.
            this.rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        return this;
    }

    /**
     * Drawn first where the root view is transparent.
     */
    public RelativeBlurView windowBackground(Drawable windowBackground) {
        this.windowBackground = windowBackground;
        return this;
    }

    public RelativeBlurView blurAlgorithm(BlurAlgorithm blurAlgorithm) {
        this.blurAlgorithm = blurAlgorithm;
        return this;
    }

    public RelativeBlurView blurRadius(float radius) {
        blurRadius = radius;
        return this;
    }

    private void updateBlur() {
        // Nothing happens until the view has a size and an algorithm and setupWith has run.
        if (rootView == null || blurAlgorithm == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The bitmap is at least 1x1: a 5 px wide view gives 5/8 = 0, and 0 is raised to 1.
        int width = Math.max(1, (int) (getWidth() / SCALE));
        int height = Math.max(1, (int) (getHeight() / SCALE));
        // The scaled copy is kept while the size stays, so an algorithm that blurs in place
        // (canModifyBitmap) hands back the bitmap already on view.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, blurAlgorithm.getSupportedBitmapConfig());
        } else {
            // Clearing stops the last frame showing through where the root draws nothing.
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        Canvas canvas = new Canvas(bitmap);
        int[] rootLocation = new int[2];
        int[] location = new int[2];
        rootView.getLocationOnScreen(rootLocation);
        getLocationOnScreen(location);
        canvas.scale(1 / SCALE, 1 / SCALE);
        // The scale comes first, so the translation is in full-size pixels. With the root at y 0
        // and this view at y 300, the root's row 300 lands at the bitmap's top.
        canvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        if (windowBackground != null) {
            windowBackground.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
            windowBackground.draw(canvas);
        }
        // This view is inside the root, so the flag keeps it out of its own backdrop.
        isDrawingSelf = true;
        rootView.draw(canvas);
        isDrawingSelf = false;
        Bitmap blurred = blurAlgorithm.blur(bitmap, blurRadius);
        // When the algorithm returns a separate bitmap and does not write in place, the scaled
        // copy is recycled and recreated on the next update.
        if (blurred != bitmap && !blurAlgorithm.canModifyBitmap()) {
            bitmap.recycle();
            bitmap = null;
        }
        // Only a new bitmap needs this view drawn again: on a hardware-accelerated window the frame
        // this runs before draws the updated pixels of the same one. Invalidating every time
        // would ask for a frame after every frame, so the blur would never stop redrawing.
        if (blurred != blurredBitmap) {
            blurredBitmap = blurred;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // While the root view draws into the blur bitmap this view is left out.
        if (isDrawingSelf) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The blur is drawn in onDraw, before the children, so they appear on top of it.
        if (blurredBitmap != null) {
            canvas.save();
            // Scaling by SCALE stretches the small bitmap over the whole view.
            canvas.scale(SCALE, SCALE);
            canvas.drawBitmap(blurredBitmap, 0, 0, null);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rootView != null) {
            // Detaching stops updates and releases the algorithm. For RenderScriptBlur that frees
            // RenderScript, which blur creates again if the view returns.
            rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        if (blurAlgorithm != null) {
            blurAlgorithm.destroy();
        }
    }
}
