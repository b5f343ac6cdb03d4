/*
 * Holds a game role's data for reporting: data type, server, role identity, creation time, level,
 * money and VIP level. dataType, moneyNum and roleVip have setters only.
 */
package com.dravirel.sdk;

/**
 * 游戏角色数据
 */
public class UserExtraData {
	private int dataType;
	/**
	 * serverID is an int and roleLevel a String here, the reverse of PayParams, where serverId is
	 * a String and roleLevel an int, so values must be converted when copied between the two.
	 */
	private int serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	private String roleCTime;
	private String roleLevel;
	private int moneyNum;
	private int roleVip;

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleCTime() {
		return roleCTime;
	}

	public void setRoleCTime(String roleCTime) {
		this.roleCTime = roleCTime;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setRoleVip(int roleVip) {
		this.roleVip = roleVip;
	}
}
