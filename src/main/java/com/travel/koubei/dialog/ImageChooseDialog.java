/*
 * Bottom pop-up that lets the user choose between taking a photo and picking one from the gallery.
 * Each choice first checks that external storage is mounted and shows a modify_no_sd toast if it
 * is not. Otherwise it reports true for camera or false for gallery to an optional
 * OnImageWayChooseListener. Every tap, cancel included, closes the pop-up.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.travel.koubei.R;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.BottomPopUpWindow;

/**
 * 选择照片来源dialog
 */
public class ImageChooseDialog extends BottomPopDialog implements View.OnClickListener{
    private OnImageWayChooseListener onImageWayChooseListener;

    public ImageChooseDialog(Context context, Window window, Handler handler){
        View parent = LayoutInflater.from(context).inflate(R.layout.modify_user_trip_cover_dialog,null);

        parent.findViewById(R.id.tackPhotoTextView).setOnClickListener(this);
        parent.findViewById(R.id.galleryTextView).setOnClickListener(this);
        parent.findViewById(R.id.cancelTextView).setOnClickListener(this);

        this.dialog = new BottomPopUpWindow(parent,window, ViewGroup.LayoutParams.WRAP_CONTENT, handler);
    }

    //判断是否存在sd卡
    private boolean isExternalStorageExist() {
        // Only MEDIA_MOUNTED counts; other states, such as read-only mounted or removed, return
        // false.
        String extStorageState = Environment.getExternalStorageState();
        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tackPhotoTextView://拍照
                // Both options need mounted storage. Without it the toast replaces the callback,
                // and the pop-up still closes below.
                if (!isExternalStorageExist()){
                    showNoSd();
                }else {
                    if(onImageWayChooseListener != null){
                        onImageWayChooseListener.onImageWayChoose(true);
                    }
                }
                break;
            case R.id.galleryTextView://相册
                if (!isExternalStorageExist()){
                    showNoSd();
                }else {
                    if(onImageWayChooseListener != null){
                        onImageWayChooseListener.onImageWayChoose(false);
                    }
                }
                break;
        }

        // Reached for all three buttons; cancel has no case of its own and only closes the pop-up.
        dismiss();
    }

    private void showNoSd(){
        T.show(R.string.modify_no_sd);
    }

    /**
     * Returns this so the listener can be chained onto the constructor call.
     */
    public ImageChooseDialog setOnImageWayChooseListener(OnImageWayChooseListener onImageWayChooseListener) {
        this.onImageWayChooseListener = onImageWayChooseListener;
        return this;
    }

    public interface OnImageWayChooseListener{
        void onImageWayChoose(boolean isTack);//true是拍照  false调用系统相册
    }
}
