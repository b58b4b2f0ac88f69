/*
 * Lists push vendors as six constants, the last being OTHER.
 */
package app.push3;

/**
 * 推送厂商枚举
 */

public enum PushVendor {
	HUAWEI, MEIZU, FCM, OPPO, VIVO, OTHER
}
