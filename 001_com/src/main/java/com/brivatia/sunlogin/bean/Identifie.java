/*
 * Holds a code and its password as two mutable strings, read and written through plain getters and
 * setters with no checks.
 */
package com.brivatia.sunlogin.bean;

/**
 * 识别码Fast-Code 实体类
 */
public class Identifie {

	private  String MiteBexStr;//识别码fastcode
	private  String MiteBexPwd;//识别码密码
	
	public String getMiteBexStr() {
		return MiteBexStr;
	}
	public void setMiteBexStr(String miteBexStr) {
		this.MiteBexStr = miteBexStr;
	}
	public String getMiteBexPwd() {
		return MiteBexPwd;
	}
	public void setMiteBexPwd(String miteBexPwd) {
		this.MiteBexPwd = miteBexPwd;
	}
	

}
