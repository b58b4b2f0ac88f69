/*
 * Turns the JSON bodies of the account verification calls into VerifyInfo and VerifyPasswordBean.
 * Both parsers store the server's code field in the bean and read the datas object only when that
 * code is 0. A missing code or malformed JSON is reported as ERROR_CODE rather than thrown, so
 * callers must check the bean's code.
 */
package app.forgetpassword;

import com.brivatia.sunlogin.bean.VerifyInfo;
import com.brivatia.sunlogin.bean.VerifyPasswordBean;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResponseParser {
    /**
     * Stored in place of the server code when there is no code field or the body cannot be parsed.
     */
    public static final int ERROR_CODE = -1;

    public static final String DATAS_KEY = "datas";
    public static final String CODE_KEY = "code";
    public static final String QUESTION_KEY = "question";
    public static final String EMAIL_KEY = "email";
    public static final String MOBILE_KEY = "mobile";
    public static final String MESSAGE_KEY = "message";
    public static final String TOKEN_KEY = "token";

    public static final int SUCCESS_CODE = 0;
    public static final int NEED_VERIFY_CODE = 6011;


    public static VerifyInfo parseVerifyInfo(String response) {
        VerifyInfo verifyInfo = new VerifyInfo();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has(CODE_KEY)) {
                int code = jsonObject.getInt(CODE_KEY);
                // A code of 0 without a datas object throws inside the try and ends as ERROR_CODE,
                // so a body holding only code 0 yields -1; absent method fields become empty
                // strings.
                if (code == 0) {
                    JSONObject datas = jsonObject.getJSONObject(DATAS_KEY);
                    verifyInfo.setEmail(datas.has(EMAIL_KEY) ? datas.getString(EMAIL_KEY) : "");
                    verifyInfo.setPhoneNumber(datas.has(MOBILE_KEY) ? datas.getString(MOBILE_KEY) : "");
                    verifyInfo.setQuestion(datas.has(QUESTION_KEY) ? datas.getString(QUESTION_KEY) : "");
                }
                // Non-zero codes such as 6012 are kept as sent, with no fields filled.
                verifyInfo.setErrorCode(code);
            } else {
                verifyInfo.setErrorCode(ERROR_CODE);
            }
        } catch (JSONException e) {
            verifyInfo.setErrorCode(ERROR_CODE);
        }
        return verifyInfo;
    }

    public static VerifyPasswordBean parseVerifyPasswordBean(String response) {
        VerifyPasswordBean verifyPasswordBean = new VerifyPasswordBean();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has(CODE_KEY)) {
                int code = jsonObject.getInt(CODE_KEY);
                if (code == SUCCESS_CODE) {
                    JSONObject datas = jsonObject.getJSONObject(DATAS_KEY);
                    // Only the token is read; a missing token is stored as an empty string.
                    verifyPasswordBean.setToken(datas.has(TOKEN_KEY) ? datas.getString(TOKEN_KEY) : "");
                }
                verifyPasswordBean.setCode(code);
            } else {
                verifyPasswordBean.setCode(ERROR_CODE);
            }
        } catch (JSONException e) {
            verifyPasswordBean.setCode(ERROR_CODE);
        }
        return verifyPasswordBean;
    }
}
