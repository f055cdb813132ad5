/*
 * Stand-in for the servers' methods that add devices: gateway and lock registration and binding, Wi-Fi sensor authentication and registration. Part of the servers' stand-in, CloudServer.
 */
package standin;

class Adding {

	static void register(CloudServer s) {
	}
}
