/*
 * Shows a conversation image full screen: onCreate reads the Parcelable "message" extra from the
 * launching Intent, then showPhotoFragment adds a PhotoFragment into the photoview container and
 * hands it that message to load.
 */
package com.travel.koubei.activity.traveller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;

import io.rong.imkit.tools.PhotoFragment;
import io.rong.imlib.model.Message;

public class PhotoViewActivity extends BaseActivity {

    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        pageTitle = "会话-查看大图";

        Intent intent = getIntent();
        message = intent.getParcelableExtra("message");
        showPhotoFragment();
    }

    private void showPhotoFragment() {
        FragmentTransaction transaction;
        PhotoFragment fragment = new PhotoFragment();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.photoview, fragment);
        transaction.commit();
        // initPhoto runs right after commit, which only schedules the transaction; both download
        // callbacks are empty, so success and failure change nothing here.
        fragment.initPhoto(message, new PhotoFragment.PhotoDownloadListener() {
            @Override
            public void onDownloaded(Uri uri) {

            }

            @Override
            public void onDownloadError() {

            }
        });
    }
}
