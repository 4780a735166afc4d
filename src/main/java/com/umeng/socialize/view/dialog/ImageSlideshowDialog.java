/*
 * Shows a dialog that plays a sequence of images as a timed slideshow. A nested Builder collects
 * the scale, the frame rate and either resource IDs or file paths, and build() hands itself to the
 * private constructor. On show(), the frames are decoded into bitmaps and placed in a
 * SlideshowView sized from the screen width. A Timer then runs a SlideshowFrameTask for this
 * dialog at a fixed period. frameIndex starts at 0, frameCount is set to the number of decoded
 * frames, and dismissal is routed to a SlideshowDismissListener.
 */
package com.umeng.socialize.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.umeng.socialize.view.dialog.SlideshowView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * 图片幻灯片对话框, 支持图片多种来源
 */
public final class ImageSlideshowDialog extends BaseDialog {
    private Builder builder;
    SlideshowView slideshowView;
    List<Bitmap> bitmaps;
    Timer timer;
    int frameCount;
    int frameIndex = 0;

    private static final int SOURCE_RESOURCE = 0;
    private static final int SOURCE_FILE = 1;
    private static final int SOURCE_NONE = -1;

    /**
     * @param builder the builder object
     */
    private ImageSlideshowDialog(Builder builder) {
        super(builder.context);

        this.builder = builder;

        setOnDismissListener(new SlideshowDismissListener(this));
    }

    @Override
    public void show() {
        // With no source set, the dialog is not shown at all; only a debug log line is written.
        if (builder.sourceType != SOURCE_NONE) {
            // Bitmaps are decoded and the view is built only on the first show(); later calls
            // reuse the same view and frames.
            if (slideshowView == null) {
                bitmaps = new ArrayList<Bitmap>();

                // Content width is the screen width times scale, e.g. 1080 px * 0.2 = 216.
                int width = (int) (getScreenWidth(builder.context) * builder.scale);
                if (builder.sourceType == SOURCE_RESOURCE) {
                    frameCount = builder.resourceIds.size();
                    for (int iFrame = 0; iFrame < frameCount; iFrame++) {
                        Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(builder.context.getResources(), builder.resourceIds.get(iFrame));
                        bitmaps.add(bitmap);
                    }
                } else {
                    frameCount = builder.filePaths.size();
                    for (int iFrame = 0; iFrame < frameCount; iFrame++) {
                        Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(builder.filePaths.get(iFrame));
                        bitmaps.add(bitmap);
                    }
                }

                slideshowView = new SlideshowView(builder.context, width, bitmaps);
            }

            setContentView(slideshowView);
            super.show();

            // 1000 / frameRate is float division. With the default 6.67 it gives about 149.9,
            // which is truncated to a 149 ms period, used both as the first delay and as the
            // interval.
            long period = (long) (1000 / builder.frameRate);

            // A new Timer is created on every show().
            timer = new Timer();
            timer.scheduleAtFixedRate(new SlideshowFrameTask(this), period, period);
        } else {
            Log.d(ImageSlideshowDialog.class.toString(), "you must assign the image source in Builder");
        }
    }

    /**
     * 构造者
     */
    public static class Builder {
        /**
         * 内容视图相对屏幕的缩放倍数
         */
        private float scale = 0.2f;
        private List<Integer> resourceIds = new ArrayList<Integer>();
        private List<String> filePaths = new ArrayList<String>();
        /**
         * show() uses only the source type set by the last successful setResourceIds or
         * setFilePaths call; the other list is ignored.
         */
        private int sourceType = SOURCE_NONE;
        /**
         * 帧速, 每秒显示的图片数量
         */
        private float frameRate = 6.67f;
        private Context context;

        /**
         * @param context context environment
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param scale 设定内容视图相对屏幕的缩放倍数
         * @return Builder object
         */
        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        /**
         * @param frameRate 设定帧速, 每秒显示的图片数量
         * @return Builder object
         */
        public Builder setFrameRate(float frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        /**
         * @param frameResourceIds 设置图片资源ID
         * @return Builder object
         */
        public Builder setResourceIds(Integer... frameResourceIds) {
            // Null or empty input is ignored, leaving any earlier source and list unchanged.
            if (frameResourceIds != null && frameResourceIds.length != 0) {
                resourceIds.clear();
                Collections.addAll(resourceIds, frameResourceIds);

                sourceType = SOURCE_RESOURCE;
            }
            return this;
        }

        /**
         * @param frameFilePaths 设置图片文件路径
         * @return Builder object
         */
        public Builder setFilePaths(String... frameFilePaths) {
            if (frameFilePaths != null && frameFilePaths.length != 0) {
                filePaths.clear();
                Collections.addAll(filePaths, frameFilePaths);

                sourceType = SOURCE_FILE;
            }
            return this;
        }

        /**
         * @return 构造出来的对话框对象
         */
        public ImageSlideshowDialog build() {
            return new ImageSlideshowDialog(this);
        }
    }
}
