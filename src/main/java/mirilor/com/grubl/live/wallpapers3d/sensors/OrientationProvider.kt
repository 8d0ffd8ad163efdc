/*
 * Turns device orientation into translation offsets measured against a captured reference pose and
 * adjusted to the current display rotation. computeTranslations takes one of two paths chosen by
 * the constructor's Type, and only GYRO and ACCELEROMETER produce output. The GYRO path remaps
 * rotationMatrix to the window axes and reads angles from it. The ACCELEROMETER path reads
 * orientationAngles as they stand, holds back small changes and smooths the rest. Both paths keep
 * the shared reference in referenceAngles, which startListening, stopListening and
 * computeTranslations(true) clear so the next computation captures a new one.
 */
package mirilor.com.grubl.live.wallpapers3d.sensors

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.SensorManager.AXIS_MINUS_X
import android.hardware.SensorManager.AXIS_MINUS_Y
import android.hardware.SensorManager.AXIS_X
import android.hardware.SensorManager.AXIS_Y
import android.view.Surface
import android.view.WindowManager
import orientation.MatrixUtils
import orientation.RotationState
import orientation.ScratchBuffer
import kotlin.math.abs

/**
 * sensorManager may be null; the safe calls then skip registering and unregistering, and
 * computeTranslations still runs on whatever angle state is present.
 */
abstract class OrientationProvider(private val sensorManager: SensorManager?, private val context: Context, private val mType: Type) :
    SensorEventListener {

    enum class Type {
        GYRO, ACCELEROMETER, GAME, UNSUPPORTED
    }

    /**
     * Cached remap axis pair, null until the first computeTranslations or updateWindowAxisMapping.
     * It is not refreshed on its own, so call updateWindowAxisMapping after the display rotates.
     */
    private var windowAxisMapping: IntArray? = null

    /**
     * startListening registers each entry at SENSOR_DELAY_GAME, so the list must be filled before
     * that call.
     */
    val sensors: MutableList<Sensor> = ArrayList()
    /**
     * Returns the internal array itself, so callers see every later write to it.
     */
    fun getOrientationAngles(): FloatArray {
        return orientationAngles
    }

    fun getQuaternion(): FloatArray {
        return quaternion
    }

    /**
     * A 4x4 matrix in 16 floats; the GYRO path uses it as the input to remapCoordinateSystem.
     */
    open var rotationMatrix = FloatArray(16)

    private val quaternion = FloatArray(4)

    private val remappedMatrix = FloatArray(16)



    /**
     * Shared by all three axes. Once one axis is accepted, the others in the same call see a gap
     * of about 0 ms, which is below holdDelayMillis. So at most one axis is updated per 10 ms.
     */
    private var lastUpdateTime: Long = 0
    private val holdDelayMillis: Long = 10
    private var lastTimestamp: Long = System.currentTimeMillis()
    private val degreesToRadians: Float = (Math.PI / 180).toFloat()
    private var translations: NormalizedTranslations = NormalizedTranslations()

    private val smoothingFilter = RotationState()
    private val rotationFilter = ScratchBuffer()
    private var paused = true

    private var initialAngles: FloatArray? = null

    /**
     * The pose that translations are measured against. When it is null, the next
     * computeTranslations captures the current angles.
     */
    private var referenceAngles: FloatArray? = null
    private var sensitivity = 0f


    /**
     * ROTATION_270, and any value not matched below, falls through to (AXIS_Y, AXIS_MINUS_X).
     */
    private fun getWindowAxisMapping(): IntArray {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rot = windowManager.defaultDisplay.rotation

        when (rot) {
            Surface.ROTATION_0 -> {
                return intArrayOf(SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y)
            }

            Surface.ROTATION_90 -> {
                return intArrayOf(SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X)
            }

            Surface.ROTATION_180 -> {
                return intArrayOf(SensorManager.AXIS_X, SensorManager.AXIS_Y)
            }
        }
        return intArrayOf(SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X)
    }

    fun updateWindowAxisMapping() {
        windowAxisMapping = getWindowAxisMapping()
    }

    @SuppressLint("SuspiciousIndentation")
    fun computeTranslations(resetAngles: Boolean): NormalizedTranslations {

        if (translations == null) {
            translations = NormalizedTranslations()
        }

        // A reset clears the reference too, so translations start again from the current pose.
        if (resetAngles) {
            initialAngles = null
            referenceAngles = null
        }

        // Any exception is swallowed, and the method returns translations as last written.
        try {
            if (windowAxisMapping == null) {
                windowAxisMapping = getWindowAxisMapping()
            }

            val mapping = windowAxisMapping!!
            if (mType == Type.GYRO) {
                MatrixUtils.setIdentityM(remappedMatrix, 0)
                SensorManager.remapCoordinateSystem(
                    rotationMatrix,
                     mapping[0],
                    mapping[1],
                    remappedMatrix
                )

               if (mapping[0] == AXIS_X && mapping[1] == AXIS_MINUS_Y) {
                    MatrixUtils.rotateM(remappedMatrix, 0, minAngle, 1.0F, 0.0F, 0.0F)
                } else if (mapping[0] == AXIS_MINUS_X&& mapping[1] == AXIS_Y) {
                    MatrixUtils.rotateM(remappedMatrix, 0, minAngle, 1.0F, 0.0F, 0.0F)
                }


                // Fills azimuth, pitch and roll, in radians.
                SensorManager.getOrientation(remappedMatrix, orientationAngles)

                // angleOffset holds this path's final angles from the previous call (set below),
                // so each result builds on the last one.
                orientationAngles[0] += angleOffset[0]
                orientationAngles[1] += angleOffset[1]
                orientationAngles[2] += angleOffset[2]

                var raw_x = orientationAngles[0]
                var raw_y = orientationAngles[1]
                var raw_z = orientationAngles[2]
                if (initialAngles == null) {
                    //if all angles are zero, set them to zero
                    if (raw_x + raw_y + raw_z == 0.0f) {
                        initialAngles = floatArrayOf(0f, 0f, 0f) // default = no translation juice
                    } else
                        initialAngles = orientationAngles.clone()
                }

                if (referenceAngles == null) {
                    // A sum of zero also matches angles that cancel out. For example, (0.3, -0.3,
                    // 0) gives a zero reference instead of a copy.
                    if (orientationAngles[0] + orientationAngles[1] + orientationAngles[2] == 0.0f) {
                        referenceAngles = floatArrayOf(0f, 0f, 0f) // default = no translation juice
                    } else
                        referenceAngles = orientationAngles.clone()
                }

                val ref = referenceAngles!!
                // Each axis gets the current angle minus its reference, in radians.
                translations.setTranslation(
                    (orientationAngles[0] - ref[0]),
                    (orientationAngles[1] - ref[1]),
                    (orientationAngles[2] - ref[2])
                )



                // Rebases the reference so that angle minus reference equals the translation
                // converted from degrees. For t = 38, the gap becomes about 0.663 rad.
                if (abs(translations.getX()) == 38f)
                    ref[0] = orientationAngles[0] - degreesToRadians * translations.getX()
                if (abs(translations.getY()) == 38f)
                    ref[1] = orientationAngles[1] - degreesToRadians * translations.getY()
                if (abs(translations.getZ()) == 38f)
                    ref[2] = orientationAngles[2] - degreesToRadians * translations.getZ()

                // Saved for the offset step at the start of the next GYRO call.
                angleOffset = orientationAngles.clone()


            } else if (mType == Type.ACCELEROMETER) {

                //if all angles are zero, set them to zero
                if (initialAngles == null) {
                    if (orientationAngles[0] + orientationAngles[1] + orientationAngles[2] == 0.0f) {
                        initialAngles = floatArrayOf(0f, 0f, 0f) // default = no translation juice
                    } else
                        initialAngles = orientationAngles.clone()
                }


                if (referenceAngles == null) {
                    if (orientationAngles[0] + orientationAngles[1] + orientationAngles[2] == 0.0f) {
                        referenceAngles = floatArrayOf(0f, 0f, 0f) // default = no translation juice
                    } else
                        referenceAngles = orientationAngles.clone()
                }

                // An axis's stable value follows the raw angle only when the jump is over 0.15 rad
                // and the shared hold delay has passed. A drift from 0.00 to 0.10 is ignored,
                // while a jump to 0.20 is accepted.
                for (i in 0..2) {
                    if (abs(
                            orientationAngles[i] - stableAngles[i]
                        ) > changeThreshold
                    ) {
                        lastTimestamp = System.currentTimeMillis()

                        if (lastTimestamp - lastUpdateTime > holdDelayMillis) {
                            lastUpdateTime = lastTimestamp
                            stableAngles[i] = orientationAngles[i]
                        }
                    }
                }


                // Exponential smoothing at factor 0.2. From 0 toward a stable value of 1,
                // successive calls give 0.2, 0.36 and 0.488.
                for (i in 0..2) {
                    smoothedAngles[i] += smoothingFactor * (stableAngles[i] - smoothedAngles[i])
                }

                val ref = referenceAngles!!

                // Each branch pairs one axis mapping with its own order and signs for the pitch
                // and azimuth differences. A mapping that matches none of them leaves the offsets
                // from the previous call.
                if (mapping[0] == 129 &&mapping[1] == 130 ) {
                    translations.setOffsets(
                        0f,
                        (smoothedAngles[1] - ref[1]),
                        (smoothedAngles[0] - ref[0])
                    )
                } else if (mapping[0] == AXIS_MINUS_Y && mapping[1] == AXIS_X) {
                    translations.setOffsets(
                        0f,
                        (smoothedAngles[0] - ref[0]),
                        -(smoothedAngles[1] - ref[1])
                    )
                } else if (mapping[0] == AXIS_X && mapping[1] == AXIS_Y) {
                    translations.setOffsets(
                        0f,
                        -(smoothedAngles[1] - ref[1]),
                        -(smoothedAngles[0] - ref[0])
                    )
                } else if (mapping[0] == AXIS_Y && mapping[1] == AXIS_MINUS_X) {
                    translations.setOffsets(
                        0f,
                        -(smoothedAngles[0] - ref[0]),
                        (smoothedAngles[1] - ref[1])
                    )
                }


                // 6 degrees is about 0.1047 rad. At t = 38 the reference is moved to about 3.98
                // rad from the smoothed angle, so later offsets are measured from there.
                val range = 6*degreesToRadians
                if (abs(translations.getX()) == 38f)
                    ref[0] = smoothedAngles[0] - range * translations.getX()
                if (abs(translations.getY()) == 38f)
                    ref[1] = smoothedAngles[1] - range * translations.getY()
                if (abs(translations.getZ()) == 38f)
                    ref[2] = smoothedAngles[2] - range * translations.getZ()
            }
        }catch (_:Exception){

        }

        return translations
    }

    /**
     * Starts at zero, so the first GYRO call adds nothing.
     */
    private var angleOffset = FloatArray(3)
    private var orientationAngles = FloatArray(3)
    private val stableAngles = floatArrayOf(0f, 0f, 0f)// -> accelerometer comp.
    private val smoothedAngles = floatArrayOf(0f, 0f, 0f)// -> accelerometer comp.

    private val smoothingFactor = 0.2f // Adjust as needed
    private val minAngle = -180f
    /**
     * Radians, compared per axis against the stable angle.
     */
    private val changeThreshold = 0.15f // Minimum angle change to trigger the hold

    /**
     * Clearing the reference makes the first computeTranslations after a resume capture the pose
     * at that moment.
     */
    fun startListening() {
        // Discard current reference angles when starting to listen
        initialAngles = null
        referenceAngles = null

        paused = false

        for (sensor in sensors) {
            // A sensor that fails to register is skipped, and the rest are still registered.
            try {
                sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
            } catch (ex: Exception) {
            }
        }
    }

    fun setSensitivity(sensitivity: Float) {
            this.sensitivity = sensitivity
    }

    fun stopListening() {
        for (sensor in sensors) {
            // The references are cleared after unregistering, so a computeTranslations call while
            // paused captures a fresh pose.
            sensorManager?.unregisterListener(this, sensor)
        }
        initialAngles = null
        referenceAngles = null

        paused = true
    }

    /**
     * Accuracy changes have no effect on the computed angles or translations.
     */
    override fun onAccuracyChanged(sensor: Sensor, i: Int) {
    }
}
