/*
 * Eager singleton holding two mutable maps that callers change through the returned references,
 * with no locking.
 */
package com.android.hht.superapp.im;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide IM caches: contacts by identifier and group names by group id.
 */
public class UserInfoManager {
	private static final UserInfoManager instance = new UserInfoManager();
	/**
	 * The same HashMap is handed out each time, so writes by one caller are seen by all.
	 */
	private final Map<String, UserInfo> contacts = new HashMap<String, UserInfo>();
	private Map<String, String> groupID2Name = new HashMap<String, String>();

	public static UserInfoManager getInstance() {
		return instance;
	}

	public Map<String, UserInfo> getContactsList() {
		return contacts;
	}

	public Map<String, String> getGroupID2Name() {
		return groupID2Name;
	}

	/**
	 * Swaps the whole map; callers still holding the old one will not see the new names.
	 */
	public void setGroupID2Name(Map<String, String> groupID2Name) {
		this.groupID2Name = groupID2Name;
	}
}
