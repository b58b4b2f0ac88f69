/*
 * Defines the login contract between presenter and view. The abstract presenter, generic over its
 * view type, declares the login entry points: silent, one-key SDK, token, auth code, provider
 * stream and account and password. It also declares the operations that cancel them. The view
 * interface extends MvpView with the pages, dialogs and completion signal that the presenter
 * drives as each login succeeds or fails.
 */
package app.login2;

import android.app.Activity;

import app.fragment.BaseFragment;
import app.mvp.MvpView;
import app.mvp.Presenter;

import io.reactivex.Flowable;

public interface LoginContract {
	abstract class BasePresenter<View> extends Presenter<View> {

		/**
		 * 启动自动登录（静默登录）.
		 */
		public abstract void loginWithCachedAuth(Activity activity);

		/**
		 * 启动一键登录.
		 * toastOnError：登录失败时是否需要弹出错误提示.
		 */
		public abstract void startSdkLogin(Activity activity, boolean toastOnError);

		/**
		 * 展示加载动画，showLoading为false时开始计算请求超时.
		 */
		public abstract void showLoadingWithTimeout(boolean showLoading);

		/**
		 * 取消当前的登录请求.
		 */
		public abstract void cancelLoginRequests();

		/**
		 * 取消授权登录并停止超时计时.
		 */
		public abstract void cancelAuthLogin();

		/**
		 * 取消授权登录及当前所有登录请求.
		 */
		public abstract void cancelAll();

		/**
		 * 使用已保存的令牌登录.
		 */
		public abstract void startAuthLoginFlow(Activity activity);

		/**
		 * 开启授权登录，失败时弹出错误提示.
		 */
		public abstract void startAuthLoginWithToast(Activity activity);

		/**
		 * type为true时重新登录，否则使用登录凭证登录.
		 */
		public abstract void loginOrRetry(String loginToken, boolean type, Activity activity);

		/**
		 * Starts login from an authorization access token; gzh_id is passed through untouched to
		 * the success handling.
		 */
		public abstract void startAuthCodeLogin(String accessToken, Activity activity, String gzh_id);

		/**
		 * 启动登录Observable.
		 */
		public abstract void startLoginFromProvider(Flowable<String> observable, Activity activity);

		//--------------------------------账密登录-----------------------------------

		/**
		 * 账号密码登录.
		 */
		public abstract void loginWithCredentials(String account, String password, String captcha, boolean remeberPwd, Activity activity);

		/**
		 * 设置是否已经发起了一键登录请求.
		 */
		public abstract void setRequesting(boolean value);
	}
	interface LoginView extends MvpView {
		void showAuthPage();

		void showWechatLogin();

		void showAccountLogin();

		void hideAuthPage();

		//登录成功
		void onLoginDone();

		/**
		 * The presenter passes false here when the server reports that the user was not found.
		 */
		void showAccountLoginState(final boolean isBind);

		void showAccountError();

		void showPhoneInput(String phone);

		void showNicknameDialog(String bindSnCode, String nickName);

		/**
		 * The presenter hands this fragment to LoginHelper.showLoginFailure when it shows failure
		 * dialogs.
		 */
		BaseFragment getHostContext();
	}
}
