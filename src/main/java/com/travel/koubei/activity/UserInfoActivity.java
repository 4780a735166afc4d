package com.travel.koubei.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

/**
 * 个人中心
 * 
 *
 */
public class UserInfoActivity extends BaseMapActivity {

    private RelativeLayout backRelativeLayout;
    private ImageLoadView userIconImageLoadView;
    private RelativeLayout exitRelativeLayout;
    private RelativeLayout modifyPersonInfo;
    private RelativeLayout collectRelativeLayout;
    private RelativeLayout userIconRel;


    private ReceiveMessageBroadcastReciver mBroadcastReciver;
    

    /**
     * 更新轨迹
     */
    private final int MESSAGE_ALL =0;
    
    private CommonPreferenceDAO commonPreferenceDAO;
    private String userName="";
    private String userFace="";
    private RelativeLayout trackRelativeLayout;
    private TextView userNameTextView;
    private TextView trackCountTextView;
    private ImageView informationImageView;
    private ImageView messageImageView;
    private TextView messageTextView;

    private AlertDialog alertDialog;


    public void onCreate(Bundle savedInstanceState) {
        activityName = "UserInfoActivity";
        setContentView(R.layout.user_info_view);
        super.onCreate(savedInstanceState);
        userIconImageLoadView = (ImageLoadView) findViewById(R.id.userIconImageLoadView);
        informationImageView = (ImageView) findViewById(R.id.informationImageView);
        messageImageView = (ImageView) findViewById(R.id.messageImageView);
        backRelativeLayout = (RelativeLayout) findViewById(R.id.backRelativeLayout);
        exitRelativeLayout = (RelativeLayout) findViewById(R.id.exitRelativeLayout);
        modifyPersonInfo = (RelativeLayout) findViewById(R.id.modifyPersonInfo);
        collectRelativeLayout = (RelativeLayout) findViewById(R.id.collectRelativeLayout);
        userIconRel = (RelativeLayout) findViewById(R.id.userIconRel);
        trackRelativeLayout = (RelativeLayout) findViewById(R.id.trackRelativeLayout);
        userNameTextView = (TextView) findViewById(R.id.userNameTextView);
        trackCountTextView = (TextView) findViewById(R.id.trackCountTextView);
        messageTextView = (TextView) findViewById(R.id.messageTextView);
        commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
        trackList = new ArrayList<>();
        rstList = new ArrayList<>();
        countryIdList = new ArrayList<>();
        cityIdList = new ArrayList<>();
        initData();
        initViews();
        initTracks();
        initMessageData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UserInfoActivity.ACTION_DMEO_RECEIVE_MESSAGE);
        if (mBroadcastReciver == null) {
            mBroadcastReciver = new ReceiveMessageBroadcastReciver();
        }
        registerReceiver(mBroadcastReciver, intentFilter);
    }



    /**
     * 获取登录用户信息
     */
    @Override
    protected void onResume() {
        super.onResume();
        userName = commonPreferenceDAO.getLoginUserName();
        if(!TextUtils.isEmpty(userName)) {
            userNameTextView.setText(userName);
        }else {
            userNameTextView.setText(getResources().getString(R.string.login_title));
        }
        initData();
        if(commonPreferenceDAO.getTrackCountFresh()) {
            int countryCount = commonPreferenceDAO.getTrackCountryCount();
            int cityCount = commonPreferenceDAO.getTrackCityCount();
            if(countryCount != 0) {
                String countString = "(" + countryCount + "个国家、 " + cityCount + "个城市)";
                trackCountTextView.setText(countString);
            }else {
                trackCountTextView.setVisibility(View.GONE);
            }
            ArrayList<String> latList = commonPreferenceDAO.getLatList();
            ArrayList<String> lngList = commonPreferenceDAO.getLngList();
            if(latList != null && lngList != null) {
                initUserTrackMarkers(latList, lngList);
            }
            commonPreferenceDAO.setTrackCountFresh(false);
        }

        initMessageData();
    }


    /**
     * 初始化消息数量
     */
    private void initMessageData() {
        try {
            int numbermessage = RongIM.getInstance().getTotalUnreadCount();
            if(numbermessage > 0) {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(numbermessage + "");
            }else {
                messageTextView.setVisibility(View.GONE);
            }
        }catch (Exception e) {

        }
    }

    /**
     * 加载的国家id集合
     */
    private ArrayList<Integer> countryIdList;

    /**
     * 加载的城市id集合
     */
    private ArrayList<Integer> cityIdList;

    /**
     * 轨迹的集合
     */
    private ArrayList<TrackEntity> trackList ;

    private String sessionId ="";
    /**
     * 轨迹
     */
    private ArrayList<TrackEntity> rstList ;



    private static final String ACTION_DMEO_RECEIVE_MESSAGE = "ACTION_DMEO_RECEIVE_MESSAGE";


    private void initData() {
        userFace = commonPreferenceDAO.getLoginUserFace();
        int imageWidth = DensityUtil.dip2px(getApplicationContext(), 50);
        int imageHeight = DensityUtil.dip2px(getApplicationContext(), 50);
        try {
            userIconImageLoadView.setImageResource(R.drawable.head_sculpture);
        }catch (OutOfMemoryError e) {

        }
        if(!TextUtils.isEmpty(userFace)) {
            String imageUrl = ImageUtils.converImageUrl(imageWidth, imageHeight, "f", userFace);
            userIconImageLoadView.setImageUrlCircle(imageUrl, mHandler);
        }

    }
    
    /**
     * 设置初始化的各个监听事件
     */
    private void initViews() {
        backRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exitRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutAlert();
            }
        });
        modifyPersonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpTo(ModifyPersonInfoActivity.class);
                MobclickAgent.onEvent(getApplicationContext(), "gexiuk");
            }
        });

        collectRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpTo(MineCollectActivity.class);
                MobclickAgent.onEvent(getApplicationContext(),"geshou");
            }
        });

        informationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RongIM.getInstance().startConversationList(UserInfoActivity.this);
                            MobclickAgent.onEvent(getApplicationContext(),"gesi");
                        }catch (Exception e) {

                        }
                    }
                });
            }
        });

        userIconRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpTo(ModifyPersonInfoActivity.class);
                MobclickAgent.onEvent(getApplicationContext(),"gexiut");
            }
        });


        trackRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToTracks(0);
                MobclickAgent.onEvent(getApplicationContext(),"gezul");
            }
        });

        findViewById(R.id.mapImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToTracks(1);
                MobclickAgent.onEvent(getApplicationContext(),"gezut");
            }
        });


    }

    /**
     * 跳转到轨迹页
     * @param from 0 轨迹页  1 地图页
     */
    private void JumpToTracks(int from) {
        Intent intent = new Intent();
        intent.putExtra("fromType", from);
        intent.setClass(getApplicationContext(),UserTracksActivity.class);
        this.startActivity(intent);
    }

    private void JumpTo(Class<?> c) {
        Intent intent = new Intent(this, c);
        startActivity(intent);
    }
    

    private void logoutAlert() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.log_out_dialog_view);
        RelativeLayout okRelativeLayout = (RelativeLayout) window
                .findViewById(R.id.okRelativeLayout);
        RelativeLayout cancelRelativeLayout = (RelativeLayout) window
                .findViewById(R.id.cancelRelativeLayout);
        okRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonPreferenceDAO.Logout();
                try {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), MainActivity.class);
                    commonPreferenceDAO.setSlideNum(0);
                    commonPreferenceDAO.setSlideNeedFresh(true);
                    startActivity(intent);
                    finish();
                    MobclickAgent.onEvent(getApplicationContext(), "getui");
                } catch (Exception e) {
                    
                }
            }
        });
        cancelRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }
    

    /** 获取UserToken Start **/
    private String token = "";
    /**
     * 获取token
     */
    private void initToken() {
        httpManager.submit(new Runnable() {
            
            @Override
            public void run() {
                try {
                    sessionId = commonPreferenceDAO.getSessionId();
                    TravelService ts = new TravelService();
                    token = ts.invokeToken(sessionId);
                } catch (ServiceException e) {
                    e.printStackTrace();
                } finally {
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            try {
                                RongIM.connect(token, new RongIMClient.ConnectCallback() {

                                    @Override
                                    public void onSuccess(String s) {

                                    }

                                    @Override
                                    public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
    /** 获取UserToken End **/

    /**
     * handler更新主界面数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ALL:// 更新轨迹
                    trackList.clear();
                    ArrayList<TrackEntity> trackData = (ArrayList<TrackEntity>) msg.obj;
                    if(trackData != null)
                    {
                        if(trackData != null && trackData.size()>0)
                        {
                            trackList.addAll(trackData);
                        }
                    }
                    if(trackList.size()>0)
                    {
                        int countryCount = 1;
                        int cityCount = 1;
                        countryIdList.clear();
                        cityIdList.clear();
                        int countryId = 	trackList.get(0).getCountryId();
                        int cityId = trackList.get(0).getCityId();
                        countryIdList.add(countryId);
                        cityIdList.add(cityId);
                        ArrayList<String> latList = new ArrayList<String>();
                        ArrayList<String> lngList = new ArrayList<String>();
                        for(int i=0;i<trackList.size();i++)
                        {
                            TrackEntity entity = trackList.get(i);
                            if(!countryIdList.contains(entity.getCountryId())) {
                                countryCount++;
                                countryIdList.add(entity.getCountryId());
                            }
                            if(!cityIdList.contains(entity.getCityId())) {
                                cityCount++;
                                cityIdList.add(entity.getCityId());
                            }
                            latList.add(entity.getLat());
                            lngList.add(entity.getLng());
                        }
                        String countString = "(" + countryCount + "个国家、 " + cityCount + "个城市)";
                        trackCountTextView.setText(countString);
                        initUserTrackMarkers(latList, lngList);
                    }
                    break;

            }
        }
    };

    private void initTracks() {
        httpManager.submit(new Runnable() {
            
            @Override
            public void run() {
                TravelService ts;
                try {
                    ts = new TravelService();
                    sessionId = commonPreferenceDAO.getSessionId();
                    /** 轨迹数据 **/
                    rstList = ts.invokeTracks(sessionId, "");

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    Message message = new Message();
                    message.what = MESSAGE_ALL;
                    message.obj = rstList;
                    handler.sendMessage(message);
                }
                
            }
        });
        
    }

    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UserInfoActivity.ACTION_DMEO_RECEIVE_MESSAGE)) {
                initMessageData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if(mBroadcastReciver != null) {
            unregisterReceiver(mBroadcastReciver);
        }
        super.onDestroy();
    }

}
