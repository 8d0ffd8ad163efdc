package orientation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.opengl.Matrix
import mirilor.com.grubl.live.wallpapers3d.sensors.OrientationProvider
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** A tilt reading: rotation about the screen's X and Y axes, in degrees; zero with no sensor. */
open class OrientationData {
    open fun tiltX() = 0f
    open fun tiltY() = 0f
}

/** The matrix operations that OrientationProvider applies to its 4x4 rotation matrices. */
object MatrixUtils {
    fun setIdentityM(m: FloatArray, offset: Int) = Matrix.setIdentityM(m, offset)

    fun rotateM(m: FloatArray, offset: Int, angle: Float, x: Float, y: Float, z: Float) = Matrix.rotateM(m, offset, angle, x, y, z)
}

/** Filter state that OrientationProvider keeps but does not read. */
class RotationState

/** Scratch space that OrientationProvider keeps but does not read. */
class ScratchBuffer

/** Integrates the gyroscope's angular speed into the turn since the previous frame, which the GYRO
 *  mode adds to the angles it kept from that frame. */
class GyroscopeOrientationProvider(sensorManager: SensorManager, context: Context) :
    OrientationProvider(sensorManager, context, Type.GYRO) {

    private var lastTimestamp = 0L
    private val delta = FloatArray(16)
    private val product = FloatArray(16)
    private val taken = FloatArray(16)
    /**
     * Starts as identity, so a frame before any reading gets no turn.
     */
    private val turned = FloatArray(16).also { Matrix.setIdentityM(it, 0) }

    init {
        // With no gyroscope the list stays empty and nothing is registered for this provider.
        sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)?.let { sensors.add(it) }
    }

    // Each frame takes the turns gathered since the previous frame, and gathering starts again.
    override var rotationMatrix: FloatArray
        get() = synchronized(turned) { turned.copyInto(taken).also { Matrix.setIdentityM(turned, 0) } }
        set(_) {}

    override fun onSensorChanged(event: SensorEvent) {
        // The first reading only records its timestamp, because there is no earlier one to measure
        // an interval from.
        if (lastTimestamp != 0L) {
            // Sensor timestamps are in nanoseconds. For example, 100_000_000 ns gives 0.1 s.
            val seconds = (event.timestamp - lastTimestamp) / 1_000_000_000f
            val (wx, wy, wz) = event.values
            val speed = sqrt(wx * wx + wy * wy + wz * wz)
            // Below this speed the axis can't be found, since the next lines divide by the speed.
            // The turn is skipped but the timestamp still moves on.
            if (speed > 1e-6f) {
                // The turn over this interval, as a unit quaternion, made into a matrix and applied.
                val half = speed * seconds / 2
                // Dividing by the speed turns the raw rates into the unit axis times sin(half).
                // For example, 40°/s over 0.1 s gives half = 2° in radians.
                val s = sin(half) / speed
                SensorManager.getRotationMatrixFromVector(delta, floatArrayOf(wx * s, wy * s, wz * s, cos(half)))
                // Both matrices are row-major: turned x delta is delta' x turned' in GL's order.
                synchronized(turned) {
                    // Under the lock, so the frame's read-and-reset never sees a half-written
                    // matrix.
                    Matrix.multiplyMM(product, 0, delta, 0, turned, 0)
                    product.copyInto(turned)
                }
            }
        }
        // Updated on every reading, skipped ones too, so the next interval starts here.
        lastTimestamp = event.timestamp
    }
}

/** Reads pitch and roll (radians) from gravity for the ACCELEROMETER mode. */
class AccelerometerOrientationProvider(sensorManager: SensorManager, context: Context) :
    OrientationProvider(sensorManager, context, Type.ACCELEROMETER) {

    init {
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let { sensors.add(it) }
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (ax, ay, az) = event.values
        val angles = getOrientationAngles()
        // Gravity alone gives these angles. Lying flat, (0, 0, 9.81) gives zero for both.
        angles[0] = atan2(ax, sqrt(ay * ay + az * az))
        angles[1] = atan2(ay, sqrt(ax * ax + az * az))
        // Gravity carries no heading, so the turn about the vertical stays zero.
        angles[2] = 0f
    }
}
