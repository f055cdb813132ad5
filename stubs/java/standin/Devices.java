/*
 * Stand-in for the device and sensor servers' device methods: the device list, device info, names, positions, unbinding, gateways' sub-devices, reminder settings. Part of the servers' stand-in, CloudServer.
 */
package standin;

import static standin.CloudServer.required;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.CloudServer.Account;
import standin.CloudServer.Device;
import standin.CloudServer.Member;
import standin.CloudServer.Method;
import standin.CloudServer.Refusal;
import standin.CloudServer.Sensor;

/**
 * Keys kept in the props maps: a member's "alias" (its own name for a lock or gateway, settings.nickname),
 * "ble" (its BLE key, written by Keys); for a sensor member "hintway", "day_no_disturb", "remind_time"
 * (a list of {begin_hour, begin_min, end_hour, end_min, mask}) and "inhome"; a device's or sensor's
 * "mac", "sn", "lqi", "versions" (zigbee_version, kernel_version, app_version, media_version,
 * hardware_version), "factory" (factory_info), "about" (about_device); a sensor's "dev_pos",
 * "door_status", "status", "last_event", "last_event_time", "createdate", "voip_times_left", and its home
 * position "latitude" and "longitude" (dev_conf), answered as dev_gc.
 * A lock's "parent" is the gateway it hangs on.
 */
public class Devices {

	/** Device is offline: the server cannot reach it (the app offers force unbind). */
	static final int OFFLINE = 3050;
	static final int NO_DEVICE = 5004;
	/** The owner must unbind through master_unbind_device. */
	static final int IS_MASTER = 5005;
	static final int NOT_OWNER = 5006;
	static final int NO_USER = 5021;

	/** master_unbind_device jobs waiting for unregister_check: service id to uuid. */
	static final Map<String, String> unbindServices = new HashMap<String, String>();

	static void register(CloudServer s) {
		s.methods.put("user_device_list", (p, a) -> {
			Account me = s.signedIn(p, "user_device_list");
			List<Object> list = new ArrayList<Object>();
			for (Device d : s.devices.values()) {
				Member m = d.members.get(me.userName);
				if (m != null) {
					list.add(deviceEntry(s, d, m));
				}
			}
			a.put("devices", list);
		});
		s.methods.put("user_device_info", (p, a) -> {
			Account me = s.signedIn(p, "user_device_info");
			Device d = device(s, p);
			a.putAll(deviceEntry(s, d, member(d.members, me)));
		});
		s.methods.put("device_list_total", (p, a) -> {
			Account me = s.signedIn(p, "device_list_total");
			List<Object> masters = new ArrayList<Object>();
			List<Object> slaves = new ArrayList<Object>();
			for (Sensor sensor : s.sensors.values()) {
				Member m = sensor.members.get(me.userName);
				if (m != null) {
					(m.role == 1 ? masters : slaves).add(sensorEntry(sensor, m));
				}
			}
			a.put("master_devices", masters);
			a.put("slave_devices", slaves);
		});
		s.methods.put("get_device_info", (p, a) -> {
			Account me = s.signedIn(p, "get_device_info");
			if (p.containsKey("DeviceID")) {
				Sensor sensor = sensor(s, p);
				a.put("device", sensorEntry(sensor, member(sensor.members, me)));
			} else {
				// a lock's or gateway's power, signal and versions (LockerDetailActivity, DeviceInfoActivity)
				Device d = device(s, p);
				member(d.members, me);
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("power", d.power);
				putIf(info, "lqi", d.props.get("lqi"));
				Map<String, Object> hardware = new LinkedHashMap<String, Object>();
				putIf(hardware, "mac", d.props.get("mac"));
				putIf(hardware, "versions", d.props.get("versions"));
				info.put("hardware_info", hardware);
				a.put("device", info);
			}
		});
		s.methods.put("get_device_factory_info", (p, a) -> {
			Account me = s.signedIn(p, "get_device_factory_info");
			Sensor sensor = sensor(s, p);
			member(sensor.members, me);
			Object factory = sensor.props.get("factory");
			if (factory == null) {
				throw new Refusal(NO_DEVICE, "no factory info");
			}
			a.put("factory_info", factory);
		});
		s.methods.put("about_device", (p, a) -> {
			Account me = s.signedIn(p, "about_device");
			Sensor sensor = sensor(s, p);
			member(sensor.members, me);
			Object about = sensor.props.get("about");
			if (about instanceof Map) {
				a.putAll(asMap(about));
			}
		});
		s.methods.put("voip_times_left", (p, a) -> {
			Account me = s.signedIn(p, "voip_times_left");
			Sensor sensor = sensor(s, p);
			member(sensor.members, me);
			a.put("times_left", sensor.props.containsKey("voip_times_left") ? sensor.props.get("voip_times_left") : 0);
		});

		// ---- names and settings ----
		Method accountNickname = s.methods.get("change_nickname");
		s.methods.put("change_nickname", (p, a) -> {
			if (!p.containsKey("UUID") && accountNickname != null) {
				accountNickname.call(p, a);
				return;
			}
			// a user's own name for a lock or gateway (DeviceInfoActivity); the owner's names the device
			Account me = s.signedIn(p, "change_nickname");
			Device d = device(s, p);
			Member m = member(d.members, me);
			String name = required(p, "Nickname");
			m.props.put("alias", name);
			if (m.role == 1) {
				d.nickname = name;
			}
		});
		s.methods.put("device_desc", (p, a) -> {
			Sensor sensor = ownSensor(s, p, "device_desc");
			sensor.description = required(p, "DeviceDescription");
		});
		s.methods.put("dev_pos", (p, a) -> {
			Sensor sensor = ownSensor(s, p, "dev_pos");
			sensor.props.put("dev_pos", Integer.parseInt(required(p, "dev_pos")));
		});
		s.methods.put("hint_setting", (p, a) -> hintSetting(s, p, "hint_setting"));
		s.methods.put("slave_hint_setting", (p, a) -> hintSetting(s, p, "slave_hint_setting"));

		// ---- a device shared with this user: accept or refuse ----
		s.methods.put("slave_accept", (p, a) -> pendingMember(s, device(s, p).members, p, "slave_accept").accepted = 1);
		s.methods.put("slave_refuse", (p, a) -> {
			Device d = device(s, p);
			d.members.remove(pendingMember(s, d.members, p, "slave_refuse").userName);
		});
		s.methods.put("slave_device_register_sure", (p, a) -> {
			pendingMember(s, sensor(s, p).members, p, "slave_device_register_sure").accepted = 1;
		});
		s.methods.put("slave_device_register_refuse", (p, a) -> {
			Sensor sensor = sensor(s, p);
			sensor.members.remove(pendingMember(s, sensor.members, p, "slave_device_register_refuse").userName);
		});

		// ---- unbinding ----
		s.methods.put("unbind_device_to_user", (p, a) -> {
			Account me = s.signedIn(p, "unbind_device_to_user");
			Device d = device(s, p);
			Member m = member(d.members, me);
			String slave = p.get("Slavename");
			if (slave != null && !slave.isEmpty() && !slave.equals(me.userName)) {
				// the owner takes a user's key away (AuthUserInfoActivity)
				if (m.role != 1) {
					throw new Refusal(NOT_OWNER, "only the owner removes users");
				}
				if (d.members.remove(slave) == null) {
					throw new Refusal(NO_USER, "no such user");
				}
				return;
			}
			if (m.role == 1) {
				throw new Refusal(IS_MASTER, "the owner unbinds with master_unbind_device");
			}
			if (d.online != 1) {
				throw new Refusal(OFFLINE, "device offline");
			}
			d.members.remove(me.userName);
		});
		s.methods.put("master_unbind_device", (p, a) -> {
			Device d = ownDevice(s, p, "master_unbind_device");
			if (d.online != 1) {
				throw new Refusal(OFFLINE, "device offline");
			}
			String serviceId = s.randomText(12);
			unbindServices.put(serviceId, d.uuid);
			a.put("serviceid", serviceId);
		});
		s.methods.put("unregister_check", (p, a) -> {
			s.signedIn(p, "unregister_check");
			String uuid = unbindServices.remove(required(p, "ServiceID"));
			if (uuid == null || !uuid.equals(p.get("UUID")) || !s.devices.containsKey(uuid)) {
				throw new Refusal(NO_DEVICE, "no such unbind");
			}
			removeDevice(s, uuid);
		});
		s.methods.put("force_unbind", (p, a) -> {
			Account me = s.signedIn(p, "force_unbind");
			Device d = device(s, p);
			if (member(d.members, me).role == 1) {
				removeDevice(s, d.uuid);
			} else {
				d.members.remove(me.userName);
			}
		});
		s.methods.put("get_devices_by_center", (p, a) -> {
			Account me = s.signedIn(p, "get_devices_by_center");
			Device center = device(s, p);
			member(center.members, me);
			List<Object> list = new ArrayList<Object>();
			for (Device d : s.devices.values()) {
				if (center.uuid.equals(d.parent)) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("nickname", d.nickname);
					item.put("uuid", d.uuid);
					putIf(item, "time", d.props.get("time"));
					list.add(item);
				}
			}
			a.put("devices", list);
		});
		s.methods.put("unbind_device_by_center", (p, a) -> {
			Device center = ownDevice(s, p, "unbind_device_by_center");
			Device sub = s.devices.get(required(p, "SubdeviceUUID"));
			if (sub == null || !center.uuid.equals(sub.parent)) {
				throw new Refusal(NO_DEVICE, "no such sub-device");
			}
			if (center.online != 1) {
				throw new Refusal(OFFLINE, "gateway offline");
			}
			removeDevice(s, sub.uuid);
		});
		s.methods.put("unbind_device", (p, a) -> {
			Sensor sensor = ownSensor(s, p, "unbind_device");
			s.sensors.remove(sensor.deviceId);
		});
		s.methods.put("slave_user_drop_device", (p, a) -> {
			Account me = s.signedIn(p, "slave_user_drop_device");
			Sensor sensor = sensor(s, p);
			Member m = member(sensor.members, me);
			String slave = required(p, "slave_user");
			if (m.role != 1 && !slave.equals(me.userName)) {
				throw new Refusal(NOT_OWNER, "only the owner removes other users");
			}
			Member gone = sensor.members.get(slave);
			if (gone == null || gone.role == 1) {
				throw new Refusal(NO_USER, "no such user");
			}
			sensor.members.remove(slave);
		});
	}

	/** A user's reminder times, hint way and no-disturb days of a sensor: the owner's or a shared user's method. */
	static void hintSetting(CloudServer s, Map<String, String> p, String method) throws Refusal {
		Account me = s.signedIn(p, method);
		Sensor sensor = sensor(s, p);
		Member m = member(sensor.members, me);
		if ((m.role == 1) != method.equals("hint_setting")) {
			throw new Refusal(NOT_OWNER, "wrong hint method for this user");
		}
		// remind_time: [{"begin_hour":22,"begin_min":10,"end_hour":22,"end_min":23,"mask":1}, ...]
		List<Object> times = new ArrayList<Object>();
		Matcher item = Pattern.compile("\\{([^}]*)\\}").matcher(required(p, "remind_time"));
		while (item.find()) {
			Map<String, Object> time = new LinkedHashMap<String, Object>();
			Matcher field = Pattern.compile("\"(\\w+)\"\\s*:\\s*(-?\\d+)").matcher(item.group(1));
			while (field.find()) {
				time.put(field.group(1), Integer.parseInt(field.group(2)));
			}
			times.add(time);
		}
		m.props.put("remind_time", times);
		m.props.put("hintway", Integer.parseInt(required(p, "hint_way_value")));
		m.props.put("day_no_disturb", Integer.parseInt(required(p, "no_disturb_value")));
	}

	// ---- seeding and looking (tests) ----

	/** Names a lock, gateway or sensor and sets whether it is online and its battery. */
	public static void setDevice(CloudServer s, String id, String name, boolean online, int power) {
		synchronized (s) {
			Device d = s.devices.get(id);
			if (d != null) {
				d.nickname = name;
				d.online = online ? 1 : 2;
				d.power = power;
			} else {
				Sensor sensor = s.sensors.get(id);
				sensor.description = name;
				sensor.online = online ? 1 : 2;
				sensor.power = power;
			}
		}
	}

	/** Hangs a lock on a gateway. */
	public static void hangOn(CloudServer s, String lockUuid, String gatewayUuid) {
		synchronized (s) {
			s.devices.get(lockUuid).parent = gatewayUuid;
		}
	}

	/** Shares a lock, gateway or sensor with a user (role 2), accepted or still waiting for an answer. */
	public static void share(CloudServer s, String id, String userName, boolean accepted) {
		synchronized (s) {
			Member m = new Member(userName, 2);
			m.accepted = accepted ? 1 : 0;
			(s.devices.containsKey(id) ? s.devices.get(id).members : s.sensors.get(id).members).put(userName, m);
		}
	}

	/** One of a user's props on a lock, gateway or sensor (e.g. "remind_time", "alias"), or null. */
	public static Object userProp(CloudServer s, String id, String userName, String key) {
		synchronized (s) {
			Map<String, Member> members = s.devices.containsKey(id) ? s.devices.get(id).members
					: s.sensors.containsKey(id) ? s.sensors.get(id).members : new HashMap<String, Member>();
			Member m = members.get(userName);
			return m == null ? null : m.props.get(key);
		}
	}

	// ---- the JSON the parsers read ----

	/** {deviceinfo, userdeviceinfo} as DeviceListParser / DeviceLockOrCenterParser read them. */
	static Map<String, Object> deviceEntry(CloudServer s, Device d, Member m) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("device_type", d.deviceType);
		info.put("uuid", d.uuid);
		info.put("parent", d.parent);
		info.put("power", d.power);
		info.put("onoff_line", d.online);
		info.put("nickname", d.nickname);
		Map<String, Object> hardware = new LinkedHashMap<String, Object>();
		putIf(hardware, "mac", d.props.get("mac"));
		putIf(hardware, "sn", d.props.get("sn"));
		info.put("hardware_info", hardware);
		putIf(info, "states", d.props.get("states"));
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("role", m.role);
		user.put("accepted", m.accepted);
		user.put("master", d.owner);
		Map<String, Object> settings = new LinkedHashMap<String, Object>();
		settings.put("nickname", m.props.containsKey("alias") ? m.props.get("alias") : d.nickname);
		putIf(settings, "ble", m.props.get("ble"));
		user.put("settings", settings);
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("deviceinfo", info);
		entry.put("userdeviceinfo", user);
		return entry;
	}

	/** A sensor as DeviceInfoParser / DeviceInfoAllParser read it, in the owner's or a shared user's keys. */
	static Map<String, Object> sensorEntry(Sensor sensor, Member m) {
		String prefix = m.role == 1 ? "" : "slave_";
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("DeviceID", sensor.deviceId);
		e.put("Description", sensor.description);
		e.put("Power", sensor.power);
		e.put("on_offline", sensor.online);
		putIf(e, "status", sensor.props.get("status"));
		putIf(e, "dev_pos", sensor.props.get("dev_pos"));
		putIf(e, "door_status", sensor.props.get("door_status"));
		putIf(e, "LastEvent", sensor.props.get("last_event"));
		putIf(e, "LastEventTime", sensor.props.get("last_event_time"));
		putIf(e, "mac", sensor.props.get("mac"));
		if (sensor.props.containsKey("latitude") && sensor.props.containsKey("longitude")) {
			// the home position dev_conf kept, as the app sent it in dev_gc
			Map<String, Object> gc = new LinkedHashMap<String, Object>();
			gc.put("latitude", sensor.props.get("latitude"));
			gc.put("longitude", sensor.props.get("longitude"));
			e.put("dev_gc", gc);
		}
		putIf(e, prefix + "createdate", sensor.props.get("createdate"));
		putIf(e, prefix + "hintway", m.props.get("hintway"));
		putIf(e, prefix + "day_no_disturb", m.props.get("day_no_disturb"));
		putIf(e, prefix + "inhome", m.props.get("inhome"));
		Object times = m.props.get("remind_time");
		e.put(m.role == 1 ? "remind_time" : "slave_remindtime", times != null ? times : new ArrayList<Object>());
		e.put(prefix + "register", m.accepted == 1 ? 10 : 0);
		return e;
	}

	// ---- shared rules ----

	static Device device(CloudServer s, Map<String, String> p) throws Refusal {
		Device d = s.devices.get(required(p, "UUID"));
		if (d == null) {
			throw new Refusal(NO_DEVICE, "no such device");
		}
		return d;
	}

	static Sensor sensor(CloudServer s, Map<String, String> p) throws Refusal {
		Sensor sensor = s.sensors.get(required(p, "DeviceID"));
		if (sensor == null) {
			throw new Refusal(NO_DEVICE, "no such device");
		}
		return sensor;
	}

	/** The signed-in user's membership of a device: 5004 when the device is not theirs. */
	static Member member(Map<String, Member> members, Account me) throws Refusal {
		Member m = members.get(me.userName);
		if (m == null) {
			throw new Refusal(NO_DEVICE, "not a device of this user");
		}
		return m;
	}

	static Device ownDevice(CloudServer s, Map<String, String> p, String method) throws Refusal {
		Account me = s.signedIn(p, method);
		Device d = device(s, p);
		if (member(d.members, me).role != 1) {
			throw new Refusal(NOT_OWNER, "only the owner may do this");
		}
		return d;
	}

	static Sensor ownSensor(CloudServer s, Map<String, String> p, String method) throws Refusal {
		Account me = s.signedIn(p, method);
		Sensor sensor = sensor(s, p);
		if (member(sensor.members, me).role != 1) {
			throw new Refusal(NOT_OWNER, "only the owner may do this");
		}
		return sensor;
	}

	/** The signed-in user's membership that still waits for an answer. */
	static Member pendingMember(CloudServer s, Map<String, Member> members, Map<String, String> p, String method)
			throws Refusal {
		Member m = member(members, s.signedIn(p, method));
		if (m.role == 1 || m.accepted != 0) {
			throw new Refusal(NO_USER, "nothing to answer");
		}
		return m;
	}

	/** Removes a lock or gateway; a gateway takes the locks hanging on it along. */
	static void removeDevice(CloudServer s, String uuid) {
		s.devices.remove(uuid);
		for (Iterator<Device> it = s.devices.values().iterator(); it.hasNext();) {
			if (uuid.equals(it.next().parent)) {
				it.remove();
			}
		}
	}

	static void putIf(Map<String, Object> map, String key, Object value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> asMap(Object value) {
		return (Map<String, Object>) value;
	}
}
