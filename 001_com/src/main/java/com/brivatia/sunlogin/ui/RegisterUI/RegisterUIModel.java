/*
 * Adapts registration requests onto static RequestServerUtils calls and returns their
 * response-body Flowables unchanged, except for two helpers that extract the integer "code" field.
 * The verification calls pick the "email" or "mobile" method string from a flag and always send
 * the fixed action "register".
 */
package com.brivatia.sunlogin.ui.RegisterUI;

import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;

import io.reactivex.Flowable;

public class RegisterUIModel implements RegisterUIContract.IRegisterUIModel {

    private static final String METHOD_MOBILE = "mobile";
    private static final String METHOD_EMAIL = "email";
    private static final String ACTION = "register";

    /**
     * Emits only the response's "code" value, not the full body.
     */
    public Flowable<Integer> verifyPhoneNum(String phone) {
        return RequestServerUtils.validationPhone(phone).map(s -> JSONUtils.parseJsonInt(s, "code"));
    }

    public Flowable<Integer> phoneRegSendSMSCaptcha(String phone, int captchaType) {
        // A captchaType of 2 requests a voice call; any other value, such as 1, requests an SMS.
        return RequestServerUtils.registerSendSMSCode(phone, captchaType == 2 ? "voice" : "sms")
                .map(bodyStr -> JSONUtils.parseJsonInt(bodyStr, "code"));
    }

    @Override
    public Flowable<String> sendVerifyCode(String account, String target, boolean isEmail) {
        String method = isEmail ? METHOD_EMAIL : METHOD_MOBILE;
        // account and target are forwarded separately; the email captcha path in
        // RegisterUIPresenter passes the same address for both.
        return RequestServerUtils.sendVerifyCode(method, account, target, ACTION);
    }

    @Override
    public Flowable<String> verifyCaptcha(String account, String captcha, boolean isEmail) {
        // The callee receives captcha before account, followed by the client id from
        // SecurityUtils.
        return RequestServerUtils.securityVerify(isEmail ? METHOD_EMAIL : METHOD_MOBILE, captcha, account, SecurityUtils.getClientId(), ACTION);
    }

    @Override
    public Flowable<String> registerAccount(String name, String phone, String captcha, String realPass,
                                            int captchaType) {
        return RequestServerUtils.registerCommonAccount(name, phone, captcha, realPass, captchaType);
    }

    @Override
    public Flowable<String> registerAccountEmail(String name, String phone, String captcha, String realPass, String chatId) {
        // realPass is forwarded before captcha, the reverse of this method's own parameter order,
        // so callers must keep this method's order.
        return RequestServerUtils.registerAccountWithCommon(name, phone, realPass, captcha, chatId);
    }

    @Override
    public Flowable<String> registerAccount(String phone, String realPass, String captcha,
                                            int captchaType) {
        // Phone registration sends the phone number both as the account name and as the phone.
        return RequestServerUtils.registerCommonAccount(phone, phone, captcha, realPass, captchaType);
    }
}
