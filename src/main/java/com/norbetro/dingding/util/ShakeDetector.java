/*
 * Detects a shake from accelerometer readings and reports it to a ShakeListener. start registers
 * for readings and stop unregisters, so stop must follow start. Only the two-argument constructor
 * sets the context and listener that start and onSensorChanged use. A shake is two strong
 * movements less than 300 ms apart.
 */
package com.norbetro.dingding.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

public class ShakeDetector implements SensorEventListener {
	private Context context;
	private SensorManager sensorManager;
	private Sensor sensor;
	private ShakeListener listener;
	private long lastUpdateTime;
	private float lastX, lastY, lastZ;
	private int shakeCount;
	private long lastShakeTime;

	public ShakeDetector() {
	}

	public ShakeDetector(Context context, ShakeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void start() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long nowUpdateTime = System.currentTimeMillis();

		long timeInterval = nowUpdateTime - lastUpdateTime;
		// Readings closer than 70 ms apart are dropped, so lastX, lastY and lastZ always hold the
		// last sampled reading.
		if (timeInterval < 70)
			return;

		lastUpdateTime = nowUpdateTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		lastX = x;
		lastY = y;
		lastZ = z;

		// This is the length of the change vector divided by the interval, times 10000. A change
		// of 20 across 100 ms gives 20 / 100 * 10000 = 2000, just enough to count. The first
		// reading after start gives a tiny value because lastUpdateTime starts at 0.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)
				/ timeInterval * 10000;
		if (speed >= 2000) {
			Calendar cal = Calendar.getInstance();
			long curTime = cal.getTimeInMillis();

			// The first strong movement resets the count to 0, and a second one within 300 ms
			// raises it to 1, which fires onShake and starts the count over.
			if (curTime - lastShakeTime < 300) {
				shakeCount++;
			} else {
				shakeCount = 0;
			}
			lastShakeTime = curTime;

			if (shakeCount > 0) {
				shakeCount = 0;
				listener.onShake();
			}
		}
	}
}
