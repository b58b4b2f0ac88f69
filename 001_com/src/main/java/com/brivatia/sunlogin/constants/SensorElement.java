/*
 * Declares string constants that label the app's screens, on-screen controls and outcome values.
 * Most values are Chinese text segments joined by underscores, with the page first and then the
 * control and any sub-step, as the naming comment below states. The banner comments group them by
 * area: login, hardware binding, discovery, device list, host actions, remote file, camera and
 * desktop pages, power strip, socket, PDU, accounts and automation. Some constants are format
 * templates that need a socket number filled in before use. Several names hold exactly the same
 * text.
 */
package com.brivatia.sunlogin.constants;

/**
 * As an interface, every field is implicitly public static final and a compile-time constant.
 * javac copies these values into each class that reads them, so a changed value reaches callers
 * only after they are recompiled. The interface has no methods or state, and two labels match only
 * by String.equals on their text.
 */
public interface SensorElement {

    //命名规则：页面名称_控件名称
    String ELEMENT_SPLASH_LOGIN = "安装_启动页进入登录页";
    /**
     * ELEMENT_SCREEN_ constants usually hold only a page segment, and the element constants for
     * that page repeat it as their prefix, as 登录注册 here and 登录注册_登录 in ELEMENT_LOGIN. Renaming a
     * page means editing both kinds so the prefixes still match.
     */
    String ELEMENT_SCREEN_LOGIN_REGISTER = "登录注册";
    String ELEMENT_POLICY = "登录注册_查看协议";
    String ELEMENT_SWITCH_REGISTER = "登录注册_切换注册方式";
    String ELEMENT_LOGIN = "登录注册_登录";
    String ELEMENT_LOGIN_UI = "登录注册_界面";
    String ELEMENT_REGISTER = "登录注册_注册";
    String ELEMENT_CHANGE_REGISTER = "登录注册_切换到注册";
    String ELEMENT_SWITCH_VERIFY = "登录注册_切换验证方式";
    String ELEMENT_GET_CODE = "登录注册_获取验证码";
    String ELEMENT_GET_EMAIL_CODE = "登录注册_获取邮箱验证码";
    String ELEMENT_PASSWORD = "登录注册_显示密码";
    String ELEMENT_LOGIN_WECHAT = "登录注册_微信登录";
    /**
     * The two scan-login entries start with 扫码登录 instead of the login page segment. They differ
     * only in the last segment, web page versus PC, so splitting on the underscore separates the
     * target.
     */
    String ELEMENT_SCAN_LOGIN_WEB = "扫码登录_授权登录_网页";
    String ELEMENT_SCAN_LOGIN_CLIENT = "扫码登录_授权登录_PC";
    String ELEMENT_AUTO_LOGIN = "登录注册_自动登录";
    String ELEMENT_FORGOT_PASSWORD = "登录注册_忘记密码";
    String ELEMENT_SCREEN_DESKTOP = "远程桌面";
    /**
     * 开机设备 is also the first segment of the PDU, power strip and socket screen names further down,
     * so all four power-on device screens group together by that prefix.
     */
    String ELEMENT_SCREEN_BOOT_STICK = "开机设备_开机棒";
    String ELEMENT_BOOT_STICK = "开机棒添加_确认";
    String ELEMENT_BOOT_STICK_MANAGER = "开机棒_主机管理";
    String ELEMENT_SCREEN_ALL_HARDWARE = "全部硬件_遥控器";
    String ELEMENT_SCREEN_ADD_REMOTE_CONTROL = "添加智能远控遥控器";
    /**
     * The add page and its close and learn-more buttons share the 控控添加 segment. ELEMENT_KK_ADD, at
     * the end of this block, is the existing-device choice on that page.
     */
    String ELEMENT_SCREEN_AND_KK = "控控添加";
    String ELEMENT_KK_CLOSE = "控控添加_关闭";
    String ELEMENT_KK_KNOW = "控控添加_了解控控";
    /**
     * Each wifi-binding step adds one segment to 已有控控_wifi绑定. The wifi path shares set access
     * password, success and password-next with the wired path below; the wired path adds a rescan
     * step instead of network choice, password confirm, retry and set wifi.
     */
    String ELEMENT_KK_WIFI = "已有控控_wifi绑定";
    String ELEMENT_KK_WIFI_SET_NETWORK = "已有控控_wifi绑定_选择网络";
    String ELEMENT_KK_WIFI_PASSWORD = "已有控控_wifi绑定_密码确认";
    String ELEMENT_KK_WIFI_RETRY = "已有控控_wifi绑定_重试";
    String ELEMENT_KK_WIFI_SET_PASSWORD = "已有控控_wifi绑定_设置访问密码";
    String ELEMENT_KK_WIFI_SUCCESS = "已有控控_wifi绑定_绑定成功";
    String ELEMENT_KK_WIFI_PASSWORD_NEXT = "已有控控_wifi绑定_密码下一步";
    String ELEMENT_KK_WIFI_SET_WIFI = "已有控控_wifi绑定_设置wifi";
    String ELEMENT_KK_WIRED = "已有控控_有线绑定";
    String ELEMENT_KK_WIRED_SET_PASSWORD = "已有控控_有线绑定_设置访问密码";
    String ELEMENT_KK_WIRED_RESCAN = "已有控控_有线绑定_重新扫描";
    String ELEMENT_KK_WIRED_SUCCESS = "已有控控_有线绑定_绑定成功";
    String ELEMENT_KK_WIRED_PASSWORD_NEXT = "已有控控_有线绑定_密码下一步";
    String ELEMENT_KK_ADD = "控控添加_已有控控";
    /**
     * KK settings labels nest up to five segments deep: 控控_设置, then a setting, then a sub-page and
     * an action. The firmware pair below shows this, where the immediate-upgrade text is the
     * version-upgrade text plus _立即升级.
     */
    String ELEMENT_KK_SETTING_HOTSPOT = "控控_设置_离线打开控控热点";
    String ELEMENT_KK_SETTING_CABLE_NETWORK = "控控_设置_有线上网";
    String ELEMENT_KK_SETTING_NETWORK_TYPE = "控控_设置_上网方式设置";
    /**
     * The network-type set, switch and confirm labels each add one segment to the one before,
     * following the three taps of that flow in order.
     */
    String ELEMENT_KK_SETTING_CHANGE_NETWORK_TYPE = "控控_设置_上网方式设置_切换";
    String ELEMENT_KK_SETTING_CONFIRM_NETWORK_TYPE = "控控_设置_上网方式设置_切换_确认";
    String ELEMENT_KK_SETTING_MODIFY_PW = "控控_设置_修改访问密码";
    String ELEMENT_KK_SETTING_MODIFY_SHOW_PW = "控控_设置_修改访问密码_显示密码";
    String ELEMENT_KK_SETTING_IMMEDIATELY_MODIFY_PW = "控控_设置_修改访问密码_立即修改";
    String ELEMENT_KK_SETTING_UPGRADE = "控控_设置_关于控控_版本固件升级";
    String ELEMENT_KK_SETTING_IMMEDIATELY_UPGRADE = "控控_设置_关于控控_版本固件升级_立即升级";
    String ELEMENT_KK_SETTING_INFO = "控控_设置_关于控控_控控信息";
    String ELEMENT_KK_SETTING_CODE = "控控_设置_识别码";
    String ELEMENT_KK_SETTING_ABOUT = "控控_设置_关于控控";
    String ELEMENT_KK_SETTING_NAME = "控控_设置_主机名";
    String ELEMENT_KK_SETTING_NOTE = "控控_设置_备注";
    String ELEMENT_KK_SETTING_CODE_SEND_FRIEND = "控控_设置_识别码_发送给伙伴";
    String ELEMENT_KK_SETTING_REFRESH_CODE = "控控_设置_识别码_刷新验证码";
    String ELEMENT_KK_SETTING_REBOOT = "控控_设置_重启控控";
    /**
     * Reboot here and delete below each come as a pair: the button label, and the same text plus
     * _是 for the yes answer.
     */
    String ELEMENT_KK_SETTING_REBOOT_YES = "控控_设置_重启控控_是";
    String ELEMENT_KK_SETTING_DELETE = "控控_设置_删除控控";
    String ELEMENT_KK_SETTING_DELETE_YES = "控控_设置_删除控控_是";
    String ELEMENT_DISCOVERY_LOCAL = "发现_局域网发现";
    String ELEMENT_DISCOVERY_EVENT = "发现_最新活动_更多";
    String ELEMENT_DISCOVERY_EVENT_IMG = "发现_最新活动的图片";
    /**
     * This constant and ELEMENT_DISCOVERY_AWESUN_HEART_PIC hold exactly the same text as
     * ELEMENT_DISCOVERY_EVENT and ELEMENT_DISCOVERY_EVENT_IMG. The pairs are therefore equal by
     * String.equals, and anything keyed on the value cannot tell them apart.
     */
    String ELEMENT_DISCOVERY_AWESUN_HEART = "发现_最新活动_更多";
    String ELEMENT_DISCOVERY_AWESUN_HEART_PIC = "发现_最新活动的图片";
    String ELEMENT_DISCOVERY_AWESUN_FIND_US = "发现_发现我们_更多";
    String ELEMENT_DISCOVERY_AWESUN_FIND_US_PIC = "发现_发现我们的图片";
    String ELEMENT_DISCOVERY_HEART = "发现_会心攻略_更多";
    String ELEMENT_DISCOVERY_HEAR_IMG = "发现_会心攻略的图片";
    /**
     * LAN-discovery host actions use the 局域网发现_主机_ prefix. They list the same eight actions as the
     * 主机_ host labels further down: file, control, CMD, watch, SSH, restart, shutdown and camera.
     * Only the host set also has remote power-on, so keeping the sets parallel means adding a new
     * action to both.
     */
    String ELEMENT_DISCOVERY_CHOOSE = "局域网发现_选择主机";
    String ELEMENT_DISCOVERY_FILE = "局域网发现_主机_远程文件";
    String ELEMENT_DISCOVERY_CONTROL = "局域网发现_主机_桌面控制";
    String ELEMENT_DISCOVERY_CMD = "局域网发现_主机_CMD";
    String ELEMENT_DISCOVERY_WATCH = "局域网发现_主机_桌面观看";
    String ELEMENT_DISCOVERY_SSH = "局域网发现_主机_SSH";
    String ELEMENT_DISCOVERY_RESTART = "局域网发现_主机_重启";
    String ELEMENT_DISCOVERY_SHUTDOWN = "局域网发现_主机_关机";
    String ELEMENT_DISCOVERY_CAMERA = "局域网发现_主机_摄像头";
    String ELEMENT_ME_EXCHANGE = "我的_我的兑换";
    String ELEMENT_ME_WELFARE = "我的_我的福利";
    String ELEMENT_ME_DOWNLOAD = "我的_我的下载";
    String ELEMENT_ME_SCAN = "我的_扫码";
    String ELEMENT_ME_SUNLIGHT = "我的_阳光小店";
    String ELEMENT_ME_STORE = "我的_硬件商城";
    String ELEMENT_ME_RECOMMEND = "我的_推荐好友";
    String ELEMENT_ME_RATE = "我的_评分";
    String ELEMENT_ME_ABOUT = "我的_关于与帮助";
    String ELEMENT_ME_SETTING = "我的_设置";
    String ELEMENT_ME_UPGRADE = "我的_升级续费";
    String ELEMENT_ABOUT_CONTRACT = "关于_联系我们";
    String ELEMENT_ABOUT_FEEDBACK = "关于_意见反馈";
    /**
     * The feedback confirm label is the entry label plus _确认. The copy and email labels below
     * extend the system-log entry the same way.
     */
    String ELEMENT_ABOUT_FEEDBACK_CONFIRM = "关于_意见反馈_确认";
    String ELEMENT_ABOUT_NEW_GUIDE = "关于_新手引导";
    String ELEMENT_ABOUT_SYS_LOG = "关于_系统日志";
    String ELEMENT_ABOUT_SYS_LOG_COPY = "关于_系统日志_复制";
    String ELEMENT_ABOUT_SYS_LOG_EMAIL = "关于_系统日志_邮箱";
    String ELEMENT_ABOUT_TOUCH_GUIDE = "关于_手势指南";
    /**
     * 意见反馈 alone, without the 关于_ prefix, names the feedback page itself. ELEMENT_ABOUT_FEEDBACK
     * is the entry that leads to it from the about page.
     */
    String ELEMENT_FEEDBACK = "意见反馈";
    String ELEMENT_SETTING_ACCOUNT_BIND = "设置_账号绑定";
    /**
     * Bind and unbind sit under a 微信绑定 segment that ELEMENT_SETTING_ACCOUNT_BIND does not include.
     * The bind page label therefore has two segments and its actions have four.
     */
    String ELEMENT_SETTING_ACCOUNT_BIND_BIND = "设置_账号绑定_微信绑定_绑定";
    String ELEMENT_SETTING_ACCOUNT_BIND_UNBIND = "设置_账号绑定_微信绑定_解绑";
    String ELEMENT_SETTING_ACCOUNT_REMOTE_RECORD = "设置_账号被控记录";
    String ELEMENT_SETTING_NOTICE = "设置_主机上下线提醒";
    String ELEMENT_SETTING_MODIFY_PASSWORD = "设置_修改密码";
    String ELEMENT_SETTING_NO_WIFI_TIPS = "设置_无WiFi提醒";
    String ELEMENT_SETTING_ONLY_WIFI_TRANS = "设置_仅WiFi传文件";
    String ELEMENT_SETTING_REMOTE_BLOCKED = "设置_远程访问屏蔽";
    /**
     * 设置图标 is a single segment with no underscore, so matching settings labels by the 设置_ prefix
     * leaves it out, while the avatar label below is caught.
     */
    String ELEMENT_SETTING_IMG = "设置图标";
    String ELEMENT_SETTING_AVATAR = "设置_头像";
    String ELEMENT_CONNECT_MINE_SUNLOGIN_MOUSE = "我的_向日葵鼠标_自动连接";
    String ELEMENT_MINE_SUNLOGIN_MOUSE = "我的_向日葵鼠标";
    /**
     * The save label is declared before its parent, the switch-IP label on the next line.
     * Declaration order in an interface has no effect; only the text matters.
     */
    String ELEMENT_KK_SETTING_SAVE_CHANGE_IP = "控控_设置_有线上网_切换IP设置_保存";
    String ELEMENT_KK_SETTING_CHANGE_IP = "控控_设置_有线上网_切换IP设置";
    //设备列表
    String ELEMENT_DEVICE_LIST_KK = "设备列表_控控";

    /**
     * This one begins with 设备类别 rather than the 设备列表 segment of its neighbours, so grouping by
     * prefix places it apart from them.
     */
    String ELEMENT_LATELY = "设备类别_最近";
    String ELEMENT_SWITCH_TYPE = "设备列表_切换主机展示样式";
    String ELEMENT_SEARCH_DEVICE = "设备列表_搜索主机";
    /**
     * 设备列表_添加 and 设备列表_主机 are also the values of ELEMENT_SCREEN_DEVICE_ADD and ELEMENT_SCREEN_HOST
     * further down, so each element constant compares equal to its screen constant.
     */
    String ELEMENT_ADD = "设备列表_添加";
    String ELEMENT_ADD_HOST = "设备列表_主机";
    String ELEMENT_ADD_PC = "添加_电脑";
    String ELEMENT_ADD_ANDROID = "添加_安卓设备";
    String ELEMENT_ADD_KK = "添加_智能硬件_控控";
    String ELEMENT_ADD_PC_GENERATE = "添加_电脑_主机添加";
    String ELEMENT_ADD_PC_MITEBEX = "添加_电脑_识别码添加";
    String ELEMENT_ADD_PC_LAN = "添加_电脑_局域网添加";
    /**
     * Smart-hardware adds nest under 添加_智能硬件. ELEMENT_ADD_SMART_PLUG is that bare two-segment
     * prefix, and the socket, KK and boot-stick adds each append one segment to it.
     */
    String ELEMENT_ADD_SMART_SOCKET = "添加_智能硬件_插座/插线板";
    String ELEMENT_ADD_SMART_PLUG = "添加_智能硬件";
    String ELEMENT_ADD_BOOT_STICK = "添加_智能硬件_开机棒";
    String ELEMENT_BOOT_DEVICE = "设备列表_开机设备";
    /**
     * The not-displayed list screen and the hidden-list popup are two separate pages. Each has two
     * actions that extend its page text by one segment.
     */
    String ELEMENT_DEVICE_NOT_DISPLAY = "未显示设备列表_界面";
    String ELEMENT_DEVICE_NOT_DISPLAY_COMPANY = "未显示设备列表_了解企业方案";
    String ELEMENT_DEVICE_NOT_DISPLAY_DISPLAY = "未显示设备列表_显示列表";
    String ELEMENT_DEVICE_HIDE = "设备列表已隐藏提示弹窗";
    String ELEMENT_DEVICE_HIDE_CONFIRM = "设备列表已隐藏提示弹窗_确定";
    String ELEMENT_DEVICE_HIDE_MODIFY = "设备列表已隐藏提示弹窗_修改密码";
    String ELEMENT_ADD_SCAN = "添加_扫一扫";
    /**
     * Each advert slot has a plain label and an _ADV twin that appends （付费）: the paid marker in
     * full-width parentheses with no underscore. The marker stays inside the last segment, so
     * 设备列表_中部广告（付费） splits into just two parts.
     */
    String ELEMENT_ADVERT_DEVICE_TOP = "设备列表_顶部文字广告";
    String ELEMENT_ADVERT_DEVICE_TOP_ADV = "设备列表_顶部文字广告（付费）";
    String ELEMENT_ADVERT_DEVICE_MIDDLE = "设备列表_中部广告";
    String ELEMENT_ADVERT_DEVICE_MIDDLE_ADV = "设备列表_中部广告（付费）";
    String ELEMENT_ADVERT_RECENT_ALERT = "设备列表_最近_弹层广告";
    String ELEMENT_ADVERT_RECENT_ALERT_ADV = "设备列表_最近_弹层广告（付费）";
    String ELEMENT_ADVERT_RECENT_TOP = "设备列表_最近_顶部文字广告";
    String ELEMENT_ADVERT_RECENT_TOP_ADV = "设备列表_最近_顶部文字广告（付费）";
    /**
     * The three promotion labels differ only by the slot number inside the text, from 1 to 3.
     */
    String ELEMENT_ADVERT_PROMOTION_FIRST = "发现_最新推荐1位";
    String ELEMENT_ADVERT_PROMOTION_SECOND = "发现_最新推荐2位";
    String ELEMENT_ADVERT_PROMOTION_THIRD = "发现_最新推荐3位";
    String ELEMENT_ADVERT_MINE_ALERT = "我的_弹层广告";
    String ELEMENT_ADVERT_MINE_ALERT_ADV = "我的_弹层广告（付费）";
    String ELEMENT_ADVERT_START_UP = "启动_启动广告";
    String ELEMENT_ADVERT_START_UP_ADV = "启动_启动广告（付费）";
    String ELEMENT_REMOTE_END_CLOSE_ADVERTISE = "远控结束_远控结束广告_关闭";
    String ELEMENT_REMOTE_END_SHOW_ADVERTISE = "远控结束_远控结束广告_显示";
    /**
     * Each upgrade prompt, for host mobile control, host camera and remote help, comes as a button
     * label and a dialog label. The dialog text is the button text plus 弹层.
     */
    String ELEMENT_HOST_UPGRADE_SERVICE_MOBILE_DIALOG = "主机_手机桌面控制_升级服务控移动设备弹层";
    String ELEMENT_HOST_UPGRADE_SERVICE_CONTROL_MOBILE = "主机_手机桌面控制_升级服务控移动设备";
    String ELEMENT_HOST_UPGRADE_SERVICE_CAMERA_DIALOG = "主机_摄像头_升级服务控摄像头弹层";
    String ELEMENT_HOST_UPGRADE_SERVICE_CAMERA = "主机_摄像头_升级服务控摄像头";
    String ELEMENT_REMOTE_HELP_UPGRADE_SERVICE_CONTROL_MOBILE = "远程协助_远协_升级服务控移动设备";
    String ELEMENT_REMOTE_HELP_UPGRADE_SERVICE_MOBILE_DIALOG = "远程协助_远协_升级服务控移动设备弹层";
    /**
     * The purchase page crosses three membership tiers (global, seed, VIP) with three stages
     * (payment channel, order generated, pay success), giving nine labels. A new tier needs one
     * label per stage.
     */
    String ELEMENT_GLOBAL_ORDER_CHANNEL = "APP端内购买页_全球会员_支付订单渠道";
    String ELEMENT_SEED_ORDER_CHANNEL = "APP端内购买页_瓜子会员_支付订单渠道";
    String ELEMENT_VIP_ORDER_CHANNEL = "APP端内购买页_超级会员_支付订单渠道";
    String ELEMENT_GLOBAL_GENERATE_ORDER = "APP端内购买页_全球会员_生成订单";
    String ELEMENT_VIP_GENERATE_ORDER = "APP端内购买页_超级会员_生成订单";
    String ELEMENT_SEED_GENERATE_ORDER = "APP端内购买页_瓜子会员_生成订单";
    String ELEMENT_GLOBAL_PAY_SUCCESS = "APP端内购买页_全球会员_支付成功";
    String ELEMENT_VIP_PAY_SUCCESS = "APP端内购买页_超级会员_支付成功";
    String ELEMENT_SEED_PAY_SUCCESS = "APP端内购买页_瓜子会员_支付成功";
    String ELEMENT_MINE_ORDER_ALIPAY = "我的订单页面_支付宝支付";
    String ELEMENT_MINE_ORDER_WECHAT = "我的订单页面_微信支付";
    /**
     * The two success records pair with the one-word pay-type values beside them. Those pay-type
     * values carry no page segment.
     */
    String ELEMENT_ALIPAY_PAY_SUCCESS = "记录支付宝支付成功";
    String ELEMENT_ALIPAY_PAY_TYPE = "支付宝";
    String ELEMENT_WECHAT_PAY_SUCCESS = "记录微信支付成功";
    String ELEMENT_WECHAT_PAY_TYPE = "微信";
    //主机列表
    String ELEMENT_HOST_SHORTCUT = "主机快捷方式";
    String ELEMENT_HOST_TIMING_VERIFY = "主机定时_安全验证";
    String ELEMENT_HOST_TIMING_OPEN = "主机定时_定时开启";
    String ELEMENT_HOST_TIMING_OPEN_SAVE = "主机定时_定时开启_保存";
    String ELEMENT_HOST_TIMING_OPEN_DELETE = "主机定时_定时开启_删除";
    /**
     * The middle segment here is 定时开机, unlike the 定时开启 of the other open-timing labels. A prefix
     * match on 主机定时_定时开启 therefore leaves this label out.
     */
    String ELEMENT_HOST_TIMING_OPEN_REPEAT = "主机定时_定时开机_重复";
    String ELEMENT_HOST_TIMING_OPEN_KNOW = "主机定时_定时开启_了解详情";
    String ELEMENT_HOST_TIMING_CLOSE = "主机定时_定时关机";
    String ELEMENT_HOST_TIMING_CLOSE_SAVE = "主机定时_定时关机_保存";
    String ELEMENT_HOST_TIMING_CLOSE_DELETE = "主机定时_定时关机_删除";
    String ELEMENT_HOST_TIMING_CLOSE_REPEAT = "主机定时_定时关机_重复";
    /**
     * Restart and shutdown each pair a button label with the same text plus _确认 for the
     * confirmation step.
     */
    String ELEMENT_RESTART = "主机_重启";
    String ELEMENT_RESTART_CONFIRM = "主机_重启_确认";
    String ELEMENT_SHUTDOWN_CONFIRM = "主机_关机_确认";
    String ELEMENT_SHUTDOWN = "主机_关机";
    String ELEMENT_CAMERA = "主机_摄像头";
    String ELEMENT_CONTROL = "主机_桌面控制";
    String ELEMENT_FILE = "主机_远程文件";
    String ELEMENT_SETTING_HOST_NOTICE = "主机_设置_主机上下线提醒";
    String ELEMENT_SETTING_TIMING = "主机_设置_主机定时";
    String ELEMENT_SETTING_RESOLUTION = "主机_设置_分辨率";
    String ELEMENT_SETTING_DOMAIN_ACCESS = "主机_设置_域名访问";
    String ELEMENT_SETTING_KEY_CODE = "主机_设置_葵码";
    String ELEMENT_SETTING_FPS = "主机_设置_帧率";
    String ELEMENT_SETTING_NAME = "主机_设置_主机名";
    String ELEMENT_SETTING_NOTE = "主机_设置_备注";
    /**
     * Add-to-desktop has three follow-ups: go to settings, learn more and cancel. The power strip
     * and socket settings below repeat this pattern under their own prefixes.
     */
    String ELEMENT_SETTING_SHORTCUT = "主机_设置_添加至桌面";
    String ELEMENT_SETTING_SHORTCUT_SETTING = "主机_设置_添加至桌面_前往设置";
    String ELEMENT_SETTING_SHORTCUT_DETAIL = "主机_设置_添加至桌面_了解详情";
    String ELEMENT_SETTING_SHORTCUT_CANCEL = "主机_设置_添加至桌面_取消";
    String ELEMENT_SETTING_DELETE = "主机_删除主机";
    String ELEMENT_SETTING_DELETE_CONFIRM = "主机_删除主机_确认";
    String ELEMENT_WATCH = "主机_桌面观看";
    String ELEMENT_SSH = "主机_SSH";
    String ELEMENT_CMD = "主机_CMD";
    String ELEMENT_TURNON = "主机_远程开机";
    /**
     * These four are format templates, not final labels: %s takes the socket number.
     * String.format(ELEMENT_POWER_STRIP_TIMING, 2) yields 插线板插口S2_定时. Used raw, the literal %s
     * stays in the text, and String.format with no argument throws MissingFormatArgumentException.
     */
    String ELEMENT_POWER_STRIP_TIMING = "插线板插口S%s_定时";
    String ELEMENT_POWER_STRIP_TIMING_STATUS = "插线板插口S%s_定时_行为";
    String ELEMENT_POWER_STRIP_TIMING_REPEAT = "插线板插口S%s_定时_重复";
    String ELEMENT_POWER_STRIP_DELETE_TIMING = "插线板插口S%s_定时_删除";
    //计划内容
    String ELEMENT_CONTENT_TRIGGER_ALARM = "预警";
    String ELEMENT_CONTENT_TRIGGER_BREAK = "断电";
    String ELEMENT_CONTENT_TRIGGER_POWER_ON = "通电";
    //自动操作内容
    String ELEMENT_REMOTE_CONTROL = "遥控器";
    String ELEMENT_REMOTE_CONTROL_ADD = "添加";
    String ELEMENT_REMOTE_CONTROL_BLOCKED = "远程访问屏蔽";
    String ELEMENT_SHORTCUT = "点击快捷方式";
    String ELEMENT_REPEAT = "一直循环";
    String ELEMENT_SOCKET_HOST_TIMING = "插座_定时_主机定时";
    String ELEMENT_SOCKET_TIMING_REPEAT = "插座_定时_重复";
    /**
     * The switch-grant dialog has one label for being shown and one for each of its two buttons,
     * upgrade and switch.
     */
    String ELEMENT_SWITCH_GRANT_MOBILE = "切换授权移动设备弹窗_展示";
    String ELEMENT_SWITCH_GRANT_MOBILE_UPDATE = "切换授权移动设备弹窗_升级服务";
    String ELEMENT_SWITCH_GRANT_MOBILE_CONFIRM = "切换授权移动设备弹窗_切换授权";
    //文件页面
    String ELEMENT_FILE_SWITCH = "远程文件_文件_选择";
    String ELEMENT_FILE_REFRESH = "远程文件_文件_刷新";
    String ELEMENT_FILE_BACK = "远程文件_文件_返回";
    String ELEMENT_FILE_EDITOR = "远程文件_文件_编辑";
    String ELEMENT_FILE_DOWNLOAD = "远程文件_文件_下载";
    String ELEMENT_FILE_UPLOAD = "远程文件_文件_上传";
    String ELEMENT_FILE_DELETE = "远程文件_文件_删除";
    String ELEMENT_FILE_NAME_SORT = "远程文件_名称排序";
    String ELEMENT_FILE_TIME_SORT = "远程文件_修改时间排序";
    String ELEMENT_FILE_VIEW = "远程文件_界面";
    String ELEMENT_FILE_EXIT = "远程文件_退出";
    String ELEMENT_FILE_UPLOAD_LIST = "远程文件_传输_上传列表";
    String ELEMENT_FILE_DOWNLOAD_LIST = "远程文件_传输_下载列表";
    //远程摄像头页面
    String ELEMENT_CAMERA_EXIT = "远程摄像头_结束远控";
    String ELEMENT_CAMERA_MORE = "远程摄像头_更多";
    /**
     * Contrast, brightness and reset nest under 远程摄像头_图像设置. The Android switch and mirror labels
     * use the same 远程摄像头_ prefix as the rest, so only the constant name marks them as Android.
     */
    String ELEMENT_CAMERA_IMAGE_SETTING_CONTRAST = "远程摄像头_图像设置_对比度";
    String ELEMENT_CAMERA_IMAGE_SETTING_LIGHT = "远程摄像头_图像设置_亮度";
    String ELEMENT_CAMERA_IMAGE_SETTING_RESET = "远程摄像头_图像设置_复位";
    String ELEMENT_CAMERA_IMAGE_SETTING = "远程摄像头_图像设置";
    String ELEMENT_CAMERA_SOUND = "远程摄像头_声音";
    String ELEMENT_CAMERA_DEFINITION = "远程摄像头_清晰度";
    String ELEMENT_CAMERA_ROTATE = "远程摄像头_旋转屏幕";
    String ELEMENT_CAMERA_RECORD = "远程摄像头_录像";
    String ELEMENT_CAMERA_SCREENSHOT = "远程摄像头_截屏";
    String ELEMENT_ANDROID_CAMERA_SWITCH = "远程摄像头_切换摄像头";
    String ELEMENT_ANDROID_CAMERA_MIRROR = "远程摄像头_画面镜像";
    String ELEMENT_CAMERA_VIEW = "远程摄像头_界面";
    //远程桌面页面
    String ELEMENT_DESKTOP_PASTE = "远程桌面_粘贴";
    String ELEMENT_DESKTOP_COPY = "远程桌面_复制";
    String ELEMENT_DESKTOP_GUIDE = "远程桌面_手势指南";
    String ELEMENT_DESKTOP_MOUSE = "远程桌面_鼠标";
    String ELEMENT_DESKTOP_KEYBOARD_DEFAULT = "远程桌面_默认键盘";
    String ELEMENT_DESKTOP_KEYBOARD_DEFINED = "远程桌面_自定键盘";
    String ELEMENT_DESKTOP_TOUCH_MODE = "远程桌面_手势模式";
    String ELEMENT_DESKTOP_SPEECH = "远程桌面_语音";
    String ELEMENT_DESKTOP_SOUND = "远程桌面_声音";
    String ELEMENT_DESKTOP_RECORD = "远程桌面_录像";
    String ELEMENT_DESKTOP_SCREENSHOT = "远程桌面_截屏";
    /**
     * 远程桌面_旋转屏幕 is also the text of ELEMENT_ANDROID_ROTATE below, so the two compare equal. The
     * other Android key labels differ from the desktop ones.
     */
    String ELEMENT_DESKTOP_ROTATE = "远程桌面_旋转屏幕";
    String ELEMENT_DESKTOP_SWITCH_DESKTOP = "远程桌面_切换屏幕";
    String ELEMENT_DESKTOP_SHUTDOWN = "远程桌面_关闭主机";
    String ELEMENT_DESKTOP_RESTART = "远程桌面_重启主机";
    String ELEMENT_DESKTOP_LOCK = "远程桌面_锁定屏幕";
    String ELEMENT_DESKTOP_MODE = "远程桌面_桌面模式";
    String ELEMENT_DESKTOP_VIEW = "远程桌面_界面";
    String ELEMENT_DESKTOP_SHOW = "远程桌面_显示桌面";
    String ELEMENT_DESKTOP_VIP_CHANNEL = "远程桌面_专属转发通道";
    String ELEMENT_DESKTOP_MORE = "远程桌面_更多";
    String ELEMENT_DESKTOP_BLACK = "远程桌面_黑屏模式";
    String ELEMENT_DESKTOP_LOCK_INPUT = "远程桌面_禁止对方输入";
    String ELEMENT_DESKTOP_EDIT_MENU = "远程桌面_编辑桌面";
    String ELEMENT_DESKTOP_EXIT = "远程桌面_退出远控";
    /**
     * This label starts with 安卓远程桌面, the text of ELEMENT_SCREEN_DESKTOP_ANDROID, rather than the
     * 远程桌面_ prefix of its neighbours.
     */
    String ELEMENT_DESKTOP_RPA = "安卓远程桌面_自动操作";
    /**
     * The function-limited notice and its open button form a pair, with the button text being the
     * notice text plus _开通.
     */
    String ELEMENT_FUNC_LIMIT = "主机_功能受限";
    String ELEMENT_FUNC_OPEN = "主机_功能受限_开通";
    /**
     * Watch-page labels use 远程观看 rather than the desktop prefix. Record, screenshot, rotate, sound
     * and edit-menu repeat desktop controls under it, and the exit text here is 结束远控 where desktop
     * uses 退出远控.
     */
    String ELEMENT_WATCH_DESKTOP = "远程观看_界面";
    String ELEMENT_WATCH_RECORD = "远程观看_录像";
    String ELEMENT_WATCH_SCREENSHOT = "远程观看_截屏";
    String ELEMENT_WATCH_ROTATE = "远程观看_旋转屏幕";
    String ELEMENT_WATCH_SOUND = "远程观看_声音";
    String ELEMENT_WATCH_EDIT_MENU = "远程观看_编辑桌面";
    String ELEMENT_WATCH_EXIT = "远程观看_结束远控";
    /**
     * Android system keys and power actions share the 远程桌面_ prefix with the desktop controls
     * above. Only the constant names group them.
     */
    String ELEMENT_ANDROID_UP_MENU = "远程桌面_上拉菜单";
    String ELEMENT_ANDROID_DOWN_MENU = "远程桌面_下拉菜单";
    String ELEMENT_ANDROID_HOME = "远程桌面_主页";
    String ELEMENT_ANDROID_MENU = "远程桌面_菜单";
    String ELEMENT_ANDROID_BACK = "远程桌面_返回";
    String ELEMENT_ANDROID_VOICE_DOWN = "远程桌面_音量减";
    String ELEMENT_ANDROID_VOICE_UP = "远程桌面_音量加";
    String ELEMENT_ANDROID_ROTATE = "远程桌面_旋转屏幕";
    String ELEMENT_ANDROID_LOCK = "远程桌面_锁屏";
    String ELEMENT_ANDROID_RESTART = "远程桌面_重启";
    String ELEMENT_ANDROID_SHUTDOWN = "远程桌面_关机";
    /**
     * 自动操作 alone is the page segment that the automation labels at the end of the interface
     * extend.
     */
    String ELEMENT_DESKTOP_OPERATION = "自动操作";

    //游戏键盘
    String ELEMENT_SCREEN_GAME_PAD = "游戏键盘";
    /**
     * The game pad screen name is the bare 游戏键盘, and the page, compose, confirm and share labels
     * add one segment to it.
     */
    String ELEMENT_GAME_PAD = "游戏键盘_界面";
    String ELEMENT_GAME_PAD_COMPOSE = "游戏键盘_组合按键";
    String ELEMENT_GAME_PAD_COMPOSE_EDITOR = "游戏键盘_组合按键_确定";
    String ELEMENT_GAME_PAD_SHARE = "游戏键盘_分享";

    //SSH页面
    String ELEMENT_SSH_VIEW = "远程SSH_界面";

    //CMD页面
    String ELEMENT_CMD_VIEW = "远程CMD_界面";

    //插线板
    String ELEMENT_POWER_STRIP_SOCKET_TIMING = "插线板_定时";
    String ELEMENT_POWER_STRIP_ELECTRIC_QUANTITY = "插线板_电量";
    String ELEMENT_POWER_STRIP_ELECTRIC_QUANTITY_LOG = "插线板_电量_用电日志";
    String ELEMENT_POWER_STRIP_ELECTRIC_QUANTITY_STATISTICS = "插线板_电量_用电统计";
    String ELEMENT_POWER_STRIP_SETTING = "插线板_设置";
    /**
     * Per-socket templates again take one %s for the socket number. For example,
     * String.format(ELEMENT_POWER_STRIP_COUNTDOWN_CONFIRM, 1) gives 插线板插口S1_倒计时_确认.
     * Cancel-countdown is its own segment, not a child of 倒计时.
     */
    String ELEMENT_POWER_STRIP_OPEN_CLOSE = "插线板插口S%s_开关";
    String ELEMENT_POWER_STRIP_COUNTDOWN = "插线板插口S%s_倒计时";
    String ELEMENT_POWER_STRIP_COUNTDOWN_CONFIRM = "插线板插口S%s_倒计时_确认";
    String ELEMENT_POWER_STRIP_COUNTDOWN_CANCEL = "插线板插口S%s_取消倒计时";
    String ELEMENT_POWER_STRIP_HOST_TIMING = "插线板插口S%s_定时_主机定时";
    String ELEMENT_POWER_STRIP_BIND = "插线板插口S%s_绑定主机";
    String ELEMENT_POWER_STRIP_SHUTDOWN_CLOSE = "插线板插口S%s_绑定主机_关机后关电源";
    String ELEMENT_POWER_STRIP_UNBIND = "插线板插口S%s_绑定主机_解除绑定";
    String ELEMENT_POWER_STRIP_REMARK = "插线板插口S%s_插孔备注";
    /**
     * Firmware upgrade is the version label plus _固件升级, and the version label is the about label
     * plus _固件版本, giving a three-level chain.
     */
    String ELEMENT_POWER_STRIP_SETTING_UPGRADE = "插线板_设置_关于插线板_固件版本_固件升级";
    String ELEMENT_POWER_STRIP_SETTING_VERSION = "插线板_设置_关于插线板_固件版本";
    String ELEMENT_POWER_STRIP_SETTING_ABOUT = "插线板_设置_关于插线板";
    String ELEMENT_POWER_STRIP_SETTING_CHECK_NET = "插线板_设置_检测网络";
    String ELEMENT_POWER_STRIP_SETTING_DELETE = "插线板_设置_删除";
    String ELEMENT_POWER_STRIP_SETTING_DELETE_CON = "插线板_设置_删除_确认";
    String ELEMENT_POWER_STRIP_SETTING_NAME = "插线板_设置_插线板名称";
    String ELEMENT_POWER_STRIP_SETTING_NOTE = "插线板_设置_备注";
    String ELEMENT_POWER_STRIP_SETTING_LED_SWITCH = "插线板_设置_指示灯开关";
    String ELEMENT_POWER_STRIP_SETTING_POWER_MEMORY = "插线板_设置_断电记忆";
    String ELEMENT_POWER_STRIP_ADD_SHORTCUT = "插线板_设置_添加至桌面";
    String ELEMENT_POWER_STRIP_ADD_SHORTCUT_SETTING = "插线板_设置_添加至桌面_前往设置";
    String ELEMENT_POWER_STRIP_ADD_SHORTCUT_DETAIL = "插线板_设置_添加至桌面_了解详情";
    String ELEMENT_POWER_STRIP_ADD_SHORTCUT_CANCEL = "插线板_设置_添加至桌面_取消";
    String ELEMENT_POWER_STRIP_SIM_MANAGE = "插线板_设置_sim卡管理";
    /**
     * Only the strip's SIM management and bind-enter labels carry 插线板_. The list entry and
     * activation labels have no device prefix, and activation has cancel and retry follow-ups.
     */
    String ELEMENT_BIND_ENTER_SIM_LIST = "插线板_连接设备_进入SIM卡列表";
    String ELEMENT_ENTER_SIM_LIST = "进入SIM卡列表";
    String ELEMENT_ACTIVE_SIM = "激活SIM卡";
    String ELEMENT_ACTIVE_SIM_CANCEL = "激活SIM卡_取消";
    String ELEMENT_ACTIVE_SIM_RETRY = "激活SIM卡_重试";

    //插座
    String ELEMENT_SOCKET_ADD_FAIL = "插座/插线板添加_添加失败";
    String ELEMENT_SOCKET_ADD_SUCCESS = "插座/插线板添加_添加成功";
    String ELEMENT_SOCKET_ADD_TIPS = "插座/插线板添加_确认蓝灯闪";
    String ELEMENT_SOCKET_CONFIRM_NETWORK = "插座/插线板添加_确认网络";
    String ELEMENT_SOCKET_ADD_SHORTCUT = "插座_设置_添加至桌面";
    String ELEMENT_SOCKET_ADD_SHORTCUT_CANCEL = "插座_设置_添加至桌面_取消";
    String ELEMENT_SOCKET_ADD_SHORTCUT_DETAIL = "插座_设置_添加至桌面_了解详情";
    String ELEMENT_SOCKET_ADD_SHORTCUT_SETTING = "插座_设置_添加至桌面_前往设置";
    /**
     * Socket bind, countdown and timing labels match the strip's per-socket ones, but they carry
     * no %s and need no formatting.
     */
    String ELEMENT_SOCKET_BIND = "插座_绑定主机";
    String ELEMENT_SOCKET_SHUTDOWN_CLOSE = "插座_绑定主机_关机后关电源";
    String ELEMENT_SOCKET_UNBIND = "插座_绑定主机_解除绑定";
    String ELEMENT_SOCKET_COUNTDOWN = "插座_倒计时";
    String ELEMENT_SOCKET_COUNTDOWN_CANCEL = "插座_取消倒计时";
    String ELEMENT_SOCKET_COUNTDOWN_CONFIRM = "插座_倒计时_确认";
    String ELEMENT_SOCKET_ELECTRIC_QUANTITY = "插座_电量";
    String ELEMENT_SOCKET_ELECTRIC_QUANTITY_LOG = "插座_电量_用电日志";
    String ELEMENT_SOCKET_ELECTRIC_QUANTITY_STATISTICS = "插座_电量_用电统计";
    String ELEMENT_SOCKET_OPEN_CLOSE = "插座_开关";
    String ELEMENT_SOCKET_SETTING = "插座_设置";
    String ELEMENT_SOCKET_SETTING_ABOUT = "插座_设置_关于插座";
    String ELEMENT_SOCKET_SETTING_CHECK_NET = "插座_设置_检测网络";
    String ELEMENT_SOCKET_SETTING_DELETE = "插座_设置_删除";
    String ELEMENT_SOCKET_SETTING_DELETE_CON = "插座_设置_删除_确认";
    String ELEMENT_SOCKET_SETTING_LED_SWITCH = "插座_设置_指示灯开关";
    String ELEMENT_SOCKET_SETTING_NAME = "插座_设置_插座名称";
    String ELEMENT_SOCKET_SETTING_NOTE = "插座_设置_备注";
    String ELEMENT_SOCKET_SETTING_POWER_MEMORY = "插座_设置_断电记忆";
    String ELEMENT_SOCKET_SETTING_UPGRADE = "插座_设置_关于插座_固件版本_固件升级";
    String ELEMENT_SOCKET_SETTING_VERSION = "插座_设置_关于插座_固件版本";
    String ELEMENT_SOCKET_TIMING = "插座_定时";
    String ELEMENT_SOCKET_TIMING_STATUS = "插座_定时_行为";

    /**
     * Most values from here to ELEMENT_CONTENT_COMPOSE_NOT_EMPTY are one or two words with no page
     * segment. A few, such as the security-verify ones, carry a page prefix.
     */
    String ELEMENT_CONTENT_LOCAL_HOST = "本地主机";
    String ELEMENT_CONTENT_REMOTE_HOST = "远程主机";
    String ELEMENT_CONTENT_BACK = "返回";
    String ELEMENT_CONTENT_ACCOUNT = "账号";
    String ELEMENT_CONTENT_COPY = "复制";
    String ELEMENT_DELETE = "删除";
    String ELEMENT_CONTENT_START = "开始";
    String ELEMENT_CONTENT_STOP = "停止";
    String ELEMENT_CONTENT_OPEN = "开启";
    String ELEMENT_CONTENT_EMAIL = "邮箱";
    String ELEMENT_CONTENT_MOBILE = "手机";
    String ELEMENT_CONTENT_CODE = "有验证码";
    String ELEMENT_CONTENT_NO_CODE = "无验证码";
    String ELEMENT_CONTENT_AGREE = "同意";
    String ELEMENT_CONTENT_REJECT = "对方拒绝";
    String ELEMENT_CONTENT_NO_RESPONSE = "对方无应答";
    String ELEMENT_CONTENT_PERMISSION_DENIED = "不允许访问";
    String ELEMENT_CONTENT_REPEAT = "重复";
    String ELEMENT_CONTENT_ONLY_ONCE = "仅一次";
    String ELEMENT_CONTENT_SD = "标清";
    String ELEMENT_CONTENT_HD = "高清";
    String ELEMENT_CONTENT_UHD = "超高清";
    String ELEMENT_CONTENT_HD_MODE = "高清模式";
    String ELEMENT_CONTENT_SPEED = "极速模式";
    String ELEMENT_CONTENT_WORK = "工作模式";
    String ELEMENT_CONTENT_SMOOTH = "游戏模式";
    String ELEMENT_CONTENT_BALANCE = "办公模式";
    String ELEMENT_CONTENT_ORIGINAL = "原始分辨率";
    String ELEMENT_CONTENT_SELF_ADAPTION = "自适应";
    String ELEMENT_CONTENT_ADAPTION = "自定义数值";
    String ELEMENT_CONTENT_AUTO = "自动适配";
    String ELEMENT_CONTENT_LIMIT_CHANNEL = "通道数限制";
    String ELEMENT_CONTENT_REFUSE_REQUEST = "对方拒绝请求";
    /**
     * 成功 here is also ELEMENT_CONTENT_SHARE_SUCCESS, and 取消 below is also
     * ELEMENT_CONTENT_SHARE_CANCEL. These pairs compare equal, as 关闭 does with
     * ELEMENT_NEW_INFO_CLOSE.
     */
    String ELEMENT_CONTENT_REMOTE_CONTROL_ADD_FAIL = "失败";
    String ELEMENT_CONTENT_REMOTE_CONTROL_ADD_SUCCESS = "成功";
    String ELEMENT_CONTENT_NO_SUPPORT = "不支持请求";
    String ELEMENT_CONTENT_UNKNOW_ERR = "未知错误";
    String ELEMENT_CONTENT_CONFIRM = "确定";
    String ELEMENT_CONTENT_CANCEL = "取消";
    String ELEMENT_CONTENT_CLOSE = "关闭";
    String ELEMENT_CONTENT_ERR_CODE = "验证码不正确";
    /**
     * The security-verify labels share the two-segment 安全验证_ form, unlike the single words around
     * them.
     */
    String ELEMENT_CONTENT_SWITCH_WAYS = "安全验证_切换验证方式";
    String ELEMENT_CONTENT_SECURITY_VERIFY = "安全验证_立即验证";
    String ELEMENT_CONTENT_GET_CODE = "获取验证码";
    String ELEMENT_CONTENT_SECURITY_CODE_TIPS = "安全验证_收不到验证码";
    String ELEMENT_CONTENT_SECURITY_SKIP = "安全验证_跳过验证";
    String ELEMENT_CONTENT_SECURITY_GET_CODE = "安全验证_获取验证码";
    String ELEMENT_CONTENT_UPGRADE_NOW = "立即升级";
    String ELEMENT_CONTENT_GO_UPGRADE = "前往升级";
    /**
     * Though named as content, this holds the page-prefixed path 登录注册_安全验证.
     */
    String ELEMENT_CONTENT_SECURITY = "登录注册_安全验证";
    String ELEMENT_CONTENT_LOGIN = "登录";
    String ELEMENT_CONTENT_SCAN_LOGIN = "扫码登录";
    String ELEMENT_CONTENT_COMPLETE = "完成";
    String ELEMENT_CONTENT_NEXT = "下一步";
    String ELEMENT_CONTENT_FORGOT_PASSWORD = "忘记密码";
    String ELEMENT_CONTENT_PASSWORD_VISIBLE = "明文";
    String ELEMENT_CONTENT_PASSWORD_INVISIBLE = "密文";
    String ELEMENT_CONTENT_HOST_NO_EXIST = "主机不存在或不在线";
    String ELEMENT_CONTENT_SHARE_SUCCESS = "成功";
    String ELEMENT_CONTENT_SHARE_CANCEL = "取消";
    String ELEMENT_CONTENT_DEVICE = "有设备";
    String ELEMENT_CONTENT_NO_DEVICE = "无设备";
    String ELEMENT_CONTENT_TOUCH = "触摸";
    String ELEMENT_CONTENT_FINGER = "指针";
    String ELEMENT_CONTENT_SEND_MESSAGE = "短信发送";
    String ELEMENT_CONTENT_SEND_EMAIL = "邮件发送";
    String ELEMENT_CONTENT_CHECK = "选中";
    String ELEMENT_CONTENT_THINK_AGAIN = "再想想";
    String ELEMENT_CONTENT_ENTHER = "仅用有线上网";
    String ELEMENT_CONTENT_WIRELESS = "仅用无线上网";
    String ELEMENT_CONTENT_FILE = "远程文件";
    String ELEMENT_CONTENT_CMD = "CMD";
    String ELEMENT_CONTENT_SSH = "SSH";
    String ELEMENT_CONTENT_CAMERA = "摄像头";
    String ELEMENT_CONTENT_SCREEN_MIRROR = "手机投屏";
    String ELEMENT_CONTENT_PC = "电脑";
    String ELEMENT_CONTENT_ANDROID = "安卓";
    String ELEMENT_CONTENT_IOS = "IOS";
    String ELEMENT_CONTENT_KK = "控控";
    String ELEMENT_CONTENT_BOOT_STICK = "开机棒";
    String ELEMENT_CONTENT_FAST_CODE_OPEN = "展开";
    String ELEMENT_CONTENT_FAST_CODE_CLOSE = "收起";
    String ELEMENT_CONTENT_COMPOSE_EMPTY = "为空";
    String ELEMENT_CONTENT_COMPOSE_NOT_EMPTY = "不为空";
    /**
     * Screen names put the platform (电脑, 安卓, IOS or 控控) before the function, as in 安卓远程观看. Camera,
     * view and desktop have all four platforms, file has three, SSH two and CMD only the PC.
     */
    String ELEMENT_SCREEN_SSH_PC = "电脑远程SSH";
    String ELEMENT_SCREEN_SSH_KK = "控控远程SSH";
    String ELEMENT_SCREEN_CAMERA = "电脑摄像头";
    String ELEMENT_SCREEN_CAMERA_ANDROID = "安卓摄像头";
    String ELEMENT_SCREEN_CAMERA_IOS = "IOS摄像头";
    String ELEMENT_SCREEN_CAMERA_KK = "控控摄像头";
    String ELEMENT_SCREEN_VIEW_PC = "电脑远程观看";
    String ELEMENT_SCREEN_VIEW_ANDROID = "安卓远程观看";
    String ELEMENT_SCREEN_VIEW_IOS = "IOS远程观看";
    String ELEMENT_SCREEN_VIEW_KK = "控控远程观看";
    String ELEMENT_SCREEN_REMOTE_CONTROL = "电脑远程桌面";
    String ELEMENT_SCREEN_DESKTOP_ANDROID = "安卓远程桌面";
    String ELEMENT_SCREEN_DESKTOP_IOS = "IOS远程桌面";
    String ELEMENT_SCREEN_DESKTOP_KK = "控控远程桌面";
    String ELEMENT_SCREEN_DESKTOP_TIP_UPDATE = "远程桌面_桌面提醒升级";
    String ELEMENT_SCREEN_FILE_ANDROID = "安卓远程文件";
    String ELEMENT_SCREEN_FILE_PC = "电脑远程文件";
    String ELEMENT_SCREEN_FILE_IOS = "IOS远程文件";
    String ELEMENT_SCREEN_CMD = "电脑远程CMD";
    String ELEMENT_SCREEN_ABOUT = "关于";
    String ELEMENT_SCREEN_SETTING = "设置";
    String ELEMENT_SCREEN_START_UP = "启动";
    String ELEMENT_SCREEN_LOCAL = "局域网发现";
    /**
     * 扫一扫 is held by both this and ELEMENT_SCAN. 手机投屏 on ELEMENT_SCREEN_SCREEN_MIRROR also equals
     * ELEMENT_CONTENT_SCREEN_MIRROR.
     */
    String ELEMENT_SCREEN_SCAN = "扫一扫";
    String ELEMENT_SCAN = "扫一扫";
    String ELEMENT_SCREEN_SCREEN_MIRROR = "手机投屏";
    /**
     * The navigation screens join with a hyphen for 我的 and 发现 but with an underscore for 设备 and
     * 远协. Splitting on the underscore therefore leaves the first two whole.
     */
    String ELEMENT_SCREEN_MIME = "导航-我的";
    String ELEMENT_SCREEN_DISCOVERY = "导航-发现";
    String ELEMENT_SCREEN_DEVICE = "导航_设备";
    String ELEMENT_SCREEN_REMOTE = "导航_远协";
    String ELEMENT_SCREEN_REMOTE_HELP = "远程协助";
    /**
     * 升级服务 is also the text of ELEMENT_UPGRADE_SERVICE on the next line, so the screen and element
     * constants compare equal.
     */
    String ELEMENT_SCREEN_DESKTOP_UPDATE = "升级服务";
    String ELEMENT_UPGRADE_SERVICE = "升级服务";
    /**
     * Remote-help actions extend 远程协助_远协. ELEMENT_REMOTE_HELP_CONN is that bare prefix, and help,
     * close, disconnect and resend add one segment each.
     */
    String ELEMENT_REMOTE_HELP = "远程协助_远协_帮助";
    String ELEMENT_REMOTE_HELP_CLOSE = "远程协助_远协_关闭";
    String ELEMENT_REMOTE_HELP_CONN = "远程协助_远协";
    String ELEMENT_REMOTE_HELP_DISCONN = "远程协助_远协_断开远协";
    String ELEMENT_REMOTE_HELP_RESEND = "远程协助_远协_重发";
    String ELEMENT_SCREEN_DEVICE_ADD = "设备列表_添加";
    String ELEMENT_SCREEN_HOST = "设备列表_主机";
    String ELEMENT_SCREEN_HOST_TIMING = "主机定时";
    String ELEMENT_SCREEN_DEVICE_LIST = "设备_设备列表";
    String ELEMENT_SCREEN_CONNECT_REMOTE_HELP = "连接_远程协助";
    String ELEMENT_SCREEN_SMART_HARDWARE = "智能硬件";
    String ELEMENT_SCREEN_SMART_HARDWARE_ACTIVE_SIM = "智能硬件_激活SIM卡";
    String ELEMENT_SCREEN_PDU = "开机设备_PDU";
    String ELEMENT_SCREEN_POWER_STRIP = "开机设备_插线板";
    String ELEMENT_SCREEN_SMART_SOCKET = "开机设备_插座";
    String ELEMENT_SCREEN_SMART_SOCKET_ADD = "插座/插线板添加";
    String ELEMENT_SCREEN_SOCKET_TIMING = "插座_定时";
    /**
     * The new-message popup is 新消息弹层. The view and skip labels extend it, while 立即查看 and 关闭 are
     * bare button words.
     */
    String ELEMENT_NEW_INFO_DIALOG = "新消息弹层";
    String ELEMENT_NEW_INFO_VIEW = "立即查看";
    String ELEMENT_NEW_INFO_CLOSE = "关闭";
    String ELEMENT_VIEW_NEW_INFO = "新消息弹层_查看消息";
    String ELEMENT_CLOSE_NEW_INFO = "新消息弹层_不看消息";
    String ELEMENT_SHORTCUT_NOT_FIND_CONFIRM = "点击快捷方式_未找到硬件_确认";
    //授权管理
    String ELEMENT_UNGRANT_MOBILE_CANCEL = "已授权设备右键_取消授权_取消";
    String ELEMENT_UNGRANT_MOBILE_CONFIRM = "已授权设备右键_取消授权_确定";
    String ELEMENT_UNGRANT_MOBILE = "已授权设备右键_取消授权";
    String ELEMENT_GRANT_MOBILE = "授权移动设备远控弹窗_展示";
    String ELEMENT_GRANT_MOBILE_CONFIRM = "授权移动设备远控弹窗_确定";
    String ELEMENT_GRANT_MOBILE_CANCEL = "授权移动设备远控弹窗_取消";
    String ELEMENT_LIMIT_REMOTE_MOBILE = "限制远控移动设备提示弹窗_展示";
    String ELEMENT_LIMIT_REMOTE_MOBILE_SUPPORT = "限制远控移动设备提示弹窗_了解技术支持";
    String ELEMENT_NO_GRANT_MOBILE = "授权移动设备无次数弹窗_展示";
    String ELEMENT_NO_GRANT_MOBILE_CONFIRM = "授权移动设备无次数弹窗_确定";
    String ELEMENT_NO_GRANT_MOBILE_UPDATE = "授权移动设备无次数弹窗_升级服务";
    /**
     * The three cross-border notices are separate single-segment labels for the free, paid
     * personal and paid enterprise editions.
     */
    String ELEMENT_FREE_CROSS_BORDER = "免费版本跨境提示弹窗";
    String ELEMENT_VIP_PERSONAL_CROSS_BORDER = "付费个人版本跨境提示弹窗";
    String ELEMENT_VIP_ENT_CROSS_BORDER = "付费企业版本跨境提示弹窗";

    //pdu页面
    String ELEMENT_CONTENT_TEMPERATURE_HUMIDITY = "PDU_温湿度";
    String ELEMENT_CONTENT_TEMPERATURE_PROTECTION = "PDU_设置_温湿度保护_温度保护";
    String ELEMENT_CONTENT_SET_HIGH_TEMPERATURE_PROTECTION = "PDU_设置_温湿度保护_温度保护_温度过高保护";
    String ELEMENT_CONTENT_SET_LOW_TEMPERATURE_PROTECTION = "PDU_设置_温湿度保护_温度保护_温度过低保护";
    String ELEMENT_CONTENT_SAVE_HIGH_TEMPERATURE_PROTECTION = "PDU_设置_温湿度保护_温度保护_设置温度过高保护_保存";
    String ELEMENT_CONTENT_SAVE_LOW_TEMPERATURE_PROTECTION = "PDU_设置_温湿度保护_温度保护_设置温度过低保护_保存";
    String ELEMENT_CONTENT_HUMIDITY_PROTECTION = "PDU_设置_温湿度保护_湿度保护";
    String ELEMENT_CONTENT_SET_HIGH_HUMIDITY_PROTECTION = "PDU_设置_温湿度保护_湿度保护_湿度过高保护";
    String ELEMENT_CONTENT_SET_LOW_HUMIDITY_PROTECTION = "PDU_设置_温湿度保护_湿度保护_湿度过低保护";
    String ELEMENT_CONTENT_SAVE_HIGH_HUMIDITY_PROTECTION = "PDU_设置_温湿度保护_湿度保护_设置湿度过高保护_保存";
    String ELEMENT_CONTENT_SAVE_LOW_HUMIDITY_PROTECTION = "PDU_设置_温湿度保护_湿度保护_设置湿度过低保护_保存";
    //pdu详情页
    String ELEMENT_PDU_DETAIL = "PDU_详情页";
    /**
     * PDU per-socket templates take one %s for the socket number. For example,
     * String.format(ELEMENT_PDU_SWITCH, 3) gives PDU插口S3_开关. The PDU-wide labels from
     * ELEMENT_PDU_ELECTRIC_STATISTIC on have no placeholder.
     */
    String ELEMENT_PDU_SWITCH = "PDU插口S%s_开关";
    String ELEMENT_PDU_TIMING = "PDU插口S%s_定时";
    String ELEMENT_PDU_COUNT_DOWN_CONFIRM = "PDU插口S%s_倒计时_确认";
    String ELEMENT_PDU_COUNT_DOWN_CANCEL = "PDU插口S%s_倒计时_取消";
    String ELEMENT_PDU_BIND = "PDU插口S%s_绑定主机";
    String ELEMENT_PDU_BIND_DELAY_OFF = "PDU插口S%s_绑定主机_关机后关电源";
    String ELEMENT_PDU_UNBIND = "PDU插口S%s_绑定主机_解除绑定";
    String ELEMENT_PDU_REMARK = "PDU插口S%s_修改备注";
    String ELEMENT_PDU_ELECTRIC_STATISTIC = "PDU_电量_电量统计";
    String ELEMENT_PDU_ELECTRIC_STATISTIC_VOLTAGE = "PDU_电量_电量统计_电压日志";
    String ELEMENT_PDU_ELECTRIC_STATISTIC_DETAIL = "PDU_电量_电量统计_用电详情";
    String ELEMENT_PDU_ELECTRIC_LOG_SWITCH = "PDU_电量_日志查询_开关日志";
    String ELEMENT_PDU_ELECTRIC_LOG_ALARM = "PDU_电量_日志查询_预警日志";
    String ELEMENT_PDU_ELECTRIC_LOG = "PDU_电量_日志查询";
    String ELEMENT_PDU_SETTING = "PDU_设置";
    /**
     * Voltage protection follows the same save shape as the temperature labels: 设置 goes before the
     * high or low segment, then _保存.
     */
    String ELEMENT_PDU_SETTING_PROTECT_POWER = "PDU_设置_用电保护_功率保护";
    String ELEMENT_PDU_SETTING_PROTECT_POWER_ADD = "PDU_设置_用电保护_添加功率保护";
    String ELEMENT_PDU_SETTING_PROTECT_POWER_SAVE = "PDU_设置_用电保护_添加功率保护_保存";
    String ELEMENT_PDU_SETTING_PROTECT_COUNT_POWER_EDIT = "PDU_设置_用电保护_编辑总功率保护";
    String ELEMENT_PDU_SETTING_PROTECT_COUNT_POWER_SAVE = "PDU_设置_用电保护_编辑总功率保护_保存";
    String ELEMENT_PDU_SETTING_PROTECT_VOLTAGE = "PDU_设置_用电保护_电压保护";
    String ELEMENT_PDU_SETTING_PROTECT_HIGHER_VOLTAGE = "PDU_设置_用电保护_电压保护_电压过高保护";
    String ELEMENT_PDU_SETTING_PROTECT_HIGHER_VOLTAGE_SAVE = "PDU_设置_用电保护_电压保护_设置电压过高保护_保存";
    String ELEMENT_PDU_SETTING_PROTECT_LOWER_VOLTAGE = "PDU_设置_用电保护_电压保护_电压过低保护";
    String ELEMENT_PDU_SETTING_PROTECT_LOWER_VOLTAGE_SAVE = "PDU_设置_用电保护_电压保护_设置电压过低保护_保存";
    String ELEMENT_PDU_SETTING_BREAK_MEMORY = "PDU_设置_断电记忆";
    String ELEMENT_PDU_SETTING_CHECK_NET = "PDU_设置_检查网络";
    String ELEMENT_PDU_SETTING_NAME = "PDU_设置_名称";
    String ELEMENT_PDU_SETTING_NET_WAY = "PDU_设置_上网方式设置";
    String ELEMENT_PDU_SETTING_REMARK = "PDU_设置_备注";
    String ELEMENT_PDU_SETTING_DELETE = "PDU_设置_删除";
    String ELEMENT_PDU_SETTING_DELETE_CONFIRM = "PDU_设置_删除_确认";
    String ELEMENT_PDU_SETTING_ABOUT = "PDU_设置_关于";
    String ELEMENT_PDU_SETTING_ABOUT_VERSION = "PDU_设置_关于_固件版本";
    String ELEMENT_PDU_SETTING_ABOUT_UPGRADE = "PDU_设置_关于_固件版本_固件升级";
    //设置切换账号
    String ELEMENT_ACCOUNT_MANAGER = "设置_我的账号";
    String ELEMENT_ACCOUNT_MANAGER_ADD = "设置_我的账号_添加";
    String ELEMENT_ACCOUNT_MANAGER_LOGIN = "设置_我的账号_添加_添加";
    String ELEMENT_ACCOUNT_MANAGER_REGISTER = "设置_我的账号_添加_注册";
    String ELEMENT_ACCOUNT_MANAGER_EXIT = "设置_我的账号_退出";
    String ELEMENT_ACCOUNT_MANAGER_DELETE = "设置_我的账号_删除账号";
    /**
     * This holds the same words as ELEMENT_SETTING_ACCOUNT_REMOTE_RECORD without the 设置_ prefix,
     * so the two do not compare equal.
     */
    String ELEMENT_ACCOUNT_CONTROL_RECORD = "账号被控记录";
    //微信登录
    String ELEMENT_WECHAT_VERIFY = "微信登录_手机验证";
    String ELEMENT_WECHAT_ACCOUNT_BIND = "微信登录_账号绑定";
    String ELEMENT_WECHAT_ACCOUNT_SATE = "微信登录_账号安全";
    /**
     * 安装 is the page segment that ELEMENT_SPLASH_LOGIN at the top extends.
     */
    String ELEMENT_SCREEN_INSTALL = "安装";
    String ELEMENT_SCREEN_HARDWARE_SHORTCUT = "硬件快捷方式";
    String ELEMENT_SCREEN_MINE_ORDER = "Android我的订单页面";
    String ELEMENT_SCREEN_APP_PURCHASE_PAGE = "APP端内购买页";

    //发现页面
    String ELEMENT_DISCOVERY_REMOTE_HELP = "发现_远程协助";
    String ELEMENT_DISCOVERY_MIRROR = "发现_手机投屏";
    String ELEMENT_REMOTE_PROJECTION = "远协_手机投屏";
    /**
     * Mirroring actions share 手机投屏_. The account-host and LAN-host choices add one segment under
     * the choose-host label.
     */
    String ELEMENT_MIRROR_SCAN_QRCODE = "手机投屏_扫码投屏";
    String ELEMENT_MIRROR_SETTING = "手机投屏_投屏设置";
    String ELEMENT_MIRROR_CHOOSE_HOST = "手机投屏_选择主机";
    String ELEMENT_MIRROR_ACCOUNT_HOST = "手机投屏_选择主机_账号下主机";
    String ELEMENT_MIRROR_LAN_HOST = "手机投屏_选择主机_局域网主机";
    String ELEMENT_MIRROR_COPY_CODE = "手机投屏_识别码_复制";

    String ELEMENT_REMOTE_FAST_CODE = "远协_远程协助";

    //RPA
    String ELEMENT_RPA_FEEDBACK = "自动操作_意见反馈";
    String ELEMENT_RPA_STATISTICS = "设置_自动操作数据统计";
    String ELEMENT_RPA_VIEW_HELP = "自动操作_查看帮助";
    String ELEMENT_RPA_START_OPERATION = "自动操作_启动流程";
    String ELEMENT_RPA_STOP_OPERATION = "自动操作_停止流程";
    String ELEMENT_RPA_PLAYBACK = "自动操作_回放";
    String ELEMENT_RPA_START_RECORDING = "自动操作_开始录制";
    String ELEMENT_RPA_SETTING = "自动操作_设置执行参数";
    String ELEMENT_RPA_RENAME = "自动操作_重命名";
    String ELEMENT_RPA_SAVE_RENAME = "自动操作_重命名_保存";
    String ELEMENT_RPA_DELETE = "自动操作_删除";
    String ELEMENT_RPA_SETTING_EXECUTION_NUM = "自动操作_设置执行参数_勾选执行次数";
    String ELEMENT_RPA_SETTING_REPEAT = "自动操作_设置执行参数_勾选一直循环";
    String ELEMENT_RPA_SETTING_INTERVAL = "自动操作_设置执行参数_设置循环间隔";
    /**
     * The last six are short labels without the 自动操作_ prefix. The three icon labels all end in 图标.
     */
    String ELEMENT_STATISTICS = "自动操作数据统计";
    String ELEMENT_VIEW_HELP = "查看帮助";
    String ELEMENT_PLAYBACK = "回放";
    String ELEMENT_RENAME_IMG = "重命名图标";
    String ELEMENT_START_OPERATION_IMG = "启动图标";
    String ELEMENT_STOP_OPERATION_IMG = "停止图标";

}
