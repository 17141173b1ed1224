package com.tencent;

import com.android.hht.superproject.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

// Stand-in for the IM SDK's link to its server: one-to-one and class-group messages go through the app's backend
// stand-in (api/im/send, api/im/pull at StoragePaths.serverUrl), which keeps them until the
// receiver's client fetches them; the client polls while its user is logged in. Pictures, voice notes and
// files are uploaded to the server's files/ and travel as their URL; the receiver keeps voice and file data locally.
final class TIMRelay {
	private static Thread poller;

	private TIMRelay() {
	}

	/** Posts msg from sender to receiver; returns null when stored, else the server's message. */
	static String send(String sender, String receiver, TIMMessage msg) {
		try {
			JSONObject reply = call("api/im/send", "from=" + enc(sender) + "&to=" + enc(receiver)
					+ "&elems=" + enc(toJson(msg).toString()));
			return "true".equals(reply.optString("success")) ? null : reply.optString("message");
		} catch (Exception e) {
			return String.valueOf(e);
		}
	}

	/** Starts fetching the user's messages, unless a poller already runs; it stops on logout. */
	static synchronized void start() {
		if (poller != null && poller.isAlive())
			return;
		poller = new Thread("TIMRelay") {
			public void run() {
				while (true) {
					String id = TIMManager.getInstance().getLoginUser();
					if (id.length() == 0)
						break;
					try {
						pull(id);
					} catch (Exception e) {
						// server not there yet: try again
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		};
		poller.setDaemon(true);
		poller.start();
	}

	private static void pull(String id) throws Exception {
		JSONArray list = call("api/im/pull", "identifier=" + enc(id)).optJSONArray("data");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			TIMMessage m = fromJson(o.getJSONArray("elems"));
			m.sender = o.optString("from");
			m.senderNickname = o.optString("nick");
			m.time = o.optLong("time");
			synchronized (TIMManager.class) {
				String group = o.optString("group");
				if (group.length() > 0)
					TIMManager.deliver(id, TIMConversationType.Group, group, m);
				else
					TIMManager.deliver(id, TIMConversationType.C2C, m.sender, m);
			}
		}
	}

	/** Checks the user's token with the server: 0 when good, else the IM error code (6208: signed in elsewhere). */
	static int login(String id, String sig) {
		try {
			JSONObject reply = call("api/im/login", "identifier=" + enc(id) + "&sig=" + enc(sig));
			return "true".equals(reply.optString("success")) ? 0 : reply.optInt("code", 6013);
		} catch (Exception e) {
			return 6200;
		}
	}

	/** The class groups the server lists for the user (api/im/groups); empty when it can't be reached. */
	static java.util.List<TIMGroupBaseInfo> groups(String id) {
		java.util.ArrayList<TIMGroupBaseInfo> out = new java.util.ArrayList<TIMGroupBaseInfo>();
		try {
			JSONArray a = call("api/im/groups", "identifier=" + enc(id)).optJSONArray("data");
			for (int i = 0; a != null && i < a.length(); i++)
				out.add(new TIMGroupBaseInfo(a.getJSONObject(i).getString("group_id"), a.getJSONObject(i).optString("name")));
		} catch (Exception e) {
			// no server: no class groups
		}
		return out;
	}

	private static JSONObject call(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StoragePaths.serverUrl + path).openConnection();
		c.setConnectTimeout(3000);
		c.setReadTimeout(5000);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
		}
		return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	static JSONArray toJson(TIMMessage msg) throws Exception {
		JSONArray a = new JSONArray();
		for (TIMElem e : msg.elems) {
			JSONObject o = new JSONObject().put("type", e.getType().name());
			if (e instanceof TIMTextElem) {
				o.put("text", ((TIMTextElem) e).getText());
			} else if (e instanceof TIMCustomElem) {
				TIMCustomElem c = (TIMCustomElem) e;
				o.put("data", Base64.getEncoder().encodeToString(c.getData())).put("desc", c.getDesc());
			} else if (e instanceof TIMImageElem) {
				String path = ((TIMImageElem) e).getPath();
				o.put("url", upload(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), path));
			} else if (e instanceof TIMSoundElem) {
				TIMSoundElem s = (TIMSoundElem) e;
				o.put("url", upload(s.data, s.path)).put("duration", s.getDuration());
			} else if (e instanceof TIMFileElem) {
				TIMFileElem f = (TIMFileElem) e;
				o.put("url", upload(f.data, f.getFileName())).put("name", f.getFileName()).put("size", f.getFileSize());
			} else {
				continue;
			}
			a.put(o);
		}
		return a;
	}

	/** PUTs data to the server's files/ under a fresh name ending in name's; gives its URL. */
	private static String upload(byte[] data, String name) throws Exception {
		String url = StoragePaths.serverUrl + "files/im/" + System.nanoTime() + "_"
				+ enc(new java.io.File(name).getName()).replace("+", "%20");
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("PUT");
		try (OutputStream out = c.getOutputStream()) {
			out.write(data);
		}
		if (c.getResponseCode() != 200)
			throw new java.io.IOException("upload " + c.getResponseCode());
		return url;
	}

	/** Fetches url's data into the client's store folder; gives the local path. */
	private static String download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return TIMConversation.write(in.readAllBytes(), url.substring(url.lastIndexOf('/') + 1));
		}
	}

	static TIMMessage fromJson(JSONArray a) throws Exception {
		TIMMessage m = new TIMMessage();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			String type = o.getString("type");
			String url = o.optString("url");
			if ("Text".equals(type)) {
				TIMTextElem t = new TIMTextElem();
				t.setText(o.optString("text"));
				m.addElement(t);
			} else if ("Custom".equals(type)) {
				TIMCustomElem c = new TIMCustomElem();
				c.setData(Base64.getDecoder().decode(o.optString("data")));
				c.setDesc(o.optString("desc"));
				m.addElement(c);
			} else if ("Image".equals(type)) {
				TIMImageElem img = new TIMImageElem();
				for (TIMImageType t : TIMImageType.values())
					img.images.add(new TIMImage(t, url));
				m.addElement(img);
			} else if ("Sound".equals(type)) {
				TIMSoundElem s = new TIMSoundElem();
				s.path = download(url);
				s.url = url;
				s.setDuration(o.optLong("duration"));
				m.addElement(s);
			} else if ("File".equals(type)) {
				TIMFileElem f = new TIMFileElem();
				f.path = download(url);
				f.url = url;
				f.setFileName(o.optString("name"));
				f.fileSize = o.optLong("size");
				m.addElement(f);
			}
		}
		return m;
	}
}
