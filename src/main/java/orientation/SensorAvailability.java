/*
 * Reports which tilt sensors the device has by asking the SensorManager for its default gyroscope
 * and accelerometer, and counts a sensor as present whenever that lookup returns non-null.
 */
package orientation;

import android.hardware.Sensor;
import android.hardware.SensorManager;

/** Asks the SensorManager for the sensors. */
public class SensorAvailability implements SensorSupport {
    private final SensorManager sensorManager;

    public SensorAvailability(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    @Override
    public boolean isGyroscopeAvailable() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    @Override
    public boolean isAccelerometerAvailable() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }
}
