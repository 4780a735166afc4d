/*
 * Shows a place's description with an optional translate toggle, and reports how long the page was
 * visible. The title and text come from intent extras, and isTranslat decides whether the toggle
 * is offered. The first tap fetches a Chinese translation on httpManager's worker and caches it in
 * translateString; later taps only show or hide it. onResume stamps startTime, and onStop sends
 * the elapsed milliseconds to MobclickAgent.
 */
package com.travel.koubei.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

/**
 * 商家详情页   信息详细介绍
 */
public class DetailInfoActiviy extends BaseActivity {
    /**商家信息*/
    private TextView infoTextView,infoCnTextView;
    /**标题*/
    private TextView titleNameTextView;
    /**翻译*/
    private TextView translateTextView;
    /**翻译布局*/
    private LinearLayout translateLinearLayout;
    /**商家信息*/
    private String placeName = "",infoString = "";
    /**是否需要翻译*/
    private boolean isTranslat = false;
    /**stratTime  起始时间*/
    private long startTime = 0;
    /**endTime 离开时间*/
    private long endTime = 0;
    /**翻译结果*/
    private String translateString = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        activityName = "DetailInfoActiviy";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_info_view);
        translateLinearLayout = (LinearLayout) findViewById(R.id.translateLinearLayout);
        titleNameTextView = (TextView) findViewById(R.id.titleNameTextView);
        infoTextView = (TextView) findViewById(R.id.infoTextView);
        translateTextView = (TextView) findViewById(R.id.translateTextView);
        infoCnTextView = (TextView) findViewById(R.id.infoCnTextView);
        
        placeName = getIntent().getStringExtra("placeName");
        // Defaults to false, which hides the translate option when the extra is absent.
        isTranslat = getIntent().getBooleanExtra("isTranslat",false);
        infoString = getIntent().getStringExtra("infoString");
        
        initViews();
        initClicks();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so the duration measured in onStop covers only the latest visible
        // stretch.
        startTime = System.currentTimeMillis();
    }
    /**
     * 初始化view
     */
    private void initViews(){
        titleNameTextView.setText(placeName);
        infoTextView.setText(infoString);
        if(isTranslat){
            translateLinearLayout.setVisibility(View.VISIBLE);
        }else{
            translateLinearLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化点击事件
     */
    private void initClicks(){
        translateLinearLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // The visibility of infoCnTextView is the toggle state: GONE means show the
                // translation, anything else means hide it.
                if(infoCnTextView.getVisibility() == View.GONE){
                    // An empty cache triggers a fetch, and a non-empty result is reused
                    // afterwards. A result that is empty after cleanup causes another fetch on the
                    // next tap.
                    if(TextUtils.isEmpty(translateString)){
                        httpManager.submit(new Runnable() {
                            
                            @Override
                            public void run() {
                                try {
                                    TravelService travelService = new TravelService();
                                    // The source text is URL-encoded as UTF-8 and sent with source
                                    // language "auto" and target "zh".
                                    translateString = travelService.invokeTranslate(URLEncoder.encode(infoString,"utf8"),"auto","zh");
                                    // Strips every literal "null" and the <b> and </b> tags.
                                    // replaceAll treats these as regexes, but none of them contain
                                    // special characters.
                                    if(translateString.contains("null")){
                                        translateString = translateString.replaceAll("null", "");
                                    }
                                    if(translateString.contains("<b>")){
                                        translateString = translateString.replaceAll("<b>", "");
                                    }
                                    if(translateString.contains("</b>")){
                                        translateString = translateString.replaceAll("</b>", "");
                                    }
                                } catch (ServiceException e) {
                                    // A service failure shows a centered toast; the finally block
                                    // below still runs.
                                    mHandler.post(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            ToastUtil.centerShow(getApplicationContext(), R.string.no_translate);
                                        }
                                    });
                                }catch (Exception ex) {
                                }finally{
                                    // Runs after success or any failure, so the panel opens and
                                    // the label flips even when translateString is still empty.
                                    mHandler.post(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            translateTextView.setText(getResources().getString(R.string.translate_no));
                                            infoCnTextView.setVisibility(View.VISIBLE);
                                            infoCnTextView.setText(translateString);
                                        }
                                    });
                                }
                            }
                        });
                    }else{
                        // Cached translation: reopen the panel without a request.
                        translateTextView.setText(getResources().getString(R.string.translate_no));
                        infoCnTextView.setVisibility(View.VISIBLE);
                    }
                }else{
                    translateTextView.setText(getResources().getString(R.string.translate));
                    infoCnTextView.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        endTime = System.currentTimeMillis();
        // Milliseconds since the last onResume, cast to int. For example, a resume at 10,000 and a
        // stop at 13,500 give 3,500, reported under "jianjieTime".
        int during = (int) (endTime - startTime);
        MobclickAgent.onEventDuration(getApplicationContext(), "jianjieTime", during);
    }
}
