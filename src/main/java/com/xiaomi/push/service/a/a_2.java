/*
 * Keeps at most one pending wakeup broadcast alarm on the elapsed-realtime clock. a(boolean)
 * builds an intent aimed at the app's own package and schedules it either now or at the next
 * interval boundary. a() cancels the alarm, and b() reports whether one is pending. The single
 * PendingIntent field is the shared state, guarded by instance synchronization.
 */
package com.xiaomi.push.service.a;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.xiaomi.a.a.a.c_2;
import com.xiaomi.e.u;
import com.xiaomi.push.service.az;

public class a_2 {
	private PendingIntent a = null;

	private Context b = null;

	public a_2(Context context) {
		this.b = context;
	}

	// Next multiple of the interval on the elapsed-realtime clock
	private long a(long j) {
		// E.g. interval 300 at elapsed time 1000 gives 300 * (3 + 1) = 1200.
		return j * ((SystemClock.elapsedRealtime() / j) + 1);
	}

	// AlarmManager.setExact is looked up reflectively
	private void a(AlarmManager alarmManager, long j, PendingIntent pendingIntent) {
		try {
			AlarmManager.class.getMethod("setExact", new Class[]{Integer.TYPE, Long.TYPE, PendingIntent.class}).invoke(alarmManager, new Object[]{Integer.valueOf(2), Long.valueOf(j), pendingIntent});
		} catch (Exception e) {
			c_2.a(e);
		}
	}

	public synchronized void a() {
		if (this.a != null) {
			((AlarmManager) this.b.getSystemService("alarm")).cancel(this.a);
			this.a = null;
			c_2.b("unregister timer");
		}
	}

	public synchronized void a(Intent intent, long j) {
		// While an alarm is pending, new requests are ignored, so a() must run before
		// rescheduling.
		if (this.a == null) {
			AlarmManager alarmManager = (AlarmManager) this.b.getSystemService("alarm");
			this.a = PendingIntent.getBroadcast(this.b, 0, intent, 0);
			// From API 19 on, set is inexact, so setExact is used there.
			if (Build.VERSION.SDK_INT >= 19) {
				a(alarmManager, j, this.a);
			} else {
				alarmManager.set(2, j, this.a);
			}
			c_2.b("register timer");
		}
	}

	public synchronized void a(boolean z) {
		long elapsedRealtime;
		Intent intent = new Intent(az.k);
		intent.setPackage(this.b.getPackageName());
		if (z) {
			elapsedRealtime = SystemClock.elapsedRealtime();
		} else {
			elapsedRealtime = a(u.d());
		}
		a(intent, elapsedRealtime);
	}

	public synchronized boolean b() {
		return this.a != null;
	}
}
