/*
 * Plain holder for one sub-product's ID, original price and service name.
 */
package com.brivatia.sunlogin.entity;

public class ProductInfo {

	// 子产品ID
	public int sysserviceid;
	// 账户原价
	public int price;
	// 业务名
	public String serviceName;
}
