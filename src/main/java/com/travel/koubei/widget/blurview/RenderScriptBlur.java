/*
 * Runs a bitmap through ScriptIntrinsicBlur. RenderScript and the script are created on first use
 * and kept until destroy. The input and output allocations are made and freed on every call.
 */
package com.travel.koubei.widget.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * BlurAlgorithm on RenderScript's intrinsic Gaussian blur (radius up to 25).
 */
public class RenderScriptBlur implements BlurAlgorithm {
    private final Context context;
    private final boolean canModifyBitmap;
    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;

    /**
     * @param canModifyBitmap true: the blur is written into the given bitmap
     */
    public RenderScriptBlur(Context context, boolean canModifyBitmap) {
        // The application context is kept, so the algorithm does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.canModifyBitmap = canModifyBitmap;
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        // Created lazily, so a blur after destroy() sets them up again.
        if (renderScript == null) {
            renderScript = RenderScript.create(context);
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        }
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        // Either the input bitmap is overwritten or a new one of the same size and config is
        // returned.
        Bitmap output = canModifyBitmap ? bitmap : Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Allocation outputAllocation = Allocation.createTyped(renderScript, input.getType());
        // The radius is clamped to the script's range: 40 becomes 25, and 0 becomes 0.1.
        blurScript.setRadius(Math.max(0.1f, Math.min(25f, blurRadius)));
        blurScript.setInput(input);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(output);
        // Only the allocations are freed here; the script and context stay for later calls.
        input.destroy();
        outputAllocation.destroy();
        return output;
    }

    @Override
    public boolean canModifyBitmap() {
        return canModifyBitmap;
    }

    @NonNull
    @Override
    public Bitmap.Config getSupportedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public void destroy() {
        if (blurScript != null) {
            blurScript.destroy();
        }
        if (renderScript != null) {
            renderScript.destroy();
        }
        // Cleared so the next blur recreates them instead of using destroyed objects.
        blurScript = null;
        renderScript = null;
    }
}
