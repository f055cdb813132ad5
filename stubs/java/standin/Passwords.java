/*
 * Stand-in for the device and sensor servers' methods for lock passwords, fingerprints, the unlock history and the event history. Part of the servers' stand-in, CloudServer.
 * A lock's passwords, fingerprints and unlock events are kept in its Device props ("passwords", "fingerprints",
 * "lockevents"); a sensor's events in its Sensor props ("events"). The server hands a new or changed password, a
 * deletion or a fingerprint enrolment to the lock through its gateway: the lock carries it out RELAY_MS later (each
 * answer first settles what is due), and while the lock or its gateway is offline the server refuses with 3050.
 * add_password serves both callers: AddPasswordTask (a user's password, answer "passwordid") and
 * AddOwnerPasswordTask (Default=1, the owner password, whose id is always 999, answer "serviceid", then
 * add_password_check while registering a lock).
 */
package standin;

import static standin.CloudServer.required;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.CloudServer.Account;
import standin.CloudServer.Device;
import standin.CloudServer.Member;
import standin.CloudServer.Refusal;
import standin.CloudServer.Sensor;

public class Passwords {

	/** How long the lock takes to carry out what the server handed it. */
	static final long RELAY_MS = 1000;
	/** The owner password's id: AddOwnerPasswordTask updates it as PasswordID "999". */
	static final int OWNER_ID = 999;
	/** Events of a sensor's home position: arrival (11) and leaving (12), only in the _inhome lists. */
	static final int EVENT_HOME_ARRIVE = 11;
	static final int EVENT_HOME_LEAVE = 12;

	/** One password of a lock. */
	static class Pwd {
		final int id;
		String name;
		String digits;
		int isDefault;
		int notify = 1;
		/** permission: 1 permanent, 2 from begin to end (seconds). */
		int permission = 1;
		long begin;
		long end;
		final long created = System.currentTimeMillis() / 1000;
		/** The operation handed to the lock: 1 add, 2 delete, 0 none; stage 1 pending, 3 done. */
		int operation = 1;
		int stage = 1;
		boolean updating;
		long dueAt;
		String serviceId;

		Pwd(int id) {
			this.id = id;
		}
	}

	/** One fingerprint enrolled on a lock, or being enrolled (pending). */
	static class Print {
		int printId;
		String description = "";
		long time;
		boolean pending = true;
		long dueAt;
		String serviceId;
	}

	static void register(CloudServer s) {
		s.methods.put("fetch_passwords", (p, a) -> {
			Device lock = ownedLock(s, p, "fetch_passwords");
			Map<String, Object> list = new LinkedHashMap<String, Object>();
			for (Pwd pwd : passwords(lock).values()) {
				list.put(String.valueOf(pwd.id), describe(pwd));
			}
			a.put("passwords", list);
		});
		s.methods.put("add_password", (p, a) -> {
			Device lock = ownedLock(s, p, "add_password");
			String digits = sixDigits(p);
			boolean owner = "1".equals(p.get("Default"));
			Map<Integer, Pwd> passwords = passwords(lock);
			if (owner && passwords.containsKey(OWNER_ID)) {
				throw new Refusal(5030, "the lock has an owner password");
			}
			checkRepeat(passwords, digits, -1);
			reachable(s, lock);
			Pwd pwd = new Pwd(owner ? OWNER_ID : nextId(lock));
			pwd.isDefault = owner ? 1 : 0;
			pwd.name = owner ? p.get("Name") : required(p, "Name");
			pwd.digits = digits;
			pwd.notify = "2".equals(p.get("Notify")) ? 2 : 1;
			setPermission(pwd, p.get("Permission"));
			handToLock(s, pwd);
			passwords.put(pwd.id, pwd);
			String phone = p.get("Phone");
			if (phone != null && !phone.isEmpty()) {
				sms(s, phone, lock, pwd);
			}
			a.put("passwordid", pwd.id);
			a.put("serviceid", pwd.serviceId);
		});
		s.methods.put("add_password_check", (p, a) -> {
			Device lock = ownedLock(s, p, "add_password_check");
			String serviceId = required(p, "ServiceID");
			for (Pwd pwd : passwords(lock).values()) {
				if (serviceId.equals(pwd.serviceId)) {
					if (pwd.stage != 3) {
						throw new Refusal(5031, "the lock has not set the password yet");
					}
					return;
				}
			}
			throw new Refusal(5021, "no such password");
		});
		s.methods.put("update_password", (p, a) -> {
			Device lock = ownedLock(s, p, "update_password");
			Pwd pwd = password(lock, p);
			String digits = sixDigits(p);
			checkRepeat(passwords(lock), digits, pwd.id);
			reachable(s, lock);
			pwd.digits = digits;
			setPermission(pwd, p.get("Permission"));
			pwd.updating = true;
			handToLock(s, pwd);
			a.put("serviceid", pwd.serviceId);
		});
		s.methods.put("set_password_nickname", (p, a) -> {
			Device lock = ownedLock(s, p, "set_password_nickname");
			password(lock, p).name = required(p, "Nickname");
		});
		s.methods.put("set_password_notify", (p, a) -> {
			Device lock = ownedLock(s, p, "set_password_notify");
			Pwd pwd = password(lock, p);
			String notify = required(p, "Notify");
			if (!"1".equals(notify) && !"2".equals(notify)) {
				throw new Refusal(4000, "Notify is 1 or 2");
			}
			pwd.notify = Integer.parseInt(notify);
		});
		s.methods.put("delete_password", (p, a) -> {
			Device lock = ownedLock(s, p, "delete_password");
			Pwd pwd = passwords(lock).get(intParam(p, "PasswordID"));
			if (pwd == null || pwd.operation == 2) {
				throw new Refusal(5021, "the password is deleted or being deleted");
			}
			if (pwd.isDefault == 1) {
				throw new Refusal(4001, "the owner password cannot be deleted");
			}
			reachable(s, lock);
			pwd.operation = 2;
			handToLock(s, pwd);
			a.put("serviceid", pwd.serviceId);
		});
		s.methods.put("send_sms_password_code", (p, a) -> {
			Device lock = ownedLock(s, p, "send_sms_password_code");
			Pwd pwd = password(lock, p);
			if (!pwd.digits.equals(p.get("Password"))) {
				throw new Refusal(4001, "not the password of " + pwd.id);
			}
			sms(s, required(p, "Slavename"), lock, pwd);
		});
		s.methods.put("fetch_fingerprints", (p, a) -> {
			Device lock = ownedLock(s, p, "fetch_fingerprints");
			Map<String, Object> list = new LinkedHashMap<String, Object>();
			for (Print print : fingerprints(lock)) {
				if (!print.pending) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("printid", print.printId);
					item.put("description", print.description);
					item.put("time", print.time);
					list.put(String.valueOf(print.printId), item);
				}
			}
			a.put("fingerprints", list);
		});
		s.methods.put("add_fingerprint", (p, a) -> {
			Device lock = ownedLock(s, p, "add_fingerprint");
			reachable(s, lock);
			Print print = new Print();
			print.dueAt = System.currentTimeMillis() + RELAY_MS;
			print.serviceId = s.randomText(16);
			fingerprints(lock).add(print);
			a.put("serviceid", print.serviceId);
		});
		s.methods.put("add_fingerprint_check", (p, a) -> {
			Device lock = ownedLock(s, p, "add_fingerprint_check");
			String serviceId = required(p, "ServiceID");
			for (Print print : fingerprints(lock)) {
				if (serviceId.equals(print.serviceId)) {
					if (print.pending) {
						throw new Refusal(5031, "the lock has not enrolled the fingerprint yet");
					}
					return;
				}
			}
			throw new Refusal(5021, "no such enrolment");
		});
		s.methods.put("fetch_lockevents", (p, a) -> {
			Device lock = ownedLock(s, p, "fetch_lockevents");
			int limit = p.containsKey("Limit") ? intParam(p, "Limit") : 20;
			int offset = p.containsKey("Offset") ? intParam(p, "Offset") : 0;
			// End: the page holds the events before it, newest first; Begin (the older screen): those after it
			long end = p.containsKey("End") ? Long.parseLong(p.get("End")) : Long.MAX_VALUE;
			long begin = p.containsKey("Begin") ? Long.parseLong(p.get("Begin")) : Long.MIN_VALUE;
			List<Object> page = new ArrayList<Object>();
			int skipped = 0;
			for (Map<String, Object> event : lockEvents(lock)) {
				long time = (Long) event.get("time");
				if (time < end && time > begin && page.size() < limit && skipped++ >= offset) {
					page.add(event);
				}
			}
			a.put("events", page);
		});
		for (String method : new String[] { "device_all_events_ms", "device_all_events_ms_inhome",
				"slave_device_all_events_ms", "slave_device_all_events_ms_inhome" }) {
			s.methods.put(method, (p, a) -> {
				boolean owner = !method.startsWith("slave_");
				Sensor sensor = sensorOf(s, p, method, owner);
				int limit = p.containsKey("Limit") ? intParam(p, "Limit") : 20;
				long begin = p.containsKey("begin") ? Long.parseLong(p.get("begin")) : Long.MAX_VALUE;
				List<Object> page = new ArrayList<Object>();
				for (Map<String, Object> event : sensorEvents(sensor)) {
					int code = (Integer) event.get("Event");
					boolean home = code == EVENT_HOME_ARRIVE || code == EVENT_HOME_LEAVE;
					if ((Long) event.get("Time") < begin && page.size() < limit
							&& (!home || method.endsWith("_inhome"))) {
						page.add(event);
					}
				}
				a.put("Events", page);
			});
		}
		s.methods.put("master_delete_deviceevent", (p, a) -> {
			Sensor sensor = sensorOf(s, p, "master_delete_deviceevent", true);
			long time = Long.parseLong(required(p, "time"));
			if (!removeEvents(sensor, time, time + 1)) {
				throw new Refusal(4001, "no event at " + time);
			}
		});
		s.methods.put("master_delete_deviceevent_scope", (p, a) -> {
			Sensor sensor = sensorOf(s, p, "master_delete_deviceevent_scope", true);
			long start = Long.parseLong(required(p, "time_start"));
			long end = Long.parseLong(required(p, "time_end"));
			if (end < start) {
				throw new Refusal(4000, "time_end before time_start");
			}
			removeEvents(sensor, start, end);
		});
	}

	// ---- the model's rules ----

	/** The lock of the request's UUID, of which the signed-in user is the owner. */
	private static Device ownedLock(CloudServer s, Map<String, String> p, String method) throws Refusal {
		Account account = s.signedIn(p, method);
		Device lock = s.devices.get(required(p, "UUID"));
		if (lock == null) {
			throw new Refusal(4001, "no such lock: " + p.get("UUID"));
		}
		Member member = lock.members.get(account.userName);
		if (member == null || member.role != 1) {
			throw new Refusal(4001, "not the owner of " + lock.uuid);
		}
		settle(lock);
		return lock;
	}

	/** The sensor of the request's DeviceID; its owner for the master methods, a shared user for slave_. */
	private static Sensor sensorOf(CloudServer s, Map<String, String> p, String method, boolean owner) throws Refusal {
		Account account = s.signedIn(p, method);
		Sensor sensor = s.sensors.get(required(p, "DeviceID"));
		Member member = sensor == null ? null : sensor.members.get(account.userName);
		if (member == null) {
			throw new Refusal(4001, "not a user of " + p.get("DeviceID"));
		}
		if ((member.role == 1) != owner) {
			throw new Refusal(4001, owner ? "only the owner may" : "the owner uses device_all_events_ms");
		}
		return sensor;
	}

	/** The server reaches a lock through its gateway: 3050 when either is offline. */
	private static void reachable(CloudServer s, Device lock) throws Refusal {
		Device gateway = s.devices.get(lock.parent);
		if (lock.online != 1 || (gateway != null && gateway.online != 1)) {
			throw new Refusal(3050, "the gateway or the lock is offline");
		}
	}

	private static void handToLock(CloudServer s, Pwd pwd) {
		pwd.stage = 1;
		pwd.dueAt = System.currentTimeMillis() + RELAY_MS;
		pwd.serviceId = s.randomText(16);
	}

	/** Carries out what the lock has done by now: passwords set or deleted, fingerprints enrolled. */
	private static void settle(Device lock) {
		long now = System.currentTimeMillis();
		for (Iterator<Pwd> it = passwords(lock).values().iterator(); it.hasNext();) {
			Pwd pwd = it.next();
			if (pwd.stage == 1 && pwd.dueAt <= now) {
				if (pwd.operation == 2) {
					it.remove();
				} else {
					pwd.stage = 3;
					pwd.updating = false;
				}
			}
		}
		List<Print> prints = fingerprints(lock);
		for (Print print : prints) {
			if (print.pending && print.dueAt <= now) {
				int max = 0;
				for (Print other : prints) {
					max = other.pending ? max : Math.max(max, other.printId);
				}
				print.printId = max + 1;
				print.description = "Fingerprint " + print.printId;
				print.time = print.dueAt / 1000;
				print.pending = false;
			}
		}
	}

	/** The JSON of a password, as PasswordListParser reads it. */
	private static Map<String, Object> describe(Pwd pwd) {
		long now = System.currentTimeMillis() / 1000;
		boolean future = pwd.permission == 2 && pwd.begin > now;
		boolean expired = pwd.permission == 2 && pwd.end <= now;
		// pwd_state: 1 not on the lock yet, 2 in force, 3 not yet in force, 4 expired
		int pwdState = pwd.stage != 3 && !pwd.updating && pwd.operation == 1 ? 1 : future ? 3 : expired ? 4 : 2;
		// status (PasswordInfoActivity, the owner button): 1 being set, 19 being changed, 5 being deleted,
		// 3 in force, 10 not yet, 9 expired
		int status = pwd.stage == 1 ? (pwd.operation == 2 ? 5 : pwd.updating ? 19 : 1)
				: future ? 10 : expired ? 9 : 3;
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", pwd.id);
		item.put("name", pwd.name);
		item.put("time", pwd.created);
		item.put("description", pwd.digits);
		item.put("is_default", pwd.isDefault);
		item.put("status", status);
		item.put("operation", pwd.operation);
		item.put("operation_stage", pwd.stage);
		item.put("permission_state", pwd.permission == 2 ? (future ? 3 : expired ? 4 : 2) : 2);
		item.put("pwd_state", pwdState);
		item.put("notify", pwd.notify);
		Map<String, Object> permission = new LinkedHashMap<String, Object>();
		permission.put("status", pwd.permission);
		permission.put("begin", pwd.begin);
		permission.put("end", pwd.end);
		item.put("permission", permission);
		return item;
	}

	private static String sixDigits(Map<String, String> p) throws Refusal {
		String digits = required(p, "Password");
		if (!digits.matches("[0-9]{6}")) {
			throw new Refusal(4000, "a password is 6 digits");
		}
		return digits;
	}

	/** 5030: the lock already has this password. */
	private static void checkRepeat(Map<Integer, Pwd> passwords, String digits, int except) throws Refusal {
		for (Pwd other : passwords.values()) {
			if (other.id != except && other.operation != 2 && other.digits.equals(digits)) {
				throw new Refusal(5030, "the lock has this password");
			}
		}
	}

	/** Permission: {"PermissionStatus":1} or {"PermissionStatus":2,"PermissionBegin":s,"PermissionEnd":s}. */
	private static void setPermission(Pwd pwd, String json) throws Refusal {
		int status = (int) jsonNumber(json, "PermissionStatus", 1);
		if (status == 2) {
			long begin = jsonNumber(json, "PermissionBegin", -1);
			long end = jsonNumber(json, "PermissionEnd", -1);
			if (begin < 0 || end <= begin) {
				throw new Refusal(4000, "bad permission range");
			}
			pwd.begin = begin;
			pwd.end = end;
		} else if (status != 1) {
			throw new Refusal(4000, "PermissionStatus is 1 or 2");
		}
		pwd.permission = status;
	}

	private static long jsonNumber(String json, String key, long absent) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?[0-9]+)").matcher(json == null ? "" : json);
		return m.find() ? Long.parseLong(m.group(1)) : absent;
	}

	private static Pwd password(Device lock, Map<String, String> p) throws Refusal {
		Pwd pwd = passwords(lock).get(intParam(p, "PasswordID"));
		if (pwd == null) {
			throw new Refusal(5021, "no such password");
		}
		return pwd;
	}

	private static int intParam(Map<String, String> p, String key) throws Refusal {
		try {
			return Integer.parseInt(required(p, key));
		} catch (NumberFormatException e) {
			throw new Refusal(4000, key + " is a number");
		}
	}

	private static int nextId(Device lock) {
		Integer last = (Integer) lock.props.get("lastPasswordId");
		int id = last == null ? 1 : last + 1;
		lock.props.put("lastPasswordId", id);
		return id;
	}

	private static void sms(CloudServer s, String phone, Device lock, Pwd pwd) {
		String text = "password " + pwd.digits + " (" + pwd.name + ") of lock " + lock.uuid;
		// The text is only printed and kept in the lock's "sms" props, where smsSent reads it;
		// unlike a real server, which sends the message to the phone, nothing reaches the number.
		System.out.println("SMS to " + phone + ": " + text);
		smsLog(lock).add(phone + ": " + text);
	}

	@SuppressWarnings("unchecked")
	private static Map<Integer, Pwd> passwords(Device lock) {
		return (Map<Integer, Pwd>) lock.props.computeIfAbsent("passwords", k -> new LinkedHashMap<Integer, Pwd>());
	}

	@SuppressWarnings("unchecked")
	private static List<Print> fingerprints(Device lock) {
		return (List<Print>) lock.props.computeIfAbsent("fingerprints", k -> new ArrayList<Print>());
	}

	/** Newest first. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> lockEvents(Device lock) {
		return (List<Map<String, Object>>) lock.props.computeIfAbsent("lockevents",
				k -> new ArrayList<Map<String, Object>>());
	}

	@SuppressWarnings("unchecked")
	private static List<String> smsLog(Device lock) {
		return (List<String>) lock.props.computeIfAbsent("sms", k -> new ArrayList<String>());
	}

	/** Newest first. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> sensorEvents(Sensor sensor) {
		return (List<Map<String, Object>>) sensor.props.computeIfAbsent("events",
				k -> new ArrayList<Map<String, Object>>());
	}

	private static boolean removeEvents(Sensor sensor, long start, long end) {
		boolean removed = false;
		for (Iterator<Map<String, Object>> it = sensorEvents(sensor).iterator(); it.hasNext();) {
			long time = (Long) it.next().get("Time");
			if (time >= start && time < end) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	private static void insertNewestFirst(List<Map<String, Object>> events, Map<String, Object> event, String timeKey) {
		int i = 0;
		while (i < events.size() && (Long) events.get(i).get(timeKey) > (Long) event.get(timeKey)) {
			i++;
		}
		events.add(i, event);
	}

	// ---- what the devices report, and what tests read ----

	/**
	 * The lock reports (through its gateway) an unlock at the time (ms): with a password (source 2, the
	 * password's id and name) when digits is one of its passwords, else with a user's key (source 1, the user name
	 * in extra).
	 */
	public static void unlocked(CloudServer s, String uuid, long time, String digitsOrUser) {
		synchronized (s) {
			Device lock = s.devices.get(uuid);
			Map<String, Object> event = new LinkedHashMap<String, Object>();
			event.put("time", time);
			event.put("eventid", 1);
			Pwd by = null;
			for (Pwd pwd : passwords(lock).values()) {
				by = pwd.digits.equals(digitsOrUser) ? pwd : by;
			}
			event.put("source", by != null ? 2 : 1);
			event.put("sourceid", by != null ? by.id : 0);
			event.put("source_name", by != null ? by.name : "");
			event.put("extra", by != null ? "" : digitsOrUser);
			insertNewestFirst(lockEvents(lock), event, "time");
		}
	}

	/**
	 * The sensor reports an event at the time (ms): door open 1 / closed 2, switch on 6 / off 7, or a user
	 * (user name) coming home 11 / leaving 12.
	 */
	public static void sensed(CloudServer s, String deviceId, long time, int event, String userName) {
		synchronized (s) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("Event", event);
			item.put("Time", time);
			item.put("Username", userName == null ? "" : userName);
			insertNewestFirst(sensorEvents(s.sensors.get(deviceId)), item, "Time");
		}
	}

	/** A password the lock already has (set earlier), permanent; the owner's when owner is true. */
	public static void hasPassword(CloudServer s, String uuid, String name, String digits, boolean owner) {
		synchronized (s) {
			Device lock = s.devices.get(uuid);
			Pwd pwd = new Pwd(owner ? OWNER_ID : nextId(lock));
			pwd.isDefault = owner ? 1 : 0;
			pwd.name = name;
			pwd.digits = digits;
			pwd.stage = 3;
			passwords(lock).put(pwd.id, pwd);
		}
	}

	/** The lock's passwords as "id name digits", the owner's first when it has one. */
	public static List<String> passwordsOf(CloudServer s, String uuid) {
		synchronized (s) {
			Device lock = s.devices.get(uuid);
			settle(lock);
			List<String> list = new ArrayList<String>();
			for (Pwd pwd : passwords(lock).values()) {
				String line = pwd.id + " " + pwd.name + " " + pwd.digits + (pwd.notify == 2 ? " silent" : "")
						+ (pwd.permission == 2 ? " " + pwd.begin + "-" + pwd.end : "");
				if (pwd.isDefault == 1) {
					list.add(0, line);
				} else {
					list.add(line);
				}
			}
			return list;
		}
	}

	/** The SMS the server sent with passwords of the lock, as "phone: text". */
	public static List<String> smsSent(CloudServer s, String uuid) {
		synchronized (s) {
			return new ArrayList<String>(smsLog(s.devices.get(uuid)));
		}
	}

	/** The times (ms) of a sensor's events, newest first. */
	public static List<Long> eventTimes(CloudServer s, String deviceId) {
		synchronized (s) {
			List<Long> times = new ArrayList<Long>();
			for (Map<String, Object> event : sensorEvents(s.sensors.get(deviceId))) {
				times.add((Long) event.get("Time"));
			}
			return times;
		}
	}
}
