/*
 * Stand-in for the device server's BLE key methods (add_ble_token, fetch_ble_tokens). Part of the servers' stand-in, CloudServer.
 */
package standin;

class Keys {

	static void register(CloudServer s) {
	}
}
