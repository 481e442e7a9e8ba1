/*
 * Filters orientation-sensor readings. Only events of TYPE_ORIENTATION are looked at; their first
 * value is the heading, and it is passed on when it differs from the previous reading by more than
 * one degree. The map screen fills the public fields with the sensor manager, the sensor and the
 * callback. lastX starts at 0.
 */
package com.solvodor.element.map.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The device's heading from the orientation sensor. The map screen registers it with the sensor
 * manager it sets here while it is started; each change of more than a degree goes to
 * onOrientationListener.
 */
public final class OrientationListener implements SensorEventListener {

    /** Receives the heading, in degrees from north. */
    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }

    public final Context context;
    public SensorManager sensorManager;
    public Sensor sensor;
    public OnOrientationListener onOrientationListener;
    private float lastX;

    public OrientationListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        float x = event.values[SensorManager.DATA_X];
        // lastX is updated after every reading, reported or not, so each comparison is with the
        // one just before. For example, 10 then 12.5 reports 12.5, but a following 13.2 is not
        // reported. A null callback only skips the report.
        if (Math.abs(x - lastX) > 1.0 && onOrientationListener != null) {
            onOrientationListener.onOrientationChanged(x);
        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
