/*
 * Wraps Glide behind static helpers. One group of builders composes RequestOptions from center
 * crop, grayscale, circle crop or rounded corners, placeholder and error drawables, and memory and
 * disk cache settings. Many short load methods pick one builder and pass its options to a few core
 * methods that run the request. URL loads into a view go through loadUrlInto, whose listener
 * forwards failure or success to an optional DataCallback, while URI and resource loads use
 * loadUri and applyResource with no listener. GIF loads use asGif with disk caching off, and
 * loadAppContextUrlWithOptions submits a request bound to a Context rather than a view.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.image.GrayscaleTransform;
import app.listener.DataCallback;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide图片加载工具类。
 */
public class ImageLoader {

    // =====================================================================
    // 基础选项构建块
    // =====================================================================

    public static RequestOptions buildDefaultOptions() {
        // The center-crop base for the default, sized and skip-memory chains; options built on it
        // scale the image to fill the view and cut off the overflow.
        return new RequestOptions()
                .centerCrop();
    }

    /**
     * The same resource id serves as placeholder and error drawable, so a failed load keeps
     * showing the placeholder.
     */
    public static RequestOptions buildSizedOptions(int placeholderResId) {
        return buildDefaultOptions()
                .placeholder(placeholderResId)
                .error(placeholderResId);
    }

    public static RequestOptions buildNoTransformOptions() {
        return new RequestOptions().dontTransform();
    }

    /**
     * The disk cache is off, so each load fetches the source again; the memory cache is still
     * used. Only the GIF loaders use these options.
     */
    public static RequestOptions buildDiskOptions() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    /**
     * Skipping the memory cache forces a fresh decode on every load, while AUTOMATIC keeps disk
     * caching, so a repeat load reads from disk rather than memory.
     */
    public static RequestOptions buildSkipMemoryDefaultOptions() {
        return buildDefaultOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * Error and placeholder set separate fields, so their order here makes no difference.
     */
    public static RequestOptions buildSkipMemoryPlaceholderOptions(int placeholderResId) {
        return buildSkipMemoryDefaultOptions()
                .error(placeholderResId)
                .placeholder(placeholderResId);
    }

    /**
     * Transformations run in the order given: the bitmap is turned gray first and then cut to a
     * circle.
     */
    public static RequestOptions buildTransformOptions() {
        return new RequestOptions()
                .transform(new GrayscaleTransform(), new com.bumptech.glide.load.resource.bitmap.CircleCrop());
    }

    /**
     * Grayscale only, with no crop or rounding added.
     */
    public static RequestOptions buildSingleTransformOptions() {
        return new RequestOptions()
                .transform(new GrayscaleTransform());
    }

    public static RequestOptions buildSingleTransformPlaceholderOptions(int placeholderResId) {
        return buildSingleTransformOptions()
                .error(placeholderResId)
                .placeholder(placeholderResId);
    }

    /**
     * The radius is in pixels. The image is turned gray and then its corners are rounded, with no
     * center crop first.
     */
    public static RequestOptions buildRoundedOptions(int radius) {
        return new RequestOptions()
                .transform(new GrayscaleTransform(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius));
    }

    /**
     * Only turns off Glide's animation. Cache settings are left as they are and no transformation
     * of its own is added, even though the useNoCache flag selects it.
     */
    public static RequestOptions buildNoCacheOptions() {
        return new RequestOptions().dontAnimate();
    }

    /** useNoCache 为 true 时用 buildNoCacheOptions，否则用 buildTransformOptions */
    public static RequestOptions buildBaseOptions(boolean useNoCache) {
        // Example: buildBaseOptions(true) gives options that only turn off animation, and
        // buildBaseOptions(false) gives grayscale followed by a circle crop.
        return useNoCache ? buildNoCacheOptions() : buildTransformOptions();
    }

    public static RequestOptions buildPlaceholderOptions(int placeholderResId, boolean useNoCache) {
        return buildBaseOptions(useNoCache)
                .placeholder(placeholderResId)
                .error(placeholderResId);
    }

    public static RequestOptions buildSkipMemoryBaseOptions(boolean useNoCache) {
        // Makes the same choice as buildBaseOptions and then turns off the memory cache while
        // keeping disk caching.
        return (useNoCache ? buildNoCacheOptions() : buildTransformOptions())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    public static RequestOptions buildSkipMemoryBasePlaceholderOptions(int placeholderResId, boolean useNoCache) {
        return buildSkipMemoryBaseOptions(useNoCache)
                .error(placeholderResId)
                .placeholder(placeholderResId);
    }

    /**
     * The color counterpart of buildRoundedOptions: center crop first, then rounded corners, with
     * no grayscale.
     */
    public static RequestOptions buildRoundedAltOptions(int radius) {
        return new RequestOptions()
                .transform(new CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius));
    }

    /**
     * With useAltTransform true the result is in color, center-cropped and rounded; with false it
     * is gray and rounded without a crop. Both get the placeholder as the error drawable.
     */
    public static RequestOptions buildSizedRoundedOptions(int radius, int placeholderResId, boolean useAltTransform) {
        return buildRoundedCircleOptions(radius, useAltTransform)
                .placeholder(placeholderResId)
                .error(placeholderResId);
    }

    /**
     * Adds the same memory-skip and AUTOMATIC disk settings as buildSkipMemoryDefaultOptions, on
     * top of either rounded variant.
     */
    public static RequestOptions buildSkipMemoryRoundedOptions(int radius, boolean useAltTransform) {
        return buildRoundedCircleOptions(radius, useAltTransform)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /** useCircle 为 true 时用 buildRoundedAltOptions，否则用 buildRoundedOptions */
    public static RequestOptions buildRoundedCircleOptions(int radius, boolean useCircle) {
        // Neither branch makes a circle: both round the corners by radius, and the flag only picks
        // color with center crop or grayscale without crop.
        return useCircle ? buildRoundedAltOptions(radius) : buildRoundedOptions(radius);
    }

    /**
     * Same as buildSizedRoundedOptions, except that the memory cache is skipped.
     */
    public static RequestOptions buildSizedSkipOptions(int radius, int placeholderResId, boolean useCircle) {
        return buildSkipMemoryRoundedOptions(radius, useCircle)
                .error(placeholderResId)
                .placeholder(placeholderResId);
    }

    // =====================================================================
    // 具体加载方法
    // =====================================================================

    // --- URL 加载 ---

    public static void loadUrlDefault(ImageView imageView, String url) {
        // Every URL method without a callback here passes through loadUrlWithOptions and so into
        // loadUrlInto with a null callback.
        loadUrlWithOptions(buildDefaultOptions(), imageView, url);
    }

    public static void loadUrlPlaceholder(ImageView imageView, String url, int placeholderResId) {
        loadUrlWithOptions(buildSizedOptions(placeholderResId), imageView, url);
    }

    public static void loadUrlSingleTransform(ImageView imageView, String url) {
        loadUrlWithOptions(buildSingleTransformOptions(), imageView, url);
    }

    public static void loadUrlNoMemory(ImageView imageView, String url) {
        loadUrlWithOptions(buildSkipMemoryDefaultOptions(), imageView, url);
    }

    /**
     * buildBaseOptions(false) resolves to grayscale plus circle crop.
     */
    public static void loadUrlTransformed(ImageView imageView, String url) {
        loadUrlWithOptions(buildBaseOptions(false), imageView, url);
    }

    public static void loadUrlNoMemoryPlaceholder(ImageView imageView, String url, int placeholderResId) {
        loadUrlWithOptions(buildSkipMemoryPlaceholderOptions(placeholderResId), imageView, url);
    }

    /**
     * Only grayscale is applied, with no circle, and the placeholder doubles as the error
     * drawable.
     */
    public static void loadUrlTransformedPlaceholder(ImageView imageView, String url, int placeholderResId) {
        loadUrlWithOptions(buildSingleTransformPlaceholderOptions(placeholderResId), imageView, url);
    }

    public static void loadUrlRounded(ImageView imageView, String url, int radius) {
        // Gray image with rounded corners and no center crop.
        loadUrlWithOptions(buildRoundedCircleOptions(radius, false), imageView, url);
    }

    public static void loadUrlRoundedSized(ImageView imageView, String url, int radius, int placeholderResId) {
        loadUrlWithOptions(buildSizedRoundedOptions(radius, placeholderResId, false), imageView, url);
    }

    /**
     * Color, center-cropped and rounded by radius; the result is not a full circle unless radius
     * is large enough for the view.
     */
    public static void loadUrlCircularSized(ImageView imageView, String url, int radius, int placeholderResId) {
        loadUrlWithOptions(buildSizedRoundedOptions(radius, placeholderResId, true), imageView, url);
    }

    public static void loadUrlNoTransRoundedTransPlaceholder(ImageView imageView, String url, int placeholderResId) {
        // Despite the name, this applies grayscale and a circle crop, plus the placeholder.
        loadUrlWithOptions(buildPlaceholderOptions(placeholderResId, false), imageView, url);
    }

    public static void loadUrlNoTransRoundedNoCache(ImageView imageView, String url) {
        // Grayscale circle crop with the memory cache skipped.
        loadUrlWithOptions(buildSkipMemoryBaseOptions(false), imageView, url);
    }

    public static void loadUrlRoundedTransPlaceholder(ImageView imageView, String url, int placeholderResId) {
        // Grayscale circle crop, memory cache skipped, placeholder used as the error image too.
        loadUrlWithOptions(buildSkipMemoryBasePlaceholderOptions(placeholderResId, false), imageView, url);
    }

    public static void loadUrlSkipMemoryRounded(ImageView imageView, String url, int radius) {
        loadUrlWithOptions(buildSkipMemoryRoundedOptions(radius, false), imageView, url);
    }

    public static void loadUrlNoTransRoundedSized(ImageView imageView, String url, int radius,
                                                  int placeholderResId) {
        // Gray with rounded corners, memory cache skipped, placeholder and error image set.
        loadUrlWithOptions(buildSizedSkipOptions(radius, placeholderResId, false), imageView, url);
    }

    // --- URL 加载，圆角变换变体 ---

    public static void loadUrlCircular(ImageView imageView, String url, int radius) {
        // Same result as loadUrlCircularSized without the placeholder: color, center-cropped,
        // rounded corners.
        loadUrlWithOptions(buildRoundedCircleOptions(radius, true), imageView, url);
    }

    public static void loadUrlNoTransformNoMemory(ImageView imageView, String url) {
        // No transformation added, only animation off, with the memory cache skipped.
        loadUrlWithOptions(buildSkipMemoryBaseOptions(true), imageView, url);
    }

    public static void loadUrlNoTransformPlaceholder(ImageView imageView, String url, int placeholderResId) {
        loadUrlWithOptions(buildPlaceholderOptions(placeholderResId, true), imageView, url);
    }

    public static void loadUrlNoTransformNoMemoryPlaceholder(ImageView imageView, String url, int placeholderResId) {
        loadUrlWithOptions(buildSkipMemoryBasePlaceholderOptions(placeholderResId, true), imageView, url);
    }

    public static void loadUrlWithTransform(ImageView imageView, String url) {
        // buildBaseOptions(true) only turns off animation, so no transformation is added despite
        // the name.
        loadUrlWithOptions(buildBaseOptions(true), imageView, url);
    }

    public static void loadUrlSkipMemoryCircular(ImageView imageView, String url, int radius) {
        loadUrlWithOptions(buildSkipMemoryRoundedOptions(radius, true), imageView, url);
    }

    public static void loadUrlSkipMemoryCircularSized(ImageView imageView, String url, int radius, int placeholderResId) {
        loadUrlWithOptions(buildSizedSkipOptions(radius, placeholderResId, true), imageView, url);
    }

    public static void loadAppContextUrlSimple(String url, Context context) {
        // With a null callback the listener still runs but forwards nothing, so the loaded
        // drawable is delivered nowhere.
        loadAppContextUrlWithCallback(url, context, null);
    }

    public static void loadAppContextUrlWithCallback(String url, Context context, DataCallback<Drawable> callback) {
        loadAppContextUrlWithOptions(buildDefaultOptions(), context, url, callback);
    }

    public static void loadAppContextSkipMemory(String url, Context context, DataCallback<Drawable> callback) {
        loadAppContextUrlWithOptions(buildSkipMemoryDefaultOptions(), context, url, callback);
    }

    // --- URL 加载，带回调 ---

    public static void loadUrlWithCallbackDefault(ImageView imageView, String url, DataCallback<Drawable> callback) {
        loadUrlInto(buildDefaultOptions(), imageView, url, callback);
    }

    public static void loadUrlPlaceholderWithCallback(ImageView imageView, String url, int placeholderResId, DataCallback<Drawable> callback) {
        loadUrlInto(buildSizedOptions(placeholderResId), imageView, url, callback);
    }

    public static void loadUrlCircularWithCallback(ImageView imageView, String url, int radius, DataCallback<Drawable> callback) {
        loadUrlInto(buildRoundedCircleOptions(radius, true), imageView, url, callback);
    }

    public static void loadUrlNoMemoryWithCallback(ImageView imageView, String url, DataCallback<Drawable> callback) {
        loadUrlInto(buildSkipMemoryDefaultOptions(), imageView, url, callback);
    }

    public static void loadUrlNoMemoryPlaceholderWithCallback(
            ImageView imageView, String url, int placeholderResId, DataCallback<Drawable> callback) {
        loadUrlInto(buildSkipMemoryPlaceholderOptions(placeholderResId), imageView, url, callback);
    }

    public static void loadUrlDiskWithCallback(ImageView imageView, String url, DataCallback<GifDrawable> callback) {
        // asGif decodes only animated GIFs, so a non-GIF URL ends in onLoadFailed; disk caching is
        // off through buildDiskOptions.
        com.bumptech.glide.Glide.with(imageView)
                .asGif()
                .load(url)
                .apply(buildDiskOptions())
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                               com.bumptech.glide.request.target.Target<GifDrawable> target, boolean isFirstResource) {
                        if (callback != null)
                            callback.onFailure(e);
                        // Returning false lets Glide go on and show the error drawable if one is
                        // set; returning true would stop Glide from updating the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model,
                                                  com.bumptech.glide.request.target.Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource,
                                                  boolean isFirstResource) {
                        if (callback != null)
                            callback.onData(resource);
                        // Returning false lets Glide still set the GIF on the ImageView after the
                        // callback has run.
                        return false;
                    }
                }).into(imageView);
    }

    // --- URI 加载 ---

    public static void loadUriPlaceholder(ImageView imageView, Uri uri, int placeholderResId) {
        // Center crop with the placeholder doubling as the error drawable; there is no callback
        // for URI loads.
        loadUriWithOptions(buildSizedOptions(placeholderResId), imageView, uri);
    }

    public static void loadUriWithPlaceholder(ImageView imageView, Uri uri, int placeholderResId) {
        // Center crop, memory cache skipped, placeholder doubling as the error drawable.
        loadUriWithOptions(buildSkipMemoryPlaceholderOptions(placeholderResId), imageView, uri);
    }

    // --- 资源加载 ---

    /** 简单资源加载，使用 buildDiskOptions 选项 */
    public static void loadResource(ImageView imageView, int resId) {
        // The resource must be a GIF, because the request is decoded as a GifDrawable; failures
        // show nothing, since no error drawable is set.
        com.bumptech.glide.Glide.with(imageView)
                .asGif()
                .load(resId)
                .apply(buildDiskOptions())
                .into(imageView);
    }

    public static void loadResourceDefault(ImageView imageView, int resId) {
        loadResourceWithOptions(buildDefaultOptions(), imageView, resId);
    }

    public static void loadResourceWithCallback(ImageView imageView, int resId, DataCallback<GifDrawable> callback) {
        // Same flow as loadUrlDiskWithCallback, but the source is a resource id.
        com.bumptech.glide.Glide.with(imageView)
                .asGif()
                .load(resId)
                .apply(buildDiskOptions())
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                               com.bumptech.glide.request.target.Target<GifDrawable> target, boolean isFirstResource) {
                        if (callback != null)
                            callback.onFailure(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model,
                                                  com.bumptech.glide.request.target.Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource,
                                                  boolean isFirstResource) {
                        if (callback != null)
                            callback.onData(resource);
                        return false;
                    }
                }).into(imageView);
    }

    public static void loadAppContextUrlWithOptions(
            RequestOptions options, Context context, String url, DataCallback<Drawable> callback) {
        // Bound to the given Context rather than a view. submit() loads at the original image size
        // and the returned future is dropped, so the drawable reaches the caller only through the
        // callback.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                               com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null)
                            callback.onFailure(e);
                        // Returning false leaves Glide's default handling in place; the submitted
                        // request has no view to update.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                       com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource,
                                       boolean isFirstResource) {
                        if (callback != null)
                            callback.onData(resource);
                        return false;
                    }
                }).submit();
    }

    /** 不带回调的 URL 加载 */
    public static void loadUrlWithOptions(RequestOptions options, ImageView imageView, String url) {
        // Passes a null callback, so the listener in loadUrlInto does nothing but return false.
        loadUrlInto(options, imageView, url, null);
    }

    /** 核心加载逻辑，带可选回调 */
    public static void loadUrlInto(
            RequestOptions options, ImageView imageView, String url, DataCallback<Drawable> callback) {
        // Calling into() on the same ImageView replaces any earlier request for it, so a late
        // result from an older URL never overwrites a newer one.
        com.bumptech.glide.Glide.with(imageView)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                               com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        // The callback is optional, and a null one is skipped on both paths.
                        if (callback != null)
                            callback.onFailure(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                          com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource,
                                          boolean isFirstResource) {
                        if (callback != null)
                            callback.onData(resource);
                        return false;
                    }
                }).into(imageView);
    }

    public static void loadUriWithOptions(RequestOptions options, ImageView imageView, Uri uri) {
        loadUri(options, imageView, uri);
    }

    public static void loadUri(RequestOptions options, ImageView imageView, Uri uri) {
        // No listener is attached: a failure only shows the error drawable, and only if the
        // options set one.
        com.bumptech.glide.Glide.with(imageView)
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    public static void loadResourceWithOptions(RequestOptions options, ImageView imageView, int resId) {
        applyResource(options, imageView, resId);
    }

    public static void applyResource(RequestOptions options, ImageView imageView, int resId) {
        // The resource id is loaded as a normal drawable, unlike loadResource, which forces GIF
        // decoding.
        com.bumptech.glide.Glide.with(imageView)
                .load(resId)
                .apply(options)
                .into(imageView);
    }
}
