/*
 * Keeps the app's settings in memory and persists them to one private SharedPreferences file named
 * by CONST_ORAY_CFG. The constructor loads everything through UnSerialize, setters change only the
 * in-memory fields, and save() writes them back through Serialize. Per-host settings live in
 * mPersonInfo and per-host login records in mUsersInfo. Both maps are stored as JSON arrays passed
 * through the DES helper. The per-user history of host codes has its own load and save cycle:
 * setCurrentUserName picks the preference key, getHistoricalHost fills the list, and
 * saveHistoricalHost writes it and then empties it.
 */
package com.brivatia.sunlogin.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;

import com.brivatia.sunlogin.util.DES;
import com.brivatia.sunlogin.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns the in-memory copy of the settings, so values set on it persist only when
 * save() runs, except for the methods that write to preferences directly.
 */
public class Config {

	/*
	 * Host and user lists are stored as encrypted json arrays:
	 * "__ORAY_HOSTSINFO_JSON__": [{"RemoteID":"","CustomPass":"",
	 * "WindowRember":"", "HostPass":"", "HostUser":""}]
	 * "__ORAY_USERSINFO_JSON__": [{"host":"", "username":"", "password":"",
	 * "autologin":""}]
	 */

	public static final String CONST_ORAY_CFG = "__ORAY_!@#328x8xed3__";
    /**
     * Preference keys; each maps to one entry in the CONST_ORAY_CFG preferences file, and renaming
     * one orphans values already stored under the old name.
     */
    static final String CONST_ORAY_ACCOUNT_NAME = "__ORAY_ACCOUNT_NAME__";
	static final String CONST_ORAY_ACCOUNT_PSWD = "__ORAY_ACCOUNT_PSWD__";

	static final String CONST_ORAY_ACCOUNT_AUTOLOGIN = "__ORAY_ACCOUNT_AUTOLOGIN__";
	static final String CONST_ORAY_REMBER_PSWD = "__ORAY_REMBER_PSWD";

	static final String CONST_ORAY_DIRECTION = "__ORAY_DIRECTION__";
    static final String CONST_ORAY_CUSTOM_FLAG = "__ORAY_CUSTOM_FLAG__";
    static final String CONST_ORAY_WINDOW_FLAG = "__ORAY_WINDOW_FLAG__";
	static final String CONST_ORAY_CURCOLOR = "__ORAY_CURCOLOR__";
	static final String CONST_ORAY_CURSOUND = "__ORAY_CURSOUND__";
	static final String CONST_ORAY_AUTO_DISABLE_SOUND = "__ORAY_AUTO_DISABLE_SOUND";
	static final String CONST_ORAY_CONNECT_WITHOUT_WIFI = "__ORAY_CONNECT_WITHOUT_WIFI";
	static final String CONST_ORAY_TRANSFERFILE_WITHOUT_WIFI = "_ORAY_TRANSFERFILE_WITHOUT_WIFI";
	static final String CONST_ORAY_RESOLUTION = "__ORAY_RESOLUTION__";
	static final String CONST_ORAY_RESOLUTION_MODE = "__ORAY_RESOLUTION_MODE__";
	static final String CONST_ORAY_SHOWMOTION = "__ORAY_SHOWMOTION__";
	static final String CONST_ORAY_USERSINFO_JSON = "__ORAY_USERSINFO_JSON__";
	static final String CONST_ORAY_HOSTSINFO_JSON = "__ORAY_HOSTSINFO_JSON__";
	static final String CONST_ORAY_DID_READ_NEWBIEGUIDE = "__ORAY_DID_READ_NEWBIEGUIDE__";
	static final String CONST_ORAY_REGISTER_ACCOUNT = "__ORAY_REGISTER_ACCOUNT__";
	static final String CONST_ORAY_HISTORICAL_HOST_CODE = "__ORAY_HISTORICAL_HOST__CODE__";
	static final String CONST_ORAY_HISTORICAL_HOST_DATE = "__ORAY_HISTORICAL_HOST__DATE__";
	public static final String CONST_VERSION_UPGRADE = "CONST_VERSION_UPGRADE";
	public static final String CONST_SUNLOGIN_CODE = "CONST_SUNLOGIN_CODE";
    static final String CONST_ORAY_USESUNLOGIN_TIP_LASTOPEN_TIME = "CONST_ORAY_USESUNLOGIN_TIP_LASTOPEN_TIME";
    static final String CONST_ORAY_USESUNLOGIN_TIP_COUNT = "CONST_ORAY_USESUNLOGIN_TIP_COUNT";

    //json相关
	public static final String CONST_HOST = "host";
	/**
	 * Field names inside each JSON object of mUsersInfo and mPersonInfo; CONST_TURNONPASS and
	 * CONST_CUSTOMPASS hold the same string, so both refer to one JSON field.
	 */
	public static final String CONST_HOST_USER_NAME = "username";
	public static final String CONST_HOST_USER_PSWD = "password";
	public static final String CONST_HOST_USER_AUTO = "autologin";
	public static final String CONST_WINDOWREMBER = "WindowRember";
	public static final String CONST_CUSTOMPASS = "CustomPass";
    public static final String CONST_CUSTOMREMBER = "CustomRember";
    public static final String CONST_HOSTUSER = "HostUser";
	public static final String CONST_HOSTPASS = "HostPass";
	public static final String CONST_MOUSETOUCH = "Mousetouch";
    public static final String CONST_TURNONREMBER = "TurnonRember";
    public static final String CONST_TURNONPASS = "CustomPass";
    public static final String CONST_CAMERAROTATE = "CameraRotate";
    public static final String CONST_HOSTREMOTEID = "RemoteID";

    /**
     * Color depth codes from 0 to 6; mColor defaults to Color16 (2) when nothing is stored.
     */
    public static final int Color32 = 0;
	public static final int Color24 = 1;
	public static final int Color16 = 2;
	final int Color8 = 3;
	final int Color8G = 4;
	final int Color4 = 5;
	final int ColorUnkown = 6;

	/**
	 * Instance fields, not static; getResolutionMode uses Origin_Resolution (1) as its default.
	 */
	public final int Auto_Resolution = 0;
	public final int Origin_Resolution = 1;
	
	public static final int RESOLUTION_MODE_AUTO = 0;
	public static final int RESOLUTION_MODE_ORIGIN = 1;

    //for mouse&touch
	public static final String MOUSETOUCH_MODE_MOUSE = "MOUSETOUCH_MODE_MOUSE";
	public static final String MOUSETOUCH_MODE_TOUCH = "MOUSETOUCH_MODE_TOUCH";

	/**
	 * Selects which value the generic getters and setters read or write; each method handles only
	 * some of the constants and treats the rest as a default case.
	 */
	public enum ACCOUNTFIELD {NAME, PSWD, AUTOLOGIN,CUSTOMPSWD, TURNONPSWD, MOUSETOUCH_MODE, CAMERA_ROTATE, SUNLOGIN_CODE};
    public enum REMBERFIELD {WINDOWLOGIN, CUSTOMLOGIN, TURNONLOGIN};

	public final int SunloginRemoteVersion_5_3 = 23968;
	public final int SunloginRemoteVersion_5_4 = 25828;
	public static final int SunloginRemoteVersion_8_5 = 40005;
    /**
     * Passed the Context in the constructor and used to transform every stored password and JSON
     * array on write and read.
     */
    private DES mDES;
    private SharedPreferences mSp;
    private String mAccountName;
    private String mAccountPswd;
    private String mSunloginCode;
	private boolean mAutoLogin;
	private boolean mRemberPswd;
    private boolean mDirection;
	private int mColor;
    private int mWithSound;
	private boolean mAutoDisableSoundIfNoWifi;
	private boolean mAlwaysConnectWithoutWifi;
	private boolean mShowMotion;
	private Point mResolution;
    static final int MIN_SOUND_CHAT_VERSION_CODE = 14;

	/**
	 * Per-host login records, keyed by the "host" field of each record.
	 */
	private Map<String, JSONObject> mUsersInfo;
	/**
	 * Per-host settings, keyed by remote id; each JSON object should carry its id under
	 * CONST_HOSTREMOTEID so that UnSerialize can key it again.
	 */
	private Map<String, JSONObject> mPersonInfo;
	/**
	 * Host codes for the current history user, ordered from least to most recent, with
	 * case-insensitive duplicates merged.
	 */
	private List<String> mHistoricalHost;
	private Map<String, Long> mHistoricalHostTime;
	/**
	 * Preference key under which the history list for the current user is stored; it stays null
	 * until setCurrentUserName is called.
	 */
	private String mHistoricalUserName;
    private boolean mIsTransferFileOnlyWifi;
    /**
     * Stays null unless stored upgrade info was found at load time or setUpgradeInfo was called;
     * Serialize writes it only when it is non-null.
     */
    private Map<String, String> mUpgradeInfo;

	private Context mContext;

	public Config(Context c) {
		mContext = c;
		mDES = new DES(c);
		mUsersInfo = new HashMap<String, JSONObject>();
		mPersonInfo = new HashMap<String, JSONObject>();
		mResolution = new Point();
		mHistoricalHost = new ArrayList<String>();
		mHistoricalHostTime = new HashMap<String, Long>();
		// The maps and the Point are created before this point because UnSerialize fills them in
		// place.
		mSp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		this.UnSerialize();
	}

	/**
	 * Writes every in-memory field at once; the history list and the values saved by the
	 * direct-write methods are not covered here.
	 */
	public void save() {
		Serialize();
	}

	public boolean IsAutoLogin() {
		return mAutoLogin;
	}


	/**
	 * Writes empty strings straight to preferences without touching mAccountName or mAccountPswd,
	 * so a later save() writes the in-memory values again.
	 */
	public void clearAccountInfo() {
		mSp.edit().putString(CONST_ORAY_ACCOUNT_PSWD,"").commit();
		mSp.edit().putString(CONST_ORAY_ACCOUNT_NAME,"").commit();
	}

	public boolean IsRemberPswd() {
		return this.mRemberPswd;
	}

	public void SetAutoLogin(boolean bAutoLogin) {
		mAutoLogin = bAutoLogin;
	}

	public void SetRemberPswd(boolean remberPswd) {
		this.mRemberPswd = remberPswd;
	}

	/**
	 * Only NAME and PSWD are answered; every other field, including SUNLOGIN_CODE, returns an
	 * empty string.
	 */
	public String GetAccountInfo(ACCOUNTFIELD field) {
		String ret;
		switch (field) {
			case NAME:
				ret = mAccountName;
				break;
			case PSWD:
				ret = mAccountPswd;
				break;
			default:
				ret = "";
				break;
		}
		return ret;
	}
	
	/**
	 * Fields other than NAME and PSWD are ignored without error.
	 */
	public void SetAccountInfo(ACCOUNTFIELD field, String sValue) {
        switch (field) {
            case NAME:
                mAccountName = sValue;
                break;
            case PSWD:
                mAccountPswd = sValue;
                break;
            default:
                break;
        }
    }

    /**
     * Kept apart from GetAccountInfo, so only SUNLOGIN_CODE returns the code and every other field
     * returns an empty string.
     */
    public String GetSunloginCode(ACCOUNTFIELD field) {
        String ret;
        switch (field) {
            case SUNLOGIN_CODE:
                ret = mSunloginCode;
                break;
            default:
                ret = "";
                break;
        }
        return ret;
    }

    public void SetSunloginCode(ACCOUNTFIELD field, String sValue) {
        switch (field) {
            case SUNLOGIN_CODE:
                mSunloginCode = sValue;
                break;
            default:
                break;
        }
    }

    /**
     * A remote id with no entry, or an entry missing the JSON field, gives an empty string,
     * because optString returns "" for absent names.
     */
    public String GetHostInfo(String remoteid, ACCOUNTFIELD field) {
        String ret;
        JSONObject op = mPersonInfo.get(remoteid);
        switch (field) {
            case NAME:
                // CUSTOMPSWD and TURNONPSWD below read the same CONST_CUSTOMPASS field, so both
                // return one shared value.
                ret = op != null ? op.optString(CONST_HOSTUSER) : "";
                break;
            case PSWD:
                ret = op != null ? op.optString(CONST_HOSTPASS) : "";
                break;
            case CUSTOMPSWD:
                ret = op != null ? op.optString(CONST_CUSTOMPASS) : "";
                break;
            case TURNONPSWD:
                ret = op != null ? op.optString(CONST_CUSTOMPASS) : "";
                break;
            case MOUSETOUCH_MODE:
                ret = op != null ? op.optString(CONST_MOUSETOUCH) : "";
                break;
            case CAMERA_ROTATE:
                ret = op != null ? op.optString(CONST_CAMERAROTATE) : "";
                break;
            default:
                ret = "";
                break;
        }
        return ret;
    }

	/**
	 * Creates the host entry on first use. AUTOLOGIN and SUNLOGIN_CODE reach the default case and
	 * throw RuntimeException, and a JSONException is rethrown unchecked as well.
	 */
	public void SetHostInfo(String remoteid, ACCOUNTFIELD field,
                            String sValue) {
		JSONObject op;
		try {
			op = mPersonInfo.get(remoteid);
			if (op == null) {
				op = new JSONObject();
				mPersonInfo.put(remoteid, op);
                // A new entry gets its id written in right away so that Serialize and UnSerialize
                // can key it back by remote id.
                op.put(CONST_HOSTREMOTEID, remoteid);
			}
			switch (field) {
				case NAME:
					// putOpt does nothing when sValue is null, so a null value keeps any
					// previously stored value instead of clearing it.
					op.putOpt(CONST_HOSTUSER, sValue);
					break;
				case PSWD:
					op.putOpt(CONST_HOSTPASS, sValue);
					break;
				case CUSTOMPSWD:
					op.putOpt(CONST_CUSTOMPASS, sValue);
					break;
				// Writes the same field as CUSTOMPSWD, so setting either one replaces the other.
				case TURNONPSWD:
					op.putOpt(CONST_CUSTOMPASS, sValue);
					break;
				case MOUSETOUCH_MODE:
					op.putOpt(CONST_MOUSETOUCH, sValue);
					break;
				case CAMERA_ROTATE:
					op.putOpt(CONST_CAMERAROTATE, sValue);
					break;
				default:
					throw new RuntimeException();
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * With no entry, WINDOWLOGIN and CUSTOMLOGIN default to true and TURNONLOGIN to false. With an
	 * entry that lacks the field, optBoolean gives false for all three.
	 */
	public boolean IsRemberHostPswd(String remoteid, REMBERFIELD field) {
		boolean ret;
		JSONObject op = mPersonInfo.get(remoteid);
        switch (field) {
            case WINDOWLOGIN:
                ret = op != null ? op.optBoolean(CONST_WINDOWREMBER) : true;
                break;
            case CUSTOMLOGIN:
                ret = op != null ? op.optBoolean(CONST_CUSTOMREMBER) : true;
                break;
            case TURNONLOGIN:
                ret = op == null? false : op.optBoolean(CONST_TURNONREMBER);
                break;
            default:
                ret = false;
                break;
        }
		return ret;
	}

	/**
	 * Unlike SetHostInfo, an unknown field is ignored here, and an existing entry without an id
	 * gets one added before the flag is set.
	 */
	public void SetRemberHostPswd(String remoteid, REMBERFIELD field, boolean remberPswd) {
		JSONObject op;
		try {
			op = mPersonInfo.get(remoteid);
			if (op == null) {
				op = new JSONObject();
				mPersonInfo.put(remoteid, op);
                op.put(CONST_HOSTREMOTEID, remoteid);
            }else if (!op.has(CONST_HOSTREMOTEID)){
                op.put(CONST_HOSTREMOTEID, remoteid);
            }
			switch (field) {
                case WINDOWLOGIN:
                    op.put(CONST_WINDOWREMBER, remberPswd);
                    break;
                case CUSTOMLOGIN:
                    op.put(CONST_CUSTOMREMBER, remberPswd);
                    break;
                case TURNONLOGIN:
                    op.put(CONST_TURNONREMBER, remberPswd);
                    break;
                default:
                    break;
            }
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
    /**
     * Stores the flag under the CONST_ORAY_CUSTOM_FLAG string itself as the JSON field name, which
     * getCustomFlag reads.
     */
    public void setCustomAutoLogin(String remoteid, boolean flag) {
        JSONObject op;
        op = mPersonInfo.get(remoteid);
        if (op == null) {
            op = new JSONObject();
            mPersonInfo.put(remoteid, op);
            try {
                op.put(CONST_HOSTREMOTEID, remoteid);
                // This value is replaced by the put of flag below, so the field ends up holding a
                // boolean.
                op.put(CONST_ORAY_CUSTOM_FLAG,remoteid);
            } catch (JSONException e) {
            }
        }else if (!op.has(CONST_HOSTREMOTEID)){
            try {
                op.put(CONST_HOSTREMOTEID, remoteid);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        try {
            op.put(CONST_ORAY_CUSTOM_FLAG,flag);
        } catch (JSONException e) {
        }

    }

    /**
     * On a new entry no remote id field is added; Serialize adds one when it writes the entries.
     */
    public void setTurnonRemember(String remoteid, boolean flag) {
        JSONObject op;
        op = mPersonInfo.get(remoteid);
        if (op == null) {
            op = new JSONObject();
            mPersonInfo.put(remoteid, op);
            try {
                // Replaced by the put of flag below.
                op.put(CONST_TURNONREMBER,remoteid);
            } catch (JSONException e) {
            }
        }
        try {
            op.put(CONST_TURNONREMBER,flag);
        } catch (JSONException e) {
        }

    }
    /**
     * Returns true when the host has no entry, and false when the entry exists but has no boolean
     * under the flag field, because getBoolean throws and the catch keeps the false.
     */
    public boolean getCustomFlag(String remoteid){
        JSONObject op;
        boolean ret = true;
        op = mPersonInfo.get(remoteid);
        if (op == null) {
            return ret;
        } else {
            // Puts back the same object under the same key, which leaves the map unchanged.
            mPersonInfo.put(remoteid, op);
            ret = false;
            try {
                ret = op.getBoolean(CONST_ORAY_CUSTOM_FLAG);
            } catch (JSONException e) {

            }
        }
        return ret;
    }
    /**
     * Like setCustomAutoLogin but under CONST_ORAY_WINDOW_FLAG, and with no remote id written for
     * a new entry.
     */
    public void setWindowAutoLogin(String remoteid, boolean flag) {
        JSONObject op;
        op = mPersonInfo.get(remoteid);
        if (op == null) {
            op = new JSONObject();
            mPersonInfo.put(remoteid, op);
            try {
                op.put(CONST_ORAY_WINDOW_FLAG,remoteid);
            } catch (JSONException e) {

            }
        }
        try {
            op.put(CONST_ORAY_WINDOW_FLAG,flag);
        } catch (JSONException e) {

        }

    }
    /**
     * Same defaults as getCustomFlag: true with no entry, and false with an entry whose flag is
     * missing or not a boolean.
     */
    public boolean getWindowFlag(String remoteid){
        JSONObject op;
        boolean ret = true;
        op = mPersonInfo.get(remoteid);
        if (op == null) {
            return ret;
        } else {
            mPersonInfo.put(remoteid, op);
            ret = false;
            try {
                ret = op.getBoolean(CONST_ORAY_WINDOW_FLAG);
            } catch (JSONException e) {

            }
        }
        return ret;
    }
	public void SetDirection(boolean dir) {
		mDirection = dir;
	}

	public boolean IsDirection() {
		return this.mDirection;
	}

	public void SetColorType(int colorType) {
		mColor = colorType;
	}

	public int GetColorType() {
		return this.mColor;
	}

    /**
     * Stored as an int, and UnSerialize defaults it to 1 when no value is saved.
     */
    public void SetWithSound(int withsound){
        mWithSound = withsound;
    }

    public int IsWithSound(){
        return this.mWithSound;
    }
    public void SetAutoDisableSoundIfNoWifi(boolean autoDisable) {
        mAutoDisableSoundIfNoWifi = autoDisable;
    }

    public boolean IsAutoDisableSoundIfNoWifi() {
        return this.mAutoDisableSoundIfNoWifi;
    }

	public void SetAlwaysConnectEvenNoWifi(boolean connectWithoutWifi) {
        mAlwaysConnectWithoutWifi = connectWithoutWifi;
    }

    public boolean IsAlwaysConnectEvenNoWifi() {
        return this.mAlwaysConnectWithoutWifi;
    }

	/**
	 * Keeps the caller's Point object itself, so later changes the caller makes to it show up
	 * here.
	 */
	public void SetResolution(Point res) {
		this.mResolution = res;
	}

	/**
	 * Returns the live field, so changing the returned Point changes what Serialize writes.
	 */
	public Point GetResolutiong() {
		return mResolution;
	}

	public void SetShowMotion(boolean isShow) {
		this.mShowMotion = isShow;
	}

	public boolean IsShowMotion() {
		return this.mShowMotion;
	}

	/**
	 * Returns null when there is no record for the host.
	 */
	public JSONObject get_loginuserinfo(String sHostName) {
		return mUsersInfo.get(sHostName);
	}

	/**
	 * Replaces any earlier record for the same host and copies the current mRemberPswd into it at
	 * call time.
	 */
	public void set_loginuserinfo(String sHostName, String sUserName,
                                  String Pswd, boolean bAutoLogin) {

		JSONObject j_user;

		try {
			j_user = new JSONObject();
			j_user.put(CONST_HOST, sHostName);
			j_user.put(CONST_HOST_USER_NAME, sUserName);
			j_user.put(CONST_HOST_USER_PSWD, Pswd);
			j_user.put(CONST_HOST_USER_AUTO, bAutoLogin);
			j_user.put(CONST_ORAY_REMBER_PSWD, mRemberPswd);
			mUsersInfo.put(sHostName, j_user);
		} catch (Exception e) {
			LogUtil.v("config", "set_loginuserinfo not a json object" + e);
		}

	}
	/**
	 * Removes the record whose map key equals the argument; set_loginuserinfo and UnSerialize key
	 * records by host, so the argument must be that host value.
	 */
	public void del_loginuserinfo(String sUserName) {
		if (mUsersInfo.containsKey(sUserName)) {			
			mUsersInfo.remove(sUserName);
		}
		
	}

	/**
	 * Collects every field into one editor. Booleans kept as strings ("true"/"false") are read
	 * back by UnSerialize with equalsIgnoreCase. Always returns true.
	 */
	protected boolean Serialize() {

		String strUsersInfo, sRemoteid;
		JSONObject temp;

		SharedPreferences.Editor edit = mSp.edit();

		// Not remembering the password clears it in memory too, so the length check further down
		// skips storing it and the preference holds an empty string.
		if (mRemberPswd == false) {
			this.mAccountPswd = "";
			edit.putString(CONST_ORAY_ACCOUNT_PSWD, mAccountPswd);
			edit.putString(CONST_ORAY_REMBER_PSWD, "false");
		} else {
			edit.putString(CONST_ORAY_REMBER_PSWD, "true");
        }

		if (this.mAutoLogin)
			edit.putString(CONST_ORAY_ACCOUNT_AUTOLOGIN, "true");
		else
			edit.putString(CONST_ORAY_ACCOUNT_AUTOLOGIN, "false");

		// An empty name or code is not written, so a previously stored non-empty value stays in
		// preferences.
		if (mAccountName.length() > 0) {
            edit.putString(CONST_ORAY_ACCOUNT_NAME, mAccountName);
        }

		// Reached only when mRemberPswd is true and a password is set; the stored form is the
		// value returned by getEncString.
		if (mAccountPswd.length() > 0) {
            edit.putString(CONST_ORAY_ACCOUNT_PSWD,
                    mDES.getEncString(mAccountPswd));
        }

        if (mSunloginCode.length() > 0) {
            edit.putString(CONST_SUNLOGIN_CODE, mSunloginCode);
        }

		if (mDirection)
			edit.putString(CONST_ORAY_DIRECTION, "true");
		else
			edit.putString(CONST_ORAY_DIRECTION, "false");

		// A negative color code is skipped, so the previous stored value or the Color16 default
		// survives.
		if (mColor >= 0) {
            edit.putInt(CONST_ORAY_CURCOLOR, mColor);
        }

        edit.putInt(CONST_ORAY_CURSOUND,mWithSound);
        edit.putBoolean(CONST_ORAY_AUTO_DISABLE_SOUND, mAutoDisableSoundIfNoWifi);
        edit.putBoolean(CONST_ORAY_CONNECT_WITHOUT_WIFI, mAlwaysConnectWithoutWifi);
        edit.putBoolean(CONST_ORAY_TRANSFERFILE_WITHOUT_WIFI, mIsTransferFileOnlyWifi);
		// Written as "x,y", for example 1280 and 720 give "1280,720"; a zero or negative side
		// skips the write, keeping the old or default 1024,768.
		if (mResolution.x > 0 && mResolution.y > 0) {
            edit.putString(CONST_ORAY_RESOLUTION, mResolution.x + "," + mResolution.y);
        }

		if (mShowMotion) {
            edit.putString(CONST_ORAY_SHOWMOTION, "true");
        }else
			edit.putString(CONST_ORAY_SHOWMOTION, "false");
		
		//const_hosts_info serialize
        JSONArray jusers;
		// An empty mPersonInfo writes nothing, so a previously stored host array stays in
		// preferences unchanged.
		try {
			if (!mPersonInfo.isEmpty()) {
				jusers = new JSONArray();
				for (String remoteId : mPersonInfo.keySet()) {
					sRemoteid = remoteId;
					temp = mPersonInfo.get(sRemoteid);
					// Entries made by setTurnonRemember or setWindowAutoLogin carry no id, so one
					// is added here. Without it UnSerialize would throw on getString, and all
					// later entries in the array would be dropped.
					if (!temp.has(CONST_HOSTREMOTEID)) {
						temp.put(CONST_HOSTREMOTEID, remoteId);
					}
					jusers.put(temp);
				}
				if (jusers.length() > 0) {
					strUsersInfo = jusers.toString();
					if (strUsersInfo.length() > 0) {
						edit.putString(CONST_ORAY_HOSTSINFO_JSON,
                                mDES.getEncString(strUsersInfo));
                    }
				}

			}

		} catch (Exception e) {// not a json object
		}

		//const_users_info serialize
		try {
			// As with the hosts above, an empty map leaves the old stored array in place.
			if (!mUsersInfo.isEmpty()) {
				jusers = new JSONArray();
				for (String s2 : mUsersInfo.keySet()) {
					jusers.put(mUsersInfo.get(s2));
				}
				if (jusers.length() > 0) {
					strUsersInfo = jusers.toString();
					// This commit already persists all edits made so far; the commit at the end
					// persists the upgrade map added after it.
					if (strUsersInfo.length() > 0)
						edit.putString(CONST_ORAY_USERSINFO_JSON,
								mDES.getEncString(strUsersInfo)).commit();
                }
			}

		} catch (Exception e) {// not a json object
			LogUtil.v("config", "Serialize not a json object" + e);
		}
		 // new JSONObject(map) turns each entry into a string field, which UnSerialize turns back
		 // into a map with optString.
		 if(mUpgradeInfo != null){
             Map<String, String> map = mUpgradeInfo;
             JSONObject json = new JSONObject(map);
             String strmap = json.toString();
             edit.putString(CONST_VERSION_UPGRADE, strmap);
         }
		edit.commit();

		return true;
	}

	/**
	 * Defaults used when a key is absent: autologin, remember password, direction, show motion,
	 * auto-disable sound and transfer-file flag are true; connect-without-wifi is false; color is
	 * Color16; sound is 1; resolution is 1024,768.
	 */
	protected void UnSerialize() {
		
		SharedPreferences sp = mSp;
        JSONObject juser;
		String strUsers, sUserName, sAuto;

		int i;
        //account info
		mAccountName = sp.getString(CONST_ORAY_ACCOUNT_NAME, "");
		mAccountPswd = sp.getString(CONST_ORAY_ACCOUNT_PSWD, "");
        mSunloginCode = sp.getString(CONST_SUNLOGIN_CODE, "");

		// An empty stored password, which is what Serialize writes when passwords are not
		// remembered, skips decoding and stays empty.
		if (mAccountPswd.length() > 0)
			mAccountPswd = mDES.getDecString(mAccountPswd);

		// Reuses sAuto for each string flag; only a case-insensitive "true" gives true.
		sAuto = sp.getString(CONST_ORAY_ACCOUNT_AUTOLOGIN, "true");
        mAutoLogin = sAuto.equalsIgnoreCase("true");

		sAuto = sp.getString(CONST_ORAY_REMBER_PSWD,"true");
		mRemberPswd = sAuto.equalsIgnoreCase("true");
		
		//const_host_info initialize
		strUsers = sp.getString(CONST_ORAY_HOSTSINFO_JSON, "");
		// Any failure in decoding or parsing is logged and stops the loop, keeping the entries
		// already put into mPersonInfo.
		if (strUsers.length() > 0) {
			try {
				strUsers = mDES.getDecString(strUsers);
				JSONArray jhosts = new JSONArray(strUsers);

				for (i = 0; i < jhosts.length(); i++) {
					JSONObject jhost = jhosts.getJSONObject(i);
					// Entries sharing a remote id overwrite each other, so the last one in the
					// array wins.
					mPersonInfo.put(jhost.getString(CONST_HOSTREMOTEID), jhost);
				}
			} catch (Exception e) {// not a json object
				LogUtil.v("config", "initialize Users Info: not a json object"
						+ e);

			}
		}
		//other configure initialize
		sAuto = sp.getString(CONST_ORAY_DIRECTION,"true");
		// Color, sound and the wifi flags are stored as int and boolean, unlike the string-encoded
		// flags.
		mDirection = sAuto.equalsIgnoreCase("true");
		mColor = sp.getInt(CONST_ORAY_CURCOLOR,Config.Color16);
		mWithSound = sp.getInt(CONST_ORAY_CURSOUND,1);
		mAutoDisableSoundIfNoWifi = sp.getBoolean(CONST_ORAY_AUTO_DISABLE_SOUND,true);
		mAlwaysConnectWithoutWifi = sp.getBoolean(CONST_ORAY_CONNECT_WITHOUT_WIFI,false);
        mIsTransferFileOnlyWifi = sp.getBoolean(CONST_ORAY_TRANSFERFILE_WITHOUT_WIFI,true);

		// For the default "1024,768", split gives two parts, so x=1024 and y=768. A value without
		// exactly one comma leaves the Point at (0,0) from the constructor.
		String sPoint = sp.getString(CONST_ORAY_RESOLUTION,"1024,768");
		String []sPoint2 =sPoint.split(",");
		String x,y;
		if(sPoint2.length == 2 ){
			x = sPoint2[0];
			y = sPoint2[1];
			// A part that is not a plain integer makes Integer.valueOf throw
			// NumberFormatException, which this method does not catch.
			int valuex = Integer.valueOf(x);
			int valuey = Integer.valueOf(y);
			if(mResolution == null){
				mResolution = new Point();
			}
			mResolution.x = valuex;
			mResolution.y = valuey;
		}
		sAuto = sp.getString(CONST_ORAY_SHOWMOTION,"true");
		mShowMotion = sAuto.equalsIgnoreCase("true");
		
		//const_user_info initialize
		strUsers = sp.getString(CONST_ORAY_USERSINFO_JSON, "");
		// Parsed the same way as the host array, except that records are keyed by their "host"
		// field.
		if (strUsers.length() > 0 ) {
			try {
				strUsers = mDES.getDecString(strUsers);
				JSONArray jusers = new JSONArray(strUsers);
				for (i = 0; i < jusers.length(); i++) {
					juser = jusers.getJSONObject(i);
					// getString throws when "host" is missing, which ends the loop through the
					// catch below.
					sUserName = juser.getString("host");
					mUsersInfo.put(sUserName, juser);
				}
			} catch (Exception e) {// not a json object
				LogUtil.v("config", "initialize Users Info: not a json object"
						+ e);
				
			}
		}
		// The same local variable is reused for each field value inside the loop, after the JSON
		// text has been parsed.
		String value = sp.getString(CONST_VERSION_UPGRADE, "");
		if (!TextUtils.isEmpty(value)) {
			try {
				JSONObject json = new JSONObject(value);

				Map<String, String> map = new HashMap<String, String>();
				Iterator<String> it = json.keys();

				// Traversal JSONObject

				while (it.hasNext()) {
					String key = it.next();
					value = json.optString(key);
					map.put(key, value);
				}

				mUpgradeInfo = map;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads from preferences only when the in-memory list is empty, then appends the codes in
	 * order to the caller's list without clearing it.
	 */
	public void getHistoricalHostList(List<String> list) {
		if (mHistoricalHost.isEmpty()) {
			getHistoricalHost();
		}
		
		for (String code:mHistoricalHost) {
			list.add(code);
		}
	}
	
	/**
	 * Moves the code to the end, so the list runs from least to most recent. Matching ignores
	 * case.
	 */
	public void setHostHistoricalTime(String code) {	
		if (code == null || code.equalsIgnoreCase("")) return;
		moveHostToEnd(code);
		// The time is kept in memory and also written at once under the code itself as the
		// preference key, so it survives without a save() or saveHistoricalHost call.
		mHistoricalHostTime.put(code, System.currentTimeMillis());
		
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);		
		sp.edit().putLong(code, System.currentTimeMillis()).commit();
		
	}
	
	/**
	 * Removes the first case-insensitive match of the code, then adds the code at the end.
	 * Breaking right after remove keeps the for-each loop from continuing over the changed list.
	 */
	private void moveHostToEnd(String code) {
		for (String temp:mHistoricalHost) {
			if (temp.equalsIgnoreCase(code)) {
				mHistoricalHost.remove(temp);
				break;
			}
		}
		
		mHistoricalHost.add(code);
	}
	
	/**
	 * History is stored per user under mHistoricalUserName, so setCurrentUserName must run first.
	 * Each stored code is added in the stored order, and case-insensitive duplicates are merged.
	 * Stored times are left as they are.
	 */
	public void getHistoricalHost(SharedPreferences sp) {
		// The JSON array holds one object per code under CONST_ORAY_HISTORICAL_HOST_CODE; an empty
		// code is skipped.
		String sHistoricalHost = sp.getString(mHistoricalUserName, "");
		
		if (sHistoricalHost.length() <= 0) {
			mHistoricalHost.clear();
			LogUtil.v("Historical Host","get historical host list error!");
		} else {
			// Clearing before the load keeps codes from an earlier load from mixing with the
			// stored order.
			if (!mHistoricalHost.isEmpty()) {
				mHistoricalHost.clear();
			}
			try {
				JSONArray jHostList;
				sHistoricalHost = mDES.getDecString(sHistoricalHost);
				jHostList = new JSONArray(sHistoricalHost);
				
				for (int i = 0; i < jHostList.length(); i++) {
					JSONObject jsoHost = jHostList.getJSONObject(i);
					String code = jsoHost.getString(CONST_ORAY_HISTORICAL_HOST_CODE);
					if (code.length() > 0) {
						moveHostToEnd(code);
					}
					
				}
			} catch (Exception e) {
				LogUtil.v("Historical Host","get historical host list error!");
			}
		}
		
	}
	
	public void getHistoricalHost() {
		
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG,0);

		getHistoricalHost(sp);
	}

	/**
	 * Checks the in-memory time first, then falls back to the preference written by
	 * setHostHistoricalTime; a code never stamped gives 0.
	 */
	public Long getHistoricalHostTime(String code) {
		if (mHistoricalHostTime != null && !mHistoricalHostTime.isEmpty() && mHistoricalHostTime.get(code) != null) {
			return mHistoricalHostTime.get(code);
		} else {
			SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG,0);
			
			return getHistoricalHostTime(code, sp);
		}
		
		
	}

	private long getHistoricalHostTime(String code, SharedPreferences sp) {
		return sp.getLong(code, 0);
	}
	
	
	/**
	 * Writes only when the list is non-empty and a user name is set, so an empty list never
	 * overwrites stored history. Either way nothing is returned, and failures are only logged.
	 */
	public void saveHistoricalHost(SharedPreferences sp) {
	
		if (!mHistoricalHost.isEmpty() && mHistoricalUserName != null && mHistoricalUserName.length() > 0) {
			
			try {
				JSONObject jsoHost;
				JSONArray jHostList = new JSONArray();
				
				for (String code:mHistoricalHost) {
					jsoHost = new JSONObject();
					jsoHost.put(CONST_ORAY_HISTORICAL_HOST_CODE, code);
					jHostList.put(jsoHost);
				}
				if (jHostList.length() > 0) {
					sp.edit().putString(mHistoricalUserName, mDES.getEncString(jHostList.toString())).commit();
				}
			} catch (Exception e) {
				LogUtil.v("config","save historical host error,"+e);
			}
			// The list is emptied after saving, so the next getHistoricalHostList reloads it from
			// preferences.
			mHistoricalHost.clear();
		} else {
			LogUtil.v("Historical Host","get historical host list error!");
		}
		
		
	}
	
	public void saveHistoricalHost() {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG,0);
		
		saveHistoricalHost(sp);
	}
	
	/**
	 * Clears the in-memory list and times so the next read loads the new user's history; the
	 * stored history of the previous user is not saved here.
	 */
	public void setCurrentUserName(String name) {
		mHistoricalUserName = name;
		mHistoricalHost.clear();
		mHistoricalHostTime.clear();
	}

	/**
	 * Stored as one of the two MOUSETOUCH_MODE strings in the host entry, and persisted only by
	 * save().
	 */
	public void setMouseTouchMode(String remoteId, boolean mouseMode) {
		String mode;
		if (mouseMode) {
			mode = MOUSETOUCH_MODE_MOUSE;
		} else {
			mode = MOUSETOUCH_MODE_TOUCH;
		}
		SetHostInfo(remoteId, ACCOUNTFIELD.MOUSETOUCH_MODE, mode);
	}

	/**
	 * Any value other than MOUSETOUCH_MODE_MOUSE, including an empty one for an unknown host,
	 * gives false (touch).
	 */
	public boolean getMouseTouchMode(String remoteId) {
		String mode = GetHostInfo(remoteId, ACCOUNTFIELD.MOUSETOUCH_MODE);
		if (MOUSETOUCH_MODE_MOUSE.equals(mode)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Written and committed at once, apart from save(); a false return from commit is only logged.
	 */
	public void saveResolutionMode(int resolutionMode) {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		Boolean isSaved = sp.edit().putInt(CONST_ORAY_RESOLUTION_MODE, resolutionMode).commit();
		if (!isSaved) {
			LogUtil.v("config", "failed to save resolution mode");
		}
	}

	/**
	 * Falls back to Origin_Resolution (1) when nothing is stored.
	 */
	public int getResolutionMode() {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		return sp.getInt(CONST_ORAY_RESOLUTION_MODE, Origin_Resolution);
	}
	
	public void saveDidReadNewbieGuide(boolean didRead) {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		Boolean isSaved = sp.edit().putBoolean(CONST_ORAY_DID_READ_NEWBIEGUIDE, didRead).commit();
		if (!isSaved) {
			LogUtil.v("config", "failed to save did read NewbieGuide mark");
		}
	}
	
	public Boolean isReadNewbieGuide() {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		return sp.getBoolean(CONST_ORAY_DID_READ_NEWBIEGUIDE, false);
	}
	
	/**
	 * Committed at once, like the other direct-write methods.
	 */
	public void saveRegisterAccountName(String accountName) {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		Boolean isSaved = sp.edit().putString(CONST_ORAY_REGISTER_ACCOUNT, accountName).commit();
		if (!isSaved) {
			LogUtil.v("config", "failed to save did read NewbieGuide mark");
		}
	}
	
	/**
	 * Gives an empty string both when nothing was stored and after clearRegisterAccountName.
	 */
	public String getRegisterAccountName() {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		return sp.getString(CONST_ORAY_REGISTER_ACCOUNT, "");
	}
	
	public void clearRegisterAccountName() {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		Boolean isSaved = sp.edit().putString(CONST_ORAY_REGISTER_ACCOUNT, "").commit();
		if (!isSaved) {
			LogUtil.v("config", "failed to save did read NewbieGuide mark");
		}
	}

    /**
     * The host field holds the text of a boolean; an empty value gives false, and parseBoolean
     * gives true only for a case-insensitive "true".
     */
    public boolean isCameraRotate(String remoteId) {
        String value = GetHostInfo(remoteId, ACCOUNTFIELD.CAMERA_ROTATE);
        boolean result = false;
        if (value != null && !"".equals(value)) {
            result = Boolean.parseBoolean(value);
        }
        return result;
    }

    /**
     * Stored as "true" or "false" through SetHostInfo, so it is persisted only by save().
     */
    public void setCameraRotate(String remoteId, boolean rotate) {
        String value = String.valueOf(rotate);
        SetHostInfo(remoteId,ACCOUNTFIELD.CAMERA_ROTATE,  value);
    }

    /**
     * Kept in memory only and written by Serialize; the loaded default is true.
     */
    public void setTransferFileOnlyWifi(boolean transefer) {
        mIsTransferFileOnlyWifi = transefer;
    }

    public boolean isTransferFileOnlyWifi() {
        return mIsTransferFileOnlyWifi;
    }
    /**
     * Returns the live map or null, and changes to it are stored by the next save().
     */
    public Map<String, String> getUpgradeInfo() {
        return mUpgradeInfo;
    }

    public void setUpgradeInfo(Map<String, String> mUpgradeInfo) {
        this.mUpgradeInfo = mUpgradeInfo;
    }
	
	 /**
	  * Reads straight from preferences with a default of 0, so values set below are seen without
	  * save().
	  */
	 public long getUseSunloginLastOpenTime() {
        return mSp.getLong(CONST_ORAY_USESUNLOGIN_TIP_LASTOPEN_TIME, 0);
    }
	
	public int getUseSunloginTipCount() {
        return mSp.getInt(CONST_ORAY_USESUNLOGIN_TIP_COUNT, 0);
    }

    /**
     * Uses apply rather than commit, so the write finishes in the background and no success result
     * is returned.
     */
    public void setUseSunloginLastOpenTime(long value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putLong(CONST_ORAY_USESUNLOGIN_TIP_LASTOPEN_TIME, value);
        editor.apply();
    }

    public void setUseSunloginTipCount(int value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putInt(CONST_ORAY_USESUNLOGIN_TIP_COUNT, value);
        editor.apply();
    }
}
