/*
 * Keeps the app's settings in one private SharedPreferences file. The constructor loads them into
 * fields through UnSerialize, most setters change only those fields, and save or Serialize writes
 * them back, encrypting the account password and the per-host JSON records with DesCrypto.
 * Per-host data lives in mPersonInfo, a map from remote id to a JSON object that SetHostInfo,
 * SetRemberHostPswd and the flag setters create on demand and the getters read with defaults for
 * unknown hosts. A few values, such as the registered account name, the resolution mode and the
 * tip counters, skip the fields and go straight to the store. The history of controlled hosts is
 * handed to the system settings object, and bestRemoteResolution picks a remote display mode from
 * a list by width and aspect ratio.
 */
package com.brivatia.sunlogin.entity;

import android.app.Activity;
import android.content.Context;

import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import android.content.SharedPreferences;
import android.graphics.Point;

import app.util.AppLog;
import app.util.DesCrypto;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于记录程序的配置信息
 *
 */
public class Config {
	static final int MIN_SOUND_CHAT_VERSION_CODE = 14;
	
	/**
	 * Colour-depth codes held in mColor; Color16 is the default UnSerialize uses when none is
	 * stored, and Serialize writes only values of zero or more.
	 */
	public static final int Color32 = 0;
	public static final int Color24 = 1;
	public static final int Color16 = 2;
	final int Color8 = 3;
	final int Color8G = 4;
	final int Color4 = 5;
	final int ColorUnkown = 6;

	/**
	 * Per-instance resolution codes; the stored resolution mode uses RESOLUTION_MODE_AUTO and
	 * RESOLUTION_MODE_ORIGIN below, which have the same values.
	 */
	public final int Auto_Resolution = 0;
	public final int Origin_Resolution = 1;

	/**
	 * Also the name of the private preferences file that every read and write in this class goes
	 * to.
	 */
	public static final String CONST_ORAY_CFG = "__ORAY_!@#328x8xed3__"; //写入存储记录的标识字段
	static final String CONST_ORAY_ACCOUNT_NAME = "__ORAY_ACCOUNT_NAME__"; //账号名称
	static final String CONST_ORAY_ACCOUNT_PSWD = "__ORAY_ACCOUNT_PSWD__"; //账号密码
	static final String CONST_ORAY_ACCOUNT_AUTOLOGIN = "__ORAY_ACCOUNT_AUTOLOGIN__"; //是否自动登录

	static final String CONST_ORAY_HOSTSINFO_JSON = "__ORAY_HOSTSINFO_JSON__";
	static final String CONST_ORAY_USERSINFO_JSON = "__ORAY_USERSINFO_JSON__";

	static final String CONST_ORAY_REMBER_PSWD = "__ORAY_REMBER_PSWD"; //是否记住密码
	static final String CONST_ORAY_RESOLUTION = "__ORAY_RESOLUTION__"; //纪录的默认分辨率
	static final String CONST_ORAY_REGISTER_ACCOUNT = "__ORAY_REGISTER_ACCOUNT__"; //注册的账号名称
	static final String CONST_ORAY_AUTO_DISABLE_SOUND = "__ORAY_AUTO_DISABLE_SOUND"; //使用2G/3G/4G连接是是否自动禁止声音
	static final String CONST_ORAY_CONNECT_WITHOUT_WIFI = "__ORAY_CONNECT_WITHOUT_WIFI"; //是否非wifi的网络下是否允许连接
	/**
	 * This key holds mIsTransferFileOnlyWifi, which defaults to true when unset.
	 */
	static final String CONST_ORAY_TRANSFERFILE_WITHOUT_WIFI = "_ORAY_TRANSFERFILE_WITHOUT_WIFI"; //是否非wifi的网络下是否允许传文件
	static final String CONST_ORAY_RESOLUTION_MODE = "__ORAY_RESOLUTION_MODE__"; //纪录的默认分辨率,自适应分辨率还是原始分辨率
	/**
	 * Values saved by saveResolutionMode; getResolutionMode falls back to RESOLUTION_MODE_ORIGIN.
	 */
	public static final int RESOLUTION_MODE_AUTO = 0;
	public static final int RESOLUTION_MODE_ORIGIN = 1;

	static final String CONST_ORAY_SHOWMOTION = "__ORAY_SHOWMOTION__"; //是否打开鼠标移动轨迹显示

	public static final String CONST_VERSION_UPGRADE = "CONST_VERSION_UPGRADE"; //版本升级信息

	public static final String CONST_SUNLOGIN_CODE = "CONST_SUNLOGIN_CODE";//sunloginCode
	static final String CONST_ORAY_HISTORICAL_HOST_CODE = "__ORAY_HISTORICAL_HOST__CODE__";
	static final String CONST_ORAY_HISTORICAL_HOST_DATE = "__ORAY_HISTORICAL_HOST__DATE__";
	static final String CONST_ORAY_DIRECTION = "__ORAY_DIRECTION__"; //默认的鼠标移动方向

	static final String CONST_ORAY_CURCOLOR = "__ORAY_CURCOLOR__"; //默认的色彩方式

	static final String CONST_ORAY_CURSOUND = "__ORAY_CURSOUND__"; //默认是否有声音
	/**
	 * Keys inside a host's JSON record, not top-level preferences: the custom and Windows
	 * auto-login flags read by getCustomFlag and getWindowFlag.
	 */
	static final String CONST_ORAY_CUSTOM_FLAG = "__ORAY_CUSTOM_FLAG__";
	static final String CONST_ORAY_WINDOW_FLAG = "__ORAY_WINDOW_FLAG__";
	static final String CONST_ORAY_DID_READ_NEWBIEGUIDE = "__ORAY_DID_READ_NEWBIEGUIDE__";

	/**
	 * 使用提示的打开次数
	 */
	static final String CONST_ORAY_USESUNLOGIN_TIP_COUNT = "CONST_ORAY_USESUNLOGIN_TIP_COUNT";
	static final String CONST_ORAY_USESUNLOGIN_TIP_LASTOPEN_TIME = "CONST_ORAY_USESUNLOGIN_TIP_LASTOPEN_TIME";
	
	/**
	 * Keys inside each host's JSON record for the remember-password flags, written by
	 * SetRemberHostPswd and read by IsRemberHostPswd.
	 */
	public static final String CONST_TURNONREMBER = "TurnonRember";
	public static final String CONST_CUSTOMREMBER = "CustomRember";
	public static final String CONST_WINDOWREMBER = "WindowRember";
	
	/**
	 * Keys inside each host's JSON record in mPersonInfo. RemoteID must be present in every saved
	 * record, because UnSerialize keys the map by it.
	 */
	public static final String CONST_HOSTREMOTEID = "RemoteID";
	public static final String CONST_HOSTUSER = "HostUser";
	public static final String CONST_HOSTPASS = "HostPass";
	public static final String CONST_CUSTOMPASS = "CustomPass";
	public static final String CONST_CREDITKEY = "CreditKey";
	/**
	 * Same string as CONST_CUSTOMPASS, so the custom and turn-on passwords share one entry in a
	 * host record, and setting either replaces the other.
	 */
	public static final String CONST_TURNONPASS = "CustomPass";
	public static final String CONST_MOUSETOUCH = "Mousetouch";
	public static final String CONST_UNLOCK_PASS = "UnlockPass";
	public static final String CONST_UNLOCK_TYPE = "UnlockType";
	public static final String CONST_CAMERAROTATE = "CameraRotate";

	/**
	 * Field names for the login records returned by get_loginuserinfo.
	 */
	public static final String CONST_HOST_USER_NAME = "username";
	public static final String CONST_HOST_USER_PSWD = "password";
	public static final String CONST_HOST_USER_AUTO = "autologin";
	
	public static final String CONST_HOST = "host";

	private Context mContext;
	/**
	 * Opened once in the constructor on the CONST_ORAY_CFG file; Serialize, UnSerialize and the
	 * tip counters use it, while the save and get helpers reopen the same file by name.
	 */
	private SharedPreferences mSp;

	/**
	 * Encrypts the account password and both JSON blobs on save, and decrypts the password and
	 * host records on load.
	 */
	private DesCrypto mDES;

	/**
	 * Account name, password and code are never null after UnSerialize, which defaults each to an
	 * empty string; Serialize calls length() on all three.
	 */
	private String mAccountName;

	private String mAccountPswd;

	private String mSunloginCode;

	/**
	 * Defaults to true on a fresh store; saved as the string "true" or "false".
	 */
	private boolean mAutoLogin;

	/**
	 * When false, Serialize wipes both the in-memory and the stored password before writing.
	 */
	private boolean mRemberPswd;

	/**
	 * Login records keyed by host name; written encrypted under CONST_ORAY_USERSINFO_JSON by
	 * Serialize.
	 */
	private Map<String, JSONObject> mUsersInfo;
	
	/**
	 * Host records keyed by remote id. Each is a JSONObject whose fields use the CONST_HOST*,
	 * CONST_*REMBER and flag keys, and the whole map is saved as one encrypted JSON array.
	 */
	private Map<String, JSONObject> mPersonInfo;

	private boolean mDirection;

	private int mColor;

	/**
	 * An int rather than a flag; defaults to 1 when nothing is stored.
	 */
	private int mWithSound;

	private boolean mAutoDisableSoundIfNoWifi;

	private boolean mAlwaysConnectWithoutWifi;

	private boolean mIsTransferFileOnlyWifi;

	private boolean mShowMotion;

	/**
	 * Remote resolution in pixels, defaulting to 1024x768; saved as "width,height" only when both
	 * sides are positive.
	 */
	private Point mResolution;

	/**
	 * Stored as a JSON object string on save when non-null; UnSerialize does not read it back, so
	 * it stays null after construction until setUpgradeInfo is called.
	 */
	private Map<String, String> mUpgradeInfo;

	/**
	 * Selects which value GetHostInfo, SetHostInfo and GetAccountInfo read or write; each of these
	 * methods handles only some members.
	 */
	public enum ACCOUNTFIELD {
		NAME,
		PSWD,
		AUTOLOGIN,
		CUSTOMPSWD,
		TURNONPSWD,
		MOUSETOUCH_MODE,
		CAMERA_ROTATE,
		SUNLOGIN_CODE,
		UNLOCKPSWD,
		UNLOCKTYPE,
		CREDITKEY
	}
	
	/**
	 * Selects one of the three remember-password flags in a host record.
	 */
	public enum REMBERFIELD {
		WINDOWLOGIN,
		CUSTOMLOGIN,
		TURNONLOGIN
	}
	
	/**
	 * mSp and the maps must exist before UnSerialize runs, since it reads from mSp and fills
	 * mPersonInfo and mResolution.
	 */
	public Config(Context context) {
		mContext = context;
		mDES = new DesCrypto(context);
		
		mUsersInfo = new HashMap<String, JSONObject>();
		mPersonInfo = new HashMap<String, JSONObject>();
		mResolution = new Point();
		mSp = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE);
		UnSerialize();
	}

	// The recently controlled hosts and when each was controlled are kept by the system settings
	// (system.Config), in the same preferences.
	private com.brivatia.sunlogin.system.Config mHistory;

	/**
	 * Creates the system settings object on first use; synchronized so that concurrent callers
	 * share one instance.
	 */
	private synchronized com.brivatia.sunlogin.system.Config history() {
		if (mHistory == null) {
			mHistory = new com.brivatia.sunlogin.system.Config(mContext);
		}
		return mHistory;
	}

	/** Appends the codes of the recently controlled hosts to list, the least recent first. */
	public void getHistoricalHostList(java.util.List<String> list) {
		history().getHistoricalHostList(list);
	}

	/** Records that the host with that code was controlled now. */
	public void setHostHistoricalTime(String code) {
		history().setHostHistoricalTime(code);
	}

	/** When the host with that code was last controlled (milliseconds), 0 if never. */
	public Long getHistoricalHostTime(String code) {
		return history().getHistoricalHostTime(code);
	}

	/**
	 * Returns "" for an unknown remote id or a missing field, since optString yields "" for absent
	 * keys. CUSTOMPSWD and TURNONPSWD read the same entry. MOUSETOUCH_MODE falls through to the
	 * next case, which still ends in "" when the record is null. Any other field, such as
	 * SUNLOGIN_CODE, also gives "".
	 */
	public String GetHostInfo(String remoteId, ACCOUNTFIELD field){
		JSONObject userObj = mPersonInfo.get(remoteId);
		switch(field){
			case NAME:
				if (userObj != null) return userObj.optString(CONST_HOSTUSER);
				else return "";
			case PSWD:
				if (userObj!=null) return userObj.optString(CONST_HOSTPASS);
				else return "";
			case CUSTOMPSWD:
                if (userObj!=null) return userObj.optString(CONST_CUSTOMPASS);
                else return "";
			case CREDITKEY:
				if (userObj!=null) return userObj.optString(CONST_CREDITKEY);
				else return "";
			case TURNONPSWD:
				if (userObj!=null) return userObj.optString(CONST_CUSTOMPASS);
				else return "";
			case UNLOCKPSWD:
				if (userObj!=null) return userObj.optString(CONST_UNLOCK_PASS);
				else return "";
			case UNLOCKTYPE:
				if (userObj!=null) return userObj.optString(CONST_UNLOCK_TYPE);
				else return "";
			case MOUSETOUCH_MODE:
				if (userObj!=null) return userObj.optString(CONST_MOUSETOUCH);
			case CAMERA_ROTATE:
				if (userObj!=null) return userObj.optString(CONST_CAMERAROTATE);
		}
		return "";
	}

	/**
	 * 是否允许非wifi下也进行远程
	 * @return
	 */
	public boolean IsAlwaysConnectEvenNoWifi(){
		return mAlwaysConnectWithoutWifi;
	}

	/**
	 * 使用2G/3G/4G连接时，是否自动禁止音频
	 * @return
	 */
	public boolean IsAutoDisableSoundIfNoWifi(){
		return mAutoDisableSoundIfNoWifi;
	}
	
	/**
	 * Returns the int as stored, 1 by default.
	 */
	public int IsWithSound(){
		return mWithSound;
	}
	
	/**
	 * Copies every in-memory setting into one editor, commits it and always returns true. An empty
	 * account name, password or code is skipped, so the value stored earlier stays. Auto-login,
	 * remember, direction and motion are stored as strings, and the other values as their own
	 * types.
	 */
	public boolean Serialize() {
		SharedPreferences.Editor edit = mSp.edit();
		//账号密码先清理掉
		if (!mRemberPswd) {
			mAccountPswd = "";
			edit.putString(CONST_ORAY_ACCOUNT_PSWD, "");
			edit.putString(CONST_ORAY_REMBER_PSWD, "false");
		} else {
			edit.putString(CONST_ORAY_REMBER_PSWD, "true");
		}
		//自动登录是否打开
		if(mAutoLogin) {
			edit.putString(CONST_ORAY_ACCOUNT_AUTOLOGIN, "true");
		}else{
			edit.putString(CONST_ORAY_ACCOUNT_AUTOLOGIN, "false");
		}
		if(mAccountName.length() > 0){
			edit.putString(CONST_ORAY_ACCOUNT_NAME, mAccountName);
		}
		if(mAccountPswd.length() > 0){
			edit.putString(CONST_ORAY_ACCOUNT_PSWD, mDES.encryptString(mAccountPswd));
		}
		if(mSunloginCode.length() > 0){
			edit.putString(CONST_SUNLOGIN_CODE, mSunloginCode);
		}
		if(mDirection){
			edit.putString(CONST_ORAY_DIRECTION, "true");
		}else{
			edit.putString(CONST_ORAY_DIRECTION, "false");
		}
		// Only non-negative values are written. For a negative value the earlier stored value is
		// kept, and on a fresh store the read falls back to Color16.
		if(mColor >= 0){
			edit.putInt(CONST_ORAY_CURCOLOR, mColor);
		}
		edit.putInt(CONST_ORAY_CURSOUND, mWithSound);
		edit.putBoolean(CONST_ORAY_AUTO_DISABLE_SOUND, mAutoDisableSoundIfNoWifi);
		edit.putBoolean(CONST_ORAY_CONNECT_WITHOUT_WIFI, mAlwaysConnectWithoutWifi);
		edit.putBoolean(CONST_ORAY_TRANSFERFILE_WITHOUT_WIFI, mIsTransferFileOnlyWifi);

		// For example, 1280x720 is stored as "1280,720"; a zero or negative side leaves the old
		// entry in place.
		if ((mResolution.x >0) && (mResolution.y >0 )){
			edit.putString(CONST_ORAY_RESOLUTION, mResolution.x+","+mResolution.y);
		}
		if(mShowMotion){
			edit.putString(CONST_ORAY_SHOWMOTION, "true");
		}else{
			edit.putString(CONST_ORAY_SHOWMOTION, "false");
		}
		
		try{
			// Any exception while building the array is swallowed, leaving the stored host list as
			// it was.
			if(!mPersonInfo.isEmpty()){
				JSONArray jsonArray = new JSONArray();
				for (String remoteID : mPersonInfo.keySet()) {
					JSONObject currJsonObject = mPersonInfo.get(remoteID);
					// Adds the map key as RemoteID where it is missing, for example in records
					// made by setWindowAutoLogin, so that UnSerialize can key them again.
					if(!currJsonObject.has(CONST_HOSTREMOTEID))
						currJsonObject.put(CONST_HOSTREMOTEID, remoteID);
					jsonArray.put(currJsonObject);
				}
				if(jsonArray.length() > 0){
					String jsonStr = jsonArray.toString();
					if(jsonStr.length() > 0)
						edit.putString(CONST_ORAY_HOSTSINFO_JSON, mDES.encryptString(jsonStr));
				}
			}
		} catch (Exception e) {}
		try {
			if(!mUsersInfo.isEmpty()){
				JSONArray jsonArray = new JSONArray();
				for (String username : mUsersInfo.keySet()) {
					jsonArray.put(mUsersInfo.get(username));
				}
				if(jsonArray.length() > 0){
					// The commit below already writes every edit queued so far; the final commit
					// adds the upgrade info.
					String jsonStr = jsonArray.toString();
					if(jsonStr.length() > 0)
						edit.putString(CONST_ORAY_USERSINFO_JSON, mDES.encryptString(jsonStr)).commit();
				}
			}
		} catch (Exception e) {
			AppLog.debug("config", "Serialize not a json object" + e);
		}

		// Written unencrypted, as a flat JSON object of strings.
		if (mUpgradeInfo != null) {
			edit.putString(CONST_VERSION_UPGRADE, new JSONObject(mUpgradeInfo).toString());
		}
		edit.commit();
		
		return true;
	}

	/**
	 * 设置是否非wifi情况下也进行连接
	 * @param flag
	 */
	public void SetAlwaysConnectEvenNoWifi(boolean flag){
		mAlwaysConnectWithoutWifi = flag;
	}

	/**
	 * 设置使用2G/3G/4G时是否自动禁止音频
	 * @param flag
	 */
	public void SetAutoDisableSoundIfNoWifi(boolean flag){
		mAutoDisableSoundIfNoWifi = flag;
	}


	/**
	 * Creates the host record on first use, with RemoteID set. putOpt leaves the entry unchanged
	 * when value is null. AUTOLOGIN and SUNLOGIN_CODE have no case and throw a RuntimeException,
	 * after any new empty record has already been added to mPersonInfo. Changes stay in memory
	 * until save.
	 */
	public void SetHostInfo(String remoteId, ACCOUNTFIELD field, String value) {
		try {
			JSONObject userObj = mPersonInfo.get(remoteId);
			// 记录远程信息
			if (userObj == null) {
				userObj = new JSONObject();
				mPersonInfo.put(remoteId, userObj);
				userObj.put(CONST_HOSTREMOTEID, remoteId);
			}
			switch(field){
				case NAME:
					userObj.putOpt(CONST_HOSTUSER, value);
					break;
				case PSWD:
					userObj.putOpt(CONST_HOSTPASS, value);
					break;
				case CUSTOMPSWD:
					userObj.putOpt(CONST_CUSTOMPASS, value);
					break;
				case CREDITKEY:
					userObj.putOpt(CONST_CREDITKEY, value);
					break;
				case TURNONPSWD:
					userObj.putOpt(CONST_CUSTOMPASS, value);
					break;
				case UNLOCKPSWD:
					userObj.putOpt(CONST_UNLOCK_PASS, value);
					break;
				case UNLOCKTYPE:
					userObj.putOpt(CONST_UNLOCK_TYPE, value);
					break;
					case MOUSETOUCH_MODE:
					userObj.putOpt(CONST_MOUSETOUCH, value);
					break;
				case CAMERA_ROTATE:
					userObj.putOpt(CONST_CAMERAROTATE, value);
					break;
			default:
				throw new RuntimeException();
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}		
	}

	/**
	 * Like SetHostInfo but stores booleans, and also adds RemoteID to an existing record that
	 * lacks it.
	 */
	public void SetRemberHostPswd(String remoteId, REMBERFIELD field, boolean value) {
		try {
			JSONObject userObj = mPersonInfo.get(remoteId);
			//记录远程信息
			if(userObj==null){
				userObj = new JSONObject();
				mPersonInfo.put(remoteId, userObj);
				userObj.put(CONST_HOSTREMOTEID, remoteId);
			}else if(!userObj.has(CONST_HOSTREMOTEID)){
				userObj.put(CONST_HOSTREMOTEID, remoteId);
			}
			switch(field){
				case WINDOWLOGIN:
					userObj.put(CONST_WINDOWREMBER, value);
					break;
				case CUSTOMLOGIN:
					userObj.put(CONST_CUSTOMREMBER, value);
					break;
				case TURNONLOGIN:
					userObj.put(CONST_TURNONREMBER, value);
					break;

			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void SetWithSound(int flag){
		mWithSound = flag;
	}
	
	/**
	 * Reloads the fields from the store, using the defaults below for missing keys. Host records
	 * are added into mPersonInfo without clearing it, so a repeated call replaces records with the
	 * same remote id and keeps the rest.
	 */
	public void UnSerialize() {
		SharedPreferences sp = mSp;
		mAccountName = sp.getString(CONST_ORAY_ACCOUNT_NAME,"");
		mAccountPswd = sp.getString(CONST_ORAY_ACCOUNT_PSWD,"");
		mSunloginCode = sp.getString(CONST_SUNLOGIN_CODE, "");

		if (mAccountPswd.length() > 0) {
			// Reverses the encryption Serialize applies; an empty value is left as it is.
			mAccountPswd = mDES.decryptString(mAccountPswd);
		}
		mAutoLogin = sp.getString(CONST_ORAY_ACCOUNT_AUTOLOGIN, "true").equalsIgnoreCase("true");
		mRemberPswd = sp.getString(CONST_ORAY_REMBER_PSWD, "true").equalsIgnoreCase("true");

		String strJSon = sp.getString(CONST_ORAY_HOSTSINFO_JSON, "");
		if (strJSon.length() > 0) {
			// A record without RemoteID makes getString throw, and the catch stops loading there
			// while keeping the records read before it.
			try {
				strJSon = mDES.decryptString(strJSon);
				JSONArray jsonArray = new JSONArray(strJSon);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject userObj = jsonArray.getJSONObject(i);
					mPersonInfo.put(userObj.getString(CONST_HOSTREMOTEID), userObj);
				}
			} catch (Exception e) {
				AppLog.debug("config", "initialize Users Info: not a json object" + e);
			}
		}
		
		mDirection = sp.getString(CONST_ORAY_DIRECTION, "true").equalsIgnoreCase("true");
		// Color16 is used when no colour has been saved.
		mColor = sp.getInt(CONST_ORAY_CURCOLOR, Color16);
		mWithSound = sp.getInt(CONST_ORAY_CURSOUND, 1);
		mAutoDisableSoundIfNoWifi = sp.getBoolean(CONST_ORAY_AUTO_DISABLE_SOUND, true);
		mAlwaysConnectWithoutWifi = sp.getBoolean(CONST_ORAY_CONNECT_WITHOUT_WIFI, false);
		mIsTransferFileOnlyWifi = sp.getBoolean(CONST_ORAY_TRANSFERFILE_WITHOUT_WIFI, true);

		// Example: "1280,720" splits into two parts, giving x 1280 and y 720; a value without
		// exactly one comma leaves mResolution unchanged.
		String w = sp.getString(CONST_ORAY_RESOLUTION, "1024,768");
		String[] res = w.split(",");
		if (res.length == 2){
			int cx = Integer.valueOf(res[0]);
			int cy = Integer.valueOf(res[1]);
			if (mResolution == null)
				mResolution = new Point();
			mResolution.x = cx;
			mResolution.y = cy;
		}
		
		mShowMotion = sp.getString(CONST_ORAY_SHOWMOTION, "true").equalsIgnoreCase("true");

	}

	public void clearRegisterAccountName() {
		boolean result = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE)
				.edit()
				.putString(CONST_ORAY_REGISTER_ACCOUNT, "")
				.commit();
		if (!result) {
			AppLog.debug("config", "failed to save did read NewbieGuide mark");
		}
	}

	/**
	 * Unknown hosts count as enabled. A known host whose record lacks the flag, or holds a value
	 * getBoolean cannot read, gives false. The put stores the same object back and changes
	 * nothing.
	 */
	public boolean getCustomFlag(String remoteId) {
		JSONObject userObj = mPersonInfo.get(remoteId);
		//记录远程信息
		if(userObj==null){
			return true;
		}else{
			mPersonInfo.put(remoteId, userObj);
			try {
				return userObj.getBoolean(CONST_ORAY_CUSTOM_FLAG);
			} catch (JSONException e) {
				return false;
			}
		}
	}

	/**
	 * Read directly from the store, not cached; it is empty if nothing was saved or after
	 * clearRegisterAccountName.
	 */
	public String getRegisterAccountName() {
		return mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE)
				.getString(CONST_ORAY_REGISTER_ACCOUNT, "");
	}

	/**
	 * Defaults to RESOLUTION_MODE_ORIGIN when saveResolutionMode has never run.
	 */
	public int getResolutionMode() {
		return mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE)
				.getInt(CONST_ORAY_RESOLUTION_MODE, RESOLUTION_MODE_ORIGIN);
	}

	/**
	 * 获取版本升级信息
	 */
	public Map<String, String> getUpgradeInfo() {
		return mUpgradeInfo;
	}

	/**
	 * Zero when never set.
	 */
	public long getUseSunloginLastOpenTime() {
		return mSp.getLong(CONST_ORAY_USESUNLOGIN_TIP_LASTOPEN_TIME, 0);
	}

	public int getUseSunloginTipCount() {
		return mSp.getInt(CONST_ORAY_USESUNLOGIN_TIP_COUNT, 0);
	}

	/**
	 * Same rules as getCustomFlag, for the Windows flag set by setWindowAutoLogin.
	 */
	public boolean getWindowFlag(String remoteId) {
		JSONObject userObj = mPersonInfo.get(remoteId);
		//记录远程信息
		if(userObj==null){
			return true;
		}else{
			mPersonInfo.put(remoteId, userObj);
			try {
				return userObj.getBoolean(CONST_ORAY_WINDOW_FLAG);
			} catch (JSONException e) {
				return false;
			}
		}
	}

	/**
	 * 判断摄像头是否翻转
	 *
	 * @param userId
	 * @return
	 */
	public boolean isCameraRotate(String userId) {
		// True only for a stored "true" in any letter case; unknown hosts and missing values give
		// false.
		String isRotate = GetHostInfo(userId, ACCOUNTFIELD.CAMERA_ROTATE);
		if (isRotate != null && !"".equals(isRotate)) {
			return Boolean.parseBoolean(isRotate);
		} else {
			return false;
		}
	}


	public Boolean isReadNewbieGuide() {
		return mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE)
				.getBoolean(CONST_ORAY_DID_READ_NEWBIEGUIDE, false);
	}

	/**
	 * 是否仅wifi下才允许传文件
	 * @return
	 */
	public boolean isTransferFileOnlyWifi() {
		return mIsTransferFileOnlyWifi;
	}

	/**
	 * 将修改写入存储中
	 */
	public void save() {
		Serialize();
	}

	/**
	 * Commits synchronously and takes effect without save, unlike the tip setters, which use
	 * apply; a failed write is only logged.
	 */
	public void saveDidReadNewbieGuide(boolean didRead) {
		boolean result = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE)
				.edit()
				.putBoolean(CONST_ORAY_DID_READ_NEWBIEGUIDE, didRead)
				.commit();
		if (!result) {
			AppLog.debug("config", "failed to save did read NewbieGuide mark");
		}
	}

	public void saveRegisterAccountName(String acctName) {
		boolean result = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE)
				.edit()
				.putString(CONST_ORAY_REGISTER_ACCOUNT, acctName)
				.commit();
		if (!result) {
			AppLog.debug("config", "failed to save did read NewbieGuide mark");
		}
	}

	public void saveResolutionMode(int resolutionMode) {
		boolean result = mContext.getSharedPreferences(CONST_ORAY_CFG, Context.MODE_PRIVATE)
				.edit()
				.putInt(CONST_ORAY_RESOLUTION_MODE, resolutionMode)
				.commit();
		if (!result) {
			AppLog.debug("config", "failed to save resolution mode");
		}
	}

	/**
	 * 设置镜像摄像头信息
	 *
	 * @param userId
	 * @param isRotate
	 */
	public void setCameraRotate(String userId, boolean isRotate) {
		String rotate = String.valueOf(isRotate);
		SetHostInfo(userId, ACCOUNTFIELD.CAMERA_ROTATE, rotate);
	}

	/**
	 * Creates the record on first use with RemoteID set, or adds RemoteID to an existing record
	 * that lacks it, then stores the flag as a boolean. The first put of remoteId under the flag
	 * key is replaced by the boolean right after. The change is saved only on the next save.
	 */
	public void setCustomAutoLogin(String remoteId, boolean value) {
		JSONObject userObj = mPersonInfo.get(remoteId);
		//记录远程信息
		if(userObj==null){
			userObj = new JSONObject();
			mPersonInfo.put(remoteId, userObj);
			try {
				userObj.put(CONST_HOSTREMOTEID, remoteId);
				userObj.put(CONST_ORAY_CUSTOM_FLAG, remoteId);
			} catch (JSONException e) {
			}
		}else if(!userObj.has(CONST_HOSTREMOTEID)){
			try {
				userObj.put(CONST_HOSTREMOTEID, remoteId);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		try {
			userObj.put(CONST_ORAY_CUSTOM_FLAG, value);
		} catch (JSONException e) {
		}
	}


	public void setTransferFileOnlyWifi(boolean isOnly) {
		mIsTransferFileOnlyWifi = isOnly;
	}

	/**
	 * 设置版本升级信息
	 */
	public void setUpgradeInfo(Map<String, String> versionInfoMap) {
		mUpgradeInfo = versionInfoMap;
	}

	/**
	 * apply writes in the background and returns at once, yet getUseSunloginLastOpenTime sees the
	 * value right away because it reads the same preferences object.
	 */
	public void setUseSunloginLastOpenTime(long useTime) {
		SharedPreferences.Editor editor = mSp.edit();
		editor.putLong(CONST_ORAY_USESUNLOGIN_TIP_LASTOPEN_TIME, useTime);
		editor.apply();
	}

	public void setUseSunloginTipCount(int count) {
		SharedPreferences.Editor editor = mSp.edit();
		editor.putInt(CONST_ORAY_USESUNLOGIN_TIP_COUNT, count);
		editor.apply();
	}

	/**
	 * Unlike setCustomAutoLogin, this puts no RemoteID into a new record; Serialize adds it from
	 * the map key on save. The first put is replaced by the boolean value.
	 */
	public void setWindowAutoLogin(String remoteId, boolean value) {
		JSONObject userObj = mPersonInfo.get(remoteId);
		//记录远程信息
		if(userObj==null){
			userObj = new JSONObject();
			mPersonInfo.put(remoteId, userObj);
			try {
				userObj.put(CONST_ORAY_WINDOW_FLAG, remoteId);
			} catch (JSONException e) {
			}
		}
		try {
			userObj.put(CONST_ORAY_WINDOW_FLAG, value);
		} catch (JSONException e) {
		}
	}

	// Settings of the older screens, kept in the same store.

	public static final String MOUSETOUCH_MODE_MOUSE = "MOUSETOUCH_MODE_MOUSE";
	public static final String MOUSETOUCH_MODE_TOUCH = "MOUSETOUCH_MODE_TOUCH";

	/** This phone's model and OS version as reported to the hosts; kept in memory only. */
	private String mPhoneModel;
	private String mOsVersion;

	/**
	 * Any int is accepted, but Serialize does not save negative values.
	 */
	public void SetColorType(int colorType) {
		mColor = colorType;
	}

	/** The colour depth for the remote desktop: Color32, Color24 or Color16. */
	public int GetColorType() {
		return mColor;
	}

	public void SetShowMotion(boolean b) {
		mShowMotion = b;
	}

	public boolean IsShowMotion() {
		return mShowMotion;
	}

	/** The saved sign-in account name or password (other fields give ""). */
	public String GetAccountInfo(ACCOUNTFIELD field) {
		// SUNLOGIN_CODE also returns the saved code; each null check falls back to "".
		switch (field) {
			case NAME:
				return mAccountName == null ? "" : mAccountName;
			case PSWD:
				return mAccountPswd == null ? "" : mAccountPswd;
			case SUNLOGIN_CODE:
				return mSunloginCode == null ? "" : mSunloginCode;
			default:
				return "";
		}
	}

	/** The saved Windows-login record of a host (host, username, password, autologin), or null. */
	public JSONObject get_loginuserinfo(String sHostName) {
		// Reads mUsersInfo, which is keyed by host name rather than by remote id as mPersonInfo
		// is.
		return mUsersInfo.get(sHostName);
	}

	/**
	 * Whether the password of a host is remembered. An unknown host counts as remembered for the
	 * Windows and custom logins but not for turning on.
	 */
	public boolean IsRemberHostPswd(String remoteId, REMBERFIELD field) {
		// Flags are read with optBoolean, so a known record without the flag gives false.
		JSONObject op = mPersonInfo.get(remoteId);
		switch (field) {
			case WINDOWLOGIN:
				return op == null || op.optBoolean(CONST_WINDOWREMBER);
			case CUSTOMLOGIN:
				return op == null || op.optBoolean(CONST_CUSTOMREMBER);
			case TURNONLOGIN:
				return op != null && op.optBoolean(CONST_TURNONREMBER);
			default:
				return false;
		}
	}

	public void setMouseTouchMode(String remoteId, boolean mouseMode) {
		// Stored as one of the two MOUSETOUCH_MODE strings in the host record.
		SetHostInfo(remoteId, ACCOUNTFIELD.MOUSETOUCH_MODE, mouseMode ? MOUSETOUCH_MODE_MOUSE : MOUSETOUCH_MODE_TOUCH);
	}

	public boolean getMouseTouchMode(String remoteId) {
		// True only when the stored string is the mouse value; an unknown host or an unset mode
		// means touch.
		return MOUSETOUCH_MODE_MOUSE.equals(GetHostInfo(remoteId, ACCOUNTFIELD.MOUSETOUCH_MODE));
	}

	public void setPhoneModel(String phoneModel) {
		mPhoneModel = phoneModel;
	}

	public String getPhoneModel() {
		return mPhoneModel;
	}

	public void setOsVersion(String osVersion) {
		mOsVersion = osVersion;
	}

	public String getOsVersion() {
		return mOsVersion;
	}

	/* 根据本机客户端和远程控制端的分辨率最优化远程分辨率设置 */
	public DSPSetting bestRemoteResolution(DSPSetting[] dspArray, Activity mActivity) {
		// Measures the local screen with width as the longer side and height as the shorter, then
		// scans dspArray and skips null entries. With a local width of 1000 or less it picks the
		// entry of width 1000 or less that is closest in width, keeping the first on ties, or else
		// the narrowest entry seen. Above 1000 it picks, among widths 1000 to 1500, the entry
		// whose aspect ratio is closest to the local one. An empty or all-null array returns a new
		// DSPSetting.
		DSPSetting bestDSPSetting = new DSPSetting();
		float diffBetweenScreenRatios;
		float thresholdValue = 0.01f;
		int localScreenWidth;
		int localScreenHeight;
		// Width window for the wide-screen branch; thresholdValue treats ratio differences under
		// 0.01 as equal.
		int maxWidth = 1500;
		int minWidth = 1000;
		DSPSetting smallestDspSetting = new DSPSetting();
		float lastDiffBetweenScreenRatios = 0;
		int lastDiffBetweenScreenWidth = 0;

		diffBetweenScreenRatios = 0;// 屏幕高宽比的差值为0.
		Boolean isFirstSuitableDSPSettingBoolean = true;

		// Orientation does not matter: a 1080x1920 portrait screen gives width 1920 and height
		// 1080, a ratio of about 1.778.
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
					// The first entry seeds the narrowest choice, and later entries of equal or
					// smaller width replace it.
					smallestDspSetting = aDSPSetting;
				} else {
					if (aDSPSetting.nWidth <= smallestDspSetting.nWidth) {
						smallestDspSetting = aDSPSetting;
					}
				}

				// 根据宽度最接近原则选择
				if (aDSPSetting.nWidth <= 1000) {
					// Example: a local width of 800 with entries 1280, 1024, 800 and 640 ends on
					// 800. The 640 entry is 160 away, so it does not replace the exact match, and
					// the two wider entries only stood in before 800 was seen.
					if (isFirstSuitableDSPSettingBoolean || lastDiffBetweenScreenWidth > Math.abs(localScreenWidth - aDSPSetting.nWidth)) {
						bestDSPSetting = aDSPSetting;
						lastDiffBetweenScreenWidth = Math.abs(localScreenWidth - aDSPSetting.nWidth);
						isFirstSuitableDSPSettingBoolean = false;
					}
				}
				// Until some entry fits, the narrowest entry so far is the answer.
				if (isFirstSuitableDSPSettingBoolean) {
					bestDSPSetting = smallestDspSetting;
				}
			} else {
				// The first entry within the 1000 to 1500 width range becomes the starting choice;
				// until one is seen, the first entry stands in. Later entries are only looked at
				// inside that range.
				boolean inRange = aDSPSetting.nWidth <= maxWidth && aDSPSetting.nWidth >= minWidth;
				// The width test lets the first entry stand in while no setting with a positive
				// width has been chosen.
				if (isFirstSuitableDSPSettingBoolean && (inRange || bestDSPSetting.nWidth <= 0)) {
					bestDSPSetting = aDSPSetting;
					lastDiffBetweenScreenRatios = Math.abs(localScreenRatio - remoteScreenRatio);
					isFirstSuitableDSPSettingBoolean = !inRange;
				} else {
					if (aDSPSetting.nWidth <= maxWidth && aDSPSetting.nWidth >= minWidth) {
						// 如果远程分辨率支持的屏幕高宽比和本地的高宽比更接近，则选用它
						diffBetweenScreenRatios = Math.abs(localScreenRatio - remoteScreenRatio);
						// Example: local 1920x1080 (ratio 1.778) with entries 1280x1024, 1366x768
						// and 1280x720. The first sets the difference to 0.528, 1366x768 cuts it
						// to about 0.001, and 1280x720 with a difference of 0 wins.
						if (lastDiffBetweenScreenRatios > diffBetweenScreenRatios) {
							bestDSPSetting = aDSPSetting;
							lastDiffBetweenScreenRatios = diffBetweenScreenRatios;
						}
						// 当两个屏幕比例之间的差值小于某个阈值时，认为它们是近似相等的
						// 当近似相等的时候，如果当前的分辨率要小，则需要取当前的分辨率
						if (Math.abs(lastDiffBetweenScreenRatios - diffBetweenScreenRatios) < thresholdValue) {
							// After a replacement this test compares the difference with itself
							// and passes, so it only matters when the ratio was not better. For
							// entries 1440x810 then 1280x720, both with difference 0 against
							// 1920x1080, the narrower 1280x720 is taken.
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
}
