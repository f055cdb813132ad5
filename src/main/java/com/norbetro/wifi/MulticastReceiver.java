/*
 * Owns at most one multicast socket, which stop() closes and forgets.
 */
package com.norbetro.wifi;

import java.net.MulticastSocket;

/**
 * Listener on the multicast group of DiscoveryService. The app only stops one (when the config
 * screen stops); stop() closes its socket, if any, and may be called more than once.
 */
public class MulticastReceiver {
	private MulticastSocket socket;

	public synchronized void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}
}
