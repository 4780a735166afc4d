// Stand-in for the QQ SDK's density helper: dp to pixels with the screen's density.
package com.tencent.plus;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
