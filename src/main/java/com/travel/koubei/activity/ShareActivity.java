/*
 * Dialog-style screen that shares one item (hotel, restaurant, sight, shop, activity, rental or
 * collection) to Weibo, QQ or WeChat. onCreate reads the item details from intent extras,
 * registers the WeChat API and creates the QQ client before initViews builds the share text from
 * page and wires one click handler per target. Weibo is handed to WeiboShareActivity. WeChat sends
 * a web page message at once. QQ first decodes the thumbnail bytes on a worker thread, writes them
 * to a JPEG, and uploads it with TravelService to get an image URL; filePath, imageUrl and
 * isLoading carry state between those threads. Every share path ends by finishing this activity.
 */
package com.travel.koubei.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.travel.koubei.R;
import com.travel.koubei.common.share.Share;
import com.travel.koubei.common.share.ShareBindManager;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class ShareActivity extends DialogActivity {
    // QQ和微信
    private LinearLayout
            shareQQLinearLayout, shareWXLinearLayout, shareWXFdLinearLayout;
    private TextView shareCancel;
    /**
     * Full image bytes; passed to the Weibo screen and to ShareBindManager in shareSubmit.
     */
    private byte[] imageData;
    /**
     * Thumbnail bytes, used as the WeChat thumbnail and as the source image uploaded for QQ.
     */
    private byte[] imageDataWX;
    private Share sinashare, qqshare;
    private Bitmap bitmap;
    private String imageurl;
    /**
     * Set by shareSubmit from the bind manager's results and read on the UI thread to choose which
     * success toasts to show.
     */
    private boolean ifSinaSuccess = false;
    private boolean ifQQSuccess = false;
    private ShareBindManager bindManager;
    /**
     * Keeps commitPicture from starting a second upload while one is pending; set on the worker
     * and cleared in a UI-thread post.
     */
    private boolean isLoading = false;
    /**
     * Chooses the share text template in initViews; 5 also marks the share as a rental.
     */
    private int page = 0;
    private int cityType = 0;
    private String content = "";// 分享内容

    private String url = "http://www.tripnotes.example/";
    /**
     * The two %s are filled with module and recordId in shareToWX; rental_url takes recordId only.
     */
    private String content_url = "http://m.tripnotes.example/item?module=%s&recordId=%s&from=android";
    private String rental_url = "http://m.tripnotes.example/rental?recordId=%s&from=android";

    private String picUrl = "";
    /**
     * URL returned by the picture upload; while empty, shareToQQ sends no image.
     */
    private String imageUrl = "";
    /**
     * Path of the JPEG written by the QQ worker thread and read by commitPicture for the upload.
     */
    private String filePath = "";


    private String name = "", score = "", module = "", recordId = "";
    private IWXAPI api;
    private Tencent tencent;
    private boolean isRental = false;
    private LinearLayout sinaSinaLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the name is already set while the base class's
        // onCreate runs.
        activityName = ShareActivity.class.getSimpleName();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_view);
        sinaSinaLinearLayout = (LinearLayout) findViewById(R.id.sinaSinaLinearLayout);
        shareQQLinearLayout = (LinearLayout) findViewById(R.id.shareQQLinearLayout);
        shareWXLinearLayout = (LinearLayout) findViewById(R.id.shareWXLinearLayout);
        shareWXFdLinearLayout = (LinearLayout) findViewById(R.id.shareWXFdLinearLayout);
        shareCancel = (TextView) findViewById(R.id.shareCancel);
        bindManager = new ShareBindManager(this);

        // Both image arrays may be null if the caller left them out; the QQ path shares text
        // alone when imageDataWX is missing.
        imageData = getIntent().getByteArrayExtra("imageData");
        imageDataWX = getIntent().getByteArrayExtra("imageDataWX");
        imageurl = getIntent().getStringExtra("imageurl");
        // A missing extra gives 0, which selects the hotel text.
        page = getIntent().getIntExtra("page", 0);
        name = getIntent().getStringExtra("name");
        score = getIntent().getStringExtra("score");
        module = getIntent().getStringExtra("module");
        recordId = getIntent().getStringExtra("recordId");
        // Copies the static city type at creation time; later changes to GpsUtil are not seen
        // here.
        cityType = GpsUtil.CITY_TYPE;
        setWXId("YOUR_WX_APP_ID");// 调用前要注册一下
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        initDialog();
        initViews();
    }

    /**
     * Creates the WeChat API and registers the app with the same id; shareToWX sends through this
     * api.
     */
    private void setWXId(String WXId) {
        api = WXAPIFactory.createWXAPI(this, WXId, true);
        api.registerApp(WXId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setOpenShare();
    }

    @Override
    protected void ok() {
    }

    private void initViews() {
        // Cases 0 to 5 build prefix + score + category suffix + " " + name + "\n" + url, all with
        // the same prefix resource; e.g. page 2, score "4.5", name "X" gives prefix, "4.5", the
        // attraction suffix, " X", a newline and the url. Case 7 leaves out the score; 6 and any
        // other value keep content as "".
        switch (page) {
            // 酒店
            case 0:
                content = getResources().getString(R.string.detail_share_hotel)
                        + score
                        + getResources().getString(
                        R.string.detail_share_hotel_end) + " " + name
                        + "\n" + url;
                break;
            // 美食
            case 1:
                content = getResources().getString(R.string.detail_share_hotel)
                        + score
                        + getResources().getString(
                        R.string.detail_share_restaurant_end) + " " + name
                        + "\n" + url;
                break;
            // 景点
            case 2:
                content = getResources().getString(R.string.detail_share_hotel)
                        + score
                        + getResources().getString(
                        R.string.detail_share_attraction_end) + " " + name
                        + "\n" + url;
                break;
            // 购物
            case 3:
                content = getResources().getString(R.string.detail_share_hotel)
                        + score
                        + getResources().getString(
                        R.string.detail_share_shopping_end) + " " + name
                        + "\n" + url;
                break;
            // 活动
            case 4:
                content = getResources().getString(R.string.detail_share_hotel)
                        + score
                        + getResources().getString(
                        R.string.detail_share_activity_end) + " " + name
                        + "\n" + url;
                break;
            // 租房
            case 5:
                content = getResources().getString(R.string.detail_share_hotel)
                        + score
                        + getResources()
                        .getString(R.string.detail_share_rental_end)
                        + " " + name + "\n" + url;
                // Makes the next shareToWX use rental_url instead of content_url.
                isRental = true;
                break;
            // 收藏
            case 7:
                content = getResources().getString(R.string.detail_share_collect)
                        + " "
                        + name + "\n" + url;
                break;
            default:
                break;
        }
        // Forwards the full image and item details to the Weibo screen, then closes this dialog.
        sinaSinaLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShareActivity.this, WeiboShareActivity.class);
                intent.putExtra("imageData", imageData);
                intent.putExtra("page", page);
                intent.putExtra("score", score);
                intent.putExtra("name", name);
                intent.putExtra("module", module);
                intent.putExtra("recordId", recordId);
                startActivity(intent);
                finish();
            }
        });
        shareQQLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no thumbnail there is nothing to upload, so QQ gets the text at once with
                // imageUrl as it stands (empty unless an earlier upload set it).
                if (imageDataWX == null) {
                    shareToQQ();
                    finish();
                    return;
                }
                // Decoding, compressing and EXIF writing are file work, so they run off the UI
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        // The current millisecond count names the file, so each share writes a new
                        // file.
                        long curTime = System.currentTimeMillis();
                        ByteArrayInputStream in = new ByteArrayInputStream(imageDataWX);
                        Bitmap bitmap =  BitmapFactoryInstrumentation.decodeStream(in);
                        final String filePath;
                        String cameraPath = ImageUtils.getCameraSaveDir(getApplicationContext());
                        // Prefers the camera folder and falls back to the app cache folder when
                        // that path is null.
                        if (cameraPath != null) {
                            filePath = cameraPath + File.separator + curTime + ".jpg";
                        } else {
                            filePath = ImageUtils.getAvailableCacheDir(getApplicationContext()) + File.separator + curTime + ".jpg";
                        }
                        // compressImage's returned path is what commitPicture uploads, so it goes
                        // into the field rather than the local.
                        ShareActivity.this.filePath = ImageUtils.compressImage(filePath, bitmap);
                        try {
                            ExifInterface exif = new ExifInterface(ShareActivity.this.filePath);
                            // EXIF expects dates as "yyyy:MM:dd HH:mm:ss"; if the EXIF step throws
                            // IOException the upload is still posted below.
                            exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(System.currentTimeMillis()));
                            exif.saveAttributes();
                            bitmap.recycle();
                        } catch (IOException e) {
                        }
                        // commitPicture runs on the UI thread, where it checks isLoading before
                        // submitting the upload.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                commitPicture();
                            }
                        });
                    }
                }.start();
            }
        });
        shareWXLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 sends to a WeChat chat.
                shareToWX(0);
            }
        });
        shareWXFdLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 sends to the WeChat timeline.
                shareToWX(1);
            }
        });
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Replaces the share text with the given string resource followed directly by url.
     */
    private void setContent(int contentID) {
        content = getResources().getString(contentID) + url;
    }

    /**
     * The finally post always clears isLoading, shares to QQ and closes the screen, so a failed
     * upload still shares, just with imageUrl unchanged.
     */
    private void commitPicture() {
        if (isLoading) {
            return;
        }

        httpManager.submit(new Runnable() {
            public void run() {
                try {
                    isLoading = true;
                    TravelService travelService = new TravelService();
                    imageUrl = travelService.invokeAddPicture(filePath);
                } catch (ServiceException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (e.equals("no data")) {
                                Toast.makeText(ShareActivity.this,
                                        R.string.no_data, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(ShareActivity.this,
                                        R.string.network_bad,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } finally {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = false;
                            shareToQQ();
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * targetUrl is fixed and title is the built text; imageUrl goes in only when an upload
     * produced one. The listener callbacks are empty, so the share result is not reported back.
     */
    private void shareToQQ() {
        final Bundle params = new Bundle();
        params.putString("targetUrl", "http://tripnotes.example");
        params.putString("title", content);
        if (!TextUtils.isEmpty(imageUrl)) {
            params.putString("imageUrl", imageUrl);
        }
        tencent.shareToQQ(this, params, new IUiListener() {
            @Override
            public void onComplete(JSONObject response) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError e) {
            }
        });
    }

    private void shareToWX(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        // Resets the rental flag after building the rental link, so only one message uses it.
        if (isRental) {
            webpage.webpageUrl = String.format(rental_url, recordId);
            isRental = false;
        }else {
            // For example module "3" and recordId "42" fill the query as module=3&recordId=42.
            webpage.webpageUrl = String.format(content_url, module, recordId);
        }
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content;
        msg.description = content;
        if (imageDataWX != null) {
            msg.thumbData = imageDataWX;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current milliseconds give each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Any flag other than 0 goes to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        // For page 5, RentalDetailActivity's static scroll view is refocused and scrolled back to
        // its top before this dialog closes.
        switch (page) {
            case 5:
                //租房
                RentalDetailActivity.contentScrollView.requestFocusFromTouch();
                RentalDetailActivity.contentScrollView.scrollTo(0, 0);
                break;
        }
        finish();
    }

    private void setOpenShare() {
    }

    /**
     * Needs at least one open Share, otherwise it only shows a toast. Each open account is sent
     * the text and full image through the bind manager, with type codes 10 and 13. An exception
     * leaves the success flags as they were, and the UI-thread post always closes the screen.
     */
    private void shareSubmit() {
        if ((sinashare == null || !sinashare.isOpen)
                && (qqshare == null || !qqshare.isOpen)) {
            Toast.makeText(this, "请绑定第三方分享账号！", Toast.LENGTH_LONG).show();
            return;
        }
        httpManager.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // 判断是否成功
                    if (sinashare != null && sinashare.isOpen) {
                        ifSinaSuccess = bindManager.sendContentWithByte(
                                10, content, imageData);
                    }
                    if (qqshare != null && qqshare.isOpen) {
                        ifQQSuccess = bindManager.sendContentWithByte(
                                13, content, imageData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ifSinaSuccess) {
                                Toast.makeText(ShareActivity.this, "新浪分享成功！",
                                        Toast.LENGTH_LONG).show();
                            }
                            if (ifQQSuccess) {
                                Toast.makeText(ShareActivity.this, "QQ分享成功！",
                                        Toast.LENGTH_LONG).show();
                            }

                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * A null share opens OAuth for that type; otherwise the binding is saved. Either way
     * shareSubmit follows, which only sends if a share is open.
     */
    private void clickShareBind(Share share, int type, String name) {
        if (share == null) {
            bindManager.openShareOAuth(type, true);
        } else {
            bindManager.saveBindShareData(type, share);
        }
        shareSubmit();
    }

}
