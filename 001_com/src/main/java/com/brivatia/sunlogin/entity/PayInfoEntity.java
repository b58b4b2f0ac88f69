/*
 * Carries the current service's level, name, price, billed amount, expiry and usage, plus a
 * product list, as public mutable fields; both getters only return the service id and name.
 */
package com.brivatia.sunlogin.entity;

import java.util.ArrayList;

public class PayInfoEntity {
	public int curServiceId;//当前服务等级
	public String curServiceName;//当前服务名称

	public int curServicePrice;//当前产品单价
	public int curServiceAmount;//当前实际账单金额
	public String curServiceExpiredate;//当前到期日期
	public int curServiceUsed;//当前实际使用时长
	public int curServiceExpiredays;//当前服务剩余天数
	
	public ArrayList<ProductInfo> productInfos;//产品集信息

	public int getUserLevel() {
		return curServiceId;
	}
	
	public String getSringUserLevel() {
		return curServiceName;
	}

}
