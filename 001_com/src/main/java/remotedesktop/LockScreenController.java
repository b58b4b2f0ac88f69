package remotedesktop;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.entity.KeyMapping;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.fragment.BaseFragment;
import app.listener.StatusCallback;
import app.listener.TransferListener;
import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.AppLog;
import app.util.ToastUtils;
import app.auth2.FingerprintAuthHelper;
import popup.AutoUnlockDialog;

/**
 * 远程桌面锁屏管理器
 * 处理锁屏解锁逻辑、密码弹框、自动解锁、锁状态监听
 */
public class LockScreenController {

    /**
     * Stored per host as UNLOCKTYPE. A missing or empty type also counts as auto in
     * isUnlockTypeAuto.
     */
    public static final String UNLOCK_TYPE_AUTO = "100";        // 自动识别
    public static final String UNLOCK_TYPE_MANUAL = "101";      // 手动解锁
    public final int STATE_IDLE = 0;
    public final int STATE_LOCKED = 1;
    public final long KEY_INTERVAL_MS = 50;             // 键盘事件间隔
    public final int MSG_UNLOCK_TIMEOUT = 1000; // 解锁超时消息 ID
    /**
     * 10 * 1000 = 10,000 ms before the timeout message fires.
     */
    public final long UNLOCK_TIMEOUT_MS = 10 * 1000; // 解锁超时时间 10 秒

    public final RemoteDesktopJni jni;
    public final String hostId;

    public AutoUnlockDialog unlockDialog;
    public TransferListener lockStatusListener;

    // 处理解锁超时的 Handler
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // lockStatusListener must be set by now; it is not null-checked here.
            if (msg.what == MSG_UNLOCK_TIMEOUT) {
                unlocking = false;
                ToastUtils.showShortToastResource(R.string.unlock_timeout, AppContext.getContext());
                lockStatusListener.onPause();
            }
        }
    };

    public boolean unlocking = false;
    // KVM 键盘输入模式
    public boolean keyboardMode = false;

    public LockScreenController(BaseFragment fragment,
                                RemoteDesktopJni jni,
                                String hostId) {
        this.jni = jni;
        this.hostId = hostId;

        // With a null jni no lock listener is registered, yet the unlock methods still call jni.
        if (jni == null) return;

        // 监听锁屏状态变化
        jni.setLockStatusChangeListener((type, subType) -> onLockStatusChanged(fragment, type, subType));
    }

    /** 锁状态变化回调 */
    public final void onLockStatusChanged(BaseFragment fragment, int type, int subType) {
        // 取消解锁超时定时任务
        handler.removeMessages(MSG_UNLOCK_TIMEOUT);

        // Any lock status cancels the pending timeout, so the timeout toast only shows when no
        // status arrives within 10 s.
        switch (type) {
            case STATE_IDLE:
                if (lockStatusListener != null) {
                    lockStatusListener.onStateChanged(false, subType != 0);
                }
                break;
            case STATE_LOCKED:
                // Unlike the idle branch, this one needs lockStatusListener to be set.
                lockStatusListener.onStateChanged(true, subType != 1);

                // The dialog reopens only when an unlock was in flight and subType is not 1.
                if (subType != 1) {
                    if (unlocking) {
                        showPasswordDialogDelayed(fragment, true, true);
                    }
                }

                // 复位解锁更新状态
                unlocking = false;
                break;
        }
    }

    /** 延迟显示密码弹框 */
    public void showPasswordDialogDelayed(BaseFragment fragment, boolean showUnlockSuccess, boolean isNotUnlock) {
        // Posted to the main looper after 300 ms.
        handler.postDelayed(() -> showPasswordDialog(fragment, showUnlockSuccess, isNotUnlock), 300);
    }

    /**
     * 验证并触发解锁
     */
    public void verifyAndUnlock(Main fragment, String pwd, boolean isLockBtn) {
        // A manual type skips fingerprint; an auto or unset type needs fingerprint before saving.
        if (!isUnlockTypeAuto()) {
            // 设置为手动解锁，直接保存密码并解锁
            saveAndUnlock(pwd, isLockBtn, UNLOCK_TYPE_MANUAL);
            return;
        }
        FingerprintAuthHelper authHelper = new FingerprintAuthHelper();
        authHelper.setCallback(new StatusCallback() {
            @Override
            public void onStart() {
                if (lockStatusListener != null) {
                    lockStatusListener.onStart();
                }
            }

            @Override
            public void onStop() {
                saveAndUnlock(pwd, isLockBtn, UNLOCK_TYPE_AUTO);
            }

            @Override
            public void onError(int errCode, String desc) {
                // With a password already stored, an error only notifies onStart and sends
                // nothing; otherwise the password is saved as manual and sent.
                if (isAutoUnlock()) {
                    if (lockStatusListener != null) {
                        lockStatusListener.onStart();
                    }
                } else {
                    saveAndUnlock(pwd, isLockBtn, UNLOCK_TYPE_MANUAL);
                }
            }
        });
        authHelper.authenticate(fragment);
    }

    /** 自动解锁（从已保存密码触发） */
    public void autoUnlock(Main fragment) {
        AppLog.info(AppLog.tag,"autoUnlock");
        String pwd = getConfig().GetHostInfo(hostId, Config.ACCOUNTFIELD.UNLOCKPSWD);
        AppLog.info(AppLog.tag,"autoUnlock pwd = " + !TextUtils.isEmpty(pwd));
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        // Keyboard mode types the password whether or not jni reports locked; the other path sends
        // only while locked.
        if(keyboardMode) {
            unlockInThread(pwd);
        }else {
            if(jni.isLocked()){
                verifyAndUnlock(fragment, pwd, true);
            }
        }
    }

    /** 唤醒屏幕（按空格） */
    public final void wakeScreen() throws InterruptedException {
        // Four up/down pairs of 50 + 100 ms each, about 600 ms. It blocks, so it must run off the
        // main thread.
        for(int i = 0; i < 4; i++) {
            jni.SendKeyUp("SPACE", 0);
            Thread.sleep(KEY_INTERVAL_MS);
            jni.SendKeyDown("SPACE", 0);
            Thread.sleep(KEY_INTERVAL_MS * 2);
        }
    }

    /** 按退格键删除之前输入的字符 */
    public final void deleteInput(int count) throws InterruptedException {
        // Each backspace takes 150 ms; for example, 8 characters block for 1.2 s.
        for(int i = 0; i < count; i++) {
            jni.SendKeyDown("BACK", 0);
            Thread.sleep(KEY_INTERVAL_MS);
            jni.SendKeyUp("BACK", 0);
            Thread.sleep(KEY_INTERVAL_MS * 2);
        }
    }

    /** 发送解锁指令 */
    public final void sendUnlockCommand(String pwd) {
        if (keyboardMode) {
            try {
                wakeScreen();
                // Clears as many characters as the password has before typing it.
                deleteInput(pwd.length());
                // 输入密码
                for(int i = 0; i < pwd.length(); i++) {
                    // 遇到无法映射的字符直接跳出
                    String key = KeyMapping.mAndroidStringMap.get(String.valueOf(pwd.charAt(i)));
                    // Characters after the first unmapped one are never typed, and the sent tip
                    // still shows.
                    if (TextUtils.isEmpty(key)) {
                        break;
                    }
                    jni.SendKeyDown(key, 0);
                    Thread.sleep(KEY_INTERVAL_MS);
                    jni.SendKeyUp(key, 0);
                    Thread.sleep(KEY_INTERVAL_MS * 2);
                }

                // Posted because this runs on the worker thread from unlockInThread.
                handler.post(() -> showUnlockSentTip());
            } catch (Exception e) {
                AppLog.error(AppLog.tag, "sendUnlockCommand exception = " + e);
            }
        } else {
            // 启动解锁超时定时器
            handler.removeMessages(MSG_UNLOCK_TIMEOUT);
            // The timer starts before sending, so a status reply cancels it in
            // onLockStatusChanged.
            handler.sendEmptyMessageDelayed(MSG_UNLOCK_TIMEOUT, UNLOCK_TIMEOUT_MS);
            unlocking = true;
            jni.sendUnLockScreen(pwd);
        }
    }

    public static void showUnlockSentTip() {
        ToastUtils.showShortToastResource(R.string.send_unlock_command_suc, AppContext.getContext());
    }

    /** 显示密码输入弹框 */
    public final void showPasswordDialog(BaseFragment fragment, boolean showUnlockSuccess,
                                    boolean isNotUnlock) {
        AutoUnlockDialog dialog = new AutoUnlockDialog(fragment.getMainActivity());
        if (keyboardMode) {
            dialog.configureInput(20);
        }
        unlockDialog = dialog;
        // Title and message are both chosen by showUnlockSuccess.
        unlockDialog.setTitle(fragment.getString(getUnlockTitleRes(showUnlockSuccess), new Object[0]));
        unlockDialog.setMessage(fragment.getString(
                getUnlockMessageRes(showUnlockSuccess), new Object[0]));
        unlockDialog.setOnSubmitListener(new AutoUnlockDialog.PasswordSubmitListener() {
            @Override
            public void onSubmit(String pwd) {
                if (keyboardMode) {
                    // Keyboard mode skips fingerprint and stores the password as manual.
                    saveAndUnlock(pwd, isNotUnlock, UNLOCK_TYPE_MANUAL);
                } else {
                    verifyAndUnlock(fragment.getMainActivity(), pwd, isNotUnlock);
                }
            }

            @Override
            public void onCancel() {
                // An empty password differs from any non-empty stored one, so cancelling clears
                // the stored password and type; the empty type then reads as auto.
                saveAndUnlock("", false, "");
            }
        });
        unlockDialog.show();

        // Analytics are recorded only when showUnlockSuccess is false.
        if (!showUnlockSuccess) {
            AnalyticsHelper.recordKeyValue("电脑远程桌面",
                         "开启自动解锁被控端_录入密码");
        }
    }

    public final int getUnlockTitleRes(boolean showUnlockSuccess) {
        if (keyboardMode) {
            return R.string.kvm_input_pwd_title;
        }
        return showUnlockSuccess ? R.string.str_pop_not_unlock_title
                : R.string.str_pop_auto_unlock_title;
    }

    public final int getUnlockMessageRes(boolean isNotUnlock) {
        if (keyboardMode) {
            return R.string.kvm_input_pwd_message;
        }
        return isNotUnlock ? R.string.str_pop_not_unlock_message
                : R.string.str_pop_auto_unlock_message;
    }

    /** 保存密码并发送解锁指令 */
    public void saveAndUnlock(String pwd, boolean unlock, String unlockType) {
        AppLog.info(AppLog.tag,"saveAndUnlock pwd = " + !TextUtils.isEmpty(pwd));
        // 保存密码
        String oldPwd = getConfig().GetHostInfo(hostId, Config.ACCOUNTFIELD.UNLOCKPSWD);
        // Config is written only when the password changes, so resubmitting the same password with
        // another type leaves the stored type unchanged.
        if (pwd != null && !pwd.equals(oldPwd)) {
            getConfig().SetHostInfo(hostId, Config.ACCOUNTFIELD.UNLOCKPSWD, pwd);
            getConfig().SetHostInfo(hostId, Config.ACCOUNTFIELD.UNLOCKTYPE, unlockType);
            getConfig().save();
        }

        if (unlock) {
            unlockInThread(pwd);
        } else {
            // lockStatusListener must be set; it is not null-checked here.
            lockStatusListener.onStateChanged(false, jni.isLocked());
        }
    }

    public final void unlockInThread(final String pwd) {
        // A new thread per call, since keyboard typing sleeps between keys.
        new Thread(() -> sendUnlockCommand(pwd)).start();
    }

    /** 判断是否存储了解锁密码 */
    public boolean isAutoUnlock() {
        String pwd = getConfig().GetHostInfo(hostId, Config.ACCOUNTFIELD.UNLOCKPSWD);
        AppLog.info(AppLog.tag,"isAutoUnlock pwd = " + !TextUtils.isEmpty(pwd));
        return !TextUtils.isEmpty(pwd);
    }

    /** 是否为自动识别解锁类型 */
    public boolean isUnlockTypeAuto() {
        String type = getConfig().GetHostInfo(hostId, Config.ACCOUNTFIELD.UNLOCKTYPE);
        // A null or empty type counts as auto, so fingerprint is asked until a manual type is
        // stored.
        return UNLOCK_TYPE_AUTO.equals(type) || TextUtils.isEmpty(type);
    }

    public void setKeyboardMode(boolean enable) {
        keyboardMode = enable;
    }

    public void setOnLockStatusListener(TransferListener listener) {
        lockStatusListener = listener;
    }

    public void setUnlocking(boolean unlocking) {
        this.unlocking = unlocking;
    }

    public boolean isUnlocking() {
        return unlocking;
    }

    public Config getConfig() {
        return AppContext.getContext().getConfig();
    }

    public void dismissDialog() {
        if (null != unlockDialog && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
    }
}
