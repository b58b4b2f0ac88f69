/*
 * Mutable holder pairing a string payload with a modified flag; these start as null and false.
 */
package com.brivatia.sunlogin.entity;

public class CmdData {
	private String data;
	private boolean ismodify;
	
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public boolean isIsmodify() {
		return ismodify;
	}
	public void setIsmodify(boolean ismodify) {
		this.ismodify = ismodify;
	}

}
