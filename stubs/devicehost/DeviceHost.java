// Stand-in for the classroom device host's announcement: a UDP packet to port 16752 that starts with
// "hiteap" and carries the host's HTTP port in 3 big-endian bytes at offset 0x3C. The HTTP side
// (api/device, api/devicectl) is served by the backend stand-in (backend/DeviceApi).
package devicehost;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class DeviceHost implements Runnable {
	public static final int ANNOUNCE_PORT = 16752;

	private final int httpPort;
	private final InetAddress to;
	private volatile boolean running = true;

	private DeviceHost(int httpPort, InetAddress to) {
		this.httpPort = httpPort;
		this.to = to;
	}

	/** Announces httpPort to `to`:16752 every 200 ms until stop(). */
	public static DeviceHost start(int httpPort, InetAddress to) {
		DeviceHost h = new DeviceHost(httpPort, to);
		Thread t = new Thread(h, "devicehost");
		t.setDaemon(true);
		t.start();
		return h;
	}

	public void stop() {
		running = false;
	}

	public static byte[] packet(int httpPort) {
		byte[] b = new byte[64];
		byte[] tag = "hiteap".getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(tag, 0, b, 0, tag.length);
		b[0x3C] = (byte) (httpPort >> 16);
		b[0x3D] = (byte) (httpPort >> 8);
		b[0x3E] = (byte) httpPort;
		return b;
	}

	public void run() {
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			byte[] b = packet(httpPort);
			while (running) {
				s.send(new DatagramPacket(b, b.length, to, ANNOUNCE_PORT));
				Thread.sleep(200);
			}
		} catch (Exception e) {
			running = false;
		}
	}
}
