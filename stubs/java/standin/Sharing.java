/*
 * Stand-in for the servers' methods for sharing devices with other people. Part of the servers' stand-in, CloudServer.
 */
package standin;

class Sharing {

	static void register(CloudServer s) {
	}
}
