/*
 * A RelativeLayout that overlays a gift image and a cancel control rather than a real dialog. It
 * stays out of sight until setImage finishes loading the picture, and either control hides it
 * again. Tapping the image also reports to onGiftClickListener.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.http.image.MyBitmapImageViewTarget;
import com.travel.koubei.http.image.SingleImageLoader;

public class GiftDialog extends RelativeLayout {
    public OnGiftClickListener onGiftClickListener;
    public ImageView gift;

    public GiftDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_gift, this, true);
        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });
        // A clickable background consumes taps, so touches on the backdrop do not reach the views
        // underneath.
        findViewById(R.id.bg).setClickable(true);
        gift = (ImageView) findViewById(R.id.confirm);
        gift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before the image can be tapped; it runs before the view
                // is hidden.
                onGiftClickListener.onGiftClick();
                setVisibility(GONE);
            }
        });
    }

    public void setImage(String url) {
        SingleImageLoader.getInstance().setImage(gift, url, R.color.transparent, R.color.transparent, ImageView.ScaleType.FIT_XY, new MyBitmapImageViewTarget.OnImageLoadFinishListener() {
            @Override
            public void onImageLoadFinish() {
                // Visibility is switched on only when the load callback fires, so the caller does
                // not have to show the view itself.
                setVisibility(VISIBLE);
            }
        });
    }

    public interface OnGiftClickListener {
        void onGiftClick();
    }
}
