/*
 * Drives a two-step flow through the activity's result callback. startCameraForPhoto or
 * getPhotoFromGallery starts a picker. The activity hands each result to getCameraResult or
 * getGalleryResult, and either one starts the crop screen with the same activity. The crop result
 * then goes to getCropCoverResult, which shows cropFile in the ImageView and returns its path.
 * Every result method checks its own request code and returns early on any other, so the activity
 * can pass every result to all of them. The only state kept between the steps is the two fixed
 * files and the isPortrait flag.
 */
package com.travel.koubei.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

/**
 * Gets a picture from the camera or the gallery, crops it and shows it in the given ImageView.
 * The activity routes its results back by request code: 256 camera, 257 gallery, 512 crop.
 */
public class PhotoObtainManger {

    public static final int REQUEST_CAMERA = 256;
    public static final int REQUEST_GALLERY = 257;
    public static final int REQUEST_CROP = 512;

    /** 裁剪比例和输出大小, shared by every user */
    public static int ASPECTX = 1;
    public static int ASPECTY = 1;
    /**
     * These static sizes belong to the class, not to an instance, so a screen that changes them
     * also changes the crop of every later instance until they are set back.
     */
    public static int CROPWIDTH = 300;
    public static int CROPHEIGHT = 300;

    private final Activity activity;
    private final Handler handler;
    private final ImageView imageView;
    private final File cameraFile;
    private final File cropFile;
    private boolean isPortrait;

    public PhotoObtainManger(Activity activity, Handler handler, ImageView imageView) {
        this.activity = activity;
        this.handler = handler;
        this.imageView = imageView;
        // Both files have fixed names in the cache directory, so each new shot or crop overwrites
        // the previous one and a returned path only stays valid until the next crop.
        String dir = ImageUtils.getAvailableCacheDir(activity);
        new File(dir).mkdirs();
        cameraFile = new File(dir, "camera_photo.jpg");
        cropFile = new File(dir, "crop_photo.jpg");
    }

    public PhotoObtainManger(Activity activity, ImageView imageView) {
        // With no handler, show draws the picture directly on the calling thread.
        this(activity, null, imageView);
    }

    /**
     * The next crop is a square head portrait instead of the shared cover proportions.
     */
    public void setIsPortrait() {
        // Nothing resets the flag, so once it is set, every later crop of this instance is square.
        isPortrait = true;
    }

    public void startCameraForPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to cameraFile, and the returned
        // intent may carry no data, so getCameraResult checks the file and not the intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void getPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void getCameraResult(int requestCode, int resultCode, Intent data) {
        // A cancelled shot gives a result other than RESULT_OK and no crop is started.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && cameraFile.exists()) {
            crop(Uri.fromFile(cameraFile));
        }
    }

    public void getGalleryResult(int requestCode, int resultCode, Intent data) {
        // A pick that returns no uri is ignored in the same way as a cancel.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        }
    }

    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Example: with ASPECTX 16, ASPECTY 9, CROPWIDTH 640 and CROPHEIGHT 360 a cover comes out
        // 640 x 360; with isPortrait both sides are CROPHEIGHT, giving 360 x 360.
        intent.putExtra("aspectX", isPortrait ? 1 : ASPECTX);
        intent.putExtra("aspectY", isPortrait ? 1 : ASPECTY);
        intent.putExtra("outputX", isPortrait ? CROPHEIGHT : CROPWIDTH);
        intent.putExtra("outputY", CROPHEIGHT);
        intent.putExtra("scale", true);
        // return-data false makes the crop screen write the picture to cropFile through
        // EXTRA_OUTPUT rather than return a bitmap in the intent, so the result methods read the
        // file.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Shows the cropped picture and returns its path; null when the crop was cancelled.
     */
    public String getCropCoverResult(int requestCode, int resultCode, Intent data) {
        // A missing cropFile means the crop screen wrote nothing, which is treated the same as a
        // cancel.
        if (requestCode != REQUEST_CROP || resultCode != Activity.RESULT_OK || !cropFile.exists()) {
            return null;
        }
        show(cropFile.getAbsolutePath());
        return cropFile.getAbsolutePath();
    }

    /**
     * Same result under a second name, for screens that crop something other than a cover.
     */
    public String getCropResult(int requestCode, int resultCode, Intent data) {
        return getCropCoverResult(requestCode, resultCode, data);
    }

    /**
     * Shows the picked picture as it is and returns its file path; null when nothing was picked.
     */
    public String getGalleryResultWithoutCrop(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        // The picture is shown only when a file path can be found for the uri, and the same
        // possibly null path is returned.
        String path = pathOf(data.getData());
        if (path != null) {
            show(path);
        }
        return path;
    }

    private String pathOf(Uri uri) {
        // A file uri already holds the path; other uris are looked up in the media store's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // A failing query is logged and handled like an empty one, so pathOf returns null
            // instead of throwing.
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private void show(final String path) {
        // Without an ImageView the result methods still return the path; they just show nothing.
        if (imageView == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getLoacalBitmap(path);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
        // With a handler, decoding and drawing run on that handler's thread.
        if (handler != null) {
            handler.post(show);
        } else {
            show.run();
        }
    }

    /**
     * The picture at a local path, null when there is none.
     */
    public static Bitmap getLoacalBitmap(String path) {
        try {
            // The file is decoded at full size with no sampling, and a file that cannot be decoded
            // leaves the ImageView as it was.
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }
}
