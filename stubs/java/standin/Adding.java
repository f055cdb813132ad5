/*
 * Stand-in for the servers' methods that add devices: gateway and lock registration and binding, Wi-Fi sensor authentication and registration. Part of the servers' stand-in, CloudServer.
 *
 * Device server: a gateway is bound by its serial number (the QR text, kept in props "sn");
 * bind_user_device makes a Device owned by the account, register_finish completes it. A lock is
 * paired through one of the user's gateways: regist_subdevice opens a registration, register_check
 * gives the lock's uuid (a new lock gets its gateway as parent) and whether it has an owner
 * password, then bind_user_device / register_finish as for a gateway. A device that another account
 * owns is refused with 5001 and that owner's "username"; a gateway that is not online with 3050.
 * Whether a lock has an owner password (has_super) is read from its props "passwords", kept by
 * Passwords (add_password / add_password_check, id 999 for the owner password).
 * Restful (sensor) server: auth hands out an auth code with a session key and secret, which the app
 * sends to the sensor over Wi-Fi; the sensor (stubs/host standin.WifiSensor) calls sensor_register
 * with them; query_regist_device then finds it, dev_conf stores its position and settings, and
 * device_register_sure makes the account its owner.
 */
package standin;

import static standin.CloudServer.required;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.CloudServer.Account;
import standin.CloudServer.Device;
import standin.CloudServer.Member;
import standin.CloudServer.Refusal;
import standin.CloudServer.Sensor;

class Adding {

	/** A lock being paired through a gateway, by service id (regist_subdevice). */
	static class Pairing {
		final String user;
		final String center;
		final String serial;

		Pairing(String user, String center, String serial) {
			this.user = user;
			this.center = center;
			this.serial = serial;
		}
	}

	/** The Wi-Fi network data of one auth call, by auth code; deviceId is set when a sensor registers with it. */
	static class Authorization {
		final String user;
		final String sessionKey;
		final String sessionSecret;
		String deviceId;

		Authorization(String user, String sessionKey, String sessionSecret) {
			this.user = user;
			this.sessionKey = sessionKey;
			this.sessionSecret = sessionSecret;
		}
	}

	static void register(CloudServer s) {
		// the state of this server's pending operations, by service id / auth code
		final Map<String, Pairing> pairing = new HashMap<String, Pairing>();
		final Map<String, Authorization> auths = new HashMap<String, Authorization>();

		// ---- gateways and locks (device server) ----

		s.methods.put("bind_user_device", (p, a) -> {
			Account account = s.signedIn(p, "bind_user_device");
			String serial = required(p, "DeviceID");
			String uuid = p.get("UUID");
			Device device;
			if (uuid != null && !uuid.isEmpty()) {
				// a lock, as register_check gave it
				device = s.devices.get(uuid);
				if (device == null || !serial.equals(device.props.get("sn"))) {
					throw new Refusal(4000, "device not registered: " + serial);
				}
			} else {
				device = bySerial(s, serial);
				if (device == null) {
					if (!serial.regionMatches(true, 0, "cn", 0, 2)) {
						// a lock is paired through a gateway first (regist_subdevice)
						throw new Refusal(4000, "device not registered: " + serial);
					}
					device = new Device(newUuid(s), "101" + subType(serial) + "001");
					device.props.put("sn", serial);
					s.devices.put(device.uuid, device);
				}
			}
			checkNotOwnedByOther(device, account);
			device.owner = account.userName;
			if (!device.members.containsKey(account.userName)) {
				device.members.put(account.userName, new Member(account.userName, 1));
			}
			a.put("uuid", device.uuid);
		});
		s.methods.put("register_finish", (p, a) -> {
			Account account = s.signedIn(p, "register_finish");
			Device device = s.devices.get(required(p, "UUID"));
			if (device == null || device.owner == null) {
				throw new Refusal(4000, "device not bound");
			}
			checkNotOwnedByOther(device, account);
			device.props.put("registered", Boolean.TRUE);
		});
		s.methods.put("regist_subdevice", (p, a) -> {
			Account account = s.signedIn(p, "regist_subdevice");
			Device center = gatewayOf(s, account, required(p, "CenterUUID"));
			String serial = required(p, "DeviceID");
			Device lock = bySerial(s, serial);
			if (lock != null) {
				checkNotOwnedByOther(lock, account);
			}
			if (center.online != 1) {
				throw new Refusal(3050, "gateway not connected");
			}
			String serviceId = s.randomText(16);
			pairing.put(serviceId, new Pairing(account.userName, center.uuid, serial));
			a.put("serviceid", serviceId);
		});
		s.methods.put("register_check", (p, a) -> {
			Account account = s.signedIn(p, "register_check");
			Pairing pending = pairing.get(required(p, "ServiceID"));
			if (pending == null || !pending.user.equals(account.userName)
					|| !pending.center.equals(p.get("CenterUUID"))) {
				throw new Refusal(4000, "no such registration");
			}
			Device center = s.devices.get(pending.center);
			if (center == null || center.online != 1) {
				throw new Refusal(3050, "gateway not connected");
			}
			Device lock = bySerial(s, pending.serial);
			if (lock == null) {
				lock = new Device(newUuid(s), "102" + subType(pending.serial) + "001");
				lock.props.put("sn", pending.serial);
				s.devices.put(lock.uuid, lock);
			}
			lock.parent = center.uuid;
			a.put("uuid", lock.uuid);
			Object passwords = lock.props.get("passwords");
			a.put("has_super", passwords instanceof Map && ((Map<?, ?>) passwords).containsKey(Passwords.OWNER_ID) ? 1 : 0);
		});

		// ---- Wi-Fi sensors (restful server) ----

		s.methods.put("auth", (p, a) -> {
			Account account = s.signedIn(p, "auth");
			String code = s.randomText(8);
			Authorization auth = new Authorization(account.userName, s.randomText(16), s.randomText(16));
			auths.put(code, auth);
			a.put("AuthenCode", code);
			a.put("SessionKey", auth.sessionKey);
			a.put("SessionSecret", auth.sessionSecret);
		});
		// called by the sensor, once it has joined the Wi-Fi network, with the data the app handed it
		s.methods.put("sensor_register", (p, a) -> {
			Authorization auth = auths.get(required(p, "AuthenCode"));
			if (auth == null || !auth.sessionKey.equals(p.get("SessionKey"))
					|| !auth.sessionSecret.equals(p.get("SessionSecret"))) {
				throw new Refusal(4000, "unknown auth code");
			}
			String deviceId = required(p, "DeviceID");
			Sensor sensor = s.sensors.get(deviceId);
			if (sensor == null) {
				sensor = new Sensor(deviceId);
				s.sensors.put(deviceId, sensor);
			}
			sensor.online = 1;
			if (p.containsKey("SSID")) {
				sensor.props.put("ssid", p.get("SSID"));
			}
			auth.deviceId = deviceId;
		});
		s.methods.put("query_regist_device", (p, a) -> {
			Account account = s.signedIn(p, "query_regist_device");
			Authorization auth = auths.get(required(p, "auth_code"));
			if (auth == null || !auth.user.equals(account.userName)) {
				throw new Refusal(4000, "unknown auth code");
			}
			if (auth.deviceId == null) {
				throw new Refusal(4000, "no device has registered with this auth code yet");
			}
			Sensor sensor = s.sensors.get(auth.deviceId);
			List<Object> success = new ArrayList<Object>();
			List<Object> failure = new ArrayList<Object>();
			Map<String, Object> token = new LinkedHashMap<String, Object>();
			token.put("devicetoken", sensor.deviceId);
			if (sensor.owner == null || sensor.owner.equals(account.userName)) {
				token.put("username", account.userName);
				success.add(token);
			} else {
				token.put("username", sensor.owner);
				failure.add(token);
			}
			a.put("devicetoken_success", success);
			a.put("devicetoken_failure", failure);
		});
		s.methods.put("dev_conf", (p, a) -> {
			Account account = s.signedIn(p, "dev_conf");
			Sensor sensor = registeringSensor(s, auths, account, required(p, "DeviceID"));
			String data = required(p, "dev_data");
			for (String key : new String[] { "dev_pos", "inhome", "hint_way", "mac_addr", "latitude", "longitude" }) {
				String value = jsonValue(data, key);
				if (value != null) {
					sensor.props.put(key, value);
				}
			}
			String description = jsonValue(data, "dev_desc");
			if (description != null) {
				sensor.description = description;
			}
		});
		s.methods.put("device_register_sure", (p, a) -> {
			Account account = s.signedIn(p, "device_register_sure");
			Sensor sensor = registeringSensor(s, auths, account, required(p, "DeviceID"));
			sensor.owner = account.userName;
			if (!sensor.members.containsKey(account.userName)) {
				sensor.members.put(account.userName, new Member(account.userName, 1));
			}
			sensor.props.put("register_value", required(p, "register_value"));
		});
	}

	/** The lock or gateway with this serial number, or null. */
	static Device bySerial(CloudServer s, String serial) {
		for (Device device : s.devices.values()) {
			if (serial.equals(device.props.get("sn"))) {
				return device;
			}
		}
		return null;
	}

	/** 5001 with the owner's name when another account owns the device. */
	static void checkNotOwnedByOther(Device device, Account account) throws Refusal {
		if (device.owner != null && !device.owner.equals(account.userName)) {
			Refusal refusal = new Refusal(5001, "device bound by another user");
			refusal.fields.put("username", device.owner);
			throw refusal;
		}
	}

	/** One of the account's gateways. */
	static Device gatewayOf(CloudServer s, Account account, String uuid) throws Refusal {
		Device center = s.devices.get(uuid);
		if (center == null || !center.deviceType.startsWith("101") || !center.members.containsKey(account.userName)) {
			throw new Refusal(4000, "no such gateway");
		}
		return center;
	}

	/** The sub type of a device from the brand digits of its serial number ("00" -> 001, "01" -> 002). */
	static String subType(String serial) {
		return serial.length() >= 6 && serial.substring(4, 6).equals("01") ? "002" : "001";
	}

	static String newUuid(CloudServer s) {
		return s.randomText(32);
	}

	/**
	 * The sensor as the account may configure it: its own, or one that registered with an auth
	 * code of the account and has no owner yet; otherwise 4015 (the app starts over).
	 */
	static Sensor registeringSensor(CloudServer s, Map<String, Authorization> auths, Account account, String deviceId)
			throws Refusal {
		Sensor sensor = s.sensors.get(deviceId);
		if (sensor != null && account.userName.equals(sensor.owner)) {
			return sensor;
		}
		if (sensor != null && sensor.owner == null) {
			for (Authorization auth : auths.values()) {
				if (deviceId.equals(auth.deviceId) && auth.user.equals(account.userName)) {
					return sensor;
				}
			}
		}
		throw new Refusal(4015, "device not registered");
	}

	/** The value of a number or string member of flat JSON text, or null. */
	static String jsonValue(String json, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.eE+]+)")
				.matcher(json);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2).replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\") : m.group(1);
	}
}
