/*
 * Holds the parameters of one payment order as a mutable bean: plain setters and getters over
 * private fields, all strings except the int pay type. PayDialog shows the product name and money
 * from it, writes the chosen pay type into it, copies most fields into request parameters and
 * hands the same object to PayTask. It implements Serializable, so it can be written through Java
 * serialization. Nothing is validated, and every String field stays null until its setter is
 * called.
 */
package com.peldetix.smsquick.yy;

import java.io.Serializable;

public class SyPayparam implements Serializable{
		/** 商户定义的订单ID **/
		private String order_id;
		/** 接入厂商codeid **/
		private String cp_id;
		/** 用户名 **/
		private String accname;
		/** 用户角色名称 **/
		private String role_name;
		/** 角色ID **/
		private String role_id;
		/** 角色当前级别 **/
		private String level;
		/** 订单支付金额 **/
		private String money;
		/** 唯一设备标识 **/
		private String device_id;
		/** 商户产品id **/
		private String product_id;
		/** 商户产品名称 **/
		private String product_name;
		/** 服务器ID **/
		private String server_id;
		/** 服务器名称 **/
		private String server_name;
		/** 注册时间 **/
		private String regtime;
		/** 验证APPKEY **/
		private String appkey;
		/** 游戏服务器id **/
		private String gsc_id;
		/** 扩展信息 **/
		private String extra_info;
		/** 游戏方自定义参数 **/
		private String extra_param;
		/** 支付回调地址 **/
		private String notify_url;
		/** 支付类型 **/
		private int paytype;
		/** 阿里支付合作者 **/
		private String alipay_partner;
		/** 阿里支付卖家 **/
		private String alipay_seller;
		/** 阿里支付私钥 **/
		private String alipay_rsa_private;
		/** 阿里支付结果 **/
		private String alipay_rsa_result;
		/** 支付成功的通知地址 **/
		private String pay_notify_url;
		/**
		 * Stores the value as given; neither this nor any other setter here checks format or null.
		 */
		public void setOrderId(String order_id) {
			this.order_id = order_id;
		}

		public String getOrderId() {
			return order_id;
		}
		
		public void setCpId(String cp_id) {
			this.cp_id = cp_id;
		}

		public String getCpId() {
			return cp_id;
		}

		public void setAccname(String accname) {
			this.accname = accname;
		}

		public String getAccname() {
			return accname;
		}
		
		/**
		 * PayDialog sends role ID, role name and level unchanged as role_id, role_name and level.
		 */
		public void setRoleId(String role_id) {
			this.role_id = role_id;
		}

		public String getRoleId() {
			return role_id;
		}
		
		public void setRoleName(String role_name) {
			this.role_name = role_name;
		}

		public String getRoleName() {
			return role_name;
		}
		
		public void setLevel(String level) {
			this.level = level;
		}

		public String getLevel() {
			return level;
		}
		
		/**
		 * Money is kept as a String; PayDialog shows it as text and sends it unchanged as the
		 * "money" parameter, so its format is whatever the caller supplies.
		 */
		public void setMoney(String money) {
			this.money = money;
		}

		public String getMoney() {
			return money;
		}
		
		public void setDeviceId(String device_id) {
			this.device_id = device_id;
		}

		public String getDeviceId() {
			return device_id;
		}
		
		public void setProductId(String product_id) {
			this.product_id = product_id;
		}

		public String getProductId() {
			return product_id;
		}
		
		public void setProductName(String product_name) {
			this.product_name = product_name;
		}

		public String getProductName() {
			return product_name;
		}
		
		
		public void setServerId(String server_id) {
			this.server_id = server_id;
		}

		public String getServerId() {
			return server_id;
		}

		public void setServerName(String server_name) {
			this.server_name = server_name;
		}

		public String getServerName() {
			return server_name;
		}
		
		public void setRegTime(String regtime) {
			this.regtime = regtime;
		}

		public String getRegTime() {
			return regtime;
		}

		public void setAppKey(String appkey) {
			this.appkey = appkey;
		}

		public String getAppKey() {
			return appkey;
		}
		
		public void setGscId(String gsc_id) {
			this.gsc_id = gsc_id;
		}

		public String getGscId() {
			return gsc_id;
		}
		
		public void setExtraInfo(String extra_info) {
			this.extra_info = extra_info;
		}

		public String getExtraInfo() {
			return extra_info;
		}
		
		public void setExtraParam(String extra_param) {
			this.extra_param = extra_param;
		}

		public String getExtraParam() {
			return extra_param;
		}
		
		/**
		 * PayDialog sends notify_url as "notify_url", replacing null with an empty string;
		 * pay_notify_url below is a separate field with its own accessors.
		 */
		public void setNotifyUrl(String notify_url) {
			this.notify_url = notify_url;
		}

		public String getNotifyUrl() {
			return notify_url;
		}
		
		public void setPayNotifyUrl(String pay_notify_url) {
			this.pay_notify_url = pay_notify_url;
		}

		public String getPayNotifyUrl() {
			return pay_notify_url;
		}
		
		/**
		 * Pay type is an int that defaults to 0 until set; PayDialog.doPay sets it to the id of
		 * the tapped row (6 or 7 in that dialog) before building the request.
		 */
		public void setPayType(int paytype) {
			this.paytype = paytype;
		}

		public int getPayType() {
			return paytype;
		}
		
		public void setAlipayPartner(String alipay_partner) {
			this.alipay_partner = alipay_partner;
		}

		public String getAlipayPartner() {
			return alipay_partner;
		}
		
		public void setAlipaySeller(String alipay_seller) {
			this.alipay_seller = alipay_seller;
		}

		public String getAlipaySeller() {
			return alipay_seller;
		}
		
		/**
		 * Accessor names differ from the field: this pair reads and writes alipay_rsa_private.
		 */
		public void setAlipayRsaPrivater(String alipay_rsa_private) {
			this.alipay_rsa_private = alipay_rsa_private;
		}

		public String getAlipayRsaPrivater() {
			return alipay_rsa_private;
		}
		
		/**
		 * This pair reads and writes alipay_rsa_result.
		 */
		public void setAlipayResult(String alipay_rsa_result) {
			this.alipay_rsa_result = alipay_rsa_result;
		}

		public String getAlipayResult() {
			return alipay_rsa_result;
		}
}
