package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.image.GrayscaleTransform;
import app.listener.DataCallback;

import c5.n_2;

import com.bumptech.glide.load.engine.GlideException;

import g5.c_2;

import l5.h_2;
import l5.i_2;

import u4.j_2;

/**
 * Glide图片加载工具类。
 */
public class ImageLoader {

    // =====================================================================
    // 基础选项构建块
    // =====================================================================

    public static i_2 buildDefaultOptions() {
        return new i_2()
                .i();
    }

    public static i_2 buildSizedOptions(int placeholderResId) {
        return buildDefaultOptions()
                .w0(placeholderResId)
                .x(placeholderResId);
    }

    public static i_2 buildNoTransformOptions() {
        return new i_2().j();
    }

    public static i_2 buildDiskOptions() {
        return new i_2().r(j_2.d);
    }

    public static i_2 buildSkipMemoryDefaultOptions() {
        return buildDefaultOptions()
                .G0(true)
                .r(j_2.b);
    }

    public static i_2 buildSkipMemoryPlaceholderOptions(int placeholderResId) {
        return buildSkipMemoryDefaultOptions()
                .x(placeholderResId)
                .w0(placeholderResId);
    }

    public static i_2 buildTransformOptions() {
        return new i_2()
                .O0(new GrayscaleTransform(), new c5.p_2());
    }

    public static i_2 buildSingleTransformOptions() {
        return new i_2()
                .M0(new GrayscaleTransform());
    }

    public static i_2 buildSingleTransformPlaceholderOptions(int placeholderResId) {
        return buildSingleTransformOptions()
                .x(placeholderResId)
                .w0(placeholderResId);
    }

    public static i_2 buildRoundedOptions(int radius) {
        return new i_2()
                .O0(new GrayscaleTransform(), new c5.k0_2(radius));
    }

    public static i_2 buildNoCacheOptions() {
        return new i_2().l();
    }

    /** useNoCache 为 true 时用 buildNoCacheOptions，否则用 buildTransformOptions */
    public static i_2 buildBaseOptions(boolean useNoCache) {
        return useNoCache ? buildNoCacheOptions() : buildTransformOptions();
    }

    public static i_2 buildPlaceholderOptions(int placeholderResId, boolean useNoCache) {
        return buildBaseOptions(useNoCache)
                .w0(placeholderResId)
                .x(placeholderResId);
    }

    public static i_2 buildSkipMemoryBaseOptions(boolean useNoCache) {
        return (useNoCache ? buildNoCacheOptions() : buildTransformOptions())
                .G0(true)
                .r(j_2.b);
    }

    public static i_2 buildSkipMemoryBasePlaceholderOptions(int placeholderResId, boolean useNoCache) {
        return buildSkipMemoryBaseOptions(useNoCache)
                .x(placeholderResId)
                .w0(placeholderResId);
    }

    public static i_2 buildRoundedAltOptions(int radius) {
        return new i_2()
                .O0(new n_2(), new c5.k0_2(radius));
    }

    public static i_2 buildSizedRoundedOptions(int radius, int placeholderResId, boolean useAltTransform) {
        return buildRoundedCircleOptions(radius, useAltTransform)
                .w0(placeholderResId)
                .x(placeholderResId);
    }

    public static i_2 buildSkipMemoryRoundedOptions(int radius, boolean useAltTransform) {
        return buildRoundedCircleOptions(radius, useAltTransform)
                .G0(true)
                .r(j_2.b);
    }

    /** useCircle 为 true 时用 buildRoundedAltOptions，否则用 buildRoundedOptions */
    public static i_2 buildRoundedCircleOptions(int radius, boolean useCircle) {
        return useCircle ? buildRoundedAltOptions(radius) : buildRoundedOptions(radius);
    }

    public static i_2 buildSizedSkipOptions(int radius, int placeholderResId, boolean useCircle) {
        return buildSkipMemoryRoundedOptions(radius, useCircle)
                .x(placeholderResId)
                .w0(placeholderResId);
    }

    // =====================================================================
    // 具体加载方法
    // =====================================================================

    // --- URL 加载 ---

    public static void loadUrlDefault(ImageView imageView, String url) {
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

    public static void loadUrlTransformed(ImageView imageView, String url) {
        loadUrlWithOptions(buildBaseOptions(false), imageView, url);
    }

    public static void loadUrlNoMemoryPlaceholder(ImageView imageView, String url, int placeholderResId) {
        loadUrlWithOptions(buildSkipMemoryPlaceholderOptions(placeholderResId), imageView, url);
    }

    public static void loadUrlTransformedPlaceholder(ImageView imageView, String url, int placeholderResId) {
        loadUrlWithOptions(buildSingleTransformPlaceholderOptions(placeholderResId), imageView, url);
    }

    public static void loadUrlRounded(ImageView imageView, String url, int radius) {
        loadUrlWithOptions(buildRoundedCircleOptions(radius, false), imageView, url);
    }

    public static void loadUrlRoundedSized(ImageView imageView, String url, int radius, int placeholderResId) {
        loadUrlWithOptions(buildSizedRoundedOptions(radius, placeholderResId, false), imageView, url);
    }

    public static void loadUrlCircularSized(ImageView imageView, String url, int radius, int placeholderResId) {
        loadUrlWithOptions(buildSizedRoundedOptions(radius, placeholderResId, true), imageView, url);
    }

    public static void loadUrlNoTransRoundedTransPlaceholder(ImageView imageView, String url, int placeholderResId) {
        loadUrlWithOptions(buildPlaceholderOptions(placeholderResId, false), imageView, url);
    }

    public static void loadUrlNoTransRoundedNoCache(ImageView imageView, String url) {
        loadUrlWithOptions(buildSkipMemoryBaseOptions(false), imageView, url);
    }

    public static void loadUrlRoundedTransPlaceholder(ImageView imageView, String url, int placeholderResId) {
        loadUrlWithOptions(buildSkipMemoryBasePlaceholderOptions(placeholderResId, false), imageView, url);
    }

    public static void loadUrlSkipMemoryRounded(ImageView imageView, String url, int radius) {
        loadUrlWithOptions(buildSkipMemoryRoundedOptions(radius, false), imageView, url);
    }

    public static void loadUrlNoTransRoundedSized(ImageView imageView, String url, int radius,
                                                  int placeholderResId) {
        loadUrlWithOptions(buildSizedSkipOptions(radius, placeholderResId, false), imageView, url);
    }

    // --- URL 加载，圆角变换变体 ---

    public static void loadUrlCircular(ImageView imageView, String url, int radius) {
        loadUrlWithOptions(buildRoundedCircleOptions(radius, true), imageView, url);
    }

    public static void loadUrlNoTransformNoMemory(ImageView imageView, String url) {
        loadUrlWithOptions(buildSkipMemoryBaseOptions(true), imageView, url);
    }

    public static void loadUrlNoTransformPlaceholder(ImageView imageView, String url, int placeholderResId) {
        loadUrlWithOptions(buildPlaceholderOptions(placeholderResId, true), imageView, url);
    }

    public static void loadUrlNoTransformNoMemoryPlaceholder(ImageView imageView, String url, int placeholderResId) {
        loadUrlWithOptions(buildSkipMemoryBasePlaceholderOptions(placeholderResId, true), imageView, url);
    }

    public static void loadUrlWithTransform(ImageView imageView, String url) {
        loadUrlWithOptions(buildBaseOptions(true), imageView, url);
    }

    public static void loadUrlSkipMemoryCircular(ImageView imageView, String url, int radius) {
        loadUrlWithOptions(buildSkipMemoryRoundedOptions(radius, true), imageView, url);
    }

    public static void loadUrlSkipMemoryCircularSized(ImageView imageView, String url, int radius, int placeholderResId) {
        loadUrlWithOptions(buildSizedSkipOptions(radius, placeholderResId, true), imageView, url);
    }

    public static void loadAppContextUrlSimple(String url, Context context) {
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

    public static void loadUrlDiskWithCallback(ImageView imageView, String url, DataCallback<c_2> callback) {
        com.bumptech.glide.a_2.E(imageView)
                .w()
                .load(url)
                .b(buildDiskOptions())
                .m1(new h_2<c_2>() {
                    @Override
                    public boolean c(@Nullable GlideException e, Object model,
                                               m5.p_2<c_2> target, boolean isFirstResource) {
                        if (callback != null)
                            callback.onError(e);
                        return false;
                    }

                    @Override
                    public boolean a(c_2 resource, Object model,
                                                  m5.p_2<c_2> target, r4.a_2 dataSource,
                                                  boolean isFirstResource) {
                        if (callback != null)
                            callback.onSuccess(resource);
                        return false;
                    }
                }).k1(imageView);
    }

    // --- URI 加载 ---

    public static void loadUriPlaceholder(ImageView imageView, Uri uri, int placeholderResId) {
        loadUriWithOptions(buildSizedOptions(placeholderResId), imageView, uri);
    }

    public static void loadUriWithPlaceholder(ImageView imageView, Uri uri, int placeholderResId) {
        loadUriWithOptions(buildSkipMemoryPlaceholderOptions(placeholderResId), imageView, uri);
    }

    // --- 资源加载 ---

    /** 简单资源加载，使用 buildDiskOptions 选项 */
    public static void loadResource(ImageView imageView, int resId) {
        com.bumptech.glide.a_2.E(imageView)
                .w()
                .o(resId)
                .b(buildDiskOptions())
                .k1(imageView);
    }

    public static void loadResourceDefault(ImageView imageView, int resId) {
        loadResourceWithOptions(buildDefaultOptions(), imageView, resId);
    }

    public static void loadResourceWithCallback(ImageView imageView, int resId, DataCallback<c_2> callback) {
        com.bumptech.glide.a_2.E(imageView)
                .w()
                .o(resId)
                .b(buildDiskOptions())
                .m1(new h_2<c_2>() {
                    @Override
                    public boolean c(@Nullable GlideException e, Object model,
                                               m5.p_2<c_2> target, boolean isFirstResource) {
                        if (callback != null)
                            callback.onError(e);
                        return false;
                    }

                    @Override
                    public boolean a(c_2 resource, Object model,
                                                  m5.p_2<c_2> target, r4.a_2 dataSource,
                                                  boolean isFirstResource) {
                        if (callback != null)
                            callback.onSuccess(resource);
                        return false;
                    }
                }).k1(imageView);
    }

    public static void loadAppContextUrlWithOptions(
            i_2 options, Context context, String url, DataCallback<Drawable> callback) {
        com.bumptech.glide.a_2.D(context)
                .load(url)
                .b(options)
                .m1(new h_2<Drawable>() {
                    @Override
                    public boolean c(@Nullable GlideException e, Object model,
                               m5.p_2<Drawable> target, boolean isFirstResource) {
                        if (callback != null)
                            callback.onError(e);
                        return false;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model,
                                       m5.p_2<Drawable> target, r4.a_2 dataSource,
                                       boolean isFirstResource) {
                        if (callback != null)
                            callback.onSuccess(resource);
                        return false;
                    }
                }).y1();
    }

    /** 不带回调的 URL 加载 */
    public static void loadUrlWithOptions(i_2 options, ImageView imageView, String url) {
        loadUrlInto(options, imageView, url, null);
    }

    /** 核心加载逻辑，带可选回调 */
    public static void loadUrlInto(
            i_2 options, ImageView imageView, String url, DataCallback<Drawable> callback) {
        com.bumptech.glide.a_2.E(imageView)
                .load(url)
                .b(options)
                .m1(new h_2<Drawable>() {
                    @Override
                    public boolean c(@Nullable GlideException e, Object model,
                               m5.p_2<Drawable> target, boolean isFirstResource) {
                        if (callback != null)
                            callback.onError(e);
                        return false;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model,
                                          m5.p_2<Drawable> target, r4.a_2 dataSource,
                                          boolean isFirstResource) {
                        if (callback != null)
                            callback.onSuccess(resource);
                        return false;
                    }
                }).k1(imageView);
    }

    public static void loadUriWithOptions(i_2 options, ImageView imageView, Uri uri) {
        loadUri(options, imageView, uri);
    }

    public static void loadUri(i_2 options, ImageView imageView, Uri uri) {
        com.bumptech.glide.a_2.E(imageView)
                .c(uri)
                .b(options)
                .k1(imageView);
    }

    public static void loadResourceWithOptions(i_2 options, ImageView imageView, int resId) {
        applyResource(options, imageView, resId);
    }

    public static void applyResource(i_2 options, ImageView imageView, int resId) {
        com.bumptech.glide.a_2.E(imageView)
                .o(resId)
                .b(options)
                .k1(imageView);
    }
}
