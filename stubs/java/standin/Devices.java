/*
 * Stand-in for the device and sensor servers' device methods: the device list, device info, names, positions, unbinding, gateways' sub-devices, reminder settings. Part of the servers' stand-in, CloudServer.
 */
package standin;

class Devices {

	static void register(CloudServer s) {
	}
}
