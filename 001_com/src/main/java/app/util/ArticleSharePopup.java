/*
 * Shows a share popup anchored to the bottom-right that dims the host activity while it is open.
 * Each icon tap builds ShareSDK share parameters for WeChat (chat, moments, favorites), Sina
 * Weibo, QQ or QZone, or copies the link. show() has to run first, because it stores the subject,
 * the URL and the image-versus-webpage flag in fields that every share method reads. Results
 * arrive through ShareSDK's PlatformActionListener callbacks or, for WeChat, through the
 * WXEntryActivity listener, and each is sent as an empty message to the caller's handler. Any
 * dismissal restores the activity window's alpha.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.constants.HandlerWhatCode;
import com.brivatia.sunlogin.wxapi.WXEntryActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;

public class ArticleSharePopup implements View.OnClickListener, PlatformActionListener, WXEntryActivity.WechatResultListener{
  // 分享窗口布局
  public View shareView;
  // 上下文环境
  public Activity activity;
  // popup窗口
  public PopupWindow popupWindow;
  // 线程消息处理句柄
  public Handler handler;
  // 分享的内容
  public String shareSubject;
  // 分享的url
  public String shareUrl;
  // 是否以图片分享
  public boolean shareAsImage;

  /**
   * Used only by QZone sharing: always as the site URL, and as the title link when sharing as an
   * image.
   */
  public static final String SITE_URL = "https://remote-desktop.example";
  public IWXAPI wxApi;
  //分享弹窗，通常是显示在右下角
  public ArticleSharePopup(Activity activity, Handler handler)
  {
    // The asset copy runs only if write permission is already granted, while the share methods
    // check only read permission before pointing at the same file path.
    if (PermissionUtils.hasRuntimePermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      // The worker thread is not joined, so the constructor goes on building views while the copy
      // may still be running.
      new Thread(() -> saveShareImage(activity)).start();
    }
    this.activity = activity;
    this.handler = handler;
    initViews();
  }

  /**
   * The file name copied here must match the path that shareToQQ, shareToWechat and
   * shareToSinaWeibo build from SHARE_DIR.
   */
  public static void saveShareImage(Activity activity) {
    FileHelper.copyAsset(activity,ShareDialog.SHARE_DIR, "shareImage.png");
    FileHelper.createNoMediaFile(ShareDialog.SHARE_DIR);
  }

  @Override
  public void onWechatResult(int errCode) {
    // Maps WeChat result codes to handler messages: denied to SHARE_FAIL, user cancel to
    // SHARE_CANCEL, OK to SHARE_SUC; any other code sends nothing.
    switch (errCode) {
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        if (handler != null) {
          handler.sendEmptyMessage(HandlerWhatCode.SHARE_FAIL);
        }
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        if (handler != null) {
          handler.sendEmptyMessage(HandlerWhatCode.SHARE_CANCEL);
        }
        break;
      case BaseResp.ErrCode.ERR_OK:
        if (handler != null) {
          handler.sendEmptyMessage(HandlerWhatCode.SHARE_SUC);
        }
        break;
    }
  }

  //隐藏窗口
  public void dismissPopup()
  {
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
  }

  //初始化 各个分享图标上的 onclick事件
  public final void initViews()
  {
    // The API object is used only by shareToWechat, to check whether WeChat is installed before
    // sharing.
    wxApi = WXAPIFactory.createWXAPI(activity, null);

    // All eight buttons in the inflated layout send their taps to onClick, which branches on the
    // view id.
    shareView = LayoutInflater.from(activity).inflate(R.layout.share_article_view, null);
    shareView.findViewById(R.id.share_wechat).setOnClickListener(this);
    shareView.findViewById(R.id.share_wechat_moments).setOnClickListener(this);
    shareView.findViewById(R.id.share_wechat_favorite).setOnClickListener(this);
    shareView.findViewById(R.id.share_sina_weibo).setOnClickListener(this);
    shareView.findViewById(R.id.share_qq).setOnClickListener(this);
    shareView.findViewById(R.id.share_qq_zone).setOnClickListener(this);
    shareView.findViewById(R.id.share_copy_link).setOnClickListener(this);
    shareView.findViewById(R.id.cancel).setOnClickListener(this);

    // Starts at MATCH_PARENT width; show() replaces this with the adjusted screen width each time
    // it displays the popup.
    popupWindow = new PopupWindow(shareView, WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    // 设置弹出窗体可点击
    popupWindow.setFocusable(true);
    // 设置弹出窗体的背景
    final Drawable dw = activity.getResources().getDrawable(R.drawable.transparent);

    popupWindow.setBackgroundDrawable(dw);
    // Whatever closes the popup (a button, the back key or an outside touch), this undoes the 0.7
    // dimming that show() applied.
    popupWindow.setOnDismissListener(() -> {
      restoreWindowAlpha();
    });
  }

  //判断 弹出框是否正在显示着
  public boolean isPopupShowing()
  {
    return popupWindow != null && popupWindow.isShowing();
  }

  //恢复activity的背景透明度, 反正现在是使用背景变暗效果
  public final void restoreWindowAlpha()
  {
    if (activity != null) {
      WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
      lp.alpha = 1.0F;
      activity.getWindow().setAttributes(lp);
    }
  }

  //调用相应的分享应用程序
  public final void shareToQQ(Boolean isClientValid)
  {
    // The flag comes from the QQ platform's client check in checkQQAndShare; if it is false, the
    // user gets a toast and nothing is shared.
    if (!isClientValid) {
      ToastUtils.showShortToastResource(R.string.install_qq_client, activity);
      return;
    }
    Platform.ShareParams sp = new Platform.ShareParams();
    // In image mode on a new version, the local share image is used; otherwise shareUrl is sent as
    // the image address. In both cases the title is the app name, linked to shareUrl. In text mode
    // the subject is the title, and the local image is attached only when read permission is
    // granted.
    if (shareAsImage) {
      if (VersionUtils.isNewVersion()) {
        sp.setImagePath(
            ShareDialog.SHARE_DIR
                + File.separator
                + "shareImage.png");
      } else {
        sp.setImageUrl(shareUrl);
      }
      sp.setTitle(activity.getString(R.string.sunlogin_app_name));
      sp.setTitleUrl(shareUrl);  // 标题的超链接
    }else {
      sp.setTitleUrl(shareUrl);
      sp.setTitle(shareSubject);
      // 分享到QQ要用到用户sdcard上的图片, 所以要判断一下用户当前有无读取sdcard的权限
      if (PermissionUtils.hasRuntimePermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        sp.setImagePath(ShareDialog.SHARE_DIR
            + File.separator
            + "shareImage.png");
      }
    }
    sp.setSite(activity.getResources().getText(R.string.sunlogin_app_name).toString());
    // The listener is set before each share so that onComplete, onError and onCancel report to the
    // handler; the popup closes straight after the share call, whatever the outcome.
    Platform plat = ShareSDK.getPlatform (QQ.NAME);
    plat.setPlatformActionListener(ArticleSharePopup.this);
    plat.share(sp);
    dismissPopup();
  }

  public final void shareToQZone(Boolean isClientValid){
    // The check result comes from the QQ platform, because checkQZoneAndShare also queries
    // QQ.NAME.
    if (!isClientValid) {
      ToastUtils.showShortToastResource(R.string.install_qq_client, activity);
      return;
    }
    Platform.ShareParams sp = new Platform.ShareParams();
    sp.setTitle(activity.getResources().getText(R.string.sunlogin_app_name).toString());
    sp.setText(shareSubject);
    sp.setSiteUrl(SITE_URL);
    sp.setSite(activity.getResources().getText(R.string.sunlogin_app_name).toString());
    // In image mode, shareUrl is treated as an image address and the title links to SITE_URL;
    // otherwise the title links to shareUrl.
    if (shareAsImage) {
      sp.setTitleUrl(SITE_URL);
      sp.setImageUrl(shareUrl);
    } else {
      sp.setTitleUrl(shareUrl);
    }
    Platform plat = ShareSDK.getPlatform (QZone.NAME);
    plat.setPlatformActionListener(ArticleSharePopup.this);
    plat.share(sp);
    dismissPopup();
  }

  /**
   * Acts only on large screens. It keeps the current height and recomputes the width for the new
   * configuration, for example after a rotation.
   */
  public void updatePopupSize(Configuration configuration) {
    if (DeviceInfo2.isLargeScreen(activity)
        && popupWindow != null) {
      popupWindow.update(DeviceInfo2.getAdjustedScreenWidth(configuration, activity, true), popupWindow.getHeight());
    }
  }

  public final void checkQQAndShare() {
    Platform qq = ShareSDK.getPlatform(QQ.NAME);
    if (qq != null) {
      // The client check hands its Boolean result to shareToQQ as the argument.
      qq.isClientValid(this::shareToQQ);
    }else{
      ToastUtils.showShortToastResource(R.string.install_qq_client, activity);
    }
  }

  public final void checkQZoneAndShare() {
    Platform qq = ShareSDK.getPlatform(QQ.NAME);
    if (qq != null) {
      qq.isClientValid(this::shareToQZone);
    }else{
      ToastUtils.showShortToastResource(R.string.install_qq_client, activity);
    }
  }

  @Override
  public void onCancel(Platform platform, int action)
  {
    if (handler != null) {
      handler.sendEmptyMessage(HandlerWhatCode.SHARE_CANCEL);
    }
  }

  //各个按钮的点击事件
  @Override
  @SensorsDataInstrumented
  public void onClick(View view)
  {
    int id = view.getId();

    // The three WeChat targets each get a fresh ShareParams and differ only in the platform name
    // passed on.
    if (id == R.id.share_wechat) {
      Platform.ShareParams sp = new Platform.ShareParams();
      shareToWechat(sp, Wechat.NAME);
    }else if(id == R.id.share_wechat_moments){
      Platform.ShareParams sp = new Platform.ShareParams();
      shareToWechat(sp,WechatMoments.NAME);
    }else if(id == R.id.share_wechat_favorite){
      Platform.ShareParams sp = new Platform.ShareParams();
      shareToWechat(sp,WechatFavorite.NAME);
    }else if(id == R.id.share_sina_weibo){
      shareToSinaWeibo();
    }else if(id == R.id.share_qq){
      checkQQAndShare();
    }else if(id == R.id.share_qq_zone){
      checkQZoneAndShare();
    }else if(id == R.id.share_copy_link){
      // Copying the link closes the popup but sends no handler message.
      ViewUtils.copyTextWithToast(shareUrl, activity);
      dismissPopup();
    }else if(id == R.id.cancel){
      dismissPopup();
    }
    // Click tracking runs after every branch, including ids that match no button.
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  //分享成功后的回调
  @Override
  public void onComplete(Platform plat, int action, HashMap<String, Object> res)
  {
    if (handler != null) {
      handler.sendEmptyMessage(HandlerWhatCode.SHARE_SUC);
    }
  }

  @Override
  public void onError(Platform platform, int action, Throwable throwable)
  {
    if (handler != null) {
      handler.sendEmptyMessage(HandlerWhatCode.SHARE_FAIL);
    }
  }

  //显示分享的popup框, 这里share自己的产品信息
  public void show(HashMap<String, String> shareInfo)
  {
    // A null or empty map sends SHRAE_TEXT_FAIL and leaves the fields from the previous call
    // untouched.
    if(shareInfo == null || shareInfo.size() == 0) {
      if (handler != null) {
        handler.sendEmptyMessage(HandlerWhatCode.SHRAE_TEXT_FAIL);
      }
      return;
    }
    shareSubject = shareInfo.get("subject");
    shareUrl = shareInfo.get("url");
    String shareType = shareInfo.get("shareType");
    // Only the exact value "img" selects image mode; a missing or different shareType gives
    // webpage/text mode.
    shareAsImage = !TextUtils.isEmpty(shareType) && shareType.equals("img");
    // The fields above are updated even when the popup is already showing, so the next share uses
    // the new values without the popup being shown again.
    if (popupWindow != null && !popupWindow.isShowing() && activity != null ) {
      popupWindow.setAnimationStyle(R.style.anim_popup_dir);
      popupWindow.setWidth(DeviceInfo2.getAdjustedScreenWidth(activity.getResources().getConfiguration(),
          activity, true));
      // Placed at the bottom-end with zero offsets, after the width is set for the current
      // configuration; the dim level set below is reset to 1.0 by the dismiss listener.
      popupWindow.showAtLocation(shareView, Gravity.BOTTOM | Gravity.END, 0,0);
      //显示窗口的时候, 背景变暗
      WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
      lp.alpha = 0.7F;
      activity.getWindow().setAttributes(lp);
    }
  }

  //使用微信分享
  public final void shareToWechat(Platform.ShareParams sp, String wechatType)
  {
    // When wxApi is null the install check is skipped and the share goes ahead.
    if(wxApi != null && !wxApi.isWXAppInstalled()) {
      ToastUtils.showShortToastResource(R.string.install_weixin, activity);
      return;
    }
    sp.setTitle(activity.getResources().getText(R.string.sunlogin_app_name).toString());
    // Image mode sends shareUrl as the image. Webpage mode sends the subject text and the link,
    // plus the local image when read permission allows.
    sp.setShareType(shareAsImage ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
    if (shareAsImage) {
      sp.setImageUrl(shareUrl);
    } else {
      // 分享到微信要用到用户sdcard上的图片, 所以要判断一下用户当前有无读取sdcard的权限
      if (PermissionUtils.hasRuntimePermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        sp.setImagePath(ShareDialog.SHARE_DIR
            + File.separator
            + "shareImage.png");

      }
      sp.setText(shareSubject);
      sp.setUrl(shareUrl);
    }
    Platform plat = ShareSDK.getPlatform (wechatType);
    // WeChat results come back through this static listener in onWechatResult rather than through
    // the PlatformActionListener callbacks, so it is registered before the share starts.
    WXEntryActivity.setWechatResultListener(this);
    plat.share(sp);
    dismissPopup();
  }

  public final void shareToSinaWeibo() {
    Platform.ShareParams sp = new Platform.ShareParams();
    sp.setTitle(activity.getResources().getText(R.string.sunlogin_app_name).toString());
    sp.setShareType(shareAsImage ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
    if (shareAsImage) {
      sp.setImageUrl(shareUrl);
    } else {
      if (PermissionUtils.hasRuntimePermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        sp.setImagePath(ShareDialog.SHARE_DIR
            + File.separator
            + "shareImage.png");
      }
      sp.setText(shareSubject + shareUrl);
    }
    Platform plat = ShareSDK.getPlatform (SinaWeibo.NAME);
    plat.setPlatformActionListener(ArticleSharePopup.this);
    plat.share(sp);
    dismissPopup();
  }
}
