/*
 * Holds an app key and app id pair; the constructor takes the key first, then the id.
 */
package app.push3;

/**
 * 推送业务
 */
public class PushCredentials {

	public String appId;

	public String appKey;

	public PushCredentials(String appKey, String appId) {
		super();
		this.appId = appId;
		this.appKey = appKey;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}
}
