/*
 * Mutable record of one LAN peer: alias, user, group, host name, IP and MAC, all strings that
 * start null. It does not override equals, so two instances for the same host are different
 * objects.
 */
package com.android.hht.superapp.ipmsg;

/**
 * A host that answered on the LAN: display alias, user and group names, address and mac.
 */
public class IpMsgUser {

	private String alias;
	private String userName;
	private String groupName;
	private String ip;
	private String hostName;
	private String mac;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
