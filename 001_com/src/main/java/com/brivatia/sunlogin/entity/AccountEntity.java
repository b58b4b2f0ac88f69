package com.brivatia.sunlogin.entity;

/**
 * Account信息实体
 */
public class AccountEntity {
	private String username;
	private String password;
	private boolean autologin;// 保存是否自动登录
	private long recordTime;// 最后登录时间
	public AccountEntity(){}
	/**
	 * time is stored as the last-login time; getSystime and setSystime read and write the same
	 * field under a different name.
	 */
	public AccountEntity(String username, String password,boolean autologin,long time){
		this.username = username;
		this.password = password;
		this.autologin = autologin;
		this.recordTime = time;
	}
	public String getPassword() {
		return password;
	}
	/**
	 * Returns recordTime, the value passed as time to the constructor or to setSystime.
	 */
	public long getSystime() {
		return recordTime;
	}
	public String getUsername() {
		return username;
	}
	public boolean isAutologin() {
		return autologin;
	}
	public void setAutologin(boolean autologin) {
		this.autologin = autologin;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setSystime(long time) {
		this.recordTime = time;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
}
