package com.travel.koubei.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;

import com.travel.koubei.dialog.FirstCollectDialog;
import com.travel.koubei.dialog.MarketRecommendDialog;
import com.travel.koubei.service.net.HttpTaskManager;
import com.travel.koubei.utils.EventManager;

import java.io.ByteArrayOutputStream;
import java.util.Timer;

/**
 * Base of the older screens in this package: activity.base.BaseActivity plus the handler, worker
 * pool, fonts, search timer and detail-page helpers those screens share.
 */
public class BaseActivity extends com.travel.koubei.activity.base.BaseActivity {
    protected Handler mHandler = new Handler();
    protected HttpTaskManager httpManager = HttpTaskManager.getInstance();
    protected Typeface texTypefaceNormal = Typeface.DEFAULT;
    protected Typeface texTypefaceXiBlack = Typeface.create("sans-serif-light", Typeface.NORMAL);
    /**
     * Delays a search until typing pauses; lastSearchKw is the keyword last searched.
     */
    protected Timer timer;
    protected String lastSearchKw = "";

    /**
     * 收藏成功的统计事件（也在后台线程中调用）
     */
    protected void collectSuccess() {
        EventManager.getInstance().onEvent(this, "collect_success");
    }

    /**
     * 收藏后的提示框，可跳转到我的收藏
     */
    protected void showCollectDialog(boolean isLogin) {
        if (!isFinishing()) {
            new FirstCollectDialog(this, getWindow(), mHandler).show();
        }
    }

    /**
     * 邀请用户到应用市场评论
     */
    protected void showAddComment() {
        if (!isFinishing()) {
            new MarketRecommendDialog(this).show();
        }
    }

    /**
     * PNG bytes of the bitmap; with needRecycle the bitmap is recycled afterwards.
     */
    protected byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 地图上的序号图标：绿色圆点中间是白色序号
     */
    protected Bitmap getIconBitmap(String number) {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (28 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#2BB673"));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(number, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, paint);
        return bitmap;
    }
}
