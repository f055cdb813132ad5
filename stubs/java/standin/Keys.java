/*
 * Stand-in for the device server's BLE key methods (add_ble_token, fetch_ble_tokens). Part of the servers' stand-in, CloudServer.
 *
 * Each user of a lock holds at most one BLE key, kept in that member's props under "ble" as the map
 * the app reads (BleTokenParser, DeviceInfoBase: id, secret, token, status, operation,
 * operation_stage, permission_state, permission{status, begin, end}, mtime, threshold); Devices
 * writes the same map under userdeviceinfo.settings.ble. add_ble_token makes a new key and sends it
 * to the lock (through its gateway): operation_stage and status are 1 while it travels and 3 once
 * the lock holds it, PUSH_MILLIS later if the lock is online then. A lock knows the keys whose stage is 3.
 */
package standin;

import static standin.CloudServer.required;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import standin.CloudServer.Account;
import standin.CloudServer.Device;
import standin.CloudServer.Member;
import standin.CloudServer.Refusal;

public class Keys {

	/** How long the lock takes to get a new key through its gateway. */
	static final long PUSH_MILLIS = 1000;
	/** The signal a phone must beat to unlock: the app's own default (BleManager BLE_LOWEST_RSSI). */
	static final int THRESHOLD = -84;
	private static final Timer GATEWAY = new Timer("gateway link", true);

	static void register(CloudServer s) {
		s.methods.put("add_ble_token", (p, a) -> {
			Account account = s.signedIn(p, "add_ble_token");
			Device device = lock(s, required(p, "UUID"));
			Member member = member(device, account);
			if (Boolean.TRUE.equals(member.props.get("ble_pushing"))) {
				throw new Refusal(5014, "服务器正在生成蓝牙钥匙中,请稍后...");
			}
			Map<String, Object> key = issue(s, device, member);
			member.props.put("ble_pushing", true);
			GATEWAY.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (s) {
						member.props.remove("ble_pushing");
						if (member.props.get("ble") == key && device.online == 1) {
							key.put("operation_stage", 3);
							key.put("status", 3);
						}
					}
				}
			}, PUSH_MILLIS);
			a.put("token", key);
		});
		s.methods.put("fetch_ble_tokens", (p, a) -> {
			Account account = s.signedIn(p, "fetch_ble_tokens");
			Member member = member(lock(s, required(p, "UUID")), account);
			List<Object> tokens = new ArrayList<Object>();
			if (member.props.get("ble") != null) {
				tokens.add(member.props.get("ble"));
			}
			a.put("tokens", tokens);
		});
	}

	/** Seeds a key the lock already holds, as if add_ble_token had run before. */
	public static void giveKey(CloudServer s, String uuid, String userName) {
		synchronized (s) {
			Device device = s.devices.get(uuid);
			Map<String, Object> key = issue(s, device, device.members.get(userName));
			key.put("operation_stage", 3);
			key.put("status", 3);
		}
	}

	/** A copy of the user's key on that lock, or null. */
	public static Map<String, Object> keyOf(CloudServer s, String uuid, String userName) {
		synchronized (s) {
			@SuppressWarnings("unchecked")
			Map<String, Object> key = (Map<String, Object>) s.devices.get(uuid).members.get(userName).props.get("ble");
			return key == null ? null : new LinkedHashMap<String, Object>(key);
		}
	}

	/** The keys the lock holds (stage 3), by key id. */
	static Map<Integer, Map<String, Object>> heldKeys(CloudServer s, String uuid) {
		Map<Integer, Map<String, Object>> held = new LinkedHashMap<Integer, Map<String, Object>>();
		synchronized (s) {
			for (Member member : s.devices.get(uuid).members.values()) {
				@SuppressWarnings("unchecked")
				Map<String, Object> key = (Map<String, Object>) member.props.get("ble");
				if (key != null && Integer.valueOf(3).equals(key.get("operation_stage"))) {
					held.put((Integer) key.get("id"), key);
				}
			}
		}
		return held;
	}

	/** A new key for the member: a fresh secret and token, under the member's key id (a new id for a first key). */
	private static Map<String, Object> issue(CloudServer s, Device device, Member member) {
		@SuppressWarnings("unchecked")
		Map<String, Object> old = (Map<String, Object>) member.props.get("ble");
		int id;
		if (old != null) {
			id = (Integer) old.get("id");
		} else {
			Integer last = (Integer) device.props.get("ble_last_id");
			id = last == null ? 1 : last + 1;
			device.props.put("ble_last_id", id);
		}
		Map<String, Object> permission = new LinkedHashMap<String, Object>();
		permission.put("status", 1);
		permission.put("begin", 0L);
		permission.put("end", 0L);
		Map<String, Object> key = new LinkedHashMap<String, Object>();
		key.put("id", id);
		key.put("secret", s.randomText(16));
		key.put("token", s.randomText(32));
		key.put("status", 1);
		key.put("operation", 1);
		key.put("operation_stage", 1);
		key.put("permission_state", 1);
		key.put("permission", permission);
		key.put("mtime", System.currentTimeMillis());
		key.put("threshold", THRESHOLD);
		member.props.put("ble", key);
		return key;
	}

	private static Device lock(CloudServer s, String uuid) throws Refusal {
		Device device = s.devices.get(uuid);
		if (device == null) {
			throw new Refusal(5002, "device does not exist");
		}
		return device;
	}

	private static Member member(Device device, Account account) throws Refusal {
		Member member = device.members.get(account.userName);
		if (member == null) {
			throw new Refusal(5003, "no permission on this device");
		}
		return member;
	}
}
