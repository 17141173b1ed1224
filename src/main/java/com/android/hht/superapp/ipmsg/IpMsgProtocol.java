/*
 * Builds outgoing packets and parses incoming ones. The no-argument constructor only assigns the
 * next packet number, so version, sender name and host must be set before getProtocolString, or
 * they print as "null".
 */
package com.android.hht.superapp.ipmsg;

/**
 * One IP messenger packet: "version:packetNo:senderName:senderHost:commandNo:additionalSection".
 * The additional section is everything after the fifth ':' and may itself hold ':' and '\0'.
 */
public class IpMsgProtocol {

	/**
	 * Seeded with epoch seconds at class load; each new outgoing packet takes the next number.
	 */
	private static long sPacketNo = System.currentTimeMillis() / 1000;

	private String version;
	private String packetNo;
	private String senderName;
	private String senderHost;
	private long commandNo;
	private String additionalSection;

	public IpMsgProtocol() {
		packetNo = String.valueOf(nextPacketNo());
	}

	/**
	 * Parses a received packet; missing fields stay empty and an unreadable command gives 0.
	 */
	public IpMsgProtocol(String protocolString) {
		// Limit 6 keeps later ':' in the last field: "1:100:bob:pc:32:a:b" gives fields[5] =
		// "a:b".
		String[] fields = protocolString.split(":", 6);
		version = fields.length > 0 ? fields[0] : "";
		packetNo = fields.length > 1 ? fields[1] : "";
		senderName = fields.length > 2 ? fields[2] : "";
		senderHost = fields.length > 3 ? fields[3] : "";
		if (fields.length > 4) {
			try {
				// Trim allows padding, so " 32 " parses as 32.
				commandNo = Long.parseLong(fields[4].trim());
			} catch (NumberFormatException e) {
				commandNo = 0;
			}
		}
		additionalSection = fields.length > 5 ? fields[5] : "";
	}

	/**
	 * Synchronized so two threads building packets at once never get the same number.
	 */
	private static synchronized long nextPacketNo() {
		return sPacketNo++;
	}

	public String getProtocolString() {
		return version + ":" + packetNo + ":" + senderName + ":" + senderHost + ":" + commandNo + ":"
				+ (additionalSection == null ? "" : additionalSection);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPacketNo() {
		return packetNo;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderHost() {
		return senderHost;
	}

	public void setSenderHost(String senderHost) {
		this.senderHost = senderHost;
	}

	public long getCommandNo() {
		return commandNo;
	}

	public void setCommandNo(long commandNo) {
		this.commandNo = commandNo;
	}

	public String getAdditionalSection() {
		return additionalSection;
	}

	public void setAdditionalSection(String additionalSection) {
		this.additionalSection = additionalSection;
	}
}
