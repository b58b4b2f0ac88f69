/*
 * Names push actions; PushStateStore uses each constant's name as a preference key.
 */
package app.push3;

/**
 * 推送等业务Action枚举
 */


public enum PushAction {
	/**
	 * 禁用推送
	 */
	DISABLE_PUSH,
	/**
	 * 启用推送
	 */
	ENABLE_PUSH,
	/**
	 * 上传Token
	 */
	UPLOAD_HUAWEI_TOKEN,
	UPLOAD_FCM_TOKEN,
	UPLOAD_COS_TOKEN,

	UPLOAD_FTOS_TOKEN
};
