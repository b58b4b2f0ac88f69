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
	

	/** The account's access token, when it is kept instead of the password. */
	private String token;
	/** True for a personal account, false for an enterprise one. */
	private boolean personal = true;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isPersonal() {
		return personal;
	}

	public void setPersonal(boolean personal) {
		this.personal = personal;
	}

	/** The account's nickname, shown in the account list. */
	private String nick;
	/** True when the account signed in through WeChat. */
	private boolean wechat;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public boolean isWechat() {
		return wechat;
	}

	public void setWechat(boolean wechat) {
		this.wechat = wechat;
	}

	/** True for an account of the overseas (international) service. */
	private boolean oversea;

	public boolean isOversea() {
		return oversea;
	}

	public void setOversea(boolean oversea) {
		this.oversea = oversea;
	}
}
