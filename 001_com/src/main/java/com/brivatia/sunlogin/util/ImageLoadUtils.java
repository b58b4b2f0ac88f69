/*
 * Wraps Glide so callers load a URL, Uri, drawable resource or GIF into an ImageView with one
 * call. Private getters each build a fresh RequestOptions from a few choices: an online or offline
 * look (offline adds BitmapConvertGreyTransform), a shape (center crop, circle or rounded
 * rectangle), an optional resource used as both placeholder and error image, and an optional
 * switch that bypasses the memory and disk caches. Public load methods pick a getter and pass the
 * options to a doRealLoadImage overload, which starts a Glide request bound to the view.
 * prepareImage uses a Context and only preloads, and listener variants forward Glide's callbacks
 * to an IRequestListener.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.brivatia.sunlogin.interfaces.IRequestListener;
import com.brivatia.sunlogin.transform.BitmapConvertGreyTransform;

/**
 * Holds no state. Every getter builds a new RequestOptions, so options returned by one call can be
 * chained further by the caller without affecting any other load.
 */
public class ImageLoadUtils {

    /**
     * Greyscale only, with no crop. Because a transformation is set explicitly, Glide does not add
     * its own scale-type crop when loading into the ImageView.
     */
    private static RequestOptions getOfflineImageOption() {
        return new RequestOptions().transform(new BitmapConvertGreyTransform());
    }

    /**
     * resId is shown while the load runs and again if it fails.
     */
    private static RequestOptions getOfflineImageOption(int resId) {
        return getOfflineImageOption().error(resId).placeholder(resId);
    }

    /**
     * Transforms run in the order given: the bitmap is greyed first, then cut to a circle.
     */
    private static RequestOptions getOfflineCircleImageOption() {
        return new RequestOptions().transform(new BitmapConvertGreyTransform(), new CircleCrop());
    }

    /**
     * Keeps the original colours. circleCrop() also center-crops the bitmap to the target size
     * before masking it.
     */
    private static RequestOptions getOnlineCircleImageOption() {
        return new RequestOptions().circleCrop();
    }

    /**
     * false selects the greyed circle and true the full-colour one. The resId overload below adds
     * the placeholder and error image on top of this choice.
     */
    private static RequestOptions getCircleImageOption(boolean isOnline) {
        return isOnline ? getOnlineCircleImageOption() : getOfflineCircleImageOption();
    }

    private static RequestOptions getCircleImageOption(int resId , boolean isOnline) {
        return getCircleImageOption(isOnline).placeholder(resId).error(resId);
    }

    /**
     * skipMemoryCache(true) together with DiskCacheStrategy.NONE means the result is neither read
     * from nor written to any cache, so each load fetches the source again even when the URL is
     * unchanged.
     */
    private static RequestOptions getCircleSkipMemoryOption(boolean isOnline) {
        return (isOnline ? getOnlineCircleImageOption() : getOfflineCircleImageOption()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    private static RequestOptions getCircleSkipMemoryOption(int resId , boolean isOnline) {
        return getCircleSkipMemoryOption(isOnline).error(resId).placeholder(resId);
    }

    /**
     * Center-crops to the view size first, then rounds the corners by radius pixels, as
     * RoundedCorners expects.
     */
    private static RequestOptions getOnlineRectImageOption(int radius) {
        return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius));
    }

    /**
     * Greys the bitmap, then rounds its corners. Unlike the online version there is no CenterCrop
     * step, so the bitmap is not cropped to the view's aspect ratio before rounding.
     */
    private static RequestOptions getOfflineRectImageOption(int radius) {
        return new RequestOptions().transform(new BitmapConvertGreyTransform(), new RoundedCorners(radius));
    }

    private static RequestOptions getRectImageOption(int radius , boolean isOnlie) {
        return isOnlie ? getOnlineRectImageOption(radius) : getOfflineRectImageOption(radius);
    }

    private static RequestOptions getRectImageOption(int radius , int resId , boolean isOnlie) {
        return getRectImageOption(radius , isOnlie).placeholder(resId).error(resId);
    }
    /**
     * Starts from the ordinary rectangle options and then turns off both caches.
     */
    private static RequestOptions getRectImageSkipMemoryOption(int radius , boolean isOnlie) {
        return getRectImageOption(radius , isOnlie).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    private static RequestOptions getRectImageSkipMemoryOption(int radius , int resId , boolean isOnlie) {
        return getRectImageSkipMemoryOption(radius , isOnlie).error(resId).placeholder(resId);
    }

    private static RequestOptions getImageOptionCenterCrop() {
        return new RequestOptions().centerCrop();
    }

    /**
     * The only public options getter. It is meant for callers that pass their own options to the
     * public loadImage(RequestOptions, ImageView, String).
     */
    public static RequestOptions getImageOptionCenterInside() {
        return new RequestOptions().centerInside();
    }

    private static RequestOptions getImageOptionCenterCrop(int resId) {
        return getImageOptionCenterCrop().placeholder(resId).error(resId);
    }

    /**
     * Center crop with both caches bypassed. All the shapeless SkipMemory loads and
     * prepareSkipMemoryLoad start from these options.
     */
    private static RequestOptions getImageSkipMemoryOption() {
        return getImageOptionCenterCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    private static RequestOptions getImageSkipMemoryOption(int resId) {
        return getImageSkipMemoryOption().error(resId).placeholder(resId);
    }

    /**
     * Used for GIFs. DiskCacheStrategy.RESOURCE stores the decoded resource on disk rather than
     * the original data.
     */
    private static RequestOptions getImageResourceOption() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    //从网络加载图片
    public static void loadOfflineCircleImage(ImageView imageView, String url) {
        // Greyed circle with no placeholder or error drawable.
        loadImage(getCircleImageOption(false), imageView, url);
    }

    public static void loadOfflineCircleImage(ImageView imageView, String url, int resId) {
        loadImage(getCircleImageOption(resId , false), imageView, url);
    }

    public static void loadOfflineCircleImageSkipMemory(ImageView imageView, String url) {
        loadImage(getCircleSkipMemoryOption(false), imageView, url);
    }

    public static void loadOfflineCircleImageSkipMemory(ImageView imageView, String url, int resId) {
        loadImage(getCircleSkipMemoryOption(resId , false), imageView, url);
    }

    /**
     * Full-colour circle. It follows the same flow as the offline variants but goes through
     * getOnlineCircleImageOption.
     */
    public static void loadCircleImage(ImageView imageView, String url) {
        loadImage(getCircleImageOption(true), imageView, url);
    }

    public static void loadCircleImage(ImageView imageView, String url, int resId) {
        loadImage(getCircleImageOption(resId , true), imageView, url);
    }

    public static void loadCircleImageSkipMemory(ImageView imageView, String url, int resId) {
        loadImage(getCircleSkipMemoryOption(resId , true), imageView, url);
    }

    public static void loadCircleImageSkipMemory(ImageView imageView, String url) {
        loadImage(getCircleSkipMemoryOption(true), imageView, url);
    }





    /**
     * radius goes to RoundedCorners. Offline rectangles are greyed and are not center-cropped.
     */
    public static void loadOfflineRectImage(ImageView imageView, String url, int radius) {
        loadImage(getRectImageOption(radius,false), imageView, url);
    }

    public static void loadOfflineRectImage(ImageView imageView, String url, int radius, int resId) {
        loadImage(getRectImageOption(radius , resId , false), imageView, url);
    }

    public static void loadOfflineRectImageSkipMemory(ImageView imageView, String url, int radius) {
        loadImage(getRectImageSkipMemoryOption(radius , false), imageView, url);
    }

    public static void loadOfflineRectImageSkipMemory(ImageView imageView, String url, int radius , int resId) {
        loadImage(getRectImageSkipMemoryOption(radius , resId , false), imageView, url);
    }


    public static void loadRectImage(ImageView imageView, String url, int radius) {
        loadImage(getRectImageOption(radius,true), imageView, url);
    }

    /**
     * Calls doRealLoadImage directly so the listener is attached. The rectangle loads without a
     * listener pass null through loadImage instead.
     */
    public static void loadRectImage(ImageView imageView, String url, int radius , IRequestListener<Drawable> listener) {
        doRealLoadImage(getRectImageOption(radius,true) , imageView , url , listener);
    }

    public static void loadRectImage(ImageView imageView, String url, int radius, int resId) {
        loadImage(getRectImageOption(radius , resId , true), imageView, url);
    }

    public static void loadRectImageSkipMemory(ImageView imageView, String url, int radius) {
        loadImage(getRectImageSkipMemoryOption(radius , true), imageView, url);
    }

    public static void loadRectImageSkipMemory(ImageView imageView, String url, int radius , int resId) {
        loadImage(getRectImageSkipMemoryOption(radius , resId , true), imageView, url);
    }

    /**
     * Default single-image load: center crop, normal caching and no placeholder.
     */
    public static void loadImage(ImageView imageView, String url) {
        loadImage(getImageOptionCenterCrop(), imageView, url);
    }

    public static void loadImage(ImageView imageView, String url, int resId) {
        loadImage(getImageOptionCenterCrop(resId), imageView, url);
    }

    /**
     * Greyed image with no crop, with resId used as both placeholder and error image.
     */
    public static void loadOfflineImage(ImageView imageView, String url, int resId) {
        loadImage(getOfflineImageOption(resId), imageView, url);
    }

    public static void loadOfflineImage(ImageView imageView, String url) {
        loadImage(getOfflineImageOption(), imageView, url);
    }

    public static void loadImageSkipMemory(ImageView imageView, String url) {
        loadImage(getImageSkipMemoryOption(), imageView, url);
    }

    public static void loadImageSkipMemory(ImageView imageView, String url, int resId) {
        loadImage(getImageSkipMemoryOption(resId), imageView, url);
    }

    /**
     * Uri loads go through the Uri overload of doRealLoadImage, which accepts no listener.
     */
    public static void loadImageSkipMemory(ImageView imageView, Uri uri, int resId) {
        loadImage(getImageSkipMemoryOption(resId), imageView, uri);
    }


    public static void loadImage(ImageView imageView, Uri uri, int resId) {
        loadImage(getImageOptionCenterCrop(resId), imageView, uri);
    }

    /**
     * Loads a drawable resource id instead of a URL, still center-cropped.
     */
    public static void loadImage(ImageView imageView, int resId) {
        loadImage(getImageOptionCenterCrop(), imageView, resId);
    }

    /**
     * Same options as loadImage(ImageView, String), plus Glide's outcome forwarded to listener.
     */
    public static void loadImage(ImageView imageView, String url, IRequestListener<Drawable> listener) {
        doRealLoadImage(getImageOptionCenterCrop(), imageView, url, listener);
    }


    public static void loadImage(ImageView imageView, String url, int resId, IRequestListener<Drawable> listener) {
        doRealLoadImage(getImageOptionCenterCrop(resId), imageView, url, listener);
    }

    public static void loadImageSkipMemory(ImageView imageView, String url, IRequestListener<Drawable> listener) {
        doRealLoadImage(getImageSkipMemoryOption(), imageView, url, listener);
    }

    public static void loadImageSkipMemory(ImageView imageView, String url, int resId, IRequestListener<Drawable> listener) {
        doRealLoadImage(getImageSkipMemoryOption(resId), imageView, url, listener);
    }

    /**
     * asGif() makes Glide decode into a GifDrawable, so the request fails when the resource is not
     * a GIF.
     */
    public static void loadGifImage(ImageView imageView, int resId) {
        Glide.with(imageView).asGif()
                .load(resId)
                .apply(getImageResourceOption())
                .into(imageView);
    }

    public static void loadGifImage(ImageView imageView, int resId, IRequestListener<GifDrawable> listener) {
        Glide.with(imageView).asGif()
                .load(resId)
                .apply(getImageResourceOption())
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // listener may be null. Glide's callback still runs, and the result is
                        // then ignored here.
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                        // Returning false lets Glide carry on with its default handling, so the
                        // GIF or the error drawable is still set on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onResourceRead(resource);
                        }
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Same as the resource-id GIF load with a listener, except that the model is a URL string.
     */
    public static void loadGifImage(ImageView imageView, String url, IRequestListener<GifDrawable> listener) {
        Glide.with(imageView).asGif()
                .load(url)
                .apply(getImageResourceOption())
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onResourceRead(resource);
                        }
                        return false;
                    }
                }).into(imageView);
    }



    //预加载图片
    public static void prepareLoad(String url, Context context) {
        // Preloads with no callback, which prepareImage handles because it checks the listener for
        // null.
        prepareLoad(url, context, null);
    }

    public static void prepareLoad(String url, Context context, IRequestListener<Drawable> listener) {
        // Uses the same center-crop options as loadImage(ImageView, String).
        prepareImage(getImageOptionCenterCrop(), context, url, listener);
    }

    /**
     * Both caches are bypassed, so the image is fetched fresh and listener is told whether that
     * fetch succeeded.
     */
    public static void prepareSkipMemoryLoad(String url, Context context, IRequestListener<Drawable> listener) {
        prepareImage(getImageSkipMemoryOption(), context, url, listener);
    }


    //加载图片
    public static void loadImage(RequestOptions requestOptions, ImageView imageView, String url) {
        // Public entry point for caller-built options. No listener is attached.
        doRealLoadImage(requestOptions, imageView, url, null);
    }


    /**
     * Uri and resource-id loads have no listener variant, so they skip the RequestListener
     * wrapper.
     */
    private static void loadImage(RequestOptions requestOptions, ImageView imageView, Uri uri) {
        doRealLoadImage(requestOptions, imageView, uri);
    }

    private static void loadImage(RequestOptions requestOptions, ImageView imageView, int resourceId) {
        doRealLoadImage(requestOptions, imageView, resourceId);
    }

    private static void doRealLoadImage(RequestOptions requestOptions, ImageView imageView, Uri uri) {
        // Glide.with(imageView) ties the request to the lifecycle of the view's host, so the
        // request is paused or cleared along with that Activity or Fragment.
        Glide.with(imageView).load(uri).apply(requestOptions).into(imageView);
    }

    private static void doRealLoadImage(RequestOptions requestOptions, ImageView imageView, int resourceId) {
        Glide.with(imageView).load(resourceId).apply(requestOptions).into(imageView);
    }

    /**
     * Main URL path. When listener is null the wrapper only returns false, so the load behaves as
     * it would without a listener.
     */
    private static void doRealLoadImage(RequestOptions requestOptions, ImageView imageView, String url, IRequestListener<Drawable> listener) {
        Glide.with(imageView).load(url).apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadFailed(e);
                }
                // false leaves the failure to Glide, which then shows the error drawable if the
                // options set one.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onResourceRead(resource);
                }
                return false;
            }
        }).into(imageView);
    }

    /**
     * Loads through a Context instead of a view and ends in preload(), so nothing is drawn. The
     * result only fills whatever caches the options allow, and listener is told the outcome.
     */
    private static void prepareImage(RequestOptions requestOptions, Context context, String url, IRequestListener<Drawable> listener) {
        Glide.with(context).load(url).apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadFailed(e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onResourceRead(resource);
                }
                return false;
            }
        }).preload();
    }
}
