/*
 * Shows a bottom popup with four share targets (Weibo, QQ, WeChat friends, WeChat Moments) and
 * shares through the Umeng ShareAction API. Callers fill the share data through the setters before
 * the user taps a target, and onClick then builds one ShareAction for that tap. When a bitmap has
 * been set, the bitmap is shared as a bare image, with sharedStory added as text only on Weibo.
 * Otherwise a link card is built from imageUrl, the text from getContent and the link from
 * getShareUrl. Both builders branch on page, where 7 takes the collection path and 0 to 4 take the
 * scored place path.
 */
package com.travel.koubei.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.travel.koubei.R;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.BottomPopUpWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareDialog extends BottomPopDialog implements View.OnClickListener {

    private String shareUrl, imageUrl;

    private Activity activity;
    /**
     * Category selector read by getShareUrl and getContent: 0 to 4 pick a place template with a
     * score, and 7 picks the collection template and the caller's shareUrl.
     */
    private int page;
    private String score, recordId, name, module;
    /**
     * One listener is shared by every ShareAction built here; each callback puts the platform into
     * a string resource and shows it with T.show.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            T.show(activity.getString(R.string.detail_share_success, platform));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            T.show(activity.getString(R.string.detail_share_fail, platform));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            T.show(activity.getString(R.string.detail_share_cancel, platform));
        }
    };

    /**
     * The context is cast to Activity because ShareAction and UMImage are built with it, so a
     * non-Activity context throws ClassCastException here. All four target rows send their clicks
     * to onClick, and the popup height is 190dp passed through DensityUtil.dip2px.
     */
    public ShareDialog(Context context, Window window, Handler handler) {
        this.activity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.share_view, null);
        view.findViewById(R.id.sinaSinaLinearLayout).setOnClickListener(this);
        view.findViewById(R.id.shareQQLinearLayout).setOnClickListener(this);
        view.findViewById(R.id.shareWXLinearLayout).setOnClickListener(this);
        view.findViewById(R.id.shareWXFdLinearLayout).setOnClickListener(this);
        dialog = new BottomPopUpWindow(view, window, DensityUtil.dip2px(context, 190), handler);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setImageUrl(String imageUrl) {

        this.imageUrl = imageUrl;
    }

    /**
     * A non-null bitmap switches every target to image sharing, and imageUrl, getContent and
     * getShareUrl are then not used.
     */
    public void setSharedBitmap(Bitmap sharedBitmap) {
        this.sharedBitmap = sharedBitmap;
    }

    private Bitmap sharedBitmap;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareWXFdLinearLayout://微信朋友圈
                // The bitmap branches return before dismiss(), so after an image share the popup
                // stays open; only the card branches reach the dismiss at the end.
                if (sharedBitmap != null) {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                            .withMedia(new UMImage(activity, sharedBitmap)).share();
                    return;
                } else {
                    // The Moments card is the only one that sets a title, and it uses the same
                    // getContent text as the body.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                            .withMedia(new UMImage(activity, imageUrl)).withText(getContent()).withTitle(getContent()).withTargetUrl(getShareUrl()).share();
                }
                break;
            case R.id.shareWXLinearLayout://微信好友
                if (sharedBitmap != null) {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                            .withMedia(new UMImage(activity, sharedBitmap)).share();
                    return;
                } else {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                            .withMedia(new UMImage(activity, imageUrl)).withText(getContent()).withTargetUrl(getShareUrl()).share();
                }
                break;
            case R.id.sinaSinaLinearLayout://新浪微博
                if (sharedBitmap != null) {
                    // The Weibo image share is the only bitmap share that carries text, and that
                    // text comes from sharedStory.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                            .withMedia(new UMImage(activity, sharedBitmap)).withText(sharedStory).share();
                    return;
                } else {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                            .withMedia(new UMImage(activity, imageUrl)).withText(getContent()).withTargetUrl(getShareUrl()).share();
                }
                break;
            case R.id.shareQQLinearLayout://QQ
                if (sharedBitmap != null) {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                            .withMedia(new UMImage(activity, sharedBitmap)).share();
                    return;
                } else {
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                            .withText(getContent()).withTargetUrl(getShareUrl()).withMedia(new UMImage(activity, imageUrl)).share();
                }
                break;
        }
        // Reached only after a card share, or after a click on a view whose id matches none of the
        // four cases.
        dismiss();
    }

    public void setSharedStory(String sharedStory) {
        this.sharedStory = sharedStory;
    }

    /**
     * Only the Weibo bitmap branch reads this field.
     */
    private String sharedStory;

    /**
     * For page 7 the caller's shareUrl is returned unchanged, or null if it was never set.
     * Otherwise module and recordId fill the two %s slots in that order, so module "hotel" and
     * recordId "42" give a link ending in module=hotel&recordId=42&from=android.
     */
    private String getShareUrl() {
        String url;
        if (page == 7) {
            url = shareUrl;
        } else {
            String url_item = "http://m.travel-site.example/item?module=%s&recordId=%s&from=android";
            url = String.format(url_item, module, recordId);
        }
        return url;
    }

    /**
     * Outside page 7, score must parse as a double, or Double.parseDouble throws:
     * NumberFormatException on bad text and NullPointerException on null.
     */
    private String getContent() {
        String result = null;
        String scores = "";
        if (7 != page) {
            // Only values strictly above 1 take unit_points: "4.5" gets unit_points, while "1" or
            // "0.8" get unit_point.
            if (Double.parseDouble(score) > 1) {
                scores = score + activity.getString(R.string.unit_points);
            } else {
                scores = score + activity.getString(R.string.unit_point);
            }
        }
        // A page outside 0 to 4 and 7 matches no case, so result stays null.
        switch (page) {
            case 0:
                result = activity.getString(R.string.detail_share_hotel, scores, name);
                break;
            case 1:
                result = activity.getString(R.string.detail_share_restaurant, scores, name);
                break;
            case 2:
                result = activity.getString(R.string.detail_share_attraction, scores, name);
                break;
            case 3:
                result = activity.getString(R.string.detail_share_shopping, scores, name);
                break;
            case 4:
                result = activity.getString(R.string.detail_share_activity, scores, name);
                break;
            // The collection text takes only name, and scores stays empty on this path.
            case 7:
                result = activity.getString(R.string.detail_share_collect, name);
                break;
        }
        return result;
    }
}
