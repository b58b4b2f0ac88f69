package com.iot.home.listener;

import com.tuya.smart.android.user.bean.User;

/**
 * @Description 登录回调
 */
public interface ILoginListener extends IBaseListener {


    /**
     * 登录成功回调
     *
     * @param user 已登录用户信息对象
     * @param uid  tuya userId
     */
    void onSuccess(User user, long uid);

}
