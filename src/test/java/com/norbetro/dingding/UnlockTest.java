/*
 * Runs BLE key and touch-unlock scenarios in Robolectric against a CloudServer and a BleLock bound
 * to it, and checks the protocol helpers (CRC, frames, parsed answers, unlock packet) byte by
 * byte. Each test signs in through the real screens, gets or resets the lock's key, then drives
 * BleTouchService. The private run helper drives everything: it advances the main looper, sleeps
 * briefly so worker threads get real time, and hands started service intents to one shared
 * BleTouchService. The @After step stops that service's scan thread before the lock and server go
 * away.
 */
package com.norbetro.dingding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbetro.ble.protocol.BleCommand;
import com.norbetro.ble.protocol.BleStack;
import com.norbetro.ble.protocol.ByteUtil;
import com.norbetro.ble.protocol.Crc16;
import com.norbetro.ble.protocol.FrameL1;
import com.norbetro.ble.protocol.StatusCommand;
import com.norbetro.ble.protocol.UuidCommand;
import com.norbetro.dingding.data.BleInfo;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.service.BleTouchService;
import com.norbetro.dingding.ui.LockerDetailActivity;
import com.norbetro.dingding.ui.LockerViewActivity;
import com.norbetro.dingding.ui.LockerViewActivityOld;


import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import standin.BleLock;
import standin.CloudServer;
import standin.Devices;
import standin.Keys;

/** Unlocking: the lock's BLE key from the server, and touch unlock against the lock stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
	static final String USER = "13800000001";
	/**
	 * Twenty characters long; the unlock token mixes in its last ten characters (substring from
	 * index 10).
	 */
	static final String LOCK = "10200100100000000001";

	private CloudServer server;
	private BleLock lock;
	private Application app;
	/**
	 * Stays null until run delivers the first start intent for BleTouchService; after that, the
	 * same instance receives every later start command.
	 */
	private BleTouchService touchService;

	@Before
	public void serve() throws Exception {
		server = AppHost.serve();
		server.addAccount(USER, "secret1");
		server.addDevice(USER, LOCK, "102001001");
		Devices.setDevice(server, LOCK, "Front door", true, 80);
		app = RuntimeEnvironment.getApplication();
		// The lock is built on the same server, so it holds whatever key the server last issued
		// for LOCK.
		lock = new BleLock(server, LOCK, "C0:11:22:33:44:55");
	}

	@After
	public void stop() {
		if (touchService != null) {
			// Stopped first so the scan thread does not keep talking to a lock or server that the
			// next lines shut down.
			touchService.stopScanThread();
		}
		lock.away();
		server.stop();
	}

	@Test
	public void lockScreenGetsTheKey() {
		Activity screen = openLock();
		screen.findViewById(R.id.iv_reset_ble).performClick();
		run(5);
		assertEquals("蓝牙钥匙生成成功", ShadowToast.getTextOfLatestToast());
		// The key the server issued and the key the app stored must carry the same token.
		assertEquals(Keys.keyOf(server, LOCK, USER).get("token"), appKey().token);
	}

	@Test
	public void lockDetailResetsTheKey() {
		Keys.giveKey(server, LOCK, USER);
		// Kept so the test can show that the reset on the detail screen produced a different
		// token.
		Object oldToken = Keys.keyOf(server, LOCK, USER).get("token");
		Activity screen = openLock();
		AppHost.tap(screen.findViewById(R.id.ll_right_btn));
		Activity detail = AppHost.follow(screen, 3);
		assertEquals(LockerDetailActivity.class, detail.getClass());
		detail.findViewById(R.id.btn_reset).performClick();
		run(5);
		Map<String, Object> key = Keys.keyOf(server, LOCK, USER);
		assertNotEquals(oldToken, key.get("token"));
		assertEquals(key.get("token"), appKey().token);
		assertTrue(AppHost.describe(detail), AppHost.describe(detail).contains("生成于"));
		AppHost.tap(detail.findViewById(R.id.ll_left_btn));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void touchUnlockOpensTheLockNearAndNotWhenOff() {
		Keys.giveKey(server, LOCK, USER);
		LockerViewActivity screen = touchOn();
		lock.near(-60);
		run(2);
		lock.away();
		// A strong signal (-60) should open the lock, and the first status the lock records is 0.
		assertEquals(Integer.valueOf(0), lock.statuses().get(0));
		assertEquals(R.drawable.btn_finish_suo_pressed,
				shadowOf(((ImageView) screen.findViewById(R.id.iv_unlock)).getDrawable()).getCreatedFromResId());

		// Makes ActivityManager report this screen as the top task before the weak-signal attempt,
		// whose outcome is read from the latest toast.
		onTop(screen);
		lock.near(-90);
		run(3);
		lock.away();
		assertEquals("请将手机靠近门锁", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.switch_btn).performClick();
		run(1);
		// Touch unlock is now switched off, so bringing the lock near must not add any status.
		int opened = lock.statuses().size();
		lock.near(-60);
		run(3);
		assertEquals(opened, lock.statuses().size());
	}

	@Test
	public void touchServiceLetsGoOfItsLockAndScanWhenStoppedOrDestroyed() {
		Keys.giveKey(server, LOCK, USER);
		touchOn();
		touchService.onStartCommand(new Intent("ding.action.touch.thread.start"), 0, 1);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		touchService.onStartCommand(new Intent("ding.action.touch.thread.stop"), 0, 1);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		touchService.onStartCommand(new Intent("ding.action.touch.thread.start"), 0, 1);
		int receivers = shadowOf(app).getRegisteredReceivers().size();
		touchService.onDestroy();
		// Destroying the service must remove exactly three receivers from the application and
		// release the wake lock.
		assertEquals(receivers - 3, shadowOf(app).getRegisteredReceivers().size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		run(1);
		// After a second of running, no live thread may still carry the scan thread's name.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.isAlive() && "ble scan thread".equals(thread.getName()));
		}
	}

	@Test
	public void oldLockScreenShowsAFailedUnlock() {
		Keys.giveKey(server, LOCK, USER);
		openLock();
		AppHost.start(new Intent(app, LockerViewActivityOld.class).putExtra("uuid", LOCK));
		// The errno 9 broadcast for this uuid must make the old screen show the token-invalid
		// toast.
		app.sendBroadcast(new Intent("ding.action.update.unlockstatus")
				.putExtra("ding.action.update.uuid", LOCK).putExtra("ding.action.update.errno", 9));
		run(1);
		assertEquals(app.getString(R.string.toast_unlock_fail_token_invalid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void staleKeyIsRefused() {
		Keys.giveKey(server, LOCK, USER);
		touchOn();
		// A second key from the server replaces the lock's key, while the app still holds the
		// first one.
		Keys.giveKey(server, LOCK, USER); // reset from elsewhere: the lock holds another key
		lock.near(-60);
		run(2);
		assertEquals(Integer.valueOf(4), lock.statuses().get(0));
		assertEquals("密钥错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lockWithWrongTimeRefuses() {
		Keys.giveKey(server, LOCK, USER);
		touchOn();
		// The lock's clock runs 3600 s off from the time that the unlock packet carries.
		lock.setClockSkew(3600);
		lock.near(-60);
		run(2);
		assertEquals(Integer.valueOf(3), lock.statuses().get(0));
		assertEquals(app.getString(R.string.toast_lcok_time_is_wrong), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void silentLockTimesOut() {
		Keys.giveKey(server, LOCK, USER);
		touchOn();
		lock.silentAfterUuid();
		lock.near(-60);
		run(2);
		lock.away();
		// Ten seconds of looper time pass with no answer after the uuid step, so the app's timeout
		// has to fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		run(1);
		assertTrue(lock.statuses().isEmpty());
		assertEquals(app.getString(R.string.toast_unlock_fail_timeout), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void crcIsCrc16Arc() {
		// 0xBB3D is the standard check value of CRC-16/ARC for the ASCII bytes "123456789".
		assertEquals(0xBB3D, Crc16.crc16("123456789".getBytes()));
		byte[] all = new byte[256];
		for (int i = 0; i < 256; i++) {
			all[i] = (byte) i;
		}
		int crc = 0; // CRC-16/ARC bit by bit: polynomial 0xA001 (reflected 0x8005), start 0
		for (byte b : all) {
			crc ^= b & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				// Each bit: if the low bit is set, shift right and XOR with 0xA001; otherwise just
				// shift.
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
			}
		}
		assertEquals(crc, Crc16.crc16(all));
	}

	@Test
	public void framesCarryLengthCrcAndSequenceAndRejectDamage() {
		byte[] payload = {4, 0, 1, 0, 1, (byte) 0xC8};
		byte[] first = FrameL1.wrapFrame(payload);
		byte[] frame = FrameL1.wrapFrame(payload);
		int crc = Crc16.crc16(payload);
		// Header layout shown here: magic 0xAB, two zero bytes, length 6, then the payload CRC,
		// high byte first; bytes 6 and 7 carry the sequence.
		assertArrayEquals(new byte[] {(byte) 0xAB, 0, 0, 6, (byte) (crc >> 8), (byte) crc}, Arrays.copyOf(frame, 6));
		// Each wrapFrame call moves the sequence number up by one.
		assertEquals(ByteUtil.bytesToShort(first[6], first[7]) + 1, ByteUtil.bytesToShort(frame[6], frame[7]));
		BleCommand parsed = (BleCommand) FrameL1.parseFrame(frame);
		assertArrayEquals(payload, parsed.payload);
		assertEquals(ByteUtil.bytesToShort(frame[6], frame[7]), parsed.seqId);

		byte[] damaged = frame.clone();
		// Index 10 is the third payload byte (the header takes eight), so flipping a bit there
		// breaks the CRC check.
		damaged[10] ^= 1;
		assertNull(FrameL1.parseFrame(damaged));
		assertNull(FrameL1.parseFrame(Arrays.copyOf(frame, frame.length - 1)));
		byte[] noMagic = frame.clone();
		noMagic[0] = 0;
		assertNull(FrameL1.parseFrame(noMagic));
		byte[] ack = BleStack.buildAckFrame(0x0102, true);
		// An ack frame has 8 in byte 1, zero length and CRC, and the sequence 0x0102 in its last
		// two bytes.
		assertArrayEquals(new byte[] {(byte) 0xAB, 8, 0, 0, 0, 0, 1, 2}, ack);
		assertEquals(1, BleStack.parse(ack).msgType);
	}

	@Test
	public void lockAnswersBecomeStatusAndUuidCommands() {
		StatusCommand status = (StatusCommand) BleStack.parse(FrameL1.wrapFrame(new byte[] {4, 0, 1, 0, 1, 2}));
		assertEquals(2, status.status);
		byte[] uuid = LOCK.getBytes();
		byte[] answer = new byte[9 + uuid.length];
		// The answer is a nine-byte header whose last byte holds the uuid length, followed by the
		// uuid bytes.
		System.arraycopy(new byte[] {5, 0, 1, 0, 1, 0, 2, 0, (byte) uuid.length}, 0, answer, 0, 9);
		System.arraycopy(uuid, 0, answer, 9, uuid.length);
		UuidCommand query = (UuidCommand) BleStack.parse(FrameL1.wrapFrame(answer));
		assertEquals(0, query.code);
		assertEquals(LOCK, query.uuid);
		// A payload with unknown type 9 parses to null.
		assertNull(BleStack.parse(FrameL1.wrapFrame(new byte[] {9, 0})));
	}

	@Test
	public void unlockCarriesTimeKeyIdAndTokenFromSecret() throws Exception {
		BleInfo key = new BleInfo();
		key.uuid = LOCK;
		key.id = 7;
		key.secret = "0123456789abcdef";
		key.token = "abcdefghijklmnopqrstuvwxyz012345";
		byte[] payload = ((BleCommand) FrameL1.parseFrame(BleStack.buildUnlockPacket(key))).payload;
		assertEquals(49, payload.length);
		assertArrayEquals(new byte[] {4, 0, 3, 0, 4}, Arrays.copyOf(payload, 5));
		// Bytes 5 to 8 are the Unix time in seconds, big-endian; the 0xFFL on the first byte keeps
		// it from going negative.
		long time = ((payload[5] & 0xFFL) << 24) | ((payload[6] & 0xFF) << 16) | ((payload[7] & 0xFF) << 8) | (payload[8] & 0xFF);
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 5);
		// Key-id field with id 7, then the header of the 32-byte token field.
		assertArrayEquals(new byte[] {5, 0, 2, 0, 7, 4, 0, 32}, Arrays.copyOfRange(payload, 9, 17));
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.secret.getBytes(), "AES"));
		// The plaintext is the ten uuid characters plus about ten decimal digits of seconds (20
		// bytes), so PKCS5 pads it to 32 bytes, one per token character.
		byte[] token = aes.doFinal((LOCK.substring(10) + time).getBytes());
		for (int i = 0; i < 32; i++) {
			token[i] ^= key.token.charAt(i);
		}
		assertArrayEquals(Arrays.copyOf(token, 32), Arrays.copyOfRange(payload, 17, 49));
		// A token shorter than the 32 bytes needed for the XOR gives null.
		assertNull(BleStack.makeAuthToken("too short".getBytes(), key.secret, LOCK.substring(10), time));
	}

	/** Logs in and opens the lock's screen from the device list. */
	private LockerViewActivity openLock() {
		Activity list = AppHost.signIn(USER, "secret1");
		((ListView) list.findViewById(R.id.Lv_device)).performItemClick(null, 1, 0);
		// Position 1 of the device list opens LockerViewActivity for LOCK, the only device that
		// was added.
		return (LockerViewActivity) AppHost.follow(list, 3);
	}

	private LockerViewActivity touchOn() {
		LockerViewActivity screen = openLock();
		// Turns touch unlock on; run then delivers the resulting service start to touchService.
		screen.findViewById(R.id.switch_btn).performClick();
		run(1);
		return screen;
	}

	private BleInfo appKey() {
		// The key as the app stored it, found by the lock's uuid.
		return BleManager.getInstance(app).findBleKeyByUuid(LOCK);
	}

	/** The system's running tasks: this screen on top. */
	private void onTop(Activity screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, screen.getClass());
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Idles the main looper for about the given seconds, letting worker threads run, and starts the
	 * touch service as the system does when the app asks for it.
	 */
	private void run(int seconds) {
		// Real wall-clock time bounds the loop, while each pass advances looper time by 100 ms, so
		// looper time runs ahead of the clock.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Drains every queued service start; intents for other services are consumed but
			// ignored.
			for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
				if (intent.getComponent() != null
						&& BleTouchService.class.getName().equals(intent.getComponent().getClassName())) {
					if (touchService == null) {
						touchService = Robolectric.buildService(BleTouchService.class, intent).create().get();
					}
					touchService.onStartCommand(intent, 0, 1);
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early without failing.
				return;
			}
		}
	}
}
