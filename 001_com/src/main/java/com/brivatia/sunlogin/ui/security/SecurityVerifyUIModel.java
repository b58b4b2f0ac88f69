/*
 * Maps the channel flag to "email" or "mobile" and passes both requests to RequestServerUtils with
 * the fixed action "newclient".
 */
package com.brivatia.sunlogin.ui.security;

import com.brivatia.sunlogin.util.RequestServerUtils;

import io.reactivex.Flowable;

@Deprecated
public class SecurityVerifyUIModel implements SecurityVerifyUIContract.ISecurityVerifyUIModel {
    private static  final String ACTION = "newclient";
    private static  final String METHOD_EMAIL = "email";
    private static  final String METHOD_MOBILE = "mobile";

    @Override
    public Flowable<String> sendVerifyCode(String account, String password, boolean isEmailVerify) {
        return RequestServerUtils
                .sendVerifyCode(isEmailVerify ? METHOD_EMAIL : METHOD_MOBILE, account, password, ACTION);
    }

    @Override
    public Flowable<String> sendVerifyResult(String verifyResult, String verifyCode, boolean isEmailVerify) {
        return RequestServerUtils.securityVerify(isEmailVerify ? METHOD_EMAIL : METHOD_MOBILE, verifyCode, verifyResult, SecurityUtils.getClientId(), ACTION);
    }


}
