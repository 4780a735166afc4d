// Stand-in for Rong Cloud's user info (id, name, portrait); with no IM connection there is no one to
// show it to, so it is not kept.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    public UserInfo(String userId, String name, Uri portraitUri) {
    }
}
