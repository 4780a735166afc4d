// Stand-in for Rong Cloud's IM client, offline: nothing is received, so nothing is unread.
package io.rong.imlib;

public class RongIMClient {

    /**
     * Fixed at 0; Rong's client counts the unread messages.
     */
    public int getTotalUnreadCount() {
        return 0;
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public enum ErrorCode {
            NOT_CONNECTED
        }
    }

    public static class Message {
    }

    public static class UserInfo {
    }

    public static class Group {
    }

    public enum ConversationType {
        PRIVATE
    }
}
