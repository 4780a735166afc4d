package com.travel.koubei.widget.blurview;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * Contract for a pluggable blur step; callers must respect canModifyBitmap to decide whether the
 * input bitmap may be recycled after blur returns.
 */
public interface BlurAlgorithm {

    /**
     * 模糊变换
     * @param bitmap
     *            要被模糊化的位图
     * @param blurRadius
     *            模糊的程度
     * @return
     *            模糊后输出的位图
     */
    Bitmap blur(Bitmap bitmap, float blurRadius);

    /**
     * 在blur方法中修改传入到bitmap参数。
     * ture ：模糊后的bitmap不会被回收，View绘制模糊后的将输出。
     * false: 传入blur方法中的模糊后的bitmap会被释放。模糊生成的bitmap不要被释放，否则View绘制出来为空。
     * 如果需要在blur方法中改变传入的bitmap参数，则这个方法返回ture
     */
    boolean canModifyBitmap();

    /**
     * 定标准备算法使用一个OutPutBitmap.
     */
    @NonNull
    Bitmap.Config getSupportedBitmapConfig();

    /**
     * 释放资源
     */
    void destroy();
}
