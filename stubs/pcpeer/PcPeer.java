package pcpeer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the classroom PC's screen-interaction program: an IP-messenger peer on UDP and
 * TCP port 65532 of its own loopback address. It answers entry and connect packets, fetches the
 * files and folders the app offers into {@link #inbox} (opening the first of the pictures sent to be
 * shown), hands the app the files queued with
 * {@link #share} when it asks (command 99) and records the screen-interaction messages (104),
 * answering the file-list requests among them from {@link #usb} and {@link #desktop};
 * {@link #tell} sends the app a screen-interaction message of its own.
 */
public class PcPeer {
	public static final String ADDRESS = "127.0.0.2";
	static final int PORT = 65532;
	static final Charset GBK = Charset.forName("GBK");
	static final String NAME = "ClassroomPC", GROUP = "HHTSCreenInteractionPC";

	public final String mac;
	public final File inbox;
	/** Connect password; null lets every device in. */
	public volatile String password;
	/** Data of the 104 messages, and the extra field of each offer, in arrival order. */
	public final List<String> screenMessages = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> offerExtras = Collections.synchronizedList(new ArrayList<String>());
	/** The USB drive's and the desktop's folders; a USB copy lands on the desktop. */
	public volatile File usb, desktop;
	/** Macs of the devices let in. */
	public final List<String> connected = Collections.synchronizedList(new ArrayList<String>());

	private final List<File> outbox = new ArrayList<File>();
	private final Map<Long, List<File>> offered = new HashMap<Long, List<File>>();
	private final DatagramSocket udp;
	private final ServerSocket tcp;
	private long packetNo = System.currentTimeMillis() / 1000;
	private volatile InetAddress device;
	private volatile int devicePort;

	public PcPeer(String mac, File inbox) throws IOException {
		this.mac = mac;
		this.inbox = inbox;
		inbox.mkdirs();
		InetAddress me = InetAddress.getByName(ADDRESS);
		udp = new DatagramSocket(PORT, me);
		tcp = new ServerSocket(PORT, 50, me);
		daemon(new Runnable() {
			public void run() {
				udpLoop();
			}
		});
		daemon(new Runnable() {
			public void run() {
				tcpLoop();
			}
		});
	}

	public void close() {
		udp.close();
		try {
			tcp.close();
		} catch (IOException e) {
		}
	}

	/** Sends the device last heard from a screen-interaction message (104). */
	public void tell(String json) throws IOException {
		send(104, json, device, devicePort);
	}

	/** Queues files or folders for the app's next request (command 99). */
	public synchronized void share(File... files) {
		Collections.addAll(outbox, files);
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "pcpeer");
		t.setDaemon(true);
		t.start();
	}

	private synchronized long nextPacketNo() {
		return ++packetNo;
	}

	private void send(long cmd, String extra, InetAddress to, int port) throws IOException {
		byte[] b = ("1:" + nextPacketNo() + ":" + NAME + ":" + NAME + ":" + cmd + ":" + extra + "\0").getBytes(GBK);
		udp.send(new DatagramPacket(b, b.length, to, port));
	}

	private void udpLoop() {
		byte[] buf = new byte[10240];
		while (!udp.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				String[] f = new String(buf, 0, p.getLength(), GBK).split(":", 6);
				if (f.length < 6) {
					continue;
				}
				handle(Long.parseLong(f[4].trim()), f[1], f[5], p.getAddress(), p.getPort());
			} catch (Exception e) {
				if (!udp.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void handle(long cmd, String pno, String extra, InetAddress from, int port) throws IOException {
		String[] a = extra.split("\0");
		device = from;
		devicePort = port;
		if ((cmd & 0x200000) != 0 && (cmd & 0xff) == 104) {
			cmd = 32 | 0x200000; // a picture/video offer for the helper (0x200068)
		}
		switch ((int) (cmd & 0xff)) {
		case 1: // entry: say who we are; a device that scanned our code (flag 1) is let in
			send(3, NAME + "\0" + GROUP + "\0" + mac, from, port);
			if (a.length > 3 && "1".equals(a[3])) {
				send(102, mac + "\0" + 1, from, port);
			}
			break;
		case 101: // connect: mac, flag[, password]; 4 asks for the password
			boolean ok = password == null || (a.length > 2 && password.equals(a[2]));
			if (ok) {
				connected.add(a[0]);
			}
			send(102, mac + "\0" + (ok ? 1 : 4), from, port);
			break;
		case 99:
			shareTo(from, port);
			break;
		case 104:
			screenMessages.add(a.length > 0 ? a[0] : "");
			if (a.length > 0 && a[0].contains("type:\"files\"")) {
				files(a[0], from, port);
			}
			break;
		case 32:
			if ((cmd & 0x200000) != 0 && a.length > 1) {
				offerExtras.add(a[0]);
				final InetAddress host = from;
				final String[] entries = a[1].split("\u0007");
				final long offerNo = Long.parseLong(pno);
				final String offer = a[0];
				final int replyPort = port;
				daemon(new Runnable() {
					public void run() {
						fetch(host, entries, offerNo);
						opened(offer, host, replyPort);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/** Pictures sent to be shown (show "open"): the first is opened, and the app is told which. */
	private void opened(String extra, InetAddress to, int port) {
		try {
			org.json.JSONObject data = new org.json.JSONObject(extra).getJSONObject("data");
			if ("open".equals(data.optString("show")) && data.optJSONArray("arr") != null && data.getJSONArray("arr").length() > 0) {
				String name = data.getJSONArray("arr").getJSONObject(0).getString("name");
				send(104, "{\"type\":\"invokehelper\",\"action\":\"picture\",\"data\":{\"show\":\"open\",\"name\":\"" + name + "\"}}", to, port);
			}
		} catch (Exception e) {
			// not a picture offer
		}
	}

	private static String field(String msg, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(key + ":\"?([^\",}]*)").matcher(msg);
		return m.find() ? m.group(1) : null;
	}

	private static void list(File dir, String path, List<String> out) {
		File[] all = dir == null ? null : dir.listFiles();
		for (int i = 0; all != null && i < all.length; i++) {
			if (all[i].isDirectory()) {
				list(all[i], path + all[i].getName() + "\\", out);
			} else {
				out.add(path + all[i].getName());
			}
		}
	}

	/** Files requests: ulist/desktop answer a page of the matching files, ucopy copies a USB file to the desktop. */
	private void files(String msg, InetAddress to, int port) throws IOException {
		String action = field(msg, "action"), data = msg.substring(msg.indexOf("data:"));
		if ("ucopy".equals(action)) {
			String rel = field(data, "name").replace('/', '\\');
			List<String> all = new ArrayList<String>();
			list(usb, "U:\\", all);
			for (String f : all) {
				if (f.equalsIgnoreCase(rel)) {
					File src = new File(usb, f.substring(3).replace('\\', File.separatorChar));
					java.nio.file.Files.copy(src.toPath(), new File(desktop, src.getName()).toPath(),
							java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return;
		}
		if (!"ulist".equals(action) && !"desktop".equals(action)) {
			return;
		}
		String type = field(data, "type");
		int page = Integer.parseInt(field(data, "page")), size = Integer.parseInt(field(data, "size"));
		List<String> all = new ArrayList<String>(), hits = new ArrayList<String>();
		File root = "ulist".equals(action) ? usb : desktop;
		list(root, "ulist".equals(action) ? "U:\\" : "D:\\", all);
		for (String f : all) {
			for (String ext : type.split(",")) {
				if (f.toLowerCase().endsWith(ext.trim().replace("*", ""))) {
					hits.add(f);
					break;
				}
			}
		}
		StringBuilder arr = new StringBuilder();
		for (int i = page * size; i < hits.size() && i < (page + 1) * size; i++) {
			File f = new File(root, hits.get(i).substring(3).replace('\\', File.separatorChar));
			arr.append(arr.length() == 0 ? "" : ",").append("{\"name\":\"").append(hits.get(i).replace("\\", "\\\\"))
					.append("\",\"size\":").append(f.length()).append(",\"isopen\":false}");
		}
		send(104, "{\"action\":\"" + action + "\",\"data\":{\"count\":" + hits.size() + ",\"type\":\"" + type
				+ "\",\"isfound\":" + (arr.length() > 0) + ",\"arr\":[" + arr + "]}}", to, port);
	}

	/** Answers a 99 with the queued entries, then offers them: files in one offer, each folder in its own. */
	private void shareTo(InetAddress to, int port) throws IOException {
		List<File> files = new ArrayList<File>();
		List<File> dirs = new ArrayList<File>();
		synchronized (this) {
			for (File f : outbox) {
				(f.isDirectory() ? dirs : files).add(f);
			}
			outbox.clear();
		}
		if (files.isEmpty() && dirs.isEmpty()) {
			send(100, "", to, port);
			return;
		}
		String timestamp = String.valueOf(System.currentTimeMillis());
		StringBuilder all = new StringBuilder();
		all.append(entries(files));
		for (File d : dirs) {
			all.append(entries(Collections.singletonList(d)));
		}
		send(100, timestamp + "\0" + all, to, port);
		if (!files.isEmpty()) {
			offer(files, timestamp, to, port);
		}
		for (File d : dirs) {
			offer(Collections.singletonList(d), timestamp, to, port);
		}
	}

	private static String entries(List<File> files) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			sb.append(i).append(':').append(f.getName()).append(':').append(Long.toHexString(size(f))).append(':')
					.append(Long.toHexString(f.lastModified())).append(':').append(f.isDirectory() ? 2 : 1).append(":\u0007");
		}
		return sb.toString();
	}

	private static long size(File f) {
		if (!f.isDirectory()) {
			return f.length();
		}
		long n = 0;
		for (File c : f.listFiles()) {
			n += size(c);
		}
		return n;
	}

	private void offer(List<File> files, String timestamp, InetAddress to, int port) throws IOException {
		long pno = nextPacketNo();
		synchronized (offered) {
			offered.put(pno, files);
		}
		byte[] b = ("1:" + pno + ":" + NAME + ":" + NAME + ":" + 0x200020 + ":" + timestamp + "\0" + entries(files) + "\0").getBytes(GBK);
		udp.send(new DatagramPacket(b, b.length, to, port));
	}

	/** Fetches an offer of the app over TCP: 96 for each file, 98 for a folder. */
	private void fetch(InetAddress host, String[] entries, long pno) {
		for (String entry : entries) {
			String[] e = entry.split(":");
			if (e.length < 5) {
				continue;
			}
			boolean dir = "2".equals(e[4]);
			try (Socket s = new Socket(host, PORT, InetAddress.getByName(ADDRESS), 0)) {
				OutputStream out = s.getOutputStream();
				out.write(("1:" + nextPacketNo() + ":" + NAME + ":" + NAME + ":" + (dir ? 98 : 96) + ":"
						+ Long.toHexString(pno) + ":" + e[0] + ":0:").getBytes(GBK));
				out.flush();
				InputStream in = s.getInputStream();
				if (dir) {
					readDir(in, inbox);
				} else {
					copy(in, new File(inbox, e[1]), Long.parseLong(e[2], 16));
				}
			} catch (IOException x) {
				x.printStackTrace();
			}
		}
	}

	private static void copy(InputStream in, File to, long size) throws IOException {
		try (FileOutputStream out = new FileOutputStream(to)) {
			byte[] b = new byte[8192];
			for (long left = size; left > 0;) {
				int n = in.read(b, 0, (int) Math.min(b.length, left));
				if (n < 0) {
					throw new IOException("short file " + to);
				}
				out.write(b, 0, n);
				left -= n;
			}
		}
	}

	/** Reads a folder stream: 4 hex digits of header length, then ":name:hexSize:type:" (2 enter, 1 file, 3 leave). */
	static void readDir(InputStream in, File root) throws IOException {
		File cur = root;
		int depth = 0;
		do {
			int len = Integer.parseInt(new String(readFully(in, 4), GBK), 16);
			String[] h = new String(readFully(in, len - 4), GBK).split(":");
			int type = Integer.parseInt(h[3]);
			if (type == 2) {
				cur = new File(cur, h[1]);
				cur.mkdirs();
				depth++;
			} else if (type == 1) {
				copy(in, new File(cur, h[1]), Long.parseLong(h[2], 16));
			} else {
				cur = cur.getParentFile();
				depth--;
			}
		} while (depth > 0);
	}

	private static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		for (int off = 0; off < n;) {
			int r = in.read(b, off, n - off);
			if (r < 0) {
				throw new IOException("stream ended");
			}
			off += r;
		}
		return b;
	}

	/** Serves the app's 96 (one file of an offer) and 98 (a folder) requests. */
	private void tcpLoop() {
		while (!tcp.isClosed()) {
			try (Socket s = tcp.accept()) {
				byte[] b = new byte[1024];
				int n = s.getInputStream().read(b);
				String[] f = new String(b, 0, Math.max(n, 0), GBK).split(":", 6);
				String[] a = f[5].split(":");
				List<File> files;
				synchronized (offered) {
					files = offered.get(Long.parseLong(a[0], 16));
				}
				File file = files.get(Integer.parseInt(a[1]));
				OutputStream out = s.getOutputStream();
				if (Long.parseLong(f[4]) == 98) {
					writeDir(out, file);
				} else {
					writeFile(out, file);
				}
				out.flush();
			} catch (Exception e) {
				if (!tcp.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void writeFile(OutputStream out, File f) throws IOException {
		try (FileInputStream in = new FileInputStream(f)) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
		}
	}

	private static void header(OutputStream out, String name, long size, int type) throws IOException {
		byte[] h = (":" + name + ":" + Long.toHexString(size) + ":" + type + ":").getBytes(GBK);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(String.format("%04x", h.length + 4).getBytes(GBK));
		all.write(h);
		out.write(all.toByteArray());
	}

	private static void writeDir(OutputStream out, File dir) throws IOException {
		header(out, dir.getName(), 0, 2);
		for (File c : dir.listFiles()) {
			if (c.isDirectory()) {
				writeDir(out, c);
			} else {
				header(out, c.getName(), c.length(), 1);
				writeFile(out, c);
			}
		}
		header(out, ".", 0, 3);
	}
}
