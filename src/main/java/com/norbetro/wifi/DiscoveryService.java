/*
 * Sends Wi-Fi credentials to a device in pairing mode by repeating a single UDP packet.
 * configure() stops any earlier run, builds the packet, picks the targets and opens a
 * broadcast-enabled socket. It then starts a daemon thread that loops over the targets until
 * stop(). The running flag, the socket and the thread are shared between the two synchronized
 * methods and the sender thread.
 */
package com.norbetro.wifi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Hands the Wi-Fi settings to a device that waits in pairing mode on the same local network.
 * configure() starts a background thread that sends one UDP packet every SEND_INTERVAL ms, to the
 * broadcast address and to the multicast group GROUP, both on PORT, until stop() is called. When the
 * system property dingding.wifi.target names an address, the packets go there alone instead.
 * <p>
 * Packet: for the network name, the password and the extra data, in this order, a 2-byte
 * big-endian length followed by that many bytes.
 */
public class DiscoveryService {
	public static final String GROUP = "239.0.1.100";
	public static final String BROADCAST = "255.255.255.255";
	public static final int PORT = 30100;
	public static final long SEND_INTERVAL = 200;

	/**
	 * running is volatile so that a value written by stop() on the caller's thread is seen by the
	 * sender loop.
	 */
	private volatile boolean running = false;
	private DatagramSocket socket;
	private Thread sender;

	private DiscoveryService() {
	}

	public static DiscoveryService create() {
		return new DiscoveryService();
	}

	/**
	 * Returns at once; the sending goes on in the background. A second call replaces the settings
	 * being sent. Throws IllegalStateException when no UDP socket can be opened.
	 */
	public synchronized void configure(byte[] ssid, byte[] password, byte[] extra) {
		// Ends the earlier sender first, so at most one thread sends at a time.
		stop();
		final byte[] data;
		final DatagramSocket sock;
		final InetAddress[] targets;
		try {
			// A packet-building failure is also reported as IllegalStateException.
			data = buildPacket(ssid, password, extra);
			String target = System.getProperty("dingding.wifi.target");
			targets = target != null ? new InetAddress[] { InetAddress.getByName(target) }
					: new InetAddress[] { InetAddress.getByName(BROADCAST), InetAddress.getByName(GROUP) };
			sock = new DatagramSocket();
			sock.setBroadcast(true);
		} catch (IOException e) {
			throw new IllegalStateException("cannot open UDP socket", e);
		}
		socket = sock;
		running = true;
		sender = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each thread uses its own socket. configure() sets running back to true straight
				// after stop(), so an older thread ends when it sees its closed socket rather than
				// the flag.
				while (running && !sock.isClosed()) {
					for (InetAddress target : targets) {
						try {
							// Once stop() closes the socket, send throws an IOException that is
							// caught here, and the closed-socket check then ends the loop.
							sock.send(new DatagramPacket(data, data.length, target, PORT));
						} catch (IOException e) {
							// an address the network cannot reach now is tried again next round
						}
					}
					try {
						Thread.sleep(SEND_INTERVAL);
					} catch (InterruptedException e) {
						// An interrupt from stop() ends the thread while it sleeps instead of
						// waiting out the interval.
						break;
					}
				}
			}
		}, "DiscoveryService");
		// As a daemon, the sender does not keep the JVM alive.
		sender.setDaemon(true);
		sender.start();
	}

	/**
	 * Ends the sending; safe to call more than once.
	 */
	public synchronized void stop() {
		running = false;
		if (sender != null) {
			sender.interrupt();
			sender = null;
		}
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	/**
	 * Example: a 2-byte ssid, a null password and an empty extra give 2 + 2, then 2, then 2,
	 * making 8 bytes; null is written as length 0.
	 */
	static byte[] buildPacket(byte[] ssid, byte[] password, byte[] extra) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (byte[] field : new byte[][] { ssid, password, extra }) {
			byte[] value = field == null ? new byte[0] : field;
			out.writeShort(value.length);
			out.write(value);
		}
		out.flush();
		return bytes.toByteArray();
	}
}
