// Stand-in for Rong Cloud's conversation model: its types.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE
    }
}
