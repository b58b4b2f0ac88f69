/*
 * Turns the numeric status codes and message texts reported by connection, login, account and
 * captcha flows into Android string resources for display. Methods that take a Context resolve the
 * resource to text right away, while the int-returning ones hand back a resource ID for the caller
 * to resolve. Every switch falls back to a default resource for unlisted input, so an unknown code
 * yields a generic message instead of an exception. The class keeps no state, and the methods do
 * not depend on each other except for the desktop pair, which share one table.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;

import com.brivatia.sunlogin.R;

public class Status2String {
    public static String getRemoteDesktopCNTS(Context context, int status) {
        // Resolves the ID picked by getRemoteDesktopCNTS(int), so the desktop codes are kept in a
        // single switch; for example status 3 gives the CNTS_CONNECTED text.
        return context.getResources().getString(getRemoteDesktopCNTS(status));
    }

    /**
     * Maps remote-camera connection states to text. It reuses the generic P2P/FWD codes 6 to 11,
     * but codes 0 to 5 use camera-specific strings.
     */
    public static String getRemoteCameraCNTS(Context context, int status) {
        int strId;
        switch (status) {
            case 0:
                strId = R.string.REMOTE_CAMERA_CNTS_P2P;
                break;
            case 1:
                strId = R.string.REMOTE_CAMERA_CNTS_FORWARD;
                break;
            // States 2 and 3 fall through to the same login message, so the camera view does not
            // show a separate text for code 3.
            case 2:
            case 3:
                strId = R.string.REMOTE_CAMERA_CNTS_LOGIN;
                break;
            case 4:
                strId = R.string.REMOTE_CAMERA_CNTS_DISCONNECTED;
                break;
            case 5:
                strId = R.string.REMOTE_CAMERA_CNTS_FIRSTFRAME;
                break;
            case 6:
                strId = R.string.P2P_CONNECTED;
                break;
            case 7:
                strId = R.string.P2P_SHAKEHANDLE;
                break;
            case 8:
                strId = R.string.FWD_CONNECTED;
                break;
            case 9:
                strId = R.string.FWD_SHAKEHANDLE;
                break;
            case 10:
                strId = R.string.FWD_DISCONNECT;
                break;
            case 11:
                strId = R.string.P2P_DISCONNECT;
                break;
            // Code 50 is shown with the same text as code 8 (FWD_CONNECTED), as in every other
            // table in this class.
            case 50:
                strId = R.string.FWD_CONNECTED;
                break;
            // 1001 appears only in the camera table; the file and desktop tables send it to the
            // unknown-status text.
            case 1001:
                strId = R.string.REMOTE_CAMERA_CNTS_CONNECTED;
                break;
            // Any unlisted code, negative values included, shows the unknownCNTSstatus text
            // instead of failing.
            default:
                strId = R.string.unknownCNTSstatus;
                break;
        }
        return context.getResources().getString(strId);
    }

    /**
     * Same layout as the camera table, but codes 2 and 3 use the hostlogin remote-file strings,
     * and code 5 has no case, so it ends up in default.
     */
    public static String getRemoteFileCNTS(Context context, int status) {
        int strId;
        switch (status) {
            case 0:
                strId = R.string.CNTS_P2P;
                break;
            case 1:
                strId = R.string.CNTS_FORWARD;
                break;
            case 2:
                strId = R.string.hostlogin_remotefile_cnts_login;
                break;
            case 3:
                strId = R.string.hostlogin_remotefile_cnts_connected;
                break;
            case 4:
                strId = R.string.CNTS_DISCONNECTED;
                break;
            // Code 5 is skipped on purpose by this switch; a first-frame status here therefore
            // shows the unknown-status text.
            case 6:
                strId = R.string.P2P_CONNECTED;
                break;
            case 7:
                strId = R.string.P2P_SHAKEHANDLE;
                break;
            case 8:
                strId = R.string.FWD_CONNECTED;
                break;
            case 9:
                strId = R.string.FWD_SHAKEHANDLE;
                break;
            case 10:
                strId = R.string.FWD_DISCONNECT;
                break;
            case 11:
                strId = R.string.P2P_DISCONNECT;
                break;
            case 50:
                strId = R.string.FWD_CONNECTED;
                break;
            default:
                strId = R.string.unknownCNTSstatus;
                break;
        }
        return context.getResources().getString(strId);
    }

    /**
     * Parses a login error code that arrives as text and returns a localized message. It resolves
     * through mContext.getString rather than getResources(), which gives the same result.
     */
    public static String loginError(Context mContext, String customString) {
        // This starting value is always overwritten, since both the empty branch and every switch
        // branch assign strId.
        int strId = R.string.ERROR_AUTH_FAILED;
        // Both null and "" count as missing input and give the unknown-error text without any
        // parsing.
        if (customString == null || "".equals(customString)) {
            strId = R.string.ERROR_UNKNOWN_ERROR;
        } else {
            int error;
            try {
                error = Integer.parseInt(customString);
            } catch (NumberFormatException e) {
                // Non-numeric text such as "abc" becomes 0. No case matches 0, so it shows the
                // auth-failed text, just like an unlisted number such as "42".
                error = 0;
            }
            switch (error) {
                case -2:
                    strId = R.string.ERROR_UNKNOWN_ERROR;
                    break;
                case -1:
                    strId = R.string.ERROR_CONNECTION_FAILED;
                    break;
                case 1:
                    strId = R.string.ERROR_CHECK_CONTROL_COOKIE_FAILED;
                    break;
                case 2:
                    strId = R.string.ERROR_COOKIE_INVALID;
                    break;
                case 3:
                    strId = R.string.ERROR_BAD_REQUEST;
                    break;
                case 4:
                    strId = R.string.ERROR_HOST_OFFLINE;
                    break;
                case 5:
                    strId = R.string.ERROR_UNKNOWN_REMOTE;
                    break;
                case 6:
                    strId = R.string.ERROR_SERVER_ERROR;
                    break;
                case 7:
                    strId = R.string.ERROR_REQUEST_TIMEOUT;
                    break;
                // Unlisted codes, including 0 from a failed parse, show ERROR_AUTH_FAILED. For
                // example "7" gives the timeout text and "-1" gives connection failed.
                default:
                    strId = R.string.ERROR_AUTH_FAILED;
                    break;
            }
        }
        return mContext.getString(strId);
    }

    /**
     * Takes its arguments in the order (status, Context), unlike the other Context methods here.
     * Codes 0 to 4 map to start, success and failure wording rather than plain state names.
     */
    public static String getStatusString(int status, Context mContext) {
        int strId;
        switch (status) {
            case 0:
                strId = R.string.CNTS_P2P_START;
                break;
            case 1:
                strId = R.string.CNTS_FORWARD_START;
                break;
            case 2:
                strId = R.string.CNTS_LOGIN_START;
                break;
            case 3:
                strId = R.string.CNTS_CONNECTED_SUCCESS;
                break;
            // Code 4 reads as a failed connection here, while the desktop and file tables call the
            // same code "disconnected".
            case 4:
                strId = R.string.CNTS_CONNECTED_FAILED;
                break;
            case 6:
                strId = R.string.P2P_CONNECTED;
                break;
            case 7:
                strId = R.string.P2P_SHAKEHANDLE;
                break;
            case 8:
                strId = R.string.FWD_CONNECTED;
                break;
            case 9:
                strId = R.string.FWD_SHAKEHANDLE;
                break;
            case 10:
                strId = R.string.FWD_DISCONNECT;
                break;
            case 11:
                strId = R.string.P2P_DISCONNECT;
                break;
            case 50:
                strId = R.string.FWD_CONNECTED;
                break;
            default:
                strId = R.string.unknownCNTSstatus;
                break;
        }
        return mContext.getResources().getString(strId);
    }

    /**
     * Matches a host's response message exactly, case included, and returns a resource ID. Some
     * branches also report an event through StatisticUtil.sendSensorEvent as a side effect.
     */
    public static int getFastStatusStatus(String message) {
        // This default holds only for the "did not response" and "Rejected the connection request"
        // cases, because those branches report an event but leave strId unchanged.
        int strId = R.string.mitebex_hostNoresponseOrRefuse;
        // A switch on a String calls message.hashCode(), so a null message throws
        // NullPointerException here.
        switch (message) {
            case "The remote host did not response":
                StatisticUtil.sendSensorEvent("远程协助_远协_断开远协", "对方无应答");
                break;
            case "ip not permitted":
                strId = R.string.str_ip_or_time_limit;
                break;
            case "Login the host failed":
                strId = R.string.mitebex_hostloginfailed;
                StatisticUtil.sendSensorEvent("远程协助_远协_断开远协", "验证码不正确");
                break;
            case "permission denied":
                strId = R.string.mitebex_host_permission_denied;
                StatisticUtil.sendSensorEvent("远程协助_远协_断开远协", "不允许访问");
                break;
            // The two channel-limit messages share one text, so callers cannot tell them apart
            // from the returned ID.
            case "connect_remote_limit":
            case "connect_remote_old_limit":
                strId = R.string.other_party_channel_limit_message;
                break;
            case "verify password fail":
                strId = R.string.ACCOUNT_REGISTER_FAILED_1014;
                StatisticUtil.sendSensorEvent("远程协助_远协_断开远协", "验证码不正确");
                break;
            case "Rejected the connection request":
                StatisticUtil.sendSensorEvent("远程协助_远协_断开远协", "对方拒绝");
                break;
            case "no logon windows user":
                strId = R.string.NO_WINDOWS_LOGIN;
                break;
            // Any other text, including "" or a difference only in case, gives the unknown-status
            // ID and reports the raw message appended to the event label.
            default:
                strId = R.string.unknownCNTSstatus;
                StatisticUtil.sendSensorEvent("远程协助_远协_断开远协", "未知错误:" + message);
                break;
        }
        return strId;
    }

    /**
     * Maps a numeric login result code to a resource ID. Positive codes appear to come from the
     * server and negative ones from the local network layer, and both share one switch.
     */
    public static int getLoginStatus(int code) {
        // Codes with no case, such as 0, 4, -3, -5 or -11, keep this host-offline ID.
        int strId = R.string.ERROR_HOST_OFFLINE;
        switch (code) {
            case 6:
                strId = R.string.ERROR_CONNECTION_FAILED;
                break;
            // Codes 1, 3 and 8, together with -2 further down, all lead to the same auth-failed
            // text.
            case 1:
            case 3:
            case 8:
                strId = R.string.ERROR_AUTH_FAILED;
                break;
            case 2:
                strId = R.string.ERROR_COOKIE_INVALID;
                break;
            case 5:
                strId = R.string.ERROR_UNKNOWN_REMOTE;
                break;
            case 7:
                strId = R.string.ERROR_REQUEST_TIMEOUT;
                break;
            // -1 gives the network-error string here, whereas loginError maps "-1" to
            // ERROR_CONNECTION_FAILED, so the same number yields different text depending on the
            // method.
            case -1:
                strId = R.string.error_net_work;
                break;
            case -2:
                strId = R.string.ERROR_AUTH_FAILED;
                break;
            case -6:
                strId = R.string.ERROR_REQUEST_TIMEOUT;
                break;
            case -7:
                strId = R.string.error_invalid_ssl;
                break;
            case -8:
                strId = R.string.error_invalid_response;
                break;
            case -9:
                strId = R.string.error_close_connected;
                break;
            case -10:
                strId = R.string.ERROR_UNKNOWN_ERROR;
                break;
            case -12:
                strId = R.string.host_channel_limit_message;
                break;
            case -20:
                strId = R.string.str_ip_or_time_limit;
                break;
            case -4:
                strId = R.string.error_invalid_argment;
                break;
            case 50:
                strId = R.string.str_access_password_error;
                break;
        }
        return strId;
    }

    /**
     * Returns from inside each case instead of using break, so the default return covers every
     * unlisted status.
     */
    public static int getRemoteDesktopCNTS(int status) {
        switch (status) {
            case 0:
                return R.string.CNTS_P2P;
            case 1:
                return R.string.CNTS_FORWARD;
            case 2:
                return R.string.CNTS_LOGIN;
            case 3:
                return R.string.CNTS_CONNECTED;
            case 4:
                return R.string.CNTS_DISCONNECTED;
            case 5:
                return R.string.CNTS_FIRSTFRAME;
            case 6:
                return R.string.P2P_CONNECTED;
            case 7:
                return R.string.P2P_SHAKEHANDLE;
            case 8:
                return R.string.FWD_CONNECTED;
            case 9:
                return R.string.FWD_SHAKEHANDLE;
            case 10:
                return R.string.FWD_DISCONNECT;
            case 11:
                return R.string.P2P_DISCONNECT;
            case 50:
                return R.string.FWD_CONNECTED;
            default:
                return R.string.unknownCNTSstatus;
        }
    }

    /**
     * Maps account registration result codes to resource IDs, mostly one-to-one, with code 1014
     * going to ACCOUNT_REGISTER_FAILED_1014.
     */
    public static int getStatusInfo(int code) {
        // Unlisted codes such as 1001 or 6005 keep this generic failure ID, the same one case -1
        // sets explicitly.
        int strId = R.string.ACCOUNT_REGISTER_FAILED;
        switch (code) {
            case 0:
                strId = R.string.ACCOUNT_REGISTER_SUCCESSFUL;
                break;
            case -1:
                strId = R.string.ACCOUNT_REGISTER_FAILED;
                break;
            case 1003:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1003;
                break;
            case 1004:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1004;
                break;
            case 1005:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1005;
                break;
            case 1006:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1006;
                break;
            case 1007:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1007;
                break;
            case 1008:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1008;
                break;
            case 1009:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1009;
                break;
            case 1010:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1010;
                break;
            case 1011:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1011;
                break;
            case 1012:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1012;
                break;
            case 1013:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1013;
                break;
            case 1014:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1014;
                break;
            case 1015:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1015;
                break;
            case 1214:
                strId = R.string.ACCOUNT_REGISTER_FAILED_1214;
                break;
            case 6001:
                strId = R.string.account_Exceed_limits;
                break;
            case 6002:
                strId = R.string.message_send_fast;
                break;
            case 6003:
                strId = R.string.message_send_fail;
                break;
            case 6004:
                strId = R.string.phone_number_is_wrong;
                break;
            case 6014:
                strId = R.string.email_code_erro;
                break;
            case 8080:
                strId = R.string.unknow_error;
                break;
        }
        return strId;
    }

    /**
     * A smaller table for captcha sending. It shares codes 6002 to 6004 and 8080 with
     * getStatusInfo, but it adds 6020 and uses a different fallback.
     */
    public static int getSendCaptchaStatusInfo(int code) {
        // Any code not listed, success codes included, keeps this get_mitebex_pwd_fail ID, so
        // callers must check for success before calling this.
        int strId = R.string.get_mitebex_pwd_fail;
        switch (code) {
            case 6002:
                strId = R.string.message_send_fast;
                break;
            case 6003:
                strId = R.string.message_send_fail;
                break;
            case 6004:
                strId = R.string.phone_number_is_wrong;
                break;
            case 6020:
                strId = R.string.captcha_verify_code_get_frequent;
                break;
            case 8080:
                strId = R.string.unknow_error;
                break;
        }
        return strId;
    }
}
