package com.lorradex.download;

import androidx.annotation.NonNull;

import com.lorradex.callback.DownloadStatusCallback;
import com.lorradex.core.DefaultHeaders;
import com.lorradex.core.RetryPolicy;
import com.lorradex.core.TimeoutPolicy;
import com.lorradex.core.NetworkProxy;
import com.lorradex.core.CacheOption;
import com.lorradex.core.RequestInterceptor;
import com.lorradex.core.LoggingOption;
import com.lorradex.core.LoginPresenter;
import com.lorradex.core.RequestDispatcher;
import com.lorradex.core.KvmDetailPresenter;
import com.lorradex.downloader.DownloaderBuilder;
import com.lorradex.settings.DefaultPolicy;
import com.lorradex.settings.OptionsClip;

/**
 * 下载链初始配置器
 */
public interface DownloadConfigurator {
    //-------------自定义--------------
    /**
     * 注册下载状态回调
     *
     * @param callback 下载状态回调
     */
    DownloadConfigurator configureCallback(@NonNull DownloadStatusCallback callback);

    /**
     * 配置Http 头信息
     *
     * @param headers 默认头信息
     */
    DownloadConfigurator configureHeaders(DefaultHeaders headers);

    /**
     * 配置请求失败重试策略
     *
     * @param retry 重试策略
     */
    DownloadConfigurator configureRetry(RetryPolicy retry);

    /**
     * 配置超时
     *
     * @param timeouts 超时配置策略
     */
    DownloadConfigurator configureTimeout(@NonNull TimeoutPolicy timeouts);

    /**
     * 配置网络代理
     *
     * @param proxy 代理
     */
    DownloadConfigurator configureProxy(NetworkProxy proxy);

    /**
     * 配置缓存
     *
     * @param cache 缓存
     */
    DownloadConfigurator configureCache(@NonNull CacheOption cache);

    /**
     * 配置拦截
     *
     * @param interceptor 拦截
     */
    DownloadConfigurator configureInterceptor(@NonNull RequestInterceptor interceptor);

    /**
     * 日志开关
     *
     * @param logging 是否输出日志
     */
    DownloadConfigurator configureLogging(@NonNull LoggingOption logging);

    /**
     * 配置请求调度
     */
    DownloadConfigurator configureThreads(@NonNull LoginPresenter task);

    /**
     * 配置请求调度
     */
    DownloadConfigurator configureDispatcher(@NonNull RequestDispatcher dispatcher);

    //-----------自定义 end------------
    /**
     * 自定filter
     */
    DownloadConfigurator configureFilter(@NonNull KvmDetailPresenter filter);

    /**
     * 配置原属性
     */
    DownloadConfigurator configureOptions(OptionsClip optionsClip);

    /**
     * 配置默认策略
     */
    DownloadConfigurator configurePolicy(DefaultPolicy policy);

    /**
     * 配置原始构造器配置
     */
    DownloadConfigurator configureBuilder(DownloaderBuilder builder);

    /**
     配置UA
     */
    DownloadConfigurator configureUserAgent(String userAgent);

    /**
     * 应用配置
     */
    void apply();
}
