/*
 * Shows a full-screen share popup and sends text, a link or an image to QQ, WeChat or WeChat
 * Moments through ShareSDK. It reports each outcome as an empty message on the caller's Handler.
 * The constructor inflates the popup and wires its four buttons. showShareSDK stores the subject,
 * url and share type from a map into fields and shows the popup. A button click reads those fields
 * and hands them to share, which picks shareQQ or shareWeChat, and then the popup is dismissed. QQ
 * results come back through the PlatformActionListener callbacks and WeChat results through
 * onShareResult; both map to 201 for success, 202 for cancel and 203 for failure.
 */
package com.brivatia.sunlogin.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.constants.StorageConstant;
import com.brivatia.sunlogin.factroy.StorageFactoryManager;
import com.brivatia.sunlogin.wxapi.WXEntryActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;

public class ShareUtils implements View.OnClickListener, PlatformActionListener,
        WXEntryActivity.onWeiXinShareListener {
    private static final String QQ_PLATFORM = "qq_platform";
    private static final String WECHAT_PLATFORM = "wechat_platform";
    private static final String WECHAT_MOMENT_PLATFORM = "wechat_moment_platform";
    public static final String IMAGE_NAME = "shareImage.png";
    public static final String SHARE_IMG = "img";
    /**
     * Resolved once, when the class is loaded, from StorageFactoryManager. The constructor's copy
     * and both share paths build the local image file from this path plus IMAGE_NAME.
     */
    public static String IMAGE_PATH = StorageFactoryManager.getInstance().getStoragePath(StorageConstant.IMG_PATH);
    private Context mContext;
    private PopupWindow window;
    private String shareText;
    /**
     * Set by showShareSDK and passed to share as its image flag for every platform, including both
     * WeChat targets.
     */
    private boolean isShareImg;
    private Handler mHandler;
    private String url;
    private View mView;
    private IWXAPI api;

    public ShareUtils(final Context context, Handler handler) {
        /*
         * 有存储权限时才把分享图片复制到存储目录
         */
        if (PermissionUtils.hasStoragePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The asset copy and media registration run on a new thread, so the constructor
            // returns without waiting for file I/O.
            new Thread(() -> {
                FileOperationUtils.copyAssertToSD(context, IMAGE_PATH, IMAGE_NAME);
                FileOperationUtils.createNewMediaFile(IMAGE_PATH);
            }).start();

        }
        this.mContext = context;
        this.mHandler = handler;
        /**
         * 初始化SDK
         */
        api = WXAPIFactory.createWXAPI(context, null);
        mView = LayoutInflater.from(context).inflate(R.layout.share_pop_view, null);
        // Both dimensions start as MATCH_PARENT. showShareSDK overrides the width on each show,
        // and onConfigurationChanged does so on tablets.
        window = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        ImageView qqImage = (ImageView) mView.findViewById(R.id.share_qq_img);
        qqImage.setImageResource(R.drawable.qq_share);
        ImageView wechatImage = (ImageView) mView.findViewById(R.id.share_wechat_img);
        wechatImage.setImageResource(R.drawable.share_wechat);
        ImageView weChatMomentsImage = (ImageView) mView.findViewById(R.id.share_wechat_moments_img);
        weChatMomentsImage.setImageResource(R.drawable.share_wechat_moments);
        // All four click targets route to onClick on this same object, which tells them apart by
        // view id.
        mView.findViewById(R.id.share_qq_view).setOnClickListener(this);
        mView.findViewById(R.id.share_wechat).setOnClickListener(this);
        mView.findViewById(R.id.share_wechat_moments).setOnClickListener(this);
        mView.findViewById(R.id.close_view).setOnClickListener(this);
    }

    /**
     * A null or empty map sends 204 and shows nothing. It reads the keys "subject", "url" and
     * "shareType". When view is null, the activity's decor view is used as the anchor.
     */
    public void showShareSDK(HashMap<String, String> maps, View view) {
        if (maps == null || maps.size() == 0) {
            mHandler.sendEmptyMessage(204);
            return;
        }
        shareText = maps.get("subject");
        url = maps.get("url");
        // True only when shareType equals "img" ignoring case. For example, "IMG" gives true,
        // while "url" or a missing key gives false.
        isShareImg = !TextUtils.isEmpty(maps.get("shareType")) && SHARE_IMG.equalsIgnoreCase(maps.get("shareType"));
        if (window != null) {
            // If the popup is already showing it is left as it is, but the fields above have still
            // been replaced, so the next button tap uses the new values.
            if (!window.isShowing()) {
                window.setAnimationStyle(R.style.anim_popup_dir);
                // The width is recomputed from the current configuration each time the popup
                // opens, so it follows any change made since the last show.
                window.setWidth(DeviceHelper.getDisplayWidth(mContext.getResources().getConfiguration(), mContext, true));
                // The anchor is chosen in order: the given view, then the Activity's decor view,
                // then, when the context is not an Activity, the popup's own inflated view.
                View anchor = view != null ? view : mContext instanceof Activity
                        ? ((Activity) mContext).getWindow().getDecorView() : mView;
                window.showAtLocation(anchor, Gravity.END | Gravity.BOTTOM, 0, 0);
            }
        }
    }

    public boolean isShow() {
        return window != null && window.isShowing();
    }

    public void hideWindow() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * @param shareText           分享的文字
     * @param shareUrl            分享的链接
     * @param platform            分享的平台
     * @param isShareImageToQQ    分享的是否是图片
     */
    public void share(String shareText, String shareUrl, String platform, boolean isShareImageToQQ) {
        // 分享到QQ
        if (QQ_PLATFORM.equalsIgnoreCase(platform)) {
            // The event is recorded before the client check, so a tap counts even when QQ turns
            // out to be missing.
            StatisticUtil.onEvent(mContext, "_more_invite_share_qq");
            shareQQ(isShareImageToQQ, shareText, shareUrl);
        } else if (WECHAT_MOMENT_PLATFORM.equalsIgnoreCase(platform)) {
            //分享到微信朋友圈
            StatisticUtil.onEvent(mContext, "_more_invite_share_weixin_moment");
            // Each call builds a fresh ShareParams, so no title, text or image is carried over
            // from an earlier share.
            shareWeChat(new Platform.ShareParams(), WechatMoments.NAME, shareUrl, isShareImageToQQ, shareText);
        } else if (WECHAT_PLATFORM.equalsIgnoreCase(platform)) {
            // 分享到微信
            StatisticUtil.onEvent(mContext, "_more_invite_share_weixin");
            shareWeChat(new Platform.ShareParams(), Wechat.NAME, shareUrl, isShareImageToQQ, shareText);
        }
    }

    /**
     * 分享到QQ
     */
    private void shareQQ(boolean shareImgToQQ, String shareText, String shareUrl) {
        // A null platform shows the same install prompt as an invalid client, and no Handler
        // message is sent in either case.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (qq != null) {
            // The share is built and sent only inside this callback, and only when the client
            // reports valid.
            qq.isClientValid(valid -> {
                if (!valid) {
                    ToastUtils.showSingleToast(R.string.install_qq_client, mContext);
                } else {
                    Platform.ShareParams qqSharePlatform = new Platform.ShareParams();
                    if (shareImgToQQ) {
                        // In image mode, when hasQ() is true the locally copied file is attached.
                        // Otherwise shareUrl itself is passed as the image URL.
                        if (BuildConfig.hasQ()) {
                            qqSharePlatform.setImagePath(IMAGE_PATH + File.separator + IMAGE_NAME);
                        } else {
                            qqSharePlatform.setImageUrl(shareUrl);
                        }
                        qqSharePlatform.setTitle(mContext.getString(R.string.sunlogin_app_name));
                        qqSharePlatform.setTitleUrl(shareUrl);
                    } else {
                        qqSharePlatform.setTitleUrl(shareUrl);
                        qqSharePlatform.setText(shareText);
                        // In text mode the local image is attached only with read permission;
                        // without it the share carries just the text, link and site.
                        if (PermissionUtils.hasStoragePermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            qqSharePlatform.setImagePath(IMAGE_PATH + File.separator + IMAGE_NAME);
                        }
                    }
                    qqSharePlatform.setSite(mContext.getResources().getText(R.string.sunlogin_app_name).toString());
                    Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                    // Registering this object routes onComplete, onError and onCancel to this
                    // instance, and they turn the result into Handler messages 201, 203 and 202.
                    qqPlatform.setPlatformActionListener(ShareUtils.this);
                    qqPlatform.share(qqSharePlatform);
                }
            });
        } else {
            ToastUtils.showSingleToast(R.string.install_qq_client, mContext);
        }
    }

    /**
     * 分享到微信
     */
    private void shareWeChat(Platform.ShareParams sharePlatForm, String wechatPlatform,
                             String shareUrl, boolean shareImgToQQ, String shareText) {
        // When api is null the install check is skipped and the share goes ahead.
        if (api != null && !api.isWXAppInstalled()) {
            ToastUtils.showSingleToast(R.string.install_weixin, mContext);
        } else {
            sharePlatForm.setTitle(mContext.getResources().getText(R.string.sunlogin_app_name).toString());
            // Image mode sends shareUrl as the image URL. Web-page mode sends text and url
            // instead, plus the local image when read permission is granted.
            sharePlatForm.setShareType(shareImgToQQ ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
            if (shareImgToQQ) {
                sharePlatForm.setImageUrl(shareUrl);
            } else {
                if (PermissionUtils.hasStoragePermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    sharePlatForm.setImagePath(IMAGE_PATH + File.separator + IMAGE_NAME);
                }
                sharePlatForm.setText(shareText);
                sharePlatForm.setUrl(shareUrl);
            }
            Platform platform = ShareSDK.getPlatform(wechatPlatform);
            // No PlatformActionListener is set on the WeChat platform here. The result is expected
            // through onShareResult once WXEntryActivity reports it.
            WXEntryActivity.setOnWeiXinShareListener(this);
            platform.share(sharePlatForm);
        }
    }

    @Override
    public void onClick(View v) {
        // Each share button starts the share and then dismisses the popup. The close view only
        // dismisses. The fields hold values from the last showShareSDK call and are null before
        // the first one.
        switch (v.getId()) {
            case R.id.share_qq_view:
                share(shareText, url, QQ_PLATFORM, isShareImg);
                window.dismiss();
                break;
            case R.id.share_wechat:
                share(shareText, url, WECHAT_PLATFORM, isShareImg);
                window.dismiss();
                break;
            case R.id.share_wechat_moments:
                share(shareText, url, WECHAT_MOMENT_PLATFORM, isShareImg);
                window.dismiss();
                break;
            case R.id.close_view:
                window.dismiss();
                break;
        }
        // Runs after the switch, so every click is tracked, close included.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only tablets resize, to the new configuration's display width, keeping the current height.
     * On other devices the popup keeps its width until it is shown again.
     */
    public void onConfigurationChanged(Configuration config) {
        if (DeviceHelper.isTablet(mContext)) {
            if (window != null) {
                window.update(DeviceHelper.getDisplayWidth(config, mContext, true), window.getHeight());
            }
        }
    }

    /**
     * Sends 201 whatever the platform or action, the same code onShareResult uses for success.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // 分享成功的回调
        mHandler.sendEmptyMessage(201);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // 分享失败的回调
        LogUtil.i("OnError", "throwable: " + "platform:" + platform.getName() + "Error:" + t.getLocalizedMessage());
        // The platform name and the error's message are logged before 203 is sent.
        mHandler.sendEmptyMessage(203);
    }

    @Override
    public void onCancel(Platform platform, final int action) {
        // 分享取消的回调
        mHandler.sendEmptyMessage(202);
    }

    /**
     * Only 0, -2 and -4 produce a message. Any other code, or a null handler, sends nothing.
     */
    @Override
    public void onShareResult(int errorCode) {
        // 0 成功 -2 用户取消 -4 分享失败
        if (errorCode == 0 && mHandler != null) { // 成功
            mHandler.sendEmptyMessage(201);
        } else if (errorCode == -2 && mHandler != null) { // 用户取消
            mHandler.sendEmptyMessage(202);
        } else if (errorCode == -4 && mHandler != null) { // 分享失败
            mHandler.sendEmptyMessage(203);
        }
    }
}
