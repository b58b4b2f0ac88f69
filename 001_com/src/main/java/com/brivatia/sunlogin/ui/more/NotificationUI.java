/*
 * A BaseWebView page that, once created, loads the notification address from Constant under the
 * promotions title.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.constants.Constant;

/**
 * 消息通知页面
 */
public class NotificationUI extends BaseWebView {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndUrl(Constant.URL_MESSAGE_NOTIFICATION, R.string.more_promotions);
    }
}
