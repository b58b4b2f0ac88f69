/*
 * Reports shakes from the accelerometer. start registers this object for accelerometer events at
 * the normal rate, and stop unregisters it. Every event with any axis above the threshold calls
 * the listener set through setOnShakeListener. Each such event fires separately, so one physical
 * shake can call onShake several times.
 */
package app.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**摇一摇监听**/
public class ShakeDetector implements SensorEventListener {

    /**
     * Acceleration in m/s² on one axis, compared as an absolute value; gravity alone gives about
     * 9.8, so a phone held still stays below it.
     */
    public static final int SHAKE_THRESHOLD = 19;

    public SensorManager sensorManager = null;
    public OnShakeListener shakeListener = null;
    /***
     * 构造函数
     *
     * @param context 上下文
     */
    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** 销毁，解除注册 **/
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    /*** 注册监听器 */
    public void start() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /*** 重力感应监听 */
    @Override
    public void onSensorChanged(SensorEvent event) {

        int sensorType = event.sensor.getType(); // 传感器类型
        float[] values = event.values; // 三个方向上的数据，0：X，1：Y，2：Z
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Example: the values (3, 21, 8) trigger a shake because |21| > 19, while (18, -18, 9)
            // do not.
            if ((Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD || Math
                    .abs(values[2]) > SHAKE_THRESHOLD)) {
                System.out.println("sensor value ==  " + values[0] + " " + values[1] + " " + values[2]);
                if (null != shakeListener)
                    shakeListener.onShake();
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**摇动侦听**/
    public interface OnShakeListener {
        /**摇动**/
        void onShake();
    }

    /***
     * @param listener 摇动监听器
     */
    public void setOnShakeListener(OnShakeListener listener) {
        this.shakeListener = listener;
    }
}
