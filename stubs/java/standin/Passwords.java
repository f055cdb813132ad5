/*
 * Stand-in for the device and sensor servers' methods for lock passwords, fingerprints, the unlock history and the event history. Part of the servers' stand-in, CloudServer.
 */
package standin;

class Passwords {

	static void register(CloudServer s) {
	}
}
