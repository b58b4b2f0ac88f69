/*
 * Keeps the app's settings and per-host records in memory and persists them to one private
 * SharedPreferences file. The constructor opens that file and calls UnSerialize, so the fields
 * hold stored values or built-in defaults right after construction. Most setters only change
 * fields, and nothing reaches storage until save() runs Serialize. Per-host data lives in
 * mPersonInfo as one JSONObject per remote ID, edited through GetHostInfo/SetHostInfo and the flag
 * methods, and written out as a JSON array passed through mDES. The resolution mode, newbie-guide
 * mark, register account and tip counters skip the fields and go straight to the file.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {
    /**
     * Color depth codes kept in mColor; UnSerialize falls back to Color16 when no color has been
     * stored.
     */
    public final static int Color32 = 0;
    public final static int Color24 = 1;
    public final static int Color16 = 2;
    final public int Color8 = 3;
    final public int Color8G = 4;
    final public int Color4 = 5;
    final public int ColorUnkown = 6;

    /**
     * Values for saveResolutionMode/getResolutionMode; getResolutionMode returns
     * RESOLUTION_MODE_ORIGIN when nothing has been saved.
     */
    final public static int RESOLUTION_MODE_AUTO = 0;
    final public static int RESOLUTION_MODE_ORIGIN = 1;


    final public int Auto_Resolution = 0;
    final public int Origin_Resolution = 1;

    private boolean mAutoLogin;
    private boolean mRemberPswd;
    private String mAccountName;
    private String mAccountPswd;
    private String mSunloginCode;
    private boolean mDirection;
    private boolean mShowMotion;
    private int mColor;
    private int mWithSound;
    private boolean mAutoDisableSoundIfNoWifi; //No Wifi Disable Sound
    private boolean mAlwaysConnectWithoutWifi; //Connect Without Wifi
    private boolean mIsTransferFileOnlyWifi;  //transfer file only when wifi

    private DES mDES;

    private Point mResolution;            // x is width, y is height
    /**
     * Serialize writes only the values of this map, as an array, under its own key; the map keys
     * themselves are not stored.
     */
    private Map<String, JSONObject> mUsersInfo;
    /**
     * Per-host records keyed by remote ID; a record written by Serialize also carries its ID under
     * CONST_HOSTREMOTEID, which is how UnSerialize rebuilds the keys.
     */
    private Map<String, JSONObject> mPersonInfo;
    private Map<String, String> mUpgradeInfo;  //客户端升级信息
    private Context mContext;

    /**
     * Same file that the resolution-mode, guide and register-account methods reopen by name, so
     * both routes see each other's committed writes.
     */
    private SharedPreferences mSp;

    /**
     * Fields of a host record; AUTOLOGIN and SUNLOGIN_CODE have no case in GetHostInfo or
     * SetHostInfo.
     */
    public enum ACCOUNTFIELD {
        NAME,
        PSWD,
        AUTOLOGIN,
        CUSTOMPSWD,
        TURNONPSWD,
        MOUSETOUCH_MODE,
        CAMERA_ROTATE,
        SUNLOGIN_CODE
    }

    public enum REMBERFIELD {
        WINDOWLOGIN,
        CUSTOMLOGIN,
        TURNONLOGIN
    }

    public final static String CONST_HOST = "host";
    public final static String CONST_HOSTUSER = "HostUser";
    public final static String CONST_MOUSETOUCH = "Mousetouch";
    public final static String CONST_CAMERAROTATE = "CameraRotate";
    public final static String CONST_HOSTPASS = "HostPass";
    public final static String CONST_CUSTOMPASS = "CustomPass";
    public final static String CONST_TURNONPASS = "CustomPass";
    public final static String CONST_HOSTREMOTEID = "RemoteID";
    public final static String CONST_CUSTOMREMBER = "CustomRember";
    public final static String CONST_WINDOWREMBER = "WindowRember";
    public final static String CONST_TURNONREMBER = "TurnonRember";
    public final static String CONST_HOST_USER_NAME = "username";
    public final static String CONST_HOST_USER_PSWD = "password";
    public final static String CONST_HOST_USER_AUTO = "autologin";
    public static final String CONST_VERSION_UPGRADE = "CONST_VERSION_UPGRADE";

    /**
     * Preference keys for the top-level fields; flags such as autologin, remember-password,
     * direction and show-motion are stored as the strings "true" or "false" and read back with
     * equalsIgnoreCase.
     */
    static final String CONST_ORAY_ACCOUNT_AUTOLOGIN = "__ORAY_ACCOUNT_AUTOLOGIN__";
    static final String CONST_ORAY_REMBER_PSWD = "__ORAY_REMBER_PSWD";
    static final String CONST_ORAY_ACCOUNT_NAME = "__ORAY_ACCOUNT_NAME__";
    static final String CONST_ORAY_ACCOUNT_PSWD = "__ORAY_ACCOUNT_PSWD__";
    public static final String CONST_SUNLOGIN_CODE = "CONST_SUNLOGIN_CODE";
    static final String CONST_ORAY_CURCOLOR = "__ORAY_CURCOLOR__";
    static final String CONST_ORAY_CURSOUND = "__ORAY_CURSOUND__";
    static final String CONST_ORAY_AUTO_DISABLE_SOUND = "__ORAY_AUTO_DISABLE_SOUND";  //No Wifi Disable Sound
    static final String CONST_ORAY_CONNECT_WITHOUT_WIFI = "__ORAY_CONNECT_WITHOUT_WIFI";   // connect without wifi
    static final String CONST_ORAY_TRANSFERFILE_WITHOUT_WIFI = "_ORAY_TRANSFERFILE_WITHOUT_WIFI"; //transfer file only when wifi
    static final String CONST_ORAY_DIRECTION = "__ORAY_DIRECTION__";
    static final String CONST_ORAY_RESOLUTION = "__ORAY_RESOLUTION__";
    static final String CONST_ORAY_SHOWMOTION = "__ORAY_SHOWMOTION__";
    static final String CONST_ORAY_USERSINFO_JSON = "__ORAY_USERSINFO_JSON__";
    static final String CONST_ORAY_HOSTSINFO_JSON = "__ORAY_HOSTSINFO_JSON__";

    /**
     * Name of the SharedPreferences file opened in the constructor and by the methods that write
     * directly.
     */
    public static final String CONST_ORAY_CFG = "__ORAY_!@#328x8xed3__";
    static final String CONST_ORAY_RESOLUTION_MODE = "__ORAY_RESOLUTION_MODE__";
    static final String CONST_ORAY_DID_READ_NEWBIEGUIDE = "__ORAY_DID_READ_NEWBIEGUIDE__";
    static final String CONST_ORAY_REGISTER_ACCOUNT = "__ORAY_REGISTER_ACCOUNT__";
    static final String CONST_ORAY_CUSTOM_FLAG = "__ORAY_CUSTOM_FLAG__";
    static final String CONST_ORAY_WINDOW_FLAG = "__ORAY_WINDOW_FLAG__";

    static final String CONST_ORAY_USESUNLOGIN_TIP_LASTOPEN_TIME = "CONST_ORAY_USESUNLOGIN_TIP_LASTOPEN_TIME";
    static final String CONST_ORAY_USESUNLOGIN_TIP_COUNT = "CONST_ORAY_USESUNLOGIN_TIP_COUNT";


    static final int MIN_SOUND_CHAT_VERSION_CODE = 14;
    static final String CONST_ORAY_HISTORICAL_HOST_CODE = "__ORAY_HISTORICAL_HOST__CODE__";
    static final String CONST_ORAY_HISTORICAL_HOST_DATE = "__ORAY_HISTORICAL_HOST__DATE__";

    /**
     * Order matters: mDES, both maps and mResolution must exist before UnSerialize, which decodes
     * stored strings through mDES and fills mPersonInfo and mResolution.
     */
    public Config(Context context) {
        mContext = context;
        mDES = new DES(mContext);
        mUsersInfo = new HashMap<String, JSONObject>();
        mPersonInfo = new HashMap<String, JSONObject>();
        mResolution = new Point();
        mSp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
        UnSerialize();
    }

    /**
     * Persists every in-memory field; changes made through the plain setters are lost if this
     * object is recreated before save() is called.
     */
    public void save() {
        Serialize();
    }

    /**
     * Returns "" when the remote ID has no record, when the key is absent (optString), or when the
     * field has no case here. CUSTOMPSWD and TURNONPSWD both read CONST_CUSTOMPASS, so they return
     * the same stored value.
     */
    public String GetHostInfo(String remoteid, ACCOUNTFIELD field) {
        JSONObject op = mPersonInfo.get(remoteid);
        String value = "";
        switch (field) {
            case NAME:
                value = op != null ? op.optString(Config.CONST_HOSTUSER) : "";
                break;
            case PSWD:
                value = (op != null) ? op.optString(Config.CONST_HOSTPASS) : "";
                break;
            case CUSTOMPSWD:
                value = (op != null) ? op.optString(Config.CONST_CUSTOMPASS) : "";
                break;
            case TURNONPSWD:
                value = (op != null) ? op.optString(Config.CONST_CUSTOMPASS) : "";
                break;
            case MOUSETOUCH_MODE:
                value = (op != null) ? op.optString(Config.CONST_MOUSETOUCH) : "";
                break;
            case CAMERA_ROTATE:
                value = (op != null) ? op.optString(Config.CONST_CAMERAROTATE) : "";
                break;
        }
        return value;
    }

    /**
     * Creates the record on first use and stamps its remote ID so Serialize/UnSerialize can key
     * it. putOpt leaves any old value in place when sValue is null. AUTOLOGIN and SUNLOGIN_CODE
     * reach default and throw, after a new record has already been added; JSON errors are rethrown
     * unchecked.
     */
    public void SetHostInfo(String remoteid, ACCOUNTFIELD field, String sValue) {
        try {
            JSONObject op = mPersonInfo.get(remoteid);
            if (op == null) {
                op = new JSONObject();
                mPersonInfo.put(remoteid, op);
                op.put(CONST_HOSTREMOTEID, remoteid);
            }
            switch (field) {
                case NAME:
                    op.putOpt(Config.CONST_HOSTUSER, sValue);
                    break;
                case PSWD:
                    op.putOpt(Config.CONST_HOSTPASS, sValue);
                    break;
                case CUSTOMPSWD:
                    op.putOpt(Config.CONST_CUSTOMPASS, sValue);
                    break;
                case TURNONPSWD:
                    op.putOpt(Config.CONST_CUSTOMPASS, sValue);
                    break;
                case MOUSETOUCH_MODE:
                    op.putOpt(Config.CONST_MOUSETOUCH, sValue);
                    break;
                case CAMERA_ROTATE:
                    op.putOpt(Config.CONST_CAMERAROTATE, sValue);
                    break;
                default:
                    throw new RuntimeException();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stores one boolean per login kind, and also back-fills the remote ID on an existing record
     * that lacks it, such as one created by setWindowAutoLogin.
     */
    public void SetRemberHostPswd(String remoteid, REMBERFIELD field, boolean value) {
        try {
            JSONObject op = mPersonInfo.get(remoteid);
            if (op == null) {
                op = new JSONObject();
                mPersonInfo.put(remoteid, op);
                op.put(CONST_HOSTREMOTEID, remoteid);
            } else {
                if (!op.has(CONST_HOSTREMOTEID))
                    op.put(CONST_HOSTREMOTEID, remoteid);
            }
            switch (field) {
                case WINDOWLOGIN:
                    op.put(CONST_WINDOWREMBER, value);
                    break;
                case CUSTOMLOGIN:
                    op.put(CONST_CUSTOMREMBER, value);
                    break;
                case TURNONLOGIN:
                    op.put(CONST_TURNONREMBER, value);
                    break;
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The final put replaces whatever the flag key held, so after this call it always holds
     * isAuto. JSON errors are swallowed, except when adding a missing ID to an existing record,
     * where they are rethrown unchecked.
     */
    public void setCustomAutoLogin(String remoteid, boolean isAuto) {
        JSONObject op = mPersonInfo.get(remoteid);
        if (op == null) {
            op = new JSONObject();
            mPersonInfo.put(remoteid, op);
            try {
                op.put(CONST_HOSTREMOTEID, remoteid);
                op.put(CONST_ORAY_CUSTOM_FLAG, remoteid);
            } catch (JSONException e) {
            }
        } else {
            if (!op.has(CONST_HOSTREMOTEID))
                try {
                    op.put(CONST_HOSTREMOTEID, remoteid);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
        }
        try {
            op.put(CONST_ORAY_CUSTOM_FLAG, isAuto);
        } catch (JSONException e) {
        }
    }

    /**
     * Defaults differ by case: true when the host has no record at all, false when it has a record
     * but the flag is missing or not a boolean (getBoolean throws and the catch keeps false).
     * Example: a host saved only through SetHostInfo NAME returns false.
     */
    public boolean getCustomFlag(String remoteid) {
        JSONObject op = mPersonInfo.get(remoteid);
        boolean value = true;
        if (op == null) {
            value = true;
        } else {
            mPersonInfo.put(remoteid, op);
            value = false;
            try {
                value = op.getBoolean(CONST_ORAY_CUSTOM_FLAG);
            } catch (JSONException e) {
            }
        }
        return value;
    }

    /**
     * Unlike setCustomAutoLogin, a new record gets no CONST_HOSTREMOTEID here; Serialize adds it
     * from the map key before writing.
     */
    public void setWindowAutoLogin(String remoteid, boolean isAuto) {
        JSONObject op = mPersonInfo.get(remoteid);
        if (op == null) {
            op = new JSONObject();
            mPersonInfo.put(remoteid, op);
            try {
                op.put(CONST_ORAY_WINDOW_FLAG, remoteid);
            } catch (JSONException e) {
            }
        }
        try {
            op.put(CONST_ORAY_WINDOW_FLAG, isAuto);
        } catch (JSONException e) {
        }
    }

    /**
     * Same defaults as getCustomFlag: true without a record, false with a record whose window flag
     * is missing or unreadable.
     */
    public boolean getWindowFlag(String remoteid) {
        JSONObject op = mPersonInfo.get(remoteid);
        boolean value = true;
        if (op == null) {
            value = true;
        } else {
            mPersonInfo.put(remoteid, op);
            value = false;
            try {
                value = op.getBoolean(CONST_ORAY_WINDOW_FLAG);
            } catch (JSONException e) {
            }
        }
        return value;
    }

    /**
     * Held in memory until save(); UnSerialize uses 1 when nothing is stored.
     */
    public void SetWithSound(int withsound) {
        mWithSound = withsound;
    }

    public int IsWithSound() {
        return mWithSound;
    }

    /**
     * Held in memory until save(); stored default is true.
     */
    public void SetAutoDisableSoundIfNoWifi(boolean auto) {
        mAutoDisableSoundIfNoWifi = auto;
    }

    public boolean IsAutoDisableSoundIfNoWifi() {
        return mAutoDisableSoundIfNoWifi;
    }

    /**
     * Held in memory until save(); stored default is false.
     */
    public void SetAlwaysConnectEvenNoWifi(boolean always) {
        mAlwaysConnectWithoutWifi = always;
    }

    public boolean IsAlwaysConnectEvenNoWifi() {
        return mAlwaysConnectWithoutWifi;
    }

    /**
     * Queues all fields on one editor and commits; returns true whatever the commit result.
     */
    protected boolean Serialize() {
        SharedPreferences.Editor sp = mSp.edit();

        // When the password is not remembered, the in-memory password is cleared as well, so the
        // mDES write below is skipped and the stored value stays empty.
        if (!mRemberPswd) {
            mAccountPswd = "";
            sp.putString(CONST_ORAY_ACCOUNT_PSWD, "");
            sp.putString(CONST_ORAY_REMBER_PSWD, "false");
        } else {
            sp.putString(CONST_ORAY_REMBER_PSWD, "true");
        }
        if (mAutoLogin)
            sp.putString(CONST_ORAY_ACCOUNT_AUTOLOGIN, "true");
        else
            sp.putString(CONST_ORAY_ACCOUNT_AUTOLOGIN, "false");

        // An empty name or code is not written, so whatever value was stored before stays in the
        // file.
        if (mAccountName.length() > 0)
            sp.putString(CONST_ORAY_ACCOUNT_NAME, mAccountName);
        if (mAccountPswd.length() > 0)
            sp.putString(CONST_ORAY_ACCOUNT_PSWD, mDES.getEncString(mAccountPswd));
        if (mSunloginCode.length() > 0)
            sp.putString(CONST_SUNLOGIN_CODE, mSunloginCode);

        if (mDirection)
            sp.putString(CONST_ORAY_DIRECTION, "true");
        else
            sp.putString(CONST_ORAY_DIRECTION, "false");

        if (mColor > 0) {
            sp.putInt(CONST_ORAY_CURCOLOR, mColor);
        }
        sp.putInt(CONST_ORAY_CURSOUND, mWithSound);
        sp.putBoolean(CONST_ORAY_AUTO_DISABLE_SOUND, mAutoDisableSoundIfNoWifi);
        sp.putBoolean(CONST_ORAY_CONNECT_WITHOUT_WIFI, mAlwaysConnectWithoutWifi);
        sp.putBoolean(CONST_ORAY_TRANSFERFILE_WITHOUT_WIFI, mIsTransferFileOnlyWifi);
        // Stored as "width,height"; for example x=1280, y=720 becomes "1280,720", which
        // UnSerialize splits on the comma.
        if (mResolution.x > 0 && mResolution.y > 0)
            sp.putString(CONST_ORAY_RESOLUTION, mResolution.x + "," + mResolution.y);

        if (mShowMotion) {
            sp.putString(CONST_ORAY_SHOWMOTION, "true");
        } else {
            sp.putString(CONST_ORAY_SHOWMOTION, "false");
        }
        // Any exception in this block is swallowed, leaving the host array stored before
        // unchanged.
        JSONArray jUsersArray;
        try {
            if (!mPersonInfo.isEmpty()) {
                jUsersArray = new JSONArray();
                for (String sRemoteid : mPersonInfo.keySet()) {
                    JSONObject temp = mPersonInfo.get(sRemoteid);
                    // UnSerialize keys records by this field, so each record written out must
                    // carry it; the map key is used when it is missing.
                    if (!temp.has(Config.CONST_HOSTREMOTEID)) {
                        temp.put(Config.CONST_HOSTREMOTEID, sRemoteid);
                    }
                    jUsersArray.put(temp);
                }
                if (jUsersArray.length() > 0) {
                    String strUsersInfo = jUsersArray.toString();
                    if (strUsersInfo.length() > 0)
                        sp.putString(CONST_ORAY_HOSTSINFO_JSON, mDES.getEncString(strUsersInfo));
                }
            }

        } catch (Exception e) {
            // do nothing
        }

        try {
            if (!mUsersInfo.isEmpty()) {
                jUsersArray = new JSONArray();
                for (String sHostName : mUsersInfo.keySet()) {
                    jUsersArray.put(mUsersInfo.get(sHostName));
                }
                if (jUsersArray.length() > 0) {
                    String strUsersInfo = jUsersArray.toString();
                    if (strUsersInfo.length() > 0)
                        sp.putString(CONST_ORAY_USERSINFO_JSON, mDES.getEncString(strUsersInfo)).commit();
                }
            }
        } catch (Exception e) {
            LogUtil.v("config", "Serialize not a json object" + e);
        }


        // Written only when set; a null map leaves the stored value untouched.
        if (mUpgradeInfo != null) {
            Map<String, String> value = mUpgradeInfo;
            JSONObject json = new JSONObject(value);
            String strvalue = json.toString();
            sp.putString(CONST_VERSION_UPGRADE, strvalue);
        }

        sp.commit();

        return true;
    }

    /**
     * Reads each key with a default: autologin, remember-password, direction and show-motion true,
     * color Color16, sound 1, auto-disable-sound true, connect-without-wifi false,
     * transfer-only-wifi true, resolution 1024x768.
     */
    protected void UnSerialize() {
        String sHostUsers;
        SharedPreferences sp = mSp;
        mAccountName = sp.getString(CONST_ORAY_ACCOUNT_NAME, "");
        mAccountPswd = sp.getString(CONST_ORAY_ACCOUNT_PSWD, "");
        mSunloginCode = sp.getString(CONST_SUNLOGIN_CODE, "");
        // Only a non-empty stored password goes through getDecString, so an absent key leaves "".
        if (mAccountPswd.length() > 0)
            mAccountPswd = mDES.getDecString(mAccountPswd);
        String autoLogin = sp.getString(CONST_ORAY_ACCOUNT_AUTOLOGIN, "true");
        mAutoLogin = autoLogin.equalsIgnoreCase("true");
        String remberpswd = sp.getString(CONST_ORAY_REMBER_PSWD, "true");
        mRemberPswd = remberpswd.equalsIgnoreCase("true");

        sHostUsers = sp.getString(CONST_ORAY_HOSTSINFO_JSON, "");
        // A record without CONST_HOSTREMOTEID makes getString throw; the catch then ends the loop,
        // so records before it stay loaded and later ones are not.
        if (sHostUsers.length() > 0) {
            try {
                sHostUsers = mDES.getDecString(sHostUsers);
                JSONArray jHostsArray = new JSONArray(sHostUsers);
                for (int i = 0; i < jHostsArray.length(); i++) {
                    JSONObject jHost = jHostsArray.getJSONObject(i);
                    mPersonInfo.put(jHost.getString(Config.CONST_HOSTREMOTEID), jHost);
                }
            } catch (Exception e) {
                LogUtil.v("config", "initialize Users Info: not a json object" + e);
            }
        }

        String direction = sp.getString(CONST_ORAY_DIRECTION, "true");
        mDirection = direction.equalsIgnoreCase("true");
        mColor = sp.getInt(CONST_ORAY_CURCOLOR, Config.Color16);
        mWithSound = sp.getInt(CONST_ORAY_CURSOUND, 1);
        mAutoDisableSoundIfNoWifi = sp.getBoolean(CONST_ORAY_AUTO_DISABLE_SOUND, true);
        mAlwaysConnectWithoutWifi = sp.getBoolean(CONST_ORAY_CONNECT_WITHOUT_WIFI, false);
        mIsTransferFileOnlyWifi = sp.getBoolean(CONST_ORAY_TRANSFERFILE_WITHOUT_WIFI, true);

        // The default "1024,768" gives x=1024, y=768. A string that does not split into exactly
        // two parts leaves mResolution at its current value; non-numeric parts make
        // Integer.valueOf throw NumberFormatException out of the constructor.
        String strResolution = sp.getString(CONST_ORAY_RESOLUTION, "1024,768");
        String[] strs = strResolution.split(",");
        if (strs.length == 2) {
            int x = Integer.valueOf(strs[0]);
            int y = Integer.valueOf(strs[1]);
            if (mResolution == null) {
                mResolution = new Point();
            }
            mResolution.x = x;
            mResolution.y = y;
        }

        String motion = sp.getString(CONST_ORAY_SHOWMOTION, "true");
        mShowMotion = motion.equalsIgnoreCase("true");
    }

    /**
     * Skips save(): commits at once and only logs when the commit fails.
     */
    public void saveResolutionMode(int mode) {
        SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
        Boolean isSaved = sp.edit().putInt(CONST_ORAY_RESOLUTION_MODE, mode).commit();
        if (!isSaved)
            LogUtil.v("config", "failed to save resolution mode");
    }

    /**
     * Read straight from the file, so a mode saved by another Config instance is seen here.
     */
    public int getResolutionMode() {
        SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
        return sp.getInt(CONST_ORAY_RESOLUTION_MODE, Config.RESOLUTION_MODE_ORIGIN);
    }

    /**
     * Skips save(): commits at once and only logs when the commit fails; isReadNewbieGuide returns
     * false until this is called with true.
     */
    public void saveDidReadNewbieGuide(boolean isDid) {
        SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
        Boolean isSaved = sp.edit().putBoolean(CONST_ORAY_DID_READ_NEWBIEGUIDE, isDid).commit();
        if (!isSaved)
            LogUtil.v("config", "failed to save did read NewbieGuide mark");
    }

    public Boolean isReadNewbieGuide() {
        SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
        return sp.getBoolean(CONST_ORAY_DID_READ_NEWBIEGUIDE, false);
    }

    /**
     * Commits at once, separate from save(); a failed commit is only logged.
     */
    public void saveRegisterAccountName(String account) {
        SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
        Boolean isSaved = sp.edit().putString(CONST_ORAY_REGISTER_ACCOUNT, account).commit();
        if (!isSaved)
            LogUtil.v("config", "failed to save did read NewbieGuide mark");
    }

    public String getRegisterAccountName() {
        SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
        return sp.getString(CONST_ORAY_REGISTER_ACCOUNT, "");
    }

    /**
     * Clears by writing "" rather than removing the key, so getRegisterAccountName returns "" in
     * both cases.
     */
    public void clearRegisterAccountName() {
        SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
        Boolean isSaved = sp.edit().putString(CONST_ORAY_REGISTER_ACCOUNT, "").commit();
        if (!isSaved)
            LogUtil.v("config", "failed to save did read NewbieGuide mark");
    }

    /**
     * A missing host or empty value gives false; otherwise Boolean.parseBoolean decides, so only
     * "true" in any letter case counts as true.
     */
    public boolean isCameraRotate(String remoteId) {
        String cameraRotateStr = GetHostInfo(remoteId, ACCOUNTFIELD.CAMERA_ROTATE);
        return (cameraRotateStr != null && !"".equals(cameraRotateStr)) ? Boolean.parseBoolean(cameraRotateStr) : false;
    }

    /**
     * Stored as "true" or "false" in the host record through SetHostInfo; it reaches the file only
     * on save().
     */
    public void setCameraRotate(String remoteId, boolean cameraRotate) {
        String value = String.valueOf(cameraRotate);
        SetHostInfo(remoteId, ACCOUNTFIELD.CAMERA_ROTATE, value);
    }

    /**
     * Held in memory until save(); UnSerialize uses true when nothing is stored.
     */
    public void setTransferFileOnlyWifi(boolean onlyWifi) {
        mIsTransferFileOnlyWifi = onlyWifi;
    }

    public boolean isTransferFileOnlyWifi() {
        return mIsTransferFileOnlyWifi;
    }

    /**
     * 获取升级信息
     */
    public Map<String, String> getUpgradeInfo() {
        return mUpgradeInfo;
    }

    /**
     * 设置升级信息
     */
    public void setUpgradeInfo(Map<String, String> upgradeInfo) {
        mUpgradeInfo = upgradeInfo;
    }


    /**
     * Read from the file on each call, not cached; returns 0 when never set.
     */
    public long getUseSunloginLastOpenTime() {
        return mSp.getLong(CONST_ORAY_USESUNLOGIN_TIP_LASTOPEN_TIME, 0);
    }

    public int getUseSunloginTipCount() {
        return mSp.getInt(CONST_ORAY_USESUNLOGIN_TIP_COUNT, 0);
    }

    /**
     * apply() writes in the background and does not depend on save().
     */
    public void setUseSunloginLastOpenTime(long time) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putLong(CONST_ORAY_USESUNLOGIN_TIP_LASTOPEN_TIME, time);
        editor.apply();
    }

    /**
     * apply() writes in the background; getUseSunloginTipCount returns 0 until a count has been
     * stored.
     */
    public void setUseSunloginTipCount(int count) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putInt(CONST_ORAY_USESUNLOGIN_TIP_COUNT, count);
        editor.apply();
    }
}
