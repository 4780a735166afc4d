/*
 * Shows a trip's original route and an optimized route side by side, each in its own WebView
 * loading the same map page. onCreate reads the day lists, hotels, city info, type and trip id
 * from the Intent, then builds views, the day bar and an OptimzePresenter that loads the trip. The
 * presenter answers through the OptimzeView methods, which drive the maps by posting "javascript:"
 * URLs to each WebView. The pages call back through the "android" bridge to report loading and to
 * set zoom, centre or lines on either map. Accepting, saving or trimming places feeds the edited
 * lists back to the presenter or on to UserTripContentActivity.
 */
package com.travel.koubei.activity.newtrip.optimze;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApi;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.activity.newtrip.optimze.presenter.OptimzePresenter;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.DistanceUtils;
import com.travel.koubei.utils.ToastUtils;
import com.travel.koubei.widget.DayHorizontalScrollView;
import com.travel.koubei.widget.DeletePoiView;
import com.travel.koubei.widget.WaitingLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class OptimzeActivity extends BaseActivity implements View.OnClickListener, OptimzeView {

    private WebView oldRouteMap;
    private WebView newRouteMap;

    private OptimzePresenter presenter;

    private ImageView closeButton;
    private TextView summaryText;
    private TextView okButton;
    private DayHorizontalScrollView dayScrollView;
    private WaitingLayout loadingLayout;

    /**
     * Both pages share this activity as their bridge, so the first LoadFinish from either page
     * sets loadFinished. If the presenter asked too early through markLoadFinishPending, that
     * LoadFinish replays showDay once.
     */
    private boolean loadFinishPending = false;
    private boolean loadFinished = false;
    private int dayCount;
    private List<List<UserTripContentEntity>> placeLists;
    private List<UserTripContentEntity> hotelList;
    private String cityNames;
    private int tripType;
    private String cityList;
    private String tripId;

    private DeletePoiView deletePoiView;

    /**
     * Formats savings with two decimals, for example 12.5 becomes "12.50" and 3.456 becomes
     * "3.46".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_optimize_show);

        title = "行程规划——线路优化";

        Intent intent = getIntent();
        if (intent != null) {
            // The "placeList" extra is required, because dayCount is taken from its size straight
            // away.
            placeLists = (List<List<UserTripContentEntity>>) intent.getSerializableExtra("placeList");
            dayCount = placeLists.size();
            cityNames = intent.getStringExtra("citys");
            cityList = intent.getStringExtra("cityList");
            hotelList = (List<UserTripContentEntity>) intent.getSerializableExtra("hotelList");
            tripType = intent.getIntExtra("type", 0);
            tripId = intent.getStringExtra("tripid");
        }

        // Views must exist before the day bar is configured. The presenter comes last because
        // loading the trip calls back into these views.
        initViews();
        setupDayScrollView();
        initPresenter();
    }

    /**
     * 天数选择栏：仅当 type 为 0 且天数不为 0 时显示
     */
    private void setupDayScrollView() {
        // Used by both day-bar callbacks; "All" sends day 0, which showSaveText treats as the
        // whole route.
        if (tripType == 0 && dayCount != 0) {
            dayScrollView.setVisibility(View.VISIBLE);
            dayScrollView.updateDay(dayCount);
            dayScrollView.setOnDayClickListener(new DayHorizontalScrollView.OnDayClickListener() {
                @Override public void onAllClick() {
                    presenter.showDay(0, tripType);
                }

                @Override public void onSpecificDayClick(int day) {
                    presenter.showDay(day, tripType);
                }
            });
        } else {
            dayScrollView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        closeButton = findView(R.id.iv_close_view);
        oldRouteMap = findView(R.id.old_route_map);
        newRouteMap = findView(R.id.new_route_map);
        summaryText = findView(R.id.tv_optimize);
        okButton = findView(R.id.opOkTextView);
        dayScrollView = findView(R.id.dayScrollView);
        loadingLayout = findView(R.id.waitingLayout);

        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        setUpWebMap();
    }

    @Override
    protected void onDestroy() {
        // Both WebViews are destroyed before super.onDestroy. Any exception is swallowed so that
        // the super call still runs.
        try {
            if (oldRouteMap != null) {
                oldRouteMap.destroy();
            }
            if (newRouteMap != null) {
                newRouteMap.destroy();
            }
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    public boolean isLoadFinished() {
        return loadFinished;
    }

    @Override
    public void markLoadFinishPending() {
        loadFinishPending = true;
    }

    @Override
    public void initOldAndNewTripMarks(final String oldMark, final String newMark) {
        // Bridge and presenter calls may arrive off the UI thread, so each WebView call is posted
        // to its view. fitRecBounds runs after the marks so the bounds fit them.
        oldRouteMap.post(new Runnable() {
            @Override public void run() {
                oldRouteMap.loadUrl("javascript:initOldTripMarks('" + escapeJs(oldMark) + "');");
                oldRouteMap.loadUrl("javascript:fitRecBounds();");
            }
        });
        newRouteMap.post(new Runnable() {
            @Override public void run() {
                newRouteMap.loadUrl("javascript:initOptimizeTripMark('" + escapeJs(newMark) + "');");
                newRouteMap.loadUrl("javascript:fitRecBounds();");
            }
        });
    }

    @Override public void initDayTripMarks(final String opTripIds, final String oldTripIds,
                                           final String newTripIds, final int day) {
        // Runnables posted to the same view run in order. On each map the day's list is drawn
        // before the optimized day marks and fitBounds. opTripIds is sent to both maps, and day is
        // passed as a quoted string.
        oldRouteMap.post(new Runnable() {
            @Override public void run() {
                oldRouteMap.loadUrl("javascript:initListTrip('" + escapeJs(oldTripIds) + "','" + day + "');");
            }
        });
        newRouteMap.post(new Runnable() {
            @Override public void run() {
                newRouteMap.loadUrl("javascript:initOptimizeTripMarks('" + escapeJs(newTripIds) + "','" + day + "');");
            }
        });

        oldRouteMap.post(new Runnable() {
            @Override public void run() {
                oldRouteMap.loadUrl("javascript:initOldDayTripMarks('" + escapeJs(opTripIds) + "');");
                oldRouteMap.loadUrl("javascript:fitBounds();");
            }
        });
        newRouteMap.post(new Runnable() {
            @Override public void run() {
                newRouteMap.loadUrl("javascript:initOpDayTripMarks('" + escapeJs(opTripIds) + "');");
                newRouteMap.loadUrl("javascript:fitBounds();");
            }
        });
    }

    /**
     * The new map waits delay milliseconds while the old map draws at once. Both mark strings are
     * spliced in unquoted and unescaped, so they must already be valid JavaScript such as a JSON
     * array.
     */
    @Override public void initTripMarks2(final String oldMarks, final String newMarks, int delay) {
        newRouteMap.postDelayed(new Runnable() {
            @Override public void run() {
                newRouteMap.loadUrl("javascript:initTripMarks(" + newMarks + ");");
                newRouteMap.loadUrl("javascript:fitRecBounds();");
            }
        }, delay);

        oldRouteMap.post(new Runnable() {
            @Override public void run() {
                oldRouteMap.loadUrl("javascript:initTripMarks(" + oldMarks + ");");
                oldRouteMap.loadUrl("javascript:fitRecBounds();");
            }
        });
    }

    @Override public void showSaveText(int day, double save) {
        String dayText = "";
        // Day 0 means the whole route. Any other day uses the per-day label.
        if (day == 0) {
            dayText = getString(R.string.all_route);
        } else {
            dayText = getString(R.string.trip_content_day_item);
        }

        // An exact zero saving shows the "already optimal" text. Otherwise the saving is shown
        // with two decimals, for example 1.5 shows as "1.50".
        if (save == 0) {
            summaryText.setText(String.format(getString(R.string.optimze_better), dayText));
        } else {
            summaryText.setText(
                String.format(getString(R.string.optimze_day_all_save), "" + decimalFormat.format(save)));
        }
    }

    @Override public void showDayAdjustText(int day, int originDayCount, int newDayCount, double save) {
        DecimalFormat format = new DecimalFormat("0.00");

        // Days are labelled by number, for example day 2 gives "Day2".
        String dayText = "Day" + day;

        // A change in day count takes priority over the saving. For example, origin 3 and new 2
        // reports the adjustment even when save is nonzero.
        if (originDayCount != newDayCount) {
            summaryText.setText(String.format(getString(R.string.optimze_day_count_adjust), dayText, originDayCount,
                newDayCount));
        } else if (save == 0) {
            summaryText.setText(String.format(getString(R.string.optimze_better), dayText));
        } else {
            summaryText.setText(String.format(getString(R.string.optimze_day_save), dayText, "" + format.format(save)));
        }
    }

    @Override public void showLoading() {
        loadingLayout.startLoading();
    }

    @Override public void hideLoading() {
        loadingLayout.successfulLoading();
    }

    @Override public void showError() {
        ToastUtils.showToast(this, getString(R.string.trip_optimize_error));
    }

    @JavascriptInterface
    public void showAlertMessage(String msg) {
        ToastUtils.showMessage(msg);
    }

    private static String escapeJs(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void initPresenter() {
        presenter = new OptimzePresenter(this);
        presenter.loadTrip(placeLists, hotelList, tripType, tripId, cityNames, cityList);
    }

    @Override public void onClick(View v) {
        // Both buttons hand off to the presenter, which decides whether to close or confirm.
        switch (v.getId()) {
            case R.id.iv_close_view:
                presenter.close();
                break;
            case R.id.opOkTextView:
                presenter.confirm();
                break;

            default:
                break;
        }
    }

    @JavascriptInterface
    public void setReLines(final int day) {
        // Bridge callbacks run on the WebView's bridge thread, so the script call is posted to the
        // UI thread. This one redraws lines on the old map, and setReOptimizeLines does the same
        // on the new map.
        oldRouteMap.post(new Runnable() {
            @Override public void run() {
                oldRouteMap.loadUrl("javascript:reOptimizeLines('" + day + "');");
            }
        });
    }

    @JavascriptInterface
    public void setReOptimizeLines(final int day) {
        newRouteMap.post(new Runnable() {
            @Override public void run() {
                newRouteMap.loadUrl("javascript:reOptimizeLines('" + day + "');");
            }
        });
    }

    @JavascriptInterface
    public void setChange(final int zoom, final String lat, final String lng) {
        // Applies zoom and then centre to the old map. setOpChange applies centre and then zoom to
        // the new map. Coordinates arrive as strings and are escaped before JavaScript turns them
        // into numbers with Number.
        oldRouteMap.post(new Runnable() {
            @Override public void run() {
                oldRouteMap.loadUrl("javascript:setChangeZoom('" + zoom + "');");
                oldRouteMap.loadUrl("javascript:setCurCenter(Number('" + escapeJs(lat) + "'),Number('"
                    + escapeJs(lng) + "'));");
            }
        });
    }

    @JavascriptInterface
    public void setOpChange(final int zoom, final String lat, final String lng) {
        newRouteMap.post(new Runnable() {
            @Override public void run() {
                newRouteMap.loadUrl("javascript:setCurCenter(Number('" + escapeJs(lat) + "'),Number('"
                    + escapeJs(lng) + "'));");
                newRouteMap.loadUrl("javascript:setChangeZoom('" + zoom + "');");
            }
        });
    }

    @JavascriptInterface
    public void LoadFinish() {
        loadFinished = true;
        // The pending flag is cleared before the replay, so showDay runs at most once per
        // markLoadFinishPending.
        if (loadFinishPending) {
            loadFinishPending = false;
            presenter.showDay(tripType, tripType);
        }
    }

    @JavascriptInterface
    private void setUpWebMap() {
        // JavaScript and the "android" bridge are set up before the page loads, so the page can
        // call LoadFinish as soon as it is ready. Both maps load the same DistanceUtils.mapUrl.
        oldRouteMap.getSettings().setJavaScriptEnabled(true);
        oldRouteMap.getSettings().setSupportZoom(true);// 设置可以支持缩放
        WebViewInstrumentation.setWebViewClient(oldRouteMap, new MapWebViewClient());
        oldRouteMap.addJavascriptInterface(this, "android");

        newRouteMap.getSettings().setJavaScriptEnabled(true);
        newRouteMap.getSettings().setSupportZoom(true);// 设置可以支持缩放
        WebViewInstrumentation.setWebViewClient(newRouteMap, new MapWebViewClient());
        newRouteMap.addJavascriptInterface(this, "android");

        oldRouteMap.loadUrl(DistanceUtils.mapUrl);
        newRouteMap.loadUrl(DistanceUtils.mapUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions are swallowed so that a timer failure cannot stop the activity from resuming.
        try {
            newRouteMap.resumeTimers();
            oldRouteMap.resumeTimers();
        } catch (Exception e) {

        }
    }

    /**
     * Each map gets its own client, and its api is created on the first callback from its WebView.
     */
    protected class MapWebViewClient extends WebViewClient {
        private PelrovoWebViewClientApi api;

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (api == null) {
                api = PelrovoWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(webView));
            }
            // Every path returns true, so the WebView never navigates by itself. A URL not taken
            // by the api is loaded in the same view only when isMapOrigin accepts it, and is
            // otherwise dropped.
            if (api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(webView), url)) {
                return true;
            }
            if (com.travel.koubei.activity.BaseMapActivity.isMapOrigin(url)) webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (api == null) {
                api = PelrovoWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
            }
            // The api sees the finished page before the default handling runs.
            api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view), url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(OptimzeActivity.this);
            // A load over an invalid certificate is cancelled whichever button the user picks.
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton(getString(R.string.tips_continue), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton(getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void openTripContent(List<List<UserTripContentEntity>> placeList) {
        MobclickAgent.onEvent(getApplicationContext(), "trip_optimize_accept");
        // Reuses this activity's Intent, so its original extras such as "citys" and "compat"
        // travel on and keys set here overwrite them.
        Intent intent = getIntent();
        intent.setClass(this, UserTripContentActivity.class);
        intent.putExtra("mode", "optimize");
        // The presenter's last inner list holds the hotels. With 4 lists, 3 day lists go as
        // "placeList" and the removed last one goes as "hotelList". The caller's list is changed
        // in place.
        List<UserTripContentEntity> hotelList = placeList.remove(placeList.size() - 1);
        intent.putExtra("placeList", (Serializable) placeList);
        intent.putExtra("hotelList", (Serializable) hotelList);
        startActivity(intent);
    }

    /**
     * 显示删除地点界面
     */
    @Override public void showDeletePoi(final int day, List<UserTripContentEntity> pois) {
        // A ViewStub can inflate only once, so the view and its listener are created on the first
        // call and reused afterwards.
        if (deletePoiView == null) {
            deletePoiView = (DeletePoiView) ((ViewStub) findViewById(R.id.delete_view_layout)).inflate();
            deletePoiView.onDeletePoiListener = new DeletePoiView.OnDeletePoiListener() {
                @Override
                public void onDeleteSure(int day, List<UserTripContentEntity> poiList, List<UserTripContentEntity> removedPois) {
                    deletePoiView.setVisibility(View.GONE);
                    // The listener's day is 1-based here, so day 2 replaces index 1.
                    placeLists.set(day - 1, poiList);

                    for (int i = 0; i < placeLists.size(); i++) {
                        if (i != day - 1) {
                            List<UserTripContentEntity> dayTrip = placeLists.get(i);

                            // Removing shifts the next entry into index j, so j advances only when
                            // nothing was removed. Entries are matched by recordId, which must not
                            // be null on removedPois.
                            for (int j = 0; j < dayTrip.size(); ) {
                                boolean removed = false;
                                for (UserTripContentEntity entity : removedPois) {
                                    if (entity.getRecordId().equals(dayTrip.get(j).getRecordId())) {
                                        dayTrip.remove(j);
                                        removed = true;
                                        break;
                                    }
                                }
                                if (!removed) {
                                    j++;
                                }
                            }
                        }
                    }

                    // The trimmed day lists are sent back to the presenter, which recomputes the
                    // optimization.
                    presenter.loadTrip(placeLists, hotelList, tripType, tripId, cityNames, cityList);
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onAddSure() {

                }
            };
        }

        // A missing "compat" extra falls back to 2.
        int compat = getIntent().getIntExtra("compat", 2);
        deletePoiView.setData(compat, day, pois);
        deletePoiView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveResult(boolean success) {
        // On failure the screen just closes. On success the current placeLists and hotelList,
        // including any trims, go to the trip content screen.
        if (!success) {
            finish();
            return;
        }
        Intent intent = getIntent();
        intent.setClass(this, UserTripContentActivity.class);
        intent.putExtra("mode", "optimize");
        intent.putExtra("placeList", (Serializable) placeLists);
        intent.putExtra("hotelList", (Serializable) hotelList);
        startActivity(intent);
    }

    @Override public void onBackPressed() {
        // Back is routed through the presenter instead of the default finish.
        presenter.close();
    }
}
