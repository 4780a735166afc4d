/*
 * Builds the "me" tab: a scrolling menu list under a header with the user's avatar, name, visit
 * counts and a web map of past tracks, plus a top bar that fades in as the list scrolls. Login
 * state is read from the session id in CommonPreferenceDAO. The header and badge counts are
 * refreshed from stored preferences on resume, on becoming visible, and on login or logout
 * broadcasts. Entries that need an account open login with a from_type tag, and onLoginSuccess
 * reads that tag back to continue to the page the user first picked. Track data is fetched over
 * the network and handed to the web map through a JavaScript call.
 */
package com.travel.koubei.activity.fragment.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.newmap.NewBaseMapFragment;
import com.travel.koubei.activity.center.FeedbackActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.center.collection.MyCollectionsActivity;
import com.travel.koubei.activity.center.modify.ModifyInfoActivity;
import com.travel.koubei.activity.center.tracks.UserTracksActivity;
import com.travel.koubei.activity.coupon.MyCouponActivity;
import com.travel.koubei.activity.fragment.me.contact.list.EditListActivity;
import com.travel.koubei.activity.main.set.SettingActivity;
import com.travel.koubei.activity.notify.NotifyActivity;
import com.travel.koubei.activity.order.orderlist.OrderListActivity;
import com.travel.koubei.adapter.recycler.MeAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.LocalItemBean;
import com.travel.koubei.bean.TracksBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.CircleImageView;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 个人中心主fragment
 */
public class MeFragment extends NewBaseMapFragment implements View.OnClickListener, OnRVItemClickListener {
    // 请求登录标签
    static final String ME_TOU_XIANG = "ME_TOU_XIANG";// 头像
    static final String ME_ORDER = "ME_ORDER";// 订单
    static final String ME_COUPON = "ME_COUPON";// 优惠券
    static final String ME_COLLECT = "ME_COLLECT";// 收藏
    static final String ME_TRACK = "ME_TRACK";// 足迹
    static final String ME_PRIVATE_CHAT = "ME_PRIVATE_CHAT";// 私信
    static final String ME_CONTACT = "ME_CONTACT";// 联系人
    static final String ME_NOTIFY = "ME_NOTIFY";// 通知
    static final String ME_STORY = "ME_STORY";// 故事
    private Context mContext;
    /**
     * Created once and registered in initView; onDestroy unregisters it.
     */
    private ReceiveMessageBroadcastReciver mBroadcastReciver;
    private View topLayout;
    private View topLine;
    private TextView title;
    private XRecyclerView recyclerView;

    // recyclerView数据
    private MeAdapter meAdapter;
    /**
     * Built once by initList from the parallel arrays items, item_images and messageCount, where
     * index i of each array describes the same entry, so the three must keep the same length and
     * order. initNotifyData relies on index 2 being notify, and initMessageData relies on index 3
     * being private chat.
     */
    private List<LocalItemBean> list;
    private TextView userName;
    private CircleImageView imageView;
    private TextView seeInfo;
    // 三个数字大数字
    private TextView numbers;
    private CommonPreferenceDAO dao;
    // google样式的titleLayout的高度以及bg
    private Integer height;
    /**
     * Taken lazily on the first scroll event and then reused, so each later scroll only changes
     * its alpha.
     */
    private Drawable topDrawable;
    // 点击item的项目序列
    private int[] items = {R.string.center_story, R.string.center_order,
            R.string.center_notify, R.string.center_private_chat,
            R.string.center_collection, R.string.center_tucao,
            R.string.center_thumbs, R.string.setting_title};
    // 消息数量
    private int[] messageCount = {0, 0, 0, 0, 0, 0, 0, 0};
    // 点击itemImage序列
    private Integer[] item_images = {R.drawable.me_icon_story,
            R.drawable.me_icon_list, R.drawable.me_icon_notify,
            R.drawable.me_icon_private_chat, R.drawable.me_icon_collection, R.drawable.me_icon_spit,
            R.drawable.me_icon_good, R.drawable.me_icon_setting};
    // 屏幕可见移动bang布
    private int scrollY = 0;
    /**
     * gotoPrivateChat posts to this handler, so the conversation list opens on a later turn of the
     * message loop instead of inside the click callback.
     */
    private Handler mHandler = new Handler();
    // 足迹json字符串
    private String jsonString;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        fragmentName = "主页--我的";
        mContext = getActivity();
        // dao must exist before initView runs, because initView reads the session id to decide
        // whether to fetch tracks.
        dao = new CommonPreferenceDAO(mContext);
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void initView(View rootView) {
        topLayout = rootView.findViewById(R.id.top_layout);
        topLayout.setVisibility(View.VISIBLE);
        ScreenUtils.moveStatus(topLayout);
        title = (TextView) rootView.findViewById(R.id.title);
        title.setText("我的");
        topLine = rootView.findViewById(R.id.top_line);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);
        // 透明度变化的距离为95dp
        height = DensityUtil.dip2px(mContext, 95.0F);
        // The listener gives only deltas, so scrollY keeps a running total of dy to track the
        // offset from the top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 获得bg
                if (topDrawable == null) {
                    // mutate 可以防止改一个引用其他也受影响
                    topDrawable = topLayout.getBackground().mutate();
                }
                // 实时获得y变化放入到scrollY中
                scrollY += dy;
                // Worked example with height at 190 px: scrollY 95 gives scale 0.5 and alpha
                // floor(127.5) = 127. The title and line appear once scrollY exceeds 126, since
                // 190 * 2 / 3 uses integer division. Past 190 the alpha is pinned to 255 and the
                // visibility keeps its last state. A negative total changes nothing.
                if (scrollY <= height && scrollY >= 0) {
                    // 获得比例
                    float scale = (float) scrollY / height;
                    // 获得比例*255的alpha
                    double alpha = Math.floor(255 * scale);
                    // 设置透明度
                    topDrawable.setAlpha((int) alpha);
                    // 超过2/3时再显示字体和横线
                    if (scrollY > height * 2 / 3) {
                        title.setVisibility(View.VISIBLE);
                        topLine.setVisibility(View.VISIBLE);
                    } else {
                        title.setVisibility(View.INVISIBLE);
                        topLine.setVisibility(View.INVISIBLE);
                    }
                } else if (scrollY > height) {
                    // 当超出范围时
                    topDrawable.setAlpha(255);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        // 获得订单等adapter
        meAdapter = new MeAdapter(recyclerView);
        meAdapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(meAdapter);
        // These two actions let the header follow login and logout for as long as the receiver
        // stays registered, not only while the fragment is resumed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGOUT_SUCCESS");
        filter.addAction("LOGIN_SUCCESS");
        if (mBroadcastReciver == null) {
            mBroadcastReciver = new ReceiveMessageBroadcastReciver();
        }
        mContext.registerReceiver(mBroadcastReciver, filter);
        // The header is inflated without a parent and added through XRecyclerView. The WebView and
        // user widgets live in this header, so their lookups go through view rather than rootView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_me_top_layout_new, null);
        recyclerView.addHeaderView(view);
        mWebView = (WebView) view.findViewById(R.id.webView);
        // mWebView is assigned just before setUpWebMap so that the map setup works on this
        // header's WebView.
        setUpWebMap();
        imageView = (CircleImageView) view.findViewById(R.id.userIconImageLoadView);
        imageView.setOnClickListener(this);
        // 足迹点击事件
        view.findViewById(R.id.foot_track).setOnClickListener(this);
        userName = (TextView) view.findViewById(R.id.userNameTextView);
        userName.setOnClickListener(this);
        seeInfo = (TextView) view.findViewById(R.id.seeInfoTextView);
        seeInfo.setOnClickListener(this);
        numbers = (TextView) view.findViewById(R.id.numberTextView);
        initList();
        meAdapter.setDatas(list);
        // Tracks are fetched only with a session. Otherwise the map stays empty until
        // onLoginSuccess calls getTracks.
        if (!StringUtils.isEmpty(dao.getSessionId())) {
            getTracks();
        }
    }

    /**
     * 显示足迹
     */
    private void showMap() {
        if (!TextUtils.isEmpty(jsonString)) {
            // The track JSON is placed inside a single-quoted JavaScript string in a javascript:
            // URL, so it is escaped first. Null or empty data skips the call.
            mWebView.loadUrl("javascript:initTrackMarks('" + escapeJsString(jsonString) + "');");
        }
    }

    /**
     * 转义为JavaScript单引号字符串内容
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                // %04x always yields four hex digits, because a Java char is at most 0xFFFF.
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void afterLoad() {
        super.afterLoad();
        // Draws any tracks that were fetched before this hook ran. If the data arrives later, the
        // request callback draws it instead, provided isMapLoaded is set.
        showMap();
    }

    private void getTracks() {
        final String sessionId = dao.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            // onStart and onException are empty, so a failed request leaves jsonString and the map
            // as they were.
            TravelApi.tracks(sessionId, "", new RequestCallBack<TracksBean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(TracksBean tracksBean) {
                    // The result is stored rather than only drawn, so afterLoad can draw it if the
                    // map is not loaded yet.
                    jsonString = StringUtils.objectTrackJsonString(tracksBean.getTracks());
                    if (isMapLoaded) {
                        showMap();
                    }
                }

                @Override
                public void onException(Throwable e) {
                }
            });
        }
    }

    /**
     * 初始化登录处理
     */
    private void initLogin() {
        // When logged in, the header is filled from the stored profile and the country, city and
        // attraction counts. When logged out, everything is reset to defaults.
        if (!StringUtils.isEmpty(dao.getSessionId())) {
            SingleImageLoader.getInstance().setHeadImage(imageView, dao.getLoginUserFace());
            userName.setText(dao.getLoginUserName());
            title.setText(dao.getLoginUserName());
            numbers.setText(getString(R.string.track_numbers, dao.getCountryCount(), dao.getCityCount(), dao.getAttractionCount()));
            seeInfo.setVisibility(View.VISIBLE);
        } else {
            title.setText("我的");
            numbers.setText(getString(R.string.track_numbers, 0, 0, 0));
            seeInfo.setVisibility(View.INVISIBLE);
            imageView.setImageResource(R.drawable.head_sculpture);
            userName.setText(R.string.tips_user_name);
            // Dropping jsonString stops a later afterLoad from redrawing the previous user's
            // tracks. Passing an empty string to initTrackMarks clears the marks already drawn.
            jsonString = null;
            mWebView.loadUrl("javascript:initTrackMarks('');");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing or hiding a fragment does not call onResume, so onHiddenChanged repeats these
        // three refreshes when the tab becomes visible.
        initLogin();
        initMessageData();
        initNotifyData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 用户信息显示
            initLogin();
            initMessageData();
            initNotifyData();
        }
    }

    /**
     * 通知更新
     */
    public void initNotifyData() {
        if (!StringUtils.isEmpty(dao.getSessionId())) {
            // Index 2 is the notify entry. The list index is passed to setXItem together with the
            // header count, and the item is updated only when the stored count differs.
            LocalItemBean localItemBean = meAdapter.getItem(2);
            if (localItemBean.getCount() != commonPreferenceDAO.getNotifyNo()) {
                // 第3个为通知
                localItemBean.setCount(commonPreferenceDAO.getNotifyNo());
                meAdapter.setXItem(2, localItemBean, recyclerView.getHeaderSize());
            }
        }
    }

    /**
     * 消息更新
     */
    public void initMessageData() {
        if (!StringUtils.isEmpty(dao.getSessionId())) {
            // Index 3 is the private-chat entry. Its badge is refreshed from the stored message
            // count by the same compare-then-update steps as initNotifyData.
            LocalItemBean localItemBean = meAdapter.getItem(3);
            if (localItemBean.getCount() != commonPreferenceDAO.getRongMessageNo()) {
                // 4个为私信
                localItemBean.setCount(commonPreferenceDAO.getRongMessageNo());
                meAdapter.setXItem(3, localItemBean, recyclerView.getHeaderSize());
            }
        }
    }

    /**
     * 初始化订单等数据
     */
    private void initList() {
        // The guard keeps the existing list and its counts if initView runs again. messageCount
        // supplies a zero badge for every entry.
        if (list == null) {
            list = new ArrayList<>();
            for (int i = 0; i < items.length; i++) {
                LocalItemBean localItemBean = new LocalItemBean();
                localItemBean.setImageId(item_images[i]);
                localItemBean.setCount(messageCount[i]);
                localItemBean.setTitleId(items[i]);
                list.add(localItemBean);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        mContext.unregisterReceiver(mBroadcastReciver);
    }

    @Override
    public void onClick(View v) {
        // Avatar, name and see-info share one path: without a session they open login tagged
        // ME_TOU_XIANG, otherwise they open the profile editor.
        switch (v.getId()) {
            case R.id.userIconImageLoadView:
            case R.id.userNameTextView:
            case R.id.seeInfoTextView:
                if (StringUtils.isEmpty(dao.getSessionId())) {
                    gotoLogin(ME_TOU_XIANG);
                } else {
                    gotoCenter();
                }
                break;
            case R.id.foot_track:
                if (StringUtils.isEmpty(dao.getSessionId())) {
                    gotoLogin(ME_TRACK);
                } else {
                    gotoTracks();
                }
                break;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
        // Subtracting 2 turns the adapter position into a list index, so position 2 is the first
        // entry, story. Entries with a title id of -1 are ignored.
        if (meAdapter.getItem(position - 2).getTitleId() != -1) {
            // The action is chosen by icon id, not by index, so reordering the arrays keeps each
            // action with its icon.
            switch (meAdapter.getItem(position - 2).getImageId()) {
                case R.drawable.me_icon_story:
                    if (StringUtils.isEmpty(dao.getSessionId())) {
                        gotoLogin(ME_STORY);
                    } else {
                        gotoStory();
                    }
                    break;
                case R.drawable.me_icon_list:
                    if (StringUtils.isEmpty(dao.getSessionId())) {
                        gotoLogin(ME_ORDER);
                    } else {
                        gotoOrder();
                    }
                    break;
                case R.drawable.me_icon_coupon:
                    if (StringUtils.isEmpty(dao.getSessionId())) {
                        gotoLogin(ME_COUPON);
                    } else {
                        gotoCoupon();
                    }
                    break;
                case R.drawable.me_icon_collection:
                    if (StringUtils.isEmpty(dao.getSessionId())) {
                        gotoLogin(ME_COLLECT);
                    } else {
                        gotoCollect();
                    }
                    break;
                case R.drawable.me_icon_good:
                    try {
                        // The market: URI asks an installed app store for this package. If no app
                        // handles it, startActivity throws and the catch below shows a toast and
                        // opens a web page instead. The analytics event is logged only when
                        // startActivity succeeds.
                        String marketUrl = "market://details?id=" + mContext.getPackageName();
                        Intent marketIntent = new Intent(
                                "android.intent.action.VIEW");
                        marketIntent.setData(Uri.parse(marketUrl));
                        startActivity(marketIntent);
                        EventManager.getInstance().onEvent(this, "my_like");
                    } catch (Exception e) {
                        T.show(getString(R.string.setting_no_market_app));
                        // 跳转到腾讯应用宝
                        String url = "http://sj.qq.com/myapp/detail.htm?apkName=com.travel.koubei";
                        openLinkBySystem(url);
                        e.printStackTrace();
                    }
                    break;
                case R.drawable.me_icon_spit:
                    // 跳转到意见反馈
                    EventManager.getInstance().onEvent(this, "my_feedback");
                    mContext.startActivity(new Intent(mContext, FeedbackActivity.class));
                    break;
                case R.drawable.me_icon_setting:
                    // 跳转到设置
                    EventManager.getInstance().onEvent(this, "my_setting");
                    mContext.startActivity(new Intent(mContext, SettingActivity.class));
                    break;
                case R.drawable.me_icon_private_chat:
                    if (StringUtils.isEmpty(dao.getSessionId())) {
                        gotoLogin(ME_PRIVATE_CHAT);
                    } else {
                        // 私信
                        gotoPrivateChat();
                    }
                    break;
                case R.drawable.me_icon_contact:
                    if (StringUtils.isEmpty(dao.getSessionId())) {
                        gotoLogin(ME_CONTACT);
                    } else {
                        // 联系人
                        gotoCantacts();
                    }
                    break;
                case R.drawable.me_icon_notify:
                    if (StringUtils.isEmpty(dao.getSessionId())) {
                        gotoLogin(ME_NOTIFY);
                    } else {
                        // 通知
                        gotoNotify();
                    }
                    break;
            }
        }
    }

    /**
     * 通过系统服务打开
     */
    private void openLinkBySystem(String url) {
        // The system picks whichever installed app handles this URL.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    private void gotoOrder() {
        // 跳转到订单
        EventManager.getInstance().onEvent(this, "my_order");
        mContext.startActivity(new Intent(mContext, OrderListActivity.class));
    }

    private void gotoCoupon() {
        // 跳转到优惠券
        EventManager.getInstance().onEvent(this, "my_coupon");
        mContext.startActivity(new Intent(mContext, MyCouponActivity.class));
    }

    private void gotoCollect() {
        // 跳转到我的收藏
        EventManager.getInstance().onEvent(this, "my_collection");
        startActivity(new Intent(mContext, MyCollectionsActivity.class));
    }

    public void gotoLogin(String type) {
        // The from_type extra carries one of the ME_ tags, and onLoginSuccess switches on it to
        // resume the requested action.
        Intent intent = new Intent(mContext, LoginActivity.class);
        // 记录请求来源
        intent.putExtra("from_type", type);
        IntentUtils.gotoLogin(this, intent);
    }

    @Override
    protected void onLoginSuccess(Intent intent) {
        // Tracks are refetched on every login, before navigation, so the map shows the new user's
        // data.
        getTracks();
        String fromType = intent.getStringExtra("from_type");
        // Each tag set by gotoLogin maps to its goto method. A tag not listed here leads to no
        // navigation.
        switch (fromType) {
            case ME_TOU_XIANG:
                gotoCenter();
                break;
            case ME_ORDER:
                gotoOrder();
                break;
            case ME_COUPON:
                gotoCoupon();
                break;
            case ME_COLLECT:
                gotoCollect();
                break;
            case ME_TRACK:
                gotoTracks();
                break;
            case ME_PRIVATE_CHAT:
                gotoPrivateChat();
                break;
            case ME_CONTACT:
                gotoCantacts();
                break;
            case ME_NOTIFY:
                gotoNotify();
                break;
            case ME_STORY:
                gotoStory();
                break;
        }
    }


    /**
     * 故事跳转
     */
    private void gotoStory() {
        EventManager.getInstance().onEvent(this, "my_story");
        // The same activity as gotoTracks, with isStory set to true as the only difference in what
        // is passed.
        Intent intent = new Intent(mContext, UserTracksActivity.class);
        intent.putExtra("userName", dao.getLoginUserName());
        intent.putExtra("userFace", dao.getLoginUserFace());
        intent.putExtra("isStory", true);
        startActivity(intent);
    }

    /**
     * 私信跳转
     */
    private void gotoPrivateChat() {
        // If starting the conversation list throws, a short toast is shown, and the analytics
        // event is logged only on success.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RongIM.getInstance().startConversationList(getContext());
                    EventManager.getInstance().onEvent(MeFragment.this, "my_private_chat");
                } catch (Exception e) {
                    T.showShort(R.string.chat_cant_start);
                }
            }
        });

    }

    /**
     * 通讯录跳转
     */
    private void gotoCantacts() {
        // 跳转到联系人
        EventManager.getInstance().onEvent(this, "my_contact");
        startActivity(new Intent(mContext, EditListActivity.class));
    }

    /**
     * 通知跳转
     */
    private void gotoNotify() {
        // 跳转到消息通知
        EventManager.getInstance().onEvent(this, "my_notify");
        startActivity(new Intent(mContext, NotifyActivity.class));
    }

    /**
     * 跳转到个人中心
     */
    private void gotoCenter() {
        // 个人中心的单独点击事件
        EventManager.getInstance().onEvent(this, "my_center");
        startActivity(new Intent(mContext, ModifyInfoActivity.class));
    }

    /**
     * 跳转到我的足迹
     */
    private void gotoTracks() {
        EventManager.getInstance().onEvent(this, "my_footprint");
        // Passes the stored user name and face to the track page, with no isStory flag.
        Intent intent = new Intent(mContext, UserTracksActivity.class);
        intent.putExtra("userName", dao.getLoginUserName());
        intent.putExtra("userFace", dao.getLoginUserFace());
        startActivity(intent);
    }

    /**
     * 广播监听
     */
    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the title, avatar and name are updated here. The counts, seeInfo and the map
            // are left for initLogin on the next resume or show.
            switch (intent.getAction()) {
                case "LOGIN_SUCCESS":
                    title.setText(dao.getLoginUserName());
                    // 登陆成功
                    SingleImageLoader.getInstance().setHeadImage(imageView, dao.getLoginUserFace());
                    userName.setText(dao.getLoginUserName());
                    break;
                case "LOGOUT_SUCCESS":
                    // 退出
                    title.setText("我的");
                    imageView.setImageResource(R.drawable.head_sculpture);
                    userName.setText(R.string.tips_user_name);
                    break;
            }
        }
    }

}
