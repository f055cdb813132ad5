/*
 * Stand-in for the door lock's Bluetooth LE side, the device the app unlocks (data/BleManager,
 * service/BleTouchService). It lives in Robolectric's Bluetooth shadows: it advertises to the
 * adapter's LE scans at the signal strength the test gives (near/away), and when the app connects it
 * plays a GATT server with the Nordic-UART service 6e400001 (the app writes to 6e400002, the lock
 * notifies on 6e400003 once the app has written its CCCD 2902). Every radio event reaches the app
 * later on the main looper, as the Bluetooth stack's callbacks do, and none after the app closed the
 * connection.
 *
 * What the lock speaks (its own code, not the app's): L1 frames [0xAB, flags (bit 3 = ACK),
 * length(2), CRC-16/ARC of the payload(2), sequence(2), payload], numbers most significant byte
 * first; payload = [command, 0, TLVs key(1) length(2) value]. It ACKs every frame it gets and sends
 * its answers in 20-byte notifications: to the query (command 5) command 5 with code 0 and its uuid,
 * to the unlock (command 4: time 3, key id 5, token 4) command 4 with a status: 4 for a token that
 * is not AES-ECB(secret, uuid[10..] + time) XOR the key's token for a key it holds, 2 or 3 for a
 * time ahead of or behind its clock by more than TIME_WINDOW seconds, 0 (the door opens) otherwise.
 * It holds the keys the servers' stand-in has pushed to it (Keys.heldKeys).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class BleLock implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

	static final UUID UART = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** Seconds a token's time may differ from the lock's clock. */
	static final int TIME_WINDOW = 60;
	static final long RADIO_MILLIS = 10;
	static final long ADVERTISE_MILLIS = 100;

	private final CloudServer server;
	private final String uuid;
	public final BluetoothDevice device;
	private final Handler radio = new Handler(Looper.getMainLooper());
	private volatile Integer rssi;
	private long clockSkew;
	private boolean silentAfterUuid;
	private int sendSeq;
	private final List<Integer> statuses = new ArrayList<Integer>();

	/** The lock with this uuid in the servers' stand-in, at this Bluetooth address. */
	public BleLock(CloudServer server, String uuid, String address) {
		this.server = server;
		this.uuid = uuid;
		this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setGattConnectionInterceptor(this);
	}

	/** The phone comes within reach: the lock is seen at this signal strength from now on. */
	public void near(int rssi) {
		boolean advertising = this.rssi != null;
		this.rssi = rssi;
		if (!advertising) {
			radio.post(this::advertise);
		}
	}

	/** The phone is out of reach: no more advertising, and no connection comes up. */
	public void away() {
		// Only stops advertising and blocks new connections; a link that is already up stays up,
		// whereas a real BLE link out of range drops after its supervision timeout and the app
		// sees a disconnect.
		rssi = null;
	}

	/** The lock's clock runs this many seconds off. */
	public void setClockSkew(long seconds) {
		clockSkew = seconds;
	}

	/** The lock answers the query but nothing after it (a jammed lock). */
	public void silentAfterUuid() {
		silentAfterUuid = true;
	}

	/** The unlock statuses the lock has answered, in order (0 = opened). */
	public synchronized List<Integer> statuses() {
		return new ArrayList<Integer>(statuses);
	}

	private void advertise() {
		Integer strength = rssi;
		if (strength == null) {
			return;
		}
		for (BluetoothAdapter.LeScanCallback scan : scans()) {
			// The scan record passed is empty, whereas on a real device Android hands the callback
			// the raw advertising data the lock sent.
			scan.onLeScan(device, strength, new byte[0]);
		}
		radio.postDelayed(this::advertise, ADVERTISE_MILLIS);
	}

	private static List<BluetoothAdapter.LeScanCallback> scans() {
		while (true) {
			try {
				return new ArrayList<BluetoothAdapter.LeScanCallback>(
						shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
			} catch (ConcurrentModificationException e) {
				// a scan started or stopped meanwhile on the app's scan thread: look again
			}
		}
	}

	@Override
	public void onNewGattConnection(BluetoothGatt gatt) {
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		tx.addDescriptor(new BluetoothGattDescriptor(CCCD,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(rx);
		service.addCharacteristic(tx);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(tx);
		shadow.setGattCallback(new Link(gatt, shadow.getGattCallback(), tx));
		if (rssi != null) {
			// While the lock is away the connect attempt never hears back, whereas a real direct
			// connection attempt times out and reports a failed connection state change.
			radio.postDelayed(() -> shadow.notifyConnection(device.getAddress()), RADIO_MILLIS);
		}
	}

	/** One connection: hands the shadow's callbacks on to the app later, and hears what the app writes. */
	private class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final BluetoothGattCallback app;
		final BluetoothGattCharacteristic tx;
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		boolean notifying;
		boolean silent;

		Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic tx) {
			this.gatt = gatt;
			this.app = app;
			this.tx = tx;
		}

		void later(Runnable event) {
			// Runs every event on the main looper after RADIO_MILLIS, whereas Android's Bluetooth
			// stack calls the app's callback on a binder thread when connectGatt was given no
			// Handler.
			radio.postDelayed(() -> {
				if (!shadowOf(gatt).isClosed()) {
					event.run();
				}
			}, RADIO_MILLIS);
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			later(() -> app.onConnectionStateChange(g, status, newState));
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			later(() -> app.onServicesDiscovered(g, status));
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			if (CCCD.equals(descriptor.getUuid()) && descriptor.getCharacteristic() == tx) {
				notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
			later(() -> app.onDescriptorWrite(g, descriptor, status));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			later(() -> app.onCharacteristicWrite(g, characteristic, status));
			if (RX.equals(characteristic.getUuid())) {
				byte[] chunk = characteristic.getValue();
				received.write(chunk, 0, chunk.length);
				readFrames();
			}
		}

		private void readFrames() {
			byte[] in = received.toByteArray();
			int at = 0;
			while (in.length - at >= 8) {
				if ((in[at] & 0xFF) != 0xAB) {
					at = in.length; // not a frame start: drop what came
					break;
				}
				if ((in[at + 1] & 0x08) != 0) {
					at += 8; // the app's ACK
					continue;
				}
				int length = u16(in, at + 2);
				if (in.length - at < 8 + length) {
					break;
				}
				byte[] payload = Arrays.copyOfRange(in, at + 8, at + 8 + length);
				int crc = u16(in, at + 4);
				int seq = u16(in, at + 6);
				at += 8 + length;
				if (crc16(payload) == crc && !silent) {
					send(new byte[] {(byte) 0xAB, 0x08, 0, 0, 0, 0, (byte) (seq >> 8), (byte) seq});
					answer(payload);
				}
			}
			received.reset();
			received.write(in, at, in.length - at);
		}

		private void answer(byte[] payload) {
			Map<Integer, byte[]> tlv = tlvs(payload);
			int command = payload[0] & 0xFF;
			if (command == 5) {
				byte[] id = uuid.getBytes(StandardCharsets.US_ASCII);
				send(frame(5, concat(tlv(1, new byte[] {0}), tlv(2, id))));
				silent = silentAfterUuid;
			} else if (command == 4) {
				int status = check(tlv);
				synchronized (BleLock.this) {
					statuses.add(status);
				}
				send(frame(4, tlv(1, new byte[] {(byte) status})));
			}
		}

		/** Notifies a frame in 20-byte chunks, if the app has turned notifications on. */
		private void send(byte[] frame) {
			for (int at = 0; at < frame.length; at += 20) {
				byte[] chunk = Arrays.copyOfRange(frame, at, Math.min(frame.length, at + 20));
				later(() -> {
					if (notifying) {
						tx.setValue(chunk);
						app.onCharacteristicChanged(gatt, tx);
					}
				});
			}
		}
	}

	private int check(Map<Integer, byte[]> tlv) {
		byte[] time = tlv.get(3);
		byte[] id = tlv.get(5);
		byte[] token = tlv.get(4);
		if (time == null || time.length != 4 || id == null || id.length != 2 || token == null || token.length != 32) {
			return 4;
		}
		long seconds = ((long) u16(time, 0) << 16) | u16(time, 2);
		Map<String, Object> key = Keys.heldKeys(server, uuid).get(u16(id, 0));
		if (key == null) {
			return 4;
		}
		byte[] expected;
		try {
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CloudServer.keyBytes((String) key.get("secret")), "AES"));
			expected = aes.doFinal((uuid.substring(10) + seconds).getBytes(StandardCharsets.US_ASCII));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		byte[] keyToken = ((String) key.get("token")).getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i < 32; i++) {
			if ((byte) (expected[i] ^ keyToken[i]) != token[i]) {
				return 4;
			}
		}
		long now = System.currentTimeMillis() / 1000 + clockSkew;
		if (seconds > now + TIME_WINDOW) {
			return 2;
		}
		if (seconds < now - TIME_WINDOW) {
			return 3;
		}
		return 0;
	}

	private byte[] frame(int command, byte[] tlvs) {
		byte[] payload = concat(new byte[] {(byte) command, 0}, tlvs);
		int crc = crc16(payload);
		int seq = sendSeq++;
		byte[] header = {(byte) 0xAB, 0, (byte) (payload.length >> 8), (byte) payload.length,
				(byte) (crc >> 8), (byte) crc, (byte) (seq >> 8), (byte) seq};
		return concat(header, payload);
	}

	private static Map<Integer, byte[]> tlvs(byte[] payload) {
		Map<Integer, byte[]> values = new HashMap<Integer, byte[]>();
		for (int at = 2; at + 3 <= payload.length;) {
			int length = u16(payload, at + 1);
			if (at + 3 + length > payload.length) {
				break;
			}
			values.put(payload[at] & 0xFF, Arrays.copyOfRange(payload, at + 3, at + 3 + length));
			at += 3 + length;
		}
		return values;
	}

	private static byte[] tlv(int key, byte[] value) {
		return concat(new byte[] {(byte) key, (byte) (value.length >> 8), (byte) value.length}, value);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}

	private static int u16(byte[] b, int at) {
		return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
	}

	/** CRC-16/ARC: polynomial 0x8005 reflected (0xA001), initial value 0. */
	static int crc16(byte[] data) {
		int crc = 0;
		for (byte b : data) {
			crc ^= b & 0xFF;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
			}
		}
		return crc;
	}
}
