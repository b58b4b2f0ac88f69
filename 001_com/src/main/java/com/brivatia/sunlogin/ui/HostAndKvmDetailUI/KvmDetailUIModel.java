/*
 * Empty model for the KVM detail screen, fulfilling the contract's model type.
 */
package com.brivatia.sunlogin.ui.HostAndKvmDetailUI;

public class KvmDetailUIModel implements KvmDetailUIContract.IKvmDetailUIModel{
}
