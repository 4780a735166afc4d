package com.travel.koubei.common.RongYun;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * RongCloud receive message, connect status. etc MessageEvent.
 *
 */
public class RongCloudEvent implements RongIM.OnReceiveMessageListener,
	RongIM.OnSendMessageListener,
	RongIM.GetUserInfoProvider,
	RongIM.GetFriendsProvider,
	RongIM.GetGroupInfoProvider,
	RongIM.ConversationBehaviorListener,
	RongIM.ConnectionStatusListener,
	RongIM.LocationProvider {
    private static final String TAG = RongCloudEvent.class.getSimpleName();
    /**
     * singleton instance
     */
    private static RongCloudEvent mRongCloudInstance;
    private Context mContext;

    public static final String ACTION_DMEO_RECEIVE_MESSAGE = "ACTION_DMEO_RECEIVE_MESSAGE";

    /**
     * init
     *
     * @param context
     */
    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * constructor
     *
     * @param context
     */
    private RongCloudEvent(Context context) {
        mContext = context;
        initDefaultListener();
    }

    private void initDefaultListener() {
        // These providers are set statically, while setOtherListener needs RongIM.getInstance(),
        // so it is called only after a successful connect.
        RongIM.setGetUserInfoProvider(this, true);
        RongIM.setGetGroupInfoProvider(this);
        RongIM.setConversationBehaviorListener(this);
        RongIM.setLocationProvider(this);
    }

    /**
     * set listeners
     */
    public void setOtherListener() {
        RongIM.getInstance().setReceiveMessageListener(this);
        RongIM.getInstance().setSendMessageListener(this);
        RongIM.getInstance().setConnectionStatusListener(this);
    }

    /**
     * get instance
     *
     */
    public static RongCloudEvent getInstance() {
        // Null until init has run; callers such as the connect callback depend on that ordering.
        return mRongCloudInstance;
    }

    /**
     * broadcast the total unread count when a message is received
     */
    @Override
    public void onReceived(RongIMClient.Message arg0, int arg1) {
        Intent in = new Intent();
        in.setAction(ACTION_DMEO_RECEIVE_MESSAGE);
        // Receivers read the total unread count from the "rongCloud" extra.
        in.putExtra("rongCloud", RongIM.getInstance().getTotalUnreadCount());
        mContext.sendBroadcast(in);
    }

    /**
     * get user info
     */
    @Override
    public RongIMClient.UserInfo getUserInfo(String targetId) {
        // Returning null supplies no user details to the chat UI.
        return null;
    }

    /**
     * get friends info
     */
    @Override
    public List<RongIMClient.UserInfo> getFriends() {
        return null;
    }

    /**
     * get group info
     */
    @Override
    public RongIMClient.Group getGroupInfo(String groupId) {
        return null;
    }

    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
    }

    /**
     * ConnectionStatusListener
     */
    @Override
    public void onChanged(RongIM.ConnectionStatusListener.ConnectionStatus connectionStatus) {
    }

    @Override
    public boolean onClickMessage(Context context, RongIMClient.Message message) {
        return false;
    }

    @Override
    public boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType, RongIMClient.UserInfo userInfo){
        return false;
    }

    @Override
    public RongIMClient.Message onSent(RongIMClient.Message message){
        return null;
    }
}
