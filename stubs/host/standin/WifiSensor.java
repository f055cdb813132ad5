/*
 * Stand-in for a Wi-Fi sensor in pairing mode (the device that com.norbetro.wifi.DiscoveryService
 * talks to). It listens for DiscoveryService's UDP packets on the local network (port
 * DiscoveryService.PORT on loopback, where the tests point dingding.wifi.target): a 2-byte big-endian length and the bytes of the network name,
 * the password and the extra data ("AuthenCode:SessionKey:SessionSecret"). When the name and
 * password are those of the Wi-Fi network it can reach, it "joins" it and registers with the
 * servers' stand-in (sensor_register, as the real sensor calls its server), then leaves pairing
 * mode. Packets for another network or with a wrong password are ignored, so the app's polling
 * finds nothing.
 */
package standin;

import com.norbetro.wifi.DiscoveryService;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WifiSensor {
	private final String deviceId;
	private final String ssid;
	private final String password;
	private final String serverUrl;
	private DatagramSocket socket;
	private volatile boolean registered;

	/** A sensor with this id, within reach of the network ssid / password, whose server is at serverUrl. */
	public WifiSensor(String deviceId, String ssid, String password, String serverUrl) {
		this.deviceId = deviceId;
		this.ssid = ssid;
		this.password = password;
		this.serverUrl = serverUrl;
	}

	/** Enters pairing mode: listens for the app's packets in the background. */
	public synchronized WifiSensor start() throws IOException {
		final DatagramSocket sock = new DatagramSocket(null);
		sock.setReuseAddress(true);
		sock.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), DiscoveryService.PORT));
		socket = sock;
		Thread listener = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[1024];
				while (!sock.isClosed() && !registered) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						sock.receive(packet);
						take(packet.getData(), packet.getLength());
					} catch (IOException e) {
						// closed, or a packet that is not DiscoveryService's
					}
				}
				sock.close();
			}
		}, "WifiSensor " + deviceId);
		listener.setDaemon(true);
		listener.start();
		return this;
	}

	public synchronized void stop() {
		if (socket != null) {
			socket.close();
		}
	}

	/** Whether it has joined the network and registered with its server. */
	public boolean registered() {
		return registered;
	}

	private void take(byte[] data, int length) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, length));
		String name = field(in);
		String pwd = field(in);
		String extra = field(in);
		if (!ssid.equals(name) || !password.equals(pwd)) {
			return;
		}
		String[] auth = extra.split(":");
		if (auth.length != 3) {
			return;
		}
		String form = "AuthenCode=" + enc(auth[0]) + "&SessionKey=" + enc(auth[1]) + "&SessionSecret="
				+ enc(auth[2]) + "&DeviceID=" + enc(deviceId) + "&SSID=" + enc(name);
		HttpURLConnection http = (HttpURLConnection) new URL(serverUrl + "/sensor_register").openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = http.getOutputStream();
		out.write(form.getBytes(StandardCharsets.UTF_8));
		out.close();
		String answer = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		http.disconnect();
		if (answer.contains("\"ErrNo\":0")) {
			registered = true;
		}
	}

	private static String field(DataInputStream in) throws IOException {
		byte[] value = new byte[in.readUnsignedShort()];
		in.readFully(value);
		return new String(value, StandardCharsets.UTF_8);
	}

	private static String enc(String text) throws IOException {
		return URLEncoder.encode(text, "UTF-8");
	}
}
