/*
 * Translates connection states, connection errors and account or verification result codes into
 * Android string resource IDs, or into resolved text, for display. Each method is a separate
 * stateless switch with a fallback resource for values it does not list. Some methods return only
 * the ID, for the caller to resolve. Others take a Context and resolve the text themselves. The
 * string-keyed error lookup also records a disconnect reason to analytics, so every call to it may
 * log an event.
 */
package app.util;

import android.content.Context;

import com.brivatia.sunlogin.R;

public class ConnectStatusMessages {

    /**
     * Matches the exact message text and returns its resource ID; text that matches no case keeps
     * the unknown-status ID set first. A String switch calls hashCode on its argument, so a null
     * message throws NullPointerException and callers must pass non-null text.
     */
    public static int getErrorMessageId(String errorMessage) {
        int textResId = R.string.unknownCNTSstatus;
        switch (errorMessage) {
            // Refusal and no-response share one user-facing message but record different analytics
            // values, so reporting can still tell the two causes apart.
            case "Rejected the connection request":
                textResId = R.string.mitebex_hostNoresponseOrRefuse;
                AnalyticsHelper.recordKeyValue("远程协助_远协_断开远协", "对方拒绝");
                break;
            case "The remote host did not response":
                textResId = R.string.mitebex_hostNoresponseOrRefuse;
                AnalyticsHelper.recordKeyValue("远程协助_远协_断开远协", "对方无应答");
                break;
            case "permission denied":
                textResId = R.string.mitebex_host_permission_denied;
                AnalyticsHelper.recordKeyValue("远程协助_远协_断开远协", "不允许访问");
                break;
            // This case records nothing to analytics, and neither do the channel-limit, blacklist
            // and IP cases below.
            case "no logon windows user":
                textResId = R.string.NO_WINDOWS_LOGIN;
                break;
            case "verify password fail":
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1014;
                AnalyticsHelper.recordKeyValue("远程协助_远协_断开远协", "验证码不正确");
                break;
            // Records the same analytics value as the password-verification case above, so
            // reporting does not separate these two causes.
            case "Login the host failed":
                textResId = R.string.mitebex_hostloginfailed;
                AnalyticsHelper.recordKeyValue("远程协助_远协_断开远协", "验证码不正确");
                break;
            // All three limit codes fall through to one shared message.
            case "connect_remote_limit":
            case "connect_remote_old_limit":  // 协助方的远控通道已经满了
            case "connect_remote_kvm_limit": //协助方的kvm通道已满
                textResId = R.string.other_party_channel_limit_message;
                break;
            case "connect_remote_blacklist":
                textResId = R.string.connect_blacklist_tips;
                break;
            case "ip not permitted":
                textResId = R.string.str_ip_or_time_limit;
                break;
            // Unrecognised text is appended to the analytics value, so an input of "timeout"
            // records the prefix followed by "timeout", while the returned ID stays the
            // unknown-status string.
            default:
                AnalyticsHelper.recordKeyValue("远程协助_远协_断开远协", "未知错误:" + errorMessage);
                break;
        }
        return textResId;
    }

    /**
     * Maps a numeric connection status to an error message resource. Every value not listed, for
     * example 0 or 42, yields the host-offline message.
     */
    public static int getConnectErrorId(int remoteConnStatus) {
        int textResId;
        switch (remoteConnStatus) {
            case -20://IP或时间限制
                textResId = R.string.str_ip_or_time_limit;
                break;
            case -12://本地协助通道连接数超过限制
                textResId = R.string.host_channel_limit_message;
                break;
            case -10:
                textResId = R.string.ERROR_UNKNOWN_ERROR;
                break;
            case -9:
                textResId = R.string.error_close_connected;
                break;
            case -8:
                textResId = R.string.error_invalid_response;
                break;
            case -7:
                textResId = R.string.error_invalid_ssl;
                break;
            // -6 and 7 both map to the timeout message.
            case -6:
                textResId = R.string.ERROR_REQUEST_TIMEOUT;
                break;
            case -4:
                textResId = R.string.error_invalid_argment;
                break;
            // -2, 1, 3 and 8 all produce the authentication-failure message.
            case -2:
            case 1:
            case 3:
            case 8:
                textResId = R.string.ERROR_AUTH_FAILED;
                break;
            case -1://网络连接不可用
                textResId = R.string.error_net_work;
                break;
            case 2:
                textResId = R.string.ERROR_COOKIE_INVALID;
                break;
            case 5:
                textResId = R.string.ERROR_UNKNOWN_REMOTE;
                break;
            case 6:
                textResId = R.string.ERROR_CONNECTION_FAILED;
                break;
            case 7:
                textResId = R.string.ERROR_REQUEST_TIMEOUT;
                break;
            case 50://协助密码不正确
                textResId = R.string.str_access_password_error;
                break;
            case 134340622://对方未设置访问密码
                textResId = R.string.client_no_access_pwd;
                break;
            // 4 and 150626313 are listed explicitly but give the same result as the default.
            case 4:
            case 150626313:
            default:
                textResId = R.string.ERROR_HOST_OFFLINE;
                break;
        }
        return textResId;
    }

    /**
     * Resolves a connection-state number to text. States 0 to 5 use camera-specific strings, and 6
     * to 11 and 50 use the shared P2P and forwarding strings. 2 and 3 both show the login text,
     * and 1001 is recognised only in this lookup.
     */
    public static String getCntsStatusText(Context context, int status) {
        int textResId;
        switch (status) {
            case 0:
                textResId = R.string.REMOTE_CAMERA_CNTS_P2P;
                break;
            case 1:
                textResId = R.string.REMOTE_CAMERA_CNTS_FORWARD;
                break;
            case 2:
                textResId = R.string.REMOTE_CAMERA_CNTS_LOGIN;
                break;
            case 3:
                textResId = R.string.REMOTE_CAMERA_CNTS_LOGIN;
                break;
            case 4:
                textResId = R.string.REMOTE_CAMERA_CNTS_DISCONNECTED;
                break;
            case 5:
                textResId = R.string.REMOTE_CAMERA_CNTS_FIRSTFRAME;
                break;
            case 6:
                textResId = R.string.P2P_CONNECTED;
                break;
            case 7:
                textResId = R.string.P2P_SHAKEHANDLE;
                break;
            case 8:
                textResId = R.string.FWD_CONNECTED;
                break;
            case 9:
                textResId = R.string.FWD_SHAKEHANDLE;
                break;
            case 10:
                textResId = R.string.FWD_DISCONNECT;
                break;
            case 11:
                textResId = R.string.P2P_DISCONNECT;
                break;
            // 50 reuses the forwarding-connected text, as it does in every sibling lookup.
            case 50:
                textResId = R.string.FWD_CONNECTED;
                break;
            case 1001:
                textResId = R.string.REMOTE_CAMERA_CNTS_CONNECTED;
                break;
            default:
                textResId = R.string.unknownCNTSstatus;
        }

        return context.getResources().getString(textResId);
    }

    /**
     * Returns an ID instead of text and uses the plain connection strings for 0 to 5, with 3
     * getting its own connected string. It has no 1001 case, so 1001 gives the unknown-status ID
     * here while getCntsStatusText gives connected text.
     */
    public static int getCntsStatusResId(int status){
        int textResId;
        switch (status){
            case 0:
                textResId = R.string.CNTS_P2P;
                break;
            case 1:
                textResId = R.string.CNTS_FORWARD;
                break;
            case 2:
                textResId = R.string.CNTS_LOGIN;
                break;
            case 3:
                textResId = R.string.CNTS_CONNECTED;
                break;
            case 4:
                textResId = R.string.CNTS_DISCONNECTED;
                break;
            case 5:
                textResId = R.string.CNTS_FIRSTFRAME;
                break;
            case 6:
                textResId = R.string.P2P_CONNECTED;
                break;
            case 7:
                textResId = R.string.P2P_SHAKEHANDLE;
                break;
            case 8:
                textResId = R.string.FWD_CONNECTED;
                break;
            case 9:
                textResId = R.string.FWD_SHAKEHANDLE;
                break;
            case 10:
                textResId = R.string.FWD_DISCONNECT;
                break;
            case 11:
                textResId = R.string.P2P_DISCONNECT;
                break;
            case 50:
                textResId = R.string.FWD_CONNECTED;
                break;
            default:
                textResId = R.string.unknownCNTSstatus;
        }
        return textResId;
    }

    /**
     * Resolves the ID from getCntsStatusResId with the given Context, so both methods always agree
     * on which string a state maps to.
     */
    public static String getCntsStatusString(Context context, int status) {
        return context.getResources().getString(getCntsStatusResId(status));
    }

    /**
     * Differs from getCntsStatusResId in using its own login and connected strings for 2 and 3. It
     * has no case 5, so state 5 resolves to the unknown-status text here.
     */
    public static String getCntsStatusTextBasic(Context context, int status) {
        int textResId;
        switch (status) {
            case 0:
                textResId = R.string.CNTS_P2P;
                break;
            case 1:
                textResId = R.string.CNTS_FORWARD;
                break;
            case 2:
                textResId = R.string.hostlogin_remotefile_cnts_login;
                break;
            case 3:
                textResId = R.string.hostlogin_remotefile_cnts_connected;
                break;
            case 4:
                textResId = R.string.CNTS_DISCONNECTED;
                break;
            case 6:
                textResId = R.string.P2P_CONNECTED;
                break;
            case 7:
                textResId = R.string.P2P_SHAKEHANDLE;
                break;
            case 8:
                textResId = R.string.FWD_CONNECTED;
                break;
            case 9:
                textResId = R.string.FWD_SHAKEHANDLE;
                break;
            case 10:
                textResId = R.string.FWD_DISCONNECT;
                break;
            case 11:
                textResId = R.string.P2P_DISCONNECT;
                break;
            case 50:
                textResId = R.string.FWD_CONNECTED;
                break;
            default:
                textResId = R.string.unknownCNTSstatus;
                break;
        }

        return context.getResources().getString(textResId);
    }

    /**
     * Any code not listed, including 0, gives the generic mitebex failure message.
     */
    public static int getMitebexMessageId(int errorCode) {
        int textResId;
        switch (errorCode) {
            // 8080 gives the general unknown-error text, which is distinct from the default
            // failure message.
            case 8080:
                textResId = R.string.unknow_error;
                break;
            case 6020:
                textResId = R.string.captcha_verify_code_get_frequent;
                break;
            case 6004:
                textResId = R.string.phone_number_is_wrong;
                break;
            case 6002:
                textResId = R.string.message_send_fast;
                break;
            case 6003:
                textResId = R.string.message_send_fail;
                break;
            default:
                textResId = R.string.get_mitebex_pwd_fail;
                break;
        }
        return textResId;
    }

    /**
     * Unlike getMitebexMessageId, 0 here maps to a success message, so a raw result code can be
     * passed for both outcomes. -1 and any code not listed give the generic registration-failure
     * text.
     */
    public static int getAccountRegisterMessageId(int errorCode) {
        int textResId;
        switch (errorCode) {
            case 0:
                textResId = R.string.ACCOUNT_REGISTER_SUCCESSFUL;
                break;
            case -1:
                textResId = R.string.ACCOUNT_REGISTER_FAILED;
                break;
            // 1003 to 1015 and 1214 each have a dedicated resource.
            case 1003:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1003;
                break;
            case 1004:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1004;
                break;
            case 1005:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1005;
                break;
            case 1006:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1006;
                break;
            case 1007:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1007;
                break;
            case 1008:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1008;
                break;
            case 1009:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1009;
                break;
            case 1010:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1010;
                break;
            case 1011:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1011;
                break;
            case 1012:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1012;
                break;
            case 1013:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1013;
                break;
            case 1014:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1014;
                break;
            case 1015:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1015;
                break;
            case 1214:
                textResId = R.string.ACCOUNT_REGISTER_FAILED_1214;
                break;
            // 8080, 6002, 6003 and 6004 share resources with getMitebexMessageId, so editing those
            // strings changes both flows. 6001 and 6014 are handled only here.
            case 8080:
                textResId = R.string.unknow_error;
                break;
            case 6001:
                textResId = R.string.account_Exceed_limits;
                break;
            case 6004:
                textResId = R.string.phone_number_is_wrong;
                break;
            case 6002:
                textResId = R.string.message_send_fast;
                break;
            case 6014:
                textResId = R.string.email_code_erro;
                break;
            case 6003:
                textResId = R.string.message_send_fail;
                break;
            default:
                textResId = R.string.ACCOUNT_REGISTER_FAILED;
        }

        return textResId;
    }

    /**
     * Takes (status, context), the reverse order of the other Context-taking methods. Uses start
     * wording for 0 to 2 and success or failure wording for 3 and 4. Like getCntsStatusTextBasic
     * it has no case 5, so 5 gives the unknown-status text.
     */
    public static String getCntsStartText(int status, Context context) {
        int textResId;
        switch (status) {
            case 0:
                textResId = R.string.CNTS_P2P_START;
                break;
            case 1:
                textResId = R.string.CNTS_FORWARD_START;
                break;
            case 2:
                textResId = R.string.CNTS_LOGIN_START;
                break;
            case 3:
                textResId = R.string.CNTS_CONNECTED_SUCCESS;
                break;
            case 4:
                textResId = R.string.CNTS_CONNECTED_FAILED;
                break;
            case 6:
                textResId = R.string.P2P_CONNECTED;
                break;
            case 7:
                textResId = R.string.P2P_SHAKEHANDLE;
                break;
            case 8:
                textResId = R.string.FWD_CONNECTED;
                break;
            case 9:
                textResId = R.string.FWD_SHAKEHANDLE;
                break;
            case 10:
                textResId = R.string.FWD_DISCONNECT;
                break;
            case 11:
                textResId = R.string.P2P_DISCONNECT;
                break;
            case 50:
                textResId = R.string.FWD_CONNECTED;
                break;
            default:
                textResId = R.string.unknownCNTSstatus;
                break;
        }
        return context.getResources().getString(textResId);
    }

    public static String getErrorText(Context context, String errorcode) {
        // Null or empty input returns the unknown-error text before any parsing happens.
        if (errorcode == null || "".equals(errorcode)) {
            return context.getString(R.string.ERROR_UNKNOWN_ERROR);
        }
        // A non-numeric input such as "abc" leaves code at 0. Zero has no case, so it reaches the
        // default authentication-failure text rather than the unknown-error text.
        int code = 0;
        int textId = R.string.ERROR_UNKNOWN_ERROR;
        try {
            code = Integer.parseInt(errorcode);
        } catch (NumberFormatException e) {
            // non-numeric codes are treated as 0
        }

        switch (code) {
            // Here -1 means connection failure, whereas getConnectErrorId maps -1 to the
            // network-unavailable text, so the two tables cannot be swapped for each other.
            case -1:
                textId = R.string.ERROR_CONNECTION_FAILED;
                break;
            case -2:
                textId = R.string.ERROR_UNKNOWN_ERROR;
                break;
            case 1:
                textId = R.string.ERROR_CHECK_CONTROL_COOKIE_FAILED;
                break;
            case 2:
                textId = R.string.ERROR_COOKIE_INVALID;
                break;
            case 3:
                textId = R.string.ERROR_BAD_REQUEST;
                break;
            case 4:
                textId = R.string.ERROR_HOST_OFFLINE;
                break;
            case 5:
                textId = R.string.ERROR_UNKNOWN_REMOTE;
                break;
            case 6:
                textId = R.string.ERROR_SERVER_ERROR;
                break;
            case 7:
                textId = R.string.ERROR_REQUEST_TIMEOUT;
                break;
            case 8:
                textId = R.string.ERROR_AUTH_FAILED;
                break;
            // Every code not listed, including 0 from a failed parse, gives the same text as 8.
            default:
                textId = R.string.ERROR_AUTH_FAILED;
        }

        return context.getString(textId);
    }
}
