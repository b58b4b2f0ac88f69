/*
 * Holds the string labels for tracked events, covering uploads, desktop viewing and control, host
 * and camera screens, login and registration, main tabs, the more-menu, purchases, quick access
 * and remote files. Every value except COMMAND is a literal Chinese label. Editing a value changes
 * the label text itself, not just a constant name.
 */
package app.tracking;

/**
 * 事件上报标签类
 */
public class TrackingLabels {

    public static final String UPLOAD = "上传";
    public static final String DESKTOP_VIEW = "桌面观看";
    public static final String DESKTOP_CONTROL = "桌面控制";
    public static final String OPEN_OFFLINE_HOST = "打开不在线主机";
    public static final String CAMERA_DETAIL = "摄像头详情";
    public static final String HOST_DETAIL = "主机详情";
    public static final String COMMAND = "CMD";
    public static final String CONTROL_CLIENT_LOGIN = "向日葵控制端—登录";
    public static final String REGISTER_ACCOUNT = "注册账号";
    public static final String MAIN_HOST_LIST = "主界面-主机列表";
    public static final String MAIN_DISCOVER = "主界面-发现";
    public static final String MAIN_TAG_LIST = "主界面-标签列表";
    public static final String MINE_PAGE = "我的页面";
    public static final String ADD_HOST_OR_CAMERA = "添加主机/摄像头";
    public static final String ADD_HOST_SUCCESS = "添加主机成功";
    /**
     * These five labels name the steps of adding a camera, from preparing the light-wave signal
     * through to success.
     */
    public static final String ADD_CAMERA_PREPARE_LIGHT_WAVE = "添加摄像头-准备发射光波";
    public static final String ADD_CAMERA_BLINKING = "添加摄像头-摄像头闪烁";
    public static final String ADD_CAMERA_TRANSFER_PASSWORD = "添加摄像头-传输密码";
    public static final String ADD_CAMERA_TRANSFER_PASSWORD_WAITING = "添加摄像头-传输密码等待";
    public static final String ADD_CAMERA_SUCCESS = "添加摄像头-成功";
    public static final String MORE_RESOLUTION = "更多-分辨率";
    public static final String MORE_SERVICE_LEVEL = "更多-服务级别";
    public static final String MORE_SERVICE_PURCHASE = "更多-服务购买";
    public static final String MORE_MY_DOWNLOADS = "更多页面-我的下载";
    public static final String HOST_FUNCTION_SELECT = "主机功能选择";
    public static final String SERVICE_PURCHASE_PRICE = "服务购买(价格)";
    public static final String QUICK_ACCESS = "快速访问";
    public static final String QUICK_ACCESS_HOST_LOGIN = "快速访问-主机登录";
    public static final String HOST_LOGIN = "主机登录";
    public static final String REMOTE_CAMERA = "远程摄像头";
    /**
     * The two remote-file labels tell the file list apart from the transfer list.
     */
    public static final String REMOTE_FILE_LIST = "远程文件-远程文件列表";
    public static final String REMOTE_FILE_TRANSFER_LIST = "远程文件-传输列表";
}
