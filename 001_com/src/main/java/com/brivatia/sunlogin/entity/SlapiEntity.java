/*
 * Mutable pair of a username and its slapi string, both set by the constructor and replaceable
 * through setters; neither value is checked for null.
 */
package com.brivatia.sunlogin.entity;

/**
 * 
 * 描述: 用户名及对应的slapi数据
 */

public class SlapiEntity {
	private String username;
	private String slapi;
	
	public SlapiEntity(String username, String slapi) {
		super();
		this.username = username;
		this.slapi = slapi;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getSlapi() {
		return slapi;
	}
	public void setSlapi(String slapi) {
		this.slapi = slapi;
	}
	
	

}
