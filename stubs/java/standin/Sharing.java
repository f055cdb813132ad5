/*
 * Stand-in for the servers' methods for sharing devices with other people. Part of the servers' stand-in, CloudServer.
 *
 * Locks and gateways (device server, keyed by UUID): the owner (role 1) looks a person up
 * (check_target_user_exist), invites a number with no account by SMS (invite_slave_user, the SMS is
 * printed and kept), gives a registered person a key (authen_ble_role: a Member with role 2,
 * accepted 0 until that person accepts it, its key kept in the member's props under "ble"), lists
 * the users (get_users_by_device), renames them, turns their notify on or off and revokes them
 * (update_slave_nickname, update_ble_notify, unbind_device_to_user with another's Slavename;
 * otherwise the same method is the caller's own unbind, Devices' answer).
 * Wi-Fi sensors (restful server, keyed by DeviceID): the owner grants and forbids a person
 * (grant_authorization, forbid_grant_authorization), lists what it granted to one person
 * (query_master_granted_devices) and the users of a sensor (master_/slave_device_all_user_inhome);
 * a shared user leaves a sensor through Devices' slave_user_drop_device.
 * The key of a share is made as Keys makes one (a member's props "ble", key ids from the device's
 * "ble_last_id") and travels to the lock the same way: operation 1 (give) or 2 (delete) is at stage 1
 * while it goes through the gateway and done Keys.PUSH_MILLIS later if the lock is online then:
 * a given key reaches stage 3, a revoked user is gone.
 */
package standin;

import static standin.CloudServer.required;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.WeakHashMap;

import standin.CloudServer.Account;
import standin.CloudServer.Device;
import standin.CloudServer.Member;
import standin.CloudServer.Refusal;
import standin.CloudServer.Sensor;

public class Sharing {

	/** A mobile number as the account server takes them: 11 digits starting with 1. */
	static final Pattern PHONE = Pattern.compile("1\\d{10}");
	/** Numbers invited by SMS, with who invited them, per server. */
	static final Map<CloudServer, Map<String, List<String>>> INVITES = Collections.synchronizedMap(new WeakHashMap<CloudServer, Map<String, List<String>>>());
	private static final Timer GATEWAY = new Timer("gateway link (sharing)", true);

	static void register(CloudServer s) {
		INVITES.put(s, new LinkedHashMap<String, List<String>>());

		// ---- who to share with ----
		s.methods.put("check_target_user_exist", (p, a) -> {
			Account me = s.signedIn(p, "check_target_user_exist");
			String target = phone(p, "target_user");
			if (target.equals(me.userName)) {
				throw new Refusal(4022, "cannot share with yourself");
			}
			if (!s.accounts.containsKey(target)) {
				throw new Refusal(4021, "user does not exist");
			}
		});
		s.methods.put("invite_slave_user", (p, a) -> {
			Account me = s.signedIn(p, "invite_slave_user");
			String target = phone(p, "slave_user");
			if (s.accounts.containsKey(target)) {
				throw new Refusal(4002, "user exists");
			}
			List<String> inviters = INVITES.get(s).get(target);
			if (inviters == null) {
				inviters = new ArrayList<String>();
				INVITES.get(s).put(target, inviters);
			}
			if (!inviters.contains(me.userName)) {
				inviters.add(me.userName);
			}
			System.out.println("SMS to " + target + ": " + me.userName + " invites you to share a device");
		});

		// ---- users of a lock or gateway ----
		s.methods.put("authen_ble_role", (p, a) -> {
			Device device = Devices.ownDevice(s, p, "authen_ble_role");
			String slave = phone(p, "Slavename");
			if (!s.accounts.containsKey(slave)) {
				throw new Refusal(4021, "user does not exist");
			}
			Member old = device.members.get(slave);
			if (old != null && old.role == 1) {
				throw new Refusal(4022, "cannot share with the owner");
			}
			String permission = required(p, "Permission");
			int status = (int) number(permission, "PermissionStatus", 1);
			long begin = number(permission, "PermissionBegin", 0);
			long end = number(permission, "PermissionEnd", 0);
			if (status == 2 && (end <= begin || end <= System.currentTimeMillis() / 1000)) {
				throw new Refusal(3027, "bad permission time range");
			}
			Map<String, Object> range = new LinkedHashMap<String, Object>();
			range.put("status", status);
			if (status == 2) {
				range.put("begin", begin);
				range.put("end", end);
			}
			Member member = newShare(s, device, slave, (int) number(p.get("Role"), null, 2), required(p, "SlaveNickname"),
					"2".equals(p.get("Notify")) ? 2 : 1, range);
			member.accepted = old == null ? 0 : old.accepted;
			@SuppressWarnings("unchecked")
			Map<String, Object> ble = (Map<String, Object>) member.props.get("ble");
			toLock(s, device, member, ble);
			a.put("id", ble.get("id"));
		});
		s.methods.put("get_users_by_device", (p, a) -> {
			Device device = Devices.device(s, p);
			Devices.member(device.members, s.signedIn(p, "get_users_by_device"));
			List<Object> users = new ArrayList<Object>();
			for (Member member : device.members.values()) {
				Map<String, Object> user = new LinkedHashMap<String, Object>();
				user.put("username", member.userName);
				user.put("role", member.role);
				user.put("slavename", member.nickname);
				user.put("notify", member.notify);
				user.put("accepted", member.accepted == 0 ? 0 : 10);
				Object ble = member.props.get("ble");
				if (ble instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> key = (Map<String, Object>) ble;
					if (key.get("permission") instanceof Map) {
						@SuppressWarnings("unchecked")
						Map<String, Object> range = (Map<String, Object>) key.get("permission");
						key.put("ble_state", keyState(range));
						user.put("permission", range);
					}
					user.put("ble", key);
				} else if (member.role == 1) {
					Map<String, Object> range = new LinkedHashMap<String, Object>();
					range.put("status", 1);
					user.put("permission", range);
				}
				users.add(user);
			}
			a.put("users", users);
		});
		s.methods.put("update_slave_nickname", (p, a) -> {
			Device device = Devices.ownDevice(s, p, "update_slave_nickname");
			slave(device, required(p, "Slavename")).nickname = required(p, "SlaveNickname");
		});
		s.methods.put("update_ble_notify", (p, a) -> {
			Device device = Devices.ownDevice(s, p, "update_ble_notify");
			String notify = required(p, "Notify");
			if (!notify.equals("1") && !notify.equals("2")) {
				throw new Refusal(4000, "Notify is 1 or 2");
			}
			slave(device, required(p, "Slavename")).notify = Integer.parseInt(notify);
		});
		// Without Slavename (or with one's own) this is the caller's own unbind, which Devices answers.
		final CloudServer.Method ownUnbind = s.methods.get("unbind_device_to_user");
		s.methods.put("unbind_device_to_user", (p, a) -> {
			String slave = p.get("Slavename");
			if (slave == null || slave.isEmpty() || slave.equals(s.signedIn(p, "unbind_device_to_user").userName)) {
				ownUnbind.call(p, a);
				return;
			}
			Device device = Devices.ownDevice(s, p, "unbind_device_to_user");
			if (!device.members.containsKey(slave)) {
				throw new Refusal(Devices.NO_USER, "user already unbound");
			}
			Member member = slave(device, slave);
			@SuppressWarnings("unchecked")
			Map<String, Object> ble = (Map<String, Object>) member.props.get("ble");
			if (ble == null) {
				device.members.remove(slave);
				return;
			}
			if (Integer.valueOf(2).equals(ble.get("operation")) && Integer.valueOf(1).equals(ble.get("operation_stage"))) {
				throw new Refusal(5022, "the key is being deleted");
			}
			ble.put("operation", 2);
			ble.put("operation_stage", 1);
			toLock(s, device, member, ble);
		});

		// ---- users of a Wi-Fi sensor ----
		s.methods.put("grant_authorization", (p, a) -> {
			Sensor sensor = Devices.ownSensor(s, p, "grant_authorization");
			String slave = phone(p, "slave_user");
			if (!s.accounts.containsKey(slave)) {
				throw new Refusal(4021, "user does not exist");
			}
			if (sensor.members.containsKey(slave)) {
				throw new Refusal(4023, "already granted");
			}
			Member member = new Member(slave, 2);
			member.accepted = 0;
			sensor.members.put(slave, member);
		});
		s.methods.put("forbid_grant_authorization", (p, a) -> {
			Sensor sensor = Devices.ownSensor(s, p, "forbid_grant_authorization");
			String slave = required(p, "slave_user");
			Member member = sensor.members.get(slave);
			if (member == null || member.role == 1) {
				throw new Refusal(Devices.NO_USER, "not granted");
			}
			sensor.members.remove(slave);
		});
		s.methods.put("query_master_granted_devices", (p, a) -> {
			Account me = s.signedIn(p, "query_master_granted_devices");
			String slave = required(p, "slave_user");
			List<Object> devices = new ArrayList<Object>();
			for (Sensor sensor : s.sensors.values()) {
				if (me.userName.equals(sensor.owner) && sensor.members.containsKey(slave)) {
					Map<String, Object> device = new LinkedHashMap<String, Object>();
					device.put("DeviceID", sensor.deviceId);
					device.put("Description", sensor.description);
					device.put("register", sensor.members.get(slave).accepted == 0 ? 0 : 10);
					devices.add(device);
				}
			}
			a.put("master_devices", devices);
		});
		s.methods.put("master_device_all_user_inhome", (p, a) -> {
			Sensor sensor = Devices.ownSensor(s, p, "master_device_all_user_inhome");
			sensorUsers(sensor, a);
		});
		s.methods.put("slave_device_all_user_inhome", (p, a) -> {
			Sensor sensor = Devices.sensor(s, p);
			Devices.member(sensor.members, s.signedIn(p, "slave_device_all_user_inhome"));
			sensorUsers(sensor, a);
		});
	}

	/**
	 * Seeds a permanent share of a lock or gateway as authen_ble_role makes it, its key already held
	 * by the lock, accepted or still waiting for the person's answer.
	 */
	@SuppressWarnings("unchecked")
	public static void share(CloudServer s, String uuid, String userName, String keyName, boolean accepted) {
		synchronized (s) {
			Map<String, Object> range = new LinkedHashMap<String, Object>();
			range.put("status", 1);
			Member member = newShare(s, s.devices.get(uuid), userName, 2, keyName, 1, range);
			member.accepted = accepted ? 1 : 0;
			((Map<String, Object>) member.props.get("ble")).put("operation_stage", 3);
		}
	}

	/** A new user of the device with a new key for it (operation 1, stage 1: not yet at the lock). */
	private static Member newShare(CloudServer s, Device device, String userName, int role, String keyName, int notify,
			Map<String, Object> range) {
		Member member = new Member(userName, role);
		member.nickname = keyName;
		member.notify = notify;
		Integer last = (Integer) device.props.get("ble_last_id");
		int id = last == null ? 1 : last + 1;
		device.props.put("ble_last_id", id);
		Map<String, Object> ble = new LinkedHashMap<String, Object>();
		ble.put("id", id);
		ble.put("secret", s.randomText(16));
		ble.put("token", s.randomText(32));
		ble.put("status", 1);
		ble.put("operation", 1);
		ble.put("operation_stage", 1);
		ble.put("permission", range);
		ble.put("ble_state", keyState(range));
		ble.put("permission_state", keyState(range));
		ble.put("mtime", System.currentTimeMillis());
		ble.put("threshold", Keys.THRESHOLD);
		member.props.put("ble", ble);
		device.members.put(userName, member);
		return member;
	}

	/**
	 * Sends a key operation to the lock through its gateway: after Keys.PUSH_MILLIS, if the lock is
	 * online and the key is still the member's, a given key is held (stage 3), a deleted key goes
	 * with its user.
	 */
	private static void toLock(CloudServer s, Device device, Member member, Map<String, Object> ble) {
		GATEWAY.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (s) {
					if (member.props.get("ble") != ble || device.online != 1) {
						return;
					}
					if (Integer.valueOf(2).equals(ble.get("operation"))) {
						device.members.remove(member.userName, member);
					} else {
						ble.put("operation_stage", 3);
					}
				}
			}
		}, Keys.PUSH_MILLIS);
	}

	/** master_user and slave_users of a sensor; register 10 marks a share the person accepted. */
	private static void sensorUsers(Sensor sensor, Map<String, Object> answer) {
		List<Object> slaves = new ArrayList<Object>();
		for (Member member : sensor.members.values()) {
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("username", member.userName);
			if (member.props.get("inhome") != null) {
				user.put("inhome", member.props.get("inhome"));
			}
			if (member.role == 1) {
				answer.put("master_user", user);
			} else {
				user.put("register", member.accepted == 0 ? 0 : 10);
				slaves.add(user);
			}
		}
		answer.put("slave_users", slaves);
	}

	/** 2 usable, 3 not yet begun, 4 expired, from the key's permission {status, begin, end}. */
	static int keyState(Map<String, Object> range) {
		if (!Integer.valueOf(2).equals(range.get("status"))) {
			return 2;
		}
		long now = System.currentTimeMillis() / 1000;
		if (now < ((Number) range.get("begin")).longValue()) {
			return 3;
		}
		return now >= ((Number) range.get("end")).longValue() ? 4 : 2;
	}

	private static String phone(Map<String, String> p, String key) throws Refusal {
		String phone = p.get(key);
		if (phone == null || !PHONE.matcher(phone).matches()) {
			throw new Refusal(4000, "not a mobile number: " + key);
		}
		return phone;
	}

	/** A number in a JSON text ({"key":123}), or in a plain text when key is null. */
	private static long number(String text, String key, long otherwise) throws Refusal {
		if (text == null) {
			return otherwise;
		}
		Matcher m = Pattern.compile(key == null ? "^\\s*(-?\\d+)\\s*$" : "\"" + key + "\"\\s*:\\s*(-?\\d+)").matcher(text);
		if (!m.find()) {
			if (key == null) {
				throw new Refusal(4000, "not a number: " + text);
			}
			return otherwise;
		}
		return Long.parseLong(m.group(1));
	}

	private static Member slave(Device device, String userName) throws Refusal {
		Member member = device.members.get(userName);
		if (member == null || member.role == 1) {
			throw new Refusal(Devices.NO_USER, "not a shared user of the device");
		}
		return member;
	}

}
