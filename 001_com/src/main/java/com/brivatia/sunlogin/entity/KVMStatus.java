/*
 * Integer flags for KVM IP setup, addressing mode (1 for DHCP, 0 for static) and password need,
 * plus avatar style codes: presets S0 to S4, DEFAULT and UPLOAD.
 */
package com.brivatia.sunlogin.entity;

public class KVMStatus {

	public final static int KVMSETIP_SUCCESS=1;

	public final static int KVM_USE_DHCP=1;
	public static final int KVM_USE_STATICIP = 0;
	
	public final static int KVM_NOT_NEED_PWD=0;
	
	public final static String KVM_AVATAR_CARTTON="S0";
	public final static String KVM_AVATAR_ANIMAL="S1";
	public final static String KVM_AVATAR_PLANT="S2";
	public final static String KVM_AVATAR_LANDSCAPE="S3";
	public final static String KVM_AVATAR_CRPPKED_NECK="S4";
	public final static String KVM_AVATAR_DEFAULT="DEFAULT";
	public final static String KVM_AVATAR_UPLOAD="UPLOAD";
}
