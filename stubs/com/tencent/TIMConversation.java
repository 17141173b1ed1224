/*
 * Keeps each conversation's messages in process memory, oldest first, in the hub shared under the
 * TIMManager.class lock, unlike the SDK, which stores them itself and sends through its own cloud.
 * Here, sendMessage hands messages of groups made with createGroup straight to the other members'
 * copies. It relays one-to-one and class-group messages through the app's backend instead.
 */
package com.tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

// Stand-in for the IM SDK's conversation; messages live in the in-process hub kept by TIMManager.
public class TIMConversation {
	final String owner;
	private final TIMConversationType type;
	private final String peer;
	final ArrayList<TIMMessage> msgs = new ArrayList<TIMMessage>();// oldest first
	private int readCount;

	TIMConversation(String owner, TIMConversationType type, String peer) {
		this.owner = owner;
		this.type = type;
		this.peer = peer;
	}

	public String getPeer() {
		return peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
		if (type == TIMConversationType.System || msg.getElementCount() == 0) {
			TIMManager.post(new Runnable() {
				public void run() {
					cb.onError(6014, "message can not be sent");
				}
			});
			return;
		}
		try {
			storeFiles(msg);
		} catch (final Exception e) {
			TIMManager.post(new Runnable() {
				public void run() {
					cb.onError(6004, String.valueOf(e));
				}
			});
			return;
		}
		msg.sender = owner;
		msg.time = System.currentTimeMillis() / 1000;
		msg.conversation = this;
		synchronized (TIMManager.class) {
			msgs.add(msg);
			readCount = msgs.size();
		}
		if (type == TIMConversationType.C2C || TIMGroupManager.members(peer).isEmpty()) {
			// one-to-one and class-group messages go through the server (see TIMRelay); groups
			// made with createGroup stay in the hub; a failed message stays listed
			new Thread() {
				public void run() {
					final String err = TIMRelay.send(owner, peer, msg);
					TIMManager.post(new Runnable() {
						public void run() {
							if (err == null)
								cb.onSuccess(msg);
							else
								cb.onError(6200, err);
						}
					});
				}
			}.start();
			return;
		}
		synchronized (TIMManager.class) {
			for (String member : TIMGroupManager.members(peer)) {
				if (!member.equals(owner))
					TIMManager.deliver(member, type, peer, msg);
			}
		}
		TIMManager.post(new Runnable() {
			public void run() {
				cb.onSuccess(msg);
			}
		});
	}

	/** Gives up to count messages older than last (all when last is null), newest first. */
	public void getMessage(int count, TIMMessage last, final TIMValueCallBack<? super List<TIMMessage>> cb) {
		final ArrayList<TIMMessage> result = new ArrayList<TIMMessage>();
		synchronized (TIMManager.class) {
			int end = last == null ? msgs.size() : msgs.indexOf(last);
			for (int i = end - 1; i >= 0 && result.size() < count; i--)
				result.add(msgs.get(i));
		}
		TIMManager.post(new Runnable() {
			public void run() {
				cb.onSuccess(result);
			}
		});
	}

	public long getUnreadMessageNum() {
		synchronized (TIMManager.class) {
			return msgs.size() - readCount;
		}
	}

	public void setReadMessage(TIMMessage msg) {
		synchronized (TIMManager.class) {
			int i = msgs.indexOf(msg);
			readCount = i < 0 ? msgs.size() : Math.max(readCount, i + 1);
		}
	}

	/** Voice and file data are written under the store folder; images get their own path as URL. */
	private void storeFiles(TIMMessage msg) throws Exception {
		for (TIMElem e : msg.elems) {
			if (e instanceof TIMImageElem) {
				TIMImageElem img = (TIMImageElem) e;
				String url = "file://" + img.getPath();
				img.images.clear();
				for (TIMImageType t : TIMImageType.values())
					img.images.add(new TIMImage(t, url));
			} else if (e instanceof TIMSoundElem && ((TIMSoundElem) e).data != null) {
				TIMSoundElem s = (TIMSoundElem) e;
				s.path = write(s.data, "voice.amr");
				s.url = "file://" + s.path;
			} else if (e instanceof TIMFileElem && ((TIMFileElem) e).data != null) {
				TIMFileElem f = (TIMFileElem) e;
				f.path = write(f.data, f.getFileName());
				f.url = "file://" + f.path;
			}
		}
	}

	static String write(byte[] data, String name) throws Exception {
		File dir = new File(TIMManager.storeDir(), "im");
		dir.mkdirs();
		File f = new File(dir, System.nanoTime() + "_" + new File(name).getName());
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return f.getAbsolutePath();
	}
}
