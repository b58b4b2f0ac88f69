package com.brivatia.sunlogin.constants;

/**
 * These codes are compile-time constants, so they can serve as switch labels. A duplicate value
 * would then fail to compile. They are not in numeric order. 100211 to 100213 form a separate
 * range, and 1003 is unused.
 */
public interface WebViewConfig {
    int TOOLBAR_MESSAGE = 1001;// 工具栏消息
    int VIEW_TITLE = 1006;// 设置标题
    int CLOSE_WINDOW = 1002;// 关闭当前页面
    int SERVICE_FAIL = 1005;// 服务器请求失败
    int OPEN_URL = 1007;// 打开新页面
    int JUMP_LOCAL_APP = 1008;// 跳转原生
    int JUMP_LOCAL_APP_TOKEN = 1025;// 跳转原生并传递token值
    int TEL_NUMBER = 1009;// 拨打电话
    int CHANGE_SKIN = 1010;// 界面换肤
    int MSG_OPEN_GRALLY = 1011;// 图库打开单选
    int MSG_OPEN_MULT_GRALLY = 1012;// 图库打开多选
    int MSG_PAY_SUCCESS = 1013;// 支付成功
    int GOOGLE_PAY = 1014;// 谷歌支付
    int MSG_OPEN_BUY = 1015;// 打开采购商城
    int MSG_RELOAD_WEB = 1016;// 从原生返回重新加载页面
    int MSG_JUMP_APP = 1017;// 提醒跳转 APP
    int MSG_SAVE_PIC = 1018;// 保存图片
    int JUMP_LOCAL_PAGE = 1019;// 跳转原生二级页面 
    int JUMP_NATIVE_PAGE = 1020;// 跳转原生页面  
    int GO_BACK_RELOAD = 1021;// 原生返回之后重新加载当前页面 
    int MSG_AUTO_RE_LOGIN = 1022;// 重复登录通知 
    int MSG_ENTERPRISE_LOGIN = 1023;// 企业账号登录
    int MSG_ADD_ENTERPRISE_ACCOUNT = 1024;// 添加企业账号登录
    int OPEN_DOMAIN_ACCESS = 100211;// 打开域访问
    int CLOSE_DOMAIN_ACCESS = 100212;// 关闭域访问
    int LOADING_FINISH = 100213;// webview 加载完成
    int MAN_MACHINE_AUTH_SUCCESS = 1026;// 人机验证返回成功
    int MAN_MACHINE_AUTH_CANCEL = 1027;// 人机验证取消
    int WEB_OPERATION = 1004;// 网页操作
    int MSG_PAY_ALI_SUBSCRIBE = 1028;// 支付宝订阅
    int MSG_PRE_LOAD_REWARD_AD = 1029;// 预加载激励视频广告
    int MSG_SHOW_REWARD_AD = 1030;// 播放激励视频广告
    int MSG_VIEW_ACTIVITY = 1031;
}
