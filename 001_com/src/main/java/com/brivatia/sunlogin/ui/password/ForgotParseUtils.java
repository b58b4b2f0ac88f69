/*
 * Turns the JSON replies of the verification-method and verification requests into VerifyInfo and
 * VerifyPasswordBean. Each reads the top-level code, copies fields from the datas object only when
 * the code is 0, and stores the code. A reply without a code, or one that fails to parse, gives -1
 * instead of throwing.
 */
package com.brivatia.sunlogin.ui.password;

import com.brivatia.sunlogin.bean.VerifyInfo;
import com.brivatia.sunlogin.bean.VerifyPasswordBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码及问题解析
 */
public class ForgotParseUtils {

    public static final int USER_NOT_EXIST_CODE = 6011;
    public static final int SUCCESS_CODE = 0;
    /**
     * Code for a reply with no code field or one that cannot be parsed; callers always get an
     * object back.
     */
    public static final int JSON_PARSE_ERROR = -1;

    private static final String CODE = "code";
    private static final String MESSAGE = "message";
    private static final String DATAS = "datas";

    private static final String MOBILE = "mobile";
    private static final String EMAIL = "email";
    private static final String QUESTION = "question";

    private static final String TOKEN = "token";

    /**
     * Keys missing from datas become empty strings, so applyData's emptiness checks hide those
     * rows. Example: code 0 with only mobile in datas gives a phone value, empty email and
     * question, and error code 0.
     */
    public static VerifyInfo getVerifyInfo(String verifyResult) {
        VerifyInfo verifyInfo = new VerifyInfo();
        try {
            JSONObject json = new JSONObject(verifyResult);
            if (json.has(CODE)) {
                int code = json.getInt(CODE);
                if (code == SUCCESS_CODE) {
                    // If datas is missing, getJSONObject throws before setErrorCode runs, so the
                    // catch records -1 even though the code was 0.
                    JSONObject datas = json.getJSONObject(DATAS);
                    String email = datas.has(EMAIL) ? datas.getString(EMAIL) : "";
                    String phone = datas.has(MOBILE) ? datas.getString(MOBILE) : "";
                    String question = datas.has(QUESTION) ? datas.getString(QUESTION) : "";
                    verifyInfo.setEmail(email);
                    verifyInfo.setPhoneNumber(phone);
                    verifyInfo.setQuestion(question);
                }
                verifyInfo.setErrorCode(code);

            } else {
                verifyInfo.setErrorCode(JSON_PARSE_ERROR);
            }
        } catch (JSONException e) {
            verifyInfo.setErrorCode(JSON_PARSE_ERROR);
        }
        return verifyInfo;
    }

    /**
     * Same pattern as getVerifyInfo: the token is copied only on code 0 and becomes an empty
     * string when absent.
     */
    public static VerifyPasswordBean getVerifyResult(String verifyResult) {
        VerifyPasswordBean verifyPasswordBean = new VerifyPasswordBean();
        try {
            JSONObject json = new JSONObject(verifyResult);
            if (json.has(CODE)) {
                int code = json.getInt(CODE);
                if (code == SUCCESS_CODE) {
                    // A missing datas object throws here, so the result is -1 rather than a
                    // success with no token.
                    JSONObject datas = json.getJSONObject(DATAS);
                    String token = datas.has(TOKEN) ? datas.getString(TOKEN) : "";
                    verifyPasswordBean.setToken(token);
                }
                verifyPasswordBean.setCode(code);

            } else {
                verifyPasswordBean.setCode(JSON_PARSE_ERROR);
            }
        } catch (JSONException e) {
            verifyPasswordBean.setCode(JSON_PARSE_ERROR);
        }
        return verifyPasswordBean;
    }

}
