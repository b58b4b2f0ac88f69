/*
 * Implements the registration model by forwarding each call to static request helpers that return
 * a Flowable of the raw response body. Email and mobile requests carry a type string chosen from a
 * boolean flag, plus the register tag. The two extra Flowable<Integer> methods map the body to its
 * integer "code" field through the static parsers. If a parser throws, the exception reaches
 * subscribers as a stream error, not as a thrown call.
 */
package app.register;

import app.auth2.ClientIdUtil;
import app.util.SunloginApi;
import app.parser.JsonRequests;

import io.reactivex.Flowable;

public class RegisterApiImpl implements RegisterContracts.RegisterApi {

    public static final String EMAIL_TYPE = "email";
    public static final String MOBILE_TYPE = "mobile";
    public static final String REGISTER_TYPE = "register";


    @Override
    public Flowable<String> sendSmsCaptcha(String accountName, String accountPwd,
                                             String mobile, String trust, int medium) {
        return SunloginApi.postDeviceMessage(accountName, accountPwd, mobile, trust, medium);
    }

    @Override
    public Flowable<String> sendRegisterCode(String account, String code, boolean isEmail) {
        // true selects the email type and false the mobile type. The client id is read from
        // ClientIdUtil at call time rather than taken from the caller.
        String type = isEmail ? EMAIL_TYPE : MOBILE_TYPE;
        return SunloginApi.postAccountAction(type, code, account,
                ClientIdUtil.getClientId(), REGISTER_TYPE);
    }

    @Override
    public Flowable<String> registerAccount(String email, String mobile,
                                              String password, String clientId, String code) {
        return SunloginApi.postRegistrationRequest(email, mobile, clientId, password, code);
    }

    @Override
    public Flowable<String> sendEmailOrMobileCode(String email, String clientId, boolean isEmail) {
        String type = isEmail ? EMAIL_TYPE : MOBILE_TYPE;
        // The caller's clientId argument is not forwarded here; the helper gets the type, the
        // account string, clientId, then the register tag, in that order.
        return SunloginApi.postAccountRequest(type, email, clientId, REGISTER_TYPE);
    }

    @Override
    public Flowable<String> sendCaptchaByType(String equipmentSN, String type, String trust, int medium) {
        // The serial fills both of the helper's first two argument slots, followed by trust, then
        // type, then medium.
        return SunloginApi.postDeviceMessage(equipmentSN, equipmentSN, trust, type, medium);
    }

    /**
     * 解析注册码响应，提取 "code" 字段。
     */
    public static Integer parseRegisterCode(String responseBody) throws Exception {
        // The stream's map step calls this for each response body, so anything it throws ends that
        // stream with an error.
        return JsonRequests.getIntField(responseBody, "code");
    }

    /**
     * 解析账号验证码响应，提取 "code" 字段。
     */
    public static Integer parseVerifyCode(String responseBody) throws Exception {
        return JsonRequests.getIntField(responseBody, "code");
    }

    /**
     * 发送短信或语音验证码。
     *
     * @param account 手机号
     * @param medium  2 为语音，其余为短信
     * @return 响应中的 "code" 字段
     */
    public Flowable<Integer> sendSmsOrVoiceCode(String account, int medium) {
        String mediumStr;
        // Only medium 2 selects voice. Every other value, for example 1, 0 or -1, falls back to
        // sms.
        if (medium == 2) {
            mediumStr = "voice";
        } else {
            mediumStr = "sms";
        }
        // The request emits the raw body, and map replaces it with the parsed code before it
        // reaches the subscriber.
        return SunloginApi.requestRegisterCode(account, mediumStr)
                .map(RegisterApiImpl::parseRegisterCode);
    }

    /**
     * 通过账号发送验证码。
     *
     * @param uid 用户账号
     * @return 响应中的 "code" 字段
     */
    public Flowable<Integer> sendCodeByAccount(String uid) {
        return SunloginApi.requestAccountCode(uid)
                .map(RegisterApiImpl::parseVerifyCode);
    }
}
