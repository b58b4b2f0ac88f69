/*
 * Gathers the app's shared keys, header names, path fragments, status strings and numeric codes as
 * interface fields, which Java makes public static final. Any class can read them as
 * AppConstants.name, or by simple name if it implements the interface. Most fields are
 * compile-time constants, so the compiler copies their values into each class that reads them.
 * Five fields instead get their values from HostManager getters when the interface is first
 * initialized. Nested interfaces group related codes and strings, and their members are reached
 * through the nested name, such as StatusCodes.valueOne.
 */
package app.constants;

import com.brivatia.sunlogin.hostmanager.HostManager;

/**
 * Declares no methods; implementing it only brings these fields and the nested interface names
 * into scope. Several fields share a value: zeroValue, zeroValueAlt, zeroValueB, zeroValueC and
 * zeroValueD are each 0. They are still separate constants, so editing one leaves the others
 * unchanged.
 */
public interface AppConstants {

    /**
     * String keys and values here are matched with Java string equality, which is exact and
     * case-sensitive: "Cookie" equals cookieHeader, but "cookie" does not.
     */
    String authCodeKey = "auth_code";
    String enabledKey = "enabled";
    String zeroString = "0";
    String remoteNotPermissionPath = "explogin/remote_not_permission";
    int value4 = 4;
    String platformKey = "platform";
    String updateHostManagerAction = "UPDATE_HOST_MANAGER";
    String startRpaOperation = "START_RPA_OPERATION";
    int code3000 = 3000;
    String registerTypeKey = "register_type";
    String requestUserPolicy = "REQUEST_USER_POLICY";
    String errCheckControlCookieFailed = "ERR_CHECK_CONTROL_COOKIE_FAILED";
    int code3001 = 3001;
    String cookieHeader = "Cookie";
    String remoteDesktopFreeTipsTime = "REMOTE_DESKTOP_FREE_TIPS_TIME";
    String errCookieInvalid = "ERR_COOKIE_INVALID";
    int code3003 = 3003;
    String successValue = "SUCCESS";
    String remoteDesktopFreeTipsInfo = "REMOTE_DESKTOP_FREE_TIPS_INFO";
    String errBadRequest = "ERR_BAD_REOUEST";
    int code8000 = 8000;
    String pageKey = "page";
    String remoteDesktopFreeTipsCount = "REMOTE_DESKTOP_FREE_TIPS_COUNT";
    String errOffline = "ERR_OFFLINE";
    int code8001 = 8001;
    String parameterKey = "parameter";
    String verifySecurityAccount = "VERIFY_SECURITY_ACCOUNT";
    String remoteDesktopPluginIndex = "REMOTE_DESKTOP_PLUGIN_INDEX";
    String errUnknownRemote = "ERR_UNKNOWN_REMOTE";
    int code8002 = 8002;
    String grantValue = "grant";
    String verifySecurityCode = "VERIFY_SECURITY_CODE";
    String freeLimit = "free_limit";
    String errServerError = "ERR_SERVER_ERROR";
    int zeroValue = 0;
    String denyValue = "deny";
    String verifyLoginUiView = "VERIFY_LOGIN_UI_VIEW";
    String killChannel = "kill_channel";
    String errRequestTimeout = "ERR_REQUEST_TIMEOUT";
    int valueOne = 1;
    String receivedValue = "received";
    String verifyAccountManager = "VERIFY_ACCOUNT_MANAGER";
    String killChannelInfo = "kill_channel_info";
    String errAccountingFull = "ERR_ACCOUNTING_FULL";
    int zeroValueAlt = 0;
    String isaValue = "isa";
    String verifySecuritySuccess = "VERIFY_SECURITY_SUCCESS";
    String kvmNetType = "kvmNetType";
    String errAccountingInvalidArgument = "ERR_ACCOUNTING_INVALID_ARGUMENT";
    int valueOneAlt = 1;
    String expValue = "exp";
    String resistSuccess = "RESIST_SUCCESS";
    String avatarType = "avatartype";
    String errAccountingFailedAuth = "ERR_ACCOUNTING_FAILED_AUTH";
    int zeroValueB = 0;
    String accountKey = "account";
    String googlePayOpenTab = "GOOGLE_PAY_OPEN_TAB";
    String securityCheckLogin = "security_check_login";
    String errAccountingFullNewchannel = "ERR_ACCOUNTING_FULL_NEWCHANNEL";
    int valueOneB = 1;
    String verifyCodeKey = "verifycode";
    String gameType = "GAME";
    String securityCheckManager = "security_check_manager";
    String errNeedDeviceVerify = "ERR_NEED_DEVICE_VERIFY";
    int code1801 = 1801;
    String httpsPrefix = "https://";
    String proType = "PRO";
    String securityCheckAccount = "security_check_account";
    String errNotEnableOpen = "ERR_NOT_ENABLE_OPEN";
    int valueOneC = 1;
    /**
     * Path constants come in two forms here. refreshingAuthorizePath and authorizeCodePath start
     * with '/', while remoteNotPermissionPath, appCreditGrantClientIsExist and
     * exploginManMachinePath do not, so code that joins them to a base gets both forms.
     */
    String refreshingAuthorizePath = "/authorize/refreshing";
    String denyPermissionTime = "DENY_PERMISSION_TIME";
    String securityCheckMobile = "security_check_mobile";
    String appCreditGrantClientIsExist = "app_credit/grant_client_is_exist";
    int valueTwo = 2;
    String authorizeCodePath = "/authorize/code";
    String logonServerErrorMsg = "LOGON_SERVER_ERROR_MSG";
    String securityCheckEmail = "security_check_email";
    int value3600 = 3600;
    int valueThree = 3;
    String clientIdHeader = "X-ClientID";
    String isShowNoviceGuide = "IS_SHOW_NOVICE_GUIDE";
    String securityCheckHighRisk = "security_check_high_risk";
    int value60 = 60;
    /**
     * Declared long although 10800000 fits in an int, so arithmetic with it is done in long.
     * value10800000 * 1000 gives 10,800,000,000 without overflow; the same product in int
     * arithmetic would pass Integer.MAX_VALUE.
     */
    long value10800000 = 10800000;
    String authSecretValue = "YOUR_AUTH_SECRET";
    String refreshMirrorUpdateType = "REFRESH_MIRROR_UPDATE_TYPE";
    String deviceSafeVerify = "device_safe_verify";
    int zeroValueC = 0;
    /**
     * Declared long, unlike neighbouring int codes such as code134225920. Because Java switches do
     * not accept long, this constant and code134340643 cannot be used as case labels. Comparing
     * either with an int widens the int first.
     */
    long code134340642 = 134340642L;
    String refreshTokenError = "REFRESH_TOKEN_ERROR";
    String refreshMirrorTime = "REFRESH_MIRROR_TIME";
    String showDialogType = "SHOW_DIALOG_TYPE";
    int code134225920 = 134225920;
    long code134340643 = 134340643L;
    String alipayPrefix = "alipays://";
    String lastRefreshTabDeviceTime = "LAST_REFRESH_TAB_DEVICE_TIME";
    String realNameAuthDialog = "REAL_NAME_AUTH_DIALOG";
    String parseJsonErrorMsg = "parse_json_error_msg";
    String isRecalledUser = "is_recalled_user";
    String screenProjectionPrepare = "screen_projection_prepare";
    String apSwitch = "AP_SWITCH";
    String formalProhibitionDialog = "FORMAL_PROHIBITION_DIALOG";
    String slCodeClientLogin = "sl-code-client-login";
    String recallBenefitProductId = "recall_benefit_product_id";
    String screenProjectionDiscoveryWays = "screen_projection_discovery_ways";
    String apSwitchSn = "AP_SWITCH_SN";
    String releaseAllFragment = "release_all_fragment";
    String slCodeClientRegister = "sl-code-client-register";
    String scanFromActive = "scan_from_active";
    String apSwitchWifi = "AP_SWITCH_WIFI";
    String canNotAutoLogin = "can_not_auto_login";
    String fixedKeyValue = "YOUR_FIXED_KEY";
    String prohibitValue = "prohibit";
    String kkMode = "kk";
    String autoReLogin = "auto_re_login";
    int valueOneD = 1;
    String closeValue = "close";
    String bootStick = "bootStick";
    String stopTrial = "stop_trial";
    int zeroValueD = 0;
    String authorizationHeader = "Authorization";
    String snsapiUserinfo = "snsapi_userinfo";
    String plugAndBriviTix = "plug_and_power_strip";
    String changeAuth = "change_auth";
    int value100 = 100;
    /**
     * Ends with a space, so bearerPrefix + token gives the HTTP Bearer form with the separator
     * already in place; trimming the constant would join the scheme and the token.
     */
    String bearerPrefix = "Bearer ";
    String wechatSdkLogin = "wechat_sdk_login";
    String universalControl = "universal_control";
    String functionTrialServiceId = "function_trial_service_id";
    int code134225921 = 134225921;
    String tokenKey = "token";
    String wechatAutoLogin = "WECHAT_AUTO_LOGIN";
    String code9000Str = "9000";
    String isMobile = "IS_MOBILE";
    int code134225922 = 134225922;
    String accessTokenKey = "access_token";
    String sunloginClientLogin = "sunlogin_client_login";
    /**
     * String form of code8000, but nothing links the two constants. String.valueOf(code8000)
     * equals this only while both literals stay 8000. code9000Str and code6001Str have no int
     * counterpart in this interface.
     */
    String code8000Str = "8000";
    String keyUsername = "KEY_USERNAME";
    int code134225923 = 134225923;
    String refreshTokenKey = "refresh_token";
    String sunloginControlLogin = "sunlogin_control_login";
    String code6001Str = "6001";
    String keyPassword = "KEY_PASSWORD";
    int code200 = 200;
    String refreshExpiresKey = "refresh_expires_data";
    String sunloginXLogin = "sunlogin_x_login";
    String modules = "modules";
    String keySwitchUsername = "KEY_SWITCH_USERNAME";
    int code202 = 202;
    String wechatAuthCodeKey = "wechat_auth_code";
    String sunloginClientAndroidLogin = "sunlogin_client_android_login";
    String sysservices = "sysservices";
    String keyUserId = "KEY_USERID";
    int code401 = 401;
    String wechatNicknameKey = "wechat_nickname";
    String sunloginClientIosLogin = "sunlogin_client_ios_login";
    String gameViewOpen = "GAME_VIEW_OPEN";
    String keyToken = "KEY_TOKEN";
    int code403 = 403;
    String accountBindKey = "account_bind";
    String messageKey = "message";
    String gameViewMouseSpeed = "GAME_VIEW_MOUSE_SPEED";
    String keyAccountAdd = "KEY_ACCOUNT_ADD";
    int code404 = 404;
    String mobileKey = "mobile";
    String authFailed = "AUTH_FAILED";
    String gameViewMouseMaxSpeed = "GAME_VIEW_MOUSE_MAX_SPEED";
    String keyRegisterAutoLogin = "KEY_REGISTER_AUTO_LOGIN";
    int code429 = 429;
    String serKey = "ser";
    String weixin = "weixin";
    String gameViewDesktopModel = "GAME_VIEW_DESKTOP_MODEL";
    String keyRegisterAutoLoginValue = "KEY_REGISTER_AUTO_LOGIN_VALUE";
    int code134225929 = 134225929;
    String uidKey = "uid";
    String orayRegister = "oray-register";
    String sid = "SID";
    String keyWechatLogin = "KEY_WECHAT_LOGIN";
    int code134225930 = 134225930;
    String extKey = "ext";
    String nicknameValue = "nickname";
    String privacyId = "privacyid";
    String keySkeyLogin = "KEY_SKEY_LOGIN";
    int code150626304 = 150626304;
    String entidKey = "entid";
    String userAuthHeader = "User-Auth";
    String code11872Str = "11872";
    String hostManagerConfig = "HOST_MANAGER_CONFIG";
    int code134340638 = 134340638;
    String groupsKey = "groups";
    /**
     * The same header name as userAuthHeader, in lower case. HTTP treats header names
     * case-insensitively, but String.equals and case-sensitive map lookups do not, so each
     * spelling matches only itself.
     */
    String userAuthLowerHeader = "user-auth";
    String isAppOpen = "is_app_open";
    String webViewLocalName = "WEB_VIEW_LOCAL_NAME";
    int valueThreeB = 3;
    String peuidKey = "peuid";
    String orayErrorTag = "__ORAY_ERROR__";
    String isFromHostFunction = "is_from_host_function";
    String webViewLocalJsonParam = "WEB_VIEW_LOCAL_JSON_PARAM";
    int value18 = 18;
    String pouidKey = "pouid";
    String tokenExpired = "token-expired";
    String pushId1 = "YOUR_PUSH_APP_ID";
    String goBackReload = "GO_BACK_RELOAD";
    int value8 = 8;
    String entUserIdKey = "entuserid";
    String failed = "failed";
    String pushId2 = "YOUR_PUSH_APP_KEY";
    String webViewLocalBack = "WEB_VIEW_LOCAL_BACK";
    /**
     * Equal to code202, just as code403Alt equals code403. Each pair is two independent constants,
     * so a comparison against either one gives the same result until one literal is edited.
     */
    int code202Alt = 202;
    String nsKey = "ns";
    String retryCount = "retry_count";
    String secretValue1 = "YOUR_SECRET_1";
    String metadata = "metadata";
    int code403Alt = 403;
    String externalKey = "external";
    String limit = "limit";
    String secretValue2 = "YOUR_SECRET_2";
    String lockStartTime = "lock_start_time";
    int value10 = 10;
    String nickKey = "nick";
    String descriptor = "descriptor";
    String refreshP2pServer = "refresh_p2p_server";
    String lockTime = "lock_time";
    int valueOneE = 1;
    String actionKey = "action";
    String medium = "medium";
    String switchVipChannel = "switch_vip_channel";
    String connectRemoteLimit = "connect_remote_limit";
    int valueTwoB = 2;
    String codeKey = "code";
    String formatKey = "_format";
    String reconnectDesktop = "reconnect_desktop";
    String connectRemoteKvmLimit = "connect_remote_kvm_limit";
    int valueOneF = 1;
    String oray_codeKey = "oray_code";
    String json = "json";
    String loginViaWechat = "login_via_wechat";
    String connectRemoteOldLimit = "connect_remote_old_limit";
    int valueOneG = 1;
    String errorKey = "error";
    /**
     * Has the same text as zeroString, so either one matches "0" under equals; oneString is the
     * matching "1".
     */
    String zeroStringB = "0";
    String isAndroidModel = "is_android_model";
    String connectRemoteFailTimeout = "connect_remote_fail_timeout";
    int valueTwoC = 2;
    String emailKey = "email";
    String oneString = "1";
    String largeRemotes = "large_remotes";
    String exploginManMachinePath = "explogin/man_machine";
    int valueThreeC = 3;
    /**
     * These five fields call HostManager getters, so they are not compile-time constants and are
     * not copied into the classes that read them. Each getter runs once, when AppConstants is
     * first initialized, which reading any of these fields triggers, and the final field keeps
     * that result. If a getter throws, initialization fails with ExceptionInInitializerError, and
     * later reads fail with NoClassDefFoundError.
     */
    String authSecret = HostManager.getAuthSecret();
    String expressLogonSecret = HostManager.getExpressLogonSecret();
    String sendSmsKey = HostManager.getSendSmsKey();
    String sunLightAesKey = HostManager.getSunLightAesKey();
    String clientIdAuth = HostManager.getClientIdAuth();

    /**
     * All four tags share the upper-case "SL-" prefix, so a lookup by equals needs that exact
     * spelling.
     */
    interface DeviceTags {
        String sshTag = "SL-SSH";
        String cmdTag = "SL-CMD";
        String cameraTag = "SL-CAMERA";
        String gameKeyboardTag = "SL-GAME-KEYBOARD";
    }

    /**
     * Inside this nested interface the simple name value4 means ServiceControlCodes.value4, which
     * hides the outer AppConstants.value4. Both are 4 but independent. serviceNotExist is
     * lower-case message text, and reboot is "REBOOT", which differs from PowerActions.reboot.
     */
    interface ServiceControlCodes {
        String calc = "CALC";
        String start = "START";
        String stop = "STOP";
        String reboot = "REBOOT";
        int value4 = 4;
        int value8 = 8;
        int value12 = 12;
        String serviceNotExist = "service not exist";
        int code150839306 = 150839306;
        int code150839298 = 150839298;
        int code150839300 = 150839300;
        int code150839312 = 150839312;
    }

    interface CalibrationCodes {
        int code150626306 = 150626306;
        int code150626314 = 150626314;
    }

    /**
     * StatusCodes, RoleCodes, ConnectionStates and LogLevels start at 0, while ViewModes,
     * ModeFlags, ViewStates and PlatformFlags start at 1. An int field left at Java's default of 0
     * therefore matches valueZero in the first group but no value in the second.
     */
    interface StatusCodes {
        int valueZero = 0;
        int valueOne = 1;
        int valueTwo = 2;
    }

    interface RoleCodes {
        int valueZero = 0;
        int valueOne = 1;
        int valueTwo = 2;
        int valueThree = 3;
    }

    interface ResultCodes {
        int code1000 = 1000;
        int code1001 = 1001;
        int code1002 = 1002;
        int code1003 = 1003;
        int code1004 = 1004;
    }

    /**
     * Holds slash-form error strings, int codes and message texts. apiRequestFrequent has the same
     * text as the members of that name in SmsErrorCodes and ApiErrorMessages. verifyCodeError
     * equals ApiErrorMessages.verifyCodeError, so an equals check against any of these matches the
     * same incoming string.
     */
    interface AccountErrorCodes {
        String userIllegalAccount = "user/illegal_account";
        String userDuplicateAccount = "user/duplicate_account";
        String verifyEmptyCode = "verify/empty_code";
        String verifyCodeError = "verify/code_error";
        String verifyInvalidCode = "verify/invalid_code";
        String apiRequestFrequent = "api/request_frequent";
        String ltRealNameInvalid = "lt/real_name_invalid";
        String userExistsRis = "user/exists_ris";

        int code134225924 = 134225924;
        int code1033 = 1033;
        int code134225925 = 134225925;
        int code134225926 = 134225926;
        int code1036 = 1036;
        int code150757381 = 150757381;
        int code150765577 = 150765577;
        int code150765578 = 150765578;
        int code150765576 = 150765576;
        int code150757386 = 150757386;
        int code150757387 = 150757387;
        int code150757388 = 150757388;
        int code150765568 = 150765568;
        int code150765573 = 150765573;
        int code150765574 = 150765574;
        int code150765575 = 150765575;

        String invalidMobileAccountMsg = "invalid mobile account";
        String verifyCodeNotExistMsg = "verify code not exist";
        String verifyCodeErrorMsg = "verify code error";
        String verifyCodeNotAvailableMsg = "verify code not avaliable";
        String invalidAccountMsg = "invalid account";
        /**
         * These Msg fields use the slash form as well. parameterErrorMsg and
         * parameterMissingRequiredMsg equal SmsErrorCodes.parameterError and
         * parameterMissingRequired, and parameterInvalidMobileMsg equals
         * ApiErrorMessages.parameterInvalidMobile.
         */
        String authorizeRequestApiErrorMsg = "authorize/request_api_error";
        String parameterMissingRequiredMsg = "parameter/missing_required";
        String parameterErrorMsg = "parameter/error";
        String parameterInvalidEmailMsg = "parameter/invalid_email";
        String parameterInvalidMobileMsg = "parameter/invalid_mobile";
    }

    interface ProtocolCodes {
        int code390103 = 390103;
    }

    /**
     * These are lower case, unlike the upper-case ServiceControlCodes strings, so "reboot" here
     * and "REBOOT" there are not equal.
     */
    interface PowerActions {
        String shutdown = "shutdown";
        String reboot = "reboot";
        String logoff = "logoff";
    }

    interface ConnectionStates {
        int valueZero = 0;
        int valueOne = 1;
        int valueTwo = 2;
        int valueThree = 3;
        int valueFour = 4;
    }

    interface ViewModes {
        int valueOne = 1;
        int valueTwo = 2;
        int valueThree = 3;
        int valueFour = 4;
    }

    interface ModeFlags {
        int valueOne = 1;
        int valueTwo = 2;
        int valueThree = 3;
    }

    interface ViewStates {
        int valueOne = 1;
        int valueTwo = 2;
        int valueThree = 3;
        int valueFour = 4;
    }

    interface PlatformFlags {
        int valueOne = 1;
        int valueTwo = 2;
        int valueThree = 3;
    }

    interface LogLevels {
        int valueZero = 0;
        int valueOne = 1;
        int valueTwo = 2;
        int valueThree = 3;
    }

    interface SmsErrorCodes {
        String smsSendFailed = "sms/send_failed";
        String smsSendLimit = "sms/send_limit";
        String sendCodeOutOfLimit = "verification/send_code_out_of_limit";
        String apiRequestFrequent = "api/request_frequent";
        String parameterError = "parameter/error";
        String parameterMissingRequired = "parameter/missing_required";
        String authGetLockFailed = "authentication/get_lock_failed";
        String authFrequentRequests = "authentication/frequent_requests";
        int code150757377 = 150757377;
        int code150732808 = 150732808;
        int code150732807 = 150732807;
        int code150732801 = 150732801;
    }
    /**
     * API接口错误码
     */
    interface ApiErrorMessages {
        /**
         * smsSendLimit and apiRequestFrequent below repeat the text of the SmsErrorCodes members
         * of the same names, so either constant matches the same server string.
         */
        String parameterInvalidMobile = "parameter/invalid_mobile";
        String parameterIllegal = "parameter/illegal";
        String verifyInvalidAuthorize = "verify/invalid_authorize";
        String verifyCodeError = "verify/code_error";
        String userForbidOperation = "user/forbid_operation";
        String authorizeExternalBindingExists = "authorize/external_binding_exists";
        String userWechatBindExist = "user/wechat_bind_exist";
        String apiRequestFrequent = "api/request_frequent";
        String limiterSeccodeSend = "limiter/seccode_send";
        String verifyBeyondLimit = "verify/beyond_limit";
        String smsSendLimit = "sms/send_limit";
    }
    /**
     * 忘记密码
     */
    interface PageNames {
        String forgotPassword = "forgotPassword";
    }

    interface ModuleNames {
        String common = "common";
        String security = "security";
        String kvm = "kvm";
    }

    /**
     * All names are lower case. electricPage and electricThumbnailPage share a prefix, so
     * startsWith(electricPage) accepts both "electric" and "electric-thumbnail", while equals
     * keeps them apart.
     */
    interface WebPages {
        String myMemberPage = "mymember";
        String myExchangePage = "myexchange";
        String experiencePage = "experience";
        String myInvitePage = "myinvite";
        String servicePage = "service";
        String articlePage = "article";
        String regSuccessPage = "regsuccess";
        String devicePage = "device";
        String electricPage = "electric";
        String electricThumbnailPage = "electric-thumbnail";
        String buyPage = "buy";
        String newsPage = "news";
        String feedbackPage = "feedback";
        String ordersPage = "orders";
    }

}
