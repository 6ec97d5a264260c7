/*
 * Detects shakes. start registers this listener for the accelerometer and sets rocking, and stop
 * unregisters it and clears rocking. Each reading above the threshold vibrates the device for 300
 * ms, at most once per second.
 */
package com.daltero.drunkktv.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 摇一摇：start()后监听加速度传感器，摇动时震动提示；rocking表示是否在监听
 */
public class SensorManagerHelper implements SensorEventListener {

	/** 加速度超过重力加速度这么多倍算一次摇动 */
	private static final float SHAKE_THRESHOLD = 1.8f;
	/** 两次摇动至少间隔（毫秒） */
	private static final long SHAKE_INTERVAL = 1000;

	/**
	 * start sets this to true even when the device has no accelerometer, so it reflects the
	 * request rather than a live sensor.
	 */
	public boolean rocking = false;
	private Context mContext;
	private SensorManager sensorManager;
	/**
	 * Time of the last shake; starting at 0 lets the first strong reading count at once.
	 */
	private long lastShake;

	public SensorManagerHelper(Context context) {
		mContext = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
		rocking = true;
	}

	public void stop() {
		sensorManager.unregisterListener(this);
		rocking = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Total acceleration in units of g. A device at rest reads about 1, so only motion well
		// above gravity passes 1.8.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// For example, a reading of 20 m/s² is about 2.04 g, above 1.8, and it triggers unless the
		// previous shake was within 1000 ms.
		if (g > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL) {
			lastShake = now;
			((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
