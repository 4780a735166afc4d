/*
 * Loads remote images into ImageViews with Glide through a lazily created singleton. Many public
 * methods only pick a placeholder and an error drawable, then delegate to one of two pipelines.
 * The six-argument setImage requests a bitmap with a 20% thumbnail and a fade-in into a
 * MyBitmapImageViewTarget. buildGlide requests a drawable scaled by centerCrop or fitCenter into
 * the view with no animation. Both pipelines rewrite the URL with ImageUtils.converImageUrl and
 * honour the static isSetNoWifi flag. The two custom-target setNormalImage overloads, setHeadImage
 * and setMainBacImage build their own requests without that flag check.
 */
package com.travel.koubei.http.image;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.http.image.blur.BlurTransformation;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.NetWorkUtil;

public class SingleImageLoader {

    // 无Wi-Fi情况下不加载图片
    public static boolean isSetNoWifi;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static SingleImageLoader singleImageLoader;

    /**
     * Fade-in used only by the six-argument setImage: the view is forced fully transparent, then
     * its alpha is animated from 0 to 1 over 500 ms.
     */
    ViewPropertyAnimation.Animator animationObject = new ViewPropertyAnimation.Animator() {
        @Override
        public void animate(View view) {
            view.setAlpha(0f);
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            fadeAnim.setDuration(500);
            fadeAnim.start();
        }
    };

    /**
     * Reads the Wi-Fi-only preference through the application instance. Because the field is
     * static, constructing the loader overwrites any value assigned to it earlier.
     */
    protected SingleImageLoader(){
        CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO(
                MtaTravelApplication.getInstance());
        isSetNoWifi = commonPreferenceDAO.getWifiSync();
    }

    /**
     * Double-checked lazy initialisation. The unsynchronised null test avoids locking once the
     * instance exists. The second test inside the lock stops two threads that both saw null from
     * each constructing an instance.
     */
    public static SingleImageLoader getInstance(){
        if(singleImageLoader == null){
            synchronized (SingleImageLoader.class){
                if(singleImageLoader == null){
                    singleImageLoader = new SingleImageLoader();
                }
            }
        }

        return singleImageLoader;
    }

    /**
     * Normal Image
     * @param image_head
     * @param targetUrl
     */
    public void setNormalImage(ImageView image_head, String targetUrl) {
        // Goes through the four-argument setImage, so it gets CENTER_CROP, the thumbnail, the
        // fade-in and the Wi-Fi check.
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.places_bac);
    }

    /**
     * Normal Image
     * @param image_head
     * @param targetUrl
     * @param scaleType
     */
    public void setNormalImage(ImageView image_head, String targetUrl,
                               ImageView.ScaleType scaleType) {
        // Builds its own bitmap request with the application context, without converImageUrl, the
        // Wi-Fi check, a thumbnail or the fade-in. The caller's scale type is passed to
        // MyBitmapImageViewTarget.
        Glide.with(MtaTravelApplication.getInstance())
                .load(targetUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.hotel_bac)
                .error(R.drawable.places_bac)
                .into(new MyBitmapImageViewTarget(image_head,scaleType));
    }

    /**
     * Normal Image
     * @param targetUrl
     * @param target
     */
    public void setNormalImage(String targetUrl,
                               BitmapImageViewTarget target) {

        // Same request as the overload above, but loaded into a caller-supplied target, so the
        // caller controls how the bitmap is applied.
        Glide.with(MtaTravelApplication.getInstance())
                .load(targetUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.hotel_bac)
                .error(R.drawable.places_bac)
                .into(target);
    }

    /**
     * My Head
     * @param image_head
     * @param targetUrl
     */
    public void setHeadImage(ImageView image_head, String targetUrl) {

        // Uses head_sculpture as both placeholder and error image and fixes the scale type at
        // CENTER_CROP. The URL is loaded as given, with no conversion and no Wi-Fi check.
        Glide
                .with(MtaTravelApplication.getInstance())
                .load(targetUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.head_sculpture)
                .error(R.drawable.head_sculpture)
                .into(new MyBitmapImageViewTarget(image_head,
                        ImageView.ScaleType.CENTER_CROP));
    }

    /**
     * Attraction Module
     * @param image_head
     * @param targetUrl
     */
    public void setAttractionImage(ImageView image_head, String targetUrl) {
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_view);
    }

    /**
     * Attraction
     * @param activity
     * @param image_head
     * @param targetUrl
     */
    public void setAttractionImage(Context activity,ImageView image_head, String targetUrl) {
        // This Context overload goes through buildGlide with centerCrop, so the request follows
        // the lifecycle Glide derives from the given context and is not animated.
        setImage(activity,image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_view,true);
    }

    /**
     * Hotel Module
     * @param image_head
     * @param targetUrl
     */
    public void setHotelImage(ImageView image_head, String targetUrl) {
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_hotel);
    }

    /**
     * Hotel Module
     * @param activity
     * @param image_head
     * @param targetUrl
     */
    public void setHotelImage(Context activity,ImageView image_head, String targetUrl) {
        setImage(activity,image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_hotel,true);
    }

    /**
     * Logo Img
     * @param image_head
     * @param targetUrl
     */
    public void setLogoImage(ImageView image_head, String targetUrl) {
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_hotel);
    }

    public void setLogoImage(Context activity, ImageView image_head, String targetUrl) {
        setImage(activity,image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_hotel,true);
    }

    /**
     * Logo Img
     * @param image_head
     * @param targetUrl
     * @param scaleType
     */
    public void setLogoImage(ImageView image_head, String targetUrl,
                             ImageView.ScaleType scaleType) {
        // Lets the caller choose the scale type while keeping the thumbnail, fade-in and Wi-Fi
        // check of the six-argument setImage.
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_hotel,scaleType);
    }

    /**
     * Car Module
     * @param image_head
     * @param targetUrl
     */
    public void setCarImage(ImageView image_head, String targetUrl) {
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_car);
    }

    /**
     * Food Module
     * @param image_head
     * @param targetUrl
     */
    public void setFoodImage(ImageView image_head, String targetUrl) {
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_food);
    }

    /**
     * Food Module
     * @param activity
     * @param image_head
     * @param targetUrl
     */
    public void setFoodImage(Context activity,ImageView image_head, String targetUrl) {
        setImage(activity,image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_food,true);
    }

    /**
     * Activity Module
     * @param image_head
     * @param targetUrl
     */
    public void setActivityImage(ImageView image_head, String targetUrl) {
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_activity);
    }

    /**
     * Activity Module
     * @param activity
     * @param image_head
     * @param targetUrl
     */
    public void setActivityImage(Context activity,ImageView image_head, String targetUrl) {
        setImage(activity,image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_activity,true);
    }

    /**
     * Shop Module
     * @param image_head
     * @param targetUrl
     */
    public void setShopImage(ImageView image_head, String targetUrl) {
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_shop);
    }

    /**
     * Shop Module
     * @param activity
     * @param image_head
     * @param targetUrl
     */
    public void setShopImage(Context activity,ImageView image_head, String targetUrl) {
        setImage(activity,image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_shop,true);
    }

    /**
     * Topic City Module
     * @param image_head
     * @param targetUrl
     */
    public void setTopicCityImage(ImageView image_head, String targetUrl) {
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_city_img);
    }

    /**
     * Topic City Module
     * @param activity
     * @param image_head
     * @param targetUrl
     */
    public void setTopicCityImage(Context activity,ImageView image_head, String targetUrl) {
        setImage(activity,image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_city_img,true);
    }

    /**
     * HotCity Module
     * @param image_head
     * @param targetUrl
     */
    public void setHotCityImage(ImageView image_head, String targetUrl) {
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_city_img);
    }

    /**
     * HotCity Module
     * @param activity
     * @param image_head
     * @param targetUrl
     */
    public void setHotCityImage(Context activity,ImageView image_head, String targetUrl) {
        setImage(activity,image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_city_img,true);
    }

    /**
     * Background Image
     * @param image_head
     * @param targetUrl
     */
    public void setBacgroundImage(ImageView image_head, String targetUrl) {
        // Uses destination_back as the error image, with hotel_bac as the placeholder like the
        // other module helpers.
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.destination_back);
    }


    /**
     * Fixes CENTER_CROP and forwards to the five-argument overload, which adds a null listener.
     */
    public void setImage(ImageView image_head, String targetUrl, int fIDefault, int failedDrawable) {
        setImage(image_head,targetUrl,fIDefault,failedDrawable,ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * FIT_CENTER scales the whole image to fit inside the view rather than cropping it;
     * default_car is the error image.
     */
    public void setImageFix(ImageView image_head, String targetUrl) {
        setImage(image_head,targetUrl,R.drawable.hotel_bac,R.drawable.default_car,ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Core bitmap pipeline. Parameters are reassigned only locally, so the caller's values are
     * untouched. The listener may be null, which is what the five-argument overload passes.
     */
    public void setImage(ImageView image_head, String targetUrl, int fIDefault, int failedDrawable,
                         ImageView.ScaleType scaleType,  MyBitmapImageViewTarget.OnImageLoadFinishListener listener) {

        // The URL is rewritten before logging, so the log shows the converted URL that is actually
        // requested.
        targetUrl = ImageUtils.converImageUrl(targetUrl);
        L.e("Image",targetUrl);
        // In Wi-Fi-only mode without a Wi-Fi connection, the URL is replaced with an empty string
        // and the error drawable with the placeholder, so placeholder and error image become the
        // same drawable.
        if(isSetNoWifi && !NetWorkUtil.isWifiConnected(MtaTravelApplication.getInstance())){
            targetUrl = "";
            failedDrawable = fIDefault;
        }

        // A new target per call carries the scale type and the optional listener for this request
        // only.
        MyBitmapImageViewTarget target = new MyBitmapImageViewTarget(image_head,scaleType);
        target.onImageLoadFinishListener = listener;

        // The request uses the application context. thumbnail(0.2f) also loads a copy at 20% of
        // the target size, DiskCacheStrategy.ALL caches both source and transformed data, and
        // animationObject fades the view in.
        Glide.with(MtaTravelApplication.getInstance())
                .load(targetUrl)
                .asBitmap()
                .thumbnail(0.2f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(fIDefault)
                .error(failedDrawable)
                .animate(animationObject)
                .into(target);

    }

    public void setImage(ImageView image_head, String targetUrl, int fIDefault, int failedDrawable,
                         ImageView.ScaleType scaleType) {
        setImage(image_head,targetUrl,fIDefault,failedDrawable,scaleType,null);
    }

    /**
     * Glide.with(fragment) ties the request to that support fragment's lifecycle; the next three
     * overloads do the same for their host types.
     */
    public void setImage(Fragment fragment,
                         ImageView image_head, String targetUrl, int fIDefault,
                         int failedDrawable, boolean isCenterCrop) {

        RequestManager glideObject = Glide.with(fragment);
        buildGlide(glideObject,image_head,targetUrl,fIDefault,failedDrawable,isCenterCrop);
    }

    public void setImage(android.app.Fragment fragment,
                         ImageView image_head, String targetUrl, int fIDefault,
                         int failedDrawable, boolean isCenterCrop) {

        RequestManager glideObject = Glide.with(fragment);
        buildGlide(glideObject,image_head,targetUrl,fIDefault,failedDrawable,isCenterCrop);
    }

    public void setImage(
            FragmentActivity activity, ImageView image_head, String targetUrl, int fIDefault,
            int failedDrawable,boolean isCenterCrop) {

        RequestManager glideObject = Glide.with(activity);
        buildGlide(glideObject,image_head,targetUrl,fIDefault,failedDrawable,isCenterCrop);
    }

    public void setImage(
            Activity activity, ImageView image_head, String targetUrl, int fIDefault,
            int failedDrawable,boolean isCenterCrop) {

        RequestManager glideObject = Glide.with(activity);
        buildGlide(glideObject,image_head,targetUrl,fIDefault,failedDrawable,isCenterCrop);

    }

    /**
     * Picks the most specific Glide.with overload for the runtime type of the context.
     */
    public void setImage(
            Context activity, ImageView image_head, String targetUrl, int fIDefault,
            int failedDrawable,boolean isCenterCrop) {

        RequestManager glideObject = null;
        // FragmentActivity is tested first because it is itself an Activity; the reverse order
        // would route it to the plain Activity branch.
        if(activity instanceof FragmentActivity){
            glideObject = Glide.with((FragmentActivity) activity);
        }else if(activity instanceof Activity){
            glideObject = Glide.with((Activity) activity);
        }else{
            // Any other context, such as the application, falls through to Glide.with(Context).
            glideObject = Glide.with((activity));
        }

        buildGlide(glideObject,image_head,targetUrl,fIDefault,failedDrawable,isCenterCrop);
    }


    /**
     * Uses the application context, so the request is not tied to any activity or fragment
     * lifecycle.
     */
    public void setImage(
            ImageView image_head, String targetUrl, int fIDefault,
            int failedDrawable, boolean isCenterCrop) {

        RequestManager glideObject = Glide.with(MtaTravelApplication.getInstance());
        buildGlide(glideObject,image_head,targetUrl,fIDefault,failedDrawable,isCenterCrop);
    }

    /**
     * Shared drawable pipeline for the lifecycle-aware overloads. It applies the same URL
     * conversion and Wi-Fi rule as the bitmap pipeline, but loads through the supplied
     * RequestManager, without asBitmap or a thumbnail.
     */
    private void buildGlide(
            RequestManager glideObject, ImageView image_head, String targetUrl,
            int fIDefault, int failedDrawable, boolean isCenterCrop){

        targetUrl = ImageUtils.converImageUrl(targetUrl);
        L.e("Image",targetUrl);
        // Same Wi-Fi-only substitution as in the six-argument setImage: the URL is emptied and the
        // error drawable is set to the placeholder.
        if(isSetNoWifi && !NetWorkUtil.isWifiConnected(MtaTravelApplication.getInstance())){
            targetUrl = "";
            failedDrawable = fIDefault;
        }

        DrawableRequestBuilder<String> glideRequestJson = null;
        // 设置为居中裁剪或fits完整填充
        if(isCenterCrop){
            // centerCrop fills the view and crops the overflow, while fitCenter scales the whole
            // image to fit inside it.
            glideRequestJson = glideObject.load(targetUrl).centerCrop();
        }else{
            glideRequestJson = glideObject.load(targetUrl).fitCenter();
        }
        // dontAnimate disables Glide's default crossfade, so the image replaces the placeholder at
        // once. The result goes straight into the ImageView, not a custom target.
        glideRequestJson
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(fIDefault)
                .error(failedDrawable)
                .dontAnimate()
                .into(image_head);
    }


    /**
     * Blurred background loader: the URL is converted and logged, but no Wi-Fi check is made.
     */
    public void setMainBacImage(ImageView image_head, String targetUrl) {

        targetUrl = ImageUtils.converImageUrl(targetUrl);
        L.e("Image",targetUrl);

        // BlurTransformation is applied to the bitmap before display, and the background drawable
        // serves as both placeholder and error image.
        Glide.with(MtaTravelApplication.getInstance())
                .load(targetUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new BlurTransformation(MtaTravelApplication.getInstance(), 10))
                .placeholder(R.drawable.background)
                .error(R.drawable.background)
                .into(new MyBitmapImageViewTarget(image_head,
                        ImageView.ScaleType.CENTER_CROP));
    }

}
