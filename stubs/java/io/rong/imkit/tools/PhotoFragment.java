// Stand-in for Rong Cloud's chat photo fragment, offline: the message's image can't be fetched, so
// initPhoto reports a failed download and the fragment shows nothing.
package io.rong.imkit.tools;

import android.net.Uri;
import android.support.v4.app.Fragment;

import io.rong.imlib.model.Message;

public class PhotoFragment extends Fragment {

    /**
     * Rong's fragment downloads and shows the message's image.
     */
    public void initPhoto(Message message, PhotoDownloadListener listener) {
        if (listener != null) {
            listener.onDownloadError();
        }
    }

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }
}
