/*
 * Holds the app's settings in fields and maps and persists them in one private SharedPreferences
 * file. The constructor loads everything through UnSerialize; most setters change only memory, and
 * save() writes it all back through Serialize. Per-host settings live as JSONObjects in
 * mPersonInfo keyed by remote id, and login records live in mUsersInfo keyed by host name; each
 * map is stored as a JSON array string run through mDES. A separate recent-host list is kept under
 * a preferences key equal to the name given to setCurrentUserName, so that call must come before
 * the history is loaded or saved. bestRemoteResolution picks one of the remote side's display
 * settings to suit the local screen.
 */
package com.brivatia.sunlogin;

import com.brivatia.sunlogin.util.DES;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;

import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {

	/**
	 * Selects the entry that GetHostInfo and SetHostInfo touch; GetAccountInfo and SetAccountInfo
	 * act only on NAME and PSWD, so other values return "" or do nothing there.
	 */
	public enum ACCOUNTFIELD {
		NAME, PSWD, AUTOLOGIN, CUSTOMPSWD, TURNONPSWD, MOUSETOUCH_MODE, CAMERA_ROTATE
	};

	/**
	 * Selects which remember flag IsRemberHostPswd and SetRemberHostPswd read or write in a host's
	 * JSON entry.
	 */
	public enum REMBERFIELD {
		WINDOWLOGIN, CUSTOMLOGIN, TURNONLOGIN
	}

	/**
	 * Name of the SharedPreferences file opened by every read and write in this class.
	 */
	public static final String CONST_ORAY_CFG = "__ORAY_!@#328x8xed3__";
	public static final String CONST_CUSTOMPASS = "CustomPass";
	public static final String CONST_TURNONPASS = "CustomPass";
	public static final String CONST_CUSTOMREMBER = "CustomRember";
	public static final String CONST_TURNONREMBER = "TurnonRember";
	public static final String CONST_MOUSETOUCH = "Mousetouch";
	public static final String MOUSETOUCH_MODE_MOUSE = "MOUSETOUCH_MODE_MOUSE";
	public static final String MOUSETOUCH_MODE_TOUCH = "MOUSETOUCH_MODE_TOUCH";
	public static final String CONST_WINDOWREMBER = "WindowRember";
	public static final String CONST_HOST = "host";
	public static final String CONST_HOST_USER_NAME = "username";
	public static final String CONST_HOST_USER_PSWD = "password";
	public static final String CONST_HOST_USER_AUTO = "autologin";
	public static final String CONST_HOSTUSER = "HostUser";
	public static final String CONST_HOSTPASS = "HostPass";
	public static final String CONST_HOSTREMOTEID = "RemoteID";
	public static final String CONST_CAMERAROTATE = "CameraRotate";

	/**
	 * Preference keys for the account fields; the keys below each hold one setting, and the two
	 * JSON keys hold the serialized maps.
	 */
	final String CONST_ORAY_ACCOUNT_NAME = "__ORAY_ACCOUNT_NAME__";

	final String CONST_ORAY_ACCOUNT_PSWD = "__ORAY_ACCOUNT_PSWD__";
	final String CONST_ORAY_REMBER_PSWD = "__ORAY_REMBER_PSWD";
	final String CONST_ORAY_ACCOUNT_AUTOLOGIN = "__ORAY_ACCOUNT_AUTOLOGIN__";
	final String CONST_ORAY_CUSTOM_FLAG = "__ORAY_CUSTOM_FLAG__";
	final String CONST_ORAY_WINDOW_FLAG = "__ORAY_WINDOW_FLAG__";

	final String CONST_ORAY_USERSINFO_JSON = "__ORAY_USERSINFO_JSON__";

	final String CONST_ORAY_DIRECTION = "__ORAY_DIRECTION__";
	final String CONST_ORAY_CURCOLOR = "__ORAY_CURCOLOR__";
	final String CONST_ORAY_CURSOUND = "__ORAY_CURSOUND__";

	final String CONST_ORAY_AUTO_DISABLE_SOUND = "__ORAY_AUTO_DISABLE_SOUND";
	final String CONST_ORAY_CONNECT_WITHOUT_WIFI = "__ORAY_CONNECT_WITHOUT_WIFI";

	final String CONST_ORAY_RESOLUTION = "__ORAY_RESOLUTION__";
	/**
	 * Values stored by saveResolutionMode; getResolutionMode falls back to RESOLUTION_MODE_AUTO
	 * when nothing was saved.
	 */
	static public final int RESOLUTION_MODE_AUTO = 0;
	static public final int RESOLUTION_MODE_ORIGIN = 1;
	final String CONST_ORAY_RESOLUTION_MODE = "__ORAY_RESOLUTION_MODE__";

	final String CONST_ORAY_DID_READ_NEWBIEGUIDE = "__ORAY_DID_READ_NEWBIEGUIDE__";
	final String CONST_ORAY_REGISTER_ACCOUNT = "__ORAY_REGISTER_ACCOUNT__";

	final String CONST_ORAY_HOSTSINFO_JSON = "__ORAY_HOSTSINFO_JSON__";

	final String CONST_ORAY_SHOWMOTION = "__ORAY_SHOWMOTION__";

	final String CONST_ORAY_HISTORICAL_HOST_DATE = "__ORAY_HISTORICAL_HOST__DATE__";
	final String CONST_ORAY_HISTORICAL_HOST_CODE = "__ORAY_HISTORICAL_HOST__CODE__";

	/**
	 * Color type values for SetColorType; UnSerialize uses Color16 as the default, and Serialize
	 * skips writing negative values.
	 */
	final public static int Color32 = 0;
	final public static int Color24 = 1;
	final public static int Color16 = 2;
	final int Color8 = 3;
	final int Color8G = 4;
	final int Color4 = 5;
	final int ColorUnkown = 6;

	public final int Auto_Resolution = 0;
	public final int Origin_Resolution = 1;

	public final int SunloginRemoteVersion_5_3 = 23968;
	public final int SunloginRemoteVersion_5_4 = 25828;

	/**
	 * Transforms the password and the JSON strings with getEncString before they are written and
	 * with getDecString after they are read.
	 */
	private DES mDES;
	/**
	 * Login records keyed by host name; each holds host, user name, password, auto-login flag and
	 * the remember flag taken when it was set.
	 */
	private Map<String, JSONObject> mUsersInfo;
	/**
	 * Per-host settings keyed by remote id; each object also carries its own id under
	 * CONST_HOSTREMOTEID, which UnSerialize uses to rebuild the map key.
	 */
	private Map<String, JSONObject> mPersonInfo;

	private Context mContext;
	private String mAccountName;
	private String mAccountPswd;
	/**
	 * Preferences key for the recent-host list; it stays null until setCurrentUserName is called.
	 */
	private String mHistoricalUserName;
	private boolean mRemberPswd;
	private boolean mAutoLogin;
	private boolean mDirection;
	private int mColor;
	private int mWithSound;
	private boolean mAutoDisableSoundIfNoWifi;
	private boolean mAlwaysConnectWithoutWifi;
	/**
	 * Preferred resolution; Serialize writes it only when both x and y are above zero.
	 */
	private Point mResolution;
	/**
	 * Recent host codes ordered from least to most recently used, because setHostHistoricalTime
	 * moves a code to the end.
	 */
	private List<String> mHistoricalHost;
	private boolean mShowMotion;

	static final int MIN_SOUND_CHAT_VERSION_CODE = 14;

	/**
	 * The maps and the Point are created before UnSerialize because it fills them in place.
	 */
	public Config(Context context) {
		mContext = context;
		mDES = new DES(context);
		mUsersInfo = new HashMap<String, JSONObject>();

		mPersonInfo = new HashMap<String, JSONObject>();
		mResolution = new Point();
		mHistoricalHost = new ArrayList<String>();
		UnSerialize();
	}

	/**
	 * Writes every field and both maps; the recent-host list has its own saveHistoricalHost call
	 * and is not written here.
	 */
	public void save() {
		Serialize();
	}

	public boolean IsAutoLogin() {
		return mAutoLogin;
	}

	public boolean IsRemberPswd() {
		return mRemberPswd;
	}

	public void SetAutoLogin(boolean bAutoLogin) {
		mAutoLogin = bAutoLogin;
	}

	public void SetRemberPswd(boolean remberPswd) {
		mRemberPswd = remberPswd;
	}

	/**
	 * After UnSerialize both fields are non-null, since missing keys read as "".
	 */
	public String GetAccountInfo(Config.ACCOUNTFIELD field) {
		String value = "";
		switch (field) {
		case NAME:
			value = mAccountName;
			break;
		case PSWD:
			value = mAccountPswd;
			break;
		}
		return value;
	}

	/**
	 * Pass non-null values: Serialize calls length() on both fields.
	 */
	public void SetAccountInfo(Config.ACCOUNTFIELD field, String sValue) {
		switch (field) {
		case NAME:
			mAccountName = sValue;
			break;
		case PSWD:
			mAccountPswd = sValue;
			break;
		}
	}

	/**
	 * An unknown remote id or a missing key gives "", because optString returns "" for absent
	 * keys. TURNONPSWD reads the same key as CUSTOMPSWD.
	 */
	public String GetHostInfo(String remoteid, Config.ACCOUNTFIELD field) {
		String s = "";

		JSONObject op = mPersonInfo.get(remoteid);

		switch (field) {
		case NAME:
			s = (op != null) ? op.optString(Config.CONST_HOSTUSER) : "";
			break;
		case PSWD:
			s = (op != null) ? op.optString(Config.CONST_HOSTPASS) : "";
			break;
		case CUSTOMPSWD:
			s = (op != null) ? op.optString(Config.CONST_CUSTOMPASS) : "";
			break;
		case TURNONPSWD:
			s = (op != null) ? op.optString(Config.CONST_CUSTOMPASS) : "";
			break;
		case MOUSETOUCH_MODE:
			if (null != op) {
				s = op.optString(Config.CONST_MOUSETOUCH);
			}
			break;
		case CAMERA_ROTATE:
			if (null != op) {
				s = op.optString(Config.CONST_CAMERAROTATE);
			}
		}

		return s;
	}

	/**
	 * The first write for an id creates its entry and records the id inside it. putOpt does
	 * nothing when sValue is null, so the old value stays. A field with no case throws, and a
	 * JSONException is rethrown unchecked.
	 */
	public void SetHostInfo(String remoteid, Config.ACCOUNTFIELD field, String sValue) {
		try {

			JSONObject op = mPersonInfo.get(remoteid);

			if (op == null) {
				op = new JSONObject();
				mPersonInfo.put(remoteid, op);
				op.put(Config.CONST_HOSTREMOTEID, remoteid);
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
	 * With no entry for the id, WINDOWLOGIN and CUSTOMLOGIN default to true and TURNONLOGIN to
	 * false; with an entry that lacks the key, optBoolean gives false for all three.
	 */
	public boolean IsRemberHostPswd(String remoteid, Config.REMBERFIELD field) {
		boolean remberPswd = false;

		JSONObject op = mPersonInfo.get(remoteid);

		switch (field) {
		case WINDOWLOGIN:
			remberPswd = (op != null) ? op.optBoolean(Config.CONST_WINDOWREMBER) : true;
			break;
		case CUSTOMLOGIN:
			remberPswd = (op != null) ? op.optBoolean(Config.CONST_CUSTOMREMBER) : true;
			break;
		case TURNONLOGIN:
			remberPswd = (op == null) ? false : op.optBoolean(Config.CONST_TURNONREMBER);
			break;
		}

		return remberPswd;
	}

	/**
	 * Unlike SetHostInfo, this also adds the id key to an existing entry that lacks it, so the
	 * entry can be keyed again on load.
	 */
	public void SetRemberHostPswd(String remoteid, Config.REMBERFIELD field, boolean remberPswd) {
		try {
			JSONObject op = mPersonInfo.get(remoteid);

			if (op == null) {
				op = new JSONObject();
				mPersonInfo.put(remoteid, op);
				op.put(Config.CONST_HOSTREMOTEID, remoteid);
			} else if (!op.has(Config.CONST_HOSTREMOTEID)) {
				op.put(Config.CONST_HOSTREMOTEID, remoteid);
			}

			switch (field) {
			case WINDOWLOGIN:
				op.put(Config.CONST_WINDOWREMBER, remberPswd);
				break;
			case CUSTOMLOGIN:
				op.put(Config.CONST_CUSTOMREMBER, remberPswd);
				break;
			case TURNONLOGIN:
				op.put(Config.CONST_TURNONREMBER, remberPswd);
				break;
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A new entry briefly gets the id under the flag key, and the final put replaces it with the
	 * boolean. JSON errors while creating the entry or setting the flag are ignored, while a
	 * failure adding the id to an existing entry is rethrown.
	 */
	public void setCustomAutoLogin(String remoteid, boolean flag) {
		JSONObject op = mPersonInfo.get(remoteid);
		if (op == null) {
			op = new JSONObject();
			mPersonInfo.put(remoteid, op);
			try {
				op.put(Config.CONST_HOSTREMOTEID, remoteid);
				op.put(CONST_ORAY_CUSTOM_FLAG, remoteid);
			} catch (JSONException e) {
			}
		} else if (!op.has(Config.CONST_HOSTREMOTEID)) {
			try {
				op.put(Config.CONST_HOSTREMOTEID, remoteid);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}

		try {
			op.put(CONST_ORAY_CUSTOM_FLAG, flag);
		} catch (JSONException e) {
		}
	}

	/**
	 * A new entry made here gets no CONST_HOSTREMOTEID; Serialize adds that key before writing.
	 * The final put leaves the boolean under CONST_TURNONREMBER.
	 */
	public void setTurnonRemember(String remoteid, boolean flag) {
		JSONObject op = mPersonInfo.get(remoteid);
		if (op == null) {
			op = new JSONObject();
			mPersonInfo.put(remoteid, op);
			try {
				op.put(Config.CONST_TURNONREMBER, remoteid);
			} catch (JSONException e) {
			}
		}

		try {
			op.put(Config.CONST_TURNONREMBER, flag);
		} catch (JSONException e) {
		}
	}

	/**
	 * Unknown id gives true; a known id whose flag is missing or not a boolean gives false,
	 * because getBoolean throws and the catch leaves flag at false.
	 */
	public boolean getCustomFlag(String remoteid) {
		JSONObject op = mPersonInfo.get(remoteid);

		boolean flag = false;
		if (op == null) {
			flag = true;
		} else {
			mPersonInfo.put(remoteid, op);
			try {
				flag = op.getBoolean(CONST_ORAY_CUSTOM_FLAG);
			} catch (JSONException e) {
			}
		}
		return flag;
	}

	/**
	 * Like setCustomAutoLogin but for the window flag; a new entry gets no id key here, which
	 * Serialize adds before saving.
	 */
	public void setWindowAutoLogin(String remoteid, boolean flag) {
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
			op.put(CONST_ORAY_WINDOW_FLAG, flag);
		} catch (JSONException e) {
		}
	}

	/**
	 * Same defaults as getCustomFlag: true for an unknown id, false when the window flag is
	 * missing or unreadable.
	 */
	public boolean getWindowFlag(String remoteid) {
		JSONObject op = mPersonInfo.get(remoteid);

		boolean flag = false;
		if (op == null) {
			flag = true;
		} else {
			mPersonInfo.put(remoteid, op);
			try {
				flag = op.getBoolean(CONST_ORAY_WINDOW_FLAG);
			} catch (JSONException e) {
			}
		}
		return flag;
	}

	public void SetDirection(boolean bDirection) {
		mDirection = bDirection;
	}

	public boolean IsDirection() {
		return mDirection;
	}

	/**
	 * Expects one of the Color constants; a negative value is kept in memory but not written by
	 * Serialize.
	 */
	public void SetColorType(int nColor) {
		mColor = nColor;
	}

	public int GetColorType() {
		return mColor;
	}

	public void SetWithSound(int withsound) {
		mWithSound = withsound;
	}

	public int IsWithSound() {
		return mWithSound;
	}

	public void SetAutoDisableSoundIfNoWifi(boolean autoDisable) {
		mAutoDisableSoundIfNoWifi = autoDisable;
	}

	public boolean IsAutoDisableSoundIfNoWifi() {
		return mAutoDisableSoundIfNoWifi;
	}

	public void SetAlwaysConnectEvenNoWifi(boolean connectWithoutWifi) {
		mAlwaysConnectWithoutWifi = connectWithoutWifi;
	}

	public boolean IsAlwaysConnectEvenNoWifi() {
		return mAlwaysConnectWithoutWifi;
	}

	/**
	 * Keeps the caller's Point object itself; it must be non-null because Serialize reads x and y.
	 */
	public void SetResolution(Point pt) {
		mResolution = pt;
	}

	public Point GetResolutiong() {
		return mResolution;
	}

	public void SetShowMotion(boolean b) {
		mShowMotion = b;
	}

	public boolean IsShowMotion() {
		return mShowMotion;
	}

	/**
	 * Returns the stored object itself, or null when the host has no record, so changes to it show
	 * up in the next save.
	 */
	public JSONObject get_loginuserinfo(String sHostName) {
		return mUsersInfo.get(sHostName);
	}

	/**
	 * Replaces the whole record for the host. The remember flag comes from mRemberPswd at this
	 * moment, so SetRemberPswd must be called first for it to be recorded.
	 */
	public void set_loginuserinfo(String sHostName, String sUserName, String Pswd, boolean bAutoLogin) {
		try {
			JSONObject jUser = new JSONObject();
			jUser.put(CONST_HOST, sHostName);
			jUser.put(CONST_HOST_USER_NAME, sUserName);
			jUser.put(CONST_HOST_USER_PSWD, Pswd);
			jUser.put(CONST_HOST_USER_AUTO, bAutoLogin);
			jUser.put(CONST_ORAY_REMBER_PSWD, mRemberPswd);
			mUsersInfo.put(sHostName, jUser);
		} catch (Exception e) {
			Log.v("config", "set_loginuserinfo not a json object" + e);
		}
	}

	/**
	 * The map is keyed by host name, so the argument must be a host name for anything to be
	 * removed.
	 */
	public void del_loginuserinfo(String sUserName) {
		if (mUsersInfo.containsKey(sUserName))
			mUsersInfo.remove(sUserName);
	}

	/**
	 * Every return yields true, and each setting is committed in its own edit. The remember flag
	 * is handled first: when it is off, the account fields are cleared, so the length checks below
	 * skip them and the removed keys stay absent.
	 */
	protected boolean Serialize() {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);

		if (mRemberPswd == false) {
			mAccountName = "";
			mAccountPswd = "";
			sp.edit().remove(CONST_ORAY_ACCOUNT_NAME).remove(CONST_ORAY_ACCOUNT_PSWD).putString(CONST_ORAY_REMBER_PSWD, "false").commit();
		} else
			sp.edit().putString(CONST_ORAY_REMBER_PSWD, "true").commit();

		if (mAutoLogin)
			sp.edit().putString(CONST_ORAY_ACCOUNT_AUTOLOGIN, "true").commit();
		else
			sp.edit().putString(CONST_ORAY_ACCOUNT_AUTOLOGIN, "false").commit();

		// Empty values are not written, so when remember is on an older stored name or password
		// remains.
		if (mAccountName.length() > 0)
			sp.edit().putString(CONST_ORAY_ACCOUNT_NAME, mAccountName).commit();
		if (mAccountPswd.length() > 0)
			sp.edit().putString(CONST_ORAY_ACCOUNT_PSWD, mDES.getEncString(mAccountPswd)).commit();
		if (mDirection)
			sp.edit().putString(CONST_ORAY_DIRECTION, "true").commit();
		else
			sp.edit().putString(CONST_ORAY_DIRECTION, "false").commit();
		if (mColor >= 0)
			sp.edit().putInt(CONST_ORAY_CURCOLOR, mColor).commit();
		sp.edit().putInt(CONST_ORAY_CURSOUND, mWithSound).commit();
		sp.edit().putBoolean(CONST_ORAY_AUTO_DISABLE_SOUND, mAutoDisableSoundIfNoWifi).commit();
		sp.edit().putBoolean(CONST_ORAY_CONNECT_WITHOUT_WIFI, mAlwaysConnectWithoutWifi).commit();

		// Stored as "x,y"; for example 1280 by 800 is written as "1280,800", the format
		// UnSerialize splits on the comma.
		if (mResolution.x > 0 && mResolution.y > 0) {
			sp.edit().putString(CONST_ORAY_RESOLUTION, mResolution.x + "," + mResolution.y).commit();
		}
		if (mShowMotion == true)
			sp.edit().putString(CONST_ORAY_SHOWMOTION, "true").commit();
		else
			sp.edit().putString(CONST_ORAY_SHOWMOTION, "false").commit();

		// Each host object gets its id added if it lacks one, so the loader can rebuild the key.
		// When mPersonInfo is empty, the stored hosts entry is left unchanged.
		try {
			if (!mPersonInfo.isEmpty()) {
				JSONArray jUsersArray = new JSONArray();
				Set<String> setAllHost = mPersonInfo.keySet();
				String sRemoteid;
				Iterator<String> ter = setAllHost.iterator();
				while (ter.hasNext()) {
					sRemoteid = (String) ter.next();
					JSONObject temp = mPersonInfo.get(sRemoteid);
					if (!temp.has(CONST_HOSTREMOTEID))
						temp.put(CONST_HOSTREMOTEID, sRemoteid);
					jUsersArray.put(temp);
				}
				if (jUsersArray.length() > 0) {
					String strUsersInfo = jUsersArray.toString();

					if (strUsersInfo.length() > 0) {
						sp.edit().putString(CONST_ORAY_HOSTSINFO_JSON, mDES.getEncString(strUsersInfo)).commit();
					}
				}
			}

		} catch (Exception e) {
		}

		// Unlike the hosts map, an empty login map removes its stored key, so deleted records do
		// not come back on the next load.
		if (mUsersInfo.isEmpty())
			sp.edit().remove(CONST_ORAY_USERSINFO_JSON).commit();
		try {
			if (!mUsersInfo.isEmpty()) {
				JSONArray jUsersArray = new JSONArray();
				Set<String> setAllUser = mUsersInfo.keySet();
				String sHostName;
				Iterator<String> ter = setAllUser.iterator();
				while (ter.hasNext()) {
					sHostName = (String) ter.next();
					jUsersArray.put(mUsersInfo.get(sHostName));
				}
				if (jUsersArray.length() > 0) {
					String strUsersInfo = jUsersArray.toString();

					if (strUsersInfo.length() > 0) {
						sp.edit().putString(CONST_ORAY_USERSINFO_JSON, mDES.getEncString(strUsersInfo)).commit();
						return true;
					}
				}

				return true;
			}

		} catch (Exception e) {
			Log.v("config", "Serialize not a json object" + e);
		}

		return true;
	}

	/**
	 * Missing keys fall back to defaults: auto-login, remember, direction, show-motion and
	 * sound-off-without-wifi true, connect-without-wifi false, color Color16, resolution 1024 by
	 * 768. A parse error in either JSON array is logged, and entries read before it stay in the
	 * map.
	 */
	protected void UnSerialize() {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);

		mAccountName = sp.getString(CONST_ORAY_ACCOUNT_NAME, "");
		mAccountPswd = sp.getString(CONST_ORAY_ACCOUNT_PSWD, "");
		if (mAccountPswd.length() > 0) {
			mAccountPswd = mDES.getDecString(mAccountPswd);
		}

		String sAutoLogin = sp.getString(CONST_ORAY_ACCOUNT_AUTOLOGIN, "true");
		mAutoLogin = sAutoLogin.equalsIgnoreCase("true");

		String sRemberPswd = sp.getString(CONST_ORAY_REMBER_PSWD, "true");
		mRemberPswd = sRemberPswd.equalsIgnoreCase("true");

		String sHostUsers = sp.getString(CONST_ORAY_HOSTSINFO_JSON, "");
		if (sHostUsers.length() > 0) {
			try {
				sHostUsers = mDES.getDecString(sHostUsers);
				JSONArray jHostsArray = new JSONArray(sHostUsers);
				for (int i = 0; i < jHostsArray.length(); i++) {
					JSONObject jHost = jHostsArray.getJSONObject(i);
					mPersonInfo.put(jHost.getString(CONST_HOSTREMOTEID), jHost);
				}
			} catch (Exception e) {
				Log.v("config", "initialize Users Info: not a json object" + e);
			}
		}

		String sDirection = sp.getString(CONST_ORAY_DIRECTION, "true");
		mDirection = sDirection.equalsIgnoreCase("true");

		mColor = sp.getInt(CONST_ORAY_CURCOLOR, Color16);
		mWithSound = sp.getInt(CONST_ORAY_CURSOUND, Color24);
		mAutoDisableSoundIfNoWifi = sp.getBoolean(CONST_ORAY_AUTO_DISABLE_SOUND, true);
		mAlwaysConnectWithoutWifi = sp.getBoolean(CONST_ORAY_CONNECT_WITHOUT_WIFI, false);

		String sPoint = sp.getString(CONST_ORAY_RESOLUTION, "1024,768");
		String[] sPoint2 = sPoint.split(",");
		// The resolution is applied only when the stored text has exactly two comma-separated
		// parts.
		if (sPoint2.length == 2) {
			int valuex = Integer.valueOf(sPoint2[0]);
			int valuey = Integer.valueOf(sPoint2[1]);
			if (mResolution == null)
				mResolution = new Point();
			mResolution.x = valuex;
			mResolution.y = valuey;
		}

		String sShowMotion = sp.getString(CONST_ORAY_SHOWMOTION, "true");
		mShowMotion = sShowMotion.equalsIgnoreCase("true");

		String sUsersInfo = sp.getString(CONST_ORAY_USERSINFO_JSON, "");
		if (sUsersInfo.length() > 0) {
			try {
				sUsersInfo = mDES.getDecString(sUsersInfo);
				JSONArray jUsersArray = new JSONArray(sUsersInfo);
				for (int i = 0; i < jUsersArray.length(); i++) {
					JSONObject jUser = jUsersArray.getJSONObject(i);
					mUsersInfo.put(jUser.getString(CONST_HOST), jUser);
				}
			} catch (Exception e) {
				Log.v("config", "initialize Users Info: not a json object" + e);
			}
		}
	}

	/**
	 * Loads from preferences only when the in-memory list is empty. Codes are appended to the
	 * caller's list without clearing it, least recent first.
	 */
	public void getHistoricalHostList(List<String> list) {
		if (mHistoricalHost.isEmpty()) {
			getHistoricalHost();
		}

		Iterator<String> ter = mHistoricalHost.iterator();
		while (ter.hasNext()) {
			String code = (String) ter.next();
			list.add(code);
		}
	}

	/**
	 * Moves the code to the end of the list and matches it ignoring case. For example,
	 * ["a","b","c"] with "A" becomes ["b","c","A"]. The loop breaks right after remove so the
	 * iterator is not advanced over a changed list. Null or empty codes are ignored.
	 */
	public void setHostHistoricalTime(String code) {
		if (code == null || code.equalsIgnoreCase("")) {
			return;
		}

		String temp;
		Iterator<String> ter = mHistoricalHost.iterator();
		while (ter.hasNext()) {
			temp = (String) ter.next();
			if (temp.equalsIgnoreCase(code)) {
				mHistoricalHost.remove(temp);
				break;
			}
		}

		mHistoricalHost.add(code);
	}

	/**
	 * Reads the list stored under the current user name and rebuilds it through
	 * setHostHistoricalTime, so codes that differ only in case collapse into one. A missing entry
	 * clears the list, and a decode or parse error logs and keeps the codes added before it.
	 */
	public void getHistoricalHost(SharedPreferences sp) {

		String sHistoricalHost = sp.getString(mHistoricalUserName, "");
		if (sHistoricalHost.length() <= 0) {
			mHistoricalHost.clear();
			Log.v("Historical Host", "get historical host list error!");
		} else {
			if (!mHistoricalHost.isEmpty()) {
				mHistoricalHost.clear();
			}
			try {
				sHistoricalHost = mDES.getDecString(sHistoricalHost);
				JSONArray jHostList = new JSONArray(sHistoricalHost);

				for (int i = 0; i < jHostList.length(); i++) {
					JSONObject temp = jHostList.getJSONObject(i);
					String code = temp.getString(CONST_ORAY_HISTORICAL_HOST_CODE);
					if (code.length() > 0) {
						setHostHistoricalTime(code);
					}

				}
			} catch (Exception e) {
				Log.v("Historical Host", "get historical host list error!");
			}

		}
	}

	public void getHistoricalHost() {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		getHistoricalHost(sp);

	}

	/**
	 * Writes nothing when the list is empty or the user name is empty; the user name must already
	 * be set. The in-memory list is cleared after writing, so the next getHistoricalHostList
	 * reloads it from storage.
	 */
	public void saveHistoricalHost(SharedPreferences sp) {
		if (mHistoricalHost.isEmpty() || mHistoricalUserName.length() <= 0) {
			Log.v("Historical Host", "get historical host list error!");
			return;
		}
		try {
			JSONArray jHostList = new JSONArray();
			String remoteid;
			Iterator<String> ter = mHistoricalHost.iterator();
			while (ter.hasNext()) {
				remoteid = (String) ter.next();
				JSONObject host = new JSONObject();
				host.put(CONST_ORAY_HISTORICAL_HOST_CODE, remoteid);
				jHostList.put(host);

			}

			if (jHostList.length() > 0) {
				sp.edit().putString(mHistoricalUserName, mDES.getEncString(jHostList.toString())).commit();
			}
		} catch (Exception e) {
			Log.v("config", "save historical host error," + e);
		}
		mHistoricalHost.clear();
	}

	public void saveHistoricalHost() {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		saveHistoricalHost(sp);
	}

	/**
	 * Chooses the preferences key used by the history calls; the in-memory list is not cleared
	 * here.
	 */
	public void setCurrentUserName(String name) {
		mHistoricalUserName = new String();
		mHistoricalUserName = name;
	}

	/**
	 * Stored per host as one of two mode strings through SetHostInfo, so it reaches storage only
	 * after save().
	 */
	public void setMouseTouchMode(String remoteId, boolean mouseMode) {
		String s = mouseMode ? MOUSETOUCH_MODE_MOUSE : MOUSETOUCH_MODE_TOUCH;
		SetHostInfo(remoteId, ACCOUNTFIELD.MOUSETOUCH_MODE, s);
	}

	/**
	 * Any value other than the mouse string, including a missing entry, counts as touch mode and
	 * gives false.
	 */
	public boolean getMouseTouchMode(String remoteId) {
		String mode = GetHostInfo(remoteId, ACCOUNTFIELD.MOUSETOUCH_MODE);
		return MOUSETOUCH_MODE_MOUSE.equals(mode);
	}

	/**
	 * Written to storage at once, not through save(); a failed commit is only logged.
	 */
	public void saveResolutionMode(int resolutionMode) {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		Boolean isSaved = sp.edit().putInt(CONST_ORAY_RESOLUTION_MODE, resolutionMode).commit();

		if (!isSaved) {
			Log.v("config", "failed to save resolution mode");
		}

	}

	public int getResolutionMode() {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		return sp.getInt(CONST_ORAY_RESOLUTION_MODE, Config.RESOLUTION_MODE_AUTO);
	}

	public void saveDidReadNewbieGuide(boolean hasRead) {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		Boolean isSaved = sp.edit().putBoolean(CONST_ORAY_DID_READ_NEWBIEGUIDE, hasRead).commit();

		if (!isSaved) {
			Log.v("config", "failed to save did read NewbieGuide mark");
		}
	}

	/**
	 * Defaults to false until saveDidReadNewbieGuide stores a value.
	 */
	public Boolean isReadNewbieGuide() {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		return sp.getBoolean(CONST_ORAY_DID_READ_NEWBIEGUIDE, false);
	}

	public void saveRegisterAccountName(String accountName) {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		Boolean isSaved = sp.edit().putString(CONST_ORAY_REGISTER_ACCOUNT, accountName).commit();

		if (!isSaved) {
			Log.v("config", "failed to save did read NewbieGuide mark");
		}
	}

	/**
	 * Returns "" when no name is stored or after clearRegisterAccountName.
	 */
	public String getRegisterAccountName() {
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		return sp.getString(CONST_ORAY_REGISTER_ACCOUNT, "");
	}

	public void clearRegisterAccountName() {
		String noneString = "";
		SharedPreferences sp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		Boolean isSaved = sp.edit().putString(CONST_ORAY_REGISTER_ACCOUNT, noneString).commit();

		if (!isSaved) {
			Log.v("config", "failed to save did read NewbieGuide mark");
		}
	}

	/* 根据本机客户端和远程控制端的分辨率最优化远程分辨率设置 */
	public DSPSetting bestRemoteResolution(DSPSetting[] dspArray, Activity mActivity) {
		// The longer side of the local screen is used as its width, so orientation does not change
		// the result. For a long side of 1000 or less, the entry with width at most 1000 that is
		// closest to it wins, else the narrowest entry. Otherwise entries 1000 to 1500 wide are
		// compared by width-to-height ratio. Null entries are skipped.
		DSPSetting bestDSPSetting = new DSPSetting();
		float diffBetweenScreenRatios;
		float thresholdValue = 0.01f;
		int localScreenWidth;
		int localScreenHeight;
		int maxWidth = 1500;
		int minWidth = 1000;
		DSPSetting smallestDspSetting = new DSPSetting();
		float lastDiffBetweenScreenRatios = 0;
		int lastDiffBetweenScreenWidth = 0;

		diffBetweenScreenRatios = 0;// 屏幕高宽比的差值为0.
		Boolean isFirstSuitableDSPSettingBoolean = true;

		if (mActivity.getResources().getDisplayMetrics().widthPixels >= mActivity.getResources().getDisplayMetrics().heightPixels) {
			localScreenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		} else {
			localScreenWidth = mActivity.getResources().getDisplayMetrics().heightPixels;
		}
		if (mActivity.getResources().getDisplayMetrics().widthPixels <= mActivity.getResources().getDisplayMetrics().heightPixels) {
			localScreenHeight = mActivity.getResources().getDisplayMetrics().widthPixels;
		} else {
			localScreenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
		}
		// For example, a 1920 by 1080 screen gives about 1.778.
		float localScreenRatio = (float) localScreenWidth / localScreenHeight;
		for (int i = 0; i < dspArray.length; i++) {
			DSPSetting aDSPSetting = new DSPSetting();
			aDSPSetting = dspArray[i];
			if (aDSPSetting == null) {
				continue;
			}
			float remoteScreenRatio = (float) aDSPSetting.nWidth / aDSPSetting.nHeight;

			// 如果本地宽度小于等于1000，返回宽度最接近的，否则返回最小的分辨率
			if (localScreenWidth <= 1000) {
				// 设置最小的分辨率，当没有符合的分辨率时返回
				if (i == 0) {
					smallestDspSetting = aDSPSetting;
				} else {
					if (aDSPSetting.nWidth <= smallestDspSetting.nWidth) {
						smallestDspSetting = aDSPSetting;
					}
				}

				// 根据宽度最接近原则选择
				if (aDSPSetting.nWidth <= 1000) {
					// For example, with a long side of 960 and widths 1280, 800 and 1024, only 800
					// qualifies, leaving a difference of 160, so 800 wins.
					if (isFirstSuitableDSPSettingBoolean || lastDiffBetweenScreenWidth > Math.abs(localScreenWidth - aDSPSetting.nWidth)) {
						bestDSPSetting = aDSPSetting;
						lastDiffBetweenScreenWidth = Math.abs(localScreenWidth - aDSPSetting.nWidth);
						isFirstSuitableDSPSettingBoolean = false;
					}
				}
				// Until some entry is 1000 wide or less, the narrowest entry seen so far is the
				// result.
				if (isFirstSuitableDSPSettingBoolean) {
					bestDSPSetting = smallestDspSetting;
				}
			} else {
				// The first entry within the 1000 to 1500 width range becomes the starting choice;
				// until one is seen, the first entry stands in. Later entries are only looked at
				// inside that range.
				boolean inRange = aDSPSetting.nWidth <= maxWidth && aDSPSetting.nWidth >= minWidth;
				if (isFirstSuitableDSPSettingBoolean && (inRange || bestDSPSetting.nWidth <= 0)) {
					bestDSPSetting = aDSPSetting;
					lastDiffBetweenScreenRatios = Math.abs(localScreenRatio - remoteScreenRatio);
					isFirstSuitableDSPSettingBoolean = !inRange;
				} else {
					if (aDSPSetting.nWidth <= maxWidth && aDSPSetting.nWidth >= minWidth) {
						// 如果远程分辨率支持的屏幕高宽比和本地的高宽比更接近，则选用它
						diffBetweenScreenRatios = Math.abs(localScreenRatio - remoteScreenRatio);
						if (lastDiffBetweenScreenRatios > diffBetweenScreenRatios) {
							bestDSPSetting = aDSPSetting;
							lastDiffBetweenScreenRatios = diffBetweenScreenRatios;
						}
						// 当两个屏幕比例之间的差值小于某个阈值时，认为它们是近似相等的
						// 当近似相等的时候，如果当前的分辨率要小，则需要取当前的分辨率
						if (Math.abs(lastDiffBetweenScreenRatios - diffBetweenScreenRatios) < thresholdValue) {
							if (aDSPSetting.nWidth <= bestDSPSetting.nWidth) {
								bestDSPSetting = aDSPSetting;
								lastDiffBetweenScreenRatios = diffBetweenScreenRatios;
							}

						}
					}
					// 如果以上都不满足，则跳过本次循环
				}
			}
		}
		return bestDSPSetting;
	}

	/**
	 * A missing or empty value gives false; otherwise parseBoolean accepts "true" in any case.
	 */
	public boolean isCameraRotate(String remoteId) {
		String value = GetHostInfo(remoteId, ACCOUNTFIELD.CAMERA_ROTATE);
		return (value != null && !"".equals(value)) ? Boolean.parseBoolean(value) : false;
	}

	/**
	 * Stored per host as "true" or "false" through SetHostInfo and saved only with save().
	 */
	public void setCameraRotate(String remoteId, boolean rotate) {
		String value = String.valueOf(rotate);
		SetHostInfo(remoteId, ACCOUNTFIELD.CAMERA_ROTATE, value);
	}
}
