/*
 * Wraps a native library, loaded once when the class is first initialised, that handles account
 * logon checks, SMS code requests, device registration and unregistration, notification settings
 * and LAN host binding. Most public methods replace each null string argument with an empty string
 * and pass the values to the matching private native method. BindLanHost and CancelRequest pass
 * their arguments unchanged. Results come back as native int codes, except for the notification
 * state, which arrives as XML text and is turned into a map, and the LAN binding, which returns a
 * string.
 */
package com.brivatia.sunlogin.util;

import android.util.Log;

import com.brivatia.sunlogin.function.String2Map;

import java.util.HashMap;

public class Controlslapi {

	static{
		// Runs when the class is initialised; if the library cannot be loaded,
		// UnsatisfiedLinkError is thrown and no method of this class can be used.
		System.loadLibrary("control_slapi");
	}

	/**
	 * The int returned by the native call is handed back unchanged; this wrapper does not
	 * interpret it.
	 */
	public int checkAccountCanLogon(String username,String password){
		username = username ==null?"":username;
		password = password==null?"":password;
		return nativeCheckAccountCanLogon(username,password);
	}
	
	public int registerSendSMScode(String phone, String type){
		return nativeRegisterSendSMScode(phone==null?"":phone,type==null?"":type);
	}
	
	public HashMap<String, String> getNotificationState(String account,String password,String sn){
		account = account==null?"":account;
		password = password==null?"":password;
		sn = sn==null?"":sn;
		Log.e("Notification", ">>> [test] nativeGetNotificationState2 start.");
		// The native side returns XML text, which is logged before and after the call.
		String xml = nativeGetNotificationState2(account,password,sn);
		Log.e("Notification", ">>> [test] nativeGetNotificationState2 end, xml string:" + xml + ".");
		
		HashMap<String, String> map = new HashMap<String, String>();		
		// The returned map is whatever String2Map.Xml2Map builds from the native XML reply.
		map = String2Map.Xml2Map(xml);
		return map;
	}
	
	public int Register(String account,String password,String orayid,String dsn,String version ){
		account = account==null?"":account;
		password = password==null?"":password;
		orayid = orayid==null?"":orayid;
		dsn=dsn==null?"":dsn;
		version = version==null?"":version;
		
		// Arguments keep their order: account, password, orayid, dsn, version.
		return nativeRegister(account,password,orayid,dsn,version);
	}
	
	public int Unregister(String account,String password,String orayid,String dsn,String version ){
		account = account==null?"":account;
		password = password==null?"":password;
		orayid = orayid==null?"":orayid;
		dsn=dsn==null?"":dsn;
		version = version==null?"":version;
		
		return nativeUnregister(account,password,orayid,dsn,version);
	}
	
	/**
	 * Unlike most wrappers here, null arguments are passed to native code as given.
	 */
	public String BindLanHost(String lanip,String lanport,String sunlogincode,String account,String password){
		return nativeBindLanHost(lanip,lanport,sunlogincode,account,password);
	}
	/**
	 * Takes the same lanip value used for BindLanHost.
	 */
	public void CancelRequest(String lanip){
		nativeCancelRequest(lanip);
	}
	private native int nativeCheckAccountCanLogon(String account,String passwd);
	private native int nativeRegisterSendSMScode(String phone,String type);
	private native String nativeGetNotificationState2(String account,String passwd,String sn);
	private native int nativeSetNotificationState(String account,String sign,String code,String phoneToken,boolean status);
	private native int nativeUnbindNotificationDeviceToken(String account,String passwd,String sn,String phoneToken);
	private native int nativeRegister(String account,String passwd,String orayid,String dsn,String version);
	private native int nativeUnregister(String account,String passwd,String orayid,String dsn,String version);
	private native String nativeBindLanHost(String lanip,String lanport,String sunlogincode,String account,String password);
	private native void nativeCancelRequest(String lanip);
	/**
	 * Arguments are passed by position: password fills the native sign parameter, sn fills code,
	 * and deviceToken fills phoneToken.
	 */
	public int setNotificationState(String account,String password,String sn,String deviceToken, boolean enable){
		account = account==null?"":account;
		password = password==null?"":password;
		sn=sn==null?"":sn;
		deviceToken=deviceToken==null?"":deviceToken;
		return nativeSetNotificationState(account,password,sn,deviceToken,enable);
	}
		
	/**
	 * deviceTokens is passed as a single string to the native phoneToken parameter.
	 */
	public int unbindNotificationDeviceToken(String account,String password,String sn,String deviceTokens){
		account = account==null?"":account;
		password = password==null?"":password;
		sn=sn==null?"":sn;
		deviceTokens=deviceTokens==null?"":deviceTokens;
		
		return nativeUnbindNotificationDeviceToken(account,password,sn,deviceTokens);
	}
}
