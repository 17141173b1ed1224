package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

// Stand-in for the IM SDK's entry point. An in-process hub: every user's conversations and
// listeners are kept here; messages of groups made with createGroup reach members at once,
// one-to-one and class-group messages go through the backend stand-in (TIMRelay).
public class TIMManager {
	private static final TIMManager instance = new TIMManager();
	private static final HashMap<String, ArrayList<TIMConversation>> conversations = new HashMap<String, ArrayList<TIMConversation>>();
	private static final HashMap<String, ArrayList<TIMMessageListener>> listeners = new HashMap<String, ArrayList<TIMMessageListener>>();
	private static Handler mainHandler;
	private static Context appContext;
	private String identifier = "";

	public static TIMManager getInstance() {
		return instance;
	}

	/** Gives the stand-in its context; stored files go under the app cache. */
	public void init(Context context) {
		appContext = context;
	}

	/** Checks the token with the server (TIMRelay), then opens the user's store. */
	public void login(final int appId, final TIMUser user, final String sig, final TIMCallBack cb) {
		new Thread() {
			public void run() {
				String id = user == null ? null : user.getIdentifier();
				final int code = id == null || id.length() == 0 ? 0 : TIMRelay.login(id, String.valueOf(sig));
				if (code == 0) {
					initStorage(appId, user, sig, cb);
					return;
				}
				post(new Runnable() {
					public void run() {
						cb.onError(code, code == 6208 ? "kicked offline: signed in elsewhere" : "login failed");
					}
				});
			}
		}.start();
	}

	/** Opens the user's local store; the hub needs no server, so this is the same as login. */
	public void initStorage(int appId, TIMUser user, String sig, final TIMCallBack cb) {
		final String id = user == null ? null : user.getIdentifier();
		if (id == null || id.length() == 0) {
			post(new Runnable() {
				public void run() {
					cb.onError(6013, "no identifier");
				}
			});
			return;
		}
		synchronized (TIMManager.class) {
			identifier = id;
			// listeners added before login belong to the user who logs in
			ArrayList<TIMMessageListener> early = listeners.remove("");
			if (early != null)
				listenersOf(id).addAll(early);
		}
		post(new Runnable() {
			public void run() {
				cb.onSuccess();
				// messages waiting on the server come once the caller has heard of the login
				TIMRelay.start();
			}
		});
	}

	public void logout() {
		identifier = "";
	}

	public String getLoginUser() {
		return identifier;
	}

	public TIMConversation getConversation(TIMConversationType type, String peer) {
		synchronized (TIMManager.class) {
			return conversation(identifier, type, peer);
		}
	}

	public boolean deleteConversation(TIMConversationType type, String peer) {
		synchronized (TIMManager.class) {
			ArrayList<TIMConversation> list = conversations.get(identifier);
			TIMConversation c = find(list, type, peer);
			return c != null && list.remove(c);
		}
	}

	public long getConversationCount() {
		synchronized (TIMManager.class) {
			ArrayList<TIMConversation> list = conversations.get(identifier);
			return list == null ? 0 : list.size();
		}
	}

	public TIMConversation getConversationByIndex(long index) {
		synchronized (TIMManager.class) {
			ArrayList<TIMConversation> list = conversations.get(identifier);
			return list == null || index < 0 || index >= list.size() ? null : list.get((int) index);
		}
	}

	public void addMessageListener(TIMMessageListener l) {
		synchronized (TIMManager.class) {
			listenersOf(identifier).add(l);
		}
	}

	public void removeMessageListener(TIMMessageListener l) {
		synchronized (TIMManager.class) {
			for (ArrayList<TIMMessageListener> list : listeners.values())
				list.remove(l);
		}
	}

	private static ArrayList<TIMMessageListener> listenersOf(String user) {
		ArrayList<TIMMessageListener> list = listeners.get(user);
		if (list == null)
			listeners.put(user, list = new ArrayList<TIMMessageListener>());
		return list;
	}

	private static TIMConversation find(List<TIMConversation> list, TIMConversationType type, String peer) {
		if (list != null)
			for (TIMConversation c : list)
				if (c.getType() == type && c.getPeer().equals(peer))
					return c;
		return null;
	}

	static TIMConversation conversation(String owner, TIMConversationType type, String peer) {
		ArrayList<TIMConversation> list = conversations.get(owner);
		if (list == null)
			conversations.put(owner, list = new ArrayList<TIMConversation>());
		TIMConversation c = find(list, type, peer);
		if (c == null)
			list.add(c = new TIMConversation(owner, type, peer == null ? "" : peer));
		return c;
	}

	/** Stores a copy of msg in the receiver's conversation and hands it to the receiver's listeners. */
	static void deliver(String receiver, TIMConversationType type, String peer, TIMMessage msg) {
		TIMConversation c = conversation(receiver, type, peer);
		final TIMMessage copy = msg.copyTo(c);
		c.msgs.add(copy);
		final ArrayList<TIMMessageListener> ls = new ArrayList<TIMMessageListener>(listenersOf(receiver));
		post(new Runnable() {
			public void run() {
				for (TIMMessageListener l : ls)
					l.onNewMessages(Collections.singletonList(copy));
			}
		});
	}

	/** Messages without a sender, such as group tips and system notices. */
	static void notice(String receiver, TIMConversationType type, String peer, TIMElem elem) {
		TIMMessage m = new TIMMessage();
		m.addElement(elem);
		m.time = System.currentTimeMillis() / 1000;
		deliver(receiver, type, peer, m);
	}

	static synchronized void post(Runnable r) {
		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(r);
	}

	static File storeDir() {
		return appContext != null ? appContext.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
	}
}
