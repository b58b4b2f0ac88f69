/*
 * Builds and drives a one-key phone login or phone-binding screen through one shared AuthManager.
 * startPay picks a fixed attribute set for the requested type, turns it into a LoginConfig,
 * creates the AuthManager on first use, and registers two callback objects that pass its events on
 * to the caller's ConnectionController. onClose, onCancel, onRefresh and onRestore act on the page
 * the last startPay created, and onOpen drops that page so the next startPay builds a new one. The
 * instance is a process-wide singleton, so every caller shares authPage.
 */
package app.util;

import android.app.Activity;

import app.auth.listener.ProgressListener;
import app.auth3.AuthManager;
import app.listener.ConnectionController;
import app.listener.PaymentHandler;
import app.login3.LoginConfig;
import callbacks.EmptyStatusCallback;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AuthAttributes;

public class OneKeyLoginManager implements PaymentHandler {
  /**
   * These are the only values startPay accepts as its type argument; any other value makes
   * startPay stop without showing a page.
   */
  public static final int TYPE_LOGIN = 1;
  public static final int TYPE_BIND = 2;
  private static final String TAG = "z";

  /**
   * Created lazily in startPay and kept across calls; it is null before the first startPay and
   * after onOpen.
   */
  private AuthManager authPage;

  private OneKeyLoginManager() {
  }

  public static OneKeyLoginManager getInstance() {
    return InstanceHolder.get();
  }

  @Override
  public void onOpen() {
    // This only clears the reference and makes no call on the page, so a page that is still shown
    // can no longer be reached through this class.
    if (authPage != null) {
      authPage = null;
    }
  }

  @Override
  public void onClose() {
    if (authPage != null) {
      authPage.closeAuthPage();
    }
  }

  @Override
  public void onRefresh() {
    // Dismisses and then closes the page, whereas onCancel only dismisses it and onClose only
    // closes it.
    if(authPage != null) {
      authPage.dismissAuthPage();
      authPage.closeAuthPage();
    }
  }

  @Override
  public void onCancel() {
    if (authPage != null) {
      authPage.dismissAuthPage();
    }
  }

  @Override
  public void startPay(Activity activity, String key, int type, ConnectionController listener) {
    AuthAttributes attributes = null;
    // Each type selects its own attribute set; for example, type 2 yields the bind attributes with
    // isBindMobile true, and that value later reaches setDark.
    if (type == TYPE_LOGIN) {
      attributes = getLoginAttributes(activity);
    } else if (type == TYPE_BIND) {
      attributes = getBindAttributes(activity);
    }

    // Reached for any type other than 1 or 2: the listener gets onStop, and no page is created or
    // configured.
    if (attributes == null) {
      if (listener != null) {
        listener.onStop();
      }
      return;
    }

    // Every styling value comes from the chosen attributes except the two policy links and the
    // background name, which are the same for both types.
    LoginConfig config = new LoginConfig.LoginConfigBuilder()
            .setTopBar(attributes.getNavColor(),
                    attributes.getNavReturnImgPath(),
                    attributes.getNavTitleText(),
                    attributes.getNavTitleTextColorId(),
                    attributes.getNavTitleTextSizeDp())
            .setLoginIcon(attributes.getAppLogo())
            .setDarkStyle(attributes.getPhoneNumColorId(), attributes.getPhoneNumSizeDp())
            .setLoginButton(attributes.getLogBtnBackgroundPath(),
                    attributes.getLoginBtnText(), attributes.getLoginBtnColorId(), attributes.getLoginBtnSizeDp())
            .setSwitchText(attributes.getSwitchText(), attributes.getSwitchTextColor(), attributes.getSwitchTextDp())
            .setAgreement(attributes.getAgreePrivacyTip(), attributes.getAgreePrivacyTipColorId(), attributes.getPrivacyToastId())
            .setDark(attributes.isBindMobile())
            .setExtra(attributes.getCustomLayoutId(), attributes.getCustomLayoutViews())
            .setPrivacyTip(R.string.oray_user_policy, R.color.color_link, "http://url.example/rqWrqs")
            .setPrivacyLink(R.string.oray_policy, R.color.color_link, "http://url.example/Hdqaaq")
            .setBgName("g_ui_bg1")
            .build();

    // The activity and key are applied through initWithType only when the page is first created;
    // later calls reuse that page and ignore their own activity and key here.
    if (authPage == null) {
      authPage = new AuthManager();
      authPage.initWithType(activity, key, 0);
    }
    // Runs on every startPay, so the page always receives the config and progress listener from
    // the latest call.
    authPage.configure(false, config, new ProgressListener() {
      @Override
      public void onConnected() {
        if (listener != null) {
          listener.onStart();
        }
      }

      @Override
      public void onDisconnected() {
        if (listener != null) {
          listener.onStop();
        }
      }

      // Both onProgress and onFinish close the page before notifying the listener, and the
      // listener sees onFinish as onPause.
      @Override
      public void onProgress(int progress) {
        authPage.closeAuthPage();
        if (listener != null) {
          listener.onProgress(progress);
        }
      }

      @Override
      public void onFinish() {
        authPage.closeAuthPage();
        if (listener != null) {
          listener.onPause();
        }
      }
    });
    // Each callback forwards to a differently named listener method: onError sends its token to
    // onConnect, onWarning goes to onDisconnect, onStart to onRetry, onLog to onMessage and onInfo
    // to onClose. The last three run the base implementation first.
    authPage.setListener(new EmptyStatusCallback() {
      @Override
      public void onError(String token) {
        AppLog.info(TAG, "onLoginSuccess>>>>"+token);
        if (listener != null) {
          listener.onConnect(token);
        }
      }

      @Override
      public void onWarning(String error) {
        AppLog.info(TAG, "onLoginFail>>>"+error);
        if (listener != null) {
          listener.onDisconnect(error);
        }
      }

      @Override
      public void onStart() {
        super.onStart();
        if (listener != null) {
          listener.onRetry();
        }
      }

      @Override
      public void onLog(String key) {
        super.onLog(key);
        if (listener != null) {
          listener.onMessage(key);
        }
      }

      @Override
      public void onInfo(String tip) {
        super.onInfo(tip);
        if (listener != null) {
          listener.onClose();
        }
      }
    });
  }

  @Override
  public void onRestore() {
    if (authPage != null) {
      // Does nothing until startPay has created the page; 10000 is passed as the timeout.
      authPage.loginWithTimeout(10000);
    }
  }

  /**
   * The bind screen uses an empty logo name, a larger 32 dp phone number, no custom view ids and
   * isBindMobile true. The activity is used only to resolve the switch text.
   */
  private AuthAttributes getBindAttributes(Activity activity) {
    AuthAttributes attributes = new AuthAttributes();
    attributes.setNavColor(R.color.bg_f7)
            .setNavReturnImgPath("g_header_title_back_black")
            .setNavTitleText(R.string.str_bind_nav_title)
            .setNavTitleTextColorId(R.color.black22)
            .setNavTitleTextSizeDp(17)
            .setAppLogo("")
            .setPhoneNumColorId(R.color.black22)
            .setPhoneNumSizeDp(32)
            .setLogBtnBackgroundPath("login_btn_bg")
            .setLoginBtnText(R.string.str_bind_text)
            .setLoginBtnColorId(R.color.white)
            .setLoginBtnSizeDp(16)
            .setSwitchText(activity.getString(R.string.str_bind_switch_type))
            .setSwitchTextColor(R.color.color_link)
            .setSwitchTextDp(12)
            .setAgreePrivacyTip(R.string.str_agree_bind_privacy)
            .setAgreePrivacyTipColorId(R.color.color_99)
            .setPrivacyToastId(R.string.str_agree_bind_privacy)
            .setCustomLayoutId(R.layout.port_extra_bind_fun)
            .setBindMobile(true);
    return attributes;
  }

  private AuthAttributes getLoginAttributes(Activity activity) {
    // These ids inside the login custom layout are passed to the page as custom views; the bind
    // attributes set none.
    int[] customViews = {R.id.iv_login_account, R.id.iv_login_wechat};
    AuthAttributes attributes = new AuthAttributes();
    attributes.setNavColor(R.color.bg_f7)
            .setNavReturnImgPath("icon_close")
            .setNavTitleText(R.string.login__nav_title)
            .setNavTitleTextColorId(R.color.black22)
            .setNavTitleTextSizeDp(17)
            .setAppLogo("icon")
            .setPhoneNumColorId(R.color.black22)
            .setPhoneNumSizeDp(20)
            .setLogBtnBackgroundPath("login_red_btn_bg")
            .setLoginBtnText(R.string.login_text)
            .setLoginBtnColorId(R.color.white)
            .setLoginBtnSizeDp(16)
            .setSwitchText(activity.getString(R.string.switch_type))
            .setSwitchTextColor(R.color.color_link)
            .setSwitchTextDp(12)
            .setAgreePrivacyTip(R.string.str_agree_login_privacy)
            .setAgreePrivacyTipColorId(R.color.color_99)
            .setPrivacyToastId(R.string.str_agree_login_privacy)
            .setCustomLayoutId(R.layout.port_extra_login_fun)
            .setCustomLayoutViews(customViews)
            .setBindMobile(false);
    return attributes;
  }

  /**
   * INSTANCE is built when this holder class is first initialized, which happens on the first get
   * call. JVM class initialization ensures it is created once, even with concurrent callers.
   */
  private static class InstanceHolder {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    static OneKeyLoginManager get() {
      return INSTANCE;
    }
  }
}
