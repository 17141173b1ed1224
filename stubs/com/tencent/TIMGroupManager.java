/*
 * Keeps groups in static memory for this process only, with ids made from a counter (group1,
 * group2, and so on), so they are lost when the process ends, unlike the SDK, where groups live on
 * its server.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

// Stand-in for the IM SDK's group manager. Groups made here live in the in-process hub; members get
// tips in the group conversation on join/quit and a system notice when the group is deleted. Class
// groups are the server's (TIMRelay).
public class TIMGroupManager {
	private static final TIMGroupManager instance = new TIMGroupManager();
	private static final LinkedHashMap<String, Group> groups = new LinkedHashMap<String, Group>();
	private static int nextId = 1;

	private static class Group {
		String name;
		String owner;
		final LinkedHashMap<String, String> members = new LinkedHashMap<String, String>();// id -> name card
	}

	public static TIMGroupManager getInstance() {
		return instance;
	}

	/** Current member ids of a group; empty for an unknown group. */
	static List<String> members(String groupId) {
		Group g = groups.get(groupId);
		return g == null ? new ArrayList<String>() : new ArrayList<String>(g.members.keySet());
	}

	private static String self() {
		return TIMManager.getInstance().getLoginUser();
	}

	private static void tip(Group g, String groupId, List<String> to, TIMGroupTipsType type) {
		for (String m : to)
			TIMManager.notice(m, TIMConversationType.Group, groupId, new TIMGroupTipsElem(type, g.name));
	}

	/**
	 * The type argument is ignored in this stub, unlike the SDK, where it picks the kind of group
	 * made.
	 */
	public void createGroup(String type, List<String> members, String name, final TIMValueCallBack<String> cb) {
		final String id;
		synchronized (TIMManager.class) {
			Group g = new Group();
			g.name = name;
			g.owner = self();
			g.members.put(g.owner, "");
			for (String m : members)
				g.members.put(m, "");
			id = "group" + nextId++;
			groups.put(id, g);
			tip(g, id, members(id), TIMGroupTipsType.Join);
		}
		TIMManager.post(new Runnable() {
			public void run() {
				cb.onSuccess(id);
			}
		});
	}

	/** The hub's groups of the user, then the class groups the server lists. */
	public void getGroupList(final TIMValueCallBack<? super List<TIMGroupBaseInfo>> cb) {
		final ArrayList<TIMGroupBaseInfo> list = new ArrayList<TIMGroupBaseInfo>();
		final String self = self();
		synchronized (TIMManager.class) {
			for (String id : groups.keySet())
				if (groups.get(id).members.containsKey(self))
					list.add(new TIMGroupBaseInfo(id, groups.get(id).name));
		}
		new Thread() {
			public void run() {
				list.addAll(TIMRelay.groups(self));
				TIMManager.post(new Runnable() {
					public void run() {
						cb.onSuccess(list);
					}
				});
			}
		}.start();
	}

	public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
		final ArrayList<TIMGroupMemberInfo> list = new ArrayList<TIMGroupMemberInfo>();
		synchronized (TIMManager.class) {
			Group g = groups.get(groupId);
			if (g == null) {
				fail(cb, groupId);
				return;
			}
			for (String m : g.members.keySet())
				list.add(new TIMGroupMemberInfo(m, g.members.get(m)));
		}
		TIMManager.post(new Runnable() {
			public void run() {
				cb.onSuccess(list);
			}
		});
	}

	/**
	 * Joins at once and ignores reason, unlike the SDK, where a join request can wait for
	 * approval.
	 */
	public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
		synchronized (TIMManager.class) {
			Group g = groups.get(groupId);
			if (g == null) {
				fail(cb, groupId);
				return;
			}
			if (g.members.put(self(), "") == null)
				tip(g, groupId, members(groupId), TIMGroupTipsType.Join);
		}
		succeed(cb);
	}

	public void quitGroup(String groupId, TIMCallBack cb) {
		synchronized (TIMManager.class) {
			Group g = groups.get(groupId);
			if (g == null || !g.members.containsKey(self())) {
				fail(cb, groupId);
				return;
			}
			List<String> to = members(groupId);
			g.members.remove(self());
			tip(g, groupId, to, TIMGroupTipsType.Quit);
		}
		succeed(cb);
	}

	/** Only the owner may delete; every member gets a delete notice in the system conversation. */
	public void deleteGroup(String groupId, TIMCallBack cb) {
		synchronized (TIMManager.class) {
			Group g = groups.get(groupId);
			if (g == null || !g.owner.equals(self())) {
				fail(cb, groupId);
				return;
			}
			for (String m : members(groupId))
				TIMManager.notice(m, TIMConversationType.System, "",
						new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, groupId));
			groups.remove(groupId);
		}
		succeed(cb);
	}

	public void modifyGroupMemberInfoSetNameCard(String groupId, String identifier, String nameCard, TIMCallBack cb) {
		synchronized (TIMManager.class) {
			Group g = groups.get(groupId);
			if (g == null || !g.members.containsKey(identifier)) {
				fail(cb, groupId);
				return;
			}
			g.members.put(identifier, nameCard);
		}
		succeed(cb);
	}

	private static void succeed(final TIMCallBack cb) {
		TIMManager.post(new Runnable() {
			public void run() {
				cb.onSuccess();
			}
		});
	}

	private static void fail(final Object cb, final String groupId) {
		TIMManager.post(new Runnable() {
			public void run() {
				if (cb instanceof TIMCallBack)
					((TIMCallBack) cb).onError(10010, "no such group or not allowed: " + groupId);
				else
					((TIMValueCallBack<?>) cb).onError(10010, "no such group or not allowed: " + groupId);
			}
		});
	}
}
