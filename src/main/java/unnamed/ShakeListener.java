package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Accelerometer listener that tells its callback when the phone is shaken: an acceleration above 17 m/s2
 * on any axis, as the push confirmation screens take it; one shake is told at most once a second.
 */
public class ShakeListener implements SensorEventListener {
    private static final float SENSITIVITY = 17.0F;
    private static final long MIN_INTERVAL_MS = 1000L;

    private final ShakeCallback callback;
    private long lastShake;

    public ShakeListener(ShakeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = Math.abs(event.values[0]);
        float y = Math.abs(event.values[1]);
        float z = Math.abs(event.values[2]);
        if (x > SENSITIVITY || y > SENSITIVITY || z > SENSITIVITY) {
            long now = System.currentTimeMillis();
            if (now - lastShake < MIN_INTERVAL_MS) {
                return;
            }
            lastShake = now;
            if (callback != null) {
                callback.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
