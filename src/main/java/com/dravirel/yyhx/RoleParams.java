/*
 * Carries one player's order, product, server and role data as mutable fields with plain getters
 * and setters, and SdkUtils reads them when it reports role events or builds a payment. allParams
 * serializes every declared field by reflection, so each field name, such as role_evel or
 * notify_url, becomes a JSON key no matter how its accessors are named. Per the field comments,
 * price is in fen, and getPriceYuan turns it into a two-decimal yuan string.
 */
package com.dravirel.yyhx;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleParams
{
	/**
	 * <p>
	 * 订单号
	 * </p>
	 * 
	 */
	private String order_num;
	/**
	 * <p>
	 * 产品ID
	 * </p>
	 * 
	 */
	private String product_id;
	/**
	 * <p>
	 * 产品描述
	 * </p>
	 * 
	 */
	private String product_desc;
	/**
	 * <p>
	 * 产品名称
	 * </p>
	 * 
	 */
	private String product_name;

	/**
	 * <p>
	 * 价格，单位是分
	 * </p>
	 * 
	 */
	private double price;
	/**
	 * <p>
	 * 游戏标识
	 * </p>
	 * 
	 */
	private String extension;
	/**
	 * <p>
	 * 游戏描述
	 * </p>
	 * 
	 */
	private String extra_param = "";

	/**
	 * <p>
	 * 服务器id
	 * </p>
	 * 
	 */
	private int server_id;
	/**
	 * <p>
	 * 服务器名称
	 * </p>
	 * 
	 */
	private String server_name;
	/**
	 * <p>
	 * 游戏中玩家的角色id
	 * </p>
	 * 
	 */
	private String role_id;
	/**
	 * <p>
	 * 游戏中玩家的角色名
	 * </p>
	 * 
	 */
	private String role_name;
	/**
	 * <p>
	 * 游戏中玩家的角色等级
	 * </p>
	 * 
	 */
	private int role_evel;
	/**
	 * <p>
	 * 游戏中玩家的vip等级
	 * </p>
	 * 
	 */
	private int vip;
	/**
	 * <p>
	 * 游戏中玩家的角色创建时间
	 * </p>
	 * 
	 */
	private int create_time;
	/**
	 * <p>
	 * 游戏中玩家的角色上次升级时间
	 * </p>
	 * 
	 */
	private int level_up_time;
	/**
	 * <p>
	 * 数量
	 * </p>
	 * 
	 */
	private int buy_num;
	/**
	 * <p>
	 * 货币
	 * </p>
	 * 
	 */
	private int coin_num;

	/**
	 * Only read and written through getRatio and setRatio here; allParams still emits it under the
	 * key "ratio".
	 */
	private int ratio;
	/**
	 * <p>
	 * 战力数值
	 * </p>
	 * 
	 */
	private String power;

	private String accname;

	/**
	 * The accessors call this the pay notify URL, but allParams writes it under the key
	 * "notify_url".
	 */
	private String notify_url;
	
	/**
	 * The accessors use the name AppStoreProductId, while the JSON key from allParams is
	 * "appstore_product_id".
	 */
	private String appstore_product_id;

	// 自定义事件使用
	private String event;
	/**
	 * Held as a String, so a count must already be text when it is set.
	 */
	private String event_count;

	/**
	 * Returns a JSON string built from the current field values; a reflection exception passes to
	 * the caller through the throws clause, while JSONException is caught below.
	 */
	public String allParams() throws Exception
	{
		// getDeclaredFields lists every field declared in RoleParams, private ones included but
		// none inherited; reading them needs no setAccessible because the caller is RoleParams
		// itself.
		Field[] fields = RoleParams.class.getDeclaredFields();
		JSONObject obj = new JSONObject();
		try
		{
			for(Field e : fields)
			{
				// Primitive fields are boxed, and org.json removes the key when the value is null,
				// so unset String fields are absent from the output, while extra_param, which
				// starts as an empty string, stays present until it is set to null.
				obj.put(e.getName(), e.get(this));
			}
		}
		catch(JSONException e)
		{
			// The loop stops at the first failing put, so the returned string then holds only the
			// fields added before it; org.json rejects, for example, a NaN or infinite price.
			e.printStackTrace();
		}
		return obj.toString();
	}

	public String getAccname() {
		return accname;
	}
	public String getAppStoreProductId() {
		return appstore_product_id;
	}

	public int getBuyNum()
	{
		return buy_num;
	}

	public int getCoinNum()
	{
		return coin_num;
	}

	public int getCreateTime()
	{
		return create_time;
	}

	public String getEvent()
	{
		return event;
	}

	public String getEventCount()
	{
		return event_count;
	}

	/**
	 * 
	 * @return 开发者在接入游戏时自己填入的拓展字段。
	 */
	public String getExtension()
	{
		return extension;
	}

	public String getExtraParam()
	{
		return extra_param;
	}

	public int getLevelUpTime()
	{
		return level_up_time;
	}

	/**
	 * 
	 * @return 商户自定义订单号
	 */
	public String getOrderNum()
	{
		return order_num;
	}

	public String getPayNotifyUrl()
	{
		return notify_url;
	}

	public String getPower()
	{
		return power;
	}

	/**
	 * 格式：以分为单位
	 * 
	 * @return 产品价格
	 */
	public double getPrice()
	{
		return price;
	}

	public String getPriceYuan()
	{
		// Converts double to String to float before formatting: 1999 becomes 19.99 and prints
		// "19.99", and 600 prints "6.00". The float step loses precision on very large prices, and
		// String.format uses the default locale, so the decimal separator can be a comma.
		return String.format("%.2f", Float.parseFloat(price * 1.0 / 100 + ""));
	}

	/**
	 * 
	 * @return 产品描述。
	 */
	public String getProductDesc()
	{
		return product_desc;
	}

	/**
	 * 
	 * @return 产品ID。该id是需要在游戏中设置，根据游戏不同的计费点来区分
	 */
	public String getProductId()
	{
		return product_id;
	}

	/**
	 * 
	 * @return 产品名称。如：元宝
	 */
	public String getProductName()
	{
		return product_name;
	}

	public int getRatio()
	{
		return ratio;
	}

	public String getRoleId()
	{
		return role_id;
	}

	public int getRoleLevel()
	{
		// Backed by the field role_evel, which is also the key allParams uses for the level.
		return role_evel;
	}

	public String getRoleName()
	{
		return role_name;
	}

	public int getServerId()
	{
		return server_id;
	}

	public String getServerName()
	{
		return server_name;
	}

	public int getVip()
	{
		return vip;
	}

	public void setAccname(String accname) {
		this.accname = accname;
	}
	public void setAppStoreProductId(String appstore_product_id) {
		this.appstore_product_id = appstore_product_id;
	}

	public void setBuyNum(int buy_num)
	{
		this.buy_num = buy_num;
	}

	public void setCoinNum(int coin_num)
	{
		this.coin_num = coin_num;
	}

	public void setCreateTime(int create_time)
	{
		this.create_time = create_time;
	}

	public void setEvent(String event)
	{
		this.event = event;
	}

	public void setEventCount(String event_count)
	{
		this.event_count = event_count;
	}

	/**
	 * 
	 * @param extension
	 *            开发者在接入游戏时自己填入的拓展字段。
	 */
	public void setExtension(String extension)
	{
		this.extension = extension;
	}

	public void setExtraParam(String extra_param)
	{
		this.extra_param = extra_param;
	}

	public void setLevelUpTime(int level_up_time)
	{
		this.level_up_time = level_up_time;
	}

	/**
	 * 
	 * @param order_num
	 *            商户自定义订单号
	 */
	public void setOrderNum(String order_num)
	{
		this.order_num = order_num;
	}

	public void setPayNotifyUrl(String notify_url)
	{
		this.notify_url = notify_url;
	}

	public void setPower(String power)
	{
		this.power = power;
	}

	/**
	 * 格式：以分为单位
	 * 
	 * @param price
	 *            产品价格
	 */
	public void setPrice(double price)
	{
		this.price = price;
	}

	/**
	 * 
	 * @param product_desc
	 *            产品描述。
	 */
	public void setProductDesc(String product_desc)
	{
		this.product_desc = product_desc;
	}

	/**
	 * 
	 * @param product_id
	 *            产品ID。该id是需要在游戏中设置，根据游戏不同的计费点来区分
	 */
	public void setProductId(String product_id)
	{
		this.product_id = product_id;
	}

	/**
	 * 
	 * @param product_name
	 *            产品名称。如：元宝
	 */
	public void setProductName(String product_name)
	{
		this.product_name = product_name;
	}

	public void setRatio(int ratio)
	{
		this.ratio = ratio;
	}

	public void setRoleId(String role_id)
	{
		this.role_id = role_id;
	}

	public void setRoleLevel(int role_level)
	{
		this.role_evel = role_level;
	}

	public void setRoleName(String role_name)
	{
		this.role_name = role_name;
	}

	public void setServerId(int server_id)
	{
		this.server_id = server_id;
	}

	public void setServerName(String server_name)
	{
		this.server_name = server_name;
	}

	public void setVip(int vip)
	{
		this.vip = vip;
	}

}
