/*
 * Shows a trip's route before and after optimization on two map pages in WebViews, and lets the
 * user accept the new route, remove places, or leave. onCreate reads the day lists, hotel list,
 * mode, trip id and city strings from the intent, builds the views and map pages, then hands the
 * data to OptimzePresenter, which calls back through the IOptimzeView methods. Those callbacks
 * push escaped JSON into both pages with javascript: URLs, and page script calls back through the
 * methods exposed under the name android. The map-ready and data-loaded flags let whichever of the
 * page or the data finishes second trigger the first drawing.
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
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.DayHorizontalScrollView;
import com.travel.koubei.widget.DeletePoiView;
import com.travel.koubei.widget.WaitingLayout;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class OptimizeActivity extends BaseActivity implements View.OnClickListener, IOptimzeView {

    private ImageView closeView;
    private WebView oldWebView;
    private WebView newWebView;
    private TextView optimize;
    private TextView opOkTextView;
    private DayHorizontalScrollView dayScrollView;
    private WaitingLayout waitingLayout;
    private DeletePoiView deleteLayout;

    /**
     * Each inner list is one day's places. The delete flow edits this list in place, and it is
     * sent on when the screen exits with saving.
     */
    private List<List<UserTripContentEntity>> oldList;
    private List<UserTripContentEntity> hotelList;
    private int allDay;
    /**
     * Set once the presenter reports its data; LoadFinish reads it.
     */
    private boolean haveLoaded = false;
    private int type;//0为整串分析，1为具体某天的页面分析
    private String id;
    private OptimzePresenter optimzePresenter;
    /**
     * True while the map page is ready but nothing has been drawn yet; LoadFinish clears it when
     * it requests the drawing itself.
     */
    private boolean isMapLoad = false;
    private String citys;
    private String cityList;
    /**
     * Formats distance savings to two decimals, so 3.14159 shows as 3.14.
     */
    DecimalFormat df = new DecimalFormat("0.00");


    /**
     * The order matters: initViews must find dayScrollView before initDayLayout uses it, and
     * initData creates the presenter last. The day listeners read optimzePresenter only when
     * clicked, and by then it is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize_show);
        activityName = "行程规划--线路优化";
        Intent intent = getIntent();
        if (intent != null) {
            oldList = (List<List<UserTripContentEntity>>) intent.getSerializableExtra("placeList");
            // The placeList extra must be present, since its size is read here; it also sets how
            // many day tabs are shown.
            allDay = oldList.size();
            citys = intent.getStringExtra("citys");
            cityList = intent.getStringExtra("cityList");
            hotelList = (List<UserTripContentEntity>) intent.getSerializableExtra("hotelList");
            type = intent.getIntExtra("type", 0);
            id = intent.getStringExtra("tripid");
        }
        initViews();
        initDayLayout();
        initData();
    }

    private void initDayLayout() {
        // Day tabs appear only in whole-trip mode (type 0) with at least one day. The all tab
        // passes 0 to dayChoice, and a day tab passes its day number.
        if (type == 0 && allDay != 0) {
            dayScrollView.setVisibility(View.VISIBLE);
            dayScrollView.updateDay(allDay);
            dayScrollView.setOnDayClickListener(new DayHorizontalScrollView.OnDayClickListener() {
                @Override
                public void onAllClick() {
                    optimzePresenter.dayChoice(0, type);
                }

                @Override
                public void onSpecificDayClick(int day) {
                    optimzePresenter.dayChoice(day, type);
                }
            });
        } else {
            dayScrollView.setVisibility(View.GONE);
        }

    }

    private void initViews() {
        closeView = (ImageView) findView(R.id.iv_close_view);
        oldWebView = (WebView) findView(R.id.old_route_map);
        newWebView = (WebView) findView(R.id.new_route_map);
        optimize = (TextView) findView(R.id.tv_optimize);
        opOkTextView = (TextView) findView(R.id.opOkTextView);
        dayScrollView = (DayHorizontalScrollView) findView(R.id.dayScrollView);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);

        closeView.setOnClickListener(this);
        opOkTextView.setOnClickListener(this);
        setUpWebMap();
    }

    @Override
    protected void onDestroy() {
        // Both WebViews are destroyed before super.onDestroy. Any exception is swallowed so that
        // teardown still completes.
        try {
            if (oldWebView != null) {
                oldWebView.destroy();
            }
            if (newWebView != null) {
                newWebView.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @JavascriptInterface
    private void setUpWebMap() {
        // Each map enables JavaScript and exposes this activity to page script as android, so the
        // page can call LoadFinish, setReLines, setChange and the other bridge methods. Both maps
        // load the same page.
        oldWebView.getSettings().setJavaScriptEnabled(true);
        oldWebView.getSettings().setSupportZoom(true);
        WebViewInstrumentation.setWebViewClient(oldWebView, new WebViewC());
        oldWebView.addJavascriptInterface(this, "android");
        newWebView.getSettings().setJavaScriptEnabled(true);
        newWebView.getSettings().setSupportZoom(true);
        WebViewInstrumentation.setWebViewClient(newWebView, new WebViewC());
        newWebView.addJavascriptInterface(this, "android");
        oldWebView.loadUrl(GpsUtil.MTA_GOOGLE);
        newWebView.loadUrl(GpsUtil.MTA_GOOGLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // resumeTimers resumes JavaScript timers for all WebViews in the process; failures are
            // ignored.
            newWebView.resumeTimers();
            oldWebView.resumeTimers();
        } catch (Exception e) {

        }
    }


    /**
     * Page script calls this on a thread other than the UI thread, so the javascript: URL is
     * posted to the WebView instead of being loaded directly. It redraws the old-route map's lines
     * for the given day.
     */
    @JavascriptInterface
    public void setReLines(final int day) {
        oldWebView.post(new Runnable() {
            @Override
            public void run() {
                oldWebView.loadUrl("javascript:reOptimizeLines('" + day + "');");
            }
        });

    }

    /**
     * Same as setReLines, but for the optimized-route map.
     */
    @JavascriptInterface
    public void setReOptimizeLines(final int day) {
        newWebView.post(new Runnable() {
            @Override
            public void run() {
                newWebView.loadUrl("javascript:reOptimizeLines('" + day + "');");
            }
        });
    }

    /**
     * Applies a zoom and centre from page script to the old-route map. lat and lng are inserted
     * without quotes, so they must be numeric text.
     */
    @JavascriptInterface
    public void setChange(final int zoom, final String lat, final String lng) {
        oldWebView.post(new Runnable() {
            @Override
            public void run() {
                oldWebView.loadUrl("javascript:setChangeZoom('" + zoom + "');");
                oldWebView.loadUrl("javascript:setCurCenter(" + lat + "," + lng + ");");
            }
        });
    }

    /**
     * Same as setChange, but for the optimized-route map, and it sets the centre before the zoom.
     */
    @JavascriptInterface
    public void setOpChange(final int zoom, final String lat, final String lng) {
        newWebView.post(new Runnable() {
            @Override
            public void run() {
                newWebView.loadUrl("javascript:setCurCenter(" + lat + "," + lng + ");");
                newWebView.loadUrl("javascript:setChangeZoom('" + zoom + "');");
            }
        });
    }

    @Override
    public void onStartWaiting() {
        waitingLayout.startLoading();
    }

    @Override
    public void onStopWaiting() {

        waitingLayout.successfulLoading();
    }


    /**
     * 线路优化后，网络请求优化失败
     */
    @Override
    public void onDataRetrieveFailed() {
        T.showShort(this, getString(R.string.trip_optimize_error));
    }

    @JavascriptInterface
    public void showAlertMessage(String message) {
        T.show(message);
    }


    private void initData() {
        // onDeleteSure repeats this same startNetMeasure call after places are removed.
        optimzePresenter = new OptimzePresenter(this);
        optimzePresenter.startNetMeasure(oldList, hotelList, type, id, citys, cityList);
    }

    @Override
    public void onClick(View v) {
        // Closing goes through the presenter's exit rather than finishing directly, as the back
        // key does; the confirm button goes to accept.
        switch (v.getId()) {
            case R.id.iv_close_view:
                optimzePresenter.exit();
                break;
            case R.id.opOkTextView:
                optimzePresenter.accept();
                break;
            default:
                break;
        }
    }

    /**
     * Page script calls this when the map is ready; together with onDataLoaded it settles a race
     * between the page load and the network reply.
     */
    @JavascriptInterface
    public void LoadFinish() {
        // If the map loads first, the flag stays true so the presenter can see it through
        // isMapLoad. If the data came first, haveLoaded is already set, so the flag is cleared and
        // the first drawing is requested here with type as both day and mode; type 0 draws all
        // days.
        isMapLoad = true;
        //如果异步请求已完成，则刷新地图
        if (haveLoaded) {
            isMapLoad = false;
            optimzePresenter.dayChoice(type, type);
        }
    }

    @Override
    public boolean isMapLoad() {
        return isMapLoad;
    }

    /**
     * 数据加载完毕
     */
    @Override
    public void onDataLoaded() {
        haveLoaded = true;
    }


    /**
     * Sends navigation and page-finish events through an instrumentation API that each client
     * creates on first use, and asks the user before going past an SSL error.
     */
    protected class WebViewC extends WebViewClient {

        private PelrovoWebViewClientApi api;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The API is built on first use, here or in onPageFinished, from an adapter for the
            // view passed in.
            if (api == null)
                api = PelrovoWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
            // A URL is loaded in this view only when the API does not take it and it passes
            // BaseMapActivity.isMapOrigin; any other URL is not loaded.
            if (api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(view), url) == false)
                if (com.travel.koubei.activity.BaseMapActivity.isMapOrigin(url)) view.loadUrl(url);
            // Always returns true, so the WebView never opens links itself; either the API handles
            // the URL or, if it is the map page, it is loaded here.
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            if (api == null)
                api = PelrovoWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
            api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view), url);
            super.onPageFinished(view, url);

        }

        /**
         * Continue calls handler.proceed, so the page loads despite the certificate problem;
         * cancel calls handler.cancel.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(OptimizeActivity.this);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton(getString(R.string.tips_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    /**
     * Draws one day's old and optimized markers, then fits each map to its markers. Each JSON
     * string is quoted by toJsString, so quotes or line breaks inside it cannot end the JavaScript
     * string early.
     */
    @Override
    public void onDayMarkerReceive(final String oldJsonString, final String newJsonString) {
        oldWebView.post(new Runnable() {
            @Override
            public void run() {
                oldWebView.loadUrl("javascript:initOldTripMarks(" + toJsString(oldJsonString) + ");");
                oldWebView.loadUrl("javascript:fitRecBounds();");
            }
        });
        newWebView.post(new Runnable() {
            @Override
            public void run() {
                newWebView.loadUrl("javascript:initOptimizeTripMark(" + toJsString(newJsonString) + ");");
                newWebView.loadUrl("javascript:fitRecBounds();");
            }
        });
    }

    @Override
    public void onAllMarkerReceive(final String dayJsonString, final String oldJsonString, final String newJsonString, final int position) {

        // Each WebView runs its posted tasks in order, so the whole-trip lines posted here are
        // drawn before the day markers and fitBounds posted below. position is passed as a quoted
        // string.
        oldWebView.post(new Runnable() {
            @Override
            public void run() {
                oldWebView.loadUrl("javascript:initListTrip(" + toJsString(oldJsonString) + ",'" + position + "');");
            }
        });

        newWebView.post(new Runnable() {
            @Override
            public void run() {
                newWebView.loadUrl("javascript:initOptimizeTripMarks(" + toJsString(newJsonString) + ",'" + position + "');");
            }
        });


        oldWebView.post(new Runnable() {
            @Override
            public void run() {
                oldWebView.loadUrl("javascript:initOldDayTripMarks(" + toJsString(dayJsonString) + ");");
                oldWebView.loadUrl("javascript:fitBounds();");
            }
        });
        newWebView.post(new Runnable() {
            @Override
            public void run() {
                newWebView.loadUrl("javascript:initOpDayTripMarks(" + toJsString(dayJsonString) + ");");
                newWebView.loadUrl("javascript:fitBounds();");
            }
        });
    }

    @Override
    public void onOnlyOneDayReceive(final String oldJsonString, final String newJsonString, final int position) {
        // The new-route map is drawn after a delay of position milliseconds, so 300 waits 0.3 s,
        // while the old-route map is drawn at once. The page parses the quoted JSON text with
        // JSON.parse.
        newWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                newWebView.loadUrl("javascript:initTripMarks(JSON.parse(" + toJsString(newJsonString) + "));");
                newWebView.loadUrl("javascript:fitRecBounds();");
            }
        }, position);
        oldWebView.post(new Runnable() {
            @Override
            public void run() {
                oldWebView.loadUrl("javascript:initTripMarks(JSON.parse(" + toJsString(oldJsonString) + "));");
                oldWebView.loadUrl("javascript:fitRecBounds();");
            }
        });
    }


    @Override
    public void setTextShow(int position, final double dis) {
        // position 0 is labelled as the whole route, and any other value uses the day label. A
        // saving of zero shows optimze_better with that label and an acknowledge button; otherwise
        // the saving is shown to two decimals, so 12.5 shows as 12.50.
        String dayName;
        if (position == 0) {
            dayName = getString(R.string.all_route);
        } else {
            dayName = getString(R.string.trip_content_day_item);
        }
        final String s = dayName;
        if (dis == 0) {
            // Text changes are posted through mHandler instead of being set directly.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    opOkTextView.setText(R.string.i_know);
                    optimize.setText(String.format(getString(R.string.optimze_better), s));

                }
            });
        } else {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    opOkTextView.setText(R.string.trip_optimize_day_ok);
                    optimize.setText(String.format(getString(R.string.optimze_day_all_save), "" + df.format(dis)));

                }
            });
        }
    }

    @Override
    public void setDayTextShow(int day, int newday1, int newday2, double dis) {
        DecimalFormat df = new DecimalFormat("0.00");
        String dayName = "Day" + day;
        if (newday1 != newday2) {
            optimize.setText(String.format(getString(R.string.optimze_day_count_adjust), dayName, newday1, newday2));
        } else {
            if (dis == 0) {
                optimize.setText(String.format(getString(R.string.optimze_better), dayName));

            } else {
                optimize.setText(String.format(getString(R.string.optimze_day_save), dayName, "" + df.format(dis)));
            }
        }
    }


    @Override
    public void onAcceptNewRoute(List<List<UserTripContentEntity>> resultList) {
        // Records an analytics event before leaving.
        EventManager.getInstance().onEvent(this, "trip_optimize_accept");
        // Reusing the launching intent carries its other extras, such as tripid and compat, to the
        // next screen.
        Intent intent = getIntent();
        intent.setClass(this, UserTripContentActivity.class);
        intent.putExtra("mode", "optimize");
        // The last inner list is removed as the hotel list, so 4 lists become 3 day lists plus 1
        // hotel list. resultList itself is changed.
        List<UserTripContentEntity> hotelList = resultList.remove(resultList.size() - 1);
        intent.putExtra("placeList", (Serializable) resultList);
        intent.putExtra("hotelList", (Serializable) hotelList);
        startActivity(intent);
    }


    @Override
    public void onDeleteShow(int day, List<UserTripContentEntity> resultDayList) {
        // The ViewStub is inflated and the listener attached only on the first call; later calls
        // reuse the same view.
        if (deleteLayout == null) {
            deleteLayout = (DeletePoiView) ((ViewStub) findViewById(R.id.delete_view_layout)).inflate();
            deleteLayout.onDeletePoiListener = new DeletePoiView.OnDeletePoiListener() {
                @Override
                public void onCancel() {
                    // Cancelling the delete panel closes this whole screen.
                    finish();
                }

                @Override
                public void onDeleteSure(int selectDay, List<UserTripContentEntity> selectList, List<UserTripContentEntity> deleteList) {
                    // selectDay is 1-based. The chosen day's list is replaced with selectList, and
                    // every recordId in deleteList is then removed from all the other days.
                    deleteLayout.setVisibility(View.GONE);
                    oldList.set(selectDay - 1, selectList);
                    for (int i = 0; i < oldList.size(); i++) {
                        if (i != selectDay - 1) {
                            List<UserTripContentEntity> tempList = oldList.get(i);
                            // j advances only when nothing was removed, so neighbouring matches
                            // are not skipped. A day [A,B,C] with B deleted checks A, removes B,
                            // then finds C at index 1, giving [A,C].
                            for (int j = 0; j < tempList.size(); ) {
                                boolean isFound = false;
                                for (UserTripContentEntity entity : deleteList) {
                                    if (entity.getRecordId().equals(tempList.get(j).getRecordId())) {
                                        tempList.remove(j);
                                        isFound = true;
                                        break;
                                    }
                                }
                                if (!isFound) {
                                    j++;
                                }
                            }
                        }
                    }

                    // The edited oldList is measured again with the same arguments as at start.
                    optimzePresenter.startNetMeasure(oldList, hotelList, type, id, citys, cityList);
                }

                @Override
                public void onAddSure() {
                }
            };
        }

        // compat defaults to 2 when the intent does not carry it.
        deleteLayout.setData(getIntent().getIntExtra("compat", 2), day, resultDayList);
        deleteLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void exitWithSave(boolean isNeedSave) {//为true时跳转游记页，false直接退出
        if (!isNeedSave) {
            finish();
        } else {
            // Sends the current oldList, including any deletions, and hotelList to the trip screen
            // in optimize mode, keeping the launching intent's other extras.
            Intent intent = getIntent();
            intent.setClass(this, UserTripContentActivity.class);
            intent.putExtra("mode", "optimize");
            intent.putExtra("placeList", (Serializable) oldList);
            intent.putExtra("hotelList", (Serializable) hotelList);

            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the presenter's exit instead of closing the screen directly.
        optimzePresenter.exit();
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        // The starting capacity allows for the two quotes; escapes may make the builder grow.
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        sb.append('\'');
        return sb.toString();
    }
}
