package app.guide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.sunlogin.bean.LoginExpressInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;
import app.plugin.PluginParamFactory;

import io.reactivex.Flowable;

/**
 * <p>
 * 远程桌面的MVP接口定义。
 * </p>
 */
public interface RemoteContract {

    /**
     * 远程桌面的Model接口。
     *
     * @see RemoteModelImpl
     */
    public interface RemoteModel extends BaseModel {

        /**
         * 发起远程主机连接。
         *
         * @param accountName    缓存的账号名
         * @param accountToken   缓存的AccountToken
         * @param deviceId       设备ID
         * @param serverIp       缓存的RemoteDevice Server IP
         * @param remoteDevice 远程桌面的RemoteDevice
         * @return 连接成功后发出的远程设备
         */
        Flowable<RemoteDevice> connectDevice(@Nullable String accountName, @NonNull String accountToken, @NonNull String deviceId,
                                               @Nullable String serverIp, @NonNull RemoteDevice remoteDevice);

        /**
         * 启动远程桌面连接
         *
         * @param desktopJni   远程桌面jni
         * @param currentSession 连接的参数
         * @param isFullscreen   是否全屏
         * @return 远程连接的状态。
         */
        Flowable<Integer> startRemoteDisplay(@NonNull RemoteDesktopJni desktopJni, @NonNull PluginParamFactory currentSession, boolean isFullscreen);


        /**
         * 账号登录验证
         *
         * @param token   登录的账号token
         * @param session 登录信息
         * @return 登录返回的结果
         */
        Flowable<String> loginExpress(@Nullable String token, @NonNull LoginExpressInfo session);

        /**
         * RemoteModelImpl passes the plugin straight to RemotePluginManager.releasePlugin, and
         * RemotePresenterImpl calls it from release, even with a null plugin.
         */
        void registerPlugin(JavaPlugin plugin);

    }

    /**
     * Base presenter. connect, connectAfterAuth and connectSecure take the same arguments; in
     * RemotePresenterImpl all three run the same chain.
     */
    public abstract class RemotePresenter<T> extends Presenter<T> {

        /**
         * 释放
         */
        public abstract void release();

        /**
         * 获取当前会话的参数
         */
        public abstract PluginParamFactory getCurrentSession();

        /**
         * 发起连接
         *
         * @param userName     当前登录的用户名
         * @param token        登录的账号token
         * @param remoteDevice 被控端设备信息
         */
        public abstract void connect(String userName, String token, RemoteDevice remoteDevice);

        /**
         * 授权之后发起连接
         *
         * @param userName     当前登录的用户名
         * @param token        登录的账号token
         * @param remoteDevice 被控端设备信息
         */
        public abstract void connectAfterAuth(String userName, String token, RemoteDevice remoteDevice);

        /**
         * 授权远程桌面权限
         *
         * @param userName     当前登录的用户名
         * @param token        登录的账号token
         * @param remoteDevice 被控端设备信息
         */
        public abstract void connectSecure(String userName, String token, RemoteDevice remoteDevice);


        /**
         * 设置全屏状态
         *
         * @param isFullscreen true 全屏，false 屏幕显示
         */
        public abstract void setFullscreen(boolean isFullscreen);

        /**
         * 设置屏幕帧是否可接收数据状态
         *
         * @param isFrameReady true 可接收数据， false 不可接收数据
         */

        public abstract void setFrameReady(boolean isFrameReady);
    }


    /**
     * 远程桌面View层接口。当前包含的是远程桌面的状态控制接口。
     */
    public interface RemoteView2 extends MvpView {

        /**
         * 展示远程桌面状态
         *
         * @param status 连接状态
         */
        void showStatus(int status);

        /**
         * msg is a string resource id. The presenter passes ids from ConnectStatusMessages or
         * R.string.
         */
        void showMessage(int msg);

        /**
         * 所有数据初始化完成之后，开始进度显示远程桌面
         */
        void startSession(RemoteDesktopJni desktopJni, RemoteDevice info, int sessionId);

        /**
         * 显示验证码
         */
        void showCode(int errorType, String code);

        /**
         * 连接失败恢复原来状态
         */
        void resetState();

        /**
         * Both arguments are string resource ids.
         */
        void showDialog2(int title,int msg);

        /**
         * The presenter starts the session only while this returns true, so an inactive view never
         * receives startSession.
         */
        boolean isViewActive();
        void showLoading();

        /**
         * Called with the values from the model's KVM listener; for KVM devices it comes before
         * session start.
         */
        void updateVgaStatus(int usb_status, int vga_status);

        /**
         * Called after the connection-limit and timeout dialogs so the view returns to its
         * unconnected state.
         */
        void onConnectFailed();

        /**
         * First step of the connection chain, run before the remote host is contacted.
         */
        void onDeviceSelected(RemoteDevice remoteDevice);
    }

}
