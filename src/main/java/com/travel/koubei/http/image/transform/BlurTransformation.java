/*
 * Only hands the context and radius to the blur superclass, so it blurs exactly the same way.
 */
package com.travel.koubei.http.image.transform;

import android.content.Context;

/**
 * Same blur as {@link com.travel.koubei.http.image.blur.BlurTransformation}, under the package
 * the home background imports.
 */
public class BlurTransformation extends com.travel.koubei.http.image.blur.BlurTransformation {

    public BlurTransformation(Context context, int radius) {
        super(context, radius);
    }
}
