/*
 * Detects shakes from the accelerometer and calls the listener of the latest watch whenever a
 * reading passes the threshold. Only one sensor listener is kept registered, held in a field that
 * each watch replaces. A registered listener also removes itself on the first event that arrives
 * after its Activity is finishing.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.solvodor.miniprog.hostFramework.interfaces.ShakeInvokable;
import com.solvodor.miniprog.hostFramework.listener.NTShakeListener;
import com.solvodor.miniprog.util.Logger;

public final class ShakeHandler implements ShakeInvokable {
    /**
     * Compared with the absolute value of each axis in m/s², the accelerometer's unit. A device
     * lying still reads about 9.8 on one axis, which stays below 16.
     */
    private int shakeThreshold = 16;

    /** The sensor listener of the last watch. */
    private SensorEventListener shakeListener;

    /**
     * A call takes the place of the watch before it, so one shake gives one callback. The watch
     * ends with the first sensor event after its activity is finishing.
     */
    @Override
    public final void watchShake(final Context context, final NTShakeListener listener) {

        // 获取传感器管理服务
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (shakeListener != null) {
            sensorManager.unregisterListener(shakeListener);
        }

        // 注册监听器
        sensorManager.registerListener(
                shakeListener = new SensorEventListener() {
                    @Override
                    public final void onSensorChanged(SensorEvent event) {
                        // With a non-Activity context this exit never applies, and the listener
                        // stays registered until a later watchShake replaces it.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            sensorManager.unregisterListener(this);
                            // The field is cleared only if it still points to this listener, so a
                            // newer watch registered in the meantime is left in place.
                            if (shakeListener == this) {
                                shakeListener = null;
                            }
                            return;
                        }
                        // 传感器信息改变时执行该方法
                        int sensorType = event.sensor.getType();
                        // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
                        float[] values = event.values;
                        // The listener is registered only for the accelerometer, so this check
                        // passes for its events.
                        if (sensorType == Sensor.TYPE_ACCELEROMETER) {

                            // A single axis past the threshold in either direction is enough.
                            // Example: values (3.0, -17.5, 9.8) give |−17.5| > 16, so onShake
                            // fires. Each event above the threshold fires separately, so a
                            // movement that stays above it across several events calls onShake
                            // several times.
                            if ((Math.abs(values[0]) > shakeThreshold || Math.abs(values[1]) > shakeThreshold || Math.abs(values[2]) > shakeThreshold)) {
                                Logger.log("sensor x ============ values[0] = " + values[0]);
                                Logger.log("sensor y ============ values[1] = " + values[1]);
                                Logger.log("sensor z ============ values[2] = " + values[2]);
                                Logger.log("摇一摇成功,开始回调");
                                listener.onShake();
                            }
                        }
                    }

                    // Accuracy changes do not affect detection.
                    @Override
                    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
                    }
                },

                // 获取加速度传感器的实例
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),

                SensorManager.SENSOR_DELAY_NORMAL);
    }
}
