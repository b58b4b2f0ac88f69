package app.home.model;

/**
 * Carried by HomeDeviceApi's home-member list; this build's smart-home API answers those
 * calls as unsupported, so no field of it is read.
 */
public class MemberInfo {
}
