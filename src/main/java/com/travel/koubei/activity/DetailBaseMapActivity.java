/*
 * Shows a place on a map page with travel times to it, and hands navigation off to an installed
 * map app. onCreate binds the views and reads the address extra. It then asks the page in mWebView
 * to compute driving, transit and walking routes from the device's location to totLat/totLng. The
 * page answers through setNavigation, which fills one row per travel mode on the UI thread.
 * Separately, the class probes three known map packages, keeps the installed ones, and lists them
 * in a dialog; picking a row launches that app.
 */
package com.travel.koubei.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.adapter.DetailMapNavigationAdapter;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ToastUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细信息基础类 包含用地图 以及驾车公交和步行的交通信息
 */
public class DetailBaseMapActivity extends BaseMapActivity {

    /**返回按钮*/
    protected ImageButton backImageButton;
    /**导航布局*/
    private RelativeLayout navigationRelativeLayout;
    /**驾车导航布局*/
    private RelativeLayout driveRelativeLayout;
    /**公交导航布局*/
    private RelativeLayout busRelativeLayout;
    /**步行导航布局*/
    private RelativeLayout walkRelativeLayout;
    /**显示当前位置布局*/
    private RelativeLayout dingweiRelativeLayout;
    /**导航按钮*/
    private TextView navigationImageButton;
    /**商户名称*/
    private TextView placeNameTextView;
    /**驾车时间和长度*/
    private TextView driveTextView;
    /**公交时间和长度*/
    private TextView busTextView;
    /**步行时间和长度*/
    private TextView walkTextView;
    /**导航弹出框*/
    private AlertDialog alertDialog;
    /**导航列表*/
    private ListView navigationListView;
    /**navigationAdapter   导航适配Adapter*/
    private DetailMapNavigationAdapter navigationAdapter;
    /**包名集合 地图集合*/
    private ArrayList<String> mapPackage,mapList,navigationList;
    /**
     * Display names read from R.array.detail_map_name. Position i must name the app whose package
     * sits at index i of mapPackage, because initNavigation pairs the two lists by index.
     */
    private String[] mapName;
    /**显示的导航索引集合*/
    private ArrayList<Integer> mapIndexList;
    /**
     * Package names probed for installation, in the same GOOGLE, BAIDU, GAODE order that the index
     * constants below encode.
     */
    private final String google = "com.google.android.apps.maps",baidu = "com.baidu.BaiduMap",gaode = "com.autonavi.minimap";
    /**
     * Positions in mapPackage and mapList. These are also the values stored in mapIndexList and
     * switched on when a dialog row is picked.
     */
    private final int GOOGLE = 0,BAIDU = 1,GAODE = 2;
    /**
     * Travel-mode keys. The same literals are sent to the page's calcRouteWithType and compared
     * against the type that setNavigation receives.
     */
    private final String DRIVING = "DRIVING",TRANSIT = "TRANSIT",WALKING = "WALKING";
    
    /**
     * Start point for routes and navigation, filled once from the location read in initViews.
     */
    protected double currentLat;
    protected double currentLng;
    /**
     * Destination coordinates read by the route requests and the navigation intents. This class
     * never assigns them, so they hold 0.0 unless set from outside.
     */
    protected double totLat;
    protected double totLng;
    /**
     * Replaced by the "adress" intent extra in onCreate; if the extra is absent, getStringExtra
     * yields null.
     */
    protected String adress = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.olderMapLinearLayout).setVisibility(View.VISIBLE);
        backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigationRelativeLayout);
        driveRelativeLayout = (RelativeLayout) findViewById(R.id.driveRelativeLayout);
        busRelativeLayout = (RelativeLayout) findViewById(R.id.busRelativeLayout);
        walkRelativeLayout = (RelativeLayout) findViewById(R.id.walkRelativeLayout);
        dingweiRelativeLayout = (RelativeLayout) findViewById(R.id.dingweiRelativeLayout);
        navigationImageButton = (TextView) findViewById(R.id.navigationImageButton);
        placeNameTextView = (TextView) findViewById(R.id.placeNameTextView);
        driveTextView = (TextView) findViewById(R.id.driveTextView);
        busTextView = (TextView) findViewById(R.id.busTextView);
        walkTextView = (TextView) findViewById(R.id.walkTextView);
        // These collections must exist before the init calls below, which fill them.
        mapPackage = new ArrayList<String>();
        navigationList = new ArrayList<String>();
        mapName = getResources().getStringArray(R.array.detail_map_name);
        mapList = new ArrayList<String>(Arrays.asList(mapName));
        mapIndexList = new ArrayList<Integer>();
        
        adress = getIntent().getStringExtra("adress");
       
        initViews();
        initClicks();
        // Order matters: initPackNames must fill mapPackage before initNavigation walks it, or no
        // map app would be found.
        initPackNames();//初始化包名集合
        initNavigation();//检查手机是否安装该地图
    }
    /**地图初始化一般子类重写*/
    protected void initLocation(){
        
    }
    /**
     * 初始化view
     */
    private void initViews(){
        // Read once at startup; currentLat/currentLng are not updated afterwards in this class, so
        // routes and navigation all start from this fix.
        Location location = GpsUtil.getNetlatlng(getApplicationContext());
        currentLat = location.getLatitude();
        currentLng = location.getLongitude();
        placeNameTextView.setText(adress);
        
        // The three route requests are deferred 1000 ms through mHandler rather than run at once.
        // Each request passes start, end and one mode to the page's calcRouteWithType.
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // Doubles are concatenated with their default toString, producing a call such as
                // calcRouteWithType(31.2,121.4,0.0,0.0,'DRIVING').
                mWebView.loadUrl("javascript:calcRouteWithType("+currentLat+","+currentLng+","+totLat+","+totLng+",'DRIVING');");
                mWebView.loadUrl("javascript:calcRouteWithType("+currentLat+","+currentLng+","+totLat+","+totLng+",'TRANSIT');");
                mWebView.loadUrl("javascript:calcRouteWithType("+currentLat+","+currentLng+","+totLat+","+totLng+",'WALKING');");
            }
        }, 1000);
        
    }
    /**
     * 初始化点击事件
     */
    private void initClicks(){
        navigationImageButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // mapIndexList is empty when none of the three packages was found, so a toast is
                // shown instead of the dialog.
                if(mapIndexList.size() > 0){
                    showNavigationDialog();
                }else{
                    ToastUtil.show(getApplicationContext(), getResources().getString(R.string.detail_map_navigation_nomap));
                }
            }
        });
        backImageButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 根据webwie传值设置交通数据
     * @param type 交通方式
     * @param json json值
     */
    @JavascriptInterface
    public void setNavigation(String type,String json){
        // Invoked from the page's JavaScript and arrives on the WebView's bridge thread, so view
        // updates are posted through mHandler. Each branch reads duration.text and distance.text.
        // A type matching none of the three constants does nothing.
        if(type.equals(DRIVING)){
            try {
                JSONObject datajson = JSONObjectInstrumentation.init(json);
                final String time = datajson.getJSONObject("duration").getString("text");
                final String distance = datajson.getJSONObject("distance").getString("text");
                // An empty time or distance leaves the row hidden. The types are exclusive, so
                // returning here skips no other branch.
                if(TextUtils.isEmpty(time) || TextUtils.isEmpty(distance))
                    return;
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        navigationRelativeLayout.setVisibility(View.VISIBLE);
                        dingweiRelativeLayout.setVisibility(View.VISIBLE);
                        driveRelativeLayout.setVisibility(View.VISIBLE);
                        // Row text is the localized label followed by the time and the distance in
                        // parentheses, e.g. label + "25 mins" + "(12 km)" gives "<label>25 mins(12
                        // km)".
                        driveTextView.setText(""+getResources().getString(R.string.detail_map_navigation_drive)+time+"("+distance+")");
                    }
                });
                
            } catch (JSONException e) {
                // Malformed JSON or a missing key only logs a stack trace, and the row stays
                // hidden.
                e.printStackTrace();
            }
        }
        // Same handling as driving, feeding the transit row.
        if(type.equals(TRANSIT)){
            try {
                JSONObject datajson = JSONObjectInstrumentation.init(json);
                final String time = datajson.getJSONObject("duration").getString("text");
                final String distance = datajson.getJSONObject("distance").getString("text");
                if(TextUtils.isEmpty(time) || TextUtils.isEmpty(distance))
                    return;
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        navigationRelativeLayout.setVisibility(View.VISIBLE);
                        dingweiRelativeLayout.setVisibility(View.VISIBLE);
                        busRelativeLayout.setVisibility(View.VISIBLE);
                        busTextView.setText(""+getResources().getString(R.string.detail_map_navigation_bus)+time+"("+distance+")");
                    }
                });
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Same handling again, for the walking row.
        if(type.equals(WALKING)){
            try {
                JSONObject datajson = JSONObjectInstrumentation.init(json);
                final String time = datajson.getJSONObject("duration").getString("text");
                final String distance = datajson.getJSONObject("distance").getString("text");
                if(TextUtils.isEmpty(time) || TextUtils.isEmpty(distance))
                    return;
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        navigationRelativeLayout.setVisibility(View.VISIBLE);
                        dingweiRelativeLayout.setVisibility(View.VISIBLE);
                        walkRelativeLayout.setVisibility(View.VISIBLE);
                        walkTextView.setText(""+getResources().getString(R.string.detail_map_navigation_walk)+time+"("+distance+")");
                    }
                });
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
    }
    /**
     * 初始化包名集合
     */
    private void initPackNames(){
        // add(index, element) on an empty list works only when indices arrive in ascending order
        // from 0; any other order throws IndexOutOfBoundsException.
        mapPackage.add(GOOGLE,google);
        mapPackage.add(BAIDU,baidu);
        mapPackage.add(GAODE,gaode);
    }
    /**
     * 初始化导航地图
     */
    private void initNavigation(){
        // Keeps navigationList and mapIndexList aligned with the dialog rows. For example, if only
        // the BAIDU and GAODE packages exist, navigationList gets mapList[1] and mapList[2] and
        // mapIndexList becomes [1, 2], so row 0 maps back to BAIDU.
        for(int i = 0 ; i < mapPackage.size() ; i++){
            if(isInstallMap(mapPackage.get(i))){
                navigationList.add(mapList.get(i));
                mapIndexList.add(i);
            }
        }
    }
    /**
     * 是否安装该地图
     * @param packageName 包名
     * @return true  安装
     */
    private boolean isInstallMap(String packageName){
        // Treats an app as installed when its data directory under /data/data exists; the package
        // manager is not queried.
        File file = new File("/data/data/"+packageName);
        if(file.exists()){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 显示导航栏
     */
    private void showNavigationDialog(){
        // A new dialog and adapter are built on every tap. alertDialog always refers to the latest
        // dialog, which each dismiss below closes.
        alertDialog = new AlertDialog.Builder(DetailBaseMapActivity.this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lParams  = window.getAttributes();
        window.setAttributes(lParams);
        window.setGravity(Gravity.CENTER);
        // The custom layout is set after show(), because an AlertDialog builds its own content
        // when first shown and would replace a layout set earlier.
        window.setContentView(R.layout.detail_map_navigation_view);
        RelativeLayout returnRelativeLayout = (RelativeLayout) window.findViewById(R.id.returnRelativeLayout);
        TextView cancelTextView = (TextView) window.findViewById(R.id.cancelTextView);
        navigationListView = (ListView) window.findViewById(R.id.navigationListView);
        navigationAdapter = new DetailMapNavigationAdapter(getApplicationContext(), mHandler, navigationList);
        navigationListView.setAdapter(navigationAdapter);
        navigationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // The destination is the place shown on this page, read from totLat/totLng.
                double endLat = totLat;
                double endLng = totLng;
                Intent intent = null;
                // Converts the tapped row position into the map constant recorded by
                // initNavigation.
                int index = mapIndexList.get(position);
                switch (index) {
                    case GOOGLE:
                        // Opens a directions URL carrying start and destination, pinned to that
                        // app's map activity by class name.
                        intent = new Intent("android.intent.action.VIEW",
                                    android.net.Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d"+"&saddr="+currentLat+","+currentLng
                                            +"&daddr="+endLat+","+endLng+"&hl=zh"));
                        intent.addFlags(0);
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    break;
                    case BAIDU:
                        try {
                            intent = Intent.getIntent("intent://map/direction?origin="+currentLat+","+currentLng+
                                                            "&destination="+endLat+","+endLng+"&mode=driving&referer=Autohome|GasStation#Intent;" +
                                                            "scheme=bdapp;package=com.baidu.BaiduMap;end");
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    break;
                    case GAODE:
                        // Builds a geo: URI holding only the destination, a label and a ?z=17
                        // zoom, so this app shows the place rather than a route from the current
                        // position.
                        StringBuffer stringBuffer  = new StringBuffer("geo:");
                        stringBuffer.append(endLat);
                        stringBuffer.append(","+endLng);
                        stringBuffer.append(" ,商户位置?z=17");
                        Uri uri = Uri.parse(stringBuffer.toString());
                        intent = new Intent("android.intent.action.VIEW", uri);    
                        intent.setPackage("com.autonavi.minimap");    
                        break;
                    }
                // Launches the chosen app, then closes the picker.
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        // The cancel text and the return area both only dismiss the dialog.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        returnRelativeLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
    }
    @Override
    public void onBackClick(View view) {
        // Only the backImageView id is handled; any other view routed here is ignored.
        switch (view.getId()) {
            case R.id.backImageView:
                finish();
                break;
        }
    }
}
