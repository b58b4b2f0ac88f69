// Stand-in for ShareSDK (cn.sharesdk, not served here): the activity WeChat opens with its requests; no WeChat client calls it here.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
