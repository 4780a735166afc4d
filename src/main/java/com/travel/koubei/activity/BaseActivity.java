/*
 * Shared helpers for the older screens: a Handler for posting UI work from background jobs, the
 * shared HttpTaskManager, two typefaces, search-timer state, and small tools for dialogs, local
 * recommendations and bitmaps. Worker code calls showNoData, which reaches the UI only through
 * mHandler. The bitmap helpers chain together: invertViewToBitmap or getIconBitmap draw a Bitmap,
 * bmpToByteArray turns it into PNG bytes, and Bytes2Bimap decodes such bytes back into a Bitmap.
 */
package com.travel.koubei.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.service.net.HttpTaskManager;
import com.travel.koubei.utils.EventManager;

import java.io.ByteArrayOutputStream;
import java.util.Timer;

/**
 * Base of the older screens in this package: activity.base.BaseActivity plus the handler, worker
 * pool, fonts, search timer and detail-page helpers those screens share.
 */
public class BaseActivity extends com.travel.koubei.activity.base.BaseActivity {
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper;
     * posting to it is how worker code reaches views and toasts.
     */
    protected Handler mHandler = new Handler();
    /**
     * One shared instance; MenuInfoActivity submits its network call here and posts the result
     * back through mHandler.
     */
    protected HttpTaskManager httpManager = HttpTaskManager.getInstance();
    protected Typeface texTypefaceNormal = Typeface.DEFAULT;
    /**
     * Light sans-serif family at normal weight, the thin alternative to texTypefaceNormal.
     */
    protected Typeface texTypefaceXiBlack = Typeface.create("sans-serif-light", Typeface.NORMAL);
    /**
     * Delays a search until typing pauses; lastSearchKw is the keyword last searched.
     */
    protected Timer timer;
    protected String lastSearchKw = "";

    /**
     * 没有更多数据的提示；也在后台线程中调用，所以经 mHandler 显示
     */
    protected void showNoData() {
        // Posting lets worker threads call this method; the Runnable runs later on the looper
        // mHandler is bound to.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 收藏成功的统计事件（也在后台线程中调用）
     */
    protected void collectSuccess() {
        EventManager.getInstance().onEvent(this, "collect_success");
    }

    /**
     * 收藏成功的提示；未登录时的收藏只存在本机
     */
    protected void showCollectDialog(boolean isLogin) {
        // A dialog is not shown for an activity that is already finishing, since its window is
        // going away; the positive button has no listener and only dismisses.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setMessage(isLogin ? R.string.collect_success : R.string.collect_success_local)
                    .setPositiveButton(R.string.tips_sure, null)
                    .show();
        }
    }

    /**
     * 邀请用户到应用市场评论
     */
    protected void showAddComment() {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.add_comment_tip)
                .setNegativeButton(R.string.tips_cancel, null)
                .setPositiveButton(R.string.add_comment, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        try {
                            // Opens the store page for this app's own package name; when no
                            // installed app handles the market: scheme, startActivity throws and
                            // the catch shows a hint instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (Exception e) {
                            Toast.makeText(BaseActivity.this, R.string.setting_no_market_app, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * 图片字节（bmpToByteArray 的结果）转回位图；没有数据时为 null
     */
    protected Bitmap Bytes2Bimap(byte[] b) {
        // Null or empty input returns null without decoding; decodeByteArray itself also returns
        // null for bytes that are not an image.
        if (b == null || b.length == 0) {
            return null;
        }
        return android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * 主题城市没有推荐数据时的本地推荐（封面为内置图片），写入推荐表
     */
    protected void insertLocalData() {
        // The five arrays are read as parallel columns indexed by ids. Each must be at least as
        // long as ids, and every id must parse as an int, or the loop throws before anything is
        // inserted.
        String[] ids = getResources().getStringArray(R.array.recommend_local_id);
        String[] names = getResources().getStringArray(R.array.recommend_local_name);
        String[] namesCn = getResources().getStringArray(R.array.recommend_local_name_cn);
        String[] covers = getResources().getStringArray(R.array.recommend_local_cover);
        String[] descs = getResources().getStringArray(R.array.recommend_local_desc);
        java.util.ArrayList<com.travel.koubei.service.entity.RecommendEntity> list = new java.util.ArrayList<com.travel.koubei.service.entity.RecommendEntity>();
        for (int i = 0; i < ids.length; i++) {
            com.travel.koubei.service.entity.RecommendEntity entity = new com.travel.koubei.service.entity.RecommendEntity();
            entity.setId(Integer.parseInt(ids[i]));
            entity.setName(names[i]);
            entity.setNameCn(namesCn[i]);
            entity.setCover(covers[i]);
            entity.setDesc(descs[i]);
            list.add(entity);
        }
        // All entries go to RecommendDAO in one insert call, only after the whole list is built.
        new com.travel.koubei.service.dao.RecommendDAO().insert(list);
    }

    /**
     * 布局里返回按钮的 android:onClick
     */
    public void onBackClick(android.view.View v) {
        finish();
    }

    /**
     * 把界面上的一个 view 画成位图（分享截图用）
     */
    public Bitmap invertViewToBitmap(android.view.View view) {
        // Width and height are clamped to at least 1 because createBitmap rejects zero sizes, so a
        // view not yet laid out yields a blank 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * PNG bytes of the bitmap; with needRecycle the bitmap is recycled afterwards.
     */
    protected byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The output stream already holds
        // the bytes before recycle runs, so recycling loses nothing.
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
        // Icon side is 28dp in pixels: at density 2.0 that is 56 px, with a 28 px text size below.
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
        // The baseline is shifted so the glyphs sit centred vertically. Ascent is negative, so
        // with size 56, ascent -26 and descent 7 the baseline is 28 - (-19)/2 = 37.5.
        canvas.drawText(number, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, paint);
        return bitmap;
    }
}
