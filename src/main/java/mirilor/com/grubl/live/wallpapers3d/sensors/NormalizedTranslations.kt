package mirilor.com.grubl.live.wallpapers3d.sensors

import orientation.OrientationData

/**
 * The tilt that OrientationProvider computes, per axis, limited to ±38: from the gyroscope in
 * degrees, from the accelerometer in steps of 6 degrees (the unit its re-anchoring uses). X is the
 * turn about the vertical, Y the tilt towards the user, Z the tilt sideways.
 */
class NormalizedTranslations : OrientationData() {
    private var x = 0f
    private var y = 0f
    private var z = 0f

    fun getX() = x
    fun getY() = y
    fun getZ() = z

    /** Angle differences in radians. */
    fun setTranslation(x: Float, y: Float, z: Float) {
        // Radians become degrees before the limit. For example, 0.5 rad becomes 28.6, and 1 rad
        // (57.3) is cut to 38.
        this.x = limit(Math.toDegrees(x.toDouble()).toFloat())
        this.y = limit(Math.toDegrees(y.toDouble()).toFloat())
        this.z = limit(Math.toDegrees(z.toDouble()).toFloat())
    }

    /** Angle differences in radians. */
    fun setOffsets(x: Float, y: Float, z: Float) {
        // The input is divided by 6 degrees in radians. For example, 0.2094 rad (12°) gives 2, and
        // nothing above 38 steps (228°) gets through.
        this.x = limit(x / ACCELEROMETER_STEP)
        this.y = limit(y / ACCELEROMETER_STEP)
        this.z = limit(z / ACCELEROMETER_STEP)
    }

    /**
     * The screen's X tilt is the Y axis (towards the user) and its Y tilt is Z (sideways). X is
     * never reported.
     */
    override fun tiltX() = y

    override fun tiltY() = z

    private fun limit(value: Float) = value.coerceIn(-LIMIT, LIMIT)

    companion object {
        private const val LIMIT = 38f
        private val ACCELEROMETER_STEP = Math.toRadians(6.0).toFloat()
    }
}
