/*
 * Keeps one shared loader and maps each display call onto the inherited SingleImageLoader load of
 * the same kind. It holds no state beyond the single instance, so all callers share whatever state
 * the superclass keeps.
 */
package com.travel.koubei.http.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Second name of {@link SingleImageLoader}: each display call is one of its set*Image loads.
 */
public class ImageLoader extends SingleImageLoader {

    /**
     * volatile so that a thread reading a non-null value also sees the fully built object, which
     * the unlocked first check in getInstance depends on.
     */
    private static volatile ImageLoader imageLoader;

    /**
     * protected, so other code gets the instance through getInstance while a subclass can still
     * call this constructor.
     */
    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        // Locks only while no instance exists yet; the second check inside the lock stops two
        // threads that both saw null from each creating an instance.
        if (imageLoader == null) {
            synchronized (ImageLoader.class) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoader();
                }
            }
        }
        return imageLoader;
    }

    public void displayImage(ImageView imageView, String url) {
        setNormalImage(imageView, url);
    }

    public void displayImage(Context context, ImageView imageView, String url, int placeholder, int error, boolean isCenterCrop) {
        setImage(context, imageView, url, placeholder, error, isCenterCrop);
    }

    public void display(ImageView imageView, String url, ImageView.ScaleType scaleType) {
        setNormalImage(imageView, url, scaleType);
    }

    public void displayLogo(ImageView imageView, String url) {
        setLogoImage(imageView, url);
    }

    public void displayLogo(Context context, ImageView imageView, String url) {
        setLogoImage(context, imageView, url);
    }

    public void displayCarImage(ImageView imageView, String url) {
        setCarImage(imageView, url);
    }

    public void displayActivity(Context context, ImageView imageView, String url) {
        setActivityImage(context, imageView, url);
    }

    public void displayAttraction(Context context, ImageView imageView, String url) {
        setAttractionImage(context, imageView, url);
    }

    public void displayHotel(Context context, ImageView imageView, String url) {
        setHotelImage(context, imageView, url);
    }

    public void displayRestaurant(Context context, ImageView imageView, String url) {
        setFoodImage(context, imageView, url);
    }

    public void displayShopping(Context context, ImageView imageView, String url) {
        setShopImage(context, imageView, url);
    }
}
