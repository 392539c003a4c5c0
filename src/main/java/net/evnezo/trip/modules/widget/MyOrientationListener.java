/*
 * Feeds the device's heading to a callback. start registers this object for the orientation sensor
 * at UI rate, each event hands its first value to the OnOrientationListener, and stop unregisters
 * it. The listener must be set before start, since onSensorChanged calls it without a null check.
 */
package net.evnezo.trip.modules.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device's heading from the orientation sensor while started.
 */
public class MyOrientationListener implements SensorEventListener {

    private final SensorManager sensorManager;
    private OnOrientationListener onOrientationListener;

    public MyOrientationListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    /**
     * Does nothing on a device without an orientation sensor.
     */
    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        // Removes this object from all sensors, so it also works after a start that found no
        // sensor.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // DATA_X is index 0, which for this sensor is the azimuth in degrees.
        onOrientationListener.onOrientationChanged(event.values[SensorManager.DATA_X]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
