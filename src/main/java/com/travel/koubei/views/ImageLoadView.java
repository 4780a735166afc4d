package com.travel.koubei.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * 网络图片控件：setImageUrl 加载图片，setImageUrlCircle 加载后剪成圆形（头像）。
 * The handler of the older callers is the screen's UI handler; Glide already delivers on the main
 * thread, so it is not needed.
 */
public class ImageLoadView extends ImageView {
    /** Glide's request of this view, kept here: the older callers put the image's url in the view's tag. */
    private Request request;

    public ImageLoadView(Context context) {
        super(context);
    }

    public ImageLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String imageUrl) {
        setImageUrl(imageUrl, null);
    }

    public void setImageUrl(String imageUrl, Handler handler) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Glide.with(getContext()).load(imageUrl).into(new GlideDrawableImageViewTarget(this) {
            @Override
            public void setRequest(Request r) {
                request = r;
            }

            @Override
            public Request getRequest() {
                return request;
            }
        });
    }

    public void setImageUrlCircle(String imageUrl, Handler handler) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Glide.with(getContext()).load(imageUrl).asBitmap().centerCrop().into(new BitmapImageViewTarget(this) {
            @Override
            public void setRequest(Request r) {
                request = r;
            }

            @Override
            public Request getRequest() {
                return request;
            }

            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(getResources(), resource);
                circle.setCircular(true);
                view.setImageDrawable(circle);
            }
        });
    }
}
