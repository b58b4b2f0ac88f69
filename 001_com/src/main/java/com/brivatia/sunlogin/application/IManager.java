package com.brivatia.sunlogin.application;

/**
 * 所有Manager要统一的接口
 */
public interface IManager {
}
