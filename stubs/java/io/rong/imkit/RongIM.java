// Stand-in for Rong Cloud's IM kit, offline: connect always reports that no connection was made, no
// message ever arrives (no unread count, no chat screens), and the listeners and providers are never
// asked for anything.
package io.rong.imkit;

import android.content.Context;

import java.util.List;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private final RongIMClient client = new RongIMClient();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Never tries to connect; Rong's connect opens a link to its cloud with the token and calls
     * onSuccess with the user id.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        callback.onError(RongIMClient.ConnectCallback.ErrorCode.NOT_CONNECTED);
    }

    public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean cache) {
    }

    public static void setGetGroupInfoProvider(GetGroupInfoProvider provider) {
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
    }

    public static void setLocationProvider(LocationProvider provider) {
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public int getTotalUnreadCount() {
        return client.getTotalUnreadCount();
    }

    /**
     * Opens nothing; Rong's kit starts its conversation list screen.
     */
    public void startConversationList(Context context) {
    }

    /**
     * Opens nothing; Rong's kit starts a private chat with the user.
     */
    public void startPrivateChat(Context context, String targetUserId, String title) {
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
    }

    public void setReceiveMessageListener(OnReceiveMessageListener listener) {
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
    }

    public void logout() {
    }

    public void disconnect() {
    }

    public interface OnReceiveMessageListener {
        void onReceived(RongIMClient.Message message, int left);
    }

    public interface OnSendMessageListener {
        RongIMClient.Message onSent(RongIMClient.Message message);
    }

    public interface GetUserInfoProvider {
        RongIMClient.UserInfo getUserInfo(String userId);
    }

    public interface GetFriendsProvider {
        List<RongIMClient.UserInfo> getFriends();
    }

    public interface GetGroupInfoProvider {
        RongIMClient.Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onClickMessage(Context context, RongIMClient.Message message);

        boolean onClickUserPortrait(Context context, RongIMClient.ConversationType type, RongIMClient.UserInfo user);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            DISCONNECTED
        }
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
        }
    }
}
