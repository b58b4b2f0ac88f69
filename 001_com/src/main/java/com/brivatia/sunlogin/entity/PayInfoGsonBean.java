/*
 * Data shape for a pay-info reply: an error code, sub-products keyed by integer, and the account's
 * service details, whose numeric fields are stored as strings and parsed on read.
 */
package com.brivatia.sunlogin.entity;

import java.util.Map;

public class PayInfoGsonBean {
	public int code;// 错误码
	public Datas datas;

	public class Datas {
		// 所有子产品集合
		public Map<Integer, ProductInfo> sysservice;
		public Service service;// 账户信息

	}

	public class Service {
		private String amount;// 可用穿透数量 or 可用流量
		private String expiredate;// 到期时间
		private String expiredays; // 到期天数
		private String price;// 账户产品价格
		private String serviceid;// 账户产品ID
		private String servicename;// 账户产品名字
		private String sysserviceid;// 产品ID
		private String used;// 已用数量

		public String getServicename() {
			return servicename;
		}

		/**
		 * Empty text reads as 0, so "" gives 0 and "15" gives 15. The field must be non-null and
		 * hold a decimal integer, or the call throws. Every other int getter here follows the same
		 * rule.
		 */
		public int getAmount() {
			return amount.isEmpty() ? 0 : Integer.parseInt(amount);
		}

		public String getExpiredate() {
			return expiredate;
		}

		public int getExpiredays() {
			return expiredays.isEmpty() ? 0 : Integer.parseInt(expiredays);
		}

		public int getPrice() {
			return price.isEmpty() ? 0 : Integer.parseInt(price);
		}

		public int getServiceid() {
			return serviceid.isEmpty() ? 0 : Integer.parseInt(serviceid);
		}

		public int getSysserviceid() {
			return sysserviceid.isEmpty() ? 0 : Integer.parseInt(sysserviceid);
		}

		public int getUsed() {
			return used.isEmpty() ? 0 : Integer.parseInt(used);
		}
	}

}
