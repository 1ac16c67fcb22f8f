/*
 * Turns accelerometer readings into four coarse device orientations and calls back only when the
 * orientation changes. startListen stores the callback and registers for sensor events.
 * onSensorChanged turns the x and y gravity components into a tilt angle in degrees and sorts it
 * into sectors around 0, 90, 180 and 270. It then checks lastRotation to suppress repeats.
 * stopListen unregisters, but the callback stays stored.
 */
package com.zenvivel.nightcamera.camera.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zenvivel.nightcamera.utils.Logger;

public class AccelerometerSensorOrientationListener implements SensorEventListener {
    public static final int ORIENTATION_UP = 0;
    public static final int ORIENTATION_RIGHT = 1;
    public static final int ORIENTATION_DOWN = 2;
    public static final int ORIENTATION_LEFT = 3;

    private Context mContext;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    private OrinentationCallback mCallback;
    private static final int DATA_X = 0;// x轴
    private static final int DATA_Y = 1;// y轴
    private static final int DATA_Z = 2;// z轴
    /**
     * Degrees of the last reported orientation: 0 up, -90 right, 180 down, 90 left. It starts at
     * 0, so a first upright reading raises no callback.
     */
    private int lastRotation = 0;

    public AccelerometerSensorOrientationListener(Context context){
        mContext = context;
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // 获取加速度传感器
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * 开启监听
     */
    public void startListen(OrinentationCallback callback){
        mCallback = callback;
        mSensorManager.registerListener(this, mSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 停止监听
     */
    public void stopListen(){
        // Removes this listener from every sensor it was registered on.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        int orientation = -1;
        float x = -values[DATA_X];
        float y = -values[DATA_Y];
        float z = -values[DATA_Z];
        // Squared length of the in-plane component; when the device lies nearly flat, 4 times this
        // falls below z squared, orientation stays -1, no branch matches and nothing changes.
        float magnitude = x * x + y * y;
        // Don't trust the angle if the magnitude is small compared to the z
        // value
        if (magnitude * 4 >= z * z) {
            float oneEightyOverPi = 57.29577957855f;
            // Example: values x = -9.8, y = 0 give x = 9.8, y = 0, angle 0, orientation 90, so
            // RIGHT; values x = 1, y = 9.8 give an angle of about 84 degrees and orientation 6, so
            // UP.
            float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
            orientation = 90 - Math.round(angle);
            // normalize to 0 - 359 range
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }
        // The bounds are strict, so readings of exactly 0, 45, 135, 225 or 315 match no branch and
        // keep the previous state.
        if (orientation > 45 && orientation < 135){
            if(lastRotation!=-90) {
                if(mCallback != null){
                    mCallback.onOrientationChanged(ORIENTATION_RIGHT);
                }
                Logger.log_i("右横");

                lastRotation = -90;
            }

        }else if (orientation > 135 && orientation < 225){
            if(lastRotation!=180) {
                if(mCallback != null){
                    mCallback.onOrientationChanged(ORIENTATION_DOWN);
                }
                Logger.log_i("倒竖");

                lastRotation = 180;
            }
        }else if (orientation > 225 && orientation < 315){
            if(lastRotation!=90) {
                if(mCallback != null){
                    mCallback.onOrientationChanged(ORIENTATION_LEFT);
                }
                Logger.log_i("左横");

                lastRotation = 90;
            }
        }else if((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)){
            if(lastRotation!=0) {
                if(mCallback != null){
                    mCallback.onOrientationChanged(ORIENTATION_UP);
                }
                Logger.log_i("正竖");

                lastRotation = 0;
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Receives one of the ORIENTATION_ constants.
     */
    public interface OrinentationCallback{
        public void onOrientationChanged(int orientation);
    }
}
