/*
 * Stand-in for the servers' methods for push registration and acknowledgement, home and away, and the general screens. Part of the servers' stand-in, CloudServer.
 */
package standin;

class Background {

	static void register(CloudServer s) {
	}
}
