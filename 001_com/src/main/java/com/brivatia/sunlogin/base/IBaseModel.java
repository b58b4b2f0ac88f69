package com.brivatia.sunlogin.base;

/**
 * Empty marker interface with no members.
 */
public interface IBaseModel {

}
