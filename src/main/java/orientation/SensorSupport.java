package orientation;

/** Which of the sensors that drive the tilt the device has. */
public interface SensorSupport {
    boolean isGyroscopeAvailable();

    /**
     * Both may be false, and then neither sensor can drive the tilt.
     */
    boolean isAccelerometerAvailable();
}
