/*
 * Stand-in for the servers' methods for push registration and acknowledgement, home and away, and the general screens. Part of the servers' stand-in, CloudServer.
 * push_info keeps the push ids of an account's phone (both the device server and the restful server are told,
 * the same state answers both); push_ack records an alert the phone has received; delete_push_info forgets the
 * ids. in_home / in_slave_home set whether the owner / a shared user of a sensor is at home (1) or away (2), kept
 * in that member's props under "inhome" (with "inhome_time"), which Devices writes into the sensor list.
 * (voip_times_left, the phone reminders left for a sensor, is answered by Devices.)
 */
package standin;

import static standin.CloudServer.required;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.CloudServer.Account;
import standin.CloudServer.Member;
import standin.CloudServer.Refusal;
import standin.CloudServer.Sensor;

public class Background {

	/** Per server: the push ids of each account (PushUserID, PushChannelID, OSID). */
	private static final Map<CloudServer, Map<String, Map<String, String>>> PUSH_INFO =
			Collections.synchronizedMap(new WeakHashMap<CloudServer, Map<String, Map<String, String>>>());
	/** Per server: the alerts acknowledged by each account, as "DeviceID/eventid/time". */
	private static final Map<CloudServer, Map<String, List<String>>> ACKS =
			Collections.synchronizedMap(new WeakHashMap<CloudServer, Map<String, List<String>>>());

	static void register(CloudServer s) {
		PUSH_INFO.put(s, new HashMap<String, Map<String, String>>());
		ACKS.put(s, new HashMap<String, List<String>>());
		s.methods.put("push_info", (p, a) -> {
			Account account = s.signedIn(p, "push_info");
			Map<String, String> ids = new HashMap<String, String>();
			ids.put("PushUserID", required(p, "PushUserID"));
			ids.put("PushChannelID", required(p, "PushChannelID"));
			ids.put("OSID", p.get("OSID"));
			PUSH_INFO.get(s).put(account.userName, ids);
		});
		s.methods.put("delete_push_info", (p, a) -> {
			Account account = s.signedIn(p, "delete_push_info");
			PUSH_INFO.get(s).remove(account.userName);
		});
		s.methods.put("push_ack", (p, a) -> {
			Account account = s.signedIn(p, "push_ack");
			String deviceId = required(p, "DeviceID");
			if (!s.devices.containsKey(deviceId) && !s.sensors.containsKey(deviceId)) {
				throw new Refusal(4001, "no such device: " + deviceId);
			}
			List<String> acks = ACKS.get(s).get(account.userName);
			if (acks == null) {
				acks = new ArrayList<String>();
				ACKS.get(s).put(account.userName, acks);
			}
			acks.add(deviceId + "/" + required(p, "eventid") + "/" + required(p, "time"));
		});
		s.methods.put("in_home", (p, a) -> setInHome(s, p, "in_home", true));
		s.methods.put("in_slave_home", (p, a) -> setInHome(s, p, "in_slave_home", false));
	}

	/** Home (1) or away (2) of the signed-in owner / shared user of a sensor. */
	private static void setInHome(CloudServer s, Map<String, String> p, String method, boolean owner) throws Refusal {
		Account account = s.signedIn(p, method);
		Sensor sensor = sensorOf(s, account, required(p, "DeviceID"));
		Member member = sensor.members.get(account.userName);
		if ((member.role == 1) != owner) {
			throw new Refusal(4001, owner ? "not the owner" : "the owner uses in_home");
		}
		String value = required(p, "inhome_value");
		if (!"1".equals(value) && !"2".equals(value)) {
			throw new Refusal(4000, "inhome_value is 1 or 2");
		}
		member.props.put("inhome", Integer.parseInt(value));
		String time = p.get("time");
		member.props.put("inhome_time", time != null ? Long.parseLong(time) : System.currentTimeMillis());
	}

	private static Sensor sensorOf(CloudServer s, Account account, String deviceId) throws Refusal {
		Sensor sensor = s.sensors.get(deviceId);
		if (sensor == null || !sensor.members.containsKey(account.userName)) {
			throw new Refusal(4001, "not a user of " + deviceId);
		}
		return sensor;
	}

	// ---- for tests ----

	/** The push ids the account's phone registered (PushUserID, PushChannelID, OSID), or null. */
	public static Map<String, String> pushInfo(CloudServer s, String userName) {
		synchronized (s) {
			Map<String, String> ids = PUSH_INFO.get(s).get(userName);
			return ids == null ? null : new HashMap<String, String>(ids);
		}
	}

	/** The alerts the account acknowledged, as "DeviceID/eventid/time". */
	public static List<String> pushAcks(CloudServer s, String userName) {
		synchronized (s) {
			List<String> acks = ACKS.get(s).get(userName);
			return acks == null ? new ArrayList<String>() : new ArrayList<String>(acks);
		}
	}

	/** Home (1), away (2) or not told (0) for a user of a sensor. */
	public static int inHome(CloudServer s, String deviceId, String userName) {
		synchronized (s) {
			Object value = s.sensors.get(deviceId).members.get(userName).props.get("inhome");
			return value == null ? 0 : (Integer) value;
		}
	}
}
